/*
 * Shows the business-card screen for a user who has no card yet, and lets them start creating one.
 * It is opened with an int flag under the "cardBean" extra, and a missing flag (read as 0) closes
 * the screen at once. The create button opens EditCarActivity for request 1, with "flag" set to
 * "create_card" and the same int flag. When the editor answers that request with result code 368,
 * this screen closes too.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.brandranking.bean.CardBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.libs.storage.SharePreferenceTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的名片（轻知名片未创立时显示） 轻知名片会显示UI
 * 
 */
public class PF_MyBusinessCard_NotEasitActivity extends BaseActivity {

	private SharePreferenceTool spt;
	private MFinalHttp<String> finalHttp;
	private Intent intent;
	/**
	 * Marker passed under the "cardBean" extra. PersonalCenterActivity sends the same 331, and any
	 * non-zero value keeps this screen open in getContentResView.
	 */
	private final int GETCARDBEAN = 331;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter_create_card:
			// The request code 1 used here is the one onActivityResult checks for the close
			// signal.
			Intent intent = new Intent(this, EditCarActivity.class);
			intent.putExtra("flag", "create_card");// 判断是否从未填写界面进入
			intent.putExtra("cardBean", GETCARDBEAN);
			startActivityForResult(intent, 1);
			break;
		case R.id.left_title_back_img:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public Object getContentResView() {
		// Keeps the launching intent in the field. getIntExtra falls back to 0 when the extra is
		// absent, which leads to finish().
		intent = getIntent();
		int cardflag = intent.getIntExtra("cardBean", 0);
		// 判断是否从个人名片未填写进入编辑页面
		if (cardflag == 0) {
			// finish() does not stop this method, so the layout id below is still returned even
			// when the screen is closing.
			finish();
		}
		return R.layout.activity_pf_mybusinesscard;
	}

	@Override
	public void initView() {
		initTopbar();
		finalHttp = new MFinalHttp<String>();// 网络工具
		spt = new SharePreferenceTool(this);// 存储工具
		((Button) findViewById(R.id.enter_create_card)).setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void getNetData() {

	}

	/**
	 * Shows the back arrow, sets the title, and routes arrow clicks to onClick, where they finish
	 * the screen.
	 */
	private void initTopbar() {
		((ImageView) findViewById(R.id.left_title_back_img))
				.setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.title_middle))
				.setText(getResources().getString(R.string.my_businesscard));
		((ImageView) findViewById(R.id.left_title_back_img))
				.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		Log.e("test", resultCode + "----");
		// Only the create-card request (1) with result 368 closes the screen. Any other result
		// just goes to the superclass.
		if (resultCode == 368 && requestCode == 1) {
			Log.e("test", "返回没有名片---让他关闭页面");
			finish();
		}
		super.onActivityResult(requestCode, resultCode, arg2);
	}

	private void MyCardJsonDate() {
		// 拿到个人的名片信息
		finalHttp.PostNormal(Constants.PersonalCard, null,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.e("test", "----我的名片 -----成功---" + t);
						try {
							JSONObject object = new JSONObject(t);
							String status = object.get("status").toString();
							CardBean cardbean = Json2Beans.getJson(object.get(
									"data").toString(), CardBean.class);
							switch (status) {
							case "0":
								// 跳转到编辑页
								Intent intent = new Intent(
										PF_MyBusinessCard_NotEasitActivity.this,
										EditCarActivity.class);
								intent.putExtra("cardBean", cardbean);
								startActivity(intent);
								return;
							case "1":// 跳转到名片
								Intent intent1 = new Intent(
										PF_MyBusinessCard_NotEasitActivity.this,
										MyCardActivity.class);
								intent1.putExtra("cardBean", cardbean);
								startActivity(intent1);
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						Log.e("test", "----我的名片 -----失败---" + t);
						super.onFailure(t, strMsg);
					}
				});
	}
}

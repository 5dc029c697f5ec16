/*
 * Screen shown after an application was turned down, offering a reapply link and a back arrow.
 * Tapping the underlined textView5 posts a reapply request through MFinalHttp, then at once opens
 * ApplySparringActivity and closes itself; the back arrow only closes. initView underlines the
 * link and styles the title bar, and initData and getNetData do nothing.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请教练失败跳转页面
 */
public class ApplyFailureActivity extends BaseActivity {

	private TextView textView5;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView5:
			// 提交请求到网络---------
			getDateCoachExperience();
			// The reapply post is asynchronous, so the apply screen opens and this activity
			// finishes without waiting for the server's answer.
			startActivity(new Intent(this, ApplySparringActivity.class));
			finish();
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
		return R.layout.activity_applyfailure;
	}

	@Override
	public void initView() {
		textView5 = (TextView) findViewById(R.id.textView5);
		textView5.setOnClickListener(this);
		// The underline flag is added to the paint's existing flag set.
		textView5.getPaint().setFlags(textView5.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		initTopView();
	}

	@Override
	public void initData() {
	}

	@Override
	public void getNetData() {
	}

	/**
	 * 标题栏
	 */
	private void initTopView() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));
		((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.pf_applysparring));
		((TextView) findViewById(R.id.title_middle))
				.setTextColor(getResources().getColor(R.color.white_color));
		((ImageView) findViewById(R.id.left_title_back_img))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img))
				.setOnClickListener(this);
	}
	
	/**
	 * 提交重新申请
	 */
	private void getDateCoachExperience() {
		showProgressDia();
		AjaxParams params = new AjaxParams();
		MFinalHttp<String> cafile = new MFinalHttp<String>();
		// Posts with an empty parameter set. Only a "status" of "1" in the JSON reply finishes
		// this screen; "0" or any other value leaves it open. A reply that is not JSON or has no
		// "status" key makes JSONObject throw JSONException, which is only printed.
		cafile.PostNormal(Constants.reapplyUrl, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.e("test", "----提交重新申请 -----成功---" + t);
						try {
							JSONObject jsonobject = new JSONObject(t);
							String status = jsonobject.get("status").toString();
							switch (status) {
							case "0":
								break;
							case "1":
								finish();
								break;
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						MyApplication.setLog("----执教经历列表 -----失败---" + t);
						dismissProgressDia();
						super.onFailure(t, strMsg);
					}
				});
	}

}

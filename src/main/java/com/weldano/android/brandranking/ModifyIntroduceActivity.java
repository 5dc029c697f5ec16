/*
 * Edits a short introduction text of at most 80 characters and returns it to the caller as the
 * "value" result extra. initView prefills the multi-line field from the incoming "value" extra and
 * stores the "flag" extra. The finish button checks the length, then returns the text directly
 * when flag is "create_card", or posts it as "personInfo" and returns it once the server answers
 * with status "1". A network failure shows a toast and keeps the screen open.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.CleanableEditText;
import com.weldano.libs.storage.SharePreferenceTool;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyIntroduceActivity extends BaseActivity {

	private CleanableEditText modify_introduce;
	private MFinalHttp<String> finalHttp;
	private SharePreferenceTool spt;
	/**
	 * Comes from the "flag" extra and is compared as "create_card".equals(flag), so a missing
	 * extra takes the server path.
	 */
	private String flag;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;
		case R.id.right_text:
			// length() counts UTF-16 chars, so 80 characters pass and 81 are rejected; the return
			// leaves the text in place for editing.
			if(modify_introduce.getText().length()>80){
				Toast.makeText(this, "简介请输入不超过80个字", 1000).show();
				return;
			}
			if("create_card".equals(flag)){
				// Hands back the text without TextUtilForStr.replace, unlike the server path
				// below.
				setResult(RESULT_OK,new Intent().putExtra("value", modify_introduce.getText().toString()));
				finish();
			}else{
				SubmitIntroduceInformation();
			}
			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_modify_introduce;
	}

	@Override
	public void initView() {
		initTopView();
		modify_introduce = (CleanableEditText) findViewById(R.id.modify_introduce);
		modify_introduce.setHint("输入简介内容，不超过80个字");
		// Keeps the field at least ten lines tall even when the text is short or empty.
		modify_introduce.setMinLines(10);
		Intent intent=getIntent();
		flag=intent.getStringExtra("flag");
		String value=intent.getStringExtra("value");
		if(value==null){
			modify_introduce.setText("");
		}else{
			modify_introduce.setText(value);
		}
		finalHttp = new MFinalHttp<String>();
	}

	@Override
	public void initData() {

	}

	@Override
	public void getNetData() {

	}

	private void initTopView() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(getResources().getColor(R.color.top_bar_color_green));
		((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.introduce_text));
		((TextView) findViewById(R.id.title_middle))
				.setTextColor(getResources().getColor(R.color.white_color));
		((TextView) findViewById(R.id.right_text)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.right_text)).setText(getResources()
				.getString(R.string.pi_modify_finish));
		((TextView) findViewById(R.id.right_text)).setTextColor(getResources().getColor(
				R.color.white_color));
		((TextView) findViewById(R.id.right_text)).setOnClickListener(this);
		((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img)).setOnClickListener(this);
	}

	private void SubmitIntroduceInformation() {
		AjaxParams params = new AjaxParams();
		// The server receives the text under "personInfo" after TextUtilForStr.replace. The caller
		// receives that same value.
		final String personInfo = TextUtilForStr.replace(modify_introduce.getText().toString());
		params.put("personInfo", personInfo);
		finalHttp.PostNormal(Constants.personalinfoUrl3, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.e("test", "----编辑简介 -----成功---" + t);
				try {
					// A numeric or string status both become "1" through toString(); only that
					// value closes the screen with a result, while "0" and others do nothing.
					String state = new JSONObject(t).get("status").toString();
					switch (state) {
					case "0":
						break;
					case "1":
						setResult(RESULT_OK,
								new Intent().putExtra("value", personInfo));
						finish();
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					// Unparseable replies are only logged, so the user stays on the screen with no
					// feedback.
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				Log.e("test", "----编辑简介 -----失败---" + t);
				// Placed at the top edge, 150 pixels down, and shown before the superclass handler
				// runs.
				Toast toast = Toast.makeText(ModifyIntroduceActivity.this, "网络异常", 1000);
				toast.setGravity(Gravity.TOP, 0, 150);
				toast.show();
				super.onFailure(t, strMsg);
			}
		});
	}
}

/*
 * Edits the user's height. The field is prefilled from the "value" extra; on "done" the trimmed
 * input is checked and then posted to Constants.personalinfoUrl3. A status of "1" returns the sent
 * height to the caller as RESULT_OK and closes the screen, while other known statuses show a toast
 * through a single reused Toast.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.CleanableEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class HeightActivity extends Activity implements View.OnClickListener {
	private Toast mToast;
	/**
	 * Bound to the view with id modify_nicheng in activity_height.
	 */
	private CleanableEditText modify_height;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_height);
		initTopView();
		initView();
	}

	private void initTopView() {
		/**
		 * top_bar_bg_color 设置颜色
		 */
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));
		TextView titleName = (TextView) findViewById(R.id.title_middle);
		titleName.setText(getResources().getString(R.string.edit_height));
		titleName.setTextColor(getResources().getColor(R.color.white_color));
		TextView rightText = (TextView) findViewById(R.id.right_text);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getResources().getString(R.string.pi_modify_finish));
		rightText.setTextColor(getResources().getColor(R.color.white_color));
		rightText.setOnClickListener(this);
		/**
		 * left_title_back_img 设置点击事件
		 */
		ImageView backImg = (ImageView) findViewById(R.id.left_title_back_img);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
	}
	private void initView(){
		modify_height=(CleanableEditText) findViewById(R.id.modify_nicheng);
		String str=getIntent().getStringExtra("value");
		// Prefills only when the caller passes a non-empty value; otherwise the field keeps its
		// layout default.
		if(!TextUtils.isEmpty(str)){
			modify_height.setText(str);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text:
			
			// Blank input after trimming is rejected. The length check uses the trimmed text, so
			// "180" and " 180" pass while "1800" is rejected.
			if(!TextUtils.isEmpty(modify_height.getText().toString().trim())){
				if(modify_height.getText().toString().trim().length()>3){
					Toast.makeText(this, "身高不能超过3位数", Toast.LENGTH_SHORT).show();
				}else{
				setDate();}
			}else{
				Toast.makeText(this, "身高不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.left_title_back_img:
			finish();
			break;
		}
	}
	private void setDate() {
		AjaxParams params = new AjaxParams();
		// The trimmed input goes through TextUtilForStr.replace, and the result sent back at
		// status "1" is built the same way, so the caller gets the value that was posted.
		params.put("height", TextUtilForStr.replace(modify_height.getText().toString().trim()));
		MFinalHttp<String> finalHttp = new MFinalHttp<String>();
		finalHttp.PostNormal(Constants.personalinfoUrl3, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				MyApplication.setLog("修身高成功------->" + t);
				try {
					JSONObject arry = new JSONObject(t);
					String status = arry.get("status").toString();
				// Status "10000" returns before super.onSuccess, and a status matching no case
				// shows nothing; a body that isn't valid JSON only prints the stack trace.
				switch (status) {
				case "1":
					showToast(HeightActivity.this, "修改成功", 3000);
					Intent intent = new Intent();
					intent.putExtra("value",TextUtilForStr.replace(modify_height.getText().toString().trim()));
					// The caller reads the new height from the "value" extra of this RESULT_OK
					// result.
					setResult(RESULT_OK, intent);
					finish();
					break;
				case "10000":
					return;
				case "0":
					showToast(HeightActivity.this, "操作失败", 3000);
					break;
				case "11111":
					showToast(HeightActivity.this, "服务器忙", 3000);
					break;
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				MyApplication.setLog("修改身高失败------->" + strMsg);
				// Every request failure gets the same message, whatever strMsg says.
				showToast(HeightActivity.this, "服务器错误请稍后再试", 3000);
				super.onFailure(t, strMsg);
			}
		});
	}

	/**
	 * Reuses one Toast and only swaps its text, so a new message replaces the shown one; duration
	 * and context are used only when the Toast is first created.
	 */
	private void showToast(Context context, String msg, int duration) {
		if (mToast == null) {
			mToast = Toast.makeText(context, msg, duration);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}
}

/*
 * Edits the user's weight. The caller passes the current value as the string extra value, and the
 * header finish button checks the trimmed input and posts it as weight to
 * Constants.personalinfoUrl3 through MFinalHttp.PostNormal. On server status 1 the activity
 * returns result code -1 with the saved weight in the extra value and closes. Other statuses only
 * show a message, and every message goes through showToast, which reuses one Toast instance.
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

public class WeightActivity extends Activity implements View.OnClickListener {
	private CleanableEditText modify_weight;
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight);
		initTopView();
		initView();
	}

	// 顶部头部相关
	private void initTopView() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));
		TextView titleName = ((TextView) findViewById(R.id.title_middle));
		titleName.setText(getResources().getString(R.string.edit_weight));
		titleName.setTextColor(getResources()
				.getColor(R.color.white_color));
		TextView rightText = ((TextView) findViewById(R.id.right_text));
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getResources().getString(R.string.pi_modify_finish));
		rightText.setTextColor(getResources().getColor(R.color.white_color));
		rightText.setOnClickListener(this);
		ImageView backImg = ((ImageView) findViewById(R.id.left_title_back_img));
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
	}

	private void initView() {
		modify_weight = (CleanableEditText) findViewById(R.id.modify_nicheng);
		String value = getIntent().getStringExtra("value");
		// An absent or empty extra leaves the field blank.
		if (!TextUtils.isEmpty(value)) {
			modify_weight.setText(value);
		}
	}

	// 点击事件管理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 头部返回键
		case R.id.left_title_back_img:
			finish();
			break;
		// 头部 完成（右侧保存）键
		case R.id.right_text:
			// 验证体重是否为空
			if (TextUtils.isEmpty(modify_weight.getText().toString().trim())) {
				Toast.makeText(this, "体重不能为空", 0).show();
			} else {
				if(modify_weight.getText().toString().trim().length()>3){
					Toast.makeText(this, "体重不能超过3位数", 0).show();
				}else{
					setDate();
				}
			}
			break;
		// 其他默认
		default:
			break;
		}
	}

	private void setDate() {
		final AjaxParams params = new AjaxParams();
		// TextUtilForStr.replace is applied here and again to the returned value, so the caller
		// gets the same text that was sent.
		params.put("weight", TextUtilForStr.replace(modify_weight.getText().toString().trim()));
		MFinalHttp<String> mFinalHttp = new MFinalHttp<String>();
		mFinalHttp.PostNormal(Constants.personalinfoUrl3, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						MyApplication.setLog("修改体重成功------->" + t);

						try {
								String returnStatus = new JSONObject(t).get("status").toString();
								// Unlisted statuses show no message and keep the screen open.
								// Status 10000 returns at once, which also skips super.onSuccess.
								switch (returnStatus) {
								case "1": // 更新数据成功
									showToast(WeightActivity.this, "修改成功", 3000);
									// -1 equals Activity.RESULT_OK, so the caller can read the new
									// weight from the value extra.
									setResult(-1, new Intent().putExtra("value",
											TextUtilForStr.replace(modify_weight.getText().toString().trim())));
									finish();
									break;
								case "0": // 更新数据失败
									showToast(WeightActivity.this, "操作失败", 3000);
									break;
								case "10000":
									return;
								case "11111": // 服务器忙
									showToast(WeightActivity.this, "服务器忙", 3000);
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						MyApplication.setLog("修改昵称失败------->" + strMsg);
						showToast(WeightActivity.this, "服务器错误请稍后再试", 3000);
						super.onFailure(t, strMsg);
					}

				});
	}

	/**
	 * 显示Toast，复用同一个实例
	 */
	private void showToast(Context context, String msg, int duration) {
		// Only the first call uses duration. Later calls change the text of the same Toast, so a
		// new message replaces the one showing instead of queuing behind it.
		if (mToast == null) {
			mToast = Toast.makeText(context, msg, duration);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}
}

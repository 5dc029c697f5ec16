/*
 * Screen for editing a payout account number and holder name, built on BaseActivity's
 * getContentResView, initView and getNetData hooks. initView binds the two inputs and creates the
 * preference tool that getZhifubaoInformation reads the uid from, so it must run before
 * getNetData. The loaded values fill both inputs with the cursor at the end. The top bar's save
 * text validates both fields and posts them, finishing the screen when the server answers status
 * "1".
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.graphics.Color;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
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

public class ShouKuanActivity extends BaseActivity {
	private SharePreferenceTool spt;
	/**
	 * Account number and holder-name inputs, filled from the server response and read again on
	 * save.
	 */
	private CleanableEditText pf_zhifubao, pf_name;

	@Override
	public Object getContentResView() {
		return R.layout.activity_shoukuan;
	}

	@Override
	public void initView() {
		pf_zhifubao = (CleanableEditText) findViewById(R.id.pf_zhifubao);
		// Light grey hint color (205, 205, 205), set in code on both inputs.
		pf_zhifubao.setHintTextColor(Color.rgb(205, 205, 205));
		pf_name = (CleanableEditText) findViewById(R.id.pf_name);
		pf_name.setHintTextColor(Color.rgb(205, 205, 205));
		spt = new SharePreferenceTool(ShouKuanActivity.this);
		initTopView();
	}

	@Override
	public void initData() {

	}

	@Override
	public void getNetData() {
		getZhifubaoInformation();
	}

	private void initTopView() {
		// Shows a white save label on the right; it and the back arrow use this activity as
		// listener and are dispatched in onClick.
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(getResources().getColor(R.color.top_bar_color_green));
		((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.pfmenu_shoukuan));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources().getColor(R.color.white_color));
		((TextView) findViewById(R.id.right_text)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.right_text)).setText(getResources().getString(R.string.pi_modify_save));// 保存
		((TextView) findViewById(R.id.right_text)).setTextColor(getResources().getColor(R.color.white_color));
		((TextView) findViewById(R.id.right_text)).setOnClickListener(this);
		((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;
		case R.id.right_text:
			// Checks run in order: name empty, account empty, name over 10 characters, account
			// over 30. The first failure shows a toast and stops. Emptiness uses trimmed text but
			// length uses raw text, so "  abc" counts as 5.
			if (TextUtils.isEmpty(pf_name.getText().toString().trim())) {
				Toast.makeText(this, "请填写支付宝账号姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(pf_zhifubao.getText().toString().trim())) {
				Toast.makeText(this, "请填写支付宝账号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (pf_name.getText().length() > 10) {
				Toast.makeText(this, "姓名不能超过10个字", Toast.LENGTH_SHORT).show();
				return;
			}
			if (pf_zhifubao.getText().length() > 30) {
				Toast.makeText(this, "支付宝账号不能超过30个字", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			SubmitZhifubaoInformation();
			break;
		}
	}

	private void SubmitZhifubaoInformation() {
		AjaxParams params = new AjaxParams();
		// Both values pass through TextUtilForStr.replace before being sent.
		params.put("alipayNo", TextUtilForStr.replace(pf_zhifubao.getText().toString()));
		params.put("alipayUname", TextUtilForStr.replace(pf_name.getText().toString()));
		MFinalHttp<String> finalHttp = new MFinalHttp<String>();
		finalHttp
				.PostNormal(
						Constants.editsparringinfoUrl,
						params,

						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								Log.e("test",
										"----添加支付宝 -----成功---" + t + "");
								// Status "0" maps to command 0, which does nothing; "1" maps to 1,
								// which toasts and finishes; any other status leaves -1 and also
								// does nothing.
								int comand = -1;
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(t);

									String status = jsonObject.get("status")
											.toString();
									switch (status) {
									case "0":
										comand = 0;
										break;
									case "1":
										comand = 1;
										break;
									default:
										break;
									}

									switch (comand) {
									case 0:
										break;
									case 1:
										Toast.makeText(ShouKuanActivity.this, "保存成功",
												Toast.LENGTH_SHORT).show();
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
								// A network failure shows a toast near the top (y offset 150) and
								// keeps the form open for another try.
								Log.e("test",
										"----添加支付宝 -----失败---" + t + "");
								Toast toast = Toast.makeText(
										ShouKuanActivity.this, "网络异常",
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP, 0, 150);
								toast.show();
								super.onFailure(t, strMsg);
							}

						});
	}

	private void getZhifubaoInformation() {
		AjaxParams params = new AjaxParams();
		// Sends the stored uid, or an empty string when none is saved.
		params.put("uid", spt.getValue("uid", ""));
		MFinalHttp<String> finalHttp = new MFinalHttp<String>();
		finalHttp
				.PostNormal(
						Constants.servicecontentUrl,
						params,

						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								Log.e("test",
										"----获取支付宝 -----成功---" + t + "");
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(t);

									// The data value is turned into a string and parsed again, so
									// it works whether it arrives as a nested object or as JSON
									// text; a missing key throws to the catch and leaves the
									// inputs unchanged.
									String data = jsonObject.get("data")
											.toString();
									JSONObject json2 = new JSONObject(data);
									String alipayNo = json2.get("alipayNo")
											.toString();
									String alipayUname = json2
											.get("alipayUname").toString();
									pf_zhifubao.setText(alipayNo);
									pf_name.setText(alipayUname);
									// Moves each cursor to the end of the loaded text so typing
									// continues after it.
									CharSequence text = pf_zhifubao.getText();
									if (text instanceof Spannable) {
										Spannable spanText = (Spannable) text;
										Selection.setSelection(spanText,
												text.length());
									}
									CharSequence text2 = pf_name.getText();
									if (text2 instanceof Spannable) {
										Spannable spanText = (Spannable) text2;
										Selection.setSelection(spanText,
												text2.length());
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								super.onSuccess(t);
							}

							@Override
							public void onFailure(Throwable t, String strMsg) {
								Log.e("test",
										"----获取支付宝-----失败---" + t + "");
								Toast toast = Toast.makeText(
										ShouKuanActivity.this, "网络异常",
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP, 0, 150);
								toast.show();
								super.onFailure(t, strMsg);
							}

						});
	}
}

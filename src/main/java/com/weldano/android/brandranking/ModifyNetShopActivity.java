package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.view.CleanableEditText;
import com.weldano.libs.storage.SharePreferenceTool;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNetShopActivity extends BaseActivity {

	private CleanableEditText modify_shopname;
	private CleanableEditText modify_shopwebsite;
	private SharePreferenceTool sp;
	private MFinalHttp<String> finalHttp;
	/**
	 * Read from the "flag" extra in initView. onClick calls equals on it, so the extra must be set
	 * before the user presses save.
	 */
	private String flag;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;
		case R.id.right_text:
			// The limits count the untrimmed text, so leading and trailing spaces count toward the
			// 15 and 100 characters. Either failure shows a toast and returns without saving.
			if (modify_shopname.getText().length() > 15) {
				Toast.makeText(ModifyNetShopActivity.this, "网店名称不超过15个字",
						0).show();
				return;
			}
			if (modify_shopwebsite.getText().length() > 100) {
				Toast.makeText(ModifyNetShopActivity.this, "网店地址不超过100个字",
						0).show();
				return;
			}
			String value1 = modify_shopname.getText().toString().trim();
			String value2 = modify_shopwebsite.getText().toString().trim();

			if (!TextUtils.isEmpty(value2) && !checkURL(value2)) {
				value2 = "http://" + value2;
			}

			// In "create_card" mode the trimmed, prefixed values go straight back to the caller.
			// No request is sent.
			if (flag.equals("create_card")) {
				setResult(RESULT_OK, new Intent().putExtra("value1", value1)
						.putExtra("value2", value2));
				finish();
			} else {
				SubmitNetShopInformation();
			}
			break;

		}

	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_modify_netshop;
	}

	@Override
	public void initView() {
		initTopView();

		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		finalHttp = new MFinalHttp<String>();
		modify_shopname = (CleanableEditText) findViewById(R.id.modify_shopname);
		modify_shopwebsite = (CleanableEditText) findViewById(R.id.modify_shopwebsite);

		String value1 = intent.getStringExtra("value1");
		String value2 = intent.getStringExtra("value2");
		// Tracing the extras: when both are null, the fields are cleared and the toast below still
		// shows. When only one is null, the fields keep their layout text and the toast shows.
		// When both are present, the fields are filled and no toast appears.
		if (value1 == null && value2 == null) {
			modify_shopname.setText("");
			modify_shopwebsite.setText("");

		}

		if (value1 != null && value2 != null) {
			modify_shopname.setText(value1);
			modify_shopwebsite.setText(value2);
		} else {
			Toast toast = Toast.makeText(ModifyNetShopActivity.this, "请填写完整后保存",
					Toast.LENGTH_SHORT);
			toast.show();
		}

	}

	@Override
	public void initData() {

	}

	@Override
	public void getNetData() {

	}

	private void initTopView() {

		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));
		((TextView) findViewById(R.id.title_middle)).setText(getResources()
				.getString(R.string.net_shop));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources()
				.getColor(R.color.white_color));

		((TextView) findViewById(R.id.right_text)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.right_text)).setText(getResources()
				.getString(R.string.pi_modify_save));
		((TextView) findViewById(R.id.right_text)).setTextColor(getResources()
				.getColor(R.color.white_color));
		((TextView) findViewById(R.id.right_text)).setOnClickListener(this);
		((ImageView) findViewById(R.id.left_title_back_img))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img))
				.setOnClickListener(this);

	}

	/**
	 * Re-reads and prefixes the fields itself rather than taking them from onClick. A request is
	 * sent even when only one field is filled; in that case the params are empty and the success
	 * handler asks for the missing field instead of finishing.
	 */
	private void SubmitNetShopInformation() {

		String value1 = modify_shopname.getText().toString().trim();
		String value2 = modify_shopwebsite.getText().toString().trim();
		if (!TextUtils.isEmpty(value2)) {
			if (!checkURL(value2)) {
				value2 = "http://" + value2;
			}

		}

		AjaxParams params = new AjaxParams();
		// The emptiness checks look at the raw text, so a field holding only spaces counts as
		// filled, and its trimmed value (an empty string) is what gets posted.
		if (TextUtils.isEmpty(modify_shopname.getText())
				&& TextUtils.isEmpty(modify_shopwebsite.getText())) {

			params.put("website", "");
			params.put("onlineShopName", "");
		}

		if (!TextUtils.isEmpty(modify_shopname.getText())
				&& !TextUtils.isEmpty(modify_shopwebsite.getText())) {

			params.put("website", value2);
			params.put("onlineShopName", value1);
		}

		// Copied into a final local so the anonymous callback can see the prefixed address; the
		// callback keeps it in its own value2 field.
		final String website = value2;
		finalHttp.PostNormal(Constants.CreatEditCard, params,
				new AjaxCallBack<String>() {

					String value2 = website;

					@Override
					public void onSuccess(String t) {
						Log.e("test", "----编辑网店 -----成功---" + t);

						try {
							JSONObject js = new JSONObject(t);
							// 获取失败标记，根据失败标记处理异常信息
							String status = js.get("status").toString();
							// Any status other than "0" or "1" leaves code at -1, which matches no
							// case below, so only the log line has any effect.
							int code = -1;
							switch (status) {
							case "0": // 失败
								code = 0;
								break;
							case "1": // 成功
								code = 1;
								break;
							}
							switch (code) {
							case 1:

								// These checks read the fields when the response arrives, not as
								// they were sent. When both are empty, empty strings are returned.
								// When both are filled, the untrimmed name is returned with the
								// prefixed address.
								if (TextUtils.isEmpty(modify_shopname.getText())
										&& TextUtils
												.isEmpty(modify_shopwebsite
														.getText())) {
									setResult(
											RESULT_OK,
											new Intent().putExtra("value1", "")
													.putExtra("value2", ""));
									finish();
								}
								if (!TextUtils.isEmpty(modify_shopname.getText())
										&& !TextUtils.isEmpty(modify_shopwebsite
												.getText())) {
									setResult(
											RESULT_OK,
											new Intent()
													.putExtra(
															"value1",
															modify_shopname
																	.getText()
																	.toString())
													.putExtra("value2", value2));
									finish();
								}
								// If exactly one field is filled, the activity stays open and a
								// toast names the missing field.
								if (!TextUtils.isEmpty(modify_shopname.getText())
										&& TextUtils
												.isEmpty(modify_shopwebsite
														.getText())) {
									Toast toast = Toast.makeText(
											ModifyNetShopActivity.this,
											"请填写网店地址",
											Toast.LENGTH_SHORT);
									toast.show();
								}
								if (TextUtils.isEmpty(modify_shopname.getText())
										&& !TextUtils
												.isEmpty(modify_shopwebsite
														.getText())) {
									Toast toast = Toast.makeText(
											ModifyNetShopActivity.this,
											"请填写网店名称",
											Toast.LENGTH_SHORT);
									toast.show();
								}
								break;
							case 0:
								break;
							}
						} catch (JSONException e) {
							// A body that is not JSON, or has no "status" key, ends up here.
							// js.get throws in the second case, and the screen stays open with no
							// message.
							e.printStackTrace();
						}
						super.onSuccess(t);

					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						Log.e("test", "----编辑网店 -----失败---" + t);
						Toast toast = Toast.makeText(
								ModifyNetShopActivity.this, "网络异常",
								1000);
						// The failure toast is shown at the top of the screen, 150 pixels down.
						toast.setGravity(Gravity.TOP, 0, 150);
						toast.show();
						super.onFailure(t, strMsg);
					}
				});
	}

	public static boolean checkURL(String url) {
		String regex = "^(?i)(http|https)://.+";
		return Pattern.matches(regex, url);
	}

}

/*
 * Edits a QQ number for the caller and returns it as the "value" extra. On finish, the text must
 * be at most 20 characters and must pass MatcherVerifi.checkChinese. In "create_card" mode the raw
 * text is returned at once. Otherwise the text is cleaned with TextUtilForStr.replace and posted
 * as "qqNumber" to Constants.CreatEditCard. The cleaned value is returned only after the server
 * answers with status "1".
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.CleanableEditText;
import com.weldano.libs.storage.SharePreferenceTool;
import com.weldano.libs.verifi.MatcherVerifi;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyQQActivity extends BaseActivity {

	private CleanableEditText modify_qq;
	private SharePreferenceTool spt;
	private MFinalHttp<String> finalHttp;
	private String flag;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;
		case R.id.right_text:
			// The limit counts the untrimmed text, so spaces count toward the 20 characters.
			if (modify_qq.getText().length() > 20) {
				Toast.makeText(ModifyQQActivity.this, "QQ号码不超过20个字", 1000)
						.show();
				return;
			}

			// The check runs on the trimmed text. A result of 1 blocks saving with a toast saying
			// Chinese characters are not accepted.
			if (MatcherVerifi.checkChinese(modify_qq.getText().toString()
					.trim()) == 1) {
				Toast.makeText(ModifyQQActivity.this, "不支持输入汉字", 0).show();
				return;
			}

			// Unlike the network path, this returns the raw, untrimmed text without passing it
			// through TextUtilForStr.replace.
			if (flag.equals("create_card")) {
				setResult(RESULT_OK, new Intent().putExtra("value", modify_qq
						.getText().toString()));
				finish();
			} else {
				SubmitQQInformation();
			}
			break;

		}

	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_modify_qq;
	}

	@Override
	public void initView() {
		initTopView();
		modify_qq = (CleanableEditText) findViewById(R.id.modify_qq);
		modify_qq.setHint("请输入不超过20个字");

		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		String value = intent.getStringExtra("value");
		// A missing extra gives an empty field rather than leaving the layout's text in place.
		if (value == null) {
			modify_qq.setText("");
		} else {
			modify_qq.setText(value);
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

		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));
		((TextView) findViewById(R.id.title_middle)).setText(getResources()
				.getString(R.string.qqnum_title));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources()
				.getColor(R.color.white_color));

		((TextView) findViewById(R.id.right_text)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.right_text)).setText(getResources()
				.getString(R.string.pi_modify_finish));
		((TextView) findViewById(R.id.right_text)).setTextColor(getResources()
				.getColor(R.color.white_color));
		((TextView) findViewById(R.id.right_text)).setOnClickListener(this);
		((ImageView) findViewById(R.id.left_title_back_img))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img))
				.setOnClickListener(this);

	}

	private void SubmitQQInformation() {

		AjaxParams params = new AjaxParams();
		// The value posted goes through TextUtilForStr.replace, and that same value is returned
		// on success.
		final String qqNumber = TextUtilForStr.replace(modify_qq.getText().toString());
		params.put("qqNumber", qqNumber);

		finalHttp.PostNormal(Constants.CreatEditCard, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.e("test", "----编辑qq -----成功---" + t);
						try {
							JSONObject js = new JSONObject(t);
							// 获取失败标记，根据失败标记处理异常信息
							String status = js.get("status").toString();
							// Status "0", or any unknown status, leaves the activity open without
							// a message. Only "1" sets the result and finishes.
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

								setResult(
										RESULT_OK,
										new Intent().putExtra("value",
												qqNumber));
								finish();

								break;
							case 0:

								break;
							}
						} catch (JSONException e) {
							// A body that is not JSON, or has no "status" key, is only printed;
							// the activity stays open.
							e.printStackTrace();
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// Failure is only logged, so the user sees no message and can press finish
						// again.
						Log.e("test", "----编辑qq -----失败---" + t);
						super.onFailure(t, strMsg);
					}
				});

	}

}

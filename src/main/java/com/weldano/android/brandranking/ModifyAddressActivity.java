/*
 * Edits a single address string. The field is prefilled from the "value" extra. The finish button
 * rejects empty text and text longer than 30 characters. When "flag" is "create_card", the text is
 * returned directly as the result. Otherwise it is posted to Constants.CreatEditCard and returned
 * only when the server answers status "1". The back image finishes without setting a result.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.view.CleanableEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAddressActivity extends BaseActivity {
	private CleanableEditText modify_address;
	/**
	 * Read from the launching intent. It chooses between returning locally and submitting to the
	 * server.
	 */
	private String flag;
	private MFinalHttp<String> finalHttp;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;

		case R.id.right_text:
			// The outer if has no braces, so the first else pairs with the length check and the
			// later else pairs with this emptiness check.
			if (!TextUtils.isEmpty(modify_address.getText().toString()))
				if (modify_address.getText().length() > 30) {
				Toast.makeText(this, "地址长度不超过30个字", 1000).show();
			} else {
				if (flag.equals("create_card")) {
					this.setResult(RESULT_OK, new Intent().putExtra("value", modify_address.getText().toString()));
					this.finish();
				} else {
					SubmitAddressInformation();
				}

			}
			else {
				Toast.makeText(this, "地址不能为空", 1000).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_modify_address;
	}

	@Override
	public void initView() {
		initTopView();
		modify_address = (CleanableEditText) this.findViewById(R.id.modify_address);
		modify_address.setHint("地址长度不超过30个字");
		
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		String value = intent.getStringExtra("value");
		// A missing extra leaves the field empty instead of showing "null".
		if (value == null) {
			modify_address.setText("");
		} else {
			modify_address.setText(value);
		}
		finalHttp=new  MFinalHttp<String>();
	}

	@Override
	public void initData() {

	}

	@Override
	public void getNetData() {

	}

	private void initTopView() {
		this.findViewById(R.id.top_bar_bg_color).setBackgroundColor(this.getResources().getColor(R.color.top_bar_color_green));
		((TextView) findViewById(R.id.title_middle)).setText(this.getResources().getString(R.string.address));
		((TextView) findViewById(R.id.title_middle)).setTextColor(this.getResources().getColor(R.color.white_color));
		((TextView) findViewById(R.id.right_text)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.right_text)).setText(this.getResources().getString(R.string.pi_modify_finish));
		((TextView) findViewById(R.id.right_text)).setTextColor(this.getResources().getColor(R.color.white_color));
		((TextView) findViewById(R.id.right_text)).setOnClickListener(this);
		((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img)).setOnClickListener(this);
	}

	/**
	 * 点击完成之后保存当前地址的信息
	 */
	private void SubmitAddressInformation() {
		AjaxParams params = new AjaxParams();
		// Captured as final so the callback returns exactly the text that was submitted, even if
		// the field changes while the request runs.
		final String detailAddress = modify_address.getText().toString();
		params.put("detailAddress", detailAddress);
		finalHttp.PostNormal(Constants.CreatEditCard, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.e("test", "----编辑地址 -----成功---" + t + "");
				JSONObject json;
				try {
					json = new JSONObject(t.toString());
					// get().toString() accepts the status as either a number or a string: 1 and
					// "1" both become "1".
					String parma = json.get("status").toString();
					int status = -1;
					switch (parma) {
					case "0":
						status = 0;
						break;
					case "1":
						status = 1;
						break;
					default:
						break;
					}
					switch (status) {
					case 1:
						// Only status "1" sets RESULT_OK with the new address and closes. Any
						// other status keeps the screen open with no message.
						ModifyAddressActivity.this.setResult(RESULT_OK, new Intent().putExtra("value", detailAddress));
						ModifyAddressActivity.this.finish();
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// A failed request is only logged. The screen stays open and the user can try
				// again.
				Log.e("test", "----编辑地址 -----失败---" + t + "");
				super.onFailure(t, strMsg);
			}
		});
	}

}

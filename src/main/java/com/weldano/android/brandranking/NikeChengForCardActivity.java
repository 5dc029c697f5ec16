/*
 * Lets the user edit a nickname, seeded from the "value" extra, and hands it back to the caller as
 * "nikeName" in a RESULT_OK intent. The "flag" extra chooses the path. "create_card" returns the
 * text at once, while any other value first posts it to the server and returns it only when the
 * reply status is "1". Both paths refuse text longer than 10 characters and empty text. initView
 * must find the field before initData fills it and wires the title bar.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class NikeChengForCardActivity extends BaseActivity implements View.OnClickListener {

	private CleanableEditText modify_nicheng;

	/**
	 * Read from the "flag" extra in initData; "create_card" selects the local-return branch in
	 * onClick, and any other value selects the server branch.
	 */
	private String flag;

	/**
	 * One toast shared by showToast, so a newer message replaces the text of the one on screen
	 * instead of queuing another.
	 */
	private Toast mToast;

	@Override
	public Object getContentResView() {
		return R.layout.activity_nicheng;
	}

	@Override
	public void initView() {
		modify_nicheng = (CleanableEditText) findViewById(R.id.modify_nicheng);
	}

	@Override
	public void initData() {

		Intent intent = getIntent();

		flag = intent.getStringExtra("flag");

		String value = intent.getStringExtra("value");
		
		// A missing "value" extra leaves the field empty rather than showing "null".
		if (value == null) {
			modify_nicheng.setText("");

		} else {

			modify_nicheng.setText(value);
		}

		// Runs after the field is filled; it turns the right title text into the "finish" button
		// that onClick handles.
		this.initTopView();

	}

	private void initTopView() {

		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));

		((TextView) findViewById(R.id.title_middle)).setText(getResources()
				.getString(R.string.pi_nicheng));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources().getColor(R.color.white_color));

		((TextView) findViewById(R.id.right_text)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.right_text)).setText(getResources()
				.getString(R.string.pi_modify_finish));
		((TextView) findViewById(R.id.right_text)).setTextColor(getResources().getColor(R.color.white_color));
		((TextView) findViewById(R.id.right_text)).setOnClickListener(this);
		
		((ImageView) findViewById(R.id.left_title_back_img))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img))
				.setBackgroundResource(R.drawable.back_img_white);
		((ImageView) findViewById(R.id.left_title_back_img))
				.setOnClickListener(this);

	}

	@Override
	public void getNetData() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.left_title_back_img:
			finish();
			break;
		case R.id.right_text:
			String modify_niechengString = modify_nicheng.getText().toString();
			
			// length() counts chars, so an 11-character nickname is refused here with nothing sent
			// or returned, while exactly 10 passes on.
			if(modify_niechengString!=null && modify_niechengString.length()>10){
				Toast.makeText(this, "昵称长度不得超过10个字",1000).show();
				return;
			}
			
			if (flag.equals("create_card")) {

				Intent intent = new Intent();

				// On this path an empty nickname is rejected before leaving. On the server path it
				// is rejected before sending.
				if (!TextUtils.isEmpty(modify_niechengString)) {

					intent.putExtra("nikeName", modify_niechengString);
					NikeChengForCardActivity.this.setResult(Activity.RESULT_OK,
							intent);
					finish();
				} else {
					Toast.makeText(this, "不允许输入空数据", 1000).show();
				}

			} else {
				
					if (!TextUtils.isEmpty(modify_niechengString)) {
						setDate();
					} else {
						Toast.makeText(this, "不允许输入空数据", 1000).show();
					}
				
			}
			break;
		}

	}

	/**
	 * Posts the cleaned nickname to Constants.CreatEditCard and acts on the "status" field of the
	 * JSON reply.
	 */
	private void setDate() {
		AjaxParams params = new AjaxParams();
		// The value sent to the server goes through TextUtilForStr.replace, and that same value is
		// handed back.
		final String nickname = TextUtilForStr.replace(modify_nicheng.getText().toString());
		params.put("nickname", nickname);

		new MFinalHttp<String>().PostNormal(Constants.CreatEditCard, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						try {
						
							// toString() makes a numeric 1 and a string "1" match the same case; a
							// reply without "status" throws and lands in the catch.
							String status = new JSONObject(t).get("status").toString();
							
							switch (status) {
							// Returns without a toast and leaves the screen open; the return also
							// skips super.onSuccess(t).
							case "10000": // 用户未知
								return;
							case "0": // 操作失败
								// Closes without setResult, so the caller gets the default
								// RESULT_CANCELED; the "11111" case below does the same.
								showToast(NikeChengForCardActivity.this, "操作失败", 3000);
								finish();
								break;
							case "1":
								// The value that was sent is returned, not the field's current text.
								String modify_niechengString = nickname;

									// Checked again because onClick tested the raw text, while
									// this is the value after TextUtilForStr.replace.
									if (!TextUtils.isEmpty(modify_niechengString)) { // 不为空

									showToast(NikeChengForCardActivity.this, "修改成功", 3000);

									Intent intent = new Intent();
									intent.putExtra("nikeName",modify_niechengString);
									NikeChengForCardActivity.this.setResult(Activity.RESULT_OK,intent);
									finish();
								} else {
									Toast.makeText(NikeChengForCardActivity.this,"不允许输入空数据", 1000).show();

								}

								break;

							case "11111":
								showToast(NikeChengForCardActivity.this, "服务器忙", 3000);
								finish();
								break;

							
							}
							
						} catch (JSONException e) {
							// A reply that is not JSON or has no "status" is only logged, and the
							// screen stays open for another try.
							e.printStackTrace();
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// A network failure keeps the screen open so the user can press finish
						// again.
						showToast(NikeChengForCardActivity.this, "服务器错误请稍后再试", 3000);
						super.onFailure(t, strMsg);
					}
				});
	}

	/**
	 * 要显示的内容指定
	 * 
	 * @param context
	 * @param msg
	 * @param length
	 */
	
	private void showToast(final Context context, final String msg,
			final int length) {
		
		// The first call fixes the context and duration; later calls change only the text, so
		// their length argument is not applied.
		if (mToast == null) {
			mToast = Toast.makeText(context, msg, length);

		} else {
			mToast.setText(msg);
			
		}
		mToast.show();

	}
}

/*
 * Changes the account password. All three fields share one TextWatcher, which enables submit only
 * when each field holds text. Both the submit button and the confirmation field's Done key run
 * MatcherUsernamePwd and then getDate. getDate rejects an unchanged password and posts the trimmed
 * old and new passwords to Constants.modifypwdUrl. On status "1" it returns result code 366 with
 * the new password under "pwd", then finishes. On status "10020" it reports that the old password
 * was wrong.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.libs.storage.SharePreferenceTool;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends Activity implements View.OnClickListener {

	private EditText mp_oldpwd;
	private EditText mp_newpwd;
	private EditText mp_surepwd;
	private Button mp_submit;
	private SharePreferenceTool sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypwd);
		initTopBar();
		initView();

		sp = new SharePreferenceTool(this);

	}

	private void initView() {

		mp_oldpwd = (EditText) findViewById(R.id.mp_oldpwd);
		mp_newpwd = (EditText) findViewById(R.id.mp_newpwd);
		mp_surepwd = (EditText) findViewById(R.id.mp_surepwd);

		// All three fields share one watcher, so an edit to any of them re-checks all three
		// lengths together.
		mp_oldpwd.addTextChangedListener(usernameWatcher);
		mp_newpwd.addTextChangedListener(usernameWatcher);
		mp_surepwd.addTextChangedListener(usernameWatcher);

		mp_surepwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The Done key path checks that old and new are non-empty and match the
				// confirmation, then applies the same 6–20 length rule as the submit button. Its
				// mismatch toast also shows when a field is empty. Returning false leaves the
				// keyboard's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (!TextUtils.isEmpty(mp_oldpwd.getText().toString()
							.trim())
							&& !TextUtils.isEmpty(mp_newpwd.getText()
									.toString().trim())
							&& mp_newpwd.getText().toString().trim()
									.equals(mp_surepwd.getText().toString().trim())) {
						if (MatcherUsernamePwd() == 1) {
							getDate();
						}
					} else {

						Toast.makeText(ModifyPwdActivity.this, "确认密码与新密码不一致，请重新输入", 1000).show();
					}
				}

				return false;

			}
		});
		mp_submit = (Button) findViewById(R.id.mp_submit);
		mp_submit.setOnClickListener(this);

	}

	/**
	 * Counts raw, untrimmed lengths. Three fields of spaces therefore enable the button, and
	 * MatcherUsernamePwd then rejects the new password because its trimmed length is 0.
	 */
	TextWatcher usernameWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			int mo_l = mp_oldpwd.getText().toString().length();
			int mpn_l = mp_newpwd.getText().toString().length();
			int mps_l = mp_surepwd.getText().toString().length();

			// Enabled state, clickable state and background change together, so the button looks
			// the same as whether it responds.
			if (mo_l > 0 && mpn_l > 0 && mps_l > 0) {
				mp_submit
						.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
				mp_submit.setEnabled(true);
				mp_submit.setClickable(true);
			} else {
				mp_submit
						.setBackgroundResource(R.drawable.circle_rectangle_button_login_unclick);
				mp_submit.setEnabled(false);
				mp_submit.setClickable(false);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void initTopBar() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));
		((TextView) findViewById(R.id.title_middle)).setText(getResources()
				.getString(R.string.pi_modify_pwd));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources()
				.getColor(R.color.white_color));

		((ImageView) findViewById(R.id.left_title_back_img))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img))
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mp_submit:
			// Only a result of 1 means every check passed; -1 means a toast has already been
			// shown.
			int statues = MatcherUsernamePwd();
			if (statues == 1) {
				getDate();
			}
			break;
		case R.id.left_title_back_img:
			finish();
			break;
		}

	}

	/**
	 * Returns 1 when the new password is 6 to 20 characters and exactly equals the confirmation;
	 * otherwise -1. The length is measured on the trimmed new password, the comparison is not
	 * trimmed, and the old password is not checked.
	 */
	private int MatcherUsernamePwd() {
		int i = -1;
		Toast toast;
		// For example, " abc123 " trims to 6 characters and passes the length test. The untrimmed
		// text is then compared with the confirmation, so both must have the same spaces.
		if (mp_newpwd.getText().toString().trim().length() < 6) {
			toast = Toast.makeText(this, "密码为6-20位字母、阿拉伯数字、英文符号或组合",
					1000);
			toast.setGravity(Gravity.TOP, 0, 150);
			toast.show();
		} else if (mp_newpwd.getText().toString().trim().length() > 20) {
			toast = Toast.makeText(this, "密码为6-20位字母、阿拉伯数字、英文符号或组合",
					1000);
			toast.setGravity(Gravity.TOP, 0, 150);
			toast.show();
		} else if (!mp_newpwd.getText().toString()
				.equals(mp_surepwd.getText().toString())) {
			toast = Toast.makeText(this, "确认密码与新密码不一致，请重新输入", 1000);
			toast.setGravity(Gravity.TOP, 0, 150);
			toast.show();
		} else {

			i = 1;
		}

		return i;
	}

	private void getDate() {

		String oldpwd = mp_oldpwd.getText().toString().trim();
		String newpwd = mp_newpwd.getText().toString().trim();
		// The comparison is made after trimming, so old "abc123" and new "abc123 " count as the
		// same. A toast is shown and no request is sent.
		if (oldpwd.equals(newpwd)) {
			Toast toast = Toast.makeText(this, "原密码和新密码不能相同", 1000);
			toast.setGravity(Gravity.TOP, 0, 150);
			toast.show();
		} else {
			AjaxParams params = new AjaxParams();
			params.put("oldpassword", mp_oldpwd.getText().toString().trim());
			params.put("newpassword", mp_newpwd.getText().toString().trim());

			MFinalHttp<String> finalHttp = new MFinalHttp<String>();
			finalHttp.PostNormal(Constants.modifypwdUrl, params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							int code;
							try {
								JSONObject js = new JSONObject(t);
								String status = js.get("status").toString();
								// The server's status is mapped to a local code: "1" is success,
								// "10020" is a wrong old password, and anything else becomes -1
								// and is ignored.
								switch (status) {
								case "1":
									code = 1;
									break;
								case "10020":
									code = 0;
									break;
								default:
									code = -1;
									break;
								}
								switch (code) {
								case 1:
									Toast toast = Toast.makeText(
											ModifyPwdActivity.this, "修改成功",
											1000);
									toast.setGravity(Gravity.TOP, 0, 150);
									toast.show();
									// Result code 366 is returned instead of RESULT_OK, so the
									// caller must test for 366. The "pwd" extra holds the trimmed
									// new password.
									setResult(
											366,
											new Intent().putExtra("pwd",
													mp_newpwd.getText()
															.toString()
															.trim()));
									MyApplication.getInstance().setCookie("");
									finish();
									break;
								case 0:
									Toast toast1 = Toast.makeText(
											ModifyPwdActivity.this,
											"原密码输入错误，请重新输入", 1000);
									toast1.setGravity(Gravity.TOP, 0, 150);
									toast1.show();
									break;
								case -1:
									break;
								}
							} catch (JSONException e) {
								// A body that is not JSON, or has no "status" key, leaves the
								// screen open with no message.
								e.printStackTrace();
							}
							super.onSuccess(t);
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							// Network or server failures show one generic toast, and the fields
							// keep what the user typed.
							Toast toast = Toast.makeText(
									ModifyPwdActivity.this, "服务器错误请稍后再试", 1000);
							toast.setGravity(Gravity.TOP, 0, 150);
							toast.show();
							super.onFailure(t, strMsg);
						}
					});
		}

	}

}

/*
 * Binds a phone number to the account through three chained server calls. The send button asks the
 * server for an SMS code. The submit button has the server check that code, and a passing check
 * triggers the bind request. A 60-second TimeCount locks the send button between requests and is
 * reset early whenever the server refuses to send. A shared TextWatcher keeps the submit button
 * enabled only while both fields hold text, and a successful bind returns the number to the caller
 * as an activity result before closing.
 */
package com.weldano.android.brandranking;

import afinal.FinalHttp;
import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//手机绑定界面
public class BindPhoneActivity extends BaseActivity {
	private Button reg_submit, yzm_send;
	private EditText register_phonenum, register_yzm;
	private FinalHttp http;
	/**
	 * Created on the first send request and reused afterwards; onDestroy sets it back to null, and
	 * the send callback checks for that before touching the button.
	 */
	private TimeCount time;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.yzm_send:
			// Only the length is checked, so any 11-character input is sent to the server as the
			// number.
			if (register_phonenum.getText().length() == 11) {
				getYzm(register_phonenum.getText().toString());

			} else {
				Toast.makeText(this, "手机号码错误", Toast.LENGTH_SHORT).show();
			}
			break;
		// Both fields are checked again here because the TextWatcher only requires non-empty text;
		// an empty code or a number that is not 11 characters long both show the same toast and
		// send nothing.
		case R.id.reg_submit:
			// 点击了绑定按钮
			if (TextUtils.isEmpty(register_yzm.getText().toString())
					|| register_phonenum.getText().length() != 11) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// 检查验证码
				CheckYzm(register_phonenum.getText().toString(), register_yzm
						.getText().toString());
			}
			break;
		case R.id.left_title_per_center_img:
			finish();
			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_bindphone;
	}

	@Override
	public void initView() {
		// The client is built before the listeners are attached, so a send click always finds it;
		// it carries the app's User-Agent on every send request.
		http = new FinalHttp();
		http.addHeader("User-Agent", MyApplication.getInstance()
				.getUserAgent());
		initTopBar();
		InitView();
		InitClick();
	}

	// 设置topbar标题
	private void initTopBar() {
		((TextView) findViewById(R.id.title_middle)).setText(getResources()
				.getString(R.string.pi_bind_mobilephone));
		((TextView) findViewById(R.id.title_middle)).setTextColor(this
				.getResources().getColor(R.color.white_color));
		((ImageView) findViewById(R.id.left_title_per_center_img))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_per_center_img))
				.setOnClickListener(this);
	}

	private void InitView() {
		yzm_send = (Button) findViewById(R.id.yzm_send);
		reg_submit = (Button) findViewById(R.id.reg_submit);
		register_phonenum = (EditText) findViewById(R.id.register_phonenum);
		register_yzm = (EditText) findViewById(R.id.register_yzm);

		// Stays disabled until the watcher sees text in both fields.
		reg_submit.setEnabled(false);
	}

	private void InitClick() {
		yzm_send.setOnClickListener(this);
		reg_submit.setOnClickListener(this);
		register_phonenum.addTextChangedListener(textWatcher);
		register_yzm.addTextChangedListener(textWatcher);
	}

	/**
	 * One watcher serves both fields; Android calls onTextChanged before afterTextChanged, so the
	 * state set from the changed field's length is replaced at once by the two-field check below.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				reg_submit
						.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
				reg_submit.setEnabled(true);
			} else {
				reg_submit
						.setBackgroundResource(R.drawable.circle_rectangle_button_login_unclick);
				reg_submit.setEnabled(false);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String phonenum = register_phonenum.getText().toString().trim();
			String yzm = register_yzm.getText().toString().trim();

			// Trimmed values are tested, so a field holding only spaces leaves the button
			// disabled.
			if (!TextUtils.isEmpty(phonenum) && !TextUtils.isEmpty(yzm)) {
				reg_submit
						.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
				reg_submit.setEnabled(true);
			} else {
				reg_submit
						.setBackgroundResource(R.drawable.circle_rectangle_button_login_unclick);
				reg_submit.setEnabled(false);
			}

		}

	};

	@Override
	public void initData() {

	}

	@Override
	public void getNetData() {

	}

	/* 销毁时取消定时器 */
	@Override
	public void onDestroy() {
		// Cancelling stops onTick and onFinish from running against a destroyed screen, and the
		// null tells a pending send response to skip its status handling.
		if (time != null) {
			time.cancel();
			time = null;
		}
		super.onDestroy();
	}

	// 获取验证码
	private void getYzm(String mobile) {
		if (time == null) {// 获取验证码倒计时
			// A 60000 ms total with 1000 ms ticks gives about sixty per-second label updates;
			// calling start() on a reused timer restarts the full minute.
			time = new TimeCount(60000, 1000);
		}
		time.start();
		showProgressDia();
		// 获取保存的Cookie
		String cookie = MyApplication.getInstance().getCookie();
		// A cookie stored from an earlier response is sent so the server sees the same session; an
		// empty or missing cookie adds no header.
		if (cookie != null && !cookie.equals("")) {
			http.addHeader("Cookie", cookie);
		}
		AjaxParams params = new AjaxParams();
		params.put("mobile", mobile);
		params.put("type", "4");
		// Sets a 20-second timeout on the shared client before posting.
		http.configTimeout(20000);
		http.post(Constants.getYzmUrl, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				MyApplication.setLog("----注册获取验证码 -----yzm---" + t);
				super.onSuccess(t);
				dismissProgressDia();
				// The Set-Cookie value from this response replaces the stored cookie used by later
				// requests.
				Header header = http.getHttpResponse().getFirstHeader(
						"Set-Cookie");
				if (header != null) {
					MyApplication.getInstance()
							.setCookie(header.getValue());
				}
				// Reached after onDestroy has nulled the timer; the cookie is still saved, but
				// nothing on screen is updated.
				if (time == null) {
					return;
				}

				try {
					JSONObject json = new JSONObject(t);
					String status = (String) json.get("status");
					// Each recognised refusal shows its own message and resets the send button
					// right away; status "1" returns early and leaves the countdown running.
					if (status.equals("0")) {
						Toast.makeText(BindPhoneActivity.this, "发送失败",
								Toast.LENGTH_SHORT).show();
						time.cancel();
						time.onFinish();
					} else if (status.equals("10010")) {
						Toast.makeText(BindPhoneActivity.this, "用户名已被注册",
								Toast.LENGTH_SHORT).show();
						time.cancel();
						time.onFinish();
					} else if (status.equals("10011")) {
						Toast.makeText(BindPhoneActivity.this,
								"该手机号码已被用户绑定，请重新输入", Toast.LENGTH_SHORT)
								.show();
						time.cancel();
						time.onFinish();
					} else if (status.equals("10012")) {
						Toast.makeText(BindPhoneActivity.this, "验证码验证失败",
								Toast.LENGTH_SHORT).show();
						time.cancel();
						time.onFinish();
					} else if (status.equals("10013")) {
						Toast.makeText(BindPhoneActivity.this, "手机号不存在",
								Toast.LENGTH_SHORT).show();
						time.cancel();
						time.onFinish();
					} else if (status.equals("10030")) {
						Toast.makeText(BindPhoneActivity.this,
								"该会员已被禁用，请联系客服咨询解决", Toast.LENGTH_SHORT).show();
						time.cancel();
						time.onFinish();
					} else if (status.equals("1")) {
						Toast.makeText(BindPhoneActivity.this, "发送成功",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// Runs after every listed refusal and after any unlisted status, cancelling
					// and resetting once more; a button that is already reset looks the same
					// afterwards.
					time.stop();// 发送未成功，停止计时
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// A transport failure logs and closes the dialog, and the countdown runs on until it expires.
				MyApplication.setLog("----注册获取验证码 ----失败---" + t);
				super.onFailure(t, strMsg);
				dismissProgressDia();
			}
		});
	}

	// 检查验证码
	private void CheckYzm(final String mobile, final String code) {
		AjaxParams params = new AjaxParams();
		params.put("mobile", mobile);
		params.put("code", code);
		new MFinalHttp<String>().PostNormal(Constants.checkYZMUrl, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.e("test", "----修改手机号，获取验证码 -----成功---" + t);
						try {
							JSONObject json = new JSONObject(t);
							String status = json.get("status").toString();
							// Only "1" continues to the bind call, with the same number and code;
							// "0" reports a wrong code, and any other status ends silently.
							switch (status) {
							case "1":
								SubmitBind(mobile, code);
								break;
							case "0":
								Toast.makeText(BindPhoneActivity.this,
										"短信验证码错误", Toast.LENGTH_SHORT).show();
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					// A transport failure shows a generic server error; the check opens no
					// progress dialog, so there is nothing to close.
					@Override
					public void onFailure(Throwable t, String strMsg) {
						Toast.makeText(BindPhoneActivity.this, "服务器错误请稍后再试",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, strMsg);
					}
				});
	}

	// 提交绑定
	private void SubmitBind(final String mobile, String code) {
		// Shown here and dismissed at the end of both callbacks, after the status has been
		// handled.
		showProgressDia();
		AjaxParams params = new AjaxParams();
		params.put("mobile", mobile);
		params.put("code", code);
		MyApplication.setLog(mobile + "------");
		new MFinalHttp<String>().PostNormal(Constants.BindPhoneUrl, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						MyApplication.setLog("-----绑定手机号成功-----" + t);
						JSONObject json;
						try {
							json = new JSONObject(t);
							String status = (String) json.get("status");
							// Only "1" succeeds; several other listed statuses share the generic
							// server-error toast, and an unlisted status shows no message.
							if (status.equals("10011")) {
								Toast.makeText(BindPhoneActivity.this,
										"该手机号码已被用户绑定，请重新输入",
										Toast.LENGTH_SHORT).show();
							} else if (status.equals("1")) {
								// Result code 9900 with a "phone" extra carries the bound number
								// back to the caller's onActivityResult.
								setResult(9900,
										new Intent().putExtra("phone", mobile));
								Toast.makeText(BindPhoneActivity.this, "绑定成功",
										Toast.LENGTH_SHORT).show();
								BindPhoneActivity.this.finish();
							} else if (status.equals("0")) {
								Toast.makeText(BindPhoneActivity.this,
										"服务器错误请稍后再试", Toast.LENGTH_SHORT).show();
							} else if (status.equals("10012")) {
								Toast.makeText(BindPhoneActivity.this,
										"服务器错误请稍后再试", Toast.LENGTH_SHORT).show();
							} else if (status.equals("10013")) {
								Toast.makeText(BindPhoneActivity.this,
										"服务器错误请稍后再试", Toast.LENGTH_SHORT).show();
							} else if (status.equals("11111")) {
								Toast.makeText(BindPhoneActivity.this,
										"服务器错误请稍后再试", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
						dismissProgressDia();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						MyApplication.setLog(strMsg + "----------绑定手机号失败");
						Toast.makeText(BindPhoneActivity.this, "服务器错误请稍后再试",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, strMsg + t.getMessage());
						dismissProgressDia();
					}
				});
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * The arguments are the total duration and the tick interval in milliseconds, passed
		 * straight to CountDownTimer.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Also called directly after a refused send, so it must restore the button fully:
			// enabled, default label and unsent background.
			yzm_send.setEnabled(true);
			yzm_send.setText("获取验证码");
			yzm_send
					.setBackgroundResource(R.drawable.circle_rectangle_button_yzm_unsend);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows whole seconds left by integer division; for example, 59400 ms shows
			// "59s后重新发送".
			yzm_send.setText(millisUntilFinished / 1000 + "s后重新发送");
			yzm_send
					.setBackgroundColor(getResources().getColor(
							R.color.btn_unclick_color));
			yzm_send.setEnabled(false);
			// Below one second the quotient is 0 (800 ms / 1000 = 0), so the timer stops and
			// resets here instead of showing "0s".
			if (millisUntilFinished / 1000 <= 0) {
				stop();
			}
		}

		public void stop() {
			// Cancels through the outer field rather than this, so it relies on that field still
			// holding this timer.
			BindPhoneActivity.this.time.cancel();
			onFinish();
		}
	}

}

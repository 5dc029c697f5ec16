/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code,
 * then has that code checked by the server before the next step is shown. The two text watchers
 * turn the send and next buttons on or off as the fields change. Sending starts a shared TimeCount
 * countdown that locks the send button, and error responses cut it short through resetTimer. A
 * successful check stores the code in MyApplication.map and replaces this fragment with
 * BP_NewPwdFragment on the back stack.
 */
package com.weldano.android.brandranking.fragment.backpwd;

import afinal.FinalHttp;
import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.libs.verifi.MatcherVerifi;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BP_PhoneNumFragment extends Fragment implements View.OnClickListener {

	/**
	 * Puts the index into the argument bundle under the key index, so the value survives when the
	 * framework recreates the fragment.
	 */
	public static BP_PhoneNumFragment Instance(int index) {
		BP_PhoneNumFragment fragment = new BP_PhoneNumFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}


	private EditText backpwd_phonenum;
	private EditText backpwd_yzm;
	private FinalHttp http;
	private Button bp_next, bp_yzm_send;
	/**
	 * Built on the first getYzm call and reused afterwards; resetTimer and onDestroyView both act
	 * on it, and it is null again once the view is destroyed.
	 */
	private TimeCount time;

	// 重写onCreateView
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bp_phonenum, container, false);
		backpwd_phonenum = (EditText) view.findViewById(R.id.backpwd_phonenum);
		backpwd_yzm = (EditText) view.findViewById(R.id.backpwd_yzm);
		// These watchers keep the enabled state and background of both buttons in step with the
		// typed text.
		backpwd_phonenum.addTextChangedListener(usernameWatcher);
		backpwd_yzm.addTextChangedListener(yzmWatcher);

		bp_yzm_send = (Button) view.findViewById(R.id.bp_yzm_send);
		bp_yzm_send.setOnClickListener(this);
		bp_next = (Button) view.findViewById(R.id.bp_next);
		bp_next.setOnClickListener(this);

		backpwd_yzm
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event) {
						// The keyboard's done action on the code field checks the code only when
						// both trimmed fields are non-empty and isMobileNO returns exactly 1;
						// returning false lets the default handling of the action go on.
						if (actionId == EditorInfo.IME_ACTION_DONE
								&& !TextUtils.isEmpty(backpwd_phonenum
								.getText().toString().trim())
								&& !TextUtils.isEmpty(backpwd_yzm.getText()
								.toString().trim())
								&& MatcherVerifi
								.isMobileNO(backpwd_phonenum.getText()
										.toString().trim()) == 1) {
							CheckYzm();
						}
						return false;
					}
				});
		// This client serves only getYzm; the User-Agent header is set once here, so every code
		// request sends it.
		http = new FinalHttp();
		http.addHeader("User-Agent", MyApplication.getInstance().getUserAgent());
		return view;
	}

	@Override
	public void onDestroyView() {
		// Cancelling stops later onTick calls from touching bp_yzm_send after the view is gone;
		// clearing the field makes the next getYzm build a new timer.
		if (time != null) {
			time.cancel();
			time = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 手机号码输入框的输入监听事件--onChanged（设置发送验证码按钮的状态）
	 */
	TextWatcher usernameWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Any character turns the send button on; the number format is checked only when the
			// button is clicked.
			if (s.length() > 0) {
				bp_yzm_send
						.setBackgroundResource(R.drawable.circle_rectangle_button_yzm_unsend);
				bp_yzm_send.setEnabled(true);
			} else {
				bp_yzm_send
						.setBackgroundResource(R.drawable.circle_rectangle_button_login_unclick);
				bp_yzm_send.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Next is turned on only when the phone text and the code field are both non-empty.
			if (s.length() != 0
					&& !TextUtils.isEmpty(backpwd_yzm.getText().toString())) {
				bp_next.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
				bp_next.setEnabled(true);
			} else {
				bp_next.setBackgroundResource(R.drawable.circle_rectangle_button_login_unclick);
				bp_next.setEnabled(false);
			}
		}
	};

	/**
	 * 验证码输入框的输入监听事件--onChanged（设置下一步按钮的状态）
	 */
	TextWatcher yzmWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Any code text turns next on; an empty phone field is caught again in onClick before
			// CheckYzm runs.
			if (s.length() > 0) {
				bp_next.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
				bp_next.setEnabled(true);
			} else {
				bp_next.setBackgroundResource(R.drawable.circle_rectangle_button_login_unclick);
				bp_next.setEnabled(false);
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

	/**
	 * 请求验证码 -发送短信
	 */
	private void getYzm() {
		// The countdown starts before the request is sent, so the send button is locked while the
		// request is in flight as well.
		if (time == null) {
			time = new TimeCount(60000, 1000);
		}
		time.start();
		AjaxParams params = new AjaxParams();
		params.put("mobile", backpwd_phonenum.getText().toString().trim());
		params.put("type", "3");
		http.configTimeout(20000);
		http.post(Constants.getYzmUrl, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.e("test", "----bp_phonenumfragment -----yzm---" + t);
				super.onSuccess(t);
				// A Set-Cookie header in the response is handed to the application object through
				// setCookie.
				Header set_Cookie = http.getHttpResponse()
						.getFirstHeader("Set-Cookie");
				if (set_Cookie != null) {
					MyApplication.getInstance().setCookie(set_Cookie.getValue());
				}

				try {
					JSONObject js = new JSONObject(t);
					// get().toString() compares the status as text, whether the JSON holds a
					// number or a string; a missing status key throws JSONException and ends in
					// the catch block.
					String fail_error_status = js.get("status").toString();
					// Each listed failure status shows its message and resets the timer, so a new
					// code can be requested at once. Status 1 leaves the countdown running, and
					// any unlisted status shows nothing.
					if (fail_error_status.equals("0")) {
						getToast("服务器错误请稍后再试", Gravity.TOP, 0, 0);
						resetTimer();
					} else if (fail_error_status.equals("10011")) {
						getToast("手机号已被注册", Gravity.TOP, 0, 0);
						resetTimer();
					} else if (fail_error_status.equals("10012")) {
						getToast("验证码错误，请重新填写", Gravity.TOP, 0, 0);
						resetTimer();
					} else if (fail_error_status.equals("10013")) {
						getToast("该手机号码未与用户绑定，请重新输入", Gravity.TOP, 0, 0);
						resetTimer();
					} else if (fail_error_status.equals("10030")) {
						getToast("该会员已被禁用，请联系客服咨询解决", Gravity.TOP, 0, 0);
						resetTimer();
					} else if (fail_error_status.equals("1")) {
						getToast(getString(R.string.yzm_is_send), Gravity.TOP, 0, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					getToast("服务器错误请稍后再试", Gravity.TOP, 0, 0);
					resetTimer();
				}
			}

			// A network failure is only logged; the countdown keeps running until it ends by
			// itself.
			@Override
			public void onFailure(Throwable t, String strMsg) {
				Log.e("test", "----bp_phonenumfragment -----yzm----error---"
						+ strMsg);
				super.onFailure(t, strMsg);
			}
		});
	}

	/**
	 * 验证验证码
	 */
	private void CheckYzm() {
		AjaxParams params = new AjaxParams();
		params.put("mobile", backpwd_phonenum.getText().toString().trim());
		params.put("code", backpwd_yzm.getText().toString().trim());
		// The check goes through a separate MFinalHttp instance, not the shared http client.
		MFinalHttp<String> checkyzm = new MFinalHttp<String>();
		checkyzm.PostNormal(Constants.checkYZMUrl, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.e("test", "----bp_phonenumfragment -----checkyzm---" + t);
				try {
					JSONObject js = new JSONObject(t);
					String yzm_status = js.get("status").toString();
					// On status 1 the trimmed code is stored under the key yzm. The content area
					// is then replaced with the new-password fragment tagged TWO, and the back
					// stack entry lets Back return here.
					if (yzm_status.equals("1")) {
						MyApplication.map.put("yzm", backpwd_yzm.getText().toString().trim());
						BP_NewPwdFragment bp_newPwd = BP_NewPwdFragment.Instance(1);
						FragmentManager fm = getFragmentManager();
						FragmentTransaction tx = fm.beginTransaction();
						tx.replace(R.id.backpwd_content, bp_newPwd, "TWO");
						tx.addToBackStack(null);
						tx.commit();
					} else if (getActivity() != null) {
						Toast toast = Toast.makeText(getActivity(),
								getActivity().getString(R.string.yzm_is_error), 1000);
						toast.setGravity(Gravity.TOP, 0, 150);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					getToast("服务器错误请稍后再试", Gravity.TOP, 0, 0);
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				Log.e("test", "----bp_phonenumfragment -----checkyzm-fail--" + strMsg);
				super.onFailure(t, strMsg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 发送短信
			case R.id.bp_yzm_send:
				// Only a result of -1 blocks the request here.
				if (MatcherVerifi.isMobileNO(backpwd_phonenum.getText().toString()
						.trim()) == -1) {
					Toast toast = Toast.makeText(getActivity(), "请输入正确的手机号",
							1000);
					toast.setGravity(Gravity.TOP, 0, 150);
					toast.show();
				} else {
					getYzm();
				}
				break;
			// 下一步
			case R.id.bp_next:
				// Both fields are trimmed before the check, so input made only of spaces counts as
				// empty even though the watchers saw a non-zero length.
				if (backpwd_phonenum.getText() == null || backpwd_phonenum.getText().toString().trim().length() <= 0) {
					Toast.makeText(getActivity(), getString(R.string.input_error), Toast.LENGTH_SHORT).show();
				} else if (backpwd_yzm.getText() == null || backpwd_yzm.getText().toString().trim().length() <= 0) {
					Toast.makeText(getActivity(), getString(R.string.input_error), Toast.LENGTH_SHORT).show();
				} else {
					CheckYzm();
				}
				break;
		}
	}

	/**
	 * Calling onFinish right after cancel restores the send button's text, enabled state and
	 * background at once, instead of waiting out the countdown.
	 */
	private void resetTimer() {
		if (time != null) {
			time.cancel();
			time.onFinish();
		}
	}

	/**
	 * 自定义Toast提示
	 * @param toastcontent 提示内容
	 * @param gravity 提示方向
	 * @param x_offset X轴偏移量
	 * @param y_offset Y轴偏移量
	 */
	private void getToast(String toastcontent,int gravity,int x_offset,int y_offset){
		// Network callbacks can arrive after the fragment has detached, so the toast is skipped
		// when there is no activity.
		if(getActivity() != null){
			Toast toast = Toast.makeText(getActivity(), toastcontent, 1000);
			toast.setGravity(gravity, x_offset, y_offset);
			toast.show();
		}
	}

	/**
	 * 短信验证码倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			bp_yzm_send.setEnabled(true);
			bp_yzm_send.setText("获取验证码");
			bp_yzm_send
					.setBackgroundResource(R.drawable.circle_rectangle_button_yzm_unsend);
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			// Integer division gives whole seconds: 45300 ms remaining shows "45s后重新发送". The
			// button is locked again on every tick.
			bp_yzm_send.setText(millisUntilFinished / 1000 + "s后重新发送");
			bp_yzm_send.setBackgroundColor(getResources().getColor(
					R.color.btn_unclick_color));
			bp_yzm_send.setEnabled(false);
			// With under 1000 ms left the quotient is 0, so the countdown ends on that tick and
			// onFinish restores the button.
			if (millisUntilFinished / 1000 <= 0) {
				time.cancel();
				onFinish();
			}
		}
	}

}

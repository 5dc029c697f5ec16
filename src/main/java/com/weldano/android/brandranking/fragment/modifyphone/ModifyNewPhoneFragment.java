/*
 * Runs the second step of changing the account phone number: the user enters a new number,
 * requests an SMS code for it and then submits that code. A send request starts a 60-second
 * countdown that locks the send button and the number field. Submitting (button or the keyboard's
 * Done key) first asks the server to check the code, and only a status of "1" leads to the final
 * request, which pairs the new phone and code with the old ones read from MyApplication.map. On
 * success the activity gets a result and a dialog finishes it. The shared TimeCount field is
 * created lazily, reused by later sends and cancelled in onDestroyView.
 */
package com.weldano.android.brandranking.fragment.modifyphone;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Fragment;
import android.content.Intent;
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
import android.view.View.OnClickListener;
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
import com.weldano.android.brandranking.view.niftydialog.view.Effectstype;
import com.weldano.android.brandranking.view.niftydialog.view.NiftyDialogBuilder;
import com.weldano.libs.verifi.MatcherVerifi;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNewPhoneFragment extends Fragment implements OnClickListener {

	private EditText modify_newphonenum, modify_new_yzm;
	private Button modify_yzm_send, modyfy_submit;
	private Effectstype effect;
	/**
	 * Countdown reused across sends; null until the first send, and reset to null when the view is
	 * destroyed.
	 */
	private TimeCount time;

	/**
	 * The index goes only into the arguments bundle; nothing in this class reads it back.
	 */
	public static ModifyNewPhoneFragment Instance(int index) {
		ModifyNewPhoneFragment fragment = new ModifyNewPhoneFragment();
		Bundle b = new Bundle();
		b.putInt("index", index);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_modifynewphone,
				container, false);
		modify_newphonenum = (EditText) rootView
				.findViewById(R.id.modify_newphonenum);
		modify_new_yzm = (EditText) rootView.findViewById(R.id.modify_new_yzm);
		// The watchers also touch the two buttons looked up below, but they run only on later text
		// changes, after both fields are assigned.
		modify_newphonenum.addTextChangedListener(newphoneWatcher);
		modify_new_yzm.addTextChangedListener(newyzmWatcher);
		// Done on the code field gives the same check-then-submit path as the submit button, but
		// empty fields or a bad number are ignored without a message. Returning false lets the
		// keyboard carry on with its default Done handling.
		modify_new_yzm
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if (!TextUtils.isEmpty(modify_new_yzm.getText()
									.toString().trim())
									&& !TextUtils.isEmpty(modify_newphonenum
											.getText().toString().trim())) {
								// isMobileNO returns an int, and only 1 is treated as a valid
								// number here and in onClick.
								if (MatcherVerifi.isMobileNO(modify_newphonenum
										.getText().toString()) == 1) {
									CheckYzm(v);
								}
							}
						}
						return false;
					}
				});
		modify_yzm_send = (Button) rootView.findViewById(R.id.modify_yzm_send);
		modify_yzm_send.setOnClickListener(this);

		modyfy_submit = (Button) rootView.findViewById(R.id.modyfy_submit);
		modyfy_submit.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_yzm_send:
			Log.e("test",
					MatcherVerifi.isMobileNO(modify_newphonenum.getText()
							.toString()) + "---手机号--");

			// Only a number that passes the format check reaches the send request; anything else
			// shows a format-error toast near the top of the screen.
			if (MatcherVerifi.isMobileNO(modify_newphonenum.getText()
					.toString()) == 1) {
				Log.e("test", "获取验证码");

				getYzmDate();
			} else {
				Toast toast = Toast.makeText(getActivity(), "手机号码格式错误，请重新输入",
						1000);
				toast.setGravity(Gravity.TOP, 0, 150);
				toast.show();
			}

			break;
		// The submit button checks only the number format here; the code itself is checked by the
		// server in CheckYzm.
		case R.id.modyfy_submit:
			if (MatcherVerifi.isMobileNO(modify_newphonenum.getText()
					.toString()) == 1) {
				CheckYzm(v);
			} else {
				Toast toast = Toast.makeText(getActivity(), "手机号码格式错误，请重新输入",
						1000);
				toast.setGravity(Gravity.TOP, 0, 150);
				toast.show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroyView() {
		// Cancelling here stops onTick and onFinish from updating views that no longer belong to
		// this fragment.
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

	/*** 获取短信验证码 */
	private void getYzmDate() {

		// A new number equal to the stored old one is rejected before any request, and no
		// countdown starts.
		if (MyApplication.map.get("oldphone").equals(
				modify_newphonenum.getText().toString().trim())) {
			getToast("新手机号不能和原手机号相同", Gravity.TOP, 0, 150);

		} else {
			// The countdown starts before the request is sent, so the button locks at once and a
			// second tap can't send twice.
			if (time == null)
				time = new TimeCount(60000, 1000);
			time.start();
			// Callbacks use this captured instance, so they still reach the timer of this send
			// even after onDestroyView clears the field.
			final TimeCount timer = time;
			AjaxParams params = new AjaxParams();
			params.put("mobile", modify_newphonenum.getText().toString().trim());
			params.put("type", "1");
			MyApplication.getInstance();
			MyApplication.setLog(modify_newphonenum.getText().toString().trim()
					+ "----------得到新的手机号的验证码");

			MFinalHttp<String> finalHttp = new MFinalHttp<String>();
			finalHttp.PostNormal(Constants.getYzmUrl, params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							MyApplication.getInstance();
							MyApplication.setLog(t + "----------得到新的手机号的验证码成功");
							try {
								JSONObject jsobj = new JSONObject(t);
								String status = jsobj.get("status").toString();

								// Only the listed status strings are handled; any other value
								// shows nothing and leaves the countdown running.
								switch (status) {
								case "0":
									// 发送失败
									getToast("发送失败", Gravity.TOP, 0, 150);
									// onFinish is called by hand to unlock the button and number
									// field right away, since cancel() alone does not call it.
									timer.onFinish();
									timer.cancel();
									break;
								case "1":
									// 发送成功
									getToast("发送成功", Gravity.TOP, 0, 150);
									break;
								case "10011":
									// 手机被绑定
									getToast("该手机号码已被用户绑定，请重新输入", Gravity.TOP,
											0, 150);
									timer.onFinish();
									timer.cancel();
									break;
								case "10012":
									// 验证码验证失败
									getToast("验证码验证失败", Gravity.TOP, 0, 150);
									timer.onFinish();
									timer.cancel();
									break;
								case "10013":
									// 手机号不存在
									getToast("手机号不存在", Gravity.TOP, 0, 150);
									timer.onFinish();
									timer.cancel();
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							super.onSuccess(t);
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							MyApplication.getInstance();
							MyApplication.setLog(t + "----------得到新的手机号的验证码失败");
							getToast("服务器错误请稍后再试", Gravity.TOP, 0, 150);
							// A network failure unlocks the button straight away so the user can
							// retry without waiting out the 60 seconds.
							timer.onFinish();
							timer.cancel();
							super.onFailure(t, strMsg);
						}
					});
		}
	}

	/*** 请求服务器 校验验证码是否正确 ********/
	private void CheckYzm(final View v) {
		// Sends the trimmed number and code; status "1" chains straight into submitDate, "0" shows
		// an error, and any other status does nothing.
		AjaxParams params = new AjaxParams();
		params.put("mobile", modify_newphonenum.getText().toString().trim());
		params.put("code", modify_new_yzm.getText().toString().trim());
		MFinalHttp<String> finalHttp = new MFinalHttp<String>();
		finalHttp.PostNormal(Constants.checkYZMUrl, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.e("test", "----修改手机号，获取验证码 -----成功---" + t);
						try {
							JSONObject jsobj = new JSONObject(t);
							String status = jsobj.get("status").toString();
							switch (status) {
							case "0":
								// 验证失败
								getToast("短信验证码错误", Gravity.TOP, 0, 150);
								break;
							case "1":
								// 验证成功
								submitDate(v);
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						getToast("服务器错误请稍后再试", Gravity.TOP, 0, 150);
						super.onFailure(t, strMsg);
					}

				});

	}

	/*** 提交修改后数据 ********/
	private void submitDate(final View v) {

		AjaxParams params = new AjaxParams();

		// The old phone and old code come from the application-wide map, so the earlier step has
		// to have stored both keys before this runs.
		params.put("oldphone", MyApplication.map.get("oldphone"));
		params.put("oldcode", MyApplication.map.get("oldcode"));
		params.put("newphone", modify_newphonenum.getText().toString().trim());
		params.put("newcode", modify_new_yzm.getText().toString().trim());
		MyApplication.getInstance();
		MyApplication.setLog("--------修改新手机号-------"
				+ MyApplication.map.get("oldphone") + "~"
				+ modify_newphonenum.getText().toString().trim());
		MFinalHttp<String> finalHttp = new MFinalHttp<String>();
		finalHttp.PostNormal(Constants.modifyphoneUrl, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						MyApplication.getInstance();
						MyApplication.setLog("--------修改新手机号-------" + t);
						try {
							JSONObject jsobj = new JSONObject(t);
							String status = jsobj.get("status").toString();
							switch (status) {
							case "0":
								// 修改失败
								getToast("服务器错误请稍后再试", Gravity.TOP, 0, 150);
								break;
							case "1":
								// 修改成功
								if (getActivity() == null)
									break;
								// Result code 9900 with the new number under "phone" is what the
								// caller receives once the dialog's button finishes the activity.
								getActivity().setResult(
										9900,
										new Intent().putExtra("phone",
												modify_newphonenum.getText()
														.toString().trim()));
								dialogShow(v);
								break;
							case "10011":
								// 手机被绑定
								getToast("该手机号码已被用户绑定，请重新输入", Gravity.TOP,
										0, 150);
								break;
							case "10012":
								// 验证码验证失败
								getToast("验证码验证失败", Gravity.TOP, 0, 150);
								break;
							case "10013":
								// 手机号不存在
								getToast("手机号不存在", Gravity.TOP, 0, 150);
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (getActivity() != null) {
							Toast toast = Toast.makeText(getActivity(), "服务器错误请稍后再试",
									1000);
							toast.setGravity(Gravity.TOP, 0, 150);
							toast.show();
						}
						super.onFailure(t, strMsg);
					}
				});

	}

	/**
	 * Shows the success dialog with a slide-from-top effect; its only button closes the dialog and
	 * finishes the host activity.
	 */
	public void dialogShow(final View v) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(getActivity());
		effect = Effectstype.Slidetop;
		dialogBuilder.withMessage("手机号修改成功").withEffect(effect)
				.withButton1Text("确认")
				.withButton1Color(getResources().getColor(R.color.modifyphone_suc_btn_color))
				.setButton1Click(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						getActivity().finish();
					}
				}).show();

	}

	/**
	 * Enables the send button whenever the number field has any text; the number's format is
	 * checked only when the button is clicked.
	 */
	TextWatcher newphoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				modify_yzm_send
						.setBackgroundResource(R.drawable.circle_rectangle_button_yzm_unsend);
				modify_yzm_send.setEnabled(true);

			} else {
				modify_yzm_send
						.setBackgroundResource(R.drawable.circle_rectangle_button_yzm_sended);
				modify_yzm_send.setEnabled(false);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 手机号和验证码都不为空时才可提交
			if (s.length() == 0
					|| TextUtils.isEmpty(modify_new_yzm.getText().toString()
							.trim())) {
				modyfy_submit
						.setBackgroundResource(R.drawable.circle_rectangle_button_login_unclick);
				modyfy_submit.setEnabled(false);

			} else {
				modyfy_submit
						.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
				modyfy_submit.setEnabled(true);
			}

		}
	};

	/**
	 * Looks only at the code field's length, so a code typed before any number still enables
	 * submit; the number is checked again on click.
	 */
	TextWatcher newyzmWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				modyfy_submit
						.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
				modyfy_submit.setEnabled(true);
			} else {
				modyfy_submit
						.setBackgroundResource(R.drawable.circle_rectangle_button_login_unclick);
				modyfy_submit.setEnabled(false);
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

	// 显示提示信息
	private void getToast(String toastcontent, int gravity, int xoff, int yoff) {
		if (getActivity() != null) {
			Toast toast = Toast.makeText(getActivity(), toastcontent, 3000);
			toast.setGravity(gravity, xoff, yoff);
			toast.show();
		}

	}

	/** * 定时器 ***/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			modify_yzm_send.setEnabled(true);
			modify_yzm_send.setText("获取验证码");
			modify_yzm_send
					.setBackgroundResource(R.drawable.circle_rectangle_button_yzm_unsend);
			modify_newphonenum.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The whole seconds left are shown; for example, 59800 ms left gives 59800 / 1000 =
			// 59, so the label reads "59s后重新发送".
			modify_yzm_send.setText(millisUntilFinished / 1000 + "s后重新发送");
			modify_yzm_send
					.setBackgroundResource(R.drawable.circle_rectangle_button_yzm_sended);
			modify_yzm_send.setEnabled(false);
			modify_newphonenum.setEnabled(false);
			// The countdown is cancelled once the remaining whole seconds reach zero, and onFinish
			// is called directly since cancel() skips it.
			if ((millisUntilFinished / 1000) <= 0) {// s倒计时结束
				time.cancel();
				onFinish();
			}
		}
	}

}

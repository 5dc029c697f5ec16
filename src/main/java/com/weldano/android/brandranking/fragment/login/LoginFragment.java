/*
 * Runs the login screen: a username/password form plus QQ, Weibo and WeChat sign-in, each ending
 * in a POST to the app's server. initView wires the views to one shared click listener and two
 * text watchers that enable the login button only when both fields have text; initData builds the
 * three third-party helpers, whose callbacks pass the returned token to a submit*Params method.
 * Every request's success handler hands the Set-Cookie header to MyApplication, and on status "1"
 * records the user in preferences, sets result code 365 and finishes the activity. Third-party
 * buttons are disabled on click and re-enabled by the TimeCount timer, which onStart starts on
 * every start after the first.
 */
package com.weldano.android.brandranking.fragment.login;

import afinal.FinalHttp;
import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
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

import com.weldano.android.brandranking.ForgetPwdActivity;
import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.RegisterActivity2;
import com.weldano.android.brandranking.bean.AccessTokenBean;
import com.weldano.android.brandranking.fragment.home.BaseFragment;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.global.MLog;
import com.weldano.android.brandranking.thirdtools.ThirdTools;
import com.weldano.android.brandranking.thirdtools.i.OnLoginListener;
import com.weldano.android.brandranking.thirdtools.qq.QQLogin;
import com.weldano.android.brandranking.thirdtools.wb.WBLogin;
import com.weldano.android.brandranking.thirdtools.wx.WXLogin;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;
import com.weldano.libs.storage.SharePreferenceTool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment {
	private String[] arr = null;
	private TextView forget_pwd;
	private TextView tv_wechat;
	private TextView tv_qq;
	private TextView tv_weibo;
	private List<String> list = new ArrayList<String>();
	private EditText login_username;
	private EditText login_userpassword;

	private FinalHttp finalHttp;
	private ThirdTools instance;
	private Toast toast;
	/**
	 * Shared countdown that unlocks the third-party buttons; created lazily by onStart or the
	 * WeChat branch and then reused.
	 */
	private TimeCount time;
	private SharePreferenceTool spt;
	private Context context;
	private Button login_btn;
    private ProgressDialog bar;
	protected WBLogin wbLogin;

	private QQLogin qqLogin;
	private WXLogin wxLogin;

	/**
	 * True until the first onStart, so the timer is not started when the screen first appears,
	 * only when the user comes back to it, for example from a third-party login app.
	 */
	private boolean isfirst = true;
	/**
	 * Clearing the username disables the button at once, while typing enables it only if the
	 * password already has text. Example: username "a" with an empty password leaves the button
	 * disabled until the password watcher sees input.
	 */
	TextWatcher usernameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() <= 0) {
				if (login_btn.isEnabled()) {
					login_btn.setBackgroundResource(R.drawable.circle_rectangle_button_login_unclick);
					login_btn.setEnabled(false);
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() != 0) {
				if (!TextUtils.isEmpty(login_userpassword.getText().toString())) {
					login_btn.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
					login_btn.setEnabled(true);
				}
			}

		}
	};
	/**
	 * Re-evaluates on every password change: enabled with the clicked background when both fields
	 * are non-empty, otherwise disabled with the unclick background, so together with
	 * usernameWatcher the button's look always matches its enabled state.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			if (s.length() > 0 && !TextUtils.isEmpty(login_username.getText().toString())) {
				login_btn.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
				login_btn.setEnabled(true);
			} else {
				login_btn.setBackgroundResource(R.drawable.circle_rectangle_button_login_unclick);
				login_btn.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {// 在修改前执行

		}

		@Override
		public void afterTextChanged(Editable s) {// 在修改后执行

		}
	};

	/**
	 * Left empty; every clickable view here is wired to clickListener rather than to this method.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Single handler for all clickable views. The three third-party branches disable and unfocus
	 * all three provider buttons together so a second provider cannot be started while one is
	 * pending, and only TimeCount.onFinish turns them back on.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.forget_pwd:
					Intent intent = new Intent(context, ForgetPwdActivity.class);
					startActivity(intent);
					break;
				case R.id.login_btn:
					// The username is trimmed but the password is sent as typed. The request is
					// asynchronous, so the progress dialog is shown after it is sent and dismissed
					// by the callback.
					getNetData(login_username.getText().toString().trim(), login_userpassword.getText().toString());
					showProgressDia();
					break;
				case R.id.tv_wechat://微信登录
					showProgressDia();
					tv_qq.setEnabled(false);
					tv_qq.setFocusable(false);
					tv_wechat.setEnabled(false);
					tv_wechat.setFocusable(false);
					tv_weibo.setEnabled(false);
					tv_weibo.setFocusable(false);
					if (!wxLogin.login()) {
						// No WeChat to open, so no answer and no onStart will come: the buttons
						// unlock at once.
						if (time == null) {
							time = new TimeCount(3000, 1000);
						}
						// stop() cancels through the time field, so the timer must exist before it
						// is called; creating it here covers a click that comes before any onStart
						// has made one.
						time.stop();
					}
					break;
				case R.id.tv_qq://QQ 登录
                    MLog.e("","qq登录点击中");
					showProgressDia();
					tv_qq.setEnabled(false);
					tv_qq.setFocusable(false);
					tv_wechat.setEnabled(false);
					tv_wechat.setFocusable(false);
					tv_weibo.setEnabled(false);
					tv_weibo.setFocusable(false);
					// The result arrives through the listener set in initData, which submits it to
					// the server.
					qqLogin.login();
					break;
				case R.id.tv_weibo:// 微博登录
					showProgressDia();
					tv_qq.setEnabled(false);
					tv_qq.setFocusable(false);
					tv_wechat.setEnabled(false);
					tv_wechat.setFocusable(false);
					tv_weibo.setEnabled(false);
					tv_weibo.setFocusable(false);
					// Weibo's SSO result comes back through onActivityResult, which hands it to
					// this helper's SSO handler.
					wbLogin.login();
					break;
				case R.id.left_title_back_img:
					getActivity().finish();
					break;
				case R.id.right_text:
					Intent intent1 = new Intent(context, RegisterActivity2.class);
					startActivity(intent1);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public Object getContentResView() {
		return R.layout.fragment_login;
	}

	@Override
	public void initView() {

		finalHttp = new FinalHttp();
		finalHttp.addHeader("User-Agent", MyApplication.getInstance().getUserAgent());

		login_btn = (Button) rootView.findViewById(R.id.login_btn);
		forget_pwd = (TextView) rootView.findViewById(R.id.forget_pwd);
		tv_wechat = (TextView) rootView.findViewById(R.id.tv_wechat);
		tv_wechat.setOnClickListener(clickListener);

		tv_qq = (TextView) rootView.findViewById(R.id.tv_qq);
		tv_qq.setOnClickListener(clickListener);
		tv_weibo = (TextView) rootView.findViewById(R.id.tv_weibo);
		tv_weibo.setOnClickListener(clickListener);

		forget_pwd = (TextView) rootView.findViewById(R.id.forget_pwd);
		forget_pwd.setOnClickListener(clickListener);

		login_username = (EditText) rootView.findViewById(R.id.login_username);
		login_userpassword = (EditText) rootView.findViewById(R.id.login_userpassword);
		login_username.addTextChangedListener(usernameWatcher);
		login_userpassword.addTextChangedListener(mTextWatcher);
		// On the keyboard's Done action, submits only when both trimmed fields are non-empty;
		// returning false lets the system still run its default handling of the action.
		login_userpassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (TextUtils.isEmpty(login_username.getText().toString().trim())) {
					} else if (TextUtils.isEmpty(login_userpassword.getText().toString().trim())) {
					} else {
						getNetData(login_username.getText().toString().trim(),login_userpassword.getText().toString());
						showProgressDia();
					}
				}
				return false;
			}
		});

		login_btn.setOnClickListener(clickListener);
		forget_pwd.setOnClickListener(clickListener);

		// context is used by clickListener and the response callbacks; setting it here, after the
		// listeners are attached, is enough as long as no click is handled before initView
		// returns.
		context = this.getActivity();
		spt = new SharePreferenceTool(context);

		initTopBar();
	}

	@Override
	public void initData() {
		instance = ThirdTools.getInstance();
		qqLogin = new QQLogin(this.getActivity());
		qqLogin.setOnLoginListener(new OnLoginListener() {
			@Override
			public void loginListener(Object object) {
				showProgressDia();
				AccessTokenBean tokenBean = (AccessTokenBean) object;
				// When the token says a new login is needed, nothing is sent and the progress
				// dialog shown above stays up until something else dismisses it.
				if (!tokenBean.isNeedReLogin()) {
					submitQQParams("QQ", tokenBean.getAccessToken(), tokenBean.getOpenId(), tokenBean.getHeadImage(), tokenBean.getUserName());

				}
			}
		});
		wbLogin = new WBLogin(getActivity());
		wbLogin.setOnLoginListener(new OnLoginListener() {
			@Override
			public void loginListener(Object object) {
				showProgressDia();
				AccessTokenBean tokenBean = (AccessTokenBean) object;
				if (!tokenBean.isNeedReLogin()) {
					submitweiboParams("sina", tokenBean.getAccessToken(), tokenBean.getOpenId(), tokenBean.getHeadImage(), tokenBean.getUserName());

				}
			}
		});

		// WeChat's helper comes from a shared getInstance rather than being built per fragment
		// like the QQ and Weibo helpers.
		wxLogin = WXLogin.getInstance(getActivity());
		wxLogin.setOnLoginListener(new OnLoginListener() {
			@Override
			public void loginListener(Object object) {
				showProgressDia();
				AccessTokenBean tokenBean = (AccessTokenBean) object;
				if (!tokenBean.isNeedReLogin()) {
					submitwechatParams("wechat", tokenBean.getAccessToken(), tokenBean.getOpenId(), tokenBean.getHeadImage(), tokenBean.getUserName());

				}
			}
		});
	}

	@Override
	public void getNetData() {
	}

	/**
	 * 初始化头部TopBar
	 */
	private void initTopBar() {
		((TextView) rootView.findViewById(R.id.title_middle)).setText(getResources().getString(R.string.login));

		((ImageView) rootView.findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);

		((TextView) rootView.findViewById(R.id.right_text)).setVisibility(View.VISIBLE);
		((TextView) rootView.findViewById(R.id.right_text)).setText(getResources().getString(R.string.register));

		((ImageView) rootView.findViewById(R.id.left_title_back_img)).setOnClickListener(clickListener);
		((TextView) rootView.findViewById(R.id.right_text)).setOnClickListener(clickListener);
	}

	/**
	 * onActivityResult 获取回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (wbLogin != null) {
			// Only Weibo needs the activity result here; its SSO handler completes authorization
			// from the returned intent.
			wbLogin.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 同步QQ第三方登录
	 */
	private void submitQQParams(final String from, final String accessToken, final String openId, final String uicon,
								final String nickname) {
		// 创建请求参数
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("from", from);
		ajaxParams.put("accessToken", accessToken);
		ajaxParams.put("openId", openId);
		ajaxParams.put("nickname", nickname);
		ajaxParams.put("uicon", uicon);
		// A new FinalHttp per request, kept final so onSuccess can read the response headers from
		// it; unlike getNetData, no User-Agent or Cookie header is added.
		final FinalHttp http = new FinalHttp();
		// 发送请求
		http.post(Constants.thirdlogin, ajaxParams, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// Any Set-Cookie value is handed to MyApplication, whose stored cookie getNetData
				// attaches to later password logins.
				Header cookieHeader = http.getHttpResponse().getFirstHeader("Set-Cookie");
				if (cookieHeader != null) {
					MyApplication.getInstance().setCookie(cookieHeader.getValue());
				}

				try {
					// If the fragment is detached the handler returns here, inside the try, so
					// dismissProgressDia below is skipped.
					if (getActivity() == null) {
						return;
					}
					JSONObject object = new JSONObject(response);
					// get throws JSONException for a missing key, which the catch prints before
					// the dialog is dismissed. Status "0" and any other value do nothing, leaving
					// the user on this screen.
					switch (object.get("status").toString()) {
						case "0":
							break;
						case "1":
							Toast.makeText(getActivity(), "第三方登录成功", 2000).show();
							MyApplication.map.put("login", "1");
							SharePreferenceTool sp = new SharePreferenceTool(
									context);
							sp.setValue("uid", object.get("id").toString());
							sp.setValue("from", "QQ");
							sp.setValue("utype", object.get("utype").toString());
							// keepQQLogin clears LOGIN_INFO and rewrites it, so the "from" put
							// just below lands on the freshly written set.
							keepQQLogin(accessToken, openId, nickname,uicon);
							// 365 is the result code the calling activity receives on every
							// successful login path in this class.
							getActivity().setResult(365);
							SharedPreferences splogin = context.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = splogin.edit();
							edit.putString("from", "QQ");
							edit.commit();
                            SharedPreferenceUtil util = new SharedPreferenceUtil(context);
                            util.clearSecondCategoryIds();
							getActivity().finish();
							break;
						default:
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after a handled status or a parse error; a failed request goes through
				// onFailure instead.
				dismissProgressDia();

			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				Toast toast = Toast.makeText(context, "服务器错误请稍后再试", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 150);
				toast.show();

				dismissProgressDia();

			}
		});

	}


	/**
	 * 同步微博第三方登录
	 */
	private void submitweiboParams(final String from, final String accessToken, final String openId, final String uicon,
								   final String nickname) {
		// 创建请求参数
		AjaxParams ajaxParams = new AjaxParams();
		// The value is fixed as "sina" rather than taken from the from parameter; its only caller
		// passes "sina" anyway.
		ajaxParams.put("from", "sina");
		ajaxParams.put("accessToken", accessToken);

		ajaxParams.put("nickname", nickname);
		ajaxParams.put("uicon", uicon);
		final FinalHttp http = new FinalHttp();
		// 发送请求
		http.post(Constants.thirdlogin, ajaxParams, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Header cookieHeader = http.getHttpResponse().getFirstHeader("Set-Cookie");
				if (cookieHeader != null) {
					MyApplication.getInstance().setCookie(cookieHeader.getValue());
				}

				try {
					if (getActivity() == null) {
						return;
					}
					JSONObject object = new JSONObject(response);
					switch (object.get("status").toString()) {
						case "1":
							MyApplication.map.put("login", "1");
							SharedPreferenceUtil util = new SharedPreferenceUtil(getActivity().getApplicationContext());
							util.clearSecondCategoryIds();// 清除之前在缓存中存储的关注集合
							Toast.makeText(getActivity(), "第三方登录成功", 2000).show();
							MyApplication.map.put("login", "1");
							SharePreferenceTool sp = new SharePreferenceTool(
									context);

							sp.setValue("from", "sina");
							sp.setValue("uid", object.get("id").toString());
							sp.setValue("utype", object.get("utype").toString());
							// Saves the token fields under LOGIN_INFO after clearing it; the edit
							// below then puts "from" again.
							keepWBLogin(accessToken, openId, nickname,uicon);
							getActivity().setResult(365);
							SharedPreferences splogin = context.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = splogin.edit();
							edit.putString("from", "sina");
							edit.commit();
                            SharedPreferenceUtil util1 = new SharedPreferenceUtil(context);
                            util1.clearSecondCategoryIds();
							getActivity().finish();
							break;

						default:
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissProgressDia();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dismissProgressDia();
				Toast toast = Toast.makeText(context, "服务器错误请稍后再试", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 150);
				toast.show();
			}
		});
	}
	/**
	 * 同步微信第三方登录
	 */
	private void submitwechatParams(final String from, final String accessToken, final String openId, final String uicon,
									final String nickname) {
		// 创建请求参数
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("from", from);
		ajaxParams.put("openId", openId);
		ajaxParams.put("nickname", nickname);
		ajaxParams.put("uicon", uicon);
		final FinalHttp http = new FinalHttp();
		// 发送请求
		http.post(Constants.thirdlogin, ajaxParams, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Header cookieHeader = http.getHttpResponse().getFirstHeader("Set-Cookie");
				if (cookieHeader != null) {
					MyApplication.getInstance().setCookie(cookieHeader.getValue());
				}

				try {
					if (getActivity() == null) {
						return;
					}
					JSONObject object = new JSONObject(response);
					// Only status "1" is handled; any other status closes the dialog without a
					// message.
					switch (object.get("status").toString()) {
						case "1":
							MyApplication.map.put("login", "1");
							SharedPreferenceUtil util = new SharedPreferenceUtil(getActivity().getApplicationContext());
							util.clearSecondCategoryIds();// 清除之前在缓存中存储的关注集合
							Toast.makeText(getActivity(), "第三方登录成功", 2000).show();
							MyApplication.map.put("login", "1");
							SharePreferenceTool sp = new SharePreferenceTool(
									context);
							sp.setValue("uid", object.get("id").toString());
							sp.setValue("from", "wechat");
							sp.setValue("utype", object.get("utype").toString());
							keepWXLogin(accessToken, openId, nickname,uicon);
							getActivity().setResult(365);
							SharedPreferences splogin = context.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = splogin.edit();
							edit.putString("from", "wechat");
							edit.commit();
                            SharedPreferenceUtil util1 = new SharedPreferenceUtil(context);
                            util1.clearSecondCategoryIds();
							getActivity().finish();
							break;
						default:
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissProgressDia();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dismissProgressDia();
				Toast toast = Toast.makeText(context, "服务器错误请稍后再试", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 150);
				toast.show();
			}
		});
	}

	/**
	 * 同步服务器中用户的信息
	 *
	 * @param username
	 * @param password
	 */

	private void getNetData(final String username, final String password) {

		// Built per call so the headers added here apply only to this request; final so onSuccess
		// can read its response.
		final FinalHttp http = new FinalHttp();
		http.addHeader("User-Agent", MyApplication.getInstance().getUserAgent());
		String cookie = MyApplication.getInstance().getCookie();
		// A null or empty stored cookie means no Cookie header is sent.
		if (cookie != null && !cookie.equals("")) {
			http.addHeader("Cookie", cookie);
		}
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("username", username);
		ajaxParams.put("password", password);
		http.post(Constants.loginUrl, ajaxParams, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Header cookieHeader = http.getHttpResponse().getFirstHeader("Set-Cookie");
						if (cookieHeader != null) {
							MyApplication.getInstance().setCookie(cookieHeader.getValue());
						}

						try {
							if (getActivity() == null) {
								return;
							}
							JSONObject object = new JSONObject(response);

							// Status "0" means rejected credentials and only shows a toast; "1"
							// logs in; anything else does nothing.
							switch (object.get("status").toString()) {
								case "0":
									Toast.makeText(getActivity(), "用户名或密码错误", 2000).show();
									break;
								case "1":
									MyApplication.map.put("login", "1");
									SharedPreferenceUtil util = new SharedPreferenceUtil(getActivity().getApplicationContext());
									util.clearSecondCategoryIds();// 清除之前在缓存中存储的关注集合
									Toast.makeText(getActivity(), "登录成功", 2000).show();
									MyApplication.map.put("login", "1");
									SharePreferenceTool sp = new SharePreferenceTool(context);
									// The password path is tagged "fengluo" in this store but
									// "DEFAULT" in LOGIN_INFO, so code reading each store must
									// compare against that store's own value.
									sp.setValue("from", "fengluo");
									sp.setValue("uid", object.get("id").toString());
									sp.setValue("utype", object.get("utype").toString());
									// Unlike the third-party paths, LOGIN_INFO is not cleared
									// first, so keys from an earlier third-party login such as
									// accessToken stay beside the new userName and passWord.
									SharedPreferences splogin = context.getSharedPreferences("LOGIN_INFO",Context.MODE_PRIVATE);
									SharedPreferences.Editor edit = splogin.edit();
									edit.putString("from", "DEFAULT");
									edit.putString("userName",username);
									edit.putString("passWord",password);
									edit.commit();
									getActivity().setResult(365);
                                    SharedPreferenceUtil util1 = new SharedPreferenceUtil(context);
                                    util1.clearSecondCategoryIds();
									getActivity().finish();

									break;
								default:
									break;
							}


						} catch (JSONException e) {
							e.printStackTrace();
						}
						dismissProgressDia();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						dismissProgressDia();
						Toast toast = Toast.makeText(context, "服务器错误请稍后再试", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 150);
						toast.show();
					}
				}

		);

	}

	/*
	 * 保存本次登录信息
	 */
	private void writeLogInInfoToShare(String from, String accessToken, String openId, String nickname,String uicon, String login_username,
									   String login_pwd) {
		SharedPreferences sp = getActivity().getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
		// Clearing first means keys from the previous login do not survive. Example: userName and
		// passWord written by getNetData are gone once a QQ login is saved.
		sp.edit().clear().commit();
		SharedPreferences.Editor edit = sp.edit();

		edit.putString("from", from);

		// The three provider cases store the same four fields; only the default case, which none
		// of the keep* wrappers reach, stores a username and password.
		switch (from) {
			case "QQ":
				edit.putString("accessToken", accessToken);
				edit.putString("openId", openId);
				edit.putString("nickname", nickname);
				edit.putString("uicon",uicon);

				break;
			case "wechat":
				edit.putString("accessToken", accessToken);
				edit.putString("openId", openId);
				edit.putString("nickname", nickname);
				edit.putString("uicon",uicon);

				break;
			case "sina":
				edit.putString("accessToken", accessToken);
				edit.putString("openId", openId);
				edit.putString("nickname", nickname);
				edit.putString("uicon",uicon);

				break;
			default:
				edit.putString("login_username", login_username);
				edit.putString("login_pwd", login_pwd);
				break;
		}
		edit.commit();
	}

	/*
	 * qq登录用到的保存的登录信息
	 */
	private void keepQQLogin(String accessToken, String openId, String nickname,String uicon) {
		// Passes null for the username and password, which the QQ case never reads.
		writeLogInInfoToShare("QQ", accessToken, openId, nickname,uicon, null, null);
	}

	/*
	 * 微信登录用到的保存的登录信息
	 */
	private void keepWXLogin(String accessToken, String openId, String nickname,String uicon) {
		writeLogInInfoToShare("wechat", accessToken, openId, nickname,uicon, null, null);
	}

	/*
	 * 微博登录用到的保存的登录信息
	 */
	private void keepWBLogin(String accessToken, String openId, String nickname,String uicon) {
		writeLogInInfoToShare("sina", accessToken, openId, nickname,uicon, null, null);
	}

	/**
	 * 登录失败的Toast
	 */
	private void ShowLoginFailToast() {
		// Inflates a custom view for a long toast at screen center; kept in the toast field so
		// onDestroy can cancel it.
		View view = getActivity().getLayoutInflater().inflate(R.layout.loginfall_dialog, null);
		toast = new Toast(getActivity().getApplicationContext());
		// 设置toast在屏幕中间显示
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}

	@Override
	public void onDestroy() {
		// Cancels a pending custom toast so it does not stay on screen after the fragment is
		// destroyed.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		super.onDestroy();
	}


	/**
	 * 定时器类
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Every use here is TimeCount(3000, 1000): three seconds in steps of one second.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			dismissProgressDia();
			tv_qq.setEnabled(true);
			tv_qq.setFocusable(true);
			tv_wechat.setEnabled(true);
			tv_wechat.setFocusable(true);
			tv_weibo.setEnabled(true);
			tv_weibo.setFocusable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// Integer division turns anything under a second into 0, for example 999 / 1000 = 0,
			// so a tick with less than a second left ends the countdown early through stop(); 2500
			// / 1000 = 2 keeps it running.
			if (millisUntilFinished / 1000 <= 0) {
				stop();
			}
		}

		public void stop() {// 停止计时是回调onFinish()函数
			// Cancels through the outer time field, which is this same timer once it has been
			// created, then calls onFinish directly because cancel alone does not fire it.
			time.cancel();
			onFinish();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// The first start is the screen appearing. Each later start, such as returning from
		// another activity, runs the timer so the buttons unlock about three seconds later.
		if (isfirst) {
			isfirst = false;
		} else {
			if (time == null) {
				time = new TimeCount(3000, 1000);
			}
			time.start();
		}
	}

}

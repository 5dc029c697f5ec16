/*
 * Drives WeChat sign-in. login() asks the WeChat app for authorization, setBaseResp() receives its
 * answer, and getAccessToken() trades the code for tokens. initOpenidAndToken(JSONObject) stores
 * and persists those tokens and then calls getUserInfo(), which saves name and avatar and reports
 * success. check() instead validates the saved token and, if the server rejects it, tries
 * refreshToken() before the same chain. Every step shares masterData and the private "WX_INFO"
 * preferences, which the constructor reads back so a saved session survives restarts; results go
 * out only through sendListener, so setOnLoginListener must be called before any response arrives.
 */
package com.weldano.android.brandranking.thirdtools.wx;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weldano.android.brandranking.bean.AccessTokenBean;
import com.weldano.android.brandranking.thirdtools.MLog;
import com.weldano.android.brandranking.thirdtools.RunAsyncTask;
import com.weldano.android.brandranking.thirdtools.i.GetNetWorkData;
import com.weldano.android.brandranking.thirdtools.i.OnLoginListener;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXLogin {

	private static final String TAG = "WXLogin";
	private IWXAPI api;
	private MasterData masterData;// 数据中心
	private OnLoginListener listener;
	private BaseResp resp;
	/**
	 * The host can be overridden through the brandranking.wx.url system property; each request
	 * appends its own endpoint after "/sns/", for example "oauth2/access_token".
	 */
	private String WXApiUrl = System.getProperty("brandranking.wx.url", "https://api.weixin.qq.com") + "/sns/";
	private Context mContext;

	private static WXLogin login;

	/**
	 * Lazily creates one shared instance with double-checked locking; only the context from the
	 * first call is kept, and later context arguments are ignored.
	 */
	public static WXLogin getInstance(Context context) {
		if (login == null)
			synchronized (WXLogin.class) {
				if (login == null) {
					login = new WXLogin(context);
				}
			}
		return login;
	}

	private WXLogin(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		masterData = new MasterData();
		// Restoring the saved tokens and name here lets a later check() validate a session from a
		// previous run without a fresh login.
		initOpenidAndToken();
		readUserName();
	}

	public IWXAPI getIWXAPI() {
		return api;
	}

	/**
	 * 拉起微信登陆页
	 *
	 * @return false when WeChat could not be asked (not installed), so no answer will come back
	 */
	public boolean login() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// WeChat returns this state in its response, and setBaseResp copies it into
		// masterData.state.
		req.state = "brandranking_release";
		boolean result = api.sendReq(req);
		MLog.d(TAG, "sendReq-----------" + result);
		return result;
	}

	/**
	 * 检测登 陆状态
	 */
	public void check() {
		checkTokenIsValid();
	}

	/**
	 * 设置授权回调结果
	 * 
	 * @param baseResp
	 */
	public void setBaseResp(BaseResp baseResp) {
		this.resp = baseResp;
		// WeChat also answers shares here; only an auth response carries a sign-in.
		if (!(baseResp instanceof SendAuth.Resp)) {
			return;
		}
		SendAuth.Resp resp = (SendAuth.Resp) baseResp;
		// Any non-OK code, such as the user cancelling or denying the request in WeChat, reports
		// needReLogin=true with whatever token data masterData already holds.
		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			sendListener(true);
			return;
		}
		// The one-time code is kept only for the exchange that getAccessToken builds from
		// masterData.code straight after.
		masterData.code = resp.code;
		masterData.state = resp.state;
		getAccessToken();
	}

	/**
	 * 获取token
	 */
	public void getAccessToken() {
		MLog.e("aaaa", "获取token中.........");
		// This is the code-for-token exchange; a SUCCESS body goes to
		// initOpenidAndToken(JSONObject), which saves the tokens and starts the profile fetch.
		new RunAsyncTask(WXApiUrl + "oauth2/access_token?appid=YOUR_WX_APP_ID"
				+ "&secret=YOUR_WX_APP_SECRET&code="
				+ masterData.code + "&grant_type=authorization_code",
				new GetNetWorkData() {

					@Override
					public void doComplete(int type, String result) {
						super.doComplete(type, result);
						// Only SUCCESS counts as success; other types and unparsable bodies end
						// here without calling the listener.
						if (type == GetNetWorkData.SUCCESS) {
							try {
								JSONObject object = new JSONObject(result);
								initOpenidAndToken(object);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				});
	}

	/**
	 * 刷新token
	 */
	public void refreshToken() {
		// Exchanges masterData.refresh_token for a new token set. Every failure path here reports
		// needReLogin=true, and success continues through initOpenidAndToken and getUserInfo to
		// the final report.
		new RunAsyncTask(WXApiUrl + "oauth2/refresh_token?appid=YOUR_WX_APP_ID"
				+ "&grant_type=refresh_token&refresh_token="
				+ masterData.refresh_token, new GetNetWorkData() {

			@Override
			public void doComplete(int type, String result) {
				super.doComplete(type, result);
				if (type == GetNetWorkData.SUCCESS) {
					try {
						// This is a plain substring test: any body that mentions errcode counts as
						// a refused refresh and is not parsed.
						if (result.contains("errcode")) {
							sendListener(true);
						} else {
							JSONObject object = new JSONObject(result);
							initOpenidAndToken(object);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendListener(true);
					}
				} else {
					sendListener(true);
				}

			}
		});
	}

	/**
	 * 检测token是否过期
	 */
	public void checkTokenIsValid() {
		// Asks the server whether the access_token and openid pair is still valid; if nothing was
		// restored at start, both are null and are concatenated into the URL as the text null.
		new RunAsyncTask(WXApiUrl + "auth?access_token=" + masterData.access_token
				+ "&openid=" + masterData.openid, new GetNetWorkData() {

			@Override
			public void doComplete(int type, String result) {
				super.doComplete(type, result);
				// A non-SUCCESS transport result ends here with no listener call.
				if (type == GetNetWorkData.SUCCESS) {
					MLog.d("aaaa", "" + result);
					try {
						JSONObject object = new JSONObject(result);
						// get throws when errmsg is missing, which reaches the catch and reports
						// needReLogin=true. Only the exact value ok counts as valid, and any other
						// value is treated as an expired token and triggers refreshToken().
						String errmsg = (String) object.get("errmsg");
						if (errmsg != null && errmsg.equals("ok")) {
							sendListener(false);
						} else {
							// token过期
							MLog.e("", "重新刷新了微信token\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");
							refreshToken();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendListener(true);
					}
				}

			}
		});

	}

	/**
	 * 获得个人信息
	 */
	public void getUserInfo() {
		MLog.e("aaaa", "获取个人信息中\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");
		new RunAsyncTask(WXApiUrl + "userinfo?access_token="
				+ masterData.access_token + "&openid=" + masterData.openid,
				new GetNetWorkData() {

					@Override
					public void doComplete(int type, String result) {
						super.doComplete(type, result);
						MLog.d("aaaa", "" + result);
						if (type == GetNetWorkData.SUCCESS) {
							try {
								// Both fields are required: a missing nickname or headimgurl
								// throws and reports needReLogin=true, even though the tokens were
								// already saved.
								String nickname = (String) new JSONObject(result)
										.get("nickname");
								String headimgurl = (String) new JSONObject(
										result).get("headimgurl");
								masterData.userName = nickname;
								masterData.headImage = headimgurl;

								MLog.e("aaaa",
										"headimgurl-----------------------------------\n"
												+ headimgurl);

								// 保存用户信息
								saveUserName(nickname, headimgurl);

								// This is the success report for both a fresh login and a refresh,
								// and it carries the new token, openid, name and avatar.
								sendListener(false);

							} catch (JSONException e) {
								e.printStackTrace();
								sendListener(true);
							}
						}
					}
				});
	}

	/**
	 * 注销
	 */
	public void logout() {
		// Only local state is dropped; no request is sent to WeChat.
		removeOpenidAndToken();
	}

	/**
	 * 获取token中的相关信息
	 * 
	 * @param jsonObject
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			// All six reads happen before any assignment. One missing key, such as unionid, throws
			// into the empty catch and leaves masterData unchanged, with nothing saved, no profile
			// request and no listener call.
			String access_token = jsonObject.getString("access_token");
			long expires_in = jsonObject.getLong("expires_in");
			String refresh_token = jsonObject.getString("refresh_token");
			String openid = jsonObject.getString("openid");
			String scope = jsonObject.getString("scope");
			String unionid = jsonObject.getString("unionid");

			masterData.access_token = access_token;
			masterData.expires_in = expires_in;
			masterData.refresh_token = refresh_token;
			masterData.openid = openid;
			masterData.scope = scope;
			masterData.unionid = unionid;
			// The save time is what the 29-day check in the no-argument initOpenidAndToken
			// compares against on the next start; expires_in is kept only in memory and is not
			// saved.
			masterData.timeMMillis = System.currentTimeMillis();

			// 保存
			saveOpenidAndToken(access_token, refresh_token, openid, scope,
					unionid, masterData.timeMMillis);
			// 获取用户信息
			getUserInfo();
		} catch (Exception e) {
		}

	}

	/**
	 * 获取持久化openid，token
	 */

	private void initOpenidAndToken() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"WX_INFO", Context.MODE_PRIVATE);
		String access_token = sharedPreferences.getString("access_token", null);
		String refresh_token = sharedPreferences
				.getString("refresh_token", null);
		String openid = sharedPreferences.getString("openid", null);
		String scope = sharedPreferences.getString("scope", null);
		String unionid = sharedPreferences.getString("unionid", null);
		String headImage = sharedPreferences.getString("headimgurl", null);
		// A missing timestamp defaults to 0, so the elapsed time equals the whole current epoch
		// time and the saved tokens are ignored.
		long savedTimeMMillis = sharedPreferences.getLong("timeMMillis", 0);

		// 保存的token有效期为29天
		if (!TextUtils.isEmpty(access_token)
				&& !TextUtils.isEmpty(refresh_token)
				&& !TextUtils.isEmpty(openid)
				&& !TextUtils.isEmpty(unionid)
				&& ((System.currentTimeMillis() - savedTimeMMillis) < 29L * 24 * 60 * 60 * 1000)) {

			// Reached only when access_token, refresh_token, openid and unionid are all non-empty;
			// scope may be absent. The 29L forces long arithmetic: 29*24*60*60*1000 is
			// 2,505,600,000 ms, which is above the int maximum of 2,147,483,647.
			masterData.access_token = access_token;
			masterData.refresh_token = refresh_token;
			masterData.openid = openid;
			masterData.scope = scope;
			masterData.unionid = unionid;
			masterData.headimgurl = headImage;
			masterData.timeMMillis = savedTimeMMillis;
		}

	}

	/**
	 * 持久化openid，token
	 */
	private void saveOpenidAndToken(String access_token, String refresh_token,
			String openid, String scope, String unionid, long timeMillis) {
		SharedPreferences sPreferences = mContext.getSharedPreferences(
				"WX_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sPreferences.edit();
		edit.putString("access_token", access_token);
		edit.putString("refresh_token", refresh_token);
		edit.putString("openid", openid);
		edit.putString("scope", scope);
		edit.putString("unionid", unionid);
		edit.putLong("timeMMillis", timeMillis);
		// commit writes synchronously and blocks the calling thread until the preferences file is
		// stored.
		edit.commit();
	}

	/**
	 * 持久化 微信名、头像
	 * 
	 * @param userName
	 * @param headImage
	 */
	private void saveUserName(String userName, String headImage) {
		SharedPreferences sPreferences = mContext.getSharedPreferences(
				"WX_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sPreferences.edit();
		edit.putString("userName", userName);
		edit.putString("headImage", headImage);
		edit.commit();
	}

	private String readUserName() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"WX_INFO", Context.MODE_PRIVATE);
		String headImage = sharedPreferences.getString("headImage", null);
		String userName = sharedPreferences.getString("userName", null);
		// Name and avatar are restored together, and only when a non-empty name was saved.
		if (!TextUtils.isEmpty(userName)) {
			masterData.userName = userName;
			masterData.headImage = headImage;
		}
		return userName;
	}

	/**
	 * 清楚持久化信息
	 */
	private void removeOpenidAndToken() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"WX_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		// This wipes the whole "WX_INFO" file, including name and avatar; masterData is reset
		// as well.
		edit.clear();
		edit.commit();
		// A fresh MasterData also drops the code, tokens and profile in memory, so later requests
		// are built from null fields.
		masterData = new MasterData();

	}

	public void setOnLoginListener(OnLoginListener listener) {
		this.listener = listener;
	}

	/**
	 * needLogin=true tells the listener that the user must sign in again. The bean is built from
	 * whatever masterData holds at that moment, and listener is called directly, so it must
	 * already be set.
	 */
	private void sendListener(boolean needLogin) {
		AccessTokenBean bean = new AccessTokenBean("WX", masterData.access_token);
		bean.setOpenId(masterData.openid);
		bean.setNeedReLogin(needLogin);
		bean.setUserName(masterData.userName);
		bean.setHeadImage(masterData.headImage);
		listener.loginListener(bean);
	}

	/**
	 * In-memory session state shared by every step. setBaseResp fills code and state,
	 * initOpenidAndToken fills the token fields, and getUserInfo and readUserName fill the name
	 * and avatar that sendListener reports.
	 */
	class MasterData {
		private String code;
		private String refresh_token;
		private String access_token;
		private String openid;
		private String scope;
		private String state;
		private long expires_in;
		private String unionid;
		private long timeMMillis;

		private String userName;
		private String headImage;
		private String headimgurl;

		@Override
		public String toString() {
			return "MasterData [code=" + code + ", access_token="
					+ access_token + ", headimgurl=" + headimgurl
					+ ", refresh_token=" + refresh_token + ", openid=" + openid
					+ ", scope=" + scope + ", expires_in=" + expires_in
					+ ", state=" + state + ", unionid=" + unionid
					+ ", timeMMillis=" + timeMMillis + ", userName=" + userName
					+ "]";
		}

	}
}

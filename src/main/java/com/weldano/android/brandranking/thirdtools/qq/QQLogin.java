/*
 * Signs in with QQ, keeps the session in SharedPreferences and reports the outcome to an
 * OnLoginListener as an AccessTokenBean. The constructor restores a saved token into the Tencent
 * instance. login opens the SDK login; on success that callback stores the token under QQ_INFO and
 * requests the user profile. A successful profile reply saves the nickname and avatar under
 * WX_INFO and reports needReLogin false. checkStatus reports from the current session alone, and
 * logout ends the session and clears QQ_INFO. The context must be an Activity for login.
 */
package com.weldano.android.brandranking.thirdtools.qq;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weldano.android.brandranking.bean.AccessTokenBean;
import com.weldano.android.brandranking.thirdtools.MLog;
import com.weldano.android.brandranking.thirdtools.i.OnLoginListener;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLogin {

	private Context mContext;
	private Tencent mTencent;
	private UserInfo mInfo;
	private OnLoginListener listener;
	private static final String TAG = "QQLogin";
	/**
	 * The shown code only ever leaves this true, so a successful login always goes on to fetch the
	 * profile.
	 */
	private boolean isGetUserInfo = true;



	/**
	 * Profile callback: only a success flag with both nickname and figureurl_qq_2 present leads to
	 * a report; a missing key is printed and the listener is not called.
	 */
	private IUiListener userInfoListener = new BaseUiListener(){

		@Override
		public void doComplete(int Flag, JSONObject values) {
			if(Flag == 1){
				MLog.d("QQLogin", "--------------------user info------------------------\n" + values.toString());
				try {
					String nickname = values.getString("nickname");
					String figureurl_1 = values.getString("figureurl_qq_2");
					saveUserName(nickname, figureurl_1);
					sendListener(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};

	/**
	 * Login callback: the cancel, error and empty flags are ignored, so in those cases the
	 * listener hears nothing.
	 */
	private IUiListener mIUiListener = new BaseUiListener() {
		@Override
		public void doComplete(int Flag, JSONObject values) {
			if(Flag == 1){
				MLog.e("", "qqlogind----------------------------------\n");
				initOpenidAndToken(values);

				// This runs even when initOpenidAndToken has already reported needReLogin true;
				// updateUserInfo then goes on only if the Tencent session is valid, for example
				// from a token restored earlier.
				updateUserInfo(isGetUserInfo);
			}
		}
	};
	public QQLogin(Context context){
		mContext = context;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
		
		initOpenidAndToken();

	}

	public void login() {

		MLog.d(TAG, "----------dosomething----------");
		reAuth();
		
	}

	/**
	 * needReLogin is the opposite of session validity; no network call is made.
	 */
	public void checkStatus() {
		if (!checkLoginStatus()) {
			sendListener(true);
		}else{
			sendListener(false);
		}
	}

	public void logout() {
		mTencent.logout(mContext);
		removeOpenidAndToken();
	}

	private void reAuth(){
		mTencent.login((Activity)mContext, "get_simple_userinfo,get_user_info", mIUiListener);
	}
	
	
	/**
	 * A missing access_token, expires_in or openid throws, and the catch reports needReLogin true.
	 * Empty values are skipped without any report.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
				saveOpenidAndToken(token, expires, openId);
			}
		} catch(Exception e) {
			sendListener(true);
		}
	}

	/**
	 * Restores the session only if all three values are present and non-empty, so a partly written
	 * store leaves the session unset.
	 */
	private void initOpenidAndToken() {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"QQ_INFO", Activity.MODE_PRIVATE);

		String token = preferences.getString("access_token",
				null);
		String expires = preferences.getString("expires_in",
				null);
		String openId = preferences.getString(
				"openid", null);
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
				&& !TextUtils.isEmpty(openId)) {
			mTencent.setAccessToken(token, expires);
			mTencent.setOpenId(openId);
		}
	}

	private void saveOpenidAndToken(String token, String expires,
			String openId) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(
				"QQ_INFO", Activity.MODE_PRIVATE).edit();
		editor.putString("access_token", token);
		editor.putString("expires_in", expires);
		editor.putString("openid", openId);
		// commit writes synchronously, so the token is stored before the profile request starts.
		editor.commit();
	}

	private void removeOpenidAndToken() {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("QQ_INFO",
				Activity.MODE_PRIVATE).edit();
		// Removes every key in QQ_INFO; the name and avatar under WX_INFO are kept, so a later
		// report can still carry them.
		editor.clear();
		editor.commit();
	}

	private void saveUserName(String userName,String headImage){
		SharedPreferences.Editor editor = mContext.getSharedPreferences("WX_INFO",
				Activity.MODE_PRIVATE).edit();
		editor.putString("userName", userName);
		editor.putString("headImage", headImage);
		editor.commit();
	}
	/**
	 * Either element is null when nothing has been saved yet.
	 */
	private String[] readUserName(){
		SharedPreferences preferences = mContext.getSharedPreferences("WX_INFO",
				Activity.MODE_PRIVATE);
		String userName = preferences.getString("userName",
				null);
		String headImage = preferences.getString("headImage",
				null);

		return new String[]{userName,headImage};
	}

	private boolean checkLoginStatus() {

		return mTencent.isSessionValid();
	}

	private void updateUserInfo(boolean isGetUI) {
		
		if(isGetUI){
			if (mTencent != null && checkLoginStatus()) {
				mInfo = new UserInfo(mContext, mTencent.getQQToken());
				mInfo.getUserInfo(userInfoListener);

			} else {
				MLog.d("QQLogin", "qq login failed");
			}
		}

	}
	public void setOnLoginListener(OnLoginListener listener){
		this.listener = listener;
	}

	/**
	 * Builds the bean from the Tencent instance's current token and openid plus the cached name
	 * and avatar; when no listener is set, nothing is built.
	 */
	private void sendListener(boolean needLogin){
		if(listener!=null){
			AccessTokenBean accessTokenBean = new AccessTokenBean("QQ",mTencent.getAccessToken());
			accessTokenBean.setOpenId(mTencent.getOpenId());
			String[] userNameStrings = readUserName();
			accessTokenBean.setUserName(userNameStrings[0]);
			accessTokenBean.setHeadImage(userNameStrings[1]);
			accessTokenBean.setNeedReLogin(needLogin);
			listener.loginListener(accessTokenBean);
		}
	}

}

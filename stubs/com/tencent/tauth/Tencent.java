// Stand-in for the QQ SDK (sign-in): not rebuilt, no QQ app, no network. login answers onCancel
// unless a test has called setTestAccount; then onComplete with that account's token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private static String testOpenId, testToken, testNickname;
	private String accessToken, openId;

	/** For tests: the QQ account that signs in (null openId: every sign-in is cancelled). */
	public static void setTestAccount(String openId, String accessToken, String nickname) {
		testOpenId = openId;
		testToken = accessToken;
		testNickname = nickname;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		if (testOpenId == null) {
			listener.onCancel();
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("openid", testOpenId).put("access_token", testToken)
					.put("expires_in", "7776000"));
		} catch (JSONException e) {
			listener.onError(new UiError());
		}
	}

	public void logout(Context context) {
		accessToken = null;
		openId = null;
	}

	public boolean isSessionValid() {
		return accessToken != null && openId != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public QQToken getQQToken() {
		return new QQToken(openId != null && openId.equals(testOpenId) ? testNickname : null);
	}
}

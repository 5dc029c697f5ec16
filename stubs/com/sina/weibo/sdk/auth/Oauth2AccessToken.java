// Stand-in for the Weibo SDK's token (sign-in): not rebuilt; same fields and validity rule.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Oauth2AccessToken {
	private String uid = "";
	private String token = "";
	private String refreshToken = "";
	private String phoneNum = "";
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle b) {
		// A null bundle throws here; the Weibo SDK returns null.
		return of(b.getString("uid", ""), b.getString("access_token", ""), b.getString("refresh_token", ""),
				b.getString("phone_num", ""), b.getString("expires_in"));
	}

	public static Oauth2AccessToken parseAccessToken(String json) {
		try {
			JSONObject o = new JSONObject(json);
			return of(o.optString("uid"), o.optString("access_token"), o.optString("refresh_token"),
					o.optString("phone_num"), o.optString("expires_in"));
		} catch (JSONException e) {
			// Text that is not JSON gives an empty, never-valid token here; the Weibo SDK returns
			// null.
			return new Oauth2AccessToken();
		}
	}

	private static Oauth2AccessToken of(String uid, String token, String refreshToken, String phoneNum,
			String expiresIn) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		t.uid = uid;
		t.token = token;
		t.refreshToken = refreshToken;
		t.phoneNum = phoneNum;
		if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
			t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
		return t;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}

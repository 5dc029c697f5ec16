// Stand-in for the Weibo SDK: not rebuilt, no network. A refresh token handed out by the
// SsoHandler stand-in renews its test account's token for a day; any other refresh fails.
package com.sina.weibo.sdk.net.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshTokenApi {

	public static RefreshTokenApi create(Context context) {
		return new RefreshTokenApi();
	}

	public void refreshToken(String appKey, String refreshToken, RequestListener listener) {
		String token = SsoHandler.testToken();
		if (token == null || !refreshToken.equals("refresh-" + token)) {
			listener.onWeiboException(new WeiboException("refresh refused (stand-in)"));
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("access_token", token).put("refresh_token", refreshToken)
					.put("expires_in", "86400").toString());
		} catch (JSONException e) {
			listener.onWeiboException(new WeiboException(e.getMessage()));
		}
	}
}

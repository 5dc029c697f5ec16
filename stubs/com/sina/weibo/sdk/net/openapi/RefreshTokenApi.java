// Stand-in for the Weibo SDK: not rebuilt, no network. There is no Weibo server, so a token
// refresh always fails.
package com.sina.weibo.sdk.net.openapi;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class RefreshTokenApi {

	public static RefreshTokenApi create(Context context) {
		return new RefreshTokenApi();
	}

	public void refreshToken(String appKey, String refreshToken, RequestListener listener) {
		listener.onWeiboException(new WeiboException("no Weibo server (stand-in)"));
	}
}

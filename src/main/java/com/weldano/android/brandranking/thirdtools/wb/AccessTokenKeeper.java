/*
 * Persists a Weibo OAuth token, plus a display name and avatar, in one private preferences file,
 * and rebuilds an Oauth2AccessToken from it on read. Expiry is written as an absolute millisecond
 * time and turned back into remaining seconds on read. An expired or never-saved token therefore
 * comes back without any expiry. Each write commits synchronously, and clear removes token, name
 * and avatar together.
 */
package com.weldano.android.brandranking.thirdtools.wb;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博授权信息（token、用户名、头像）保存在 SharedPreferences 里（util.AccessTokenKeeper 也是它）。
 */
public class AccessTokenKeeper {
	/**
	 * One file holds the token, name and avatar, so clear wipes all three.
	 */
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_REFRESH_TOKEN = "refresh_token";
	private static final String KEY_EXPIRES_TIME = "expires_time";
	private static final String KEY_USER_NAME = "userName";
	private static final String KEY_HEAD_IMAGE = "headImage";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// commit writes synchronously on the calling thread.
		getPrefs(context).edit()
				.putString(KEY_UID, token.getUid())
				.putString(KEY_ACCESS_TOKEN, token.getToken())
				.putString(KEY_REFRESH_TOKEN, token.getRefreshToken())
				.putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
				.commit();
	}

	public static void writeAccessToken(Context context, Oauth2AccessToken token, String userName) {
		writeAccessToken(context, token);
		// A second, separate commit: the name is stored after the token, not atomically with it.
		getPrefs(context).edit().putString(KEY_USER_NAME, userName).commit();
	}

	public static void writeHeadImage(Context context, String headImage) {
		getPrefs(context).edit().putString(KEY_HEAD_IMAGE, headImage).commit();
	}

	/**
	 * 没有保存过时得到空 token（isSessionValid() 为 false）。
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = getPrefs(context);
		Bundle bundle = new Bundle();
		bundle.putString(KEY_UID, pref.getString(KEY_UID, ""));
		bundle.putString(KEY_ACCESS_TOKEN, pref.getString(KEY_ACCESS_TOKEN, ""));
		bundle.putString(KEY_REFRESH_TOKEN, pref.getString(KEY_REFRESH_TOKEN, ""));
		// 保存的是到期时刻，parseAccessToken 要的是剩余秒数
		long left = (pref.getLong(KEY_EXPIRES_TIME, 0) - System.currentTimeMillis()) / 1000;
		if (left > 0) {
			bundle.putString("expires_in", String.valueOf(left));
		}
		return Oauth2AccessToken.parseAccessToken(bundle);
	}

	public static String readWBUserName(Context context) {
		// Returns "" when no name has been saved.
		return getPrefs(context).getString(KEY_USER_NAME, "");
	}

	public static String readhadImage(Context context) {
		return getPrefs(context).getString(KEY_HEAD_IMAGE, "");
	}

	public static void clear(Context context) {
		getPrefs(context).edit().clear().commit();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}

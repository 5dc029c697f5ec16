// Stand-in for the Weibo SDK's sign-in (SSO): not rebuilt, no Weibo app, no network. authorize
// answers onCancel unless a test has called setTestAccount; then onComplete with that account,
// whose token the users/show stand-in (server.OpenApis) answers for.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	private static String testUid, testToken, testUserName;

	/** For tests: the Weibo account that signs in (null uid: every sign-in is cancelled). */
	public static void setTestAccount(String uid, String accessToken, String userName) {
		testUid = uid;
		testToken = accessToken;
		testUserName = userName;
		server.OpenApis.weibo(uid, accessToken, userName);
	}

	/** The test account's access token, or null when no account is set. */
	public static String testToken() {
		return testUid == null ? null : testToken;
	}

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		if (testUid == null) {
			listener.onCancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString("uid", testUid);
		values.putString("access_token", testToken);
		values.putString("refresh_token", "refresh-" + testToken);
		values.putString("expires_in", "86400");
		values.putString("userName", testUserName);
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}

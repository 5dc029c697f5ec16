// Stand-in for the QQ SDK (sign-in): not rebuilt, no network. The profile of a test account set
// with Tencent.setTestAccount; any other session answers onCancel.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (token.nickname == null) {
			listener.onCancel();
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("nickname", token.nickname).put("figureurl_qq_2", ""));
		} catch (JSONException e) {
			listener.onError(new UiError());
		}
	}
}

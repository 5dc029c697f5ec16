// Stand-in for the QQ SDK (sign-in): not rebuilt; lets the app's code run.
package com.tencent.connect.auth;

public class QQToken {
	/** The nickname of the signed-in test account (see Tencent.setTestAccount), or null. */
	public final String nickname;

	public QQToken(String nickname) {
		this.nickname = nickname;
	}
}

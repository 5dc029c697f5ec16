// Stand-in for the Weibo SDK (sign-in/share): not rebuilt; lets the app's code run.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}

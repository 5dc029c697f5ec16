// Stand-in for the Weibo SDK (sign-in/share): not rebuilt; lets the app's code run.
package com.sina.weibo.sdk.net;

public class WeiboParameters {

	public WeiboParameters(String appKey) {
	}
}

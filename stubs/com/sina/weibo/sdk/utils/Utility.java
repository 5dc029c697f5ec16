// Stand-in for the Weibo SDK (sign-in/share): not rebuilt; lets the app's code run.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}

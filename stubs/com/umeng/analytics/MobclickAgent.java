// Stand-in for the Umeng analytics SDK: not rebuilt; records and sends nothing (the real SDK would
// send usage data to its own servers, which this app's runs must not contact).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}

// Stand-in for Baidu mobile statistics (analytics): not rebuilt; records nothing, sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}

	public static void setSessionTimeOut(int seconds) {
	}
}

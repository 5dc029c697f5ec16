/*
 * Thin wrappers over android.util.Log. d and the two-argument e use the caller's tag. The
 * one-argument e and both s methods fall back to the fixed app tag, and s logs at info level.
 */
package com.weldano.android.brandranking.util;

import android.util.Log;

/**
 * 日志工具（global.MLog、thirdtools.MLog 也是它）。
 */
public class LogUtilFengLuo {
	private static final String TAG = "Baisiker";

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void s(String msg) {
		Log.i(TAG, msg);
	}

	public static void s(String tag, String msg) {
		Log.i(tag, msg);
	}
}

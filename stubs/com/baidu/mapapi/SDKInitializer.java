// Stand-in for the Baidu map SDK (renderer, map server): not rebuilt; lets the app's code run.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}

// Stand-in for the Umeng update SDK: not rebuilt; lets the app's code run.
package com.umeng.update;

public class UpdateConfig {

	public static void setDebug(boolean debug) {
	}
}

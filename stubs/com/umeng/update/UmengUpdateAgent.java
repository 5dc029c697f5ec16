// Stand-in for the Umeng update SDK: not rebuilt; never checks for or offers an update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}

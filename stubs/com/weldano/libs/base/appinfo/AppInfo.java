// Working replacement of the maker's AppInfo (com.weldano.libs), written from the app's calls:
// the version name from PackageManager.
package com.weldano.libs.base.appinfo;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {
	private static AppInfo instance;

	public static synchronized AppInfo getInstance(Context context) {
		if (instance == null) {
			instance = new AppInfo();
		}
		return instance;
	}

	public String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}

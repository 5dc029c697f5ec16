// Stand-in for the Baidu navigation SDK 1.x (navigation engine): not rebuilt. There is no engine:
// initEngine never succeeds, checkEngineStatus is false and nothing is ever launched.
package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {
	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public void initEngine(Activity activity, String sdcardDir, BNaviEngineManager.NaviEngineInitListener listener,
			LBSAuthManagerListener authListener) {
	}

	public boolean checkEngineStatus(Context context) {
		return false;
	}

	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int mode, boolean realGps,
			int style, OnStartNavigationListener listener) {
	}

	public void launchNavigator(Activity activity, double startLat, double startLon, String startName, double endLat,
			double endLon, String endName, int mode, boolean realGps, int style, OnStartNavigationListener listener) {
	}

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}
}

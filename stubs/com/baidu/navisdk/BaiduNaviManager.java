// Stand-in for the Baidu navigation SDK 1.x (navigation engine): not rebuilt. There is no route
// guidance: initEngine reports success at once, and launchNavigator hands the app's listener the
// route's end points as the config bundle (start_name/end_name, start_lat/start_lon,
// end_lat/end_lon), so the app opens its own navigator screen with them.
package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {
	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
	private boolean engineReady;

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public void initEngine(Activity activity, String sdcardDir, BNaviEngineManager.NaviEngineInitListener listener,
			LBSAuthManagerListener authListener) {
		engineReady = true;
		listener.engineInitStart();
		listener.engineInitSuccess();
	}

	public boolean checkEngineStatus(Context context) {
		return engineReady;
	}

	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int mode, boolean realGps,
			int style, OnStartNavigationListener listener) {
		launchNavigator(activity, start.latitude, start.longitude, start.name, end.latitude, end.longitude, end.name, mode,
				realGps, style, listener);
	}

	public void launchNavigator(Activity activity, double startLat, double startLon, String startName, double endLat,
			double endLon, String endName, int mode, boolean realGps, int style, OnStartNavigationListener listener) {
		Bundle config = new Bundle();
		config.putString("start_name", startName);
		config.putString("end_name", endName);
		config.putDouble("start_lat", startLat);
		config.putDouble("start_lon", startLon);
		config.putDouble("end_lat", endLat);
		config.putDouble("end_lon", endLon);
		listener.onJumpToNavigator(config);
	}

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}
}

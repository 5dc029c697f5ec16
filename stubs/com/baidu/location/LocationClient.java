// Stand-in for the Baidu location SDK (device location): not rebuilt. There is no device
// position: the client starts and stops but never delivers a fix (a test hands a BDLocation to
// the app's listener itself).
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
	}
}

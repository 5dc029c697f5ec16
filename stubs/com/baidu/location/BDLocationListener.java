// Stand-in for the Baidu location SDK (device location): not rebuilt; lets the app's code run.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

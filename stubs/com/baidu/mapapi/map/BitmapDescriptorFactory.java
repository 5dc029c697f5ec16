// Stand-in for the Baidu map SDK (renderer, map server): not rebuilt; lets the app's code run.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor();
	}
}

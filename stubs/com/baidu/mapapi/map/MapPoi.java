// Stand-in for the Baidu map SDK (renderer, map server): not rebuilt; lets the app's code run.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
	private LatLng position;

	public LatLng getPosition() {
		return position;
	}
}

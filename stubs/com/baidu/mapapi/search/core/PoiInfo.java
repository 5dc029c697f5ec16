// Stand-in for the Baidu map search SDK (map server): not rebuilt; lets the app's code run.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String address;
	public String city;
	public LatLng location;
}

// Stand-in for the Baidu map search SDK (map server): not rebuilt, no network. The listener is
// only stored: no query is ever answered.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
	}
}

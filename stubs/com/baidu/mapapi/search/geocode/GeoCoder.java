// Stand-in for the Baidu map search SDK (map server): not rebuilt, no network. It answers, on the
// main thread, from the stand-in list of places (com.baidu.Places): geocoding gives the first
// place in the city whose name or address holds the address asked for (or is held in it);
// reverse geocoding gives the point with the address of the nearest place and the places within
// 2 km, nearest first.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.Places;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	public boolean geocode(GeoCodeOption option) {
		List<PoiInfo> found = Places.search(option.city, option.address);
		if (found.isEmpty()) {
			for (PoiInfo p : Places.search(option.city, "")) {
				if (option.address != null && option.address.contains(p.name)) {
					found.add(p);
				}
			}
		}
		final GeoCodeResult result = found.isEmpty() ? new GeoCodeResult(null, option.address)
				: new GeoCodeResult(found.get(0).location, found.get(0).city + found.get(0).address);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng point = option.location;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(point,
				Places.address(Places.nearest(point)), Places.around(point, 2000));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}

// Stand-in for the Baidu map demo's DrivingRouteOverlay (route drawing): not rebuilt. It puts a
// marker at each end of the route on the (undrawn) map and centres the map between them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap map;
	private DrivingRouteLine line;

	public DrivingRouteOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(DrivingRouteLine line) {
		this.line = line;
	}

	public void addToMap() {
		if (line != null) {
			map.addOverlay(new MarkerOptions().position(line.getStarting().getLocation()));
			map.addOverlay(new MarkerOptions().position(line.getTerminal().getLocation()));
		}
	}

	public void zoomToSpan() {
		if (line != null) {
			LatLng a = line.getStarting().getLocation(), b = line.getTerminal().getLocation();
			map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
					.target(new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2)).build()));
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}

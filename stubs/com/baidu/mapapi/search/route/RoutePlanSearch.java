// Stand-in for the Baidu map search SDK (map server): not rebuilt, no network. The listener is
// only stored: no query is ever answered.
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void drivingSearch(DrivingRoutePlanOption option) {
	}
}

// Stand-in for the Baidu map search SDK (map server): not rebuilt, no network. A driving search
// answers, on the main thread, one route: the straight line between the two ends (none when an
// end has no location).
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;

import java.util.Collections;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		boolean ends = option.from != null && option.to != null && option.from.location != null && option.to.location != null;
		final DrivingRouteResult result = new DrivingRouteResult(!ends ? null : Collections.singletonList(
				new DrivingRouteLine(new RouteNode(option.from.location), new RouteNode(option.to.location))));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}
}

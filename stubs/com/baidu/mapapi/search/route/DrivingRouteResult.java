// Stand-in for the Baidu map search SDK (map server): not rebuilt; lets the app's code run.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {
	private List<DrivingRouteLine> routeLines;

	DrivingRouteResult(List<DrivingRouteLine> routeLines) {
		this.routeLines = routeLines;
		if (routeLines == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	/** The routes found, or null when there is none. */
	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}

	@Override
	public String toString() {
		return routeLines == null ? "no route" : routeLines.get(0).getDistance() + " m";
	}
}

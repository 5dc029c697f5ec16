// Stand-in for the Baidu map search SDK (map server): not rebuilt. A route is the straight line
// between its two ends.
package com.baidu.mapapi.search.route;

import com.baidu.Places;
import com.baidu.mapapi.search.core.RouteNode;

public class DrivingRouteLine {
	private final RouteNode starting;
	private final RouteNode terminal;

	DrivingRouteLine(RouteNode starting, RouteNode terminal) {
		this.starting = starting;
		this.terminal = terminal;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	/** Length in metres. */
	public int getDistance() {
		return (int) Math.round(Places.distance(starting.getLocation(), terminal.getLocation()));
	}
}

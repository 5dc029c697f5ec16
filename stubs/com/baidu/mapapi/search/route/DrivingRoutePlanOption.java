// Stand-in for the Baidu map search SDK (map server): not rebuilt; lets the app's code run.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {

	public DrivingRoutePlanOption from(PlanNode from) {
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		return this;
	}
}

// Stand-in for the Baidu navigation SDK 1.x (navigation engine): not rebuilt; lets the app's code run.
package com.baidu.navisdk;

public class BNaviPoint {

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType type) {
	}

	public enum CoordinateType {
		BD09_MC
	}
}

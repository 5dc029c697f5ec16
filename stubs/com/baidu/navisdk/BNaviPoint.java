// Stand-in for the Baidu navigation SDK 1.x (navigation engine): not rebuilt; lets the app's code run.
package com.baidu.navisdk;

public class BNaviPoint {
	final double longitude, latitude;
	final String name;

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType type) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
	}

	public enum CoordinateType {
		BD09_MC
	}
}

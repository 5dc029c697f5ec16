// Stand-in for the Baidu map SDK (renderer, map server): not rebuilt; lets the app's code run.
package com.baidu.mapapi.map;

public class Overlay {
	public void remove() {
	}
}

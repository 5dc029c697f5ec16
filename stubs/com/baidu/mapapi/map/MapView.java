// Stand-in for the Baidu map SDK (renderer, map server): not rebuilt; lets the app's code run.
// A plain FrameLayout (inflatable from XML) holding, like the real one, the map surface and the
// logo as its first two children; it draws no map, only a plain grey placeholder.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE0E0E0);
		addView(new View(context));
		addView(new View(context));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
	}
}

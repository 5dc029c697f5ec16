/*
 * A BaseSliderView that adds nothing beyond its constructor.
 */
package com.weldano.android.brandranking.view.slider.SliderTypes;

import android.content.Context;

/**
 * 带一行描述文字的幻灯片
 */
public class TextSliderView extends BaseSliderView {
	public TextSliderView(Context context) {
		super(context);
	}
}

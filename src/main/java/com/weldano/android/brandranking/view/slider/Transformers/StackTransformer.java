/*
 * Pages left of centre scroll normally. Pages right of it are shifted back by width×position, so
 * they stay in place underneath.
 */
package com.weldano.android.brandranking.view.slider.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class StackTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		ViewHelper.setTranslationX(view, position < 0 ? 0f : -view.getWidth()
				* position);
	}
}

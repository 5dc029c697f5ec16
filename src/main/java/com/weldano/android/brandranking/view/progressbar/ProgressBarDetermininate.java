/*
 * A horizontal ProgressBar that uses the platform horizontal style as its default style attribute,
 * with progress running from 0 to the default maximum of 100.
 */
package com.weldano.android.brandranking.view.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条(0-100)，如网页加载进度。
 */
public class ProgressBarDetermininate extends ProgressBar {

	public ProgressBarDetermininate(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}

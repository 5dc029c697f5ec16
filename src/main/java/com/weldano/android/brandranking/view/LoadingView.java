/*
 * A centered row holding a spinning ProgressBar followed by a gray text label whose text callers
 * set through setLoadingText.
 */
package com.weldano.android.brandranking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 转圈进度加一行文字，如下载更新时显示"正在更新数据..50%"。
 */
public class LoadingView extends LinearLayout {
	private TextView loadingText;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context));
		loadingText = new TextView(context);
		loadingText.setTextColor(0xff666666);
		addView(loadingText);
	}

	public void setLoadingText(String text) {
		loadingText.setText(text);
	}
}

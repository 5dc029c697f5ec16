/*
 * A slide's data, set through fluent setters that return this: an image URL, a description, a
 * scale type, a Bundle for caller data and a click listener that click forwards to.
 */
package com.weldano.android.brandranking.view.slider.SliderTypes;

import android.content.Context;
import android.os.Bundle;

/**
 * 一张幻灯片：图片地址、描述、缩放方式、点击监听，以及随它带着的数据(Bundle)。
 */
public abstract class BaseSliderView {
	public enum ScaleType {
		CenterCrop, CenterInside, Fit, FitCenterCrop
	}

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected Context context;
	/**
	 * Created per slide so callers can attach extra data and read it back through getBundle.
	 */
	private Bundle bundle = new Bundle();
	private String url;
	private String description;
	/**
	 * Fit unless another scale type is set.
	 */
	private ScaleType scaleType = ScaleType.Fit;
	private OnSliderClickListener listener;

	protected BaseSliderView(Context context) {
		this.context = context;
	}

	public BaseSliderView description(String description) {
		this.description = description;
		return this;
	}

	public BaseSliderView image(String url) {
		this.url = url;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		scaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
		listener = l;
		return this;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}

	/** 点击这张幻灯片 */
	public void click() {
		// Without a listener, a click does nothing.
		if (listener != null) {
			listener.onSliderClick(this);
		}
	}
}

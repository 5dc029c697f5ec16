/*
 * Converts dp to pixels and resizes views from pixel sizes on a 640x1136 design, scaling by screen
 * width, screen height, or both. Each setter passes its result to setSize. setSize edits the
 * view's layout params, or creates them, and leaves a side unchanged when given Integer.MIN_VALUE.
 */
package com.weldano.android.brandranking.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 尺寸工具：dp 换算，以及按 640x1136 设计稿的像素值按屏幕比例设置控件大小。
 */
public class DensityUtil {
	private static final float DESIGN_W = 640f;
	private static final float DESIGN_H = 1136f;

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 10.3dp at density 2.0 is 20.6, which gives 21.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 宽按屏幕宽、高按屏幕高缩放 */
	public static void setViewWH(Context context, View view, int w, int h) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// On a 1080x1920 screen, w 320 gives 540 and h 568 gives 960.
		setSize(view, (int) (w * dm.widthPixels / DESIGN_W), (int) (h * dm.heightPixels / DESIGN_H));
	}

	/** 宽高都是 size 像素（不缩放） */
	public static void setViewWH(Context context, View view, int size) {
		setSize(view, size, size);
	}

	/** 宽高都按屏幕宽缩放，保持比例 */
	public static void setViewWHForW(Context context, View view, int w, int h) {
		float scale = getScreenWidth(context) / DESIGN_W;
		setSize(view, (int) (w * scale), (int) (h * scale));
	}

	/** 只设置高（按屏幕宽缩放） */
	public static void setViewOnlyH(Context context, View view, int h) {
		// On a 720-wide screen, h 100 gives 112.5, which is truncated to 112.
		setSize(view, Integer.MIN_VALUE, (int) (h * getScreenWidth(context) / DESIGN_W));
	}

	/** 只设置宽（按屏幕宽缩放） */
	public static void setViewOnlyW(Context context, View view, int w) {
		setSize(view, (int) (w * getScreenWidth(context) / DESIGN_W), Integer.MIN_VALUE);
	}

	/** 宽为屏幕宽的 1/n */
	public static void setViewMultW(Context context, View view, int n) {
		// n must be non-zero.
		setSize(view, getScreenWidth(context) / n, Integer.MIN_VALUE);
	}

	// Integer.MIN_VALUE = 不改这一边
	private static void setSize(View view, int w, int h) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			// A view with no params yet gets wrap-content params before the requested sides are
			// applied.
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (w != Integer.MIN_VALUE) {
			lp.width = w;
		}
		if (h != Integer.MIN_VALUE) {
			lp.height = h;
		}
		view.setLayoutParams(lp);
	}
}

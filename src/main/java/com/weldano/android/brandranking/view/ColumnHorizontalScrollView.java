/*
 * A HorizontalScrollView that toggles two shade images to show which sides still hide columns.
 * setParam stores the content view and the shades. Every layout and scroll after that recomputes
 * their visibility, and nothing changes until setParam has been called.
 */
package com.weldano.android.brandranking.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 资讯栏目的横向滚动条：栏目放在content里，左右两边的阴影图在还能向那边滚动时显示，滚到头时隐藏。
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View content;
	private ImageView shadeLeft;
	private ImageView shadeRight;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param content    栏目所在的布局
	 * @param shadeLeft  左边阴影
	 * @param shadeRight 右边阴影
	 * @param leftSlide  左边的滑动按钮（可为null）
	 * @param rightSlide 右边的滑动按钮（可为null）
	 */
	public void setParam(Activity activity, int screenWidth, View content, ImageView shadeLeft,
			ImageView shadeRight, View leftSlide, View rightSlide) {
		this.content = content;
		this.shadeLeft = shadeLeft;
		this.shadeRight = shadeRight;
		shade();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		shade();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		shade();
	}

	private void shade() {
		if (content == null || shadeLeft == null || shadeRight == null) {
			return;
		}
		// The scrollable range, e.g. content 800 wide in a 480 view gives 320. At scroll 0 only
		// the right shade shows, and at 320 only the left. Content no wider than the view hides
		// both.
		int range = content.getWidth() - getWidth();
		shadeLeft.setVisibility(range > 0 && getScrollX() > 0 ? View.VISIBLE : View.GONE);
		shadeRight.setVisibility(range > 0 && getScrollX() < range ? View.VISIBLE : View.GONE);
	}
}

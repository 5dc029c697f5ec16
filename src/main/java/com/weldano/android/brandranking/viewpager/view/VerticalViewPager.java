/*
 * A ViewPager made vertical in two ways. A page transformer cancels the horizontal offset and
 * applies it on the Y axis. Each touch event also has its axes swapped, scaled to the view's size,
 * before the pager sees it.
 */
package com.weldano.android.brandranking.viewpager.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖向翻页的ViewPager：页面上下排列，上滑翻到下一页。
 * 页面按纵向摆放，触摸事件交换x、y后交给ViewPager处理。
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// 抵消横向位移，改为纵向位移
				page.setTranslationX(page.getWidth() * -position);
				// Position 1, the next page, laid out one width to the right, gets X -width and Y
				// +height, which puts it directly below the current page.
				page.setTranslationY(position * page.getHeight());
			}
		});
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		// Maps the point in proportion: in a 1080x1920 view, y 960 becomes x 540. Applying the
		// swap twice restores the original point.
		ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Swaps back, so an event that is not intercepted reaches the children with its real
		// coordinates.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}

/*
 * A MyListView subclass with no changes, so it measures to its full content height the same way.
 */
package com.weldano.android.brandranking.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 同MyListView：高度随内容展开的ListView。
 */
public class WrapHeightListView extends MyListView {

	public WrapHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

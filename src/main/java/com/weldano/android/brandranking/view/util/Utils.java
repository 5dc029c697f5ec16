/*
 * Converts dp to whole pixels and finds a view's top or left offset relative to the content root
 * by summing offsets up the parent chain.
 */
package com.weldano.android.brandranking.view.util;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class Utils {


    public static int dpToPx(float dp, Resources resources){
        // The cast truncates, so 10.5 dp at density 1.5 gives 15.75 and returns 15.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        return (int) px;
    }

	/**
	 * Adds each ancestor's offset up to and including the view with the content id, so a view at
	 * 10 inside a parent at 30 inside content at 0 gives 40; every ancestor up to that point must
	 * be a View for the cast to work.
	 */
	public static int getRelativeTop(View myView) {
		return (myView.getId() == android.R.id.content) ? myView.getTop() :
			myView.getTop() + getRelativeTop((View) myView.getParent());
	}
	
	public static int getRelativeLeft(View myView) {
		return (myView.getId() == android.R.id.content) ? myView.getLeft() :
			myView.getLeft() + getRelativeLeft((View) myView.getParent());
	}
}

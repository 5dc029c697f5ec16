package com.weldano.android.brandranking.view.slider.Animations;

import android.view.View;

/**
 * The animation interface
 *
 */
public interface BaseAnimationInterface {

	/**
	 * Called when animation will be finished
	 * 
	 * @param view
	 */
	void onNextItemAppear(View view);

	/**
	 * Called when next item will appear
	 * 
	 * @param view
	 */
	void onPrepareNextItemShowInScreen(View view);

	/**
	 * Called when previous item will leave the screen
	 * 
	 * @param view
	 */
	void onPrepareCurrentItemLeaveScreen(View view);

	/**
	 * When previous item already out of screen
	 * 
	 * @param view
	 */
	void onCurrentItemDisappear(View view);
}

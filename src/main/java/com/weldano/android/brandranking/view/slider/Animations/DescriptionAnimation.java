/*
 * A slide animation that leaves the outgoing item alone and fades the incoming one from
 * transparent to opaque over 400 ms. The prepare step must run before the appear step, or there is
 * nothing to fade from.
 */
package com.weldano.android.brandranking.view.slider.Animations;

import android.view.View;

/**
 * 幻灯片切换时新的一张淡入。
 */
public class DescriptionAnimation implements BaseAnimationInterface {

	@Override
	public void onPrepareCurrentItemLeaveScreen(View view) {
	}

	@Override
	public void onPrepareNextItemShowInScreen(View view) {
		view.setAlpha(0f);
	}

	@Override
	public void onCurrentItemDisappear(View view) {
	}

	@Override
	public void onNextItemAppear(View view) {
		view.animate().alpha(1f).setDuration(400).start();
	}
}

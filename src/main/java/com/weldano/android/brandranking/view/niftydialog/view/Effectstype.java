/*
 * Entrance animations that NiftyDialogBuilder runs on its content view when the dialog is shown.
 */
package com.weldano.android.brandranking.view.niftydialog.view;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 对话框出现时的动画效果。
 */
public enum Effectstype {
	/** 从上方滑入 */
	Slidetop;

	void start(View view) {
		// Moves the view from one full height of itself above its place down into place, over 300
		// ms.
		TranslateAnimation slide = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		slide.setDuration(300);
		view.startAnimation(slide);
	}
}

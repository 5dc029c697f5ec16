/*
 * A two-button confirm dialog built on NiftyDialogBuilder. setDialog fills in the texts and shows
 * the dialog at once. The click listeners map to the first and second buttons.
 */
package com.weldano.android.brandranking.view;

import android.content.Context;
import android.view.View;

import com.weldano.android.brandranking.view.niftydialog.view.NiftyDialogBuilder;

/**
 * 确认/取消对话框：setDialog设置文字并显示，两个按钮的动作由调用者设置(需自行dismiss)。
 */
public class CustomDialog extends NiftyDialogBuilder {

	public CustomDialog(Context context) {
		super(context);
	}

	public void setDialog(String title, String message, String okText, String cancelText) {
		withTitle(title).withMessage(message).withButton1Text(okText).withButton2Text(cancelText).show();
	}

	/**
	 * The button does not close the dialog; the listener has to call dismiss.
	 */
	public void setPositiveButton(View.OnClickListener listener) {
		setButton1Click(listener);
	}

	public void setNegativeButton(View.OnClickListener listener) {
		setButton2Click(listener);
	}
}

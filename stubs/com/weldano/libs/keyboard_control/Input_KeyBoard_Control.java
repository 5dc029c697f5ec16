// Working replacement of the maker's Input_KeyBoard_Control (com.weldano.libs), written from the
// app's calls: hides the soft keyboard through InputMethodManager.
package com.weldano.libs.keyboard_control;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Input_KeyBoard_Control {
	private final Context context;

	private Input_KeyBoard_Control(Context context) {
		this.context = context;
	}

	public static Input_KeyBoard_Control i(Context context) {
		return new Input_KeyBoard_Control(context);
	}

	/** Hides the keyboard shown for the activity's focused view. */
	public void close() {
		if (context instanceof Activity) {
			View focus = ((Activity) context).getCurrentFocus();
			if (focus != null) {
				close(focus);
			}
		}
	}

	public void close(View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}

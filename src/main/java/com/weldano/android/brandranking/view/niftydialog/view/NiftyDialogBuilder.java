/*
 * A Dialog built from a fixed layout whose title, message and two buttons are set by chained with*
 * calls that return the same instance. show displays the window and then runs the chosen
 * Effectstype on the content view, if one was set.
 */
package com.weldano.android.brandranking.view.niftydialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.weldano.android.brandranking.R;

/**
 * 链式设置的提示对话框：标题、内容、一到两个按钮和出现动画。没设置文字的标题和按钮不显示。
 */
public class NiftyDialogBuilder extends Dialog {
	private View content;
	private TextView title;
	private TextView message;
	private Button button1;
	private Button button2;
	private Effectstype effect;

	protected NiftyDialogBuilder(Context context) {
		super(context);
		// Must come before setContentView, as the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background, so only the layout's own content is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.view_dialog);
		content = findViewById(R.id.view_dialog_content);
		title = (TextView) findViewById(R.id.view_dialog_title);
		message = (TextView) findViewById(R.id.view_dialog_message);
		button1 = (Button) findViewById(R.id.view_dialog_button1);
		button2 = (Button) findViewById(R.id.view_dialog_button2);
	}

	/** 每次返回一个新的对话框 */
	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context);
	}

	public NiftyDialogBuilder withTitle(String text) {
		title.setText(text);
		// Setting a title also makes it visible; the message view's visibility is not changed
		// here.
		title.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withMessage(String text) {
		message.setText(text);
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		effect = type;
		return this;
	}

	public NiftyDialogBuilder withButton1Text(String text) {
		button1.setText(text);
		button1.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(String text) {
		button2.setText(text);
		button2.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withButton1Color(int color) {
		button1.setBackgroundColor(color);
		return this;
	}

	/**
	 * The listener only replaces the click handling; it does not dismiss the dialog.
	 */
	public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
		button1.setOnClickListener(listener);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
		button2.setOnClickListener(listener);
		return this;
	}

	@Override
	public void show() {
		super.show();
		// The animation starts after the window is shown, so the content is attached when it runs.
		if (effect != null) {
			effect.start(content);
		}
	}
}

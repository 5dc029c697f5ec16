/*
 * A label-and-value row widget that inflates its own layout and binds a label, a value text and an
 * image. Callers set the label, set and read back the value, and adjust the value's colour and
 * line mode or hide the image. As with the other row widget, only the AttributeSet constructor
 * inflates the layout and binds the fields that every other method uses.
 */
package com.weldano.android.brandranking.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldano.android.brandranking.R;

@SuppressLint("ClickableViewAccessibility")
public class PersonalMenuItem extends LinearLayout {
	private TextView menu_item;
	private TextView menu_value = null;
	private ImageView menu_image = null;

	public PersonalMenuItem(Context context) {
		super(context);
	}

	public PersonalMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // Attaching the inflated views under this layout lets init() find them by id.
		 layoutInflater.inflate(R.layout.personal_menuitem_view, this);
		this.init();
	}

	private void init() {
		this.menu_item = (TextView) this.findViewById(R.id.pm_item);
		this.menu_value = (TextView) this.findViewById(R.id.pm_value);
		this.menu_image = (ImageView) this.findViewById(R.id.pm_image);
	}

	public void setItemText(String name) {
		this.menu_item.setText(name);
	}

	public void setValueText(String name) {
		this.menu_value.setText(name);
	}

	public String getValueText() {
		// getText() returns a CharSequence, so it is converted to give the caller the displayed
		// value as a plain String.
		return this.menu_value.getText().toString();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return super.onTouchEvent(event);
	}

	@SuppressLint("NewApi")
	public void hideEneter()
	{
		// INVISIBLE rather than GONE keeps the image's space in the layout, so the value text does
		// not shift when the image is hidden.
		this.findViewById(R.id.pm_image).setVisibility(View.INVISIBLE);
	}

	public void setHintColor() {
		
		this.menu_value.setTextColor(getResources().getColor(R.color.main_color));
	}

	/**
	 * True keeps the value on one line; false lets it wrap to at most three lines and adds 10 px
	 * of top and bottom padding. The padding is set only in the false branch, so a later call with
	 * true leaves it in place.
	 */
	public void setSingline(boolean isSigle) {
		if(isSigle){
			this.menu_value.setSingleLine(true);
		}else{
			this.menu_value.setSingleLine(false);
			this.menu_value.setMaxLines(3);
		this.menu_value.setPadding(0, 10, 0, 10);
		}
		
	} 
}

/*
 * A menu row widget that inflates its own layout, binds a name label, a count badge and two
 * images, and lets callers set the label, the menu_item image and the badge count. Touches swap
 * the background of the menu_enter image between selected and unselected drawables, then still
 * hand the event to RelativeLayout so normal click handling runs. Only the constructor taking an
 * AttributeSet inflates the layout and looks up the children, so the setters expect the view to be
 * built that way, as when declared in XML.
 */
package com.weldano.android.brandranking.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.brandranking.R;

public class PFMenu extends RelativeLayout {
	private TextView menu_name;
	private TextView menu_flag = null;
	private ImageView menu_enter = null;
	private ImageView menu_item;

	public PFMenu(Context context) {
		super(context);
	}
	public PFMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as the root attaches the layout's views directly under this widget,
		// which is where init() then finds them by id.
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.pfmenu, this);
		this.init();
	}
	private void init() {
		this.menu_name = (TextView) this.findViewById(R.id.menu_name);
		this.menu_flag = (TextView) this.findViewById(R.id.menu_flag);
		this.menu_enter = (ImageView) this.findViewById(R.id.menu_enter);
		this.menu_item = (ImageView) this.findViewById(R.id.menu_item);
	}
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// Down shows the selected drawable, while up and cancel both restore the unselected one,
		// so the highlight is cleared even when the gesture is aborted rather than released; other
		// actions such as move leave it unchanged.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.menu_enter.setBackgroundResource(R.drawable.item_enter_selected);
			break;
		case MotionEvent.ACTION_CANCEL:
			this.menu_enter.setBackgroundResource(R.drawable.item_enter_unselect);
			break;
		case MotionEvent.ACTION_UP:
			this.menu_enter.setBackgroundResource(R.drawable.item_enter_unselect);
			break;
		default:
			break;
		}
		// Returning the superclass result keeps the default click and pressed-state behaviour.
		return super.onTouchEvent(event);
	}
	public void setItemText(String name) {
 		this.menu_name.setText(name);
	}
	public void setItemImage(int resId) {
		this.menu_item.setBackgroundResource(resId);
	}
	/**
	 * A count of 0 or less hides the badge with GONE so it takes no space; 1 to 99 shows the
	 * number itself, e.g. 7 gives "7"; anything larger, e.g. 150, shows "99+".
	 */
	public void showFlag(int flag) {
		if (flag <= 0) {
			this.menu_flag.setVisibility(View.GONE);
		} else if (flag <= 99) {
			this.menu_flag.setVisibility(View.VISIBLE);
			this.menu_flag.setText(flag + "");
		} else {
			this.menu_flag.setVisibility(View.VISIBLE);
			this.menu_flag.setText("99+");
		}
	}
}

/*
 * Lays out a horizontal, centred row of two TextViews: a label and a count badge. init adds them
 * in a fixed order, so child index 0 is the label and index 1 is the badge, and every setter
 * reaches them by that index. The badge starts INVISIBLE and is shown by setTextNUM with a
 * positive count. A count of zero or below sets it to GONE instead.
 */
package com.weldano.android.brandranking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldano.android.brandranking.R;

public class OrderMenu extends LinearLayout {

	private int position;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public OrderMenu(Context context) {
		this(context, null);
	}

	public OrderMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OrderMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER);
		setOrientation(HORIZONTAL);
		// The setters look children up by index, not by the ids 1 and 2, so adding another view
		// before these breaks setText and setTextNUM.
		addView(generateView(1), generateParams());
		addView(generateNumView(2), generateParams());
	}

	private TextView generateView(int id) {
		TextView textView = new TextView(getContext());
		textView.setTextAppearance(getContext(),
				R.style.top_category_scroll_view_item_text);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(10, 5, 10, 5);
		textView.setId(id);
		return textView;
	}

	private TextView generateNumView(int id) {
		TextView textView = new TextView(getContext());
		textView.setTextAppearance(getContext(),
				R.style.order_menu_view_item_text);
		textView.setGravity(Gravity.CENTER);
		textView.setId(id);
		textView.setBackgroundResource(R.drawable.order_menu_num_bg);
		// INVISIBLE keeps the badge's space in the row; hideNumView's GONE collapses it.
		textView.setVisibility(INVISIBLE);
		return textView;
	}

	private LayoutParams generateParams() {
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER;
		return p;
	}

	public void setText(String text) {
		((TextView) getChildAt(0)).setText(text);
	}

	public void setTextNUM(String num) {
		// num must be a decimal integer string, otherwise NumberFormatException is thrown; e.g.
		// "3" shows a badge reading 3, while "0" or "-2" hide it.
		int n = Integer.parseInt(num);
		if (n <= 0) {
			hideNumView();
			return;
		} else {
			((TextView) getChildAt(1)).setText(num);
			getChildAt(1).setVisibility(VISIBLE);
		}
	}

	public void hideNumView() {
		getChildAt(1).setVisibility(GONE);
	}

	public void setVSelected(boolean selected) {
		// Only the label gets the selected state; the badge is left unchanged.
		getChildAt(0).setSelected(selected);
	}
}

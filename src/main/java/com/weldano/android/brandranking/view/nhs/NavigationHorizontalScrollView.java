/*
 * A horizontal strip with one child per adapter item in a single LinearLayout row, rebuilt
 * whenever the adapter reports a change. Clicking a child marks only it as selected and reports
 * its position to the listener. Two optional arrow images are shown or hidden on each layout and
 * scroll, depending on whether content lies off-screen on that side.
 */
package com.weldano.android.brandranking.view.nhs;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 横向滚动的分类导航：各项由adapter给出排成一行，点一项就选中它并回调click(position)。
 * 左右两个箭头只在那一边还有没露出来的项时显示。
 */
public class NavigationHorizontalScrollView extends HorizontalScrollView {
	private final LinearLayout row;
	private BaseAdapter adapter;
	private ImageView prev, next;
	private OnItemClickListener listener;
	/**
	 * Registered only with the current adapter; setAdapter moves it from the old adapter to the
	 * new one.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public NavigationHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row);
	}

	public void setImageView(ImageView prev, ImageView next) {
		this.prev = prev;
		this.next = next;
		showArrows();
	}

	public void setAdapter(BaseAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	private void fill() {
		// Views are created fresh each time, so a data change clears the selected state.
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View item = adapter.getView(i, null, row);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Compares indexes against the row at click time, so only the clicked child
					// ends up selected.
					for (int j = 0; j < row.getChildCount(); j++) {
						row.getChildAt(j).setSelected(j == position);
					}
					if (listener != null) {
						listener.click(position);
					}
				}
			});
			row.addView(item);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showArrows();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showArrows();
	}

	private void showArrows() {
		if (prev != null && next != null) {
			prev.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.INVISIBLE);
			// The right arrow shows while the row width minus the scroll exceeds the view width:
			// row 900, view 400 and scroll 500 leave 400, so it hides. INVISIBLE keeps the arrows'
			// space.
			next.setVisibility(row.getWidth() - getScrollX() > getWidth() ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public interface OnItemClickListener {
		void click(int position);
	}
}

/*
 * Base class for multi-column adapter views. It routes item clicks through its own listener
 * interface, whose callback receives this view type. Selection is not supported: getSelectedView
 * returns null and setSelection does nothing.
 */
package com.weldano.android.brandranking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 多列(瀑布流)列表的基类：子类负责摆放各项，这里只管点击回调。
 */
public abstract class AbMultiColumnAdapterView<T extends Adapter> extends AdapterView<T> {
	private OnItemClickListener itemClickListener;

	public AbMultiColumnAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (itemClickListener == null) {
			return false;
		}
		itemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	public interface OnItemClickListener {
		void onItemClick(AbMultiColumnAdapterView<?> parent, View view, int position, long id);
	}
}

package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.List;

/**
 * 教练筛选下拉列表（性别、排序）的适配器：每行一段文字，选中的那一行高亮。
 * Subclasses show other items in the same text row by overriding getText (and may swap the row
 * layout); a selected position of -1 highlights nothing.
 */
public class CoachSortAdapter extends BaseAdapter {

	protected List<?> list;
	protected int layout = R.layout.item_coach_sort;
	private Context context;
	private LayoutInflater inflater;
	private int selected;

	public CoachSortAdapter(List<?> list, Context context, int selected) {
		this.list = list;
		this.context = context;
		this.selected = selected;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected String getText(int position) {
		return (String) list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout is a single TextView, so the row itself is the holder.
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		TextView text = (TextView) convertView;
		text.setText(TextUtilForStr.replace(getText(position)));
		// Both colours are set because a recycled row keeps the previous row's colour.
		if (position == selected) {
			text.setTextColor(context.getResources().getColor(R.color.top_bar_color_green));
		} else {
			text.setTextColor(0xff333333);
		}
		return convertView;
	}
}

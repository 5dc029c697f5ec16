/*
 * Renders first-level CategoryBean rows and paints the row at lastItemPosition as selected. That
 * row's flag view and title take the selected color, while every other row gets a white flag and
 * the not-selected text color. Both public fields are shared with the caller: getView only reads
 * lastItemPosition and only writes oldView.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.CategoryBean;

import java.util.List;

/**
 * @Description一级分类列表的适配器：选中的一行左边显示标记、文字变色
 */
public class SortAdapter extends BaseAdapter {
	private List<CategoryBean> list;
	private Context context;
	/** 当前选中的行，默认第一行 */
	public int lastItemPosition = 0;
	/** 当前选中行的View，换选时用它恢复未选中的样子 */
	public View oldView;

	public SortAdapter(Context context, List<CategoryBean> list) {
		this.context = context;
		this.list = list;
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
		// The id is the position, not the category's string id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_list, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.sort_item_title);
		title.setText(list.get(position).getName());
		// Both colors are set on every row, selected or not, because a recycled view may still
		// carry the selected look of an earlier row.
		boolean selected = position == lastItemPosition;
		convertView.findViewById(R.id.sort_item_selected_flag).setBackgroundColor(context.getResources()
				.getColor(selected ? R.color.sort_text_color_selected : R.color.white_color));
		title.setTextColor(context.getResources().getColor(
				selected ? R.color.sort_text_color_selected : R.color.sort_text_color_not_selected));
		// oldView is assigned only while the selected row is being bound, so it stays null until
		// that row has been drawn once.
		if (selected) {
			oldView = convertView;
		}
		return convertView;
	}
}

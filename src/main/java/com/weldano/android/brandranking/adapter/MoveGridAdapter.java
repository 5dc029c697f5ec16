/*
 * Shows the grid-side items of a GridVAndListVHelper as text cells. Every call reads the helper's
 * list afresh, so the grid reflects whatever the helper currently holds. removeItem hands a
 * position to the helper through setGridToList. The adapter does not notify itself afterwards, so
 * a redraw depends on someone calling notifyDataSetChanged.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.vinterface.MoveGridBaseAdapter;

public class MoveGridAdapter extends BaseAdapter implements
		MoveGridBaseAdapter{

	private GridVAndListVHelper helper;
	private LayoutInflater inflater;
	/**
	 * Shared across getView calls and only meaningful within a single call, where it is set from a
	 * new inflation or from the view tag.
	 */
	private ViewHolder holder;
	private Context context;
	public MoveGridAdapter(GridVAndListVHelper helper,Context context) {
		this.helper = helper;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		return helper.getGridChListItems().size();
	}

	@Override
	public Object getItem(int position) {
		return helper.getGridChListItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_gridview_item,
					null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.g_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null name gives empty text, so a recycled cell never keeps the previous item's label.
		if (helper.getGridChListItems().get(position).getName()!=null) {
			holder.textView.setText(TextUtilForStr.replace(helper.getGridChListItems()
					.get(position).getName()));
		} else {
			holder.textView.setText("");
		}
		// The first cell is drawn in gray 0xff999999 and the rest in 0xff333333. Both branches set
		// a color because a recycled cell carries whatever color it last had.
		if (position == 0) {
			holder.textView.setTextColor(0xff999999);
		}else {
			holder.textView.setTextColor(0xff333333);
		}

		return convertView;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {

	}

	static class ViewHolder{
		TextView textView;
	}

	@Override
	public void removeItem(int position) {
		helper.setGridToList(position);

	}

	@Override
	public void hitVItem(int index) {

	}



}

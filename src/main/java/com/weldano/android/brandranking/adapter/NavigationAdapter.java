/*
 * Builds one plain TextView per HomeCategory in code, with no layout file and no view recycling.
 * Only the row whose position equals the index given to the constructor is put into the selected
 * state, and a ColorStateList turns that state into its text color.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.HomeCategory;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.List;

/**
 * 首页分类导航的各项：分类名，选中的一项用绿色。
 */
public class NavigationAdapter extends BaseAdapter {
	private Context context;
	private List<HomeCategory> list;
	/**
	 * Fixed at construction and never changed here, so moving the highlight needs a new adapter or
	 * a new class member.
	 */
	private int selected;

	public NavigationAdapter(Context context, List<HomeCategory> list, int selected) {
		this.context = context;
		this.list = list;
		this.selected = selected;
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
		// Returns the category's own id, unlike the other adapters here, which return the
		// position.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call creates and styles a fresh view.
		TextView tv = new TextView(context);
		// 12 dp in pixels; at density 2.0 pad is 24, giving 24 px left and right and 12 px top and
		// bottom.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad / 2, pad, pad / 2);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(15);
		// The first matching state set wins: a selected row takes green_color, and the empty set
		// matches every other row and gives rank__item_cate_title.
		tv.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} }, new int[] {
				context.getResources().getColor(R.color.green_color), context.getResources().getColor(R.color.rank__item_cate_title) }));
		tv.setText(TextUtilForStr.replace(list.get(position).getName()));
		tv.setSelected(position == selected);
		return tv;
	}
}

/*
 * Lists Baidu map PoiInfo search results, one item_search_place row each, showing the place's name
 * and address. Rows are recycled with a ViewHolder stored in the view's tag, so the two text views
 * are looked up once per inflated view.
 */
package com.weldano.android.brandranking.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.List;

/**
 * 地点搜索结果的适配器：每行显示地点名称和地址。
 */
public class SearchPlaceAdapter extends BaseAdapter {
	private List<PoiInfo> list;
	private LayoutInflater inflater;

	/**
	 * The list is kept by reference, so the caller can refill it and then notify the adapter.
	 */
	public SearchPlaceAdapter(List<PoiInfo> list, Activity activity) {
		this.list = list;
		this.inflater = LayoutInflater.from(activity);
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
		// The id is just the position; PoiInfo has no numeric id here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and searches only for a new view; a recycled one gets its holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_place, null);
			holder = new ViewHolder();
			holder.search_place_name = (TextView) convertView.findViewById(R.id.search_place_name);
			holder.search_place_address = (TextView) convertView.findViewById(R.id.search_place_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// name and address are public fields of PoiInfo, read directly rather than through
		// getters.
		holder.search_place_name.setText(TextUtilForStr.replace(list.get(position).name));
		holder.search_place_address.setText(TextUtilForStr.replace(list.get(position).address));
		return convertView;
	}

	static class ViewHolder {
		TextView search_place_name, search_place_address;
	}
}

/*
 * Lists QyyBean search results as one-line item_search_qyy rows that show each name. Views are
 * recycled, but no holder is kept.
 */
package com.weldano.android.brandranking.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.QyyBean;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.List;

/**
 * 银行轻应用搜索结果列表：每行显示名称。
 */
public class SearchQyyAdapter extends BaseAdapter {
	private List<QyyBean> list;
	private LayoutInflater inflater;

	/**
	 * The activity comes first here, while SearchInfoAdapter and SearchPlaceAdapter take the list
	 * first.
	 */
	public SearchQyyAdapter(Activity activity, List<QyyBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(activity);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the view is reused; with no holder, qyy_name is looked up again on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_qyy, null);
		}
		((TextView) convertView.findViewById(R.id.qyy_name)).setText(TextUtilForStr.replace(list.get(position).getName()));
		return convertView;
	}
}

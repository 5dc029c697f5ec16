/*
 * Binds MyNews messages to item_my_news rows, one row per list element, filling a content text
 * view and a send-time text view. Each recycled row keeps a ViewHolder in its tag, so the two
 * child views are looked up only when the row is first inflated.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.MyNews;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.List;

/**
 * 我的消息（系统消息、推送消息）列表的适配器：消息内容和发送时间。
 */
public class MynewsAdapter extends BaseAdapter {
	/**
	 * Kept by reference, not copied, so a caller that changes this list must call
	 * notifyDataSetChanged for the rows to follow.
	 */
	private List<MyNews> list;
	private LayoutInflater inflater;

	public MynewsAdapter(Context context, List<MyNews> list) {
		this.list = list;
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
		// The row id is just the position, so an id does not stay with a message when items are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new view is inflated and searched; a recycled view gets its holder back from the
		// tag, and both texts are rewritten below, so no text from an earlier row remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_news, null);
			holder = new ViewHolder();
			holder.mynews_content = (TextView) convertView.findViewById(R.id.mynews_content);
			holder.mynews_time = (TextView) convertView.findViewById(R.id.mynews_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mynews_content.setText(TextUtilForStr.replace(list.get(position).getContent()));
		holder.mynews_time.setText(TextUtilForStr.replace(list.get(position).getSendTime()));
		return convertView;
	}

	static class ViewHolder {
		TextView mynews_content, mynews_time;
	}
}

/*
 * Abstract BaseAdapter base that obliges subclasses to support adding an item, removing one by
 * position, and updating one in place.
 */
package com.weldano.android.brandranking.adapter.customadapter;

import android.widget.BaseAdapter;

public abstract class CustomAdapter extends BaseAdapter {

	/** 添加单条数据 */
	public abstract void addItem(Object item);

	/** 通过下标删除一条数据 */
	public abstract void deleteItem(int position);

	/** 更新单条数据 */
	public abstract void updateItem(Object item);

}

/*
 * Reuses CoachSortAdapter's rows for NewsTagBean items, swapping in the item_news_tag layout and
 * using each tag's name as the row text.
 */
package com.weldano.android.brandranking.adapter;

import android.app.Activity;

import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.NewsTagBean;

import java.util.List;

/**
 * 资讯详情中热门标签的网格适配器：每个标签显示标签名，点击由宿主界面处理。
 */
public class NewsTagDetailsAdapter extends CoachSortAdapter {

	public NewsTagDetailsAdapter(List<NewsTagBean> list, Activity activity) {
		// Passes -1 as the selected index; layout can be set only after the super constructor has
		// run.
		super(list, activity, -1);
		layout = R.layout.item_news_tag;
	}

	@Override
	protected String getText(int position) {
		return ((NewsTagBean) list.get(position)).getName();
	}
}

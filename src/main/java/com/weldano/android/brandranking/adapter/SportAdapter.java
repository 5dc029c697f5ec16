/*
 * Feeds SportPreferencBean items to CoachSortAdapter and takes each row's text from the bean's
 * name.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;

import com.weldano.android.brandranking.bean.SportPreferencBean;

import java.util.List;

/**
 * 教练筛选中运动类型下拉列表的适配器：与 CoachSortAdapter 同样的单选文字行，显示运动名称。
 */
public class SportAdapter extends CoachSortAdapter {

	public SportAdapter(List<SportPreferencBean> list, Context context, int selected) {
		// The caller's selected index is passed on unchanged, whereas NewsTagDetailsAdapter and
		// SearchHistoryAdapter pass -1.
		super(list, context, selected);
	}

	@Override
	protected String getText(int position) {
		return ((SportPreferencBean) list.get(position)).getName();
	}
}

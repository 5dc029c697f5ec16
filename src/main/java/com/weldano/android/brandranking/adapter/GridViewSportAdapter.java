/*
 * Shows sport names as tags using CoachSortAdapter's single-text row, with selected set to -1 so
 * no tag is highlighted.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;

import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.PersonalInfoBeanThree;

import java.util.List;

/**
 * 个人名片中运动爱好的标签网格：每个标签显示一个运动名称，不可选择。
 */
public class GridViewSportAdapter extends CoachSortAdapter {

	public GridViewSportAdapter(List<PersonalInfoBeanThree> list, Context context) {
		super(list, context, -1);
		// Set after super and before any getView call, which reads this field.
		layout = R.layout.item_news_tag;
	}

	@Override
	protected String getText(int position) {
		return ((PersonalInfoBeanThree) list.get(position)).getSportName();
	}
}

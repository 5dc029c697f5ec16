/*
 * Single-method callback; the implementer decides what the int index selects and how to respond.
 */
package com.weldano.android.brandranking.fragment.search.i;

public interface OnFragLoadMoreLintener {
	/**
	 * 回调接口，用于分类搜索模块，listview加载更多
	 * @param index
	 */
	public void onFragLoadmore(int index);
}

/*
 * Callbacks for a list view's pull-to-refresh and load-more actions.
 */
package com.weldano.android.brandranking.view.vinterface;

public interface AbOnListViewListener {
	/**
	 * OnRefresh:刷新
	 */
	public void onRefresh();

	/**
	 * OnLoad:加载更多
	 */
	public void onLoadMore();
}

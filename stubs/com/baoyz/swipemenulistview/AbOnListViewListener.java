// Working replacement of the app's fork of SwipeMenuListView (com.baoyz), written from the app's
// calls: what a pull-to-refresh list tells its owner.
package com.baoyz.swipemenulistview;

public interface AbOnListViewListener {
	void onRefresh();

	void onLoadMore();
}

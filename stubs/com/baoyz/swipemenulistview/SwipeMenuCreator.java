// Working replacement of the app's fork of SwipeMenuListView (com.baoyz), written from the app's
// calls: fills the menu of each row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}

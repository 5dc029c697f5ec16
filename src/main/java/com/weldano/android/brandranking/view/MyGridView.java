/*
 * A GridView that hands item clicks to the removeItem of a MoveGridBaseAdapter, and scrolls to its
 * end when told an item was added.
 */
package com.weldano.android.brandranking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.weldano.android.brandranking.adapter.GridVAndListVHelper;
import com.weldano.android.brandranking.view.vinterface.MoveGridBaseAdapter;

/**
 * 选择栏目页上半部分的网格：点一项就交给adapter的removeItem，把它移到下面的列表；
 * 第0项("综合")固定不动。从列表移回来的项加在最后，网格滚到最后一项。
 */
public class MyGridView extends GridView implements GridVAndListVHelper.onAddItemEvent {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is never passed on, and adapters of other types ignore clicks.
				if (position > 0 && getAdapter() instanceof MoveGridBaseAdapter) {
					((MoveGridBaseAdapter) getAdapter()).removeItem(position);
				}
			}
		});
	}

	@Override
	public void addItemPosition(int position) {
		// The position argument is not used; the grid always scrolls to its last item.
		smoothScrollToPosition(getCount() - 1);
	}
}

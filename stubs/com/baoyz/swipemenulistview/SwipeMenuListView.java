// Working replacement of the app's fork of SwipeMenuListView (com.baoyz), written from the app's
// calls. Each row is the adapter's view followed by its menu (built by the SwipeMenuCreator,
// hidden until opened). A right-to-left swipe on a row, or smoothOpenMenu(position), shows it;
// clicking a menu button closes the menu and calls OnMenuItemClickListener. Pull-refresh: a
// downward drag that starts at the top calls onRefresh; load-more: the "查看更多" footer calls
// onLoadMore. Both stay busy until stopRefresh/stopLoadMore.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {
	private static final String LOAD_MORE = "查看更多";

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private OnSwipeListener onSwipeListener;
	private AbOnListViewListener abOnListViewListener;
	private MenuAdapter menuAdapter;
	private final TextView footer;
	private boolean pullLoadEnable;
	private boolean pullRefreshEnable = true;
	private boolean loading;
	private boolean refreshing;
	private int openPosition = INVALID_POSITION;
	private float downX;
	private float downY;
	private int downPosition;
	private boolean downAtTop;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		footer.setPadding(0, pad, 0, pad);
		footer.setText(LOAD_MORE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullLoadEnable && !loading && abOnListViewListener != null) {
					loading = true;
					footer.setText("正在加载...");
					abOnListViewListener.onLoadMore();
				}
			}
		});
		setPullLoadEnable(true);
		// the fork's pull-refresh header is the list's first row: item clicks come one past the adapter position
		addHeaderView(new View(context), null, false);
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		this.onSwipeListener = onSwipeListener;
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		abOnListViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable && getFooterViewsCount() == 0) {
			addFooterView(footer, null, false);
		} else if (!enable) {
			removeFooterView(footer);
		}
	}

	public void stopRefresh() {
		refreshing = false;
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText(LOAD_MORE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
		super.setAdapter(menuAdapter);
	}

	/** Shows the menu of the row at this adapter position (the others close). */
	public void smoothOpenMenu(int position) {
		// Unlike the SwipeMenuListView library, which slides a menu open with an animation, this
		// shows the menu at once by changing its visibility, so onSwipeStart and onSwipeEnd fire
		// one right after the other within this call.
		if (onSwipeListener != null) {
			onSwipeListener.onSwipeStart(position);
		}
		openPosition = position;
		updateMenus();
		if (onSwipeListener != null) {
			onSwipeListener.onSwipeEnd(position);
		}
	}

	public void closeMenu() {
		openPosition = INVALID_POSITION;
		updateMenus();
	}

	private void updateMenus() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Row) {
				((Row) getChildAt(i)).showMenu();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY) - getHeaderViewsCount();
			downAtTop = getFirstVisiblePosition() == 0
					&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 3;
			if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
				if (dx < 0 && menuAdapter != null && downPosition >= 0
						&& downPosition < menuAdapter.getCount()) {
					smoothOpenMenu(downPosition);
				} else {
					closeMenu();
				}
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			if (dy > slop && downAtTop && pullRefreshEnable && !refreshing && abOnListViewListener != null) {
				refreshing = true;
				abOnListViewListener.onRefresh();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** A row: the adapter's view, then the menu buttons. */
	private class Row extends LinearLayout {
		View content;
		LinearLayout menuView;
		SwipeMenu menu;
		int position;

		Row() {
			super(SwipeMenuListView.this.getContext());
			setOrientation(HORIZONTAL);
		}

		void showMenu() {
			if (menuView != null) {
				menuView.setVisibility(position == openPosition ? VISIBLE : GONE);
			}
		}

		void buildMenu() {
			menu = new SwipeMenu();
			menuCreator.create(menu);
			menuView = new LinearLayout(getContext());
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				ImageView button = new ImageView(getContext());
				button.setBackgroundDrawable(item.background);
				button.setImageDrawable(item.icon);
				button.setScaleType(ImageView.ScaleType.CENTER);
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int clicked = position;
						closeMenu();
						if (onMenuItemClickListener != null) {
							onMenuItemClickListener.onMenuItemClick(clicked, menu, index);
						}
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
			addView(menuView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	/** Wraps the app's adapter, putting each of its views into a Row. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : new Row();
			View content = adapter.getView(position, row.content, row);
			if (content != row.content) {
				if (row.content != null) {
					row.removeView(row.content);
				}
				ViewGroup.LayoutParams lp = content.getLayoutParams();
				row.addView(content, 0, new LinearLayout.LayoutParams(0,
						lp == null ? LayoutParams.WRAP_CONTENT : lp.height, 1));
				row.content = content;
			}
			row.position = position;
			if (row.menuView == null && menuCreator != null) {
				row.buildMenu();
			}
			row.showMenu();
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}

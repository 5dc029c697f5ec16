/*
 * A ListView with a pull-down refresh header and a load-more footer, both plain TextViews wrapped
 * in LinearLayouts. Touch moves resize the header. On release, the header either starts a refresh
 * through the AbOnListViewListener or collapses. The footer starts a load when it is clicked and
 * when scrolling stops with it in view. The refreshing and loading flags block repeat callbacks
 * until the caller ends them with stopRefresh and stopLoadMore. The list registers itself as its
 * own OnScrollListener, so outside scroll listeners are only stored and forwarded to.
 */
package com.weldano.android.brandranking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;

/**
 * 下拉刷新、加载更多的ListView。
 * 刷新头部总是第0项(不下拉时高度为0)，所以数据第n行的position是n+1。
 * "加载更多"尾部在第一次setAdapter时加在已有尾部之后：点击它，或滚动停下时它可见，就调用onLoadMore。
 */
public class AbPullListView extends ListView implements AbsListView.OnScrollListener {
	private TextView headerText;
	private TextView footerText;
	private int refreshHeight; // 松开即刷新的头部高度
	private boolean enablePullRefresh = true;
	private boolean enablePullLoad = true;
	/**
	 * True from startRefresh until stopRefresh; while it is set, pulls are ignored and a release
	 * leaves the header at full height.
	 */
	private boolean refreshing;
	private boolean loading;
	private boolean footerAdded;
	/**
	 * Raw Y of the last touch event; -1 means there is no reference point, so the next event sets
	 * one before any delta is taken.
	 */
	private float lastY = -1;
	private AbOnListViewListener listViewListener;
	private OnScrollListener scrollListener;

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50dp in pixels, e.g. 100px at density 2.
		refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
		headerText = newItemText(context, "下拉刷新");
		// 可选中：不可选中时ListView把选中项放在第1项，重新布局时0高的头部被挤出，getFirstVisiblePosition()不再是0，下拉不起作用
		addHeaderView(wrap(headerText));
		// The header starts collapsed and only takes space while pulled or refreshing.
		setHeaderHeight(0);
		footerText = newItemText(context, "加载更多");
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Goes to super so the list itself stays the platform listener; the override below would
		// only store it.
		super.setOnScrollListener(this);
	}

	private TextView newItemText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setMinHeight(0);
		// A quarter of the refresh height above and below the text, e.g. 25px each at density 2.
		int pad = refreshHeight / 4;
		tv.setPadding(0, pad, 0, pad);
		tv.setTextColor(0xff666666);
		tv.setText(text);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}

	// 外面包一层LinearLayout，里面的高度为0时这一项才真正不占位置
	private View wrap(TextView tv) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.addView(tv);
		return layout;
	}

	private int getHeaderHeight() {
		return headerText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Negative heights from pulling upward are clamped to 0; setting new LayoutParams each
		// time makes the list lay the header out again.
		headerText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(height, 0)));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The flag keeps later setAdapter calls from adding a second footer; the footer is added
		// before super.setAdapter, is not selectable and carries no data object.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(wrap(footerText), null, false);
		}
		super.setAdapter(adapter);
	}

	/** 刷新头部不是数据项：点它(刷新时它露出来)不算点了哪一项 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		return position != 0 && super.performItemClick(view, position, id);
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		listViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable) {
			stopRefresh();
		}
	}

	/** 显示或隐藏"加载更多"尾部 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerText.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText("加载更多");
	}

	public TextView getFooterView() {
		return footerText;
	}

	/** 滚动事件转给这个监听(列表自己要用OnScrollListener) */
	public void setOnMyListScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Replaces only the forwarded listener; the list stays registered with super, as set in
		// the constructor.
		scrollListener = listener;
	}

	private void startRefresh() {
		refreshing = true;
		headerText.setText("正在刷新...");
		setHeaderHeight(refreshHeight);
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// loading stays true until stopLoadMore, so the caller must call it after each load or the
		// footer never fires again.
		if (enablePullLoad && !loading && listViewListener != null) {
			loading = true;
			footerText.setText("正在加载...");
			listViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pulls only from the top, where item 0 is the header, and only downward unless the
			// header is already open; in that case an upward move shrinks it.
			if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 阻尼：头部只跟随手指移动距离的一半
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / 2));
				// Example: with a 100px refresh height, about 200px of finger travel is needed
				// before the text changes to the release prompt.
				headerText.setText(getHeaderHeight() >= refreshHeight ? "松开刷新" : "下拉刷新");
				// Keeps the header in view at the top while its height changes.
				setSelection(0);
				// Consuming the move keeps the list from scrolling during the pull.
				return true;
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture: the reference point is
			// cleared, and an open header either starts a refresh at full height or collapses.
			lastY = -1;
			if (!refreshing && getHeaderHeight() > 0) {
				if (enablePullRefresh && getHeaderHeight() >= refreshHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
				// 下拉结束不是点击：列表只收到取消
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer: 10 rows give 12 items, so the last index, 11,
		// is the footer, and stopping with it in view starts a load.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}

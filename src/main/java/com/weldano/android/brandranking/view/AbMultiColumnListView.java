/*
 * Lays out adapter items in two masonry columns inside one view that scrolls itself, with a
 * pull-down refresh header and a load-more footer. fill rebuilds every child from the adapter
 * whenever the adapter or its data changes. onMeasure and onLayout then place items greedily into
 * the shorter column, and both must walk the children in the same order. Touch handling chooses
 * between growing the header at the top, scrolling, or treating an undragged release as a tap.
 * refreshing and loading stay true, blocking new triggers, until the owner calls stopRefresh or
 * stopLoadMore.
 */
package com.weldano.android.brandranking.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;

/**
 * 两列瀑布流，带下拉刷新和加载更多(和AbPullListView一样的用法)。
 * 刷新头部是第0项，数据第n行的position是n+1；每一项放进当前较矮的那一列；"加载更多"尾部在两列下面。
 * 拖动时整体滚动；在顶部往下拉露出头部，松开时够高就刷新；拖到底部松开，或点尾部，就加载更多。
 */
public class AbMultiColumnListView extends AbMultiColumnAdapterView<ListAdapter> {
	/**
	 * Used by both measure and layout, which must always agree on the column count.
	 */
	private static final int COLUMNS = 2;
	private ListAdapter adapter;
	private final TextView headerText;
	private final TextView footerText;
	/**
	 * Current visible header height: 0 when hidden, following the drag while pulling, and fixed at
	 * refreshHeight while refreshing.
	 */
	private int headerHeight;
	/**
	 * Pull threshold of 50dp; at density 3 this is 150 pixels.
	 */
	private final int refreshHeight;
	/**
	 * Written only in onMeasure and read by maxScroll, so it is stale until the next measure.
	 */
	private int contentHeight;
	private boolean enablePullLoad = true;
	private boolean refreshing;
	private boolean loading;
	private float downY;
	private float lastY;
	private boolean dragging;
	private final int touchSlop;
	private AbOnListViewListener listViewListener;
	/**
	 * Any data change rebuilds all children.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public AbMultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerText = newItemText(context, "下拉刷新");
		footerText = newItemText(context, "加载更多");
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Called here so the header and footer exist even before an adapter is set.
		fill();
	}

	private TextView newItemText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xff666666);
		tv.setText(text);
		return tv;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistered so a replaced adapter no longer triggers fill.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	/** 子view依次是：头部、各数据项、尾部 */
	private void fill() {
		// Each item view is created fresh with a null convertView, so there is no recycling and
		// the cost grows with the item count.
		removeAllViewsInLayout();
		// The header is always child 0 and the footer always the last child. Measure, layout and
		// clickAt all rely on this.
		addViewInLayout(headerText, -1, generateDefaultLayoutParams(), true);
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			addViewInLayout(adapter.getView(i, null, this), -1, generateDefaultLayoutParams(), true);
		}
		addViewInLayout(footerText, -1, generateDefaultLayoutParams(), true);
		requestLayout();
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int inner = width - getPaddingLeft() - getPaddingRight();
		int full = MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY);
		// Integer division: an inner width of 721 gives 360 per column and leaves 1 pixel unused.
		int column = MeasureSpec.makeMeasureSpec(inner / COLUMNS, MeasureSpec.EXACTLY);
		int wrap = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// Measured at exactly headerHeight, so a height of 0 hides the header.
		headerText.measure(full, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
		footerText.measure(full, wrap);
		int[] heights = new int[COLUMNS];
		// Greedy placement; ties go to column 0. For example, item heights 300, 200 and 250 go to
		// columns 0, 1 and 1, leaving column heights 300 and 450.
		for (int i = 1; i < getChildCount() - 1; i++) {
			View child = getChildAt(i);
			child.measure(column, wrap);
			int c = shortest(heights);
			heights[c] += child.getMeasuredHeight();
		}
		contentHeight = headerHeight + heights[tallest(heights)] + footerText.getMeasuredHeight()
				+ getPaddingTop() + getPaddingBottom();
		// With an unspecified height the view wraps its content. Otherwise it takes the given size
		// and scrolls whatever does not fit.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? contentHeight
				: MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int columnWidth = (r - l - getPaddingLeft() - getPaddingRight()) / COLUMNS;
		headerText.layout(left, top, left + headerText.getMeasuredWidth(), top + headerHeight);
		int[] heights = new int[COLUMNS];
		// Repeats onMeasure's shortest-column choice in the same order, so each item lands in the
		// column its height was counted in.
		for (int i = 1; i < getChildCount() - 1; i++) {
			View child = getChildAt(i);
			int c = shortest(heights);
			int y = top + headerHeight + heights[c];
			child.layout(left + c * columnWidth, y, left + (c + 1) * columnWidth, y + child.getMeasuredHeight());
			heights[c] += child.getMeasuredHeight();
		}
		// The footer sits under the taller column.
		int y = top + headerHeight + heights[tallest(heights)];
		footerText.layout(left, y, left + footerText.getMeasuredWidth(), y + footerText.getMeasuredHeight());
	}

	/**
	 * Returns the lowest index on ties, which keeps placement deterministic.
	 */
	private static int shortest(int[] heights) {
		int c = 0;
		for (int i = 1; i < heights.length; i++) {
			if (heights[i] < heights[c]) {
				c = i;
			}
		}
		return c;
	}

	private static int tallest(int[] heights) {
		int c = 0;
		for (int i = 1; i < heights.length; i++) {
			if (heights[i] > heights[c]) {
				c = i;
			}
		}
		return c;
	}

	/**
	 * 0 when the content fits, which disables scrolling.
	 */
	private int maxScroll() {
		return Math.max(0, contentHeight - getHeight());
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		listViewListener = listener;
	}

	/** 显示或隐藏"加载更多"尾部 */
	public void setPullLoadEnable(boolean enable) {
		// Also gates startLoadMore, so a hidden footer cannot trigger loading.
		enablePullLoad = enable;
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * The owner must call this when its refresh ends; until then refreshing stays true and pulling
	 * is disabled.
	 */
	public void stopRefresh() {
		refreshing = false;
		headerText.setText("下拉刷新");
		setHeaderHeight(0);
	}

	/**
	 * Until this is called, loading stays true and every load-more trigger is ignored.
	 */
	public void stopLoadMore() {
		loading = false;
		footerText.setText("加载更多");
	}

	private void setHeaderHeight(int height) {
		// Negative drag results are clamped to 0. requestLayout makes measure and layout run again
		// with the new header height.
		headerHeight = Math.max(height, 0);
		requestLayout();
	}

	private void startRefresh() {
		refreshing = true;
		headerText.setText("正在刷新...");
		// Holds the header open at the threshold height while the refresh runs.
		setHeaderHeight(refreshHeight);
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (enablePullLoad && !loading && listViewListener != null) {
			loading = true;
			footerText.setText("正在加载...");
			listViewListener.onLoadMore();
		}
	}

	/**
	 * Lets children receive events until the finger moves past touchSlop; after that this view
	 * takes the gesture.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = lastY = ev.getY();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Movement since the previous event; positive when the finger moves down.
			float deltaY = ev.getY() - lastY;
			lastY = ev.getY();
			if (Math.abs(ev.getY() - downY) > touchSlop) {
				dragging = true;
			}
			// Pulls the header only while scrolled to the top. A finger moving 40 pixels down
			// grows the header by 20. Moving back up shrinks it, clamped at 0.
			if (!refreshing && getScrollY() == 0 && (headerHeight > 0 || deltaY > 0)) {
				// 阻尼：头部只跟随手指移动距离的一半
				setHeaderHeight(headerHeight + (int) (deltaY / 2));
				headerText.setText(headerHeight >= refreshHeight ? "松开刷新" : "下拉刷新");
			} else {
				// Finger movement scrolls the content the opposite way, clamped between 0 and
				// maxScroll.
				scrollTo(0, Math.min(maxScroll(), Math.max(0, getScrollY() - (int) deltaY)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				// An undragged release counts as a tap. Adding scrollY converts the touch into the
				// content coordinates that child bounds use.
				clickAt(ev.getX(), ev.getY() + getScrollY());
			} else if (!refreshing && headerHeight > 0) {
				// A release past the threshold starts a refresh; a shorter pull collapses the
				// header.
				if (headerHeight >= refreshHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			} else if (getScrollY() >= maxScroll()) {
				startLoadMore();
			}
			dragging = false;
			return true;
		default:
			// A cancelled gesture collapses a partial pull without refreshing.
			if (ev.getAction() == MotionEvent.ACTION_CANCEL && !refreshing && headerHeight > 0) {
				headerText.setText("下拉刷新");
				setHeaderHeight(0);
			}
			dragging = false;
			return true;
		}
	}

	/** 点到的数据项按它的position交给点击回调，点到尾部就加载更多 */
	private void clickAt(float x, float y) {
		// Starts at 1 to skip the header. For example, a tap on the third data item hits child 3,
		// reports position 3 and reads the item id at adapter index 2.
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				if (child == footerText) {
					startLoadMore();
				} else {
					performItemClick(child, i, adapter.getItemId(i - 1));
				}
				return;
			}
		}
	}
}

/*
 * A full-screen popup that lists saved search strings, with a clear button added as the list
 * footer. Tapping an entry forwards the tap to the caller's item listener and dismisses the popup.
 * Tapping clear stores an empty string under the caller's key in the "network_url" shared
 * preferences, then notifies the ClearHistoryCallback and dismisses. The inner adapter reads the
 * list array directly, so its length and entries decide the rows.
 */
package com.weldano.android.brandranking.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldano.android.brandranking.R;

public class SearchHistoryPopupWindow extends PopupWindow implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private View.OnClickListener listener;
	private Context context;
	private ListView listView;
	private String[] list;
	private View menuV;
	private AdapterView.OnItemClickListener itemClickListener;
	private String field;
	private ClearHistoryCallback callback;
	private BaseAdapter adapter;

	/***
	 * 
	 * @param field
	 *            本地存储的名字
	 * @param context
	 *            上下文
	 * @param list
	 *            显示的记录列表
	 * @param itenclickListener
	 *            item的点击事件
	 * @param clickListener
	 *            清除记录的回调
	 */
	public SearchHistoryPopupWindow(String field, Context context,
			String[] list, AdapterView.OnItemClickListener itenclickListener,
			ClearHistoryCallback clickListener) {

		// Delegates the view building to the other constructor with no click listener, then stores
		// the preference key and callbacks, which are only read later inside the click handlers.
		this(context, null, list);
		this.itemClickListener = itenclickListener;
		this.field = field;
		this.callback = clickListener;

	}

	public SearchHistoryPopupWindow(Context context, View.OnClickListener clickListener,
			String[] list) {
		super();
		this.listener = clickListener;
		this.context = context;
		this.list = list;
		// The list must be non-null, because its length is read here and again by the adapter.
		Log.e("", "-------------------\n-----------" + this.list.length);
		for (int i = 0; i < list.length; i++) {
			System.out.println(list[i]);
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuV = inflater.inflate(R.layout.search_history_layout, null);

		listView = (ListView) menuV.findViewById(R.id.listView);
		View v = inflater.inflate(R.layout.search_history_clear, null);
		Button button = (Button) v.findViewById(R.id.button);
		// The footer is added before setAdapter, the order older Android versions require for
		// header and footer views.
		listView.addFooterView(v);
		listView.setFocusable(true);
		listView.setAdapter(new MyMenuGridAdapter());
		listView.setOnItemClickListener(this);

		this.setContentView(menuV);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// Outside touches and focus are enabled, and a background drawable is set below, because
		// on older platform versions a PopupWindow dismisses on outside touches and the back key
		// only when it has a background.
		this.setOutsideTouchable(true);
		this.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(0xffeeeeee);
		this.setBackgroundDrawable(dw);

		// Returning true consumes every touch that reaches the root view, so none pass through to
		// views beneath the popup.
		menuV.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = menuV.findViewById(R.id.listView).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
					}
				}
				return true;
			}
		});

		// 获取控件的文字并添加下划线
		button.getPaint().setFlags(button.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		// The existing paint flags are OR'd with the underline flag above, so the underline is
		// added without losing the button's other text flags.
		button.setText("清除历史记录");
		button.setTextColor(0xff46ab11);
		button.setOnClickListener(this);

	}

	/**
	 * One row per array entry, e.g. a three-element array gives three rows plus the footer; a
	 * recycled convertView is reused and only its text is replaced.
	 */
	class MyMenuGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return list.length;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.search_history_item, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.textView1);
			textView.setText(list[position]);
			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		// Only the footer button's id is handled; this listener is set on that button alone.
		switch (v.getId()) {

		case R.id.button:
			SharedPreferences sp = context.getSharedPreferences("network_url",
					Context.MODE_PRIVATE);
			// The key is overwritten with an empty string rather than removed; commit() writes
			// synchronously, so the callback runs after the cleared value is already stored.
			sp.edit().putString(field, "").commit();
			if (callback != null)
				callback.clearCallback();
			this.dismiss();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("popoupwindow  position"+position);
		// The three-argument constructor leaves itemClickListener null, and then a tap only
		// dismisses the popup.
		if (itemClickListener != null)
			itemClickListener.onItemClick(parent, view, position, id);
		this.dismiss();
	}

	public interface ClearHistoryCallback {
		void clearCallback();
	}
}

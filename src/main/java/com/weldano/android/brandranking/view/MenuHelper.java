/*
 * City drop-down that opens below an anchor view and toggles open or closed on each showMenu call.
 * An arrow ImageView shows white_top while open and white_bottom once closed, and isShow tracks
 * the state between calls. Every close path resets the arrow and the flag: item click, the dismiss
 * listener, and touches below the list's top. The adapter reads the last clicked position to
 * highlight that city, and the click callback receives that position.
 */
package com.weldano.android.brandranking.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.CityBean;

import java.util.List;

public class MenuHelper extends PopupWindow {
	private MenuHelperAdapter mAdapter;// 适配器
	private Context mContext;
	private List<CityBean> data;// 城市数据的实体类
	private View view;
	private ImageView img;
	/**
	 * Last clicked row position, highlighted by the adapter; starts at 0, so the first row is
	 * highlighted before any click.
	 */
	private int i = 0;
	/**
	 * True while showMenu has the window open; each dismissal path sets it back to false so the
	 * next showMenu opens again.
	 */
	private boolean isShow = false;// 用来判断popupwindow是否显示
	private View topView;// 布局
	private ListView listView;
	/**
	 * The view argument is the anchor for showAsDropDown, and img is the arrow indicator swapped
	 * on open and close.
	 */
	public MenuHelper(Context context, OnMenuClick clickListener,
			List<CityBean> data, View view, ImageView img)
	{
		this.mContext = context;
		this.data = data;
		this.view = view;
		this.img = img;
		initView(clickListener);
	}

	private void initView(final OnMenuClick clickListener) {
		// 加载布局文件
		topView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popupwindow, null);
		listView = (ListView) topView
				.findViewById(R.id.pop_listview);
		mAdapter = new MenuHelperAdapter(data, mContext);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The selection is stored first so the row highlight matches the position the
				// caller is given.
				i = position;
				clickListener.onPopupMenuClick(position);
				dismiss();
				img.setImageResource(R.drawable.white_bottom);
				isShow = false;
			}
		});
		setContentView(topView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw); // 设置半透明背景
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setFocusable(true); // menu菜单能够获取焦点
		// 设置popupwindow消失的时候
		setOnDismissListener(new OnDismissListener() {
			// Runs for every dismissal, including outside touches and the back key, so the arrow
			// and flag stay in step with the window.
			@Override
			public void onDismiss() {
				dismiss();
				img.setImageResource(R.drawable.white_bottom);
				isShow = false;
			}
		});
		// 当Popupwindow弹出的时候，点击外面，关闭popupwindow
		topView.setOnTouchListener(new View.OnTouchListener() {
			// Rows handle their own taps; a touch that reaches topView with y below the list's
			// top, such as empty space under a short list, closes the menu.
			public boolean onTouch(View v, MotionEvent event) {
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > listView.getTop()) {
						dismiss();
						img.setImageResource(R.drawable.white_bottom);
						isShow = false;
					}
				}
				return true;
			}
		});
	}

	/**
	 * 这个方法用来切换Popupwindow的显示和隐藏
	 * 
	 * @param data
	 */
	public void showMenu(List<CityBean> data) {
		// The new list replaces the adapter's list on every call, even when the call closes the
		// menu.
		this.data = data;
		mAdapter.datas = data;
		mAdapter.notifyDataSetInvalidated();
		// Toggle: a second call while open closes the menu instead of reopening it.
		if (isShow) {
			this.isShow = false;
			img.setImageResource(R.drawable.white_bottom);
			dismiss();
		} else {
			this.isShow = true;
			setOutsideTouchable(true);
			setTouchable(true);
			// Drops the window below the anchor; MATCH_PARENT height lets it cover the rest of the
			// screen behind the list.
			showAsDropDown(view);
			img.setImageResource(R.drawable.white_top);
		}
	}

	// 我的适配器
	private class MenuHelperAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<CityBean> datas;
		private Context context;

		public MenuHelperAdapter(List<CityBean> datas, Context context) {
			this.datas = datas;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the list given by showMenu or the constructor; a null list throws here.
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder pattern: a recycled row reuses its cached TextView instead of calling
			// findViewById again.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(
						R.layout.item_popupwindow_listview, null);
				holder.textview = (TextView) convertView
						.findViewById(R.id.textView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.textview.setText(datas.get(position).getName());
			// Only the row at the last clicked position gets the highlight colour; every other row
			// is reset, since recycled rows may carry the old colour.
			if (position == i) {
				holder.textview.setTextColor(context.getResources().getColor(
						R.color.top_bar_color));
			} else {
				holder.textview.setTextColor(context.getResources().getColor(
						R.color.pf_item_name_color));
			}

			return convertView;
		}

		class Holder {
			TextView textview;
		}
	}

	/**
	 * 实现PopupWindow的按钮的监听
	 */
	public interface OnMenuClick {
		/**
		 * 实现点击事件
		 * 
		 * @param id
		 */
		abstract void onPopupMenuClick(int id);
	}

}

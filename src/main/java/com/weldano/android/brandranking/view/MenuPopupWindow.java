/*
 * Shows a bottom popup menu with two grids of MenuBean items, built from the two lists given at
 * construction. Tapping an item starts an activity chosen by the bean's id, then closes the popup.
 * Each grid gets its own adapter over one list, and this window listens to both. So onItemClick
 * tells them apart by comparing parent to the stored GridView fields, and indexes the same list
 * object that grid's adapter draws from.
 */
package com.weldano.android.brandranking.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldano.android.brandranking.CardListActivity;
import com.weldano.android.brandranking.FAQsActivity;
import com.weldano.android.brandranking.InfoForCategory;
import com.weldano.android.brandranking.MainActivity2;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.SearchQyyActivity;
import com.weldano.android.brandranking.bean.MenuBean;
import com.weldano.android.brandranking.net.MyBitmap;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.List;

/**
 * 显示menu的popupWindow
 */
public class MenuPopupWindow extends PopupWindow implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View menuV;
	private BaseAdapter adapter;
	private View.OnClickListener listener;
	private Context context;
	private MyBitmap myBitmap;
	private List list1, list2;
	private GridView gridView1, gridView2;

	public MenuPopupWindow(Context context, List list1, List list2) {
		this(context, null, list1, list2);
	}

	public MenuPopupWindow(final Context context,
			View.OnClickListener itemsOnClick, List list1, List list2) {
		super();
		listener = itemsOnClick;
		this.context = context;
		this.list1 = list1;
		this.list2 = list2;
		// list1 must be non-null, since its size is read before any view is built.
		Log.e("", "********************\n" + this.list1.size());
		myBitmap = new MyBitmap(context);
		// 获得要显示View的Layout
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuV = inflater.inflate(R.layout.menu_popup_layout, null);
		gridView1 = (GridView) menuV.findViewById(R.id.menu_grid1);
		gridView1.setOnItemClickListener(this);
		gridView1.setAdapter(new MyMenuGridAdapter(list1));
		gridView2 = (GridView) menuV.findViewById(R.id.menu_grid2);
		gridView2.setOnItemClickListener(this);
		gridView2.setAdapter(new MyMenuGridAdapter(list2));

		// 设置弹出窗体的View
		this.setContentView(menuV);
		// 设置弹出窗体外部可点击
		this.setOutsideTouchable(true);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// menuV添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		menuV.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// On finger lift, a touch above the first grid's top closes the popup. For
				// example, with the top at 120px, a release at y=80 dismisses and one at y=200
				// does not. Returning true consumes every touch reaching menuV.
				int height = menuV.findViewById(R.id.menu_grid1).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {

		dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (parent == gridView1) {
			final MenuBean bean = (MenuBean) list1.get(position);
			// The String switch compares with equals. The fixed id returns to MainActivity2, using
			// CLEAR_TOP to drop activities above it, unless the host context already is that
			// activity.
			switch (bean.getId()) {
			case "-12345600001":
				if (!(context instanceof MainActivity2)) {

					context.startActivity(new Intent(context,
							MainActivity2.class).setFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				break;
			default:

				// Any other first-grid id is parsed as the category pid, so a non-numeric id
				// throws NumberFormatException before dismiss is reached.
				context.startActivity(new Intent(context,
						InfoForCategory.class).setFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("pid",
						Integer.parseInt(bean.getId())));

				break;
			}

		}
		if (parent == gridView2) {
			final MenuBean bean = (MenuBean) list2.get(position);
			
			// Ids 1 to 3 open search, FAQs and the card list, and each is skipped when the host
			// already is that activity. Other ids start nothing.
			switch (bean.getId()) {
			case "1":
				if (!(context instanceof SearchQyyActivity)) {
					context.startActivity(new Intent(context,
							SearchQyyActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
				}
				break;
			case "2":
				if (!(context instanceof FAQsActivity)) {
					context.startActivity(new Intent(context,
							FAQsActivity.class).setFlags(
							Intent.FLAG_ACTIVITY_SINGLE_TOP));
				}
				break;
			case "3":
				if (!(context instanceof CardListActivity)) {
					context.startActivity(new Intent(context,
							CardListActivity.class).setFlags(
							Intent.FLAG_ACTIVITY_SINGLE_TOP));
				}
				break;
			default:
				break;
			}
		}

		// Runs for both grids, so every item tap closes the popup, including taps on unmatched
		// ids.
		dismiss();
	}

	class MyMenuGridAdapter extends BaseAdapter {
		private List list;

		public MyMenuGridAdapter(List list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// The window reads beans straight from its own lists, so getItem and getItemId return
			// placeholders.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused as is, and only non-null or nonzero bean fields overwrite
			// its text and image.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.menu_grid_item, null);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			TextView textView = (TextView) convertView
					.findViewById(R.id.textView1);
			MenuBean bean = (MenuBean) list.get(position);
			// The checks run in order, so name replaces title, and drawRes is set after any
			// advImage or pic request.
			if (bean.getTitle() != null) {
				textView.setText(TextUtilForStr.replace(bean.getTitle()));
			}
			if (bean.getName() != null) {
				textView.setText(TextUtilForStr.replace(bean.getName()));
			}
			if (bean.getAdvImage() != null) {
				myBitmap.display(imageView, bean.getAdvImage());
			}
			if (bean.getPic() != null) {
				myBitmap.display(imageView, bean.getPic());
			}
			if (bean.getDrawRes() != 0) {
				imageView.setImageResource(bean.getDrawRes());
			}
			return convertView;
		}

	}
}

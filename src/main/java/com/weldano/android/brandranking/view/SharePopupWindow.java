/*
 * A bottom-anchored popup that shows share targets in a grid, one cell per map holding an "imgId"
 * drawable resource and a "name". Cell taps go to the item listener passed in, and a release above
 * the grid's container dismisses the popup. The title text and the number of columns can be
 * changed after construction through the two setters.
 */
package com.weldano.android.brandranking.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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

import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.net.MyBitmap;

import java.util.List;
import java.util.Map;

public class SharePopupWindow extends PopupWindow implements
		View.OnClickListener {

	private AdapterView.OnItemClickListener listener;
	private Context context;
	private View sharePopupView;
	private GridView shareGridView;
	private TextView textView;
	List<Map<String,Object>> shareBeans;
	private MyBitmap myBitmap;

	public SharePopupWindow(Context context,List<Map<String,Object>> shareBeans) {
		// Passes a null listener, so grid taps reach no handler.
		this(context,null,shareBeans);
	}
	
	public SharePopupWindow(Context context,AdapterView.OnItemClickListener clickListener, List<Map<String,Object>> shareBeans) {
		super();
		this.listener = clickListener;
		this.context = context;
		this.shareBeans = shareBeans;
		myBitmap = new MyBitmap(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sharePopupView = inflater.inflate(R.layout.share_popup_layout, null);
		textView = (TextView) sharePopupView.findViewById(R.id.textView1);
		shareGridView = (GridView) sharePopupView.findViewById(R.id.share_gird);
		shareGridView.setOnItemClickListener(clickListener);
		shareGridView.setAdapter(new MyShareGridAdapter(shareBeans));

		this.setContentView(sharePopupView);
		this.setOutsideTouchable(true);
		// Full width and only as tall as its content, with the AnimBottom style; 0xb0000000 is
		// black at alpha 0xb0 (176 of 255, about 69% opacity).
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		sharePopupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The y coordinate of the touch is compared with the top of share_popup_linear in
				// the root view's coordinates; e.g. with the container top at 300, a release at y
				// = 100 dismisses, while a release at y = 300 or lower keeps it open. Every touch
				// is consumed by returning true.
				int height = sharePopupView.findViewById(R.id.share_popup_linear).getTop();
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

	/**
	 * 设置标题栏文字
	 * 
	 * @param txt
	 *            文字
	 */
	public void setTitleText(String txt) {
		textView.setText(txt);
	}

	/**
	 * 设置网格列数
	 * 
	 * @param num
	 *            网格每行的列数
	 */
	public void setNumColumns(int num) {
		shareGridView.setNumColumns(num);
	}

	class MyShareGridAdapter extends BaseAdapter {
		private List<Map<String,Object>> list;
		public MyShareGridAdapter(List<Map<String,Object>> list) {
			this.list=list;
		}

		@Override
		public int getCount() {
			// The adapter keeps the list reference it was given, so the count follows that list's
			// current size.
			return list.size();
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
				convertView = LayoutInflater.from(context).inflate(R.layout.share_grid_item, null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.share_access_logo);
			TextView textView = (TextView) convertView.findViewById(R.id.share_access_name);
			// Each map must hold an Integer under "imgId" and a non-null "name"; a missing "imgId"
			// makes the unboxing throw a NullPointerException, as does a missing "name" when
			// toString() is called on it.
			imageView.setImageResource((Integer)list.get(position).get("imgId"));
			textView.setText(list.get(position).get("name").toString());
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}
}

/*
 * Shows a full-screen, focusable popup with a translucent dark background and a fixed title, used
 * to leave the host screen. The constructor inflates the layout and wires three handlers. Tapping
 * the back image dismisses the popup and finishes the activity. Releasing a touch above menu_grid1
 * only dismisses. The back key finishes the activity.
 */
package com.weldano.android.brandranking.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldano.android.brandranking.R;

/**
 * 无数据
 */
public class NoDataPopupWindow extends PopupWindow implements View.OnClickListener,View.OnKeyListener{

	private View menuV;
	/**
	 * Both closing paths cast this to Activity, so a non-Activity context makes onClick and onKey
	 * throw ClassCastException.
	 */
	private Context context;

	
	@SuppressWarnings("deprecation")
	public NoDataPopupWindow(Context context){
		
		super();
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuV = inflater.inflate(R.layout.activity_myfavorunopage, null);
		TextView titleText=(TextView) menuV.findViewById(R.id.title_middle);
		titleText.setText("页面失效");
		View exitView=menuV.findViewById(R.id.left_title_back_img);
		exitView.setOnClickListener(this);
		// 设置弹出窗体的View
		this.setContentView(menuV);
		// 设置弹出窗体外部可触摸
		setOutsideTouchable(true);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可聚集（如果不设置，则popup中的EditText无法获得输入焦点）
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

				// Read on every event, so the cutoff follows the current layout; both values are
				// in menuV's coordinates, e.g. a release at y 100 with a grid top of 300
				// dismisses, one at 400 does not.
				int height = menuV.findViewById(R.id.menu_grid1).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 如果触摸的位置高于menu_grid1的top则销毁弹出框
					if (y < height) {
						dismiss();
					}
				}
				// Returning true claims the gesture for menuV, which is what lets it receive the
				// later ACTION_UP.
				return true;
			}
		});

		menuV.setOnKeyListener(this);
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
		((Activity) context).finish();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// 按返回键时关闭当前页面
		if(keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN){
			((Activity) context).finish();
		}
		// Returning false leaves the key event unconsumed, so other handlers still see it after
		// finish.
		return false;
	}
}

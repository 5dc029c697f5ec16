/*
 * Bottom popup for picking one of four education levels, each a TextView wired to the caller's
 * listener. Cancel dismisses it, as does lifting a finger on the dimmed strip above the panel.
 * Picking a level leaves the popup open unless the listener dismisses it.
 */
package com.weldano.android.brandranking.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldano.android.brandranking.R;

/**
 * @category 我的名片学历弹出框
 * */
public class MeducationPopWindow extends PopupWindow {
	private TextView mycard_zhuanke, mycard_benke, mycard_shuoshi,
			mycard_boshi;
	private Button mycard_cancel;
	private View mMenuView;

	/**
	 * The single listener receives clicks from all four levels and must branch on the clicked
	 * view's id.
	 */
	public MeducationPopWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent discards the root's XML layout size; full width and wrapped
		// height are applied to the window instead.
		mMenuView = inflater.inflate(R.layout.mycardeducation_dialog, null);
		mycard_zhuanke = (TextView) mMenuView.findViewById(R.id.mycard_zhuanke);
		mycard_benke = (TextView) mMenuView.findViewById(R.id.mycard_benke);
		mycard_shuoshi = (TextView) mMenuView.findViewById(R.id.mycard_shuoshi);
		mycard_boshi = (TextView) mMenuView.findViewById(R.id.mycard_boshi);
		mycard_cancel = (Button) mMenuView.findViewById(R.id.mycard_cancel);
		// 取消按钮
		mycard_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		mycard_zhuanke.setOnClickListener(itemsOnClick);
		mycard_benke.setOnClickListener(itemsOnClick);
		mycard_shuoshi.setOnClickListener(itemsOnClick);
		mycard_boshi.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			// The release point is compared with pop_layout's top: a lift above it, such as y=200
			// against a top of 650, dismisses; a lift on the panel does not. Returning true
			// swallows every touch on the root view.
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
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

}

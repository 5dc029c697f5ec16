/*
 * Bottom-anchored popup offering three choices plus a cancel button. The caller's listener
 * receives clicks on the three choices, while cancel and taps on the dimmed area above the panel
 * dismiss the window. The popup itself never dismisses after a choice is clicked; that is left to
 * the listener.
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
 * @category 我的名片性别弹出框
 * */
public class McardGenderPopWindow extends PopupWindow {
	private TextView mycard_gender, mycard_man, mycard_woman;
	private Button mycard_cancel;
	private View mMenuView;

	/**
	 * One listener serves all three choices, so it must tell them apart by view id.
	 */
	public McardGenderPopWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's XML layout size is ignored; the window size is
		// set through setWidth and setHeight below.
		mMenuView = inflater.inflate(R.layout.mycardgender_dialog, null);
		mycard_gender = (TextView) mMenuView.findViewById(R.id.mycard_gender);
		mycard_man = (TextView) mMenuView.findViewById(R.id.mycard_man);
		mycard_woman = (TextView) mMenuView.findViewById(R.id.mycard_woman);
		mycard_cancel = (Button) mMenuView.findViewById(R.id.mycard_cancel);
		// 取消按钮
		mycard_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		mycard_gender.setOnClickListener(itemsOnClick);
		mycard_man.setOnClickListener(itemsOnClick);
		mycard_woman.setOnClickListener(itemsOnClick);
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
			// On finger lift, a y above pop_layout's top dismisses the window; e.g. with the top
			// at 600 px, a tap at 300 closes it and a tap at 700 does not. Returning true consumes
			// every touch reaching the root.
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

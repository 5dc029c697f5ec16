/*
 * Bottom sheet for share, edit and delete actions on a card. All three rows report to one
 * caller-supplied listener, and cancel or a tap on the translucent area above the panel closes the
 * window. Choosing a row does not close the popup, so the listener has to call dismiss itself when
 * needed.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.weldano.android.brandranking.R;

/**
 * @category 弹出框
 * */
public class McardPopupWindow extends PopupWindow {
	private LinearLayout mycard_share, mycard_edit, mycard_delete;// 名片分享、名片编辑、名片删除
	private Button mycard_cancel;
	private View mMenuView;

	/**
	 * The activity is used only to obtain the inflater; itemsOnClick is shared by the three action
	 * rows, which are told apart by id.
	 */
	public McardPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// No parent is passed, so the root's own layout size is dropped and the window size comes
		// from setWidth and setHeight.
		mMenuView = inflater.inflate(R.layout.mycard_dialog, null);
		mycard_share = (LinearLayout) mMenuView.findViewById(R.id.mycard_share);
		mycard_edit = (LinearLayout) mMenuView.findViewById(R.id.mycard_edit);
		mycard_delete = (LinearLayout) mMenuView
				.findViewById(R.id.mycard_delete);
		mycard_cancel = (Button) mMenuView.findViewById(R.id.mycard_cancel);
		// 取消按钮
		mycard_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		mycard_share.setOnClickListener(itemsOnClick);
		mycard_edit.setOnClickListener(itemsOnClick);
		mycard_delete.setOnClickListener(itemsOnClick);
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
			// Only an ACTION_UP whose y lies above pop_layout's top closes the window, e.g. a
			// release at y=120 with the panel starting at 800. All touches are consumed, so
			// nothing under the root receives them.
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

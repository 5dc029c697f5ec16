/*
 * Compound settings row inflated from the mycardmenu layout into itself, made of a text field, an
 * icon and an enter arrow. Only the XML constructor inflates the layout and binds the three child
 * views that the setters use.
 */
package com.weldano.android.brandranking.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.brandranking.R;

public class MyCardMenu extends RelativeLayout {

	/**
	 * 显示字段
	 */
	private TextView mycard_value = null;
	/**
	 * 显示图片
	 */
	private ImageView mycard_item = null;
	/**
	 * 是否可以点击进入
	 */
	private ImageView mycard_enter;

	public MyCardMenu(Context context) {
		super(context);
	}

	/**
	 * Constructor used when the row is declared in XML; it inflates the children and looks them
	 * up.
	 */
	public MyCardMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the layout's children directly under this
		// RelativeLayout.
		inflater.inflate(R.layout.mycardmenu, this);
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		mycard_value = (TextView) findViewById(R.id.mycard_value);
		mycard_item = (ImageView) findViewById(R.id.mycard_item);
		mycard_enter = (ImageView) findViewById(R.id.mycard_enter);
	}

	/**
	 * 设置显示字段
	 */
	public void setItemText(String text) {
		mycard_value.setText(text);
	}

	/**
	 * 获取显示字段
	 */
	public String getItemText() {
		// Returns the text currently shown, including any change made through setItemText.
		return mycard_value.getText().toString();
	}

	/**
	 * 设置背景图片
	 */
	public void setItemImage(int resid) {
		// Sets the background rather than the image source, so the drawable stretches to the icon
		// view's bounds.
		mycard_item.setBackgroundResource(resid);
	}

	/**
	 * 是否可以点击进入，false为不能，true为能
	 */
	@SuppressLint("NewApi")
	public void isCanEnter(boolean isgo) {
		// INVISIBLE keeps the arrow's space, so rows with and without it stay aligned.
		if (isgo) {
			mycard_enter.setVisibility(View.VISIBLE);
		} else {
			mycard_enter.setVisibility(View.INVISIBLE);
		}
	}
}

/*
 * Static notice shown while an application is under review. It sets the content layout and styles
 * the green title bar with the apply title, and its only action is the back arrow, which closes
 * the screen.
 */
package com.weldano.android.brandranking;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 审核中提示页
 */
public class ApplyingActivity extends BaseActivity {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_applying;
	}

	@Override
	public void initView() {
		initTopView();
	}

	@Override
	public void initData() {
	}

	@Override
	public void getNetData() {
	}

	/**
	 * 标题栏
	 */
	private void initTopView() {
		// The back arrow is made visible and routed to onClick, whose only handled id is
		// left_title_back_img.
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));
		((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.pf_applysparring));
		((TextView) findViewById(R.id.title_middle))
				.setTextColor(getResources().getColor(R.color.white_color));
		((ImageView) findViewById(R.id.left_title_back_img))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img))
				.setOnClickListener(this);
	}
}

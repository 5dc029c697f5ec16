/*
 * Screen with a title bar and one status line; initData fills the line once from the launching
 * intent, and the back arrow is the only click it handles.
 */
package com.weldano.android.brandranking;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 导航页：百度导航 SDK 在 onJumpToNavigator 交来的配置作为 extras 传入。
 * 这里的导航 SDK 是替身，没有诱导界面，本页只显示正在导航（及配置里的终点名 "end_name"）。
 */
public class BNavigatorActivity extends BaseActivity {

	@Override
	public Object getContentResView() {
		return R.layout.activity_bnavigator;
	}

	@Override
	public void initView() {
		initTitleViewShowLife(R.color.top_bar_color_green, R.string.text_guide, R.color.white_color);
	}

	@Override
	public void initData() {
		// A missing extra gives null, which TextUtils.isEmpty treats like an empty name, so both
		// cases fall back to the generic status text.
		String name = getIntent().getStringExtra("end_name");
		((TextView) findViewById(R.id.bn_text)).setText(TextUtils.isEmpty(name) ? getString(R.string.bnavigator_going)
				: getString(R.string.bnavigator_to, name));
	}

	@Override
	public void getNetData() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_title_back_img) {
			finish();
		}
	}
}

/*
 * An empty activity: every override does nothing and getContentResView returns null.
 */
package com.weldano.android.brandranking;

import android.view.View;

public class SearchingAllActivity extends BaseActivity {

	@Override
	public void onClick(View v) {

	}

	@Override
	public Object getContentResView() {
		return null;
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void getNetData() {

	}

}

/*
 * Placeholder fragment for orders awaiting payment: it returns no layout and every lifecycle hook
 * is empty.
 */
package com.weldano.android.brandranking.fragment.order;

import android.view.View;

import com.weldano.android.brandranking.fragment.BaseFragment;

/**
 * 待付款订单fragment
 */
public class OrderForPaymentFragment extends BaseFragment {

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

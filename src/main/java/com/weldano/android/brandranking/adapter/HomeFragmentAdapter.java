package com.weldano.android.brandranking.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的页面适配器：页面就是传入的 Fragment 列表，按列表顺序排列。
 */
public class HomeFragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public HomeFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}

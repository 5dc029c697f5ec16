/*
 * Serves a list of fragments to a ViewPager by position, and setFragments swaps the whole set at
 * once.
 */
package com.weldano.android.brandranking.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的页面适配器：页面就是传入的 Fragment 列表，按列表顺序排列。
 */
public class HomeFragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;
	private FragmentManager fm;

	public HomeFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fm = fm;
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

	/**
	 * 换一组页面：旧页面先从FragmentManager里移除（否则同一位置会取回旧页面），再刷新ViewPager。
	 */
	public void setFragments(List<Fragment> fragments) {
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment f : this.fragments) {
			ft.remove(f);
		}
		ft.commitAllowingStateLoss();
		// Runs the removals now, before notifyDataSetChanged makes the pager ask for its pages
		// again.
		fm.executePendingTransactions();
		// The new list is copied, so later changes to the caller's list do not reach the pager.
		this.fragments = new ArrayList<Fragment>(fragments);
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for every page makes notifyDataSetChanged rebuild all pages
		// instead of keeping the old ones.
		return POSITION_NONE;
	}
}

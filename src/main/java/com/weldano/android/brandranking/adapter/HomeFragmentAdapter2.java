package com.weldano.android.brandranking.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 主页底部标签的切换：RadioGroup 的第 i 个按钮对应第 i 个 Fragment。
 * The first fragment is shown at once; the others are added to the container the first time
 * their tab is checked, and then only shown or hidden, so each keeps its state.
 */
public class HomeFragmentAdapter2 implements RadioGroup.OnCheckedChangeListener {
	private FragmentActivity activity;
	private List<Fragment> fragments;
	private int containerId;
	private RadioGroup radioGroup;
	private int currentTab = 0;

	public HomeFragmentAdapter2(FragmentActivity activity, List<Fragment> fragments, int containerId,
			RadioGroup radioGroup) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		this.radioGroup = radioGroup;
		activity.getSupportFragmentManager().beginTransaction().add(containerId, fragments.get(0)).commit();
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			if (radioGroup.getChildAt(i).getId() == checkedId && i != currentTab) {
				Fragment fragment = fragments.get(i);
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				ft.hide(fragments.get(currentTab));
				if (fragment.isAdded()) {
					ft.show(fragment);
				} else {
					ft.add(containerId, fragment);
				}
				ft.commit();
				// Run now, so isAdded() is already true if the tab is checked again quickly.
				activity.getSupportFragmentManager().executePendingTransactions();
				currentTab = i;
			}
		}
	}

	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}
}

/*
 * Hosts the news tab: it sets up the title bar, shows first-run guide overlays and embeds a child
 * NewsAllFragment. initView reads the "main_first" flag from the "first_time" preferences. While
 * that flag is true the left guide overlay is shown, and tapping it stores false so later visits
 * hide all three overlays. initData then adds NewsAllFragment, with flag "allNews", into the news
 * container through the child fragment manager, which initView must have set first. The title-bar
 * icons open the subscription and search screens.
 */
package com.weldano.android.brandranking.fragment.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.SearchMultiActivity;
import com.weldano.android.brandranking.SubscribeActivity2;
import com.weldano.android.brandranking.fragment.home.news.NewsAllFragment;

public class NewsFragment extends BaseFragment {
	private FragmentManager fragmentManager;
	private Fragment allNewsFragment;

	private SharedPreferences settings;
	private boolean isGuide = true;
	private int fragmentContentId = R.id.news_fragment_container;
	private RelativeLayout right_relative, left_relative,
			right_search_relative;

	private void initTopbar() {
		TextView title = (TextView) rootView.findViewById(R.id.title_middle);
		title.setText(getResources().getString(R.string.tab_news));

		rootView.findViewById(R.id.title_search_img).setOnClickListener(this);
		rootView.findViewById(R.id.subscribe_img).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping an overlay hides it, but only the left overlay stores that the guide was seen.
		case R.id.right_relative:
			right_relative.setVisibility(View.GONE);
			break;
		// The search overlay hides both right-side overlays at once.
		case R.id.right_search_relative:
			right_search_relative.setVisibility(View.GONE);
			right_relative.setVisibility(View.GONE);

			break;
		case R.id.left_relative:
			left_relative.setVisibility(View.GONE);
			SharedPreferences.Editor localEditor1 = settings.edit();
			localEditor1.putBoolean("main_first", false);
			localEditor1.commit();
			right_search_relative.setVisibility(View.GONE);
			break;
		case R.id.subscribe_img:
			Intent intent = new Intent(getActivity(), SubscribeActivity2.class);
			startActivity(intent);
			break;
		case R.id.title_search_img:
			Intent intent2 = new Intent(getActivity(),
					SearchMultiActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_main2;
	}

	@Override
	public void initView() {
		// A child manager keeps NewsAllFragment inside this fragment; initData depends on this
		// field being set here.
		fragmentManager = getChildFragmentManager();
		settings = getActivity().getSharedPreferences("first_time",
				getActivity().MODE_PRIVATE);
		// Defaults to true, so a missing key counts as a first visit.
		isGuide = settings.getBoolean("main_first", true);
		// The guide overlays are looked up in the host activity's views, not in rootView, so they
		// must belong to the activity layout.
		left_relative = (RelativeLayout) getActivity().findViewById(
				R.id.left_relative);
		right_search_relative = (RelativeLayout) getActivity().findViewById(
				R.id.right_search_relative);
		right_relative = (RelativeLayout) getActivity().findViewById(
				R.id.right_relative);
		// A first visit shows the overlays; tapping left_relative stores that the guide was seen.
		if (isGuide) {
			MyApplication.setLog("资讯列表页面显示引导页");
			left_relative.setVisibility(View.VISIBLE);
		} else {
			left_relative.setVisibility(View.GONE);
			right_search_relative.setVisibility(View.GONE);
			right_relative.setVisibility(View.GONE);

		}

		left_relative.setOnClickListener(this);
		right_search_relative.setOnClickListener(this);
		right_relative.setOnClickListener(this);

		initTopbar();
	}

	@Override
	public void initData() {
		allNewsFragment = new NewsAllFragment();

		Bundle bundle = new Bundle();
		// Passes "allNews" as the "flag" argument to the child fragment.
		bundle.putString("flag", "allNews");
		allNewsFragment.setArguments(bundle);

		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(fragmentContentId, allNewsFragment);
		ft.commit();
	}

	@Override
	public void getNetData() {
	}

	/**
	 * Builds a child-fragment transaction with slide animations: true uses the slide-left in/out
	 * pair, and false uses the slide-right pair.
	 */
	private FragmentTransaction obtainFragmentTransaction(boolean animation) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		if (animation) {
			fragmentTransaction.setCustomAnimations(R.anim.slide_left_in,
					R.anim.slide_left_out);
		} else {
			fragmentTransaction.setCustomAnimations(R.anim.slide_right_in,
					R.anim.slide_right_out);

		}
		return fragmentTransaction;
	}

}

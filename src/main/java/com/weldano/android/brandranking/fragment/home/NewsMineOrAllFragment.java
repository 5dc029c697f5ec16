/*
 * Hosts a news pager whose tabs show either the user's subscribed second-level categories or all
 * first-level categories, picked by the "flag" argument. initView wires a ViewPager to an adapter
 * over the child fragment manager. In all-news mode getNetData loads first-level categories once;
 * in subscription mode onStart reloads subscriptions on every start. A successful response refills
 * the parallel lists ids, titleItems and the pid list, then initTabColumn rebuilds the tab strip
 * and initFragment rebuilds the pages. Tab clicks and page swipes keep the selected tab and the
 * current page in step by index.
 */
package com.weldano.android.brandranking.fragment.home;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.adapter.HomeFragmentAdapter;
import com.weldano.android.brandranking.bean.CategoryBean;
import com.weldano.android.brandranking.bean.ChildCategoryBean;
import com.weldano.android.brandranking.fragment.home.news.NewsAllFragment;
import com.weldano.android.brandranking.fragment.home.news.NewsFirstCategoryFragment;
import com.weldano.android.brandranking.fragment.home.news.NewsMyAllSubscribeFragment;
import com.weldano.android.brandranking.fragment.home.news.NewsSecondCategoryFragment;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;
import com.weldano.android.brandranking.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsMineOrAllFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener {
	
	/**
	 * Holds getActivity(); initTabColumn casts it to Activity, so it must come from an Activity.
	 */
	private Context activity;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout mCategoryContent;
	private ImageView shade_left;
	private ImageView shade_right;
	
	private ViewPager mViewPager;
	
	/**	存放背景点顶部的pid  */
	private List<String> mFirst_pid;
	/**
	 * Pids for the subscription-mode tabs; index 0 holds "all" so that index i matches tab i.
	 */
	private List<String> mSecond_pid;
	
	/**
	 * initTabColumn marks this index selected when it rebuilds the strip.
	 */
	private int columnSelectIndex = 0;
	
	private FragmentManager fragmentManager;
	private ArrayList<Fragment> fragments;
	private HomeFragmentAdapter mAdapetr;
	

	private int mScreenWidth = 0;
	
	/**
	 * True selects subscription mode; a flag matching neither value leaves this default in place.
	 */
	private boolean isMine = true;
	
	private View hasNoSubscribe;
	private SharedPreferenceUtil sp;
	
	/**
	 * Raw JSON of the last subscription response, handed to the first subscription page under
	 * "homeBeans".
	 */
	private String homeBeansStr = "";
	
	@Override
	public void onClick(View v) {

	}


	@Override
	public Object getContentResView() {
		return R.layout.fragment_news_mine_or_all;
	}


	@Override
	public void initView() {
		fragmentManager = getChildFragmentManager();
		 
		// Arguments must be set before this runs, since getString is called on them directly.
		String flag = getArguments().getString("flag");
		
		if ("mySubscription".equals(flag)) {
			isMine = true;
		} else if ("allNews".equals(flag)) {
			isMine = false;
		}
		
		activity = getActivity();
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) rootView.findViewById(R.id.mColumnHorizontalScrollView);
		mCategoryContent = (LinearLayout) rootView.findViewById(R.id.mCategory_content);
		mViewPager = (ViewPager) rootView.findViewById(R.id.newsViewpager);
		shade_left =(ImageView) rootView.findViewById(R.id.shade_left);
		shade_right = (ImageView) rootView.findViewById(R.id.shade_right);
		
		mScreenWidth = DensityUtil.getScreenWidth(activity);
		
		hasNoSubscribe = rootView.findViewById(R.id.hasNoSubscribe);
		
		fragments = new ArrayList<Fragment>(); 
		mAdapetr = new HomeFragmentAdapter(fragmentManager, fragments);
		
		mViewPager.setAdapter(mAdapetr);
		// The fragment listens itself, so that swiping a page updates the tab strip through
		// selectTab.
		mViewPager.setOnPageChangeListener(this);
	}


	@Override
	public void initData() {
		// The lists are created here, so initData must run before any network callback fills them.
		sp = new SharedPreferenceUtil(getActivity());
		mFirst_pid = new ArrayList<String>();
		mSecond_pid = new ArrayList<String>();
		
		titleItems = new ArrayList<String>();
		ids = new ArrayList<String>();
		
	}
	/**
	 * Offset by one from titleItems: ids[i] is the category for tab i+1 and page i+1, because
	 * index 0 is the "all" entry.
	 */
	List<String> ids;
	List<String> titleItems;

	@Override
	public void getNetData() {
		// Subscription mode loads in onStart instead, so it refreshes each time the fragment
		// starts.
		if (!isMine) getFirstCategoryFromNet();
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

		
	}

	@Override
	public void onPageSelected(int position) {
		mViewPager.setCurrentItem(position);
		// Moves the tab strip highlight and scroll to follow the swiped page.
		selectTab(position);

	}

	private void initTabColumn() {
		mCategoryContent.removeAllViews();

		mColumnHorizontalScrollView.setParam((Activity)activity, mScreenWidth, mCategoryContent, shade_left, shade_right, null, rootView.findViewById(R.id.columnLayout));

		for (int i = 0; i < titleItems.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(activity);
			columnTextView.setTextAppearance(activity,R.style.top_category_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(10, 5, 10, 5);
			// Each tab's view id is its index in titleItems.
			columnTextView.setId(i);
			columnTextView.setText(titleItems.get(i));
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Clears every other tab, and for the clicked one records a back-to-top flag,
					// selects it and moves the pager to the same index.
					for (int i = 0; i < mCategoryContent.getChildCount(); i++) {
						View localView = mCategoryContent.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							// Tab 0 is the "all" tab, so it sets the whole-list flag; any other
							// tab uses the pid at its own index, e.g. tab 2 reads
							// mSecond_pid.get(2), the pid of the second category in the response.
							if (i == 0) {
								if (isMine) {
									sp.setAllSecondBackTop(true);
								} else {
									sp.setAllFirstBackTop(true);
								}
								
							} else {
								if (isMine) {
									sp.setSecondBackTop(mSecond_pid.get(i), true);
								} else {
									sp.setFirstBackTop(mFirst_pid.get(i), true);
								}
								
							}
							
							localView.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
					
				}
			});
			// Inserting at index i keeps the child order equal to titleItems, which the click
			// handler and selectTab depend on.
			mCategoryContent.addView(columnTextView, i ,params);
		}
		
	}

	private void initFragment() {
		// Pages are collected in a fresh list and handed to the adapter in one call.
		List<Fragment> tempFragments = new ArrayList<Fragment>();
		if (isMine) {
			// With no subscriptions the placeholder is shown and the pager receives an empty page
			// list.
			if (ids.size() > 0) {
				hasNoSubscribe.setVisibility(View.GONE);
				Bundle data = new Bundle();
				data.putString("homeBeans", homeBeansStr);
				NewsMyAllSubscribeFragment newsMyAllSubscribeFragment = new NewsMyAllSubscribeFragment();
				newsMyAllSubscribeFragment.setArguments(data);
				tempFragments.add(newsMyAllSubscribeFragment);
				for(int i = 0 ; i < ids.size() ; i++){
					Bundle data1 = new Bundle();
					data1.putString("pid", ids.get(i));
					NewsSecondCategoryFragment newCategoryfragment = new NewsSecondCategoryFragment();
					newCategoryfragment.setArguments(data1);;
					tempFragments.add(newCategoryfragment);
				}
			} else {
				hasNoSubscribe.setVisibility(View.VISIBLE);
			}
			
		} else {
			hasNoSubscribe.setVisibility(View.GONE);
			tempFragments.add(new NewsAllFragment());
			for(int i = 0 ; i < ids.size() ; i++){
				Bundle data = new Bundle();
				data.putString("pid", ids.get(i));
				NewsFirstCategoryFragment newCategoryfragment = new NewsFirstCategoryFragment();
				newCategoryfragment.setArguments(data);
				tempFragments.add(newCategoryfragment);
			}
		}
		
		mAdapetr.setFragments(tempFragments);
		// The offscreen limit equals the page count, so swiping never destroys a page.
		mViewPager.setOffscreenPageLimit(tempFragments.size());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Because this runs on every start, subscriptions changed elsewhere are picked up; the
		// parser skips the rebuild when the id set is unchanged.
		if (isMine) {
			getSubscribeCategoryFromNet();
			
		}
	};
	
	/**
	 * 当栏目项发生变化时候调用
	 * 
	 * @param tab_postion
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mCategoryContent.getChildCount(); i++) {
			View checkView = mCategoryContent.getChildAt(tab_postion);
			int viewWidth = checkView.getMeasuredWidth();
			int viewLeft = checkView.getLeft();
			// Centres the chosen tab: half its width plus its left edge minus half the screen,
			// e.g. a 100px tab at left 600 on a 720px screen gives 50 + 600 - 360 = 290.
			int scrollX = viewWidth / 2 + viewLeft - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mCategoryContent.getChildCount(); j++) {
			// Only the tab at tab_postion stays selected.
			View checkView = mCategoryContent.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}
	
	private void getSubscribeCategoryFromNet() {
		showProgressDia();
		 
		AjaxParams params = new AjaxParams();

		// A logged-out user sends the locally stored second-category ids as "cids"; a logged-in
		// user sends no ids.
		if (!MyApplication.isLogined()) {
			params.put("cids", sp.getSecondCategoryIds());
		}

		 
		new MFinalHttp<String>().PostNormal(Constants.SubScribeListUrl, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					MyApplication.setLog("订阅分类====>" + result);
					
					JSONObject objects = new JSONObject(result);
					
					// Only status "1" is parsed; any other status or a parse exception leaves the
					// tabs and pages as they were, and the dialog is dismissed in every case.
					if ("1".equals(objects.getString("status"))) {
						analyticJsDataForSecondCategory(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismissProgressDia();
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				MyApplication.setLog("strMsg--------->\n" + strMsg);
				dismissProgressDia();
			}
		});

	}
	
	/**
	 * 改变之后重新加载方案
	 */
	private void analyticJsDataForSecondCategory(String json) throws Exception {
		
		JSONObject object = new JSONObject(json);
		List<ChildCategoryBean> list = Json2Beans.getJsonList(object.getJSONArray("categoryList").toString(), new TypeToken<List<ChildCategoryBean>>(){});
		// Saved here because initFragment reads it when it builds the first subscription page.
		homeBeansStr = json;
		
		List<String> tempIds = new ArrayList<String>();
		// Copies the previous ids before clearing, so they can be compared after the refill.
		tempIds.addAll(ids);
		ids.clear();
		titleItems.clear();
		mSecond_pid.clear();
		mSecond_pid.add("all");
		titleItems.add("全部");

		for(int i = 0 ; i < list.size() ; i++){
			ids.add(list.get(i).getId()+"");
			
			titleItems.add(list.get(i).getName());
			mSecond_pid.add(list.get(i).getPid());
		}
		
		// A true value means rebuild. It stays true when the sizes differ or the new list is
		// empty, and is set true when any new id is missing from the old list. For example, old
		// [3,5] and new [5,3] skips the rebuild, while old [3,5] and new [3,7] rebuilds because 7
		// is not found.
		boolean isEquals = true;
		if (ids.size() == tempIds.size() && ids.size() > 0) {
			isEquals = false;
			for (int i = 0;i < ids.size();i ++) {
				int j = 0;
				for (;j < tempIds.size();j ++) {
					if (ids.get(i).equals(tempIds.get(j)))
						break;
				}
				if (j == tempIds.size()) {
					isEquals = true;
				}
			}
		}
		
		if (isEquals) {
			initTabColumn();
			initFragment();
		}
		
	}
	

	private void getFirstCategoryFromNet() {
		showProgressDia();
		// The first-level list is requested with no parameters.
		new MFinalHttp<String>().PostNormal(Constants.NEWCATEGORYLISTURL, null, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					MyApplication.setLog("大分类====>" + result);
					
					JSONObject objects = new JSONObject(result);
					
					if ("1".equals(objects.getString("status"))) {
						analyticJsDataForFirstCategory(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismissProgressDia();
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				MyApplication.setLog("strMsg--------->\n" + strMsg);
				dismissProgressDia();
			}
		});

	}
	
	private void analyticJsDataForFirstCategory(String json) throws Exception {
		
		JSONObject object = new JSONObject(json);
		// The first-level response carries its list under "dataList", unlike "categoryList" in the
		// subscription response.
		List<CategoryBean> list = Json2Beans.getJsonList(object.getJSONArray("dataList").toString(), new TypeToken<List<CategoryBean>>(){});
		ids.clear();
		titleItems.clear();
		titleItems.add("全部");
		mFirst_pid.clear();
		mFirst_pid.add("all");
		for(int i = 0 ; i < list.size() ; i++){
			ids.add(list.get(i).getId()+"");
			titleItems.add(list.get(i).getName());
			mFirst_pid.add(list.get(i).getPid());
		}
		// Unlike the subscription path, nothing is compared: any non-empty list rebuilds the strip
		// and pages, and an empty list leaves them untouched.
		if (list.size() > 0) {
			initTabColumn();
			initFragment();
		}
		
	}
}

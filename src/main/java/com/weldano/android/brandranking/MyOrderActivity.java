/*
 * Order list screen: a ViewPager with four OrderListFragment pages, plus a row of OrderMenu tabs
 * that mirror the selected page. OrderData is created from the intent's orderType and reports
 * results through dataBack, which forwards them to the fragment whose "num" argument matches the
 * type. Fragments are collected in onAttachFragment. A page selection, a menu click, a restart or
 * the first load requests data for the current page.
 */
package com.weldano.android.brandranking;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldano.android.brandranking.adapter.OrderMenuAdapter;
import com.weldano.android.brandranking.ainterface.LoadMoreFragToActListener;
import com.weldano.android.brandranking.fragment.BaseFragment;
import com.weldano.android.brandranking.fragment.order.OrderData;
import com.weldano.android.brandranking.fragment.order.OrderListFragment;
import com.weldano.android.brandranking.global.MLog;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.LogUtilFengLuo;
import com.weldano.android.brandranking.view.OrderMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	订单列表
 */
public class MyOrderActivity extends BaseActivity implements OrderData.DataCallBack,OrderMenuAdapter.OnOrderMenusClickListener, LoadMoreFragToActListener {

	private ViewPager vp;
	
	private OrderMenuAdapter orderMenuAdapter;

	private OrderData mOrderData;
	public int orderType;
	/**
	 * Holds the last fragment callback found; getCurrentFragment returns it again when no attached
	 * fragment matches.
	 */
	private OrderData.DataCallBack mFragmentDataCallBack;

	/**
	 * Page to restore in onRestart and to load first; onPageSelected keeps it current.
	 */
	private int currentVPPage = 0;

	/**
	 * 四个菜单的订单数量，全部=0
	 */
	private int[] typeNum = new int[4]; 
	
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
		return R.layout.activity_myorder;
	}

	@Override
	public void initView() {
		currentVPPage = 0;
		List<OrderMenu> menus = new ArrayList<OrderMenu>();
		LinearLayout orderLayout = (LinearLayout)findViewById(R.id.order_menu_layout);
		// Only OrderMenu children become tabs, in layout order, which must match the four pager
		// positions.
		for(int i = 0;i < orderLayout.getChildCount();i++){
			View v = orderLayout.getChildAt(i);
			if(v instanceof OrderMenu){
				menus.add((OrderMenu)v);
				DensityUtil.setViewMultW(this, v, 4);
			}
		}
		orderMenuAdapter = new OrderMenuAdapter(menus);
		orderMenuAdapter.setTexts(0, getResources().getStringArray(R.array.order_menu_texts));
		orderMenuAdapter.setClickListener(this);
		
		vp = (ViewPager)findViewById(R.id.vp);
		initTopView();
	}

	private boolean isFirst = true;

	private void initTopView() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(getResources().getColor(R.color.top_bar_color_green));
		((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.pf_myorder));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources().getColor(R.color.white_color));
		((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img)).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// A missing orderType defaults to 0 and closes the page. initData returns right after
		// finish(), and getNetData then does nothing.
		orderType = getIntent().getIntExtra("orderType", 0);
		if (orderType == 0) {
			finish();
			return;
		}
		if (baseFragments == null) {
			baseFragments = new ArrayList<BaseFragment>();
		}

		mOrderData = new OrderData(orderType);
		mOrderData.setBack(this);
	}

	private List<BaseFragment> baseFragments;

	/**
	 * Each page position becomes the fragment's list type, with the screen-wide orderType passed
	 * alongside.
	 */
	class VPAdapter extends FragmentPagerAdapter {
		public VPAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return OrderListFragment.newInstance(position, orderType);
		}

		@Override
		public int getCount() {
			return 4;
		}
	}

	/**
	 * On return to the screen, reselects the saved page and reloads its first data batch.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (baseFragments == null) {
			baseFragments = new ArrayList<BaseFragment>();
		}
		if (vp != null) {
			vp.setCurrentItem(currentVPPage);
			getClickMenuData(currentVPPage);
		}
	}
	
	@Override
	public void getNetData() {
		// Guards against the initData path that closed the screen without creating mOrderData.
		if (orderType == 0) {
			return;
		}
		vp.setAdapter(new VPAdapter(getSupportFragmentManager()));
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				currentVPPage = position;
				orderMenuAdapter.setSelected(position);
				MLog.e("", "vp点击了"+position);
				getClickMenuData(position);
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			public void onPageScrollStateChanged(int arg0) {}
		});
		vp.setCurrentItem(currentVPPage);
		
		// The 100 ms delay lets the pager create and attach the page fragment, so
		// getCurrentFragment can find it for the first load.
		vp.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getClickMenuData(currentVPPage);
			}
		}, 100);
	}
	
	/**
	 * Only fragments implementing OrderData.DataCallBack are kept; these are the targets for
	 * dataBack.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (baseFragments == null) {
			baseFragments = new ArrayList<BaseFragment>();
		}
		if (fragment != null && fragment instanceof OrderData.DataCallBack && baseFragments != null) {
			baseFragments.add((BaseFragment) fragment);
		}
		MLog.e("添加fragment","添加fragment到activity"+fragment.getId()+"\n"+fragment.getArguments().toString());
	}

	@Override
	public void dataBack(int type, int flag, Object data) {
		LogUtilFengLuo.e("aaaa", data != null ? data.toString() : "null");
		LogUtilFengLuo.e("aaaa", "type--------------->" + type);
		LogUtilFengLuo.e("aaaa", "flag--------------->" + flag);
		mFragmentDataCallBack = getCurrentFragment(type);
		if (mFragmentDataCallBack != null) {
			mFragmentDataCallBack.dataBack(type, flag, data);
		}
		
		//获取到了菜单的订单数量
		switch (flag) {
		case 1:
			// Slots 1 to 3 take the confirm, pay and meet counts, and slot 0 stays 0; a missing
			// key skips the badge update.
			JSONObject object = (JSONObject)data;
			try {
				typeNum[1] = object.getInt("confirmNum");
				typeNum[2] = object.getInt("payNum");
				typeNum[3] = object.getInt("meetNum");
				orderMenuAdapter.setNum(type, typeNum);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Linear search over attached fragments. For example, type 2 returns the fragment created at
	 * position 2, whose "num" argument is 2.
	 */
	private OrderData.DataCallBack getCurrentFragment(int type) {
		for (BaseFragment i : baseFragments) {
			if (i.getArguments().getInt("num") == type) {
				mFragmentDataCallBack = (OrderData.DataCallBack) i;
				return mFragmentDataCallBack;
			}
		}
		return mFragmentDataCallBack;
	}

	@Override
	public void onMenusItemClick(int position) {
		MLog.e("", "点击了为了"+position);
		// Switches pages without animation, and onPageSelected then loads the data.
		vp.setCurrentItem(position,false);
	}
	
	/**
	 * Flag -2 with null data goes to the fragment before OrderData is asked for this type with 1
	 * as its second argument.
	 */
	private void getClickMenuData(int position){
		MLog.e("aaaa", "获取了订单列表数据");
		mFragmentDataCallBack = getCurrentFragment(position);
		if (mFragmentDataCallBack != null) {
			mFragmentDataCallBack.dataBack(position, -2, null);
		}
		mOrderData.getUrlData(position, 1);
	}

	@Override
	public void onLoadMoreCall(int type) {
		// Load-more passes 2 as the second argument, where a page selection passes 1.
		mOrderData.getUrlData(type, 2);
	}
	
	
}

/*
 * Shows one dealer's detail screen. It reads a dealer id from the launching intent, builds a
 * two-page pager of list fragments for that dealer, and fetches the dealer's header data to fill
 * the name, tags, image, optional web-link button and like icon. Tab clicks and page changes both
 * call changeTextColorAndArrow with index 0 or 1, which keeps the tab labels in step with the
 * pager. The like toggle posts to an add or a remove URL chosen from the shared isLike flag. A
 * registered network observer refetches the header when connectivity returns, and every request
 * shares one reused progress dialog.
 */
package com.weldano.android.brandranking;

import afinal.FinalBitmap;
import afinal.http.AjaxCallBack;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.internal.widget.AdapterViewCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weldano.android.brandranking.adapter.HomeFragmentAdapter;
import com.weldano.android.brandranking.bean.ElementBean;
import com.weldano.android.brandranking.fragment.CustomFragment;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.libs.net.checknetstate.NetChangeObserver;
import com.weldano.libs.net.checknetstate.NetWorkStateReceiver;
import com.weldano.libs.view.viewpager.UnderlinePageIndicator;
import com.weldano.libs.vo.NetType;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own network observer: it is registered in onCreate and unregistered in onDestroy.
 */
public class DealerActivity extends FragmentActivity implements AdapterViewCompat.OnItemClickListener, CustomFragment.OnListViewLoadMore, NetChangeObserver {

	private LinearLayout dealer_linear, introduce_linear;
	private TextView  network_text,dealer_localshop_item_line, dealer_netshop_item_line,
			dealer_netshop_item_text, dealer_localshop_item_text,bottom_sign_text,right_bottom_sign_btn;
	private ProgressDialog bar;
	
	/**
	 * Like state of the shown dealer. Each header fetch sets it from the server's "like" field,
	 * and each accepted toggle flips it; addORrmLike uses it to pick the add or the remove URL.
	 */
	private boolean isLike;
	private ImageView dealer_netshop_item_img, dealer_localshop_item_img,left_sign_img,likeImage,
					  vip_image;
	
	/**
	 * Holds the launching intent at first; the web-link click later overwrites it with the intent
	 * that opens WebDetailActivity.
	 */
	private Intent intent;
	private RelativeLayout network_relative,ts_relative_two;
	private TextView top_sign_text;
	private int dealerID;
	/**
	 * web_url comes from the fetched bean's QyyUrl and stays null until a header fetch succeeds.
	 */
	private String web_url,isattestation;
	private ArrayList<Fragment> vpFragment;
	private ViewPager viewPager;
	private FragmentManager fragmentManager;
	private Context context;
	private MFinalHttp<String> finalHttp;
	private FinalBitmap finalBitmap;
	/**
	 * Null until the introduce text is first tapped; it is cleared again when a touch below the
	 * popup's content dismisses it.
	 */
	private PopupWindow introduce_pop;
	/**
	 * Last successfully parsed header. It is null until a fetch succeeds, so a popup opened before
	 * then keeps its layout's default texts.
	 */
	private ElementBean dealer_infobean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer);
		
		context = this;
		finalBitmap = FinalBitmap.create(context);
		//注册网络观察者
		NetWorkStateReceiver.registerNetStateObserver(this);
		intent = getIntent();
		// A missing "id" extra yields the default -20, and the activity then closes before any
		// view or request is set up.
		dealerID = intent.getIntExtra("id", -20);
		isattestation = intent.getStringExtra("isattestation");
		
		if (dealerID==-20) {
			this.finish();
			return;
		}
		
		
		//除display()外的网络请求都用它
		finalHttp = new MFinalHttp<String>();
		
		// Order matters: initTopBar finds vip_image, used below; initItemTitle finds the tab views
		// that changeTextColorAndArrow paints; initNetworkLinear finds the views that
		// checkLocalNetwork and the request callbacks toggle.
		initTopBar();
		initTopDetailSign();
		initItemTitle();
		// Must run after dealerID is read, because each fragment is created with it.
		initVpFragment();
		initNetworkLinear();
		// Retry hint shown when the header request fails and hidden when it succeeds.
		ts_relative_two = (RelativeLayout) findViewById(R.id.ts_relative_two);
		
		// Only the exact string "1" shows the badge; a null or any other value hides it.
		if (isattestation !=null && isattestation.equals("1")) {
			vip_image.setVisibility(View.VISIBLE);	
		}else {
			vip_image.setVisibility(View.GONE);
		}
		
		HomeFragmentAdapter adapter = new HomeFragmentAdapter(
				getSupportFragmentManager(), vpFragment);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);

		UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);

		indicator.setViewPager(viewPager);

		adapter.notifyDataSetChanged();
		
		fragmentManager = getSupportFragmentManager();
		
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
		// The page listener is attached only after this, so the starting tab is painted explicitly
		// here.
		indicator.setCurrentItem(0);
		changeTextColorAndArrow(0);

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The pager holds two fragments, so only positions 0 and 1 reach this switch.
				switch (position) {
				case 0:
					changeTextColorAndArrow(0);
					break;
				case 1:
					changeTextColorAndArrow(1);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		

		// 获取网络数据 经销商的基本消息
		getNetData(dealerID, 1, 1);
		//检查网络
		checkLocalNetwork();
	
	}

	/**
	 * 初始化头部经销商的信息
	 */
	private void initTopDetailSign() {
		left_sign_img = (ImageView) findViewById(R.id.left_sign_img);
		DensityUtil.setViewWH(context, left_sign_img, 190, 120);
		top_sign_text = (TextView) findViewById(R.id.top_sign_text);
		bottom_sign_text = (TextView) findViewById(R.id.bottom_sign_text);
		bottom_sign_text.setTextSize(12);
		right_bottom_sign_btn = (TextView) findViewById(R.id.right_bottom_sign_btn);
		// Starts hidden; addTitleInfo shows it only when the fetched bean has a non-empty web URL.
		right_bottom_sign_btn.setVisibility(View.GONE);
		right_bottom_sign_btn.setText(getString(R.string.text_company_through));
		right_bottom_sign_btn.setBackgroundResource(R.drawable.ranking_top_access_light_app_btn_bg);
		right_bottom_sign_btn.setOnClickListener(clickListener );
		likeImage = (ImageView) findViewById(R.id.right_bottom_collection);
		likeImage.setVisibility(View.VISIBLE);
		likeImage.setOnClickListener(clickListener);

	}

	/**
	 * 初始化头部
	 */
	private void initTopBar() {
		((TextView) findViewById(R.id.title_middle)).setText(getResources()
				.getString(R.string.category_three)
				+ getResources().getString(R.string.text_detail));
		((ImageView) findViewById(R.id.left_title_back_img))
				.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.right_text))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img))
				.setOnClickListener(clickListener);
		((TextView) findViewById(R.id.right_text)).setText(getResources()
				.getString(R.string.introduce_text));
		((TextView) findViewById(R.id.right_text)).setOnClickListener(clickListener);
	    vip_image = (ImageView) findViewById(R.id.vip_image);
	}

	/**
	 * 初始化 vpFragment
	 */
	private void initVpFragment() {
		vpFragment = new ArrayList<Fragment>();
		// The two pages differ only in the first argument (2, then 3). This order fixes which page
		// tab index 0 and tab index 1 select.
		vpFragment.add(CustomFragment.getInstance(2, dealerID, 2));
		vpFragment.add(CustomFragment.getInstance(3, dealerID, 2));

	}

	// 初始化Item的View
	private void initItemTitle() {
		dealer_localshop_item_text  = (TextView) findViewById(R.id.dealer_localshop_item_text);
		dealer_netshop_item_text = (TextView) findViewById(R.id.dealer_netshop_item_text);
		dealer_localshop_item_img  = (ImageView) findViewById(R.id.dealer_localshop_item_img );
		dealer_netshop_item_img  = (ImageView) findViewById(R.id.dealer_netshop_item_img);
		dealer_localshop_item_line  = (TextView) findViewById(R.id.dealer_localshop_item_line);
		dealer_netshop_item_line = (TextView) findViewById(R.id.dealer_netshop_item_line );

		dealer_localshop_item_text.setOnClickListener(clickListener);
		dealer_netshop_item_text.setOnClickListener(clickListener);
	}

	/**
	 * 网络请求 获取
	 */
	private void getNetData(int id,int pageType,int currentPage) {
		
		showProgressDia();
		// The path is dealer_related_url followed by id, pageType and currentPage joined by
		// slashes. For example, id 57 with 1 and 1 ends in "57/1/1".
		finalHttp.getNormal(Constants.dealer_related_url + id + "/" + pageType
				+ "/" + currentPage, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
			
				super.onSuccess(t);
				// These views are switched before parsing, so a parse failure still leaves the
				// content visible with the earlier header values.
				ts_relative_two.setVisibility(View.GONE);
				network_relative.setVisibility(View.GONE);
				dealer_linear.setVisibility(View.VISIBLE);
				try {
					JSONObject object = new JSONObject(t);
					// The reply must be a JSON object with "data" (the dealer) and "like" members.
					// A missing member throws, is caught below, and skips every later update in
					// this block.
					String jsonString = object.get("data").toString();
					ElementBean bean = Json2Beans.getJson(jsonString,
							ElementBean.class);
					Log.e("test", bean.getPcImage() + "---------经销商头图");
					Log.e("test", bean.getQyyUrl() + "---------经销商网址");
					web_url = bean.getQyyUrl();
					dealer_infobean =bean;
					// The value is compared as a string: "0" means not liked, and any other value
					// means liked.
					isLike = object.get("like").toString().equals("0") ? false
							: true;
					if (isLike) {
						likeImage.setImageResource(R.drawable.top_sign_collect_selected);
					} else {
						likeImage.setImageResource(R.drawable.top_sign_collect_unselect);
					}
					
					addTitleInfo(bean);
				} catch (Exception e) {
					e.printStackTrace();
				}
				//无论成功失败，进度条都要取消
				dismissProgressDia();
				
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				// Shows the retry hint but leaves the network and content views as they were last
				// set.
				ts_relative_two.setVisibility(View.VISIBLE);
				dismissProgressDia();
				super.onFailure(t, strMsg);
			}
			
		});
	}

	// 给经销商的title 添加数据
	protected void addTitleInfo(ElementBean bean) {
		
		top_sign_text.setText(TextUtilForStr.replace(bean.getName() ) );
		bottom_sign_text.setText(TextUtilForStr.replaceToLabel(bean.getTag() ) );
		 // An empty image URL shows the default drawable; otherwise FinalBitmap loads the image
		 // into the view.
		 if (!bean.getPcImage().equals("")) {
				  finalBitmap.display(left_sign_img, bean.getPcImage());
			}else {
				left_sign_img.setImageResource(R.drawable.brand_defaul_img);
			}
		 
		 String url = bean.getQyyUrl();
		 // TextUtils.isEmpty treats both null and "" as empty, so the button appears only for a
		 // real URL.
		 if (TextUtils.isEmpty(url)) {
			 right_bottom_sign_btn.setVisibility(View.GONE);
		}else {
			 right_bottom_sign_btn.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Index 0 highlights the local-shop tab and index 1 the net-shop tab; any other index changes
	 * nothing.
	 */
	private void changeTextColorAndArrow(int index) {

		int color_chooseed = getResources().getColor(R.color.green_color);
		int color_unchoosed = getResources().getColor(R.color.text_color_one);

		switch (index) {

		case 0:
			dealer_localshop_item_text.setTextColor(color_chooseed);
			dealer_netshop_item_text.setTextColor(color_unchoosed);

			dealer_localshop_item_img.setVisibility(View.VISIBLE);
			dealer_netshop_item_img.setVisibility(View.GONE);
			
			dealer_localshop_item_line.setVisibility(View.VISIBLE);
			dealer_netshop_item_line.setVisibility(View.GONE);

			break;
		case 1:
			dealer_localshop_item_text.setTextColor(color_unchoosed);
			dealer_netshop_item_text.setTextColor(color_chooseed);

			dealer_localshop_item_img.setVisibility(View.GONE);
			dealer_netshop_item_img.setVisibility(View.VISIBLE);

			dealer_localshop_item_line.setVisibility(View.GONE);
			dealer_netshop_item_line.setVisibility(View.VISIBLE);

			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterViewCompat<?> parent, View view,
			int position, long id) {
		
	}
	
	//点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Tab taps repaint the tab state directly and then move the pager to the matching
			// page.
			case R.id.dealer_localshop_item_text:
				changeTextColorAndArrow(0);
				viewPager.setCurrentItem(0);
				break;
			case R.id.dealer_netshop_item_text:
				changeTextColorAndArrow(1);
				viewPager.setCurrentItem(1);
				break;
			// Only re-checks connectivity to switch between the no-network view and the content;
			// the header is refetched by onConnect.
			case R.id.network_text:
				checkLocalNetwork();
				break;
			case R.id.left_title_back_img:
				finish();
				break;
				
			// getIntroducePopupWindow either dismisses the existing popup or builds a new one.
			// Either way introduce_pop is non-null here, so an open popup is dismissed and shown
			// again under the title bar.
			case R.id.right_text:
				getIntroducePopupWindow();
				introduce_pop.showAsDropDown(findViewById(R.id.title_bar), 0, 1);
				break;
			case R.id.right_bottom_sign_btn:
				// The URL and detail flag 10 travel inside a Bundle stored under the extra
				// "bundle". An empty URL shows a toast instead of opening the page.
				Bundle bundle = new Bundle();
				bundle.putString("web_url", web_url);
				bundle.putInt("detail_flag", 10);
				if (!TextUtils.isEmpty(web_url)) {
					intent =  new Intent(context,WebDetailActivity.class);
			    	intent.putExtra("bundle", bundle);
			    	startActivity(intent);
				}else {
					 Toast.makeText(context, getResources().getString(R.string.not_through), 1000).show();
				}
				
				
				break;
			case R.id.right_bottom_collection:
				addORrmLike();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 检查网络
	 */
	private void checkLocalNetwork() {
		// A true state shows the dealer content and hides the no-network view; false does the
		// reverse.
		if (NetWorkStateReceiver.getNetWorkState(context)) {
			dealer_linear.setVisibility(View.VISIBLE);
			network_relative.setVisibility(View.GONE);			
		}else {
			network_relative.setVisibility(View.VISIBLE);
			dealer_linear.setVisibility(View.GONE);
		}
	
	}
	
	
	/**
	 * 经销商 页面的提示网络
	 */
	private void initNetworkLinear() {
		network_relative = (RelativeLayout) findViewById(R.id.network_linear);
		dealer_linear = (LinearLayout) findViewById(R.id.dealer_linear);
		network_text = (TextView) findViewById(R.id.network_text);
		network_text.setOnClickListener(clickListener);
	}
	
	private void getIntroducePopupWindow() {
		
		// An existing popup is kept and reused with its old texts; only a null reference triggers
		// a rebuild with the current dealer data.
		if (introduce_pop != null) {
			introduce_pop.dismiss();
		} else {
			initPopuptWindow();
		}
	}
	/**
	 * 经销商介绍的 pop
	 */
	protected void initPopuptWindow() {
		final View popupWindow_view = getLayoutInflater().inflate(
				R.layout.introduce_popup,  null, false);
	
		
		TextView introduce_contain_title = (TextView) popupWindow_view.findViewById(R.id.introduce_contain_title);
		TextView introduce_contain_tag = (TextView) popupWindow_view.findViewById(R.id.introduce_contain_tag);
		TextView introduce_contain = (TextView) popupWindow_view.findViewById(R.id.introduce_contain_content);
		
		if (dealer_infobean != null) {
			introduce_contain_title.setText(TextUtilForStr.replace(dealer_infobean.getName() ) );
			introduce_contain_tag.setText(TextUtilForStr.replaceToLabel(dealer_infobean.getTag() ) );
			introduce_contain.setText(TextUtilForStr.replace(dealer_infobean.getInfo() ) );
		}
		
		// The scroll area is sized to the full screen width and a third of its height; a 1080x1920
		// screen gives 1080x640. The popup itself fills the window.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int popup_wi_Width = dm.widthPixels;
		int popup_wi_Heigh = dm.heightPixels / 3;
		
		
		popupWindow_view.findViewById(R.id.introduce_contain_linearscor).setLayoutParams(new LinearLayout.LayoutParams(popup_wi_Width, popup_wi_Heigh));
		
		introduce_pop = new PopupWindow(popupWindow_view,
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		introduce_pop.setFocusable(true);

		introduce_pop.setOutsideTouchable(true);
		// PopupWindow honours outside touches only when a background drawable is set, so this
		// pairs with setOutsideTouchable.
		introduce_pop.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A press below the bottom edge of the scroll area, in the popup view's own
				// coordinates, dismisses the popup and clears the reference, so the next open
				// rebuilds it with fresh dealer data.
				int height = popupWindow_view.findViewById(R.id.introduce_contain_linearscor).getBottom();
				int width = popupWindow_view.findViewById(R.id.introduce_contain_linearscor).getRight();
				int y = (int) event.getY();
				int x = (int) event.getX();

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (y > height ) {
						Log.e("", "销毁窗口");
						if (introduce_pop != null && introduce_pop.isShowing()) {
							introduce_pop.dismiss();
							introduce_pop = null;
						}
					}

				}
				// Returning false leaves the touch to the popup's other handlers.
				return false;

			}
		});

	}
	
	
	/**
	 * 无网络 然后 重新链接上 重新请求
	 */
	@Override
	public void onConnect(NetType type) {
		// 获取网络数据
		getNetData(dealerID, 1, 1);
	}

	@Override
	public void onDidConnect() {
		
	}

	@Override
	public void onLoadMore(int flag) {
		
	}
	
	/*
	 * 页面统计 起始
	 */
	@Override
	protected void onResume() {
		// Opens the page-statistics interval; onPause closes it with the same page name.
		StatService.onPageStart(context, "经销商页面");
		super.onResume();
	}
	/*
	 * 页面统计 结束
	 */
	@Override
	protected void onPause() {
		StatService.onPageEnd(context, "经销商页面");
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate, which also happens on the early-finish path for a
		// missing id.
		NetWorkStateReceiver.unRegisterNetStateObserver(this);
		super.onDestroy();
	}
	
	/**
	 * The dialog is created only while bar is null. dismissProgressDia keeps the reference, so
	 * later calls do not create a new one but show it again.
	 */
	private void showProgressDia(){
		if (bar==null) {
			// Created with no title or message, then its content is replaced by a bare spinner.
			bar = ProgressDialog.show(this, null, null);
			bar.setContentView(new ProgressBar(this));
		} else if (!bar.isShowing()) {
			bar.show();
		}
	}
	private void dismissProgressDia(){
		// Safe before any dialog exists; the instance is kept so showProgressDia can show it
		// again.
		if (bar!=null) {
			bar.dismiss();
			
		}
	}
	/**
	 * 收藏
	 */
	private void addORrmLike(){
		
		String url;
		// Not liked selects the add URL; liked selects the remove URL.
		if (!isLike) {//没有
			url =Constants.addIlike;
		}else {
			url =Constants.removeIlike;
		}
		// Only success is handled. The callback dismisses the dialog on both its paths.
		finalHttp.post(DealerActivity.this,url,3,dealerID, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// A "0" reply (refused, or no answer) leaves the state and icon as they are. Any
				// other reply flips it, and the icon and toast then follow the resulting state.
				if (!t.equals("0")) {
					isLike = !isLike;
				} else {
					dismissProgressDia();
					return;
				}
				// The toast appears only when the dealer becomes liked, placed near the top with a
				// 150-pixel vertical offset.
				if (isLike) {
					likeImage.setImageResource(R.drawable.top_sign_collect_selected);
					Toast toast =	Toast.makeText(DealerActivity.this, getString(R.string.added_collect), 1000);
					toast.setGravity(Gravity.TOP, 0, 150);
					toast.show();
				}else {
					likeImage.setImageResource(R.drawable.top_sign_collect_unselect);
				}
				
				dismissProgressDia();
			};
		});
		// The dialog is shown after the request is started.
		showProgressDia();
		}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		
		Log.e("", "arg0--->"+arg0+"---arg1--->"+arg1);
		// Request code 4 with result code 365 replays the like toggle using isLike as it currently
		// stands. Result 0 only logs, and every result dismisses the dialog.
		if (arg0==4 && arg1 ==365) {
			addORrmLike();
		}else if (arg0==4 && arg1==0) {
			Log.e("", "登陆请求取消");
		}
		dismissProgressDia();
	}

}

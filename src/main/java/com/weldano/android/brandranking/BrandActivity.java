/*
 * Shows one brand's page: a header with image, name and product text, two toggle icons, and a
 * three-page ViewPager whose tab titles, arrows and underlines follow the selected page. The brand
 * id comes from the launching Intent, and onCreate wires every view before it requests the brand's
 * data. The success callback fills the header and sets the like icon from the response. Like and
 * bought flags are also cached in SharePreferenceTool, each under one status key and one brand-id
 * key. The collection icon posts an add or a remove depending on isLike. A network observer is
 * registered in onCreate and removed in onDestroy; onConnect reloads the data, and
 * checkLocalNetwork swaps the content for a network panel when offline.
 */
package com.weldano.android.brandranking;

import afinal.FinalBitmap;
import afinal.http.AjaxCallBack;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.internal.widget.AdapterViewCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weldano.android.brandranking.adapter.HomeFragmentAdapter;
import com.weldano.android.brandranking.bean.RankingBeanTB;
import com.weldano.android.brandranking.fragment.CustomFragment;
import com.weldano.android.brandranking.fragment.branddetail.BrandDetailFragment;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.libs.net.checknetstate.NetChangeObserver;
import com.weldano.libs.net.checknetstate.NetWorkStateReceiver;
import com.weldano.libs.storage.SharePreferenceTool;
import com.weldano.libs.view.viewpager.UnderlinePageIndicator;
import com.weldano.libs.vo.NetType;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 品牌页面
 * 
 * @说明 通过Fragment中的ViewPager来管理的
 * 
 */

public class BrandActivity extends FragmentActivity implements
		AdapterViewCompat.OnItemClickListener, CustomFragment.OnListViewLoadMore,
		NetChangeObserver {

	private Context context;

	private TextView top_sign_text, bottom_sign_text, network_text;
	private ImageView left_sign_img;

	/**
	 * 底部viewpage
	 */
	private ViewPager viewPager;
	/**
	 * 底部viewpage要填充的数据源
	 */
	private ArrayList<Fragment> vpFragment;
	/**
	 * Created in onCreate after the id check, and shared by getNetData, like and addORrmLike.
	 */
	private MFinalHttp<String> finalHttp;
	/**
	 * Last parsed brand. It stays null until a response parses, and the error path in getNetData
	 * checks that to decide whether to show the fallback layout.
	 */
	RankingBeanTB bean;
	private FinalBitmap finalBitmap;

	// 网络设置控件
	private RelativeLayout network_relative;
	// 详情 对应的控件
	private TextView brand_detail_item_text, brand_localshop_item_text,
			brand_netshop_item_text;
	private ImageView brand_detail_item_img, brand_localshop_item_img,
			brand_netshop_item_img;
	private TextView brand_detail_item_line, brand_localshop_item_line,
			brand_netshop_item_line;
	private LinearLayout introduce_linear, brand_linear;
	private Intent intent;
	private int brandID;
	private FragmentManager fragmentManager;
	private RelativeLayout ts_relative_two;
	private ImageView likeImage, right_bottom_like;
	private SharePreferenceTool sharepretool;
	/**
	 * Mirrors the server's like state. Each data load sets it from the "like" field, and a nonzero
	 * reply in addORrmLike flips it; it also picks the add or remove URL there.
	 */
	private boolean isLike = false;
	/**
	 * Reused so that a second message replaces the text of the first toast instead of stacking a
	 * new one.
	 */
	private Toast mToast;
	/**
	 * Non-null only while a dialog is up; the show and dismiss helpers use null as their guard, so
	 * at most one dialog exists.
	 */
	private ProgressDialog bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand);

		context = this;
		finalBitmap = FinalBitmap.create(context);
		// 注册网络监控
		NetWorkStateReceiver.registerNetStateObserver(this);

		intent = getIntent();
		// -20 marks a missing "id" extra, and the activity then closes itself and returns, so the
		// rest of onCreate does not run.
		brandID = intent.getIntExtra("id", -20);
		if (brandID == -20) {
			finish();
			return;
		}
		finalHttp = new MFinalHttp<String>();
		if (sharepretool == null) {
			sharepretool = new SharePreferenceTool(context);
		}

		// Order matters: initTopDetailSign finds likeImage and right_bottom_like before
		// check_isLoveOrcollection sets their images, and initItemTitle finds the tab views that
		// changeTextColorAndArrow(0) uses below.
		initTopBar();
		initTopDetailSign();
		check_isLoveOrcollection();
		initItemTitle();
		initVpFragment();

		ts_relative_two = (RelativeLayout) findViewById(R.id.ts_relative_two);

		// Pages are served in vpFragment order, so pager index 0, 1, 2 matches the tab index used
		// by changeTextColorAndArrow and the click listener.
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
		indicator.setCurrentItem(0);

		changeTextColorAndArrow(0);// 默认焦点在详情

		// viewpager 滑动监听器
		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// Page changes reach this listener through the indicator, which was given the
					// pager. Indices 0 to 2 recolour the matching tab, and any other index changes
					// nothing.
					@Override
					public void onPageSelected(int arg0) {
						switch (arg0) {
						case 0:// 跳转到详情项
							changeTextColorAndArrow(0);
							break;
						case 1:// 跳转到本地专营商
							changeTextColorAndArrow(1);
							break;
						case 2:// 跳转到网上商店
							changeTextColorAndArrow(2);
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

		// Loads page 1 of the brand's data; onConnect repeats exactly this call after a reconnect.
		getNetData(brandID, 1, 1, 0);

		// Finds the network panel and content layout that both checkLocalNetwork and the
		// getNetData callbacks toggle.
		initNetworkLinear();
		// 检查网络
		checkLocalNetwork();

	}

	/**
	 * 判断从缓存中判断 是否已喜欢或者已经购买
	 */
	private void check_isLoveOrcollection() {

		// The -20 default marks "nothing cached". It can never equal brandID, because onCreate has
		// already finished the activity when brandID is -20.
		int current_l_brand_id = sharepretool.getValue("l_brandID", -20);
		int current__b_brand_id = sharepretool.getValue("b_brandID", -20);
		// Only one brand per flag is cached, so the status must match and the stored id must equal
		// this brand. For example, l_status "1" with l_brandID 7 leaves brand 8's icon unselected.
		if (sharepretool.getValue("l_status", "0").equals("1")
				&& current_l_brand_id == brandID) {
			likeImage.setImageResource(R.drawable.top_sign_collect_selected);
		}

		if (sharepretool.getValue("b_status", "0").equals("1")
				&& current__b_brand_id == brandID) {
			right_bottom_like
					.setImageResource(R.drawable.top_sign_love_selected);
			// Once bought is marked, the icon stops taking clicks, so the request is not sent
			// again from this screen.
			right_bottom_like.setClickable(false);
		}

	}

	/**
	 * 初始化品牌详情简略信息
	 */
	private void initTopDetailSign() {
		left_sign_img = (ImageView) findViewById(R.id.left_sign_img);
		// Sizes the header image through DensityUtil to 194 by 120 before any content arrives.
		DensityUtil.setViewWH(context, left_sign_img, 194, 120);
		top_sign_text = (TextView) findViewById(R.id.top_sign_text);
		bottom_sign_text = (TextView) findViewById(R.id.bottom_sign_text);
		right_bottom_like = (ImageView) findViewById(R.id.right_bottom_like);
		right_bottom_like.setVisibility(View.VISIBLE);
		likeImage = (ImageView) findViewById(R.id.right_bottom_collection);
		likeImage.setVisibility(View.VISIBLE);
		right_bottom_like.setOnClickListener(ol);
		likeImage.setOnClickListener(ol);
	}

	/**
	 * The title joins two string resources, and the back image finishes the activity through the
	 * shared listener.
	 */
	private void initTopBar() {
		((TextView) findViewById(R.id.title_middle)).setText(getResources()
				.getString(R.string.category_one)
				+ getResources().getString(R.string.text_detail));
		((ImageView) findViewById(R.id.left_title_back_img))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img))
				.setOnClickListener(ol);
	}

	/**
	 * 初始化viewpager
	 */
	private void initVpFragment() {
		// Order defines the tab indices: the detail fragment is page 0, and the two CustomFragment
		// pages are 1 and 2.
		vpFragment = new ArrayList<Fragment>();
		vpFragment.add(BrandDetailFragment.getInstance(0, brandID));
		vpFragment.add(CustomFragment.getInstance(2, brandID, 1));
		vpFragment.add(CustomFragment.getInstance(3, brandID, 1));
	}

	/**
	 * 网络连接异常
	 */
	private void initNetworkLinear() {
		network_relative = (RelativeLayout) findViewById(R.id.network_linear);
		brand_linear = (LinearLayout) findViewById(R.id.brand_linear);
		network_text = (TextView) findViewById(R.id.network_text);
		network_text.setOnClickListener(ol);
	}

	/**
	 * 初始化控件
	 */
	private void initItemTitle() {

		brand_detail_item_text = (TextView) findViewById(R.id.brand_detail_item_text);
		brand_localshop_item_text = (TextView) findViewById(R.id.brand_localshop_item_text);
		brand_netshop_item_text = (TextView) findViewById(R.id.brand_netshop_item_text);

		brand_detail_item_img = (ImageView) findViewById(R.id.brand_detail_item_img);
		brand_localshop_item_img = (ImageView) findViewById(R.id.brand_localshop_item_img);
		brand_netshop_item_img = (ImageView) findViewById(R.id.brand_netshop_item_img);

		brand_detail_item_line = (TextView) findViewById(R.id.brand_detail_item_line);
		brand_localshop_item_line = (TextView) findViewById(R.id.brand_localshop_item_line);
		brand_netshop_item_line = (TextView) findViewById(R.id.brand_netshop_item_line);

		brand_detail_item_text.setOnClickListener(ol);
		brand_localshop_item_text.setOnClickListener(ol);
		brand_netshop_item_text.setOnClickListener(ol);
	}

	/**
	 * 获取品牌详情数据
	 * 
	 */
	private void getNetData(int id, int pageType, int currentPage,
			final int flag) {
		// Both callbacks dismiss this dialog; if one is already showing, no second dialog is
		// created.
		showProgressDia();
		// URL is built as brand_related_url + id/pageType/currentPage. For example, id 12 from
		// onCreate gives brand_related_url + "12/1/1".
		finalHttp.getNormal(Constants.brand_related_url + id + "/" + pageType
				+ "/" + currentPage, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				// Any successful response hides the error layout and the network panel before
				// parsing begins.
				ts_relative_two.setVisibility(View.GONE);
				network_relative.setVisibility(View.GONE);
				brand_linear.setVisibility(View.VISIBLE);
				try {
					JSONObject object = new JSONObject(t);
					// The "data" field is turned back into a string and mapped with Json2Beans.
					// For "like", "0" means not liked and any other value means liked.
					String jsonString = object.get("data").toString();
					bean = Json2Beans.getJson(jsonString,
							RankingBeanTB.class);

					isLike = !object.get("like").toString().equals("0");
					if (isLike) {
						likeImage
								.setImageResource(R.drawable.top_sign_collect_selected);
					} else {
						likeImage
								.setImageResource(R.drawable.top_sign_collect_unselect);
					}
					addTitleInfo(bean);
				} catch (Exception e) {
					// Any exception lands here, including a missing key. If "data" parses but
					// "like" is missing, bean is set, the fallback stays hidden and addTitleInfo
					// is skipped. If an earlier load already filled bean, a bad reload keeps the
					// old header.
					if (bean == null) {
						ts_relative_two.setVisibility(View.VISIBLE);
					}
					e.printStackTrace();
				}

				dismissProgressDia();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				// A failure shows the fallback layout even when earlier data is on screen.
				ts_relative_two.setVisibility(View.VISIBLE);
				dismissProgressDia();
			}
		});
	}

	/**
	 * 添加title
	 * 
	 */
	protected void addTitleInfo(RankingBeanTB bean) {
		// Name and product text pass through TextUtilForStr.replace, and the image URL is handed
		// to FinalBitmap to load into the header view.
		top_sign_text.setText(TextUtilForStr.replace(bean.getName()));
		bottom_sign_text.setText(TextUtilForStr
				.replace(bean.getCorpProduct()));
		finalBitmap.display(left_sign_img, bean.getImage());

	}

	/**
	 * 点击绑定
	 * 
	 */
	private View.OnClickListener ol = new View.OnClickListener() {
		// One listener serves the three tabs, the network text, the back image and both icons, and
		// it dispatches on view id.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.brand_detail_item_text:// 点击详情
				changeTextColorAndArrow(0);
				// A tab click sets the highlight directly and moves the pager; onPageSelected then
				// applies the same highlight again.
				viewPager.setCurrentItem(0);
				break;

			case R.id.brand_localshop_item_text:// 点击本地专营店

				changeTextColorAndArrow(1);
				viewPager.setCurrentItem(1);
				break;
			case R.id.brand_netshop_item_text:// 点击网上商店

				changeTextColorAndArrow(2);
				viewPager.setCurrentItem(2);
				break;
			case R.id.network_text:// 点击设置
				checkLocalNetwork();// 查看本地网络
				break;
			case R.id.left_title_back_img:
				finish();
				break;
			case R.id.right_bottom_like:
				like("B");// 购买过
				break;
			case R.id.right_bottom_collection:
				addORrmLike();// 添加或移除喜欢
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 改变文本颜色,底线变色，细线条
	 * 
	 */
	private void changeTextColorAndArrow(int index) {
		int color_chooseed = getResources().getColor(R.color.green_color);
		int color_unchoosed = getResources().getColor(R.color.text_color_one);
		// Any index outside 0 to 2 leaves every tab as it was.
		switch (index) {
		case 0:
			brand_detail_item_text.setTextColor(color_chooseed);
			brand_localshop_item_text.setTextColor(color_unchoosed);
			brand_netshop_item_text.setTextColor(color_unchoosed);

			brand_detail_item_img.setVisibility(View.VISIBLE);
			brand_localshop_item_img.setVisibility(View.GONE);
			brand_netshop_item_img.setVisibility(View.GONE);

			brand_detail_item_line.setVisibility(View.VISIBLE);
			brand_localshop_item_line.setVisibility(View.GONE);
			brand_netshop_item_line.setVisibility(View.GONE);
			break;
		case 1:
			brand_detail_item_text.setTextColor(color_unchoosed);
			brand_localshop_item_text.setTextColor(color_chooseed);
			brand_netshop_item_text.setTextColor(color_unchoosed);

			brand_detail_item_img.setVisibility(View.GONE);
			brand_localshop_item_img.setVisibility(View.VISIBLE);
			brand_netshop_item_img.setVisibility(View.GONE);

			brand_detail_item_line.setVisibility(View.GONE);
			brand_localshop_item_line.setVisibility(View.VISIBLE);
			brand_netshop_item_line.setVisibility(View.GONE);
			break;
		case 2:
			brand_detail_item_text.setTextColor(color_unchoosed);
			brand_localshop_item_text.setTextColor(color_unchoosed);
			brand_netshop_item_text.setTextColor(color_chooseed);

			brand_detail_item_img.setVisibility(View.GONE);
			brand_localshop_item_img.setVisibility(View.GONE);
			brand_netshop_item_img.setVisibility(View.VISIBLE);

			brand_detail_item_line.setVisibility(View.GONE);
			brand_localshop_item_line.setVisibility(View.GONE);
			brand_netshop_item_line.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * 检查网络
	 * 
	 */
	private void checkLocalNetwork() {
		// Only swaps visibility and requests no data; reloading happens in onConnect.
		if (NetWorkStateReceiver.getNetWorkState(context)) {
			brand_linear.setVisibility(View.VISIBLE);
			network_relative.setVisibility(View.GONE);

		} else {
			network_relative.setVisibility(View.VISIBLE);
			brand_linear.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterViewCompat<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onLoadMore(int flag) {
	}

	/**
	 * 网络连接后重新获取数据
	 */
	@Override
	public void onConnect(NetType type) {
		// Uses the same arguments as the first load in onCreate.
		getNetData(brandID, 1, 1, 0);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, which happens before the id check, so it also
		// runs when onCreate finished early.
		NetWorkStateReceiver.unRegisterNetStateObserver(this);
		super.onDestroy();
	}

	/**
	 * 显示Toast
	 * */
	private void showToast(Context context, String msg, int duration) {
		// The first call fixes the duration; later calls change only the text, so their duration
		// argument is ignored.
		if (mToast == null) {
			mToast = Toast.makeText(context, msg, duration);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	@Override
	protected void onResume() {
		// 百度统计
		StatService.onPageStart(context, "品牌页面");
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 百度统计
		StatService.onPageEnd(context, "品牌页面");
		super.onPause();
	}

	/**
	 * 显示progress
	 * */
	private void showProgressDia() {
		if (bar == null) {
			// Shown with no title or message, and its content is replaced by a bare ProgressBar.
			bar = ProgressDialog.show(this, null, null);
			bar.setContentView(new ProgressBar(this));
		}
	}

	/**
	 * 关掉Progress
	 * */
	private void dismissProgressDia() {
		if (bar != null) {
			bar.dismiss();
			// Cleared so the next showProgressDia creates a fresh dialog.
			bar = null;
		}
	}

	/**
	 * 购买过 和 喜欢 type B--bought L--like
	 * */
	private void like(String type) {
		// URL is brand_love_url + type + "/" + brandID, for example "B/12". The shown click
		// listener only ever passes "B".
		finalHttp.getNormal(
				com.weldano.android.brandranking.global.Constants.brand_love_url
						+ type + "/" + brandID, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.e("", "t----------------\n" + t);
						try {
							JSONObject object = new JSONObject(t);
							// Only status "1" changes anything; any other status leaves both the
							// cache and the icons untouched.
							String status = object.get("status").toString();
							Log.e("test", type + "---type--" + status
									+ "-----------------------statu---------");
							if (type.equals("L") && status.equals("1")) {// 喜欢
								sharepretool.setValue("l_status", status);
								sharepretool.setValue("l_brandID", brandID);
								likeImage
										.setImageResource(R.drawable.top_sign_collect_selected);
								showToast(context, "我喜欢", 1000);
							}

							if (type.equals("B") && status.equals("1")) {// 购买
								sharepretool.setValue("b_status", status);
								sharepretool.setValue("b_brandID", brandID);
								right_bottom_like
										.setImageResource(R.drawable.top_sign_love_selected);
								// Disabling keeps the bought state from being sent twice, matching
								// setClickable(false) in check_isLoveOrcollection.
								right_bottom_like.setEnabled(false);
								showToast(context, "购买过", 1000);
							}

						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						// Only a toast is shown here, because this request opens no progress
						// dialog.
						showToast(context, "没响应，请检查网络", 1000);
					}
				});
	}

	/**
	 * 添加 或去掉 移到我的喜欢里
	 * */
	private void addORrmLike() {
		String url;
		// isLike picks the endpoint: false posts to addIlike, and true posts to removeIlike.
		if (!isLike) {
			url = com.weldano.android.brandranking.global.Constants.addIlike;
		} else {
			url = com.weldano.android.brandranking.global.Constants.removeIlike;
		}
		finalHttp.post(this, url, 2, brandID, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// A body of exactly "0" (refused, or no answer) leaves the like state and icon as
				// they are; any other body flips it and the icon follows.
				if (!t.equals("0")) {
					isLike = !isLike;
				} else {
					showToast(context, "没响应，请检查网络", 1000);
					dismissProgressDia();
					return;
				}
				if (isLike) {// 喜欢
					// The added toast is raised toward the top with a 150 offset so it sits clear
					// of the bottom; removal shows no toast.
					likeImage
							.setImageResource(R.drawable.top_sign_collect_selected);
					Toast toast = Toast.makeText(BrandActivity.this,
							getString(R.string.added_collect), 1000);
					toast.setGravity(Gravity.TOP, 0, 150);
					toast.show();
				} else {// 反喜欢
					likeImage
							.setImageResource(R.drawable.top_sign_collect_unselect);
				}
				dismissProgressDia();
			}
		});
		// The dialog is shown after the post is started, and the success callback dismisses it on
		// both branches.
		showProgressDia();

	}

	@Override
	public void onDidConnect() {
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent intent) {
		super.onActivityResult(arg0, arg1, intent);
		Log.e("", "arg0--->" + arg0 + "---arg1--->" + arg1);
		// Request 4 with result 365 repeats the add or remove toggle, and result 0 is only logged.
		// The dialog is dismissed whatever the result.
		if (arg0 == 4 && arg1 == 365) {// 登录完成
			addORrmLike();
		} else if (arg0 == 4 && arg1 == 0) {
			Log.e("", "登陆请求取消");
		}
		dismissProgressDia();
	}

}

/*
 * Shows a pageable news list for one category, whose id arrives as the "pid" intent extra, with
 * top-bar buttons for the personal center, search and a popup menu. initData sets up the list and
 * adapter. Each fetch posts the page number and pid to the server, turns the "data" array into
 * HomeBean items and either replaces the list (page 1) or appends to it. Pull-to-refresh and
 * load-more share the page counter, which is moved before each request and stepped back when a
 * load-more request fails.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.weldano.android.brandranking.adapter.HomeNewsAdapter;
import com.weldano.android.brandranking.bean.HomeBean;
import com.weldano.android.brandranking.bean.HomePic;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.net.MyBitmap;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.slider.Animations.DescriptionAnimation;
import com.weldano.android.brandranking.view.slider.SliderLayout;
import com.weldano.android.brandranking.view.slider.SliderTypes.BaseSliderView;
import com.weldano.android.brandranking.view.slider.SliderTypes.TextSliderView;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class InfoForCategory extends BaseActivity implements
		AbOnListViewListener {

	private ImageView add_category;

	private SliderLayout sliderLayout;

	private ImageView slider_imageView;

	private AbPullListView news_listview;

	private List<HomeBean> homeBeans;

	private List<HomePic> homePics;

	private Context context;

	/**
	 * 网络图片加载类，并实现了本地缓存
	 */
	private BitmapUtils bitmapUtils;
	private HomeNewsAdapter homeNewsAdapter;

	private int page = 1;

	private Intent intent;

	private int pid;

	/**
	 * Wires the header buttons to this activity's onClick and swaps the title text for an image
	 * background.
	 */
	private void initTopbar() {

		((ImageView) this.findViewById(R.id.right_more_img))
				.setVisibility(View.VISIBLE);
		((ImageView) this.findViewById(R.id.left_title_per_center_img))
				.setVisibility(View.VISIBLE);
		((ImageView) this.findViewById(R.id.left_title_per_center_img))
				.setBackgroundResource(R.drawable.top_selector_left_personal);
		((ImageView) this.findViewById(R.id.left_title_per_center_img))
				.setOnClickListener(this);
		((ImageView) this.findViewById(R.id.right_more_img))
				.setBackgroundResource(R.drawable.home_menu_imagebtn);
		((ImageView) this.findViewById(R.id.right_more_img))
				.setOnClickListener(this);
		((TextView) this.findViewById(R.id.title_middle)).setText("");
		this.findViewById(R.id.title_middle).setBackgroundResource(
				R.drawable.home_title_image);
		((ImageView) this.findViewById(R.id.right_more_img_comment))
				.setBackgroundResource(R.drawable.tb_ss);
		((ImageView) this.findViewById(R.id.right_more_img_comment))
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Dispatches on the clicked view's id; ids other than the three header buttons are
		// ignored.
		switch (v.getId()) {
		case R.id.left_title_per_center_img:
			Intent intent = new Intent(InfoForCategory.this,
					PersonalCenterActivity2.class);
			InfoForCategory.this.startActivity(intent);
			break;
		case R.id.right_more_img_comment:
			Intent intent2 = new Intent(this, SearchMultiActivity.class);
			this.startActivity(intent2);
			break;
		case R.id.right_more_img:
			showPopupMenu(this, findViewById(R.id.main_act_layout));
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
		context = this;
		// 网络图片加载类，并实现了本地缓存
		bitmapUtils = new BitmapUtils(context);

		// Decoded bitmaps are capped at 580 by 368 pixels to limit memory use.
		bitmapUtils.configDefaultBitmapMaxSize(580, 368);

		news_listview = (AbPullListView) findViewById(R.id.news_listview);
		news_listview.setPullRefreshEnable(true);
		news_listview
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(InfoForCategory.this,
								InformationDetailsActivity2.class);
						// The list position is offset by one from the data index, so position 1
						// maps to homeBeans index 0; the item id is passed on as an Integer extra.
						intent.putExtra("id", Integer.valueOf(homeBeans.get(position - 1)
								.getId()));
						InfoForCategory.this.startActivity(intent);
					}
				});

		// 加载更多监听
		news_listview.setAbOnListViewListener(this);

		// 加载Image

		HashMap<String, String> url_maps = new HashMap<String, String>();
		url_maps.put("Hannibal",
				"http://static2.hypable.com/wp-content/uploads/2013/12/hannibal-season-2-release-date.jpg");

		initTopbar();
	}

	/**
	 * 初始化幻灯片
	 */
	private void initSlider() {

		// Picks the banner layout by picture count: none hides both views, one shows a single
		// static image, two or more fill the slider.
		if (homePics.size() == 0) {
			sliderLayout.setVisibility(View.GONE);
			slider_imageView.setVisibility(View.GONE);
		} else if (homePics.size() == 1) {
			sliderLayout.setVisibility(View.GONE);
			slider_imageView.setVisibility(View.VISIBLE);
			new MyBitmap(InfoForCategory.this).display(slider_imageView,
					homePics.get(0).getImg());
			slider_imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The single image opens its link directly through the "web_url" extra, while
					// slider pages pass a bundle holding that key instead.
					InfoForCategory.this.startActivity(new Intent(
							InfoForCategory.this, WebDetailActivity.class)
							.putExtra("web_url", homePics.get(0).getLink()));
				}
			});
		} else {
			sliderLayout.setVisibility(View.VISIBLE);
			slider_imageView.setVisibility(View.GONE);

			for (int i = 0; i < homePics.size(); i++) {

				TextSliderView textSliderView = new TextSliderView(this);
				textSliderView
						.image(homePics.get(i).getImg())
						.setScaleType(BaseSliderView.ScaleType.Fit)
						.setOnSliderClickListener(
								new BaseSliderView.OnSliderClickListener() {

									@Override
									public void onSliderClick(
											BaseSliderView slider) {

										InfoForCategory.this.startActivity(new Intent(
												InfoForCategory.this,
												WebDetailActivity.class)
												.putExtra("bundle",
														slider.getBundle()));
									}
								});

				// add your extra information
				textSliderView.getBundle().putString("web_url",
						homePics.get(i).getLink());

				sliderLayout.addSlider(textSliderView);
			}

		}
		sliderLayout.setPresetTransformer();

		sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

		sliderLayout.setCustomAnimation(new DescriptionAnimation());
		sliderLayout.setDuration(4000);
		sliderLayout.setPresetTransformer("1");
	}

	@Override
	public void initData() {

		intent = getIntent();

		// -20 is the marker for a missing extra.
		pid = intent.getIntExtra("pid", -20);

		// finish() only asks for the activity to close, so the rest of initData still runs.
		if (pid == -20) {
			// 没有传入pid时关闭页面
			finish();
		}

		homeBeans = new ArrayList<HomeBean>();

		homeNewsAdapter = new HomeNewsAdapter(context, homeBeans);

		news_listview.setAdapter(homeNewsAdapter);

		// 滚动时一般不加载
		news_listview.setOnMyListScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println("scrollState--------->" + scrollState);
				// Image loading is paused while the list moves and resumed once it is idle.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 开始加载图片
					homeNewsAdapter.getImageLoader().resume();
				} else {

					// 暂停加载图片
					homeNewsAdapter.getImageLoader().pause();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// 存放幻灯片内容
		homePics = new ArrayList<HomePic>();
	}

	@Override
	public void getNetData() {
		// The first load shows a progress dialog and always asks for page 1; later refreshes and
		// load-mores call the overload without the dialog.
		showProgressDia();
		getNetData(1);
	}

	private void getNetData(final int currentPage) {

		AjaxParams params = new AjaxParams();
		// Both values are sent as strings in the POST body.
		params.put("currentPage", "" + currentPage);

		params.put("pid", "" + pid);
		MFinalHttp<String> informationNews = new MFinalHttp<String>();
		informationNews.PostNormal(Constants.SearchInfoForPid, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						// A parse error is printed and stops the list indicators, so the progress
						// dialog is still dismissed afterwards.
						try {
							analyticJsData(t, currentPage);
						} catch (Exception e) {
							e.printStackTrace();
							news_listview.stopLoadMore();
							news_listview.stopRefresh();
						}
						dismissProgressDia();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						Log.e("", "strMsg--------->\n" + strMsg);
						// Undoes the increment from onLoadMore only when the failed request is
						// still the latest page asked for: page 3 failing while page is 3 sets
						// page to 2, so the next load-more asks for 3 again. Page 1 is never
						// stepped back.
						if (currentPage > 1 && page == currentPage) {
							page--;
						}
						dismissProgressDia();
						news_listview.stopLoadMore();
						news_listview.stopRefresh();
					}
				});
	}

	/**
	 * 解析服务器返回的json数据
	 * 
	 * @param d
	 *            json串
	 * @param currentPage
	 * @throws Exception
	 */
	private void analyticJsData(String d, int currentPage) throws Exception {

		// Any JSON or conversion error is thrown to onSuccess, which stops the list indicators.
		JSONObject jd = new JSONObject(d);

		List<HomeBean> beans = Json2Beans.getJsonList(
				jd.getJSONArray("data").toString(),
				new TypeToken<List<HomeBean>>() {
				});
		// An empty page turns load-more off until onRefresh turns it back on; the list is still
		// updated below.
		if (beans.size() == 0) {
			showToastView(InfoForCategory.this, "没有更多数据", Toast.LENGTH_SHORT);
			news_listview.setPullLoadEnable(false);
		}

		// Page 1 replaces the current list and clears the stored banner pictures; any later page
		// is appended in server order.
		if (currentPage == 1) {
			for (HomeBean b : beans) {

				for (int i = 0; i < homeBeans.size(); i++) {
					if (homeBeans.get(i).getId() == b.getId()
							|| homeBeans.get(i).getId().equals(b.getId())) {
						homeBeans.remove(i);
						break;
					}
				}
			}

			homeBeans.clear();
			homePics.clear();

			homeBeans.addAll(0, beans);
		} else {
			homeBeans.addAll(beans);
		}

		// The adapter shares the homeBeans list, so it must be told after each change before the
		// list view redraws.
		homeNewsAdapter.notifyDataSetChanged();
		news_listview.stopLoadMore();
		news_listview.stopRefresh();

	}

	@Override
	public void onRefresh() {

		// A refresh always restarts from page 1, so the next load-more asks for page 2.
		page = 1;

		getNetData(page);
		// Turns load-more back on, since an earlier empty page may have turned it off.
		news_listview.setPullLoadEnable(true);

	}

	@Override
	public void onLoadMore() {

		// The counter moves before the request, so onFailure can step it back if this page fails.
		page++;
		getNetData(page);

	}

}

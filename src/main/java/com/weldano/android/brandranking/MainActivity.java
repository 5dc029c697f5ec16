/*
 * Main screen: a horizontal category bar above a multi-column waterfall list of home elements,
 * loaded page by page from the server. The bar holds a fixed composite entry with id -1, followed
 * by categories stored in the local FinalDb "weldano.brandranking" with ischoose 0; the categories
 * are fetched from the server when that table is empty. Category taps, pull-to-refresh, load-more
 * and the return from category selection all call getNetData, whose reply is parsed and passed to
 * addCategoryData. addCategoryData merges the rows into the shared elements list and stops the
 * loading indicators. The categoryId and currentPage fields record what the list shows, and
 * failure callbacks compare their own request against them. Page 1 of the composite category is
 * cached in SharedPreferences and shown at startup, before the network replies.
 */
package com.weldano.android.brandranking;

import afinal.FinalDb;
import afinal.http.AjaxCallBack;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.adapter.NavigationAdapter;
import com.weldano.android.brandranking.adapter.PullToReLoadAdapter;
import com.weldano.android.brandranking.bean.HomeCategory;
import com.weldano.android.brandranking.bean.HomeElement;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.view.AbMultiColumnAdapterView;
import com.weldano.android.brandranking.view.AbMultiColumnListView;
import com.weldano.android.brandranking.view.nhs.NavigationHorizontalScrollView;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;
import com.weldano.libs.net.checknetstate.NetChangeObserver;
import com.weldano.libs.net.checknetstate.NetWorkStateReceiver;
import com.weldano.libs.vo.NetType;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as listener for adapter clicks, the list's pull and load events, item taps, and network
 * state changes; it is registered for network changes in onCreate and removed in onDestroy.
 */
public class MainActivity extends FragmentActivity implements PullToReLoadAdapter.OnItemClickListener, NetChangeObserver,
		AbOnListViewListener,AbMultiColumnAdapterView.OnItemClickListener {

	private NavigationHorizontalScrollView mHorizontalScrollView;// 所有分类集合

	private AbMultiColumnListView pullListView; // 瀑布流
	private PullToReLoadAdapter pullToReLoadAdapter; // 瀑布流布局

	private ImageView add_category;

	private TextView please_refeash;

	private NavigationAdapter na; // 所有分类布局
	private Context context;
	/**
	 * -1 selects the composite category, the same id as the fixed first bar entry, and goes into
	 * the request URL.
	 */
	private int categoryId = -1; // 分类ID
	/**
	 * onLoadMore raises this before requesting, and a failed later page lowers it again.
	 */
	private int currentPage = 1; // 分页加载更多标志
	private int currentPageRefresh= 1; // 分页刷新标志
	private long exitTime = 0;

	/**
	 * Created once in initPullData and handed to the adapter; later code only clears and refills
	 * it.
	 */
	private List<HomeElement> elements; // 瀑布流展示集合
	private List<HomeCategory> navs; // 导航分类集合
	private MFinalHttp<String> finalHttp;
	private ProgressBar load_progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		finalHttp = new MFinalHttp<String>();
		context = this;
		/** 注册一个状态 */
		NetWorkStateReceiver.registerNetStateObserver(this);
		load_progressBar = (ProgressBar) findViewById(R.id.load_progressBar);
		please_refeash = (TextView) findViewById(R.id.please_refeash);

		// initNavBar must run before the listener setup below, since it assigns
		// mHorizontalScrollView and add_category.
		initTopbar();
		initPullListView(); // 瀑布流初始化
		initNavBar();
		UpdateConfig.setDebug(true);
		// umeng更新
		UmengUpdateAgent.update(this);

		mHorizontalScrollView
				.setOnItemClickListener(new NavigationHorizontalScrollView.OnItemClickListener() {
					@Override
					public void click(int position) {
						// The request uses the tapped id directly, so it does not depend on
						// categoryId being updated first; the reply then fills the list cleared
						// below.
						getNetData(navs.get(position).getId(),1); // 点击导航分类时,根据分类ID获取数据
						categoryId = navs.get(position).getId(); // 点击导航以后，该变量用来获取上拉或者下拉数据
						currentPage = 1; //  重置当前页数
						elements.clear(); // 清除相应的分类页面的数据
						pullToReLoadAdapter.notifyDataSetChanged();   // 展示瀑布流
						load_progressBar.setVisibility(View.VISIBLE); // 在请求数据过程中，加载圈圈设置为可见
					}
				});

        add_category.setOnClickListener(ol);
	}

	private void initTopbar() {

		((ImageView) this.findViewById(R.id.right_more_img))
				.setVisibility(View.VISIBLE);
		((ImageView) this.findViewById(R.id.left_title_per_center_img))
				.setVisibility(View.VISIBLE);
		((ImageView) this.findViewById(R.id.left_title_per_center_img))
				.setBackgroundResource(R.drawable.top_selector_left_personal);
		((ImageView) this.findViewById(R.id.right_more_img))
				.setImageResource(R.drawable.top_selector_right_search);

		((ImageView) this.findViewById(R.id.right_more_img))
				.setOnClickListener(ol);
		((ImageView) this.findViewById(R.id.left_title_per_center_img))
				.setOnClickListener(ol);
	}

	private void initNavBar() {
		navs = buildNavigation();
		// The composite entry with id -1 goes in at index 0, ahead of the stored categories,
		// matching categoryId's default.
		navs.add(0, new HomeCategory(-1, getString(R.string.category_synthetic), 0));

		mHorizontalScrollView = (NavigationHorizontalScrollView) findViewById(R.id.horizontal_scrollview);
		mHorizontalScrollView
				.setImageView((ImageView) findViewById(R.id.iv_pre),
						(ImageView) findViewById(R.id.iv_next));
		na = new NavigationAdapter(context, navs, 0);
		mHorizontalScrollView.setAdapter(na);
		add_category = (ImageView) findViewById(R.id.add_category);
		// 本地还没有栏目时（首次安装），从服务器获取
		if (FinalDb.create(this, "weldano.brandranking").findAll(HomeCategory.class).isEmpty()) {
			getCategories();
		}
	}

	/**
	 * 获取栏目，全部保存为显示（ischoose 0），再加入导航；用新的 MFinalHttp，它只记得最后一个请求
	 */
	private void getCategories() {
		new MFinalHttp<String>().getNormal(Constants.category_url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					String job = new JSONObject(t).get("dataList").toString();
					FinalDb db = FinalDb.create(MainActivity.this, "weldano.brandranking");
					for (HomeCategory c : Json2Beans.getJsonList(job, new TypeToken<List<HomeCategory>>() {})) {
						c.setIschoose(0);
						db.save(c);
					}
					// Stored rows are appended after the composite entry, so it stays first.
					navs.addAll(buildNavigation());
					na.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * 初始化瀑布流
	 */
	private void initPullListView() {
		// 瀑布流
		pullListView = (AbMultiColumnListView) findViewById(R.id.pullRefreshOrLoadMore_list);
		pullListView.setPullLoadEnable(true);
		initPullData();

	}


	/**
	 * 瀑布流数据源
	 */
	private void initPullData() {
		elements = new ArrayList<HomeElement>();
		// Requests page 1 of the composite category; the reply is handled by addCategoryData.
		getNetData(-1,1);// 第一次进入，加载综合分类列表
		pullToReLoadAdapter = new PullToReLoadAdapter(elements, this);
		pullListView.setAdapter(pullToReLoadAdapter);

		pullToReLoadAdapter.setClickListener(this);
		pullListView.setAbOnListViewListener(this); // 上拉下拉监听
		pullListView.setOnItemClickListener(this); // item的点击监听

		// 先展示缓存的首页数据
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"homeJson", Context.MODE_PRIVATE);
		String homeJson = sharedPreferences.getString("homejson", null);
		// The "null" check covers a dataList that was JSON null, since org.json turns its null
		// value into that text.
		if(homeJson != null && !homeJson.equals("null") && currentPage == 1){
			try {
				List<HomeElement> homedatas = Json2Beans.getJsonList(homeJson,new TypeToken<List<HomeElement>>() {});
				// Cached rows appear first; when page 1 arrives from the network, addCategoryData
				// drops rows whose ids are already shown.
				addCategoryData(homedatas, currentPage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void getNetData(final int categoryId, final int currentPage) {
		finalHttp.getNormal(Constants.waterfall_flow_url + categoryId + "/" + currentPage,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject jsona = new JSONObject(t);
							String job = jsona.get("dataList").toString();

							// 缓存综合分类的第一页
							if (currentPage == 1 && categoryId == -1) {
								SharedPreferences sharedPreferences = getSharedPreferences("homeJson", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putString("homejson", job);
								editor.commit();
								editor.clear();
							}

							// The anonymous TypeToken subclass lets Gson keep the HomeElement
							// element type of the list.
							List<HomeElement> homedatas = Json2Beans.getJsonList(job, new TypeToken<List<HomeElement>>() {});
							addCategoryData(homedatas, currentPage);

						} catch (Exception e) {
							e.printStackTrace();

							// A parse error never reaches addCategoryData, so the pull indicators
							// and spinner are stopped here instead.
							pullListView.stopLoadMore();
							pullListView.stopRefresh();
							load_progressBar.setVisibility(View.GONE);
						}

					}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
					// A failed later page is asked for again on the next load.
					if (currentPage > 1 && currentPage == MainActivity.this.currentPage
							&& categoryId == MainActivity.this.categoryId) {
						MainActivity.this.currentPage--;
					}
					Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.text_data_load_error), Toast.LENGTH_SHORT).show();
					pullListView.stopLoadMore();
					pullListView.stopRefresh();
					load_progressBar.setVisibility(View.GONE);
				}
				});
	}

	/**
	 * Merges a fetched page into elements and ends all loading indicators; page 1 is inserted at
	 * the top and other pages are appended.
	 */
	protected void addCategoryData(List<HomeElement> homedatas, int page) {
		// The no-more toast appears only when a page comes back empty while the list already has
		// rows.
		if (homedatas != null && homedatas.size() == 0 && elements != null
				&& elements.size() > 0) {
			Toast.makeText(this,
					getString (R.string.text_no_more_date), Toast.LENGTH_SHORT).show();
		}
		// 去掉已展示过的数据
		for (HomeElement e : elements) {
			for (int i = 0; i < homedatas.size(); i++) {
				if (homedatas.get(i).getId() == e.getId()) {
					homedatas.remove(i);
					break;
				}
			}
		}

		if (page == 1) {
			elements.addAll(0, homedatas);
		} else {
			elements.addAll(homedatas);
		}

		// The adapter is not refreshed when nothing new was added.
		if (homedatas.size() != 0) {
			pullToReLoadAdapter.notifyDataSetChanged();
			Log.e("", "\u6813\u65b0\u4e86adapter");
		}
		pullListView.stopRefresh(); // 停止刷新
		pullListView.stopLoadMore(); // 停止加载更多
		load_progressBar.setVisibility(View.GONE);
		// An empty list shows the retry hint together with a no-data toast.
		if (elements != null && elements.size() == 0) {
			please_refeash.setVisibility(View.VISIBLE);
			Toast.makeText(this,
					getString(R.string.text_no_date), Toast.LENGTH_SHORT)
					.show();
		} else {
			please_refeash.setVisibility(View.GONE);
		}

	}

	/**
	 * itemClick
	 */
	@Override
	public void itemClickListener(View v, int position) {

	}

	// 上拉
	@Override
	public void onLoadMore() { // 加载更多，分页 +1

		Log.e("", "--------------加载更多-------------");
		// Raised before the request so the URL asks for the next page of the current category.
		currentPage++;
		currentPageRefresh = currentPage;
		getNetData(categoryId, currentPage);

	}

	@Override
	public void onRefresh() { // 刷新更多
		Log.e("", "--------------刷新更多--------------");
		// Refresh asks for page 1 of the current category without resetting currentPage; rows
		// already shown are filtered out, so only new ids are added at the top.
		currentPageRefresh = 1;
		getNetData(categoryId, 1);

	}

	


	/**
	 * Returns the categories with ischoose 0, ordered by id; the composite entry is not among
	 * them.
	 */
	private List<HomeCategory> buildNavigation() {
		FinalDb db = FinalDb.create(this, "weldano.brandranking");
		return db.findAllByWhere(HomeCategory.class, "ischoose=0", "id");
	}
	
	
	/**
	 * Maps an element's type code to its detail screen and passes the id as extra "id"; any other
	 * code opens nothing.
	 */
	private void startActivity(String type, int Id){
		switch (type){
			case "B":
				startActivity(new Intent(MainActivity.this,RankingActivity.class).putExtra("id", Id));//榜单详情
				break;
			case "P":
				startActivity(new Intent(MainActivity.this,BrandActivity.class).putExtra("id", Id));//品牌详情
				break;
			case "Z":
				startActivity(new Intent(MainActivity.this,InformationDetailsActivity.class).putExtra("id", Id));//资讯详情
				break;
			case "J":
                startActivity(new Intent(MainActivity.this,DealerActivity.class).putExtra("id", Id));//经销商详情
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode 0 matches the request started by the add_category button; resultCode 0 is
		// the value of Activity.RESULT_CANCELED.
		if (requestCode == 0 && resultCode == 0) {
			if (navs != null) {
				List<HomeCategory> ms = buildNavigation();
				
				
				// navs is refilled rather than replaced, so the list object handed to
				// NavigationAdapter is kept.
				navs.clear();
				navs.add(0, new HomeCategory(-1, getString(R.string.category_synthetic), 0));//刷新栏的时候，依然需要保存一个默认综合栏
				navs.addAll(ms);
				na.notifyDataSetChanged();
				
				// Switches back to the composite category and page 1, and clears the rows so the
				// reply fills the list from empty.
				this.categoryId = -1;
				getNetData(-1,1);
				currentPage = 1;
				load_progressBar.setVisibility(View.VISIBLE);
				elements.clear(); // 清除相应的分类页面的数据
				pullToReLoadAdapter.notifyDataSetChanged();
		
			}
		}
	}

	/**
	 * Shared handler for the top bar icons and the add-category button, chosen by view id.
	 */
	private View.OnClickListener ol = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_category://添加栏目
				Intent intent = new Intent(MainActivity.this,SelectCategoryActivity.class);
				//等待用户操作，如果用户的操作返回做出回应
				startActivityForResult(intent, 0);
				break;
			case R.id.left_title_per_center_img://个人中心
				Intent intent1 = new Intent(MainActivity.this,PersonalCenterActivity2.class);
				startActivity(intent1);
				break;
			case R.id.right_more_img://搜索
				Intent intent3=new Intent(MainActivity.this,SearchActivity.class);
				startActivity(intent3);
				break;
			}

		}

	};

	@Override
	protected void onResume() {
		// Page start here and page end in onPause are paired under the same page name.
		StatService.onPageStart(context, "主页");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(context, "主页");
		super.onPause();
	}
	/**
	 * 网络改变观察者
	 */
	@Override
	public void onConnect(NetType type) {
		Toast.makeText(context, "当前网络恢复", 1000).show();
	}

	@Override
	public void onDidConnect() {
		Toast.makeText(context, "当前网络不通", 1000).show();
	}

	@Override
	protected void onDestroy() {
		// 取消一个状态
		NetWorkStateReceiver.unRegisterNetStateObserver(this);

		super.onDestroy();
	}

	@Override
	public void onItemClick(AbMultiColumnAdapterView<?> parent, View view,
			int position, long id) {
		
		Log.e("", "---------------" + position);

		// The list position is one ahead of the elements index: position 1 maps to elements[0].
		// The string entityId is parsed to an int for the extra.
		if (parent == pullListView) {
			startActivity(
					elements.get(position-1).getType(),
					Integer.parseInt(elements.get(position-1).getEntityId()));
		}
	}


	// 双击退出
	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// super.onKeyDown is skipped for Back, so the first press only shows the toast and
			// does not close the screen.
			if ((keyCode == KeyEvent.KEYCODE_BACK)) {
				exit();
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}

		}

		/**
		 * 双击退出函数
		 */
		public void exit() {
			// Example: a press at 10000 ms shows the toast and stores 10000; a second press at
			// 11500 ms is 1500 ms later, not over 2000, so the activity finishes and the process
			// exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
		}
	
}

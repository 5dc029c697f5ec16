/*
 * Shows a paged, pull-to-refresh list of cards fetched by POST from the card search endpoint. A
 * tap on the own-card button asks the server for the user's card and, by the returned status,
 * opens the card view, the card editor or the login screen. The lifecycle hooks depend on each
 * other: initView binds the views and starts the location client, and initData creates the list,
 * adapter and HTTP client that getNetData and the callbacks use. So initView must run before
 * initData, and both before any request. currentPage is shared by onRefresh, onLoadMore and the
 * request failure handler, and the location listener copies its fix into the application-wide map.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.google.gson.reflect.TypeToken;
import com.meg7.widget.CustomShapeImageView;
import com.weldano.android.brandranking.adapter.CardListShowAdapter;
import com.weldano.android.brandranking.bean.CardBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;
import com.weldano.libs.storage.SharePreferenceTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片列表展示
 */
public class CardListActivity extends BaseActivity implements
		AbOnListViewListener {

	private RelativeLayout cardlist_guide_bg;
	private AbPullListView cardshow_listview;
	private LinearLayout search_card_enter_linear;
	private CustomShapeImageView enter_mycard;
	private List<CardBean> cardbeans;
	private CardListShowAdapter cardlistshowadapter;
	/**
	 * Page number of the most recent request: reset to 1 by a refresh, raised by load-more, and
	 * stepped back when a later page fails.
	 */
	private int currentPage = 1;
	private MFinalHttp<String> finalHttp;
	private SharePreferenceTool spt;

	/**
	 * Filled by the location listener; currentcoodx receives the latitude and currentcoody the
	 * longitude.
	 */
	private String currentaddress;
	private double currentcoodx;
	private double currentcoody;
	private String navaddress;
	private double navcoodx;
	private double navcoody;

	BaiduMap mBaiduMap;
	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private SharedPreferences settings;
	/**
	 * True until the guide overlay has been dismissed once; read from preferences in initView.
	 */
	private boolean isGuide = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;
		case R.id.left_title_per_center_img:
			Intent intent = new Intent(CardListActivity.this,
					PersonalCenterActivity2.class);
			startActivity(intent);
			break;
		case R.id.right_more_img:
			showPopupMenu(this, findViewById(R.id.search_card_enter_linear));
			break;
		case R.id.search_card_enter_linear:
			Intent intenttt = new Intent(CardListActivity.this,
					SearchCardActivity.class);
			startActivity(intenttt);
			break;
		case R.id.enter_mycard:
			MyCardJsonDate();
			break;
		case R.id.move_to_top_img:
			cardshow_listview.setSelection(0);
			break;
		case R.id.cardlist_guide_bg:
			// Stores the dismissal as "cardlist_first" = false in the "first_time" preferences, so
			// initView hides the overlay on every later start; commit writes synchronously before
			// the overlay is hidden.
			SharedPreferences.Editor localEditor = settings.edit();

			localEditor.putBoolean("cardlist_first", false);
			localEditor.commit();
			cardlist_guide_bg.setVisibility(View.GONE);
			break;
		}
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored and the client keeps running, so the next scan gets
			// another chance.
			if (location != null) {
				Log.e("test", "-------定位的结果---------" + location.getLocType());
				currentaddress = location.getAddrStr();
				currentcoodx = location.getLatitude();
				currentcoody = location.getLongitude();
				// The application map stores only strings, so both coordinates are appended to ""
				// before storing.
				MyApplication.getInstance().map.put("currentaddress",
						currentaddress);
				MyApplication.getInstance().map.put("currentcoodx", currentcoodx
						+ "");
				MyApplication.getInstance().map.put("currentcoody", currentcoody
						+ "");
				// Stopping after the first non-null fix keeps the 5000 ms periodic scan from
				// overwriting the stored values again.
				mLocClient.stop();
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_cardlist;
	}

	@Override
	public void initView() {
		InitTopBar();
		InitView();
		spt = new SharePreferenceTool(CardListActivity.this);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 5000 ms until the listener stops the client.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// requestLocation is only issued when start() has left the client running; otherwise the
		// attempt is just logged.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestLocation();
		} else {
			Log.d("LocSDK4", "locClient is null or not started");
		}
		// getSdcardDir returns null when external storage is not mounted, and that null is passed
		// on as the engine directory.
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
				mNaviEngineInitListener, new LBSAuthManagerListener() {
					@Override
					public void onAuthResult(int status, String msg) {

					}
				});
		// 双击标题回到列表顶部
		findViewById(R.id.title_middle).setOnClickListener(
				new View.OnClickListener() {

					// Starts at 0, so the first tap can never count as a double tap.
					long lastClickTime;

					@Override
					public void onClick(View v) {
						// Two taps within one second jump to the top; for example, taps at 10 000
						// ms and 10 600 ms differ by 600 ms and scroll to row 0, while 10 000 and
						// 11 200 do not.
						if (System.currentTimeMillis() - lastClickTime < 1000L)
							cardshow_listview.setSelection(0);

						lastClickTime = System.currentTimeMillis();
					}
				});
		settings = getSharedPreferences("first_time", 0);
		// Defaults to true, so the overlay stays visible until the key has been written as false.
		isGuide =  settings.getBoolean("cardlist_first", true);
		if(!isGuide){
			cardlist_guide_bg.setVisibility(View.GONE);
		}
	}

	private void InitTopBar() {
		((ImageView) findViewById(R.id.right_more_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_per_center_img))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_per_center_img))
				.setBackgroundResource(R.drawable.top_selector_left_personal);
		((ImageView) findViewById(R.id.left_title_per_center_img))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.right_more_img))
				.setBackgroundResource(R.drawable.home_menu_imagebtn);
		((ImageView) findViewById(R.id.right_more_img)).setOnClickListener(this);
	}

	private void InitView() {
		cardlist_guide_bg = (RelativeLayout) findViewById(R.id.cardlist_guide_bg);
		cardshow_listview = (AbPullListView) findViewById(R.id.cardlist_listview);
		search_card_enter_linear = (LinearLayout) findViewById(R.id.search_card_enter_linear);
		enter_mycard = (CustomShapeImageView) findViewById(R.id.enter_mycard);
		search_card_enter_linear.setOnClickListener(this);
		enter_mycard.setOnClickListener(this);
		cardlist_guide_bg.setOnClickListener(this);
		findViewById(R.id.move_to_top_img).setOnClickListener(this);
	}

	@Override
	public void initData() {
		cardbeans = new ArrayList<CardBean>();
		finalHttp = new MFinalHttp<String>();
		cardlistshowadapter = new CardListShowAdapter(this, cardbeans);
		// The list needs initView to have run first, because cardshow_listview is bound there.
		cardshow_listview.setPullRefreshEnable(true);
		cardshow_listview.setAbOnListViewListener(this);
		cardshow_listview.smoothScrollToPosition(1);
		cardshow_listview.setAdapter(cardlistshowadapter);

	}
	@Override
	public void getNetData() {
		getDateCard(currentPage);
	}
	/**
	 * 请求现有名片
	 * 
	 * @param currentPage
	 */
	private void getDateCard(final int currentPage) {

		AjaxParams params = new AjaxParams();
		params.put("currentPage", currentPage + "");
		params.put("name", "");

		finalHttp.PostNormal(Constants.CardSearch, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.e("test", "----名片列表 -----成功---" + t);
						try {
							JSONObject j = new JSONObject(t);
							String jsonarry = j.get("dataList").toString();
							if (jsonarry != null) {
								// Converts the JSON array into beans; an empty array gives an
								// empty list, handled just below.
								List<CardBean> newcarbeans = (ArrayList<CardBean>) Json2Beans
										.getJsonList(
												jsonarry,
												new TypeToken<List<CardBean>>() {
												});

								// 判断数据是否为空
								if (newcarbeans.size() == 0) {
									// An empty page only disables load-more; execution still falls
									// through to the merge and indicator reset below.
									Toast.makeText(CardListActivity.this,
											"没有更多数据了", Toast.LENGTH_SHORT).show();
									cardshow_listview.setPullLoadEnable(false);

								}
								// Removes the first existing card whose id matches each new card,
								// so a card that shifts between pages is not shown twice; for
								// example, the list [1,2,3] plus page [3,4] becomes [1,2] and then
								// [1,2,3,4] after the append.
								for (CardBean answerbean : newcarbeans) {
									for (int i = 0; i < cardbeans.size(); i++) {
										if (cardbeans.get(i).getId() == answerbean
												.getId()) {
											cardbeans.remove(i);
											break;
										}
									}
								}
								// Page 1 replaces the whole list after a refresh, while any later
								// page is appended.
								if (currentPage == 1) {
									cardbeans.clear();
									cardbeans.addAll(0, newcarbeans);
								} else {
									cardbeans.addAll(newcarbeans);
								}
								cardlistshowadapter.notifyDataSetChanged();
								cardshow_listview.stopLoadMore();
								cardshow_listview.stopRefresh();
							}
						} catch (JSONException e) {
							// A malformed response stops both indicators but leaves currentPage
							// unchanged.
							e.printStackTrace();
							cardshow_listview.stopRefresh();
							cardshow_listview.stopLoadMore();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// Steps back only if no newer request has changed the field; for example,
						// load-more raises it to 3, page 3 fails and the field returns to 2, so
						// the next load-more asks for page 3 again; page 1 is never stepped back.
						if (currentPage > 1
								&& CardListActivity.this.currentPage == currentPage) {
							CardListActivity.this.currentPage--;
						}
						cardshow_listview.stopRefresh();
						cardshow_listview.stopLoadMore();
						super.onFailure(t, strMsg);
					}

				});
	}

	/**
	 * 判断有没有我的名片
	 */
	private void MyCardJsonDate() {
		// The request carries no parameters.
		AjaxParams params = null;

		finalHttp.PostNormal(Constants.PersonalCard, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.e("test", "----我的名片 -----成功---" + t);
						try {
							JSONObject j = new JSONObject(t);
							String status = j.get("status").toString();
							CardBean cardbean;
							Intent intentauth;
							Intent intent;
							// Status "1" means a complete card, "0" a card that goes to the
							// editor, and "10000" means the login screen; any other status does
							// nothing.
							switch (status) {
							case "1":
								cardbean = Json2Beans.getJson(j.get("data")
										.toString(), CardBean.class);
								// Both card branches store the parsed bean in the application
								// before the next screen starts.
								MyApplication.getInstance().setBean(cardbean);

								intent = new Intent(CardListActivity.this,
										MyCardActivity.class);
								intent.putExtra("cardBean", cardbean);
								// Remembers the card owner's user id in the preferences under
								// "uid".
								spt.setValue("uid", cardbean.getUserId() + "");
								startActivity(intent);
								break;
							case "0":// 不完美进来第二步
								// 去编辑名片
								cardbean = Json2Beans.getJson(j.get("data")
										.toString(), CardBean.class);
								MyApplication.getInstance().setBean(cardbean);
								intent = new Intent(CardListActivity.this,
										PF_MyBusinessCard_NotEasitActivity.class);
								intent.putExtra("cardBean", 331);
								startActivity(intent);
								break;
							case "10000":
								intentauth = new Intent(CardListActivity.this,
										LoginActivity.class);
								startActivity(intentauth);
								break;
							default:
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						Log.e("test", "----我的名片 -----失败---" + t);
						super.onFailure(t, strMsg);
					}

				});
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1 and enables load-more again, which an earlier empty
		// page had turned off.
		currentPage = 1;
		getDateCard(currentPage);
		cardshow_listview.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// Raised before the request so the failure handler can compare it with the page it asked
		// for.
		currentPage++;
		getDateCard(currentPage);
	}

	@Override
	protected void onDestroy() {
		// Unregisters and stops the location client so no fix arrives after the activity is gone.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		super.onDestroy();
	}

	private String getSdcardDir() {
		// Returns the external storage root only when it is mounted, and null otherwise.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {

		@Override
		public void engineInitSuccess() {
			// 导航初始化成功
		}

		@Override
		public void engineInitStart() {
			// 导航初始化开始
		}

		@Override
		public void engineInitFail() {
			// 导航初始化失败
		}
	};
}

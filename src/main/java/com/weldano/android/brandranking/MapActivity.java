/*
 * Shows one physical shop, passed in as a serialized intent extra, on a map with a marker; fills
 * in its name, address, phone and tags; and fetches its dealer name over HTTP. onCreate sets
 * things up in a fixed order: map SDK initialisation before the layout, then the navigation
 * engine, the text views, the shop marker, and finally a periodic location client. Each successful
 * location fix stored by the inner listener becomes the navigation start point. It also sets the
 * flag that lets the title-bar guide button launch navigation toward the shop coordinates. A
 * single click listener serves the back button, the guide button, the dealer name and the phone
 * number.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.weldano.android.brandranking.bean.EntityAEntityShopBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.libs.net.checknetstate.NetChangeObserver;
import com.weldano.libs.net.checknetstate.NetWorkStateReceiver;
import com.weldano.libs.vo.NetType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体店地图页
 * 
 */
public class MapActivity extends Activity implements NetChangeObserver {

	/**
	 * Set to null in onDestroy; the location listener checks for null, so fixes that arrive after
	 * destruction are ignored.
	 */
	MapView mMapView = null;// 百度地图控件
	BaiduMap mBaiduMap;// 百度地图对象
	/**
	 * Shop read from the intent extra; its dealer id is what the dealer-name click opens, even
	 * after setInfoContent parses a second bean.
	 */
	EntityAEntityShopBean bean;//实体店bean
	Marker marker;
	LatLng point;
	private TextView dealer_name, shop_name, shop_address, shop_phone,
			shop_tag, shop_isrenzheng;// 经销商名字/标题
	private MFinalHttp<String> finalHttp;
	private ProgressDialog bar;
	private TextView right_text;

	// 定位相关
	LocationClient mLocClient;
	/**
	 * The start fields are filled by location fixes and the end fields by the shop coordinates in
	 * onCreate; launchNavigator reads both sets, and each stays 0.0 until assigned.
	 */
	double startLatitude, startLongitude, endLatitude, endLongitude;
	String endName, startName;
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Only the location listener sets this to true; the guide click tests it before asking the
	 * engine for its status.
	 */
	boolean isCanGuide = false;// 默认不能导航，直到定位成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The SDK must be initialised before setContentView inflates the layout's MapView, which
		// is why the layout is loaded only afterwards.
		SDKInitializer.initialize(MyApplication.getInstance());
		super.onCreate(savedInstanceState);// 先初始化sdk 再加载布局
		setContentView(R.layout.activity_map);
		// Paired with the unregistration in onDestroy; the observer callbacks onConnect and
		// onDidConnect do nothing.
		NetWorkStateReceiver.registerNetStateObserver(this); // 注册网络监听

		initTopBar();

		finalHttp = new MFinalHttp<String>();

		// 初始化mapView和baiduMap
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 普通图

		// 传递过来的参数
		bean = (EntityAEntityShopBean) getIntent()
				.getSerializableExtra("bean");

		// The engine's directory comes from getSdcardDir, which is null when external storage is
		// not mounted; success is recorded through mNaviEngineInitListener, and the auth result is
		// ignored.
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
				mNaviEngineInitListener, new LBSAuthManagerListener() {
					@Override
					public void onAuthResult(int status, String msg) {
					}
				});

		initTextView();

		// 填充数据
		if (bean != null) {
			// 网络请求经销商标题
			getNetData(bean.getId());
			shop_name.setText(TextUtilForStr.replace(bean.getName()));
			shop_address.setText(TextUtilForStr.replace(bean.getAddress()));
			shop_phone.setText(TextUtilForStr.replace(bean.getTel()));
			shop_tag.setText(TextUtilForStr.replaceToLabel(bean.getTag()));
			shop_phone.setOnClickListener(ol);

			// Both coordinate strings must be non-empty; CoordY is used as latitude and CoordX as
			// longitude, so "31.2" and "121.5" give LatLng(31.2, 121.5). Non-numeric text makes
			// Double.valueOf throw NumberFormatException.
			if (!TextUtils.isEmpty(bean.getCoordY())
					&& !TextUtils.isEmpty(bean.getCoordX())) {
				double lat = Double.valueOf(bean.getCoordY());
				double lon = Double.valueOf(bean.getCoordX());
				endLatitude = lat;
				endLongitude = lon;
				endName = bean.getName();
				startName = getString(R.string.text_baidu_map_mylocation);
				point = new LatLng(lat, lon);

				// Centres the camera on the shop at zoom level 18.
				MapStatus mMapStatus = new MapStatus.Builder().target(point)
						.zoom(18).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				// **********************************************
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.biaoqian);
				OverlayOptions option = new MarkerOptions().position(point)
						.zIndex(9).draggable(true).icon(bitmap);
				// 设置覆盖物参数 zIndex-覆盖物布局Z轴顺序，默认为0 draggable-标记是否可拖动，默认为false
				marker = (Marker) mBaiduMap.addOverlay(option);
				// ***********************************************
				// 设置地图缩放
				mBaiduMap.setMapStatus(mMapStatusUpdate);// 设置地图缩放

			} else {
				Toast.makeText(this, "当前没有坐标", 1000).show();
				// finish() only schedules closing, so the rest of onCreate still runs, including
				// starting the location client.
				finish();
			}

		}

		// Normal mode with direction enabled; mCurrentMarker has not been assigned, so null is
		// passed as the custom icon.
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 5000 ms, so the listener keeps refreshing the start point at about
		// that interval.
		option.setScanSpan(5000); // 设置扫描间隔
		mLocClient.setLocOption(option);// 设置option
		mLocClient.start();// 开始监听
		// start() was just called on a non-null client, so in practice this only guards against
		// isStarted returning false.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestLocation();
		} else {
			Log.d("LocSDK4", "locClient is null or not started");
		}
	}

	// 绑定控件
	private void initTextView() {
		// Must run after setContentView and before onCreate fills in the shop data, because that
		// code writes straight into these views.
		shop_name = (TextView) findViewById(R.id.shop_name);
		shop_address = (TextView) findViewById(R.id.shop_address);
		shop_phone = (TextView) findViewById(R.id.shop_phone);
		shop_tag = (TextView) findViewById(R.id.shop_tag);

		dealer_name = (TextView) findViewById(R.id.dealer_name);

		// 加下划线
		dealer_name.getPaint().setFlags(dealer_name.getPaint().getFlags()
				| android.graphics.Paint.UNDERLINE_TEXT_FLAG);

		shop_phone.getPaint().setFlags(shop_phone.getPaint().getFlags()
				| android.graphics.Paint.UNDERLINE_TEXT_FLAG);// 下划线

		dealer_name.setOnClickListener(ol);// 点击经销商名字 进入经销商详情页
	}

	// 设置顶部栏目
	private void initTopBar() {
		((TextView) findViewById(R.id.title_middle)).setText(getResources()
				.getString(R.string.category_three)
				+ getResources().getString(R.string.text_map));
		((ImageView) findViewById(R.id.left_title_back_img))
				.setVisibility(View.VISIBLE);
		// The title bar's right text works as the guide button; its clicks reach the right_text
		// case of ol.
		right_text = ((TextView) findViewById(R.id.right_text));
		right_text.setVisibility(View.VISIBLE);
		right_text.setText(getString(R.string.text_guide));// 设置文本内容
		right_text.setClickable(true);// 点击 开始导航
		right_text.setOnClickListener(ol);
		((ImageView) findViewById(R.id.left_title_back_img))
				.setOnClickListener(ol);
	}

	// 返回内存卡
	private String getSdcardDir() {
		// Returns the external storage root path when it is mounted, and null otherwise.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	// 导航引擎初始化监听器
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {

		@Override
		public void engineInitSuccess() {
			// Only success is recorded; the start and failure callbacks do nothing.
			mIsEngineInitSuccess = true;
		}

		@Override
		public void engineInitStart() {
		}

		@Override
		public void engineInitFail() {
		}
	};

	/**
	 * Set by the engine callback; the guide click does not read it and calls checkEngineStatus
	 * instead.
	 */
	protected boolean mIsEngineInitSuccess;

	// 启动导航
	private void launchNavigator() {
		Log.e("", "进入导航方法准备跳转");

		// Uses the last stored fix as the start and the shop coordinates as the end; the listener
		// opens BNavigatorActivity with the configuration bundle the SDK supplies, and the
		// downloader callback does nothing.
		BaiduNaviManager.getInstance().launchNavigator(this, startLatitude,
				startLongitude, startName, endLatitude, endLongitude, endName,
				2, // 算路方式
				true, // 真实导航
				1, // 在离线策略
				new BaiduNaviManager.OnStartNavigationListener() { // 跳转监听

					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent = new Intent(MapActivity.this,
								BNavigatorActivity.class);
						intent.putExtras(configParams);
						startActivity(intent);

					}

					@Override
					public void onJumpToDownloader() {
					}
				});
	}

	// 启动导航
	private void launchNavigator2() {

		// Same launch flow as launchNavigator, but with fixed start and end points instead of the
		// stored fix and the shop.
		BNaviPoint startPoint = new BNaviPoint(116.307854, 40.055878,
				"百度大厦", BNaviPoint.CoordinateType.BD09_MC);
		BNaviPoint endPoint = new BNaviPoint(116.403875, 39.915168,
				"北京天安门", BNaviPoint.CoordinateType.BD09_MC);

		BaiduNaviManager.getInstance().launchNavigator(this, startPoint,
				endPoint,
				2, // 算路方式
				true, // 真实导航
				1, // 在离线策略
				new BaiduNaviManager.OnStartNavigationListener() { // 跳转监听

					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent = new Intent(MapActivity.this,
								BNavigatorActivity.class);
						intent.putExtras(configParams);
						startActivity(intent);

					}

					@Override
					public void onJumpToDownloader() {
					}
				});

	}

	/**
	 * Receives fixes from mLocClient; it is registered in onCreate and unregistered in onDestroy.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// 定位错误码
			Log.e("test", "-------定位的结果---------" + location.getLocType());

			// Feeds every fix into the map's my-location layer, using the fix radius as accuracy
			// and a fixed direction of 100.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Guiding is allowed after the first successful fix, and each later successful fix
			// moves the navigation start.
			int locType = location.getLocType();
			// Any other type, such as an error code, still updates the map layer above but leaves
			// the start point and the guide flag unchanged.
			if (locType == BDLocation.TypeGpsLocation
					|| locType == BDLocation.TypeNetWorkLocation
					|| locType == BDLocation.TypeOffLineLocation
					|| locType == BDLocation.TypeCacheLocation) {
				isCanGuide = true;
				startLatitude = location.getLatitude();
				startLongitude = location.getLongitude();
			}

			Log.e("定位", "定位数据" + location.getLatitude() + "-- //获取维度--------\n"
					+ location.getLongitude() + "----  //获取经度----------\n"
					+ "---反地理编码----" + location.getAddrStr() + "\n" + "--省份---"
					+ location.getProvince() + "\n" + "--城市---"
					+ location.getCity() + "\n" + "--区县---"
					+ location.getDistrict());

		}

		/**
		 * Carries no override annotation; nothing handles POI results here.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onDestroy() {
		// Stops updates before the map view is destroyed; nulling mMapView afterwards makes late
		// callbacks return early.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		// Closes any open request dialog so it does not outlive the window.
		dismissProgressDia();
		mMapView.onDestroy();
		mMapView = null;
		NetWorkStateReceiver.unRegisterNetStateObserver(this); // 取消网络监听
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Page statistics start here and end in onPause, under the same page name.
		StatService.onPageStart(this, "地图页面");
		// The MapView is driven through the activity lifecycle in onResume, onPause and onDestroy.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "地图页面");
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onConnect(NetType type) {

	}

	@Override
	public void onDidConnect() {

	}

	// 获取经销商标题数据
	private void getNetData(int entityShopId) {
		// DealerActivity 需要一个dealerId
		showProgressDia();
		// The shop id is appended to the base URL. On success the body is parsed for the dealer
		// name; on either outcome the dialog is dismissed. A JSONException is printed and
		// swallowed, so the dialog still closes.
		finalHttp.getNormal(Constants.real_shop_map_url + entityShopId,
				new AjaxCallBack<String>() {
					// 回调成功方法
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							setInfoContent(t);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dismissProgressDia();

					}

					// 回调失败方法
					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						dismissProgressDia();
						Log.e("", strMsg);
					}
				});

	}

	// 获取内容
	protected void setInfoContent(String t) throws JSONException {
		// Expects a top-level object with a "data" member; its string form is mapped onto a new
		// shop bean. A missing member throws JSONException, which the caller catches.
		JSONObject jsonObjData = new JSONObject(t);
		String dealerRecords = jsonObjData.get("data").toString();

		// This local bean shadows the field, and only its dealer name is used; the intent bean
		// stays unchanged.
		EntityAEntityShopBean bean = Json2Beans
				.getJson(dealerRecords, EntityAEntityShopBean.class);
		// 填充地图下包含的经销商名字
		dealer_name.setText(TextUtilForStr.replace(bean.getDealerName()));
		Log.e("", bean.toString());
	}

	private View.OnClickListener ol = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_title_back_img:
				finish();
				break;
			// 点击导航的点击事件
			case R.id.right_text:
				// Two gates apply: a successful fix must have arrived, and the engine must report
				// ready. If the engine is not ready, the click does nothing visible.
				if (isCanGuide == true) {
					boolean isInitSuccess = BaiduNaviManager.getInstance()
							.checkEngineStatus(getApplicationContext());

					if (isInitSuccess) {
						launchNavigator();
					}
				} else {
					Toast.makeText(MapActivity.this,
							R.string.text_baidu_map_Islocated_wait,
							Toast.LENGTH_SHORT).show();
					Log.e("", "---------------------------\n未能定位");
				}

				break;
			// 点击经销商名字--进入经销商详情页
			case R.id.dealer_name:
				Log.d("", "点击了进入详情页");
				// The dealer id is a string on the bean and is parsed to int for DealerActivity;
				// non-numeric text would throw NumberFormatException.
				startActivity(new Intent(MapActivity.this, DealerActivity.class)
						.putExtra("id", Integer.parseInt(bean.getDealerId())));
				break;
			// 点击电话 弹出拨号界面
			case R.id.shop_phone:
				// Dials the text as displayed, that is, after TextUtilForStr.replace; empty text
				// does nothing, and ACTION_DIAL only opens the dialer without placing a call.
				String numberStr = shop_phone.getText().toString();
				if (numberStr != null && !numberStr.equals("")) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + numberStr)));
				}
				break;
			}
		}
	};

	// 显示和隐藏进度框
	private void showProgressDia() {
		// Creates the dialog only on the first call, with a bare ProgressBar as its content.
		if (bar == null) {
			bar = ProgressDialog.show(this, null, null);
			bar.setContentView(new ProgressBar(this));
		}
	}

	private void dismissProgressDia() {
		// Does nothing when no dialog was ever created, as in onDestroy before any request.
		if (bar != null) {
			bar.dismiss();
		}
	}

}

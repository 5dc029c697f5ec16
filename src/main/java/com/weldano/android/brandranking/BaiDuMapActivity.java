/*
 * Shows a Baidu map for one place in one of two modes, chosen by the "Tag" extra. When the tag
 * equals "SearchPlaceActivity", the user confirms or moves a point and the button returns it to
 * the caller; otherwise the place is only viewed and the button plans a driving route to it from
 * the device's position. initTitle parses the extras into latitude/longitude, then initData either
 * centers on that point or, when it is unset, starts location. Map clicks, POI clicks and marker
 * drags all feed a reverse geocode whose callback redraws the marker and labels, while location
 * fixes either start the route search or move the point to the device.
 */
package com.weldano.android.brandranking;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.weldano.android.brandranking.util.LogUtilFengLuo;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;

import java.util.List;

public class BaiDuMapActivity extends BaseActivity implements
		BDLocationListener, OnGetGeoCoderResultListener,
		OnGetRoutePlanResultListener {
	// 定位
	private LocationClient mLocClient;
	/**
	 * The location client and its options exist only after startLocClient runs, which is why
	 * onDestroy null-checks the client.
	 */
	private LocationClientOption mOption;

	private MapView mBmapView;
	private TextView mPlace_name, mAddress;
	private GeoCoder mSearch = null;
	private BaiduMap mBaiduMap;
	private Button mBtn;
	/**
	 * The target point. Zero in either coordinate counts as unset in initData and
	 * onReceiveLocation, so a real point with latitude or longitude of exactly 0 is treated as
	 * missing.
	 */
	private double latitude = 0;
	private double longitude = 0;
	private String tag;
	/**
	 * Label texts shown in the two TextViews; in select mode onClick also saves place and returns
	 * it.
	 */
	private String place, address;
	/**
	 * Passed to setResult when a chosen place is returned to the caller.
	 */
	private int resultCode = 1667;

	private MapStatus mMapStatus;
	private MapStatusUpdate mMapStatusUpdate;
	private OverlayOptions mOptions;
	private ImageView mBackImage;

	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Icon used both for the location layer and for every marker setMarker draws, so initBaidu
	 * must load it before any setMarker call.
	 */
	private BitmapDescriptor mCurrentMarker;

	private RoutePlanSearch mPlanSearch;
	/**
	 * Holds the "chooseplace" extra, read only in select mode; it decides whether the result
	 * intent carries the place name.
	 */
	private String flag;

	@Override
	public Object getContentResView() {
		return R.layout.activity_baidumap;
	}

	@Override
	public void initView() {
		mPlace_name = (TextView) findViewById(R.id.tv_place_name);
		mAddress = (TextView) findViewById(R.id.tv_place_address);
		mBtn = (Button) findViewById(R.id.map_btn);
		mBtn.setOnClickListener(this);

		initTitle();
	}

	@Override
	public void initData() {
		// initView has already run initTitle, which fills latitude, longitude, place and address
		// from the extras, so these checks see the caller's data.
		if (latitude != 0 && longitude != 0) {
			// Select mode uses the name and address passed in; view mode asks the geocoder for
			// them, and the callback then overwrites the marker and labels.
			if ("SearchPlaceActivity".equals(getIntent().getStringExtra("Tag"))) {
				mPlace_name.setText(place);
				mAddress.setText(address);
				// initBaidu must come before setMarker and reverseGeoCode, since it creates
				// mBaiduMap, the marker icon and mSearch.
				initBaidu();
				setMarker(true, latitude, longitude);
			} else {
				initBaidu();
				setMarker(true, latitude, longitude);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(new LatLng(latitude, longitude)));
			}

		} else {
			// No usable point was passed, so the device's first fix becomes the point (see
			// onReceiveLocation).
			Toast.makeText(this, "获取地址失败,开启定位", Toast.LENGTH_SHORT).show();
			initBaidu();
			startLocClient();
		}

	}

	@Override
	public void getNetData() {

	}

	private void initBaidu() {
		mBmapView = (MapView) findViewById(R.id.map_bmapView);
		mBaiduMap = mBmapView.getMap();
		mBmapView.removeViewAt(1);// 删除百度地图logo
		mBmapView.showScaleControl(true); // 显示比例尺
		mBmapView.showZoomControls(true); // 显示缩放控件
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.biaoqian);

		// 自定义定位图层的显示方式（参数一：显示方式 参数二：是否显示方向 参数三：自定义图标）
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		setMapListener();
		// 初始化地理编码/逆地理编码查询模块
		mSearch = GeoCoder.newInstance();
		// 给地图搜索模块注册搜索监听器
		mSearch.setOnGetGeoCodeResultListener(this);
		// 初始化路径搜索模块
		mPlanSearch = RoutePlanSearch.newInstance();
		// 注册路线规划监听器
		mPlanSearch.setOnGetRoutePlanResultListener(this);
	}

	/**
	 * Device position from the latest fix, used only as the start of the driving route;
	 * latitude/longitude keep holding the target.
	 */
	private double mLatitude = 0;
	private double mLongitude = 0;

	// 线路规划
	private void getRoutePlan() {
		// The route runs from the device fix to the target point; the result arrives in
		// onGetDrivingRouteResult.
		PlanNode start = PlanNode.withLocation(new LatLng(mLatitude, mLongitude));
		PlanNode end = PlanNode.withLocation(new LatLng(latitude, longitude));
		mPlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(start).to(end));
	}

	private void startLocClient() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this); // 注册监听函数
		mOption = new LocationClientOption();
		mOption.setOpenGps(true);// 可选，默认false,设置是否使用gps
		mOption.setIsNeedAddress(true); // 可选，设置是否需要地址信息，默认不需要
		mOption.setCoorType("bd09ll"); // 可选，默认gcj02，设置返回的定位结果坐标系
		// Requests repeat every 5000 ms, but onReceiveLocation stops the client after the first
		// fix it accepts, so repeats happen only while its null checks reject fixes.
		mOption.setScanSpan(5000); // 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		mLocClient.setLocOption(mOption);
		mLocClient.start();
	}

	/**
	 * Adds a draggable marker at the point and moves the camera there; zoomIn sets zoom level 16,
	 * otherwise the builder gets no zoom. Earlier markers are not removed here;
	 * onGetReverseGeoCodeResult clears the map before calling it.
	 */
	private void setMarker(boolean zoomIn, double lat, double lng) {
		if (zoomIn) {
			mMapStatus = new MapStatus.Builder().target(new LatLng(lat, lng))
					.zoom(16).build();
		} else {
			mMapStatus = new MapStatus.Builder().target(new LatLng(lat, lng))
					.build();
		}
		// 定义MarkerOptions,用于在地图上添加Marker
		mOptions = new MarkerOptions().zIndex(9).draggable(true)
				.icon(mCurrentMarker).position(new LatLng(lat, lng));
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

		mBaiduMap.addOverlay(mOptions);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	/**
	 * Each interaction stores the new point in latitude/longitude at once, then asks for its
	 * address; the marker and labels change only when the reverse geocode succeeds. Example:
	 * releasing a dragged marker calls onMarkerDragEnd, which geocodes the drop position, and the
	 * callback clears the map and redraws one marker there.
	 */
	private void setMapListener() {
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi point) {
				latitude = point.getPosition().latitude;
				longitude = point.getPosition().longitude;
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(
						latitude, longitude)));
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				latitude = point.latitude;
				longitude = point.longitude;
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
			}
		});

		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			@Override
			public void onMarkerDrag(Marker marker) {
			}

			@Override
			public void onMarkerDragEnd(Marker marker) {
				latitude = marker.getPosition().latitude;
				longitude = marker.getPosition().longitude;
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(
						latitude, longitude)));
			}

			@Override
			public void onMarkerDragStart(Marker marker) {
			}
		});
	}

	// 初始化标题
	public void initTitle() {
		TextView title = (TextView) findViewById(R.id.title_middle);
		// tag selects the mode for the whole activity; initData, onReceiveLocation and onClick
		// compare it with "SearchPlaceActivity".
		tag = getIntent().getStringExtra("Tag");

		if ("SearchPlaceActivity".equals(tag)) {
			flag = getIntent().getStringExtra("chooseplace");
			title.setText(getResources().getString(R.string.affirmplace));
			mBtn.setText(getResources().getString(R.string.choose));
		} else {
			title.setText(getResources().getString(R.string.lookplace));
			mBtn.setText(getResources().getString(R.string.looklines));
		}

		place = getIntent().getStringExtra("PoiInfo_name");
		// The address label joins the address extra and then the name extra.
		address = getIntent().getStringExtra("PoiInfo_address")
				+ getIntent().getStringExtra("PoiInfo_name");
		String slatitude = getIntent().getStringExtra("PoiInfo_latitude");
		String slongitude = getIntent().getStringExtra("PoiInfo_longitude");

		// Coordinates are parsed only when both strings are non-null, non-empty and not the
		// literal "(null)"; otherwise latitude and longitude stay 0, which sends initData to the
		// location branch. Non-numeric text makes parseDouble throw NumberFormatException.
		if (!"".equals(slatitude) && null != slatitude
				&& !"(null)".equals(slatitude) && !"".equals(slongitude)
				&& null != slongitude && !"(null)".equals(slongitude)) {
			latitude = Double.parseDouble(slatitude);
			longitude = Double.parseDouble(slongitude);
		}

		mBackImage = (ImageView) findViewById(R.id.left_title_back_img); // BACK
		mBackImage.setVisibility(View.VISIBLE);
		mBackImage.setOnClickListener(this);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// These early returns skip mLocClient.stop(), so the client keeps requesting until a
		// usable fix arrives.
		if (location == null || mBmapView == null) {
			return;
		}
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
		LogUtilFengLuo.s("定位回调函数", mLatitude + "");
		LogUtilFengLuo.s("定位回调函数", mLongitude + "");

		// In view mode with a target the fix becomes the route start. Otherwise the marker, the
		// labels and the target move to the device's position.
		if (!"SearchPlaceActivity".equals(tag) && latitude != 0 && longitude != 0) {
			// The marker and labels stay as they are; the route callback draws the overlay.
			getRoutePlan();
		} else {
			latitude = mLatitude;
			longitude = mLongitude;
			// Street plus street number becomes the place name, and getAddrStr gives the address
			// label.
			place = location.getStreet() + location.getStreetNumber();
			address = location.getAddrStr();
			setMarker(true, mLatitude, mLongitude);
			mPlace_name.setText(place);
			mAddress.setText(address);
		}
		// Each start yields one accepted fix, so the view-mode button calls startLocClient again
		// for every route request.
		mLocClient.stop();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		LogUtilFengLuo.s("地理编码查询结果回调函数", result.toString());
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {
		// A failed or empty result changes nothing here, so latitude/longitude may already hold
		// the clicked point while the marker still shows the old one.
		if (res == null || res.error != SearchResult.ERRORNO.NO_ERROR
				|| res.getLocation() == null) {
			return;
		}
		LogUtilFengLuo.s("反地理编码查询结果回调函数", res.toString());
		latitude = res.getLocation().latitude;
		longitude = res.getLocation().longitude;
		List<PoiInfo> poiILit = res.getPoiList();
		// Only the first POI is used; with no POIs, the previous place and address stay on screen.
		if (poiILit != null && poiILit.size() > 0) {
			place = poiILit.get(0).name;
			address = poiILit.get(0).address;
		}
		mPlace_name.setText(place);
		mAddress.setText(address);
		// Clearing first keeps a single marker on the map and also removes any route overlay drawn
		// earlier.
		mBaiduMap.clear();
		setMarker(false, latitude, longitude);
		// Shows the button again after a route request hid it.
		mBtn.setVisibility(View.VISIBLE);
	}

	// 线路规划回调函数
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		LogUtilFengLuo.s("线路规划回调函数————驾车", result.toString());
		List<DrivingRouteLine> routeILit = result.getRouteLines();
		// The button hidden in onClick comes back here only when no route is found; after a
		// successful search it stays hidden.
		if (routeILit == null || routeILit.size() == 0) {
			mBtn.setVisibility(View.VISIBLE);
			Toast.makeText(this, "抱歉没有查询到线路", Toast.LENGTH_SHORT).show();
			return;
		}
		DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
		mBaiduMap.setOnMarkerClickListener(overlay);
		// Only the first returned route line is drawn, and zoomToSpan fits the camera to it;
		// marker clicks now go to this overlay.
		overlay.setData(routeILit.get(0));
		overlay.addToMap();
		overlay.zoomToSpan();
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;
		case R.id.map_btn:
			// Select mode saves the place and coordinates through SharedPreferenceUtil, then
			// returns resultCode; the intent carries "place" only when the caller passed
			// "chooseplace".
			if ("SearchPlaceActivity".equals(tag)) {
				SharedPreferenceUtil mSharedPreferenceUtil;
				mSharedPreferenceUtil = new SharedPreferenceUtil(this);
				mSharedPreferenceUtil.setAddress(place, latitude + "", longitude
						+ "");

				i = new Intent();
				if ("chooseplace".equals(flag)) {
					i.putExtra("place", place);
				}
				setResult(resultCode, i);
				finish();
			} else {
				// View mode hides the button until the no-route callback or a reverse geocode
				// shows it again; the fresh fix then triggers getRoutePlan.
				mBtn.setVisibility(View.GONE);
				startLocClient();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Each resource is released only if it was created; the listener is unregistered before
		// the client stops, and the map view is destroyed before the superclass teardown.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(this);
			mLocClient.stop();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		if (mPlanSearch != null) {
			mPlanSearch.destroy();
		}
		if (mBmapView != null) {
			mBmapView.onDestroy();
		}
		super.onDestroy();
	}

}

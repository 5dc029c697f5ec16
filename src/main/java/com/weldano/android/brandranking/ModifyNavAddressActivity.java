/*
 * Lets the user choose a navigation address on a Baidu map and returns it with its coordinates.
 * initData starts the map, a location client and a geocoder. The first location fix places a
 * draggable marker; searching an address moves it by forward geocoding, and dragging it looks up
 * the new address by reverse geocoding. These paths share the latitudeString and LongitudeString
 * fields (Doubles holding latitude and longitude), the single marker and the address label.
 * Confirming returns label text and coordinates as "value1", "value2" and "value3" when flag is
 * "create_card", or posts them to the card edit endpoint first.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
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
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.weldano.android.brandranking.bean.CardBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.libs.keyboard_control.Input_KeyBoard_Control;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNavAddressActivity extends BaseActivity implements
		OnGetGeoCoderResultListener {

	private TextView nav_address_text, text_search;
	private Button choose_position;
	private MFinalHttp<String> finalHttp;
	private EditText searchEditText;
	private String flag;

	MapView mMapView = null;
	BaiduMap mBaiduMap;
	MapStatusUpdate mMapStatusUpdate;
	private MapStatus mMapStatus;
	// UI相关
	BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	GeoCoder mSearch = null;
	/**
	 * Latitude and longitude of the chosen point; null until set from the incoming extras, a
	 * location fix, a search result or a marker drag.
	 */
	Double latitudeString;
	Double LongitudeString;
	/**
	 * The only marker on the map; each new placement removes it first, so at most one is shown.
	 */
	Marker marker;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_search:
			Input_KeyBoard_Control.i(ModifyNavAddressActivity.this).close(v);
			// The button path geocodes the text as typed, without the trim and empty check that
			// the keyboard search action applies.
			mSearch.geocode(new GeoCodeOption().city("中国").address(
					searchEditText.getText().toString()));

			break;
		case R.id.choose_position:
			// The label is filled only by the location, search and reverse-geocode handlers, each
			// of which sets the coordinates in the same call or before it, so non-empty text means
			// a point was chosen.
			if (!TextUtils.isEmpty(nav_address_text.getText())) {
				if(flag.equals("create_card")){
					// Returns the label text unreplaced, plus the coordinates turned into text,
					// e.g. 30.5 becomes "30.5".
					setResult(RESULT_OK, new Intent().putExtra("value1", nav_address_text.getText().toString())
							.putExtra("value2", latitudeString + "").putExtra("value3", LongitudeString + ""));
					finish();
				}else{
					SubmitNavAddressInformation();
				}
				
			} else {
				Toast.makeText(this, "请选择位置后再点击", 0).show();
			}

			break;
		case R.id.left_title_back_img:
			finish();
			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_modify_navaddress;
	}

	@Override
	public void initView() {
		initTopView();
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		nav_address_text = (TextView) findViewById(R.id.nav_address_text);
		text_search = (TextView) findViewById(R.id.text_search);
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled; returning false for other actions
				// or for empty text lets the default handling run.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String str = searchEditText.getText().toString().trim();
					if (TextUtils.isEmpty(str)) {
						return false;
					} else {
						Input_KeyBoard_Control.i(ModifyNavAddressActivity.this).close(v);
						mSearch.geocode(new GeoCodeOption().city("中国").address(
								searchEditText.getText().toString()));
						return true;
					}
				}
				return false;
			}
		});

		text_search.setOnClickListener(this);
		choose_position = (Button) findViewById(R.id.choose_position);
		choose_position.setOnClickListener(this);
		finalHttp = new MFinalHttp<String>();
	}

	@Override
	public void initData() {
		mMapView = (MapView) findViewById(R.id.nav_bmapView);
		mBaiduMap = mMapView.getMap();
		// 地图类型
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll");
		// Asks for a fix every 5000 ms, but the listener stops the client after its first handled
		// fix, so one update drives the initial marker.
		option.setScanSpan(5000);

		mLocClient.setLocOption(option);
		mLocClient.start();

		if (mLocClient != null && mLocClient.isStarted()) {
			// requestLocation needs a started client; otherwise only a debug line is logged.
			mLocClient.requestLocation();
		} else
			Log.d("LocSDK4", "locClient is null or not started");

		// 初始化搜索模块，注册搜索事件监听
		mSearch = GeoCoder.newInstance();
		// The search handlers in initView and onClick use mSearch, which exists only after this
		// line.
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public void getNetData() {

	}

	private void initTopView() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));
		((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(
				R.string.navaddress));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources().getColor(
				R.color.white_color));
		((ImageView) findViewById(R.id.left_title_back_img))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img))
				.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		// Stops location updates before the map is torn down; setting mMapView to null afterwards
		// makes any late location callback return early.
		mLocClient.stop();
		mLocClient.unRegisterLocationListener(myListener);
		mSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		// The Baidu MapView must be told about resume and pause to follow the activity lifecycle.
		mMapView.onResume();
		super.onResume();

	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			// The extras are read again on each fix: "value1" is a previous address, and "value2"
			// and "value3" are its latitude and longitude as text.
			Intent intent = getIntent();
			flag = intent.getStringExtra("flag");
			String value1 = intent.getStringExtra("value1");
			String value2 = intent.getStringExtra("value2");
			String value3 = intent.getStringExtra("value3");
			// With no saved address, the device's address is shown only while no coordinates are
			// set; once they are, later fixes leave the label alone.
			if (TextUtils.isEmpty(value1)) {
				if (latitudeString == null && LongitudeString == null) {
					nav_address_text.setText(location.getAddrStr());
				}
			} else {
				nav_address_text.setText(value1);
			}

			// Saved coordinates override the fix; Double.valueOf needs decimal text such as
			// "30.5".
			if (!TextUtils.isEmpty(value2)) {
				latitudeString = Double.valueOf(value2);
			}
			if (!TextUtils.isEmpty(value3)) {
				LongitudeString = Double.valueOf(value3);
			}

			// Falls back to the fix only when neither coordinate is known, e.g. on a first launch
			// without extras.
			if (latitudeString == null && LongitudeString == null) {
				Log.e("test", "此处为空");
				latitudeString = location.getLatitude();
				LongitudeString = location.getLongitude();
			}
			Log.e("test", latitudeString + "------------\n" + LongitudeString);
			mMapStatus = new MapStatus.Builder().target(
					new LatLng(latitudeString, LongitudeString)).zoom(18f)
					.build();
			mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.biaoqian);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions()
					.position(new LatLng(latitudeString, LongitudeString))
					 .zIndex(9)
					  .draggable(true)
					.icon(bitmap);

			if (marker != null) {
				marker.remove();
			}
			marker = (Marker) mBaiduMap.addOverlay(option);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
			// Setting the drag listener replaces any earlier one, so repeated fixes do not stack
			// listeners.
			mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
				public void onMarkerDrag(Marker marker) {
				}

				public void onMarkerDragEnd(Marker marker) {
					// 获取当前地图Marker位置坐标，这里是经纬度
					LatLng ptCenter = marker.getPosition();
					// Coordinates change as soon as the drag ends; the label follows when the
					// reverse geocode answers in onGetReverseGeoCodeResult.
					latitudeString = ptCenter.latitude;
					LongitudeString = ptCenter.longitude;
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
				}

				public void onMarkerDragStart(Marker marker) {

				}
			});

			// Stopping after the first handled fix keeps later fixes from moving the marker away
			// from the user's choice.
			mLocClient.stop();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	// 根据地址获取经纬度
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error shows a toast and leaves marker, label and coordinates
		// unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast
					.makeText(ModifyNavAddressActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		} else {
			// 获取搜索到的坐标，准备移动到该位置
			LatLng ll = result.getLocation();
			// Coordinates are updated before redrawing, so a confirm right after the search
			// submits the found point.
			latitudeString = ll.latitude;
			LongitudeString = ll.longitude;

			mMapStatus = new MapStatus.Builder().target(result.getLocation())
					.zoom(18f).build();
			mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.biaoqian);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(result.getLocation()).zIndex(9).draggable(true)
					.icon(bitmap);
			// 在地图上添加Marker，并显示
			if (marker != null) {
				marker.remove();
			}
			marker = (Marker) mBaiduMap.addOverlay(option);
			// 移动地图
			mBaiduMap.setMapStatus(mMapStatusUpdate);

			// 显示地址文字
			nav_address_text.setText(result.getAddress());
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast
					.makeText(ModifyNavAddressActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		} else {
			// Only the label changes here; the coordinates were already stored when the drag
			// ended.
			nav_address_text.setText(result.getAddress());
		}
	}
	
	private void SubmitNavAddressInformation() {
		AjaxParams params = new AjaxParams();
		params.put("address", nav_address_text.getText().toString());
		// coordX carries the latitude and coordY the longitude, each as decimal text, e.g. "30.5"
		// and "114.3".
		params.put("coordX", latitudeString + "");
		params.put("coordY", LongitudeString + "");
		finalHttp.PostNormal(Constants.CreatEditCard, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.e("test", "----编辑导航地址 -----成功---" + t);
				try {
					String state = new JSONObject(t).get("status").toString();
					switch (state) {
					case "0":
						break;
					case "1":
						// On status "1" the result extras are set and the shared CardBean from
						// MyApplication is updated, so other screens reading it see the new
						// address and coordinates.
						setResult(RESULT_OK, new Intent().putExtra("value1", nav_address_text.getText().toString())
								.putExtra("value2", latitudeString + "").putExtra("value3", LongitudeString+""));
						String address = nav_address_text.getText().toString();
						String coordx = latitudeString + "";
						String coordy = LongitudeString+"";
						CardBean cardBean = MyApplication.getInstance().getBean();
						if (address != null) {
							// The bean stores the address after TextUtilForStr.replace, while the
							// result extra above holds the label text unchanged.
							cardBean.setAddress(TextUtilForStr.replace(address));
						}
						if (coordx != null) {
							cardBean.setCoordX(coordx);
						}
						if (coordy != null) {
							cardBean.setCoordY(coordy);
						}
						finish();
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					// A reply that is not JSON or lacks "status" is only logged, and the screen
					// stays open.
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				Log.e("test", "----编辑导航地址 -----失败---" + t);
				// Failures are only logged; unlike the introduction screen, no toast is shown.
				super.onFailure(t, strMsg);
			}
		});
	}

}

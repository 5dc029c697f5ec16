/*
 * Lets the user search places by keyword inside the city reported by Baidu location, then pick one
 * to view on a map. A location client is started in initView; its first non-null fix stores the
 * city and stops further updates. The keyboard's search action runs a Baidu POI search in that
 * city, or in the default while no city is known, and onGetPoiResult refills the list. Tapping a
 * result sends its city, address, name and coordinates to BaiDuMapActivity. If that screen returns
 * 1667, the chosen "place" is passed back to this screen's caller.
 */
package com.weldano.android.brandranking;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.weldano.android.brandranking.adapter.SearchPlaceAdapter;
import com.weldano.android.brandranking.util.LogUtilFengLuo;

import java.util.ArrayList;
import java.util.List;

public class SearchPlaceActivity extends BaseActivity implements AdapterView.OnItemClickListener,OnGetPoiSearchResultListener ,TextView.OnEditorActionListener,BDLocationListener{

	private ImageView mBack;
	private EditText mEditText;
	private ListView mListView;
	private TextView mCancel;
	private PoiSearch mPoiSearch = null;	//搜索地理
	private SearchPlaceAdapter mAdapter;
	private List<PoiInfo> data;//搜索结果list
	private LocationClient mLocClient;	//地理定位
	private LocationClientOption mOption;	//地理定位相关信息

	private PoiCitySearchOption mPoiCitySearchOption;	//城市地址
	private String mCity = "中国";
	private String chooseplace;		//入参
	/**
	 * Also matched in onActivityResult, so only returns from the map screen started here are
	 * forwarded.
	 */
	private int requestCode = 667;	//区分请求码

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back_img:
			finish();
			break;
		case R.id.search_cancel:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_search_palce;
	}

	@Override
	public void initView() {
		mBack = (ImageView) findViewById(R.id.search_back_img);
		mCancel = (TextView) findViewById(R.id.search_cancel);
		mEditText = (EditText) findViewById(R.id.search_ed);
		mListView = (ListView) findViewById(R.id.search_lv);

		mBack.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mEditText.setOnEditorActionListener(this);	//监听输入法 事件

		startLocClient();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			//隐藏输入法
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses whichever view holds focus for the window token.
			imm.hideSoftInputFromWindow(
	                getCurrentFocus().getWindowToken(),
	                InputMethodManager.HIDE_NOT_ALWAYS);

			// Empty text skips the search; the text is not trimmed, so whitespace alone still
			// searches.
			if (!"".equals(mEditText.getText().toString())) {
				showProgressDia();
				// mCity can become null if the location fix carried no city name.
				if (mCity == null || "".equals(mCity)) {
					mCity = "中国";
				}
				mPoiCitySearchOption = new PoiCitySearchOption().city(mCity).keyword(mEditText.getText().toString());
				mPoiSearch.searchInCity(mPoiCitySearchOption);

			}
		}
		return false;
	}



	/**
	 * 初始化地图
	 */
	private void initBaiDuMap() {
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}


	private void startLocClient(){
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);	//注册监听参数
		//定位条件
		mOption = new LocationClientOption();
		mOption.setOpenGps(true);
		mOption.setIsNeedAddress(true);
		mOption.setCoorType("bd09ll");	//定位返回值类型
		// Updates would repeat every 5000 ms, but onReceiveLocation stops the client after the
		// first fix.
		mOption.setScanSpan(5000);	//定位请求间隔(毫秒)
		mLocClient.setLocOption(mOption);
		mLocClient.start();
	}
	@Override
	public void initData() {
		chooseplace = getIntent().getStringExtra("chooseplace");
		initBaiDuMap();
		// Starts with an empty list so the view has an adapter before any search returns.
		data = new ArrayList<PoiInfo>();
		mAdapter = new SearchPlaceAdapter(data, this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void getNetData() {

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent =  new Intent(SearchPlaceActivity.this,BaiDuMapActivity.class);
		intent.putExtra("Tag", "SearchPlaceActivity");
		intent.putExtra("PoiInfo_city", data.get(position).city);
		intent.putExtra("PoiInfo_address", data.get(position).address);
		intent.putExtra("PoiInfo_name", data.get(position).name);
		// Coordinates are passed as strings by concatenation with an empty string.
		intent.putExtra("PoiInfo_latitude", ""+data.get(position).location.latitude);
		intent.putExtra("PoiInfo_longitude", ""+data.get(position).location.longitude);
		intent.putExtra("chooseplace", chooseplace);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult res) {

	}

	/**
	 * 搜索信息 回调
	 */
	@Override
	public void onGetPoiResult(PoiResult res) {
		// An ambiguous keyword only logs the suggested cities; the result list is still processed
		// below.
		if (res.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// res检索词有歧义，通过res.getSuggestCityList()得到建议城市列表
			String strInfo = "在";
			for (CityInfo cityInfo : res.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			LogUtilFengLuo.s(strInfo + "找到结果");
		}
		// The old list is cleared before being replaced. When the new result is empty or null, the
		// else branch only notifies the existing adapter and shows a toast.
		if(data != null && data.size() > 0){
			data.clear();
		}
		data = res.getAllPoi();

		if (data != null && data.size() > 0) {
			mAdapter = new SearchPlaceAdapter(data, this);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
			Toast.makeText(SearchPlaceActivity.this, "没有查询到结果", Toast.LENGTH_SHORT).show();
		}
		// Dismissed on every outcome, matching the dialog shown when the search was sent.
		dismissProgressDia();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and result code 1667 must match; the returned data is then
		// expected to carry "place".
		if(this.requestCode == requestCode && resultCode == 1667){
			Intent mIntent =  new Intent();
			mIntent.putExtra("place", data.getStringExtra("place"));
			setResult(resultCode, mIntent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The listener is unregistered and the client stopped so no location callback reaches a
		// destroyed activity.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(this);
			mLocClient.stop();
		}
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onReceiveLocation(BDLocation res) {
		if(res != null){
			// Stopping after the first non-null fix keeps the city fixed for the rest of this
			// screen's life.
			mCity = res.getCity();
			LogUtilFengLuo.s(mCity);
			mLocClient.stop();
		}
	}

}

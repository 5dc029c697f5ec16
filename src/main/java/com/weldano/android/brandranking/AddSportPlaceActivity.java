/*
 * Search screen where the user types an address and presses the keyboard's search action. initData
 * must create the GeoCoder before any search, because the editor listener calls mSearch.geocode
 * directly; onDestroy releases it. A non-blank search closes the keyboard, requests a geocode of
 * the typed text with city "中国", and immediately opens ModifyNavAddressActivity without waiting
 * for the result. The geocode result callbacks have empty bodies. The search text button and the
 * back arrow both act as back.
 */
package com.weldano.android.brandranking;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.weldano.libs.keyboard_control.Input_KeyBoard_Control;

public class AddSportPlaceActivity extends BaseSearchActivity  implements AdapterView.OnItemClickListener, OnGetGeoCoderResultListener {

	private ImageView left_title_back_img;

	private EditText searchEditText;
	private TextView text_search;
	GeoCoder mSearch = null;

	@Override
	public Object getContentResView() {
		return R.layout.activity_addsportplace;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_search:
			onBackPressed();
			break;

		case R.id.left_title_back_img:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	@Override
	public void initView() {
		left_title_back_img = (ImageView) findViewById(R.id.left_title_back_img);
		left_title_back_img.setOnClickListener(this);

		searchEditText = (EditText) findViewById(R.id.searchEditText);
		text_search = (TextView) findViewById(R.id.text_search);
		text_search.setOnClickListener(this);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Other IME actions, and blank text, return false so the editor's default handling
				// still applies.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!TextUtils.isEmpty(searchEditText.getText().toString()
							.trim())) {
						Input_KeyBoard_Control.i(AddSportPlaceActivity.this)
								.close(v);

						mSearch.geocode(new GeoCodeOption().city("中国").address(
								searchEditText.getText().toString()));
						// This starts right after the geocode request, so no geocode result
						// reaches the next screen.
						startActivity(new Intent(AddSportPlaceActivity.this,
								ModifyNavAddressActivity.class));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void initData() {
		mSearch = GeoCoder.newInstance();  
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	protected void onDestroy() {
		// The null check lets onDestroy run even if initData never did. Setting the field to null
		// stops any later call on a destroyed coder.
		if (mSearch != null) {
			mSearch.destroy();
			mSearch = null;
		}
		super.onDestroy();
	}

	@Override
	public void getNetData() {
	}

	@Override
	public void getNetData(int page) {
		
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
		
		
	}



}

/*
 * Lets the user choose where a session happens: one of the coach's venues from a list (index 0),
 * or a door-service address (index 1). getNetData posts the uid to COACHAREA. The response flags
 * isField and isDoorService decide which tab headers stay enabled and which panel shows, and they
 * set index. Confirming on the venue tab stores the clicked venue's address and coordinates
 * through SharedPreferenceUtil. On the door-service tab it needs an address already stored. Both
 * then finish with result 1666. The back icon and the system back both clear the stored address.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.adapter.ChoosePlaceAdapter;
import com.weldano.android.brandranking.bean.PlaceBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.LogUtilFengLuo;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePlaceActivity extends BaseActivity {
	private RelativeLayout mRl_place,mRl_serve,mRl_set_place,mRl_serve_show;
	private TextView mTv_choose_place,mTv_place,mTv_place_line,mTv_serve,
									mTv_serve_line,mTv_place_show;
	private ListView mListView;
	private ChoosePlaceAdapter mAdapter;
	private Button mBtn;
	private MFinalHttp<String> mFinalHttp;
	private String uid;
	private List<PlaceBean> data;
	private ImageView mBackImage;
	/**
	 * 666 tags the SearchPlaceActivity request. 1666 is returned on confirm. onActivityResult
	 * accepts only 1667 from the search screen.
	 */
	private int requestCode =666,resultCode=1666;
	private SharedPreferenceUtil sharedPreferenceUtil;
	/**
	 * Active tab, read by the confirm button: 0 is venues, 1 is door service.
	 */
	private int index=0;
	/**
	 * Highlights one tab header and shows its underline, greys the other and hides its underline.
	 */
	private void setPlace(boolean isPlace){
		if (isPlace) {
			mTv_place.setTextColor(getResources().getColor(R.color.top_bar_color));
			mTv_place_line.setVisibility(View.VISIBLE);
			mTv_serve.setTextColor(getResources().getColor(R.color.item_titletxt_color));
			mTv_serve_line.setVisibility(View.GONE);
		}else {
			mTv_place.setTextColor(getResources().getColor(R.color.item_titletxt_color));
			mTv_place_line.setVisibility(View.GONE);
			mTv_serve.setTextColor(getResources().getColor(R.color.top_bar_color));
			mTv_serve_line.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_place:
			index=0;
			setPlace(true);
			mRl_serve_show.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_serve:
			index=1;
			setPlace(false);
			mListView.setVisibility(View.GONE);
			mRl_serve_show.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_set_place:
			Intent intent_place=new Intent(ChoosePlaceActivity.this,SearchPlaceActivity.class);
			intent_place.putExtra("chooseplace", "chooseplace");
			startActivityForResult(intent_place, requestCode);
			break;
		case R.id.choose_btn:
			if (index==0) {
				// mAdapter stays null until a response with isField "1" arrives, so confirming on
				// the venue tab before then does nothing.
				if (mAdapter==null) {
					break;
				}
				// clickPosition indexes data, the same list handed to the adapter when the
				// response was parsed.
				sharedPreferenceUtil.setAddress(data.get(mAdapter.clickPosition).getAddress(), 
						data.get(mAdapter.clickPosition).getCoordX(), 
						data.get(mAdapter.clickPosition).getCoordY());
			}else {
				// An empty stored address shows a centred toast and keeps the screen open.
				if ("".equals(sharedPreferenceUtil.getAddress())) {
					Toast toast=Toast.makeText(ChoosePlaceActivity.this, "请选择上门地点", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;
				}
			}
			setResult(resultCode);
			finish();
			break;
		case R.id.left_title_back_img:
			// Clears the stored address so that leaving without confirming keeps no choice.
			sharedPreferenceUtil.clearAddress();
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_choose_place;
	}

	@Override
	public void initView() {
		initTitle();
		mRl_place=(RelativeLayout) findViewById(R.id.rl_place);
		mRl_serve=(RelativeLayout) findViewById(R.id.rl_serve);
		mRl_serve_show=(RelativeLayout) findViewById(R.id.rl_serve_show);
		mRl_set_place=(RelativeLayout) findViewById(R.id.rl_set_place);
		mTv_choose_place=(TextView) findViewById(R.id.tv_choose_place);
		mTv_place=(TextView) findViewById(R.id.tv_place);
		mTv_place_line=(TextView) findViewById(R.id.tv_place_line);
		mTv_serve=(TextView)findViewById(R.id.tv_serve);
		mTv_serve_line=(TextView) findViewById(R.id.tv_serve_line);
		mTv_place_show=(TextView) findViewById(R.id.tv_place_show);
		mBtn=(Button) findViewById(R.id.choose_btn);
		mListView=(ListView) findViewById(R.id.listview_choose_place);
		setListener();
	}
	private void setListener(){
		mRl_place.setOnClickListener(this);
		mRl_serve.setOnClickListener(this);
		mRl_set_place.setOnClickListener(this);
		mBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		sharedPreferenceUtil=new SharedPreferenceUtil(ChoosePlaceActivity.this);
		Intent intent=getIntent();
		uid=intent.getStringExtra("uid");
		mFinalHttp=new MFinalHttp<String>();
		data=new ArrayList<PlaceBean>();
	}

	@Override
	public void getNetData() {
		getAddressList(uid);
	}

	private void getAddressList(String uid) {
		showProgressDia();
		AjaxParams params=new AjaxParams();
		params.put("uid",uid);
		mFinalHttp.PostNormal(Constants.COACHAREA, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// The base callback runs before parsing, so it also runs when parsing fails.
				super.onSuccess(t);
				LogUtilFengLuo.s(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t);
					// Any status other than "1" only shows a toast, and the tabs stay as laid out.
					if ("1".equals(jsonObject.getString("status"))) {
						// "data" is read as a string and parsed again. The venue array "list" sits
						// at the top level, beside it.
						JSONObject jsonData=new JSONObject(jsonObject.getString("data"));
						if ("1".equals(jsonData.getString("isField"))) {//isField:是否有上课场地,0:否,1:是
							data = Json2Beans.getJsonList(jsonObject.getJSONArray("list").toString(),
									new TypeToken<List<PlaceBean>>(){});
							mAdapter=new ChoosePlaceAdapter(data, ChoosePlaceActivity.this);
							mListView.setAdapter(mAdapter);
						}else {//没有上课场地
							// With no venues, the door-service tab is forced and the venue header
							// disabled.
							index=1;
							mRl_place.setEnabled(false);
							setPlace(false);
							mListView.setVisibility(View.GONE);
							mRl_serve_show.setVisibility(View.VISIBLE);
						}
						// This branch runs after the isField one and can override it. With isField
						// "0" and isDoorService "0", index ends at 0, both headers are disabled,
						// and the empty venue panel shows.
						if ("1".equals(jsonData.getString("isDoorService"))) {//isDoorService:是否可以上门服务,0:否,1:是
							mTv_place_show.setText(getResources().getString(R.string.serveplace)+jsonData.getString("serviceArea"));
						}else {
							index=0;
							mRl_serve.setEnabled(false);
							setPlace(true);
							mRl_serve_show.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}
					}else {
						Toast.makeText(ChoosePlaceActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
					dismissProgressDia();
				} catch (JSONException e) {
					dismissProgressDia();
					Toast.makeText(ChoosePlaceActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				dismissProgressDia();
				Toast.makeText(ChoosePlaceActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});
	}
	public void initTitle(){
		TextView title=(TextView) findViewById(R.id.title_middle);
		title.setText(getResources().getString(R.string.chooseplace));
		mBackImage=(ImageView) findViewById(R.id.left_title_back_img);
		mBackImage.setVisibility(View.VISIBLE);
		mBackImage.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a 1667 result for this request updates the label, using the "place" extra.
		if (this.requestCode==requestCode&&resultCode==1667) {
			mTv_choose_place.setText(intent.getStringExtra("place"));
			mTv_choose_place.setTextColor(getResources().getColor(R.color.item_titletxt_color));
		}
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The system back clears the address the same way as the back icon.
		sharedPreferenceUtil.clearAddress();
	}
	

}

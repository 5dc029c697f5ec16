/*
 * Shows a coach's service options, read from the Constants.COACHAREA endpoint for the uid passed
 * in the "coachUid" intent extra. getServeData shows a progress dialog, posts the uid, and in the
 * success callback turns on up to three sections. Each section is driven by a "1" flag in the
 * reply's nested data object: door-to-door area text, a list of venues, or special-service text. A
 * status other than "1", a JSON error or a network failure dismisses the dialog and shows a toast.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.adapter.ChoosePlaceAdapter;
import com.weldano.android.brandranking.bean.PlaceBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description 教练服务区域
 * @ClassName ServeActivity
 */
public class ServeActivity extends BaseActivity{
	
	private TextView mPlace,mFeature;
	private ListView mListView;
	private LinearLayout mServe_place,mServe_site,mServe_feature;
	private ImageView mBackImage;
	private List<PlaceBean> data;
	/**
	 * Created in initData and used by getServeData, so initData must run before getNetData.
	 */
	private MFinalHttp<String> mFinalHttp;
	private ChoosePlaceAdapter mAdapter;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_serve;
	}

	@Override
	public void initView() {
		initTitle();
		mPlace = (TextView) findViewById(R.id.serve_place);
		mListView = (ListView) findViewById(R.id.lv_serve);
		mFeature = (TextView) findViewById(R.id.serve_feature);
		mServe_place = (LinearLayout) findViewById(R.id.ll_serve_place);
		mServe_site = (LinearLayout) findViewById(R.id.ll_serve_site);
		mServe_feature = (LinearLayout) findViewById(R.id.ll_serve_feature);
	}
	
	@Override
	public void initData() 
	{
		mFinalHttp = new MFinalHttp<String>();
		data = new ArrayList<PlaceBean>();
		// The venue list is display-only: it is disabled and not focusable, so rows do not react
		// to taps or focus.
		mListView.setEnabled(false);
		mListView.setFocusable(false);
	}

	@Override
	public void getNetData() 
	{
		// The uid comes only from the "coachUid" extra, and this activity does not check it before
		// sending.
		getServeData(getIntent().getStringExtra("coachUid"));
	}

	public void initTitle() 
	{
		TextView title = (TextView) findViewById(R.id.title_middle);
		title.setText(getResources().getString(R.string.serve));
		mBackImage = (ImageView) findViewById(R.id.left_title_back_img);
		mBackImage.setVisibility(View.VISIBLE);
		mBackImage.setOnClickListener(this);
	}
	
	/**
	 * 网络请求服务区域数据
	 * @param uid
	 */
	private void getServeData(String uid)
	{
		showProgressDia();
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		mFinalHttp.PostNormal(Constants.COACHAREA, params, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("--------->" + t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					// Reads "status" with getString. A missing key throws JSONException and ends
					// in the "server busy" toast, not the "network error" one.
					if("1".equals(jsonObject.getString("status")))
					{
						// The "data" field is read as a string and then parsed again as a JSON
						// object that holds the three service flags.
						JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
						// 上门服务
						if("1".equals(jsonData.getString("isDoorService")))
						{
							mServe_place.setVisibility(View.VISIBLE);
							mPlace.setText(jsonData.getString("serviceArea"));
						}
						// 场地接待
						if("1".equals(jsonData.getString("isField")))
						{
							mServe_site.setVisibility(View.VISIBLE);
							// The venues are read from the top-level "list" array, not from inside
							// "data". Each bean becomes one row of a new adapter.
							data = Json2Beans.getJsonList(jsonObject.getJSONArray("list").toString(), new TypeToken<List<PlaceBean>>() {});
							mAdapter = new ChoosePlaceAdapter(data, ServeActivity.this);
							mListView.setAdapter(mAdapter);
						}
						// 特色服务
						if("1".equals(jsonData.getString("isSpecialService")))
						{
							mServe_feature.setVisibility(View.VISIBLE);
							mFeature.setText(jsonData.getString("serviceContent"));
						}
					}else
					{
						// Only a non-"1" status reaches this toast, and no sections are shown.
						Toast.makeText(ServeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
					// The dialog is dismissed on both the success and the status-failure paths.
					// Sections are only ever switched to VISIBLE here, so unflagged ones keep
					// their existing visibility.
					dismissProgressDia();
				} catch (JSONException e) {
					// A parse error part way through can leave earlier sections already visible
					// while later ones are skipped.
					dismissProgressDia();
					Toast.makeText(ServeActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// The dialog is dismissed before the toast so the message is not hidden behind it.
				dismissProgressDia();
				Toast.makeText(ServeActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});
	}

}

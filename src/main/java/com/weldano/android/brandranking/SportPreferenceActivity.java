/*
 * Lets the user pick up to five sports from a server-supplied grid and submit them. initData
 * parses the comma-separated ids passed in the intent into data, the current selection; getNetData
 * fills list with all sports and marks those whose id is in data. The adapter renders list and, on
 * each tap, toggles an item's choose flag while adding it to or removing it from data. The right
 * title text posts data's ids joined by commas, and the screen closes with RESULT_OK when the
 * server answers status 1.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.bean.SportPreferencBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SportPreferenceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private GridView mGridView;

	private SportAdapter adapter;
	/**
	 * Raw selection string from the intent; initData rewrites it while parsing, so afterwards it
	 * no longer holds the full list.
	 */
	private String sportFavourite;
	/**
	 * Currently selected sports and the list that is submitted; grid taps add and remove entries,
	 * and new selections are refused once it holds five.
	 */
	private List<SportPreferencBean> data;
	/**
	 * Every sport returned by the server, backing the grid; each item's choose flag decides its
	 * button background.
	 */
	private List<SportPreferencBean> list = new ArrayList<SportPreferencBean>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;
		case R.id.right_text:
			SubmitSportList();
			break;
		default:
			break;
		}

	}

	SportPreferencBean sportPreferencBean;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_sportpreference;
	}

	@Override
	public void initView() {
		mGridView = (GridView) findViewById(R.id.grid_view);
		mGridView.setOnItemClickListener(this);
		adapter = new SportAdapter();
		mGridView.setAdapter(adapter);
		initTopView();
	}

	@Override
	public void initData() {
		sportFavourite = getIntent().getStringExtra("sportFavourite");
		System.out.println("sportFavourite--------->" + sportFavourite);
		data = new ArrayList<SportPreferencBean>();
		// Full-width commas are normalised to ASCII ones so both separators split alike; a string
		// with no comma is one id, e.g. "4" yields a single bean with id 4.
		if (!"".equals(sportFavourite)) {
			sportFavourite = sportFavourite.replace("，", ",");
			if (sportFavourite.indexOf(",") < 0) {
				SportPreferencBean sportPreferencBean = new SportPreferencBean();
				sportPreferencBean.setId(sportFavourite);
				data.add(sportPreferencBean);
			}
		}// 等于空时不执行
		// Splits off one id per pass. For "3,5,7": the first pass adds 3 and keeps "5,7"; the
		// second adds 5 and keeps "7", which has no comma and is added at once, ending the loop
		// with ids 3, 5, 7. A trailing comma, as in "3,", adds 3 and then empties the string.
		while (sportFavourite.indexOf(",") >= 0) {
			int index = sportFavourite.indexOf(",");
			String sportid = sportFavourite.substring(0, index);
			SportPreferencBean sportPreferencBean = new SportPreferencBean();
			sportPreferencBean.setId(sportid);
			data.add(sportPreferencBean);
			if (!"".equals(sportFavourite.substring(index + 1))) {
				sportFavourite = sportFavourite.substring(index + 1);
				if (sportFavourite.indexOf(",") < 0) {
					SportPreferencBean sportPreferenc = new SportPreferencBean();
					sportPreferenc.setId(sportFavourite);
					data.add(sportPreferenc);
				}
			} else {
				sportFavourite = "";
			}
		}
		System.out.println("data---->" + data.toString());
	}

	@Override
	public void getNetData() {
		showProgressDia();
		AjaxParams params = new AjaxParams();
		// Posts with no parameters; the response must carry the full sport array under the key
		// list.
		MFinalHttp<String> mMFinalHttp = new MFinalHttp<String>();
		mMFinalHttp.PostNormal(Constants.sportpreference, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						MyApplication.setLog("----运动喜好列表 -----成功---" + t);
						try {
							JSONObject mObject = new JSONObject(t);
							String jsonarry = mObject.get("list").toString();
							if (jsonarry != null) {
								List<SportPreferencBean> sportpreferencebeans = Json2Beans
										.getJsonList(
												jsonarry,
												new TypeToken<List<SportPreferencBean>>() {
												}); // 将json集合转换成list集合
								list.addAll(sportpreferencebeans);
								if (list != null && list.size() != 0) {
									// Cross-matches by id: each sport already in data is marked
									// chosen in list, and its name is copied into the data bean,
									// which initData built from an id alone.
									if (data != null && data.size() > 0) {
										for (int m = 0; m < data
												.size(); m++) {
											for (int n = 0; n < list
													.size(); n++) {
												if (data.get(
														m).getId()
														.equals(list.get(n)
																.getId())) {
													list.get(n).setChoose(true);
													data.get(m).setName(list.get(n).getName());
												}
											}
										}
									}
									// The grid is refreshed only when at least one sport came
									// back.
									adapter.notifyDataSetChanged();
								}
								dismissProgressDia();
								if (list.size() > 1) {
									Log.e("list", list.get(0).getName());
									Log.e("list", list.get(1).getName());
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dismissProgressDia();
							Toast.makeText(SportPreferenceActivity.this,
									"加载失败", Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						dismissProgressDia();
						Toast.makeText(SportPreferenceActivity.this,
								"加载失败", Toast.LENGTH_SHORT).show();
						super.onFailure(t, strMsg);
					}
				});
	}

	/**
	 * Does nothing when no sport is selected. Otherwise appends each id plus a comma and drops the
	 * final comma, so ids 3 and 5 are sent as sportFavourite=3,5.
	 */
	private void SubmitSportList() {
		if (data != null&&data.size()!=0) {
			StringBuffer sportId = new StringBuffer();
			for (int i = 0; i < data.size(); i++) {
				sportId.append(data.get(i).getId() + ",");
			}
			AjaxParams params = new AjaxParams();
			params.put("sportFavourite",
					sportId.substring(0, sportId.length() - 1));
			MFinalHttp<String> mMFinalHttp = new MFinalHttp<String>();
			mMFinalHttp.PostNormal(Constants.personalinfoUrl3, params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							Log.e("test", "----提交运动喜好 -----成功---" + t);
							try {
								JSONObject mObject = new JSONObject(t);
								String status = mObject.get("status")
										.toString();
								int result = 0;

								// Maps status to a result: "1" gives 1, "0" gives 0 and anything
								// else -1; only 1 shows the success toast, sets RESULT_OK and
								// closes the screen, while 0 and -1 leave it open without a
								// message.
								switch (status) {
								case "0":
									break;
								case "1":
									result = 1;
									break;
								default:
									result = -1;
									break;
								}
								switch (result) {
								case 1:
									Toast.makeText(SportPreferenceActivity.this,
											"提交成功", Toast.LENGTH_SHORT).show();
									setResult(RESULT_OK);
									finish();
									break;

								default:
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							super.onSuccess(t);
						}
					});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// Shows the 1-based position, so the first cell reports 1.
		Toast.makeText(this, "你点击了第" + (position + 1) + "个项", Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Renders list into the grid, one button per sport, reusing recycled views through a
	 * ViewHolder kept in the view tag.
	 */
	class SportAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(SportPreferenceActivity.this);

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_sportpreference,
						parent, false);
				vh = new ViewHolder();
				vh.button = (Button) convertView.findViewById(R.id.button);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			SportPreferencBean sportpreferencbean = list.get(position);
			// The background is reset from the choose flag on every bind, so a recycled view does
			// not keep the previous item's look.
			if (list.get(position).isChoose()){
				vh.button.setBackgroundResource(R.drawable.circle_rectangle_sportpreference);
			}else {
				vh.button.setBackgroundColor(Color.WHITE);
			}
			vh.button.setText(TextUtilForStr.replace(sportpreferencbean.getName()));
			final ViewHolder holder=vh;
			vh.button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A chosen item is unmarked and data entries with its id are removed; an
					// unchosen item is refused with a toast once data holds five; otherwise it is
					// marked and the list bean itself is added to data.
					if(list.get(position).isChoose()){
						list.get(position).setChoose(false);
						holder.button.setBackgroundColor(Color.WHITE);
						for (int i=0;i<data.size();i++){
							if(data.get(i).getId().equals(list.get(position).getId())){
								data.remove(i);
							}
						}
					}else if (data!=null&&data.size()>=5){
						Toast.makeText(SportPreferenceActivity.this, "最多添加5个", Toast.LENGTH_SHORT).show();
					}else {
						list.get(position).setChoose(true);
						holder.button.setBackgroundResource(R.drawable.circle_rectangle_sportpreference);
						data.add(list.get(position));
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			Button button;
		}

	}

	/**
	 * Besides the title and back arrow, shows the right-hand text as the finish button; its click
	 * reaches the right_text case in onClick and submits the selection.
	 */
	private void initTopView() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));
		TextView titleName = (TextView) findViewById(R.id.title_middle);
		titleName.setText(getResources().getString(R.string.pi_sportpreference));
		titleName.setTextColor(getResources().getColor(R.color.white_color));
		TextView rightText = (TextView) findViewById(R.id.right_text);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getResources().getString(R.string.pi_modify_finish));
		rightText.setTextColor(getResources().getColor(R.color.white_color));
		rightText.setOnClickListener(this);
		ImageView backImg = (ImageView) findViewById(R.id.left_title_back_img);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
	}

}

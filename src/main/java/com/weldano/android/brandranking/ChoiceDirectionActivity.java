/*
 * Lets the user pick one training direction from a list fetched from the server, shown as a grid
 * of toggle buttons, and hands the pick back to the calling screen. Two lists are shared: list
 * holds the server items that back SportAdapter, each flagged chosen or not, and data holds the
 * current pick. getNetData seeds data from the caller's previous value, then fills list from the
 * response and flags matching items. Each button's listener keeps data and the flags in step. The
 * finish button returns the first name in data with result code 96.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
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

public class ChoiceDirectionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private GridView mGridView;
	private SportAdapter adapter ;
	SportPreferencBean sportPreferencBean;
	/**
	 * Current pick. The click handler only adds to it while it is empty, so it holds at most one
	 * item.
	 */
	private List<SportPreferencBean> data;
	/**
	 * Previous pick passed in through the "sportFavourite" extra.
	 */
	private String sportFavourite;
	/**
	 * Picks are made by each cell's button listener in SportAdapter, so grid item clicks do
	 * nothing here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
		
	}
	@Override
	public Object getContentResView() {
		return R.layout.activity_sportpreference;
	}

	@Override
	public void initView() {
		mGridView=(GridView) findViewById(R.id.grid_view);
		
		mGridView.setOnItemClickListener(this);
		adapter = new SportAdapter();
		//设置适配器
		mGridView.setAdapter(adapter);
		 // Registers this activity as the click listener for the back icon and the finish text,
		 // which onClick handles.
		 initTopView();
		
		
	}

	private String[] string = new String[1];

	@Override
	public void initData() {
		Intent intent = getIntent();
		sportFavourite = intent.getStringExtra("sportFavourite");
		data=new ArrayList<SportPreferencBean>();
	}

	/**
	 * Server items backing the adapter. isChoose marks the one shown as picked.
	 */
	private List<SportPreferencBean> list = new ArrayList<SportPreferencBean>();

	@Override
	public void getNetData() {
		if (!"".equals(sportFavourite)) {
			// Full-width commas become ASCII commas. A single name such as "Swimming" seeds data,
			// but a multi-value string such as "A，B" becomes "A,B" and seeds nothing.
			sportFavourite=sportFavourite.replace("\uff0c", ",");
			if (sportFavourite.indexOf(",")<0) {
				SportPreferencBean sportPreferencBean=new SportPreferencBean();
				sportPreferencBean.setName(sportFavourite);
				data.add(sportPreferencBean);
			}
		}

		showProgressDia();
		AjaxParams params = new AjaxParams();
		MFinalHttp<String> mFinalHttp = new MFinalHttp<String>();
		mFinalHttp.PostNormal(Constants.sportpreference, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							JSONObject jsonObject=new JSONObject(t);
							String jsonarry = null;
							// get throws JSONException when "list" is missing, which the catch
							// below handles by closing the progress dialog.
							jsonarry = jsonObject.get("list").toString();
							if (jsonarry != null) {
								List<SportPreferencBean> sportpreferencebeans = Json2Beans.getJsonList(
										jsonarry, new TypeToken<List<SportPreferencBean>>() {
										});
								list.addAll(sportpreferencebeans);
								if (list.size()!=0) {
									if (data!=null && data.size()>0) {
										// Flags every server item whose name equals a seeded pick.
										// With data ["Swimming"] and list ["Running","Swimming"],
										// only list[1] becomes chosen.
										for (int i = 0; i < data.size(); i++) {
											for (int j = 0; j < list.size(); j++) {
												if (data.get(i).getName().equals(list.get(j).getName())) {
													list.get(j).setChoose(true);
													data.get(i).setName(list.get(j).getName());
												}
											}
										}
									}
									
									// The adapter reads list directly, so a refresh is enough to
									// show the new items.
									adapter.notifyDataSetChanged();
								}
								dismissProgressDia();
								if (!list.isEmpty()) {
									Log.e("list", list.get(0).getName());
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dismissProgressDia();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						dismissProgressDia();
						Toast.makeText(ChoiceDirectionActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						super.onFailure(t, strMsg);
					}
				});
	}
	private void initTopView() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(getResources().getColor(R.color.top_bar_color_green));
		TextView titleName=(TextView) findViewById(R.id.title_middle);
		titleName.setText(getResources().getString(R.string.training_direction));
		titleName.setTextColor(getResources().getColor(R.color.white_color));
		TextView right_text=(TextView) findViewById(R.id.right_text);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText(getResources().getString(R.string.pi_modify_finish));
		right_text.setTextColor(getResources().getColor(R.color.white_color));
		right_text.setOnClickListener(this);
		ImageView backImg=(ImageView) findViewById(R.id.left_title_back_img);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
		
	}
	
	/**
	 * 体育特长的适配器
	 */
	class SportAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(ChoiceDirectionActivity.this);
		int i;
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		class ViewHolder {
			Button button;
		}
		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder vh;

			// Inflates and caches the button only for new cells. Recycled cells reuse the holder
			// from their tag.
			if (view == null) {
				view = inflater.inflate(R.layout.item_sportpreference, arg2, false);
				vh = new ViewHolder();
				vh.button = (Button) view.findViewById(R.id.button);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}

			final SportPreferencBean sportpreferencbean = list.get(position);
			// Both branches must set the background, because a recycled cell keeps its previous
			// styling. The colour -1 is opaque white.
			if (list.get(position).isChoose()) {
				vh.button.setBackgroundResource(R.drawable.circle_rectangle_sportpreference);
			}else {
				vh.button.setBackgroundColor(-1);
			}
			vh.button.setText(TextUtilForStr.replace(sportpreferencbean.getName()));

			final ViewHolder holder = vh;

			vh.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the item. Unpicking drops the matching name from data. Picking is
					// refused with a toast while data already has one entry, which keeps the limit
					// of one.
					if (list.get(position).isChoose()) {
						list.get(position).setChoose(false);
						holder.button.setBackgroundColor(-1);
						for (int i = 0; i < data.size(); i++) {
							if (data.get(i).getName().equals(list.get(position).getName())) {
								data.remove(i); 
							}
						}
					} else {
						if (data != null && data.size() >= 1) {
							Toast.makeText(ChoiceDirectionActivity.this, "只能添加1个", Toast.LENGTH_SHORT).show();
						}else {
							list.get(position).setChoose(true);
							holder.button.setBackgroundResource(R.drawable.circle_rectangle_sportpreference);
							data.add(list.get(position));
						}
					}
				}
			});
			return view;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;
		case R.id.right_text:
			if (!data.isEmpty()) {
				// With nothing picked, setResult is skipped, so the caller receives the default
				// cancelled result.
				setResult(96, new Intent().putExtra("direction", data.get(0).getName().toString()));
			}
			finish();
			break;
		default:
			break;
		}
	}
	
	
	
	
}

/*
 * Lets a coach view and edit a training direction, a teaching-years value and a list of coaching
 * experiences. getNetData loads the direction and years from one endpoint and the experience list
 * for the stored uid from another, filling listceb, which the inner adapter renders. Tapping a
 * row, the direction field or the add button opens another screen with request code 400, 200 or
 * 500. When that screen returns, onActivityResult reloads the list or updates the direction. The
 * save action posts direction and years, and on status 1 finishes with result 2223.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.graphics.Color;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.bean.GetCoachExperienceBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.CleanableEditText;
import com.weldano.android.brandranking.view.MyListView;
import com.weldano.libs.storage.SharePreferenceTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoachInfoActivity extends BaseActivity implements View.OnClickListener {

	GetCoachExperienceBean getcoachexperiencebean;
	/**
	 * Backing list for the adapter. getDateCoachExperience appends to it, so every reload must
	 * clear it first or rows would appear twice.
	 */
	private List<GetCoachExperienceBean> listceb = new ArrayList<GetCoachExperienceBean>();
	private CoachExperienceAdapter adapter;
	private MyListView listview;
	private Button button;
	private TextView coach_direction;
	private CleanableEditText coach_year;
	/**
	 * Request code for the direction picker; onActivityResult matches it as the literal 200
	 * together with result code 96.
	 */
	private int Direction = 200;
	private String coachdirection;
	private ImageView pm_image;
	
	/**
	 * Mode flag read from the launching intent in initData: 1000020 shows the screen read-only,
	 * and 1000010 shows it with a save action.
	 */
	public String uType;
	
	private SharePreferenceTool spt;
	
	@Override
	public Object getContentResView() {
		return R.layout.activity_coachinfo;
	}

	@Override
	public void initView() {
		pm_image = (ImageView) findViewById(R.id.pm_image);
		coach_direction = (TextView) findViewById(R.id.coach_direction);
		coach_direction.setOnClickListener(this);
		coach_direction.setHintTextColor(Color.rgb(205, 205, 205));

		coach_year = (CleanableEditText) findViewById(R.id.coach_year);
		coach_year.clearFocus();
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		listview = (MyListView) findViewById(R.id.listview);
		listview
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(CoachInfoActivity.this,
								EditCoachExperience.class);
						// The row position indexes listceb directly, so the list view must show
						// exactly the rows of listceb, in the same order.
						intent.putExtra("experience_id", listceb.get(position)
								.getId());
						intent.putExtra("position", position);
						// Dates are cut to year and month: a begin value of 2015-03-01 becomes
						// 2015-03, then 2015年03, then 2015年03月. A value shorter than seven
						// characters makes substring throw.
						intent.putExtra("begintime", listceb.get(position)
								.getBegin().toString().substring(0,7)
								.replace("-", "年")+"月");
						intent.putExtra("endtime", listceb.get(position)
								.getEnd().toString().substring(0,7)
								.replace("-", "年")+"月");
						intent.putExtra("content", listceb.get(position)
								.getContent().toString());
						// onActivityResult handles request code 400 and reloads the list when the
						// editor returns value 1 or 2.
						startActivityForResult(intent, 400);
					}
				});
		spt = new SharePreferenceTool(this);
		// An optional direction passed by the caller is shown at once; getDriectionAndYear may
		// later overwrite it with the server's tags.
		coachdirection = getIntent().getStringExtra("value");
		if(coachdirection != null){
			coach_direction.setText(coachdirection);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;
		case R.id.right_text:
			// Teaching years are limited to two characters, so 99 passes and 100 only shows a
			// toast.
			if(coach_year.getText().length()>2){
				Toast.makeText(this, "教龄不能超过2位数", Toast.LENGTH_SHORT).show();
			}else {
				submitCoachDirectionAndYear();
			}
		    break;
		case R.id.coach_direction: // 跳转添加执教方向界面

			Intent intent = new Intent(this, ChoiceDirectionActivity.class);
			// Passes the current direction so the picker can start from it. sportFavourite is kept
			// in step by both the server load and the picker's result.
			intent.putExtra("sportFavourite", sportFavourite);
			startActivityForResult(intent, Direction);
			break;
		case R.id.button: // 跳转添加执教经历界面
			Intent intent2 = new Intent(this, AddCoachingExperience.class);
			startActivityForResult(intent2, 500);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. Values 1 and 2 both empty listceb and fetch it again; the
		// fetch notifies the adapter itself once data arrives.
		if (requestCode == 400 && resultCode == -1) {
			String value = data.getStringExtra("value");
			if (data != null) {
				if (value.equals("1")) {
					listceb.removeAll(listceb);
					getDateCoachExperience();
				}
				if (value.equals("2")) {
					listceb.removeAll(listceb);
					getDateCoachExperience();
					adapter.notifyDataSetChanged();
				}
			}
		}

		if (requestCode == 500 && resultCode == -1) {
			// Any OK result from the add screen triggers the same clear-and-reload used after an
			// edit.
			getcoachexperiencebean = new GetCoachExperienceBean();
			String string = data.getStringExtra("value");
			if (data != null) {
				listceb.removeAll(listceb);
				getDateCoachExperience();
				adapter.notifyDataSetChanged();
			}
		}

		// The direction picker reports a choice with result code 96. Updating sportFavourite as
		// well means the next picker launch starts from the new choice.
		if (requestCode == 200 && resultCode == 96) {
			String direction = data.getStringExtra("direction");
			if (direction != null) {
				coachdirection = direction;
				sportFavourite = direction;
				coach_direction.setText(direction);
			}
		}
	}

	/**
	 * Posts the uid from preferences, parses the list field into beans and appends them to
	 * listceb, then refreshes the adapter and hides the progress dialog.
	 */
	private void getDateCoachExperience() {
		showProgressDia();
		AjaxParams params = new AjaxParams();
		params.put("uid", spt.getValue("uid", ""));
		new MFinalHttp<String>().PostNormal(Constants.getcoachexperienceUrl,
				params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						MyApplication.setLog("----获取执教经历 -----成功---"+t);
						try {
							JSONObject json = new JSONObject(t);
							String jsonarry = json.get("list").toString();
							if (jsonarry != null) {
								List<GetCoachExperienceBean> coachexperien = Json2Beans
										.getJsonList(
												jsonarry,
												new TypeToken<List<GetCoachExperienceBean>>() {
												});
								
								// An empty result still refreshes the adapter, so a list that was
								// just cleared is redrawn as empty. It also closes the dialog,
								// because the non-empty branch below does not run in that case.
								if(coachexperien.size() == 0){
									adapter.notifyDataSetChanged();
									dismissProgressDia();
								}
								
								// Appends rather than replaces; callers clear listceb before
								// calling.
								listceb.addAll(coachexperien);

								if (listceb.size() != 0) {
									adapter.notifyDataSetChanged();
									dismissProgressDia();
								} 
							}else {
								dismissProgressDia();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						MyApplication.setLog("----执教经历列表 -----失败---"+t);
						dismissProgressDia();
						super.onFailure(t, strMsg);
					}

				});
	}
	
	
	
	// 提交教龄和训练方向
	private void submitCoachDirectionAndYear() {
		AjaxParams params = new AjaxParams();
		//提交训练方向
		params.put("tags",TextUtilForStr.replace(coach_direction.getText().toString()));
		//提交教龄
		params.put("logo", TextUtilForStr.replace(coach_year.getText().toString()));
		// Status 1 marks the save as done: result 2223 goes back to the caller and the screen
		// closes. Status 0 leaves the screen open with no message.
		new MFinalHttp<String>().PostNormal(Constants.coachdirectionandyearUrl, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						MyApplication.setLog("----教龄和培训方向提交 -----成功---"+t);
						try {
							JSONObject jsonobj = new JSONObject(t);
							String status = jsonobj.get("status").toString();
							switch (status) {
							case "1":
								setResult(2223);
								Toast.makeText(CoachInfoActivity.this, "保存成功", 2000).show();
								finish();
								break;
							case "0":

								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);

					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						MyApplication.setLog("----教龄和培训方向提交 -----失败---"+t);
						dismissProgressDia();
						super.onFailure(t, strMsg);
					}
				});

	}
	private String sportFavourite = "";
	/**
	 * Sends an empty parameter set. From the response it reads data.tags into sportFavourite and
	 * the direction field, and data.logo into the years field.
	 */
	private void getDriectionAndYear(){
		showProgressDia();
		AjaxParams params = new AjaxParams();
		new MFinalHttp<String>().PostNormal(Constants.noapplycoachinfoUrl, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						MyApplication.setLog("----获取年龄和培训方向 -----成功---"+t);
						try {
							JSONObject json = new JSONObject(t);
							String object = json.get("data").toString();
							JSONObject json2 = new JSONObject(object);
							sportFavourite = json2.get("tags").toString();
							String object3 = json2.get("logo").toString();
							if (object3 != null) {
								coach_year.setText(object3);
								// Moves the cursor to the end of the filled-in years so further
								// typing appends to the end.
								CharSequence text = coach_year.getText();
								if (text instanceof Spannable) {
								Spannable spanText = (Spannable)text;
								Selection.setSelection(spanText, text.length());
								}
							}
							if (sportFavourite!=null) {
								coach_direction.setText(sportFavourite);
							}
							dismissProgressDia();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);

					}
					
					@Override
					public void onFailure(Throwable t, String strMsg) {
						Log.e("test", "----获取年龄和培训方向 -----失败---"+t);
						dismissProgressDia();
						Toast toast = Toast.makeText(CoachInfoActivity.this, "网络异常", 1000);
						toast.setGravity(Gravity.TOP, 0, 150);
						toast.show();
						super.onFailure(t, strMsg);
					}
				});
		
	}
	
	@Override
	public void initData() {
		uType = getIntent().getStringExtra("uType");
		// Uses views found in initView, so initView must already have run. In read-only mode the
		// save text is hidden, the years field is disabled and the direction field is not
		// clickable. pm_image becomes INVISIBLE (4), so it keeps its space.
		if(uType.equals("1000020")){
			initTopView2();
			coach_year.setEnabled(false);
			coach_direction.setClickable(false);
			pm_image.setVisibility(4);
		}
		if(uType.equals("1000010")){
			initTopView();
		}
		
	}

	@Override
	public void getNetData() {
		getDriectionAndYear();
		// The adapter is created before the list request starts so the request's callbacks have
		// something to notify; both requests are in flight at the same time.
		adapter = new CoachExperienceAdapter();
		getDateCoachExperience();
		listview.setAdapter(adapter);
	}

	class CoachExperienceAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(CoachInfoActivity.this);

		@Override
		public int getCount() {
			return listceb.size();
		}

		@Override
		public Object getItem(int position) {
			return listceb.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the row position, not the experience id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are recycled: the ViewHolder stored in the view's tag avoids repeated
			// findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_coach_experence, parent, false);
				vh = new ViewHolder();
				vh.start_time = (TextView) convertView
						.findViewById(R.id.start_time);
				vh.end_time = (TextView) convertView
						.findViewById(R.id.end_time);
				vh.coach_content = (TextView) convertView
						.findViewById(R.id.coach_content);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			GetCoachExperienceBean getcoachexperiencebean = listceb
					.get(position);
			// Same year-month formatting as the click handler, so 2015-03-01 is shown as 2015年03月.
			String ss = getcoachexperiencebean.getBegin().toString()
					.substring(0, 7)
					.replace("-", "年");
			ss3 = ss+"月";
			String tt = getcoachexperiencebean.getEnd().toString()
					.substring(0, 7)
					.replace("-", "年");
			tt3 = tt + "月";
			vh.start_time.setText(ss3);
			vh.end_time.setText(tt3);
			vh.coach_content.setText(TextUtilForStr.replace(getcoachexperiencebean.getContent()));
			return convertView;
		}
	}

	class ViewHolder {
		TextView start_time;
		TextView end_time;
		TextView coach_content;
	}
	
	/**
	 * Scratch fields that getView overwrites for each row, so they hold only the dates of the last
	 * row drawn.
	 */
	private String ss3;
	private String tt3;
	
	@SuppressWarnings("deprecation")
	private void initTopView() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));
		TextView titleName = (TextView) findViewById(R.id.title_middle);
		titleName.setText(getResources().getString(R.string.coach_info));
		titleName.setTextColor(getResources().getColor(R.color.white_color));
		TextView rightText = (TextView) findViewById(R.id.right_text);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getResources().getString(R.string.pi_modify_save));
		rightText.setTextColor(getResources().getColor(R.color.white_color));
		rightText.setOnClickListener(this);
		ImageView backImg = (ImageView) findViewById(R.id.left_title_back_img);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
	}
	/**
	 * Same top bar as initTopView, but the save text is GONE, for the read-only mode.
	 */
	private void initTopView2() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));
		TextView titleName = (TextView) findViewById(R.id.title_middle);
		titleName.setText(getResources().getString(R.string.coach_info));
		titleName.setTextColor(getResources().getColor(R.color.white_color));
		TextView rightText = (TextView) findViewById(R.id.right_text);
		rightText.setVisibility(View.GONE);
		rightText.setText(getResources().getString(R.string.pi_modify_save));
		rightText.setTextColor(getResources().getColor(R.color.white_color));
		rightText.setOnClickListener(this);
		ImageView backImg = (ImageView) findViewById(R.id.left_title_back_img);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
	}
}

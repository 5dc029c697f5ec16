/*
 * Drives a booking from loading to hand-off. initData clears the stored place and builds seven day
 * buttons, getNetData turns the coach's timeSwitch into one TimeBean per hour for the grid, and
 * toConfirmation reads the checked span and passes it on. The selected day is kept in the date
 * field, while the place is kept only in SharedPreferenceUtil, so both screens read the same
 * stored address. Returning results are told apart by result code, not request code.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.adapter.TimePlaceAdapter;
import com.weldano.android.brandranking.bean.TimeBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：预约教练的时间和地点
 * The coach's name and price come from the preferences CoachCardActivity2 saved. The slot grid is
 * the coach's class time (timeSwitch: one 0/1 per hour from 5:00); the student picks a day of the
 * coming week, an unbroken run of open hours, a place (ChoosePlaceActivity, handed back through
 * the stored address) and a phone number, then goes on to ConfirmationActivity.
 */
public class TimePlaceActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/** ChoosePlaceActivity answers 1666; ConfirmationActivity answers 0x0684 once the order is saved. */
	private static final int PLACE_OK = 1666, ORDER_SAVED = 0x0684;

	private String uid;
	/**
	 * Holds the seven days as yyyy-MM-dd, with index 0 being today; the day buttons map onto it by
	 * id.
	 */
	private String[] dates = new String[7];
	private String date;
	/**
	 * Filled by getNetData and handed to TimePlaceAdapter, which sets the checked flags that
	 * toConfirmation reads.
	 */
	private List<TimeBean> times = new ArrayList<TimeBean>();
	private GridView mGridView;
	private TextView mPlace;
	private EditText mPhone;
	private SharedPreferenceUtil sharedPreferenceUtil;

	@Override
	public Object getContentResView() {
		return R.layout.activity_time_place;
	}

	@Override
	public void initView() {
		initTitleViewShowLife(R.color.top_bar_color_green, R.string.timeplace_title, R.color.white_color);
		mGridView = (GridView) findViewById(R.id.tp_grid);
		mPlace = (TextView) findViewById(R.id.tp_place);
		mPhone = (EditText) findViewById(R.id.tp_phone);
		mPlace.setOnClickListener(this);
		findViewById(R.id.tp_btn).setOnClickListener(this);
	}

	@Override
	public void initData() {
		uid = getIntent().getStringExtra("coachUid");
		sharedPreferenceUtil = new SharedPreferenceUtil(this);
		// A place left from an earlier booking must not be reused.
		sharedPreferenceUtil.clearAddress();
		((TextView) findViewById(R.id.tp_name)).setText(sharedPreferenceUtil.getRealName());
		((TextView) findViewById(R.id.tp_price)).setText("￥" + sharedPreferenceUtil.getPrice() + "/小时");

		// 今天起的七天，第一天默认选中
		RadioGroup group = (RadioGroup) findViewById(R.id.tp_dates);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat label = new SimpleDateFormat("MM-dd");
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < dates.length; i++) {
			dates[i] = day.format(calendar.getTime());
			RadioButton button = new RadioButton(this);
			// Ids run from 1 to 7 so that onCheckedChanged maps a button back to its day with
			// checkedId - 1; for example, the third button, id 3, is dates[2].
			button.setId(i + 1);
			button.setText(label.format(calendar.getTime()));
			group.addView(button);
			// Adding one day per pass carries over month and year ends, for example from the 31st
			// to the 1st.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		// The listener is attached before check(1) so that the first check already sets date to
		// today; in the other order date would stay null until the user taps a day.
		group.setOnCheckedChangeListener(this);
		group.check(1);
	}

	@Override
	public void getNetData() {
		showProgressDia();
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		new MFinalHttp<String>().PostNormal(Constants.COACHINFO, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgressDia();
				try {
					// Same format ClassTimeActivity reads, e.g. "[0,1,1]": row i is (i+5):00-(i+6):00.
					String timeSwitch = new JSONObject(t).get("timeSwitch").toString()
							.replace("[", "").replace("]", "").replaceAll(",", "");
					// There is one character per hour, so the grid gets as many slots as
					// timeSwitch has digits.
					for (int i = 0; i < timeSwitch.length(); i++) {
						TimeBean bean = new TimeBean();
						bean.setTime((i + 5) + ":00-" + (i + 6) + ":00");
						// '1' marks an hour the coach teaches; any other character makes the slot
						// closed.
						bean.setSelet(timeSwitch.charAt(i) == '1');
						times.add(bean);
					}
					mGridView.setAdapter(new TimePlaceAdapter(TimePlaceActivity.this, times));
				} catch (JSONException e) {
					Toast.makeText(TimePlaceActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dismissProgressDia();
				Toast.makeText(TimePlaceActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		date = dates[checkedId - 1];
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;
		case R.id.tp_place:
			Intent place = new Intent(this, ChoosePlaceActivity.class);
			place.putExtra("uid", uid);
			startActivityForResult(place, 1);
			break;
		case R.id.tp_btn:
			toConfirmation();
			break;
		default:
			break;
		}
	}

	private void toConfirmation() {
		// The adapter keeps the checked slots one unbroken run, so the first and last give the span.
		int first = -1, last = -1;
		for (int i = 0; i < times.size(); i++) {
			if (times.get(i).isCheck()) {
				if (first < 0) {
					first = i;
				}
				last = i;
			}
		}
		String phone = mPhone.getText().toString().trim();
		if (first < 0) {
			Toast.makeText(this, "请选择上课时间", Toast.LENGTH_SHORT).show();
		} else if ("".equals(sharedPreferenceUtil.getAddress())) {
			Toast.makeText(this, "请选择上课地点", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
		} else {
			// ConfirmationActivity builds the order times from the stored day.
			sharedPreferenceUtil.setDate(date);
			Intent intent = new Intent(this, ConfirmationActivity.class);
			intent.putExtra("phoneNumber", phone);
			// Example: with slots 2 to 4 checked, first is 2 and last is 4, so beginTime is "7",
			// endTime is "10" and hours is 3, that is 7:00 to 10:00.
			intent.putExtra("beginTime", (first + 5) + "");
			intent.putExtra("endTime", (last + 6) + "");
			intent.putExtra("date", date);
			intent.putExtra("hours", last - first + 1);
			intent.putExtra("uid", uid);
			intent.putExtra("address", sharedPreferenceUtil.getAddress());
			// Request codes 1 and 2 are not checked on return; only the result code decides what
			// happens.
			startActivityForResult(intent, 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PLACE_OK means ChoosePlaceActivity stored a new address, so the label is refreshed from
		// the preferences rather than from the result intent.
		if (resultCode == PLACE_OK) {
			mPlace.setText(sharedPreferenceUtil.getAddress());
		} else if (resultCode == ORDER_SAVED) {
			finish();
		}
	}
}

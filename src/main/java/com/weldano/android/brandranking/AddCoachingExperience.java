/*
 * Form for adding one coaching-experience entry: a text field plus start and end month pickers,
 * submitted to coachexperienceUrl. Tapping starttime or endtime opens a bottom-anchored picker
 * limited to 1970-01-01 through the current moment, and its listener writes "YYYY年M月" into the
 * tapped view. Save checks only that the text is not blank. SubmitIntroduceInformation then turns
 * 年 and 月 into dashes and posts content, begintime and endtime. A status of "1" returns RESULT_OK
 * with extra value "1" and closes the screen, while "0" shows a time-mismatch toast and keeps the
 * form open.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.CleanableEditText;
import com.weldano.android.brandranking.view.CustomDatePickerDialog;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(11)
public class AddCoachingExperience extends BaseActivity implements
		View.OnClickListener {
	/*
	 * 保存btn
	 */
	private Button button;

	/*
	 * 当前页面的子视图
	 * 
	 * 辅导培训经验editText
	 */
	private CleanableEditText modify_experience;
	/*
	 * 添加传过来的ID
	 */
	private String addId;

	/*
	 * 选择起始日期textView
	 */
	private TextView starttime;

	/*
	 * 选择终止日期textView
	 */
	private TextView endtime;

	private DatePickerDialog dialog;

	@Override
	public Object getContentResView() {

		return R.layout.activity_add_coach_experience;
	}

	@Override
	public void initView() {

		// 传过来的添加ID
		addId = getIntent().getStringExtra("add_id");

		modify_experience = (CleanableEditText) findViewById(R.id.modify_experience);
		modify_experience.setHint("请输入详细的执教经历");

		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);

		starttime = (TextView) findViewById(R.id.starttime);
		starttime.setOnClickListener(this);
		// Both date fields show a light grey hint (205,205,205) until a month is picked.
		starttime.setHintTextColor(Color.rgb(205, 205, 205));

		endtime = (TextView) findViewById(R.id.endtime);
		endtime.setOnClickListener(this);
		endtime.setHintTextColor(Color.rgb(205, 205, 205));

		// 初始化当前页面主头部
		initTopView();
	}

	@Override
	public void initData() {

	}

	@Override
	public void getNetData() {

	}

	private void testDatePickerDialog() {

		Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String str = "你选择的日期是：" + year + "-" + (monthOfYear + 1)
								+ "-" + dayOfMonth;
						endtime.setText(str);
						endtime.setTextColor(Color.rgb(0, 0, 0));
					}

				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH)); // 初始化年月日
		dialog.show();

	}

	/*
	 * 访问网络 提交辅导添加经验
	 */
	private void SubmitIntroduceInformation() {

		// 将汉字的"年"、"月"替换为"-"
		String starttime1 = starttime.getText().toString().replace("年", "-")
				.replace("月", "-");
		// Each character is replaced separately. For example, "2015年3月" first becomes "2015-3月"
		// and then "2015-3-". An untouched field has empty text, so its value is sent as an empty
		// string.
		String endtime1 = endtime.getText().toString().replace("年", "-")
				.replace("月", "-");
		Log.e("starttime", "-------starttime----------" + starttime1);
		Log.e("endtime", "-------endtime----------" + endtime1);
		/*
		 * 访问网络 保存所需要的参数-------------执教经历的信息
		 */
		AjaxParams p = new AjaxParams();
		p.put("content",
				TextUtilForStr.replace(modify_experience.getText().toString()));
		p.put("begintime", starttime1);
		p.put("endtime", endtime1);

		MFinalHttp<String> finalHttp = new MFinalHttp<String>();
		finalHttp.PostNormal(Constants.coachexperienceUrl, p,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {

						Log.e("test", "----添加经历 -----成功---" + t);
						Log.e("执教经历数据", endtime.getText().toString()
								+ starttime.getText().toString());

						JSONObject object;
						try {
							object = new JSONObject(t);

							// The status is read with get().toString(), so a numeric or a string
							// status both compare as text in the switch.
							String status = object.get("status").toString();

							switch (status) {

							case "0":
								Toast.makeText(AddCoachingExperience.this,
										"时间不符合", Toast.LENGTH_SHORT).show();
								break;

							case "1":
								Intent intent = new Intent();
								intent.putExtra("value", "1");
								Toast.makeText(AddCoachingExperience.this,
										"保存成功", Toast.LENGTH_SHORT).show();
								// The "value" = "1" extra with RESULT_OK tells the calling screen
								// that an entry was added.
								AddCoachingExperience.this.setResult(
										Activity.RESULT_OK, intent);
								AddCoachingExperience.this.finish();
								break;

							// Any status other than "0" or "1" does nothing, and the form stays
							// open.
							default:
								break;
							}

						} catch (JSONException e) {

							// A parse failure is only printed to the log. There is no toast and
							// the screen stays as it was.
							e.printStackTrace();
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						Log.e("test", "----增加经历 -----失败---" + t);
						Toast toast = Toast.makeText(AddCoachingExperience.this,
								"网络异常", 1000);
						// The failure toast is placed at the top, offset 150 pixels down.
						toast.setGravity(Gravity.TOP, 0, 150);
						toast.show();
						super.onFailure(t, strMsg);
					}

				});
	}

	/*
	 * 设置是级别头部页面的样式 标题 标题颜色 标题背景颜色
	 */
	private void initTopView() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));

		((TextView) findViewById(R.id.title_middle))
				.setText(this.getResources().getString(
						R.string.add_coachexperience));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources().getColor(
				R.color.white_color));

		((ImageView) findViewById(R.id.left_title_back_img))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img)).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater()
				.inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Listener for the end field. It keeps the year and the 1-based month and drops the day, e.g.
	 * year 2015 with monthOfYear 2 gives "2015年3月".
	 */
	DatePickerDialog.OnDateSetListener mDateSetListner = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			endtime.setText(year + "年" + (monthOfYear + 1) + "月");

		}

	};
	/**
	 * The picker opens on today. Dates before 1970-01-01 00:00:00 local time, and after the moment
	 * of the call, cannot be chosen.
	 */
	private void showDatePicker() {

		Calendar start = Calendar.getInstance();
		// Calendar months are 0-based, so 0 here is January.
		start.set(1970, 0, 1, 0, 0, 0);
		Calendar end = Calendar.getInstance();

		int curYear = end.get(Calendar.YEAR);
		int curMonth = (end.get(Calendar.MONTH));
		int curDay = end.get(Calendar.DAY_OF_MONTH);
		CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(this, mDateSetListner
				, true, true, false, curYear, curMonth, curDay);
		datePickerDialog.getDatePicker().setMinDate(start.getTimeInMillis());
		datePickerDialog.getDatePicker().setMaxDate(end.getTimeInMillis());
		datePickerDialog.show();

		// The window is adjusted after show(), sizing the dialog to 500 by 500 pixels at the
		// bottom of the screen.
		Window dialogWindow = datePickerDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM); // 控制dialog的出现位置

		lp.width = 500;
		lp.height = 500;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Listener for the start field, using the same "YYYY年M月" format as the end listener.
	 */
	DatePickerDialog.OnDateSetListener mDateSetListner2 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			starttime.setText(year + "年" + (monthOfYear + 1) + "月");
		}
	};

	/**
	 * Same setup as showDatePicker but writes into starttime. The client never compares the start
	 * month with the end month.
	 */
	private void showDatePicker2() {
		Calendar start = Calendar.getInstance();
		start.set(1970, 0, 1, 0, 0, 0);
		Calendar end = Calendar.getInstance();

		int curYear = end.get(Calendar.YEAR);
		int curMonth = (end.get(Calendar.MONTH) );
		int curDay = end.get(Calendar.DAY_OF_MONTH);
		CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(this, mDateSetListner2
				, true, true, false, curYear, curMonth, curDay);
		datePickerDialog.getDatePicker().setMinDate(start.getTimeInMillis());
		datePickerDialog.getDatePicker().setMaxDate(end.getTimeInMillis());
		datePickerDialog.show();

		Window dialogWindow = datePickerDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM); // 控制dialog的出现位置

		lp.width = 500;
		lp.height = 500;
		dialogWindow.setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.starttime:
			showDatePicker2();
			break;
		case R.id.endtime:
			showDatePicker();
			break;
		case R.id.button:

			// 保存培训经验
			// 请求网络 保存辅导培训内容,所需要的参数
			// 判断增加执教经历时，不能为空
			if (!TextUtils.isEmpty(modify_experience.getText().toString()
					.trim())) {
				// Only the content text is required. Empty dates are still sent, as empty strings.
				SubmitIntroduceInformation();

			} else {
				Toast.makeText(AddCoachingExperience.this, "请填写完整",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.left_title_back_img:
			this.finish();
			break;

		default:
			break;
		}

	}

}

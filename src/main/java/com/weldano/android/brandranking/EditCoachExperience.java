/*
 * Edits or deletes one coaching-experience entry whose id, start, end and text arrive as Intent
 * extras. initView reads the extras, wires the views and fills them. The start and end fields open
 * month-level date pickers whose listeners write "Y年M月" text back. The submit button converts that
 * text to "Y-M-1" and posts it with the id and content to the edit endpoint. The delete text in
 * the title bar asks for confirmation before posting the id to the delete endpoint. On success,
 * each request sets RESULT_OK with a "value" extra ("1" for edit, "2" for delete) and finishes.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.CleanableEditText;
import com.weldano.android.brandranking.view.CustomDatePickerDialog;
import com.weldano.libs.storage.SharePreferenceTool;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 : 编辑执教经历
 */
public class EditCoachExperience extends BaseActivity {

	/**
	 * Id of the entry being changed, sent with both the edit and the delete request; it is null if
	 * the extra was missing.
	 */
	private String experienceId;
	private TextView starttime;
	private TextView endtime;
	private CleanableEditText modify_experience;
	private Button button;
	private SharePreferenceTool spt;
	// 结束时间
	DatePickerDialog.OnDateSetListener mDateSetListner = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// DatePicker months are zero-based, so monthOfYear 2 is shown as 3月; the day is
			// dropped because only year and month are kept.
			String str1 = year + "年" + (monthOfYear + 1) + "月";
			endtime.setText(str1);
			endtime.setTextColor(Color.rgb(0, 0, 0));
		}
	};
	// 开始时间
	DatePickerDialog.OnDateSetListener mDateSetListner2 = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Same year-month format as the end picker, written to the start field instead.
			String str2 = year + "年" + (monthOfYear + 1) + "月";
			starttime.setText(str2);
			starttime.setTextColor(Color.rgb(0, 0, 0));
		}
	};
	/**
	 * Values taken from the Intent in initView and copied into the views by
	 * getDateCoachExperience.
	 */
	private String bengin;
	private String end;
	private String content;
	/**
	 * Kept in a field so the button listeners created inside dialog() can dismiss it.
	 */
	private Dialog dialog;
	private String position;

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
			// Only the content is checked for non-blank text; start and end are sent as they are,
			// and a server status of "0" is shown as a time mismatch.
			if (!TextUtils.isEmpty(modify_experience.getText().toString().trim())) {
				submitCoachExperence(experienceId);
			} else {
				Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.left_title_back_img:
			finish();
			break;
		// The title-bar delete text opens a confirmation dialog instead of deleting at once.
		case R.id.right_text:
			dialog();
			break;
		default:
			break;
		}
	}

	public void dialog() {
		dialog = new Dialog(this, R.style.PersonalInfomationDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.umeng_delete_dialog, null);
		dialog.setContentView(view);
		DensityUtil.setViewWH(this, view, 600, 800);
		TextView view1 = (TextView) view.findViewById(R.id.umeng_update_content);
		Button umeng_update_id_ok = (Button) view.findViewById(R.id.umeng_update_id_ok);
		Button umeng_update_id_cancel = (Button) view.findViewById(R.id.umeng_update_id_cancel);
		umeng_update_id_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion runs only from the OK button, and the dialog closes right away without
				// waiting for the response.
				deleteCoachExperence(experienceId);
				dialog.dismiss();
			}
		});
		umeng_update_id_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Opens the end-time picker on today, limited to the range from the start of 1970 to now, so
	 * future months cannot be chosen.
	 */
	private void showDatePicker() {
		Calendar c = Calendar.getInstance();
		c.set(1970, 0, 1, 0, 0, 0);
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH);
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);
		CustomDatePickerDialog dialog = new CustomDatePickerDialog(this, mDateSetListner, true, true, false, curYear, curMonth, curDay);
		dialog.getDatePicker().setMinDate(c.getTimeInMillis());
		dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

		dialog.show();

		// Gravity and size are changed after show(), on the window of the dialog being shown; the
		// 500 by 500 size is in pixels.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.width = 500; // 宽度
		lp.height = 500; // 高度
		dialogWindow.setAttributes(lp);

	}

	/**
	 * Same picker as showDatePicker, but it reports to the start-time listener.
	 */
	private void showDatePicker2() {
		Calendar c = Calendar.getInstance();
		c.set(1970, 0, 1, 0, 0, 0);
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH);
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);
		CustomDatePickerDialog dialog = new CustomDatePickerDialog(this, mDateSetListner2, true, true, false, curYear, curMonth, curDay);
		dialog.getDatePicker().setMinDate(c.getTimeInMillis());
		dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

		dialog.show();

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.width = 500; // 宽度
		lp.height = 500; // 高度
		dialogWindow.setAttributes(lp);

	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_add_coach_experience;
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		// Extras are read before getDateCoachExperience fills the views at the end of initView; a
		// missing extra leaves its field empty.
		experienceId = intent.getStringExtra("experience_id");
		bengin = intent.getStringExtra("begintime");
		end = intent.getStringExtra("endtime");
		content = intent.getStringExtra("content");
		modify_experience = (CleanableEditText) findViewById(R.id.modify_experience);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		starttime = (TextView) findViewById(R.id.starttime);
		starttime.setOnClickListener(this);
		endtime = (TextView) findViewById(R.id.endtime);
		endtime.setOnClickListener(this);
		spt = new SharePreferenceTool(this);
		initTopView();
		// Must follow the findViewById calls above, because it writes into those views.
		getDateCoachExperience();
	}

	@Override
	public void initData() {

	}

	@Override
	public void getNetData() {

	}

	private void getDateCoachExperience() {
		starttime.setText(bengin);
		starttime.setTextColor(Color.rgb(0, 0, 0));
		endtime.setText(end);
		endtime.setTextColor(Color.rgb(0, 0, 0));
		modify_experience.setText(content);
	}

	private void submitCoachExperence(String id) {
		// Display text "Y年3月" becomes "Y-3-1": 年 turns into a dash and 月 into "-1", giving the
		// first day of the month.
		String b = starttime.getText().toString().replace("年", "-").replace("月", "-1");
		String e = endtime.getText().toString().replace("年", "-").replace("月", "-1");
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		params.put("content", TextUtilForStr.replace(modify_experience.getText().toString()));
		params.put("begintime", b);
		params.put("endtime", e);
		Log.e("timeb", "---------------------" + starttime.getText().toString());
		Log.e("timee", "---------------------" + endtime.getText().toString());
		MFinalHttp<String> mFinalHttp = new MFinalHttp<String>();
		mFinalHttp.PostNormal(Constants.coachexperienceUrl, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// Status "1" maps to result 1 (saved), "0" to 0 (time rejected), and anything else
				// to -1, which shows nothing. A missing status key throws JSONException, which is
				// only printed.
				int result = 0;
				Log.e("test", "----编辑经历 -----成功---" + t);
				try {
					String status = new JSONObject(t).get("status").toString();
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
						Toast.makeText(EditCoachExperience.this, "修改成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						// A value of "1" tells the caller the entry was edited, as opposed to "2"
						// for deletion.
						intent.putExtra("value", "1");
						setResult(RESULT_OK, intent);
						finish();
						break;
					case 0:
						Toast.makeText(EditCoachExperience.this, "时间不符合", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				Log.e("test", "----编辑经历 -----失败---" + t);
				// On a network failure a toast appears near the top of the screen, 150 down from
				// the top edge, and the screen stays open.
				Toast toast = Toast.makeText(EditCoachExperience.this, "网络异常", 1000);
				toast.setGravity(Gravity.TOP, 0, 150);
				toast.show();
				super.onFailure(t, strMsg);
			}
		});

	}

	// 删除执教经历
	private void deleteCoachExperence(String id) {
		AjaxParams params = new AjaxParams();
		params.put("id", id);

		MFinalHttp<String> mFinalHttp = new MFinalHttp<String>();
		mFinalHttp.PostNormal(Constants.deletecoachexperienceUrl, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				int result = 0;
				Log.e("----删除执教信息 -----成功---", "-----------------------------" + t);
				try {
					// Only status "1" is acted on (toast, RESULT_OK with value "2", finish); any
					// other status leaves the screen open without a message.
					String status = new JSONObject(t).get("status").toString();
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
						Toast.makeText(EditCoachExperience.this, "删除信息成功", Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK, new Intent().putExtra("value", "2"));
						finish();
						break;
					default:
						break;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				Log.e("test", "----删除经历 -----失败---" + t);
				Toast toast = Toast.makeText(EditCoachExperience.this, "网络异常", 1000);
				toast.setGravity(Gravity.TOP, 0, 150);
				toast.show();
				super.onFailure(t, strMsg);
			}
		});
	}

	/**
	 * Sets up the green title bar with back and delete controls; both use this activity's onClick,
	 * where the delete text opens the confirmation dialog.
	 */
	private void initTopView() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(getResources().getColor(R.color.top_bar_color_green));
		((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.edit_coachexperience));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources().getColor(R.color.white_color));
		((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img)).setOnClickListener(this);
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(getResources().getColor(R.color.top_bar_color_green));
		TextView title = (TextView) findViewById(R.id.title_middle);
		title.setText(getResources().getString(R.string.edit_coachexperience));
		title.setTextColor(getResources().getColor(R.color.white_color));
		TextView rightText = (TextView) findViewById(R.id.right_text);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getResources().getString(R.string.delete_text));
		rightText.setTextColor(getResources().getColor(R.color.white_color));
		rightText.setOnClickListener(this);
		ImageView backImg = (ImageView) findViewById(R.id.left_title_back_img);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);

	}

}

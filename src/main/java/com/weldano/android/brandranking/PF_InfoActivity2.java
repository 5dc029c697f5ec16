/*
 * Lets the user view and edit a personal profile. initView binds the rows and text fields, then
 * getDate posts the stored uid, parses the returned personInfo object into persons and fills the
 * views through SetViewContent. Age, height, weight and city are edited in screens started for a
 * result, and onActivityResult copies each returned value into both the row label and persons. A
 * sport preference result instead reloads the whole profile. Gender and education are picked from
 * bottom popups: a gender pick is posted at once on its own, while name, education, school and
 * profession are posted together on save.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.bean.PersonalInfoBeanTwo;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.CleanableEditText;
import com.weldano.android.brandranking.view.McardGenderPopWindow;
import com.weldano.android.brandranking.view.MeducationPopWindow;
import com.weldano.android.brandranking.view.PersonalMenuItem;
import com.weldano.libs.storage.SharePreferenceTool;

import org.json.JSONException;
import org.json.JSONObject;

public class PF_InfoActivity2 extends BaseActivity implements OnClickListener {
	private String L;
	private String flag = "edit_card";
	private SharePreferenceTool spt;
	// 修改年龄
	private PersonalMenuItem card_age;
	// 修改性别
	private TextView card_gender;
	// 修改城市
	private PersonalMenuItem city;
	// 修改身高
	private PersonalMenuItem card_height;
	// 修改体重
	private PersonalMenuItem card_weight;
	private CleanableEditText pf_name;
	private PersonalMenuItem pf_preference;
	private CleanableEditText pf_school;
	private CleanableEditText pf_professional;
	private TextView pf_xueli;
	/**
	 * Current profile model, replaced by each getDate response and updated by the edit results;
	 * the age, height and weight edit screens read their starting value from it.
	 */
	private PersonalInfoBeanTwo persons;

	/**
	 * Pending gender choice: true for man, false for woman. The popup sets it before
	 * SubmitGenderInformation, and it is reset to null once the server answers status 1; it is
	 * also null before any choice.
	 */
	private Boolean setsex;

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Every branch that opens a popup or another screen first calls hintKbTwo so the soft
		// keyboard is hidden.
		switch (v.getId()) {
		// 年龄
		case R.id.card_age:
			hintKbTwo();
			intent = new Intent(PF_InfoActivity2.this, AgeActivity.class);
			intent.putExtra("value", persons.getAge());
			startActivityForResult(intent, AGE);
			break;
		// 运动喜好
		case R.id.pf_preference:
			hintKbTwo();
			intent = new Intent(PF_InfoActivity2.this,
					SportPreferenceActivity.class);
			// Raw sportFavourite string from the last getDate response; it stays empty until a
			// response arrives.
			intent.putExtra("sportFavourite", sportFavourite);
			startActivityForResult(intent, SPORTSPREFERENCE);
			break;
		// 性别
		case R.id.card_gender:
			hintKbTwo();
			mcardGenderPopWindow = new McardGenderPopWindow(
					PF_InfoActivity2.this, itemsOnClick2);
			// The popup is anchored to the root layout pf_info_relative and shown at the bottom
			// centre.
			mcardGenderPopWindow.showAtLocation(
					(View) findViewById(R.id.pf_info_relative), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// 修改城市
		case R.id.card_city:
			hintKbTwo();
			intent = new Intent(PF_InfoActivity2.this, InCityActivity.class);
			startActivityForResult(intent, CITY);
			break;
		// 修改身高
		case R.id.card_height:
			hintKbTwo();
			intent = new Intent(PF_InfoActivity2.this, HeightActivity.class);
			intent.putExtra("value", persons.getHeight());
			startActivityForResult(intent, HEIGHT);
			break;
		// 修改体重
		case R.id.card_weight:
			hintKbTwo();
			intent = new Intent(PF_InfoActivity2.this, WeightActivity.class);
			intent.putExtra("value", persons.getWeight());
			startActivityForResult(intent, WEIGHT);
			break;
		case R.id.pf_xueli:
			hintKbTwo();
			meducationPopWindow = new MeducationPopWindow(
					PF_InfoActivity2.this, itemsOnClick);
			meducationPopWindow.showAtLocation(
					(View) findViewById(R.id.pf_info_relative), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.left_title_back_img:

			finish();
			break;
		case R.id.right_text:// 保存
			// Only the emptiness test trims the name; the length limit counts the untrimmed text.
			// A 9-character name with two trailing spaces has length 11 and is refused.
			if (!TextUtils.isEmpty(pf_name.getText().toString().trim())) {
				if (pf_name.getText().length() > 10) {
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(PF_InfoActivity2.this, "真实姓名不能超过10个字", 0)
							.show();
				} else {
					SubmitInformation();
				}
			} else {
				Toast.makeText(PF_InfoActivity2.this, "抱歉，真实姓名不能为空", 0)
						.show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Request codes matched in onActivityResult must stay distinct.
	 */
	private final int NIKENAME = 333;
	private final int AGE = 335;
	private final int CITY = 334;
	private final int HEIGHT = 336;
	private final int WEIGHT = 337;
	private final int DESCRIPTION = 8905;
	private final int SPORTSPREFERENCE = 890;

	private void initTopView() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				PF_InfoActivity2.this.getResources().getColor(
						R.color.top_bar_color_green));
		TextView titleName = (TextView) findViewById(R.id.title_middle);
		titleName.setText(getResources().getString(R.string.pf_info_text));
		titleName.setTextColor(getResources()
				.getColor(R.color.white_color));

		TextView rightText = (TextView) findViewById(R.id.right_text);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getResources().getString(R.string.pi_modify_save));
		rightText.setTextColor(getResources()
				.getColor(R.color.white_color));
		rightText.setOnClickListener(this);
		ImageView backImg = (ImageView) findViewById(R.id.left_title_back_img);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_pf_info2;
	}

	@Override
	public void initView() {
		getIntent();
		spt = new SharePreferenceTool(this);

		// An empty bean lets the click handlers read persons before the profile request answers.
		persons = new PersonalInfoBeanTwo();

		card_age = (PersonalMenuItem) findViewById(R.id.card_age);
		card_age.setOnClickListener(this);
		card_age.setItemText(getResources().getString(R.string.pi_age));

		card_gender = (TextView) findViewById(R.id.card_gender);
		card_gender.setOnClickListener(this);

		city = (PersonalMenuItem) findViewById(R.id.card_city);
		city.setItemText(getResources().getString(R.string.pi_city));
		city.setOnClickListener(this);

		card_height = (PersonalMenuItem) findViewById(R.id.card_height);
		card_height.setItemText(getResources()
				.getString(R.string.pi_height));
		card_height.setOnClickListener(this);

		card_weight = (PersonalMenuItem) findViewById(R.id.card_weight);
		card_weight.setItemText(getResources().getString(
				R.string.pi_weight));
		card_weight.setOnClickListener(this);

		pf_name = (CleanableEditText) findViewById(R.id.pf_name);
		pf_name.setOnClickListener(this);

		pf_preference = (PersonalMenuItem) findViewById(R.id.pf_preference);
		pf_preference.setOnClickListener(this);
		pf_preference.setItemText(getResources().getString(
				R.string.pi_sportspreference));
		pf_preference.setSingline(true);

		pf_school = (CleanableEditText) findViewById(R.id.pf_school);
		pf_school.setOnClickListener(this);

		pf_professional = (CleanableEditText) findViewById(R.id.pf_professional);
		pf_professional.setOnClickListener(this);
		pf_xueli = (TextView) findViewById(R.id.pf_xueli);
		pf_xueli.setOnClickListener(this);

		initTopView();
		// getDate runs last because its callback writes into the views bound above.
		getDate();
	}

	McardGenderPopWindow mcardGenderPopWindow;
	MeducationPopWindow meducationPopWindow;
	/**
	 * Dismisses the gender popup, shows the chosen label at once and posts only the sex field. The
	 * label text, not setsex, is what gets sent.
	 */
	private OnClickListener itemsOnClick2 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mcardGenderPopWindow.dismiss();
			switch (v.getId()) {
			// 男
			case R.id.mycard_man:
				setsex = true;
				card_gender.setText("男");
				SubmitGenderInformation();
				break;
			// 女
			case R.id.mycard_woman:
				setsex = false;
				card_gender.setText("女");
				SubmitGenderInformation();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * An education choice only changes the pf_xueli label. Nothing is sent until save, when that
	 * label text is posted as education.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			meducationPopWindow.dismiss();
			switch (v.getId()) {
			// 研究生及以上
			case R.id.mycard_zhuanke:
				pf_xueli.setText("研究生及以上");
				break;
			// 本科
			case R.id.mycard_benke:
				pf_xueli.setText("本科");
				break;
			// 专科
			case R.id.mycard_shuoshi:
				pf_xueli.setText("专科");
				break;
			// 高中及以下
			case R.id.mycard_boshi:
				pf_xueli.setText("高中及以下");
				break;
			default:
				break;
			}
		}
	};

	// 提交信息
	private void SubmitInformation() {
		// Each value passes through TextUtilForStr.replace before posting; age, height, weight and
		// city are not part of this request.
		AjaxParams ap = new AjaxParams();
		ap.put("realName", TextUtilForStr.replace(pf_name.getText().toString()));
		ap.put("education",
				TextUtilForStr.replace(pf_xueli.getText().toString()));
		ap.put("school", TextUtilForStr.replace(pf_school.getText().toString()));
		ap.put("profession",
				TextUtilForStr.replace(pf_professional.getText().toString()));
		ap.put("education",
				TextUtilForStr.replace(pf_xueli.getText().toString()));
		new MFinalHttp<String>().PostNormal(Constants.personalinfoUrl3, ap,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.e("提交个人数据", "t------------>" + t);
						try {
							JSONObject o = new JSONObject(t);
							String status = o.get("status").toString();
							switch (status) {
							case "1":
								// Result 2221 is set only when height, weight, age, city and name
								// all show non-empty text. On status 1 the screen finishes either
								// way.
								if (!TextUtils.isEmpty(card_height.getValueText()
										.toString().trim())
										&& !TextUtils.isEmpty(card_weight
												.getValueText().toString()
												.trim())
										&& !TextUtils.isEmpty(card_age
												.getValueText().toString()
												.trim())
										&& !TextUtils.isEmpty(city
												.getValueText().toString()
												.trim())

										&& !TextUtils.isEmpty(pf_name.getText()
												.toString().trim())) {
									setResult(2221);
								}
								Toast.makeText(PF_InfoActivity2.this, "资料保存成功",
										2000).show();
								finish();
								break;

							// Status 0 or any other status leaves the screen open with no message;
							// a JSON parse error is only printed.
							case "0":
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

	// 提交性别信息
	private void SubmitGenderInformation() {
		AjaxParams ap = new AjaxParams();
		ap.put("sex", TextUtilForStr.replace(card_gender.getText().toString()));
		Log.e("性别性别", "params.toString()---->" + ap.toString());
		Log.e("性别值", "---------------->" + card_gender.getText().toString());
		Log.e("setsex 值", "---------------->" + setsex);
		new MFinalHttp<String>().PostNormal(Constants.personalinfoUrl3, ap,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.e("性别", "t------------>" + t);

						try {
							JSONObject o = new JSONObject(t);
							String status = o.get("status").toString();
							switch (status) {
							case "1":
								// persons records the choice shown on the label.
								if (Boolean.TRUE.equals(setsex)) {
									card_gender.setText("男");
									persons.setSex("男");
									setsex = null;
								}
								// The man branch above clears setsex, so this branch is skipped
								// after it.
								if (Boolean.FALSE.equals(setsex)) {
									card_gender.setText("女");
									persons.setSex("女");
									setsex = null;
								}
								break;

							case "0":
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

	@Override
	public void initData() {

	}

	private String  sportFavourite="";

	// 获取个人信息数据接口调用
	private void getDate() {
		// Both onSuccess and onFailure dismiss the progress dialog, so any answer closes it.
		showProgressDia();
		AjaxParams params = new AjaxParams();
		// The uid comes from shared preferences and is an empty string when none is stored.
		params.put("uid", spt.getValue("uid", ""));
		new MFinalHttp<String>().PostNormal(Constants.personalinfoUrl2, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						dismissProgressDia();
						MyApplication.getInstance().setLog("个人信息成功后---解析的个人信息"+t);
						try {
							JSONObject o;
							JSONObject json = new JSONObject(t);
							if (json != null) {
								// getJSONObject and getString throw when personInfo or
								// sportFavourite is missing. The catch below then leaves persons
								// and the views unchanged.
								o = json.getJSONObject("personInfo");
								String personalinfo = o.toString();
								JSONObject ob=new JSONObject(personalinfo);
								sportFavourite=ob.getString("sportFavourite");
								// persons is replaced by a fresh bean, dropping local edits made
								// since the last load.
								persons = Json2Beans.getJson(personalinfo,PersonalInfoBeanTwo.class);
								SetViewContent();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						dismissProgressDia();
						super.onFailure(t, strMsg);
					}

				});
	}

	// 设置内容
	private void SetViewContent() {

		// A field that is null or empty in persons leaves its view untouched, so the view keeps
		// its previous text.
		if (!TextUtils.isEmpty(persons.getHeight())) {
			card_height.setValueText(persons.getHeight());
		}

		if (!TextUtils.isEmpty(persons.getWeight())) {
			card_weight.setValueText(persons.getWeight());
		}

		if (!TextUtils.isEmpty(persons.getAge())) {
			card_age.setValueText(TextUtilForStr.replace(persons.getAge()));
		}

		if (!TextUtils.isEmpty(persons.getSex())) {
			card_gender.setText(TextUtilForStr.replace(persons.getSex()));
		}

		if (!TextUtils.isEmpty(persons.getRealName())) {
			pf_name.setText(TextUtilForStr.replace(persons.getRealName()));
		}

		if (!TextUtils.isEmpty(persons.getSchool())) {
			pf_school.setText(TextUtilForStr.replace(persons.getSchool()));
		}
		if (!TextUtils.isEmpty(persons.getProfession())) {
			pf_professional.setText(TextUtilForStr.replace(persons
					.getProfession()));
		}

		if (!TextUtils.isEmpty(persons.getEducation())) {
			pf_xueli.setText(TextUtilForStr.replace(persons.getEducation()));
		}
		
		if (!TextUtils.isEmpty(persons.getSportName())) {
			// The last character of the sport name is dropped; a six-character value shows its
			// first five.
			pf_preference.setValueText(persons.getSportName().substring(0, persons.getSportName().length()-1));
		}
		if (!TextUtils.isEmpty(persons.getLocation())) {
			// Only the text after the first comma is kept, so "X,Y" becomes "Y". With no comma,
			// indexOf gives -1 and the whole string is kept.
			String sCity=persons.getLocation().substring(persons.getLocation().indexOf(",")+1,persons.getLocation().length());
		
			persons.setLocation(TextUtilForStr.replace(sCity));
			city.setValueText(sCity);
		}
	}

	@Override
	public void getNetData() {
		// Redraws the views from the current persons without a network call.
		SetViewContent();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String value;
		Log.e("requestCode+resultCode", "------------" + requestCode
				+ resultCode);
		// The sport preference result data is not read; getDate fetches the profile again, which
		// also replaces persons.
		if (requestCode==SPORTSPREFERENCE&&resultCode==RESULT_OK) {
			getDate();
		}
		// Cancelled results are ignored, leaving labels and persons as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 修改城市
			case CITY:
				MyApplication.getInstance().setLog("修改城市返回");
				String citySting = data.getStringExtra("city");
				if (citySting != null) {
					city.setValueText(TextUtilForStr.replace(citySting));
				}
				// persons takes the city even when the extra is null, while the label then keeps
				// its old text.
				persons.setLocation(TextUtilForStr.replace(citySting));
				break;
			// 修改年龄
			case AGE:
				// The label and persons take the new age, which the next age screen receives.
				value = data.getStringExtra("value");
				if (value != null) {
					card_age.setValueText(value);
					persons.setAge(value);
				} else {
					// With no value returned, the label shows the age placeholder and persons
					// keeps its previous age.
					card_age.setValueText("年龄");
				}
				break;

			// 修改身高
			case HEIGHT:
				value = data.getStringExtra("value");
				if (value != null) {
					card_height.setValueText(TextUtilForStr.replace(value));
					persons.setHeight(TextUtilForStr.replace(value));
				}
				break;
			// 修改体重
			case WEIGHT:
				value = data.getStringExtra("value");
				if (value != null) {
					card_weight.setValueText(TextUtilForStr.replace(value));
					persons.setWeight(TextUtilForStr.replace(value));
				}
				break;

			}
		}

	}

	private void hintKbTwo() { // 隐藏键盘
		// Hides the keyboard only when the input method is active and a focused view with a window
		// token exists; otherwise it does nothing.
		InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		if (imm.isActive()
				&& getCurrentFocus() != null) {
			if (getCurrentFocus()
					.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

	}

}

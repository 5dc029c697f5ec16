/*
 * Checklist screen for applying as a coach, built from four PFMenu rows (phone, personal info,
 * price, coach info) and a submit button gated by an agreement checkbox. On start, getDate asks
 * the server which items are already set and marks those rows. Each row opens a sub-screen for a
 * result, and onActivityResult marks the row done according to the result code. Four 0/1 flags are
 * shared by the network callback, onActivityResult and the checkbox handler, and the button is
 * enabled only when they sum to 4 and the box is ticked. submitApply posts the application and
 * closes the screen on status "1".
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.bean.ApplyToCoachBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.LogUtilFengLuo;
import com.weldano.android.brandranking.view.PFMenu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线上陪练申请教练
 */
public class ApplySparringActivity extends BaseActivity implements View.OnClickListener {

	private ApplyToCoachBean applybean;
	private CheckBox mycheckBox = null;
	private Button mybtn = null;
	/**
	 * Each of these four flags starts at 0 and is only ever set to 1, so their sum is at most 4,
	 * and 4 means every item is complete.
	 */
	private int mobileState=0;
	private int infoState=0;
	private int priceState=0;
	private int coachState=0;
	private TextView tv;
	private String mobile;
	private PFMenu setting_bind_phone;
	private PFMenu pf_info;
	private PFMenu set_price;
	private PFMenu coach_info;
	/**
	 * Hold the raw "mobileInfo", "info", "priceInfo" and "coachInfo" values from getDate; they
	 * stay null until that reply is parsed.
	 */
	private String jsondata;
	private String jsondata2;
	private String jsondata3;
	private String jsondata4;
	/**
	 * One request code serves all four sub-screens; they are told apart by result code: 9900
	 * phone, 2221 info, 2222 price, 2223 coach.
	 */
	private int requestCode=2221;

	@Override
	public Object getContentResView() {
		return R.layout.activity_applysparring;
	}

	@Override
	public void initView() {
		tv = (TextView) findViewById(R.id.tv);
		tv.setOnClickListener(this);
		tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

		setting_bind_phone = (PFMenu) findViewById(R.id.setting_bind_phone);
		setting_bind_phone.setItemText(getResources().getString(R.string.pi_bind_mobilephone));
		setting_bind_phone.setOnClickListener(this);

		pf_info = (PFMenu) findViewById(R.id.pf_info);
		pf_info.setOnClickListener(this);
		pf_info.setItemText(getResources().getString(R.string.person_info_text));

		set_price = (PFMenu) findViewById(R.id.set_price);
		set_price.setOnClickListener(this);
		set_price.setItemText(getResources().getString(R.string.pfmenu_price));

		coach_info = (PFMenu) findViewById(R.id.coach_info);
		coach_info.setOnClickListener(this);
		coach_info.setItemText(getResources().getString(R.string.coach_info));
		
		setting_bind_phone.setItemImage(R.drawable.nothrough_application_options);
		pf_info.setItemImage(R.drawable.nothrough_application_options);
		set_price.setItemImage(R.drawable.nothrough_application_options);
		coach_info.setItemImage(R.drawable.nothrough_application_options);
		
		mycheckBox = (CheckBox) findViewById(R.id.checkbox);
		mycheckBox.setOnClickListener(this);
		mycheckBox.setChecked(false);
		mybtn = (Button) findViewById(R.id.btn1);
		mybtn.setText(R.string.submit_application);
		mybtn.setOnClickListener(this);
		// Starts disabled; only the checkbox click or onActivityResult can enable it.
		mybtn.setEnabled(false);
		// Null when the caller passed no "mobile" extra; replaced by the returned "phone" extra
		// after binding.
		mobile=getIntent().getStringExtra("mobile");
		initTopView();
		// Called last because its callback updates the rows created above.
		getDate();
	}

	@Override
	public void initData() {
	}

	@Override
	public void getNetData() {
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		
		// 绑定手机号-----------------
		case R.id.setting_bind_phone:
			// An empty string or a missing extra (null) opens the bind screen; a number opens the
			// modify screen.
			if (mobile == null || "".equals(mobile)) {
				intent = new Intent(ApplySparringActivity.this,BindPhoneActivity.class);
				startActivityForResult(intent, requestCode); 
			} else {
				intent = new Intent(ApplySparringActivity.this,ModifyPhoneActivity.class);
				intent.putExtra("mobile", mobile);
				startActivityForResult(intent, requestCode); 
			}
			break;

		// 个人信息---------
		case R.id.pf_info:
			intent = new Intent(ApplySparringActivity.this,PF_InfoActivity2.class);
			startActivityForResult(intent, requestCode); // 得到返回值，再获取数据
			break;

		// 教练信息---------
		case R.id.coach_info:
			intent = new Intent(ApplySparringActivity.this,CoachInfoActivity.class);
			intent.putExtra("uType", "1000010");
			startActivityForResult(intent, requestCode); 
			break;
		// 设定费用---------
		case R.id.set_price:
			intent = new Intent(ApplySparringActivity.this,PriceStudentActivity.class);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.checkbox:
			// The click arrives after the box has toggled, so isChecked is the new state. Example:
			// ticking with flags 1, 1, 1, 0 gives a sum of 3, so the button stays disabled and
			// grey; unticking always disables it.
			if (mycheckBox.isChecked()&&mobileState+infoState+priceState+coachState==4) {
				mybtn.setEnabled(true);
				mybtn.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
				mybtn.setTextColor(getResources().getColor(R.color.white_color));
			} else {
				mybtn.setEnabled(false);
				mybtn.setTextColor(0xffa1a1a1);
				mybtn.setBackgroundResource(R.drawable.circle_rectangle_edittext_personinfo_image);
			}
			break;
		case R.id.tv:
			intent = new Intent(ApplySparringActivity.this, BasikeXyTwoActivity.class);
			startActivity(intent);
			break;
		case R.id.btn1:
			submitApply();
			break;
		case R.id.left_title_back_img:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 标题栏
	 */
	private void initTopView() {
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(getResources().getColor(R.color.top_bar_color_green));
		((TextView) findViewById(R.id.title_middle)).setText(getResources().getString(R.string.pf_applysparring));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources().getColor(R.color.white_color));
		((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img)).setOnClickListener(this);
	}

	/**
	 * 提交申请
	 */
	private void submitApply() {
		AjaxParams params = new AjaxParams();
		MFinalHttp<String> cafile = new MFinalHttp<String>();
		// Posts with no parameters. Status "1" shows a toast and closes the screen, while "0" or
		// any other value keeps it open. Parse errors are only printed.
		cafile.PostNormal(Constants.applysubmitUrl, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							JSONObject jsonObject = new JSONObject(t);
							String status = jsonObject.get("status").toString();
							switch (status) {
							case "0":
								break;
							case "1":
								Toast.makeText(ApplySparringActivity.this, "申请提交成功", 2000).show();
								finish();
								break;
							}
						} catch (JSONException e) {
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

	/**
	 * 判断页面需要显示的内容
	 */
	private void getDate() {
		showProgressDia();
		AjaxParams params = new AjaxParams();
		MFinalHttp<String> cafile = new MFinalHttp<String>();
		cafile.PostNormal(Constants.applytocoachUrl, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							JSONObject jsonobject = new JSONObject(t);

							// All four keys are read before any row is updated. If one is missing,
							// JSONObject.get throws, and the catch below skips every update.
							jsondata = jsonobject.get("mobileInfo").toString();
							jsondata2 = jsonobject.get("info").toString();
							jsondata3 = jsonobject.get("priceInfo").toString();
							jsondata4 = jsonobject.get("coachInfo").toString();
							// 1表示已设定，0表示未设定
							switch (jsondata) {
							case "0":
								break;
							case "1":
								setting_bind_phone.setItemImage(R.drawable.through_application_options);
								setting_bind_phone.setItemText(getResources().getString(R.string.pi_modify_mobilephone));
								mobileState=1;
								break;
							}
							switch (jsondata2) {
							case "0":
								break;
							case "1":
								pf_info.setItemImage(R.drawable.through_application_options);
								infoState=1;
								break;
							}
							switch (jsondata3) {
							case "0":
								break;
							case "1":
								set_price.setItemImage(R.drawable.through_application_options);
								priceState=1;
								break;
							}
							// 0未填写，1填写了教练信息，其他值为-1
							int result=-1;
							switch (jsondata4) {
							case "0":
								result=0;
								break;
							case "1":
								result=1;
								break;
							}
							switch (result) {
							case 0:
								break;
							case 1:
								coach_info.setItemImage(R.drawable.through_application_options);
								coachState=1;
								break;
							case -1:
								break;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs after the catch, so the dialog closes even when parsing fails.
						dismissProgressDia();
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						dismissProgressDia();
						super.onFailure(t, strMsg);
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtilFengLuo.e("----requestCode, resultCode, data---", "----requestCode, resultCode, data----"+requestCode+resultCode+data);
		// A phone result switches the row to the modify text and stores the returned number. The
		// next tap on that row therefore opens ModifyPhoneActivity with the new number.
		if(this.requestCode == requestCode&&resultCode==9900){
			setting_bind_phone.setItemImage(R.drawable.through_application_options);
			setting_bind_phone.setItemText(getResources().getString(R.string.pi_modify_mobilephone));
			mobile=data.getStringExtra("phone");
			// If the server already reported "1", getDate has set the flag, so it ends at 1 either
			// way.
			if (!"1".equals(jsondata)) {
				mobileState=1;
			}
		}
		if(this.requestCode == requestCode&&resultCode==2221){
			pf_info.setItemImage(R.drawable.through_application_options);
			if (!"1".equals(jsondata2)) {
				infoState=1;
			}
		}
		if(this.requestCode == requestCode&&resultCode==2222){
			set_price.setItemImage(R.drawable.through_application_options);
			if (!"1".equals(jsondata3)) {
				priceState=1;
			}
		}
		if(this.requestCode == requestCode&&resultCode==2223){
			coach_info.setItemImage(R.drawable.through_application_options);
			if (!"1".equals(jsondata4)) {
				coachState=1;
			}
		}
		// Only enables, never disables. Example: with the box ticked and three items done,
		// returning from the price screen with 2222 raises the sum to 4 and enables the button.
		if (mycheckBox.isChecked()&&mobileState+infoState+priceState+coachState==4) {
			mybtn.setEnabled(true);
			mybtn.setBackgroundResource(R.drawable.circle_rectangle_button_login_clicked);
			mybtn.setTextColor(getResources().getColor(R.color.white_color));
		}
	}
}

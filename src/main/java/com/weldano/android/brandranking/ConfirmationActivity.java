/*
 * Shows a booking summary for one coach and submits the booking to the server. The screen
 * implements the getContentResView, initView and initData hooks. initData writes into views that
 * initView finds, so it relies on running after it. Coach profile fields come from
 * SharedPreferenceUtil. The time slot, address, phone and coach uid arrive as Intent extras, and
 * initData also computes the price that onClick reuses. Pressing the confirm button posts the
 * order through orderSave. A status of "1" then opens SubmitSucceedActivity and closes this
 * screen.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.meg7.widget.CustomShapeImageView;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.net.MyBitmap;
import com.weldano.android.brandranking.util.LogUtilFengLuo;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;
import com.weldano.libs.storage.SharePreferenceTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：预约确认界面
 */
public class ConfirmationActivity extends BaseActivity {
	private ImageView mBackImage;
	private CustomShapeImageView mCircleheadimg;// 头像
	private TextView mName;// 姓名
	private TextView mSport;// 运动
	private RatingBar mRatingBar;// 评星
	private TextView mTime;// 时间
	private TextView mHour;// 共计时
	private TextView mPrice;// 费用
	private TextView mPlace;// 地点
	private TextView mPhone;// 电话号

	/**
	 * Booking values read from the Intent in initData; price is derived there, and all of them are
	 * reused by onClick when the order is posted.
	 */
	private String phoneNumber;
	private String beginTime;
	private String endTime;
	private String date;
	private String uid;
	private int hours;
	private String address;
	private String price;
	private Button mBtn;//提交按钮
	private SharedPreferenceUtil sharedPreferenceUtil;//share

	@Override
	public Object getContentResView() {
		return R.layout.activity_confirmation;
	}

	@Override
	public void initView() {
		initTitle();
		mCircleheadimg = (CustomShapeImageView) findViewById(R.id.confirmation_circleheadimg);
		mName = (TextView) findViewById(R.id.confirmation_name);
		mSport = (TextView) findViewById(R.id.confirmation_sport);
		mRatingBar = (RatingBar) findViewById(R.id.confirmation_ratingBar);
		mTime = (TextView) findViewById(R.id.confirmation_time);
		mHour = (TextView) findViewById(R.id.confirmation_hour);
		mPrice = (TextView) findViewById(R.id.confirmation_price);
		mPlace = (TextView) findViewById(R.id.confirmation_place);
		mPhone = (TextView) findViewById(R.id.confirmation_phone);
		// Display only: the coach's stored star score is shown and the user cannot change it.
		mRatingBar.setEnabled(false);
		mBtn=(Button) findViewById(R.id.confirmation_btn);
		mBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		sharedPreferenceUtil=new SharedPreferenceUtil(this);
		setHbg(sharedPreferenceUtil.getPicUrl());
		// The stored star value is parsed as a float, so a null or non-numeric value throws here.
		mRatingBar.setRating(Float.parseFloat(sharedPreferenceUtil.getShowStar()));
		mName.setText(sharedPreferenceUtil.getRealName());
		mSport.setText(sharedPreferenceUtil.getTrainDirection());
		// 获取intent
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		beginTime = getIntent().getStringExtra("beginTime");
		endTime = getIntent().getStringExtra("endTime");
		date = getIntent().getStringExtra("date");
		// A missing hours extra defaults to 0, which makes the computed price 0.
		hours = getIntent().getIntExtra("hours", 0);
		uid=getIntent().getStringExtra("uid");
		address = getIntent().getStringExtra("address");
		mPlace.setText(address);
		// Hours are whole numbers, so ":00" is appended to each; beginTime "9" and endTime "11"
		// show as "<date> 9:00-11:00".
		mTime.setText(date + " " + beginTime + ":00" + "-" + endTime + ":00");
		mHour.setText("共" + hours + "小时");
		// The total is the stored per-hour price times hours, kept as a String for the request;
		// "150" per hour for 2 hours gives "300". A stored price that is not an integer throws
		// NumberFormatException.
		price = "" + Integer.parseInt(sharedPreferenceUtil.getPrice()) * hours;
		mPrice.setText("￥" + price);
		mPhone.setText(phoneNumber);
	}

	@Override
	public void getNetData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmation_btn:
			SharePreferenceTool sp = new SharePreferenceTool(this);
			// Booking oneself is refused by comparing the coach uid extra with the logged-in uid
			// stored under "uid"; uid must not be null here.
			if (uid.equals(sp.getValue("uid", ""))) {
				Toast.makeText(this, "不能预约自己", Toast.LENGTH_SHORT).show();
			} else {
				// Begin and end are sent as "date hour:00:00" using the date from
				// SharedPreferenceUtil, not the date extra shown on screen; beginTime "9" gives
				// "<date> 9:00:00".
				orderSave(hours+"", price, address, sharedPreferenceUtil.getCoordX(),
						sharedPreferenceUtil.getCoordY(), sharedPreferenceUtil.getDate()+" "+beginTime+":00:00",
						sharedPreferenceUtil.getDate()+" "+endTime+":00:00", uid);
			}
			break;
		case R.id.left_title_back_img:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 预约教练时间保存
	 * @param totalduration
	 * @param totalprice
	 * @param location
	 * @param coordX
	 * @param coordY
	 * @param begin
	 * @param end
	 * @param coachid
	 */
	private void orderSave(String totalduration, String totalprice, String location, String coordX, String coordY,
			String begin, String end, String coachid) {
		// A progress dialog is shown before the request, and each callback path below dismisses
		// it.
		MFinalHttp<String> mFinalHttp = new MFinalHttp<String>();
		showProgressDia();
		AjaxParams params = new AjaxParams();
		params.put("totalduration", totalduration);
		params.put("totalprice", totalprice);
		params.put("location", location);
		params.put("coordX", coordX);
		params.put("coordY", coordY);
		params.put("begin", begin);
		params.put("end", end);
		params.put("coachid", coachid);
		mFinalHttp.PostNormal(Constants.ORDERSAVE, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtilFengLuo.s("预约确认---提交预约", t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					// Only status "1" counts as success: the new order id from the "id" field goes
					// to SubmitSucceedActivity, and the result code is set before finish so the
					// caller receives it. A missing status or id field throws JSONException and
					// falls to the catch.
					if ("1".equals(jsonObject.getString("status"))) {
						Intent intent = new Intent(ConfirmationActivity.this, SubmitSucceedActivity.class);
						intent.putExtra("orderId", jsonObject.getString("id"));
						startActivity(intent);
						setResult(0x0684);
						finish();
					} else {
						Toast.makeText(ConfirmationActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
					dismissProgressDia();
				} catch (JSONException e) {
					e.printStackTrace();
					dismissProgressDia();
					Toast.makeText(ConfirmationActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				dismissProgressDia();
				Toast.makeText(ConfirmationActivity.this, "服务器繁忙", Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}

		});
	}
	public void initTitle() {
		TextView title;
		title = (TextView) findViewById(R.id.title_middle);
		title.setText(getResources().getString(R.string.confirmation));
		mBackImage = (ImageView) findViewById(R.id.left_title_back_img);
		mBackImage.setVisibility(View.VISIBLE);
		mBackImage.setOnClickListener(this);
	}

	/**
	 * Loads the avatar from the stored picture URL; an empty or null URL shows the default head
	 * image instead.
	 */
	private void setHbg(final String Url) {
		if (!TextUtils.isEmpty(Url)) {
			new MyBitmap(this).display(mCircleheadimg, Url, new DefaultBitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					super.onLoadCompleted(container, uri, bitmap, config, from);
				}

				@Override
				public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
					super.onLoadStarted(container, uri, config);
				}
			});
		} else {
			mCircleheadimg.setImageResource(R.drawable.default_headimg);
		}

	}
}

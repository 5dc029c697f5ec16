/*
 * Shows one order's details, fetched by id from the server, and offers the actions its status
 * allows: confirming, paying, cancelling, showing or scanning a QR code, and posting a star
 * rating. viewOrderDetails is the loader; confirm, cancel, finish and comment requests that
 * succeed, and closing the pay or QR popup, call it again. Its response goes through status(),
 * which stops running countdowns, hides the per-status views, then turns on the views for status
 * "1" to "4" or marks statuses above 10 cancelled. orderType picks the side shown: 1000010 shows
 * the coach's picture and name and 1000020 the student's, and several buttons appear on only one
 * side. Statuses "1" and "2" run a 30-minute countdown measured against the server time sent with
 * the order.
 */
package com.weldano.android.brandranking.fragment.order;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.meg7.widget.CustomShapeImageView;
import com.mining.app.zxing.encoding.EncodingHandler;
import com.weldano.android.brandranking.BaiDuMapActivity;
import com.weldano.android.brandranking.CoachCardActivity2;
import com.weldano.android.brandranking.MipcaActivityCapture;
import com.weldano.android.brandranking.MyCardActivity3;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.OrderBean;
import com.weldano.android.brandranking.fragment.BaseFragment;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.global.MLog;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.net.MyBitmap;
import com.weldano.android.brandranking.thirdtools.ThirdTools;
import com.weldano.android.brandranking.util.DateUtil;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.view.SharePopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every button and row it wires, so onClick dispatches on the
 * view id.
 */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class OrderToDetailsFragment extends BaseFragment {
	/**
	 * 头部图像
	 */
	private CustomShapeImageView headImage;
	/**
	 * 名字
	 */
	private TextView mName;
	/**
	 * 类别
	 */
	private TextView mTypeExercise;
	/**
	 * 订单状态
	 */
	private TextView mOrderStatus;
	/**
	 * 剩余时间
	 */
	private TextView mRemainingTime;
	/**
	 * 已完成订单图标
	 */
	private ImageView mOrderStatusIv;
	/**
	 * 教练电话文字
	 */
	private TextView mTextPhone;
	/**
	 * 教练电话
	 */
	private TextView mCocahPhone;
	/**
	 * 预约时间
	 */
	private TextView mAppointmentTime;
	/**
	 * 支付总计
	 */
	private TextView mPayCount;
	/**
	 * 训练地点
	 */
	private TextView mTrainingPlace;
	/**
	 * 立即付款
	 */
	private Button mPayNow;
	/**
	 * 取消订单
	 */
	private Button mPayCancel;
	/**
	 * 扫描/生成二维码
	 */
	private Button mScanQR;
	/**
	 * 教练确认
	 */
	private Button mCocahConfirm;

	/**
	 * 教练电话布局
	 */
	private RelativeLayout mCocahPhoneLayout;
	/**
	 * 训练地点布局
	 */
	private RelativeLayout mTrainingPlaceLayout;
	/**
	 * 头整体布局
	 */
	private RelativeLayout mHeadLayout;

	/**
	 * 评论内容View
	 */
	private EditText commentContent;
	/**
	 * 评论星级
	 */
	private RatingBar ratingBar;

	// Image loader created in initData; initDetails draws the head picture through it, so it must
	// exist before any render.
	private MyBitmap bitmap;
	// Current order, set by the bean constructor or replaced by each details response; it stays
	// null until one of those happens, which is why onClick drops taps before then.
	private OrderBean bean;
	// Countdown for status "1", counted from createtime; timeCount2 serves status "2", counted
	// from confirmtime. clearTimeCount cancels both before every render.
	private MTimeCount timeCount;
	private MTimeCount timeCount2;

	// Kept as fields so onDestroyView can dismiss whichever popup is still showing.
	private SharePopupWindow sharePopupWindow;
	private PopupWindow qrCodePopuWindow;

	// Server clock string in yyyy-MM-dd HH:mm:ss form from the last details response, used as
	// "now" in the countdown math so the remaining time follows the server rather than the device;
	// while null the device time is used.
	private String cTime;

	// Request code that onActivityResult matches to pick out the scanner's result.
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private FtoACommentChangeListener mACommentChangeListener;

	// Read by initHintView on every render to show or hide the rating panel; finishOrder sets it
	// true and a successful comment sets it false.
	private boolean isShowCommentView = false;
	// Time of the last handled tap, compared in onClick to drop taps less than 1000 ms apart.
	long lastCilckMillis = 0;

	/**
	 * 评论框切换回调
	 */
	public interface FtoACommentChangeListener {
		/**
		 * 切换评论框
		 * 
		 * @param isShow
		 */
		void commentChange(boolean isShow);
	}

	// Restored from the arguments in onCreate; orderType values other than 1000010 and 1000020
	// leave the picture, name and side-specific buttons untouched.
	private int orderId;
	private int orderType;

	// A fragment the system recreates reads orderId and orderType back from its arguments.
	public OrderToDetailsFragment() {
	}

	// The values also go into the arguments so onCreate can restore them after the system
	// recreates the fragment.
	public OrderToDetailsFragment(int orderId, int orderType) {
		this.orderId = orderId;
		this.orderType = orderType;
		Bundle args = new Bundle();
		args.putInt("orderId", orderId);
		args.putInt("orderType", orderType);
		setArguments(args);
	}

	// Keeps the passed order so initData can draw it at once; only its id is stored in the
	// arguments, so a recreated fragment has no bean and waits for the request.
	public OrderToDetailsFragment(OrderBean bean, int orderType) {
		this(bean.getId(), orderType);
		this.bean = bean;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments; both constructors that take parameters set them.
		orderId = getArguments().getInt("orderId");
		orderType = getArguments().getInt("orderType");
	}

	@Override
	public Object getContentResView() {
		return R.layout.fragment_order_details;
	}

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		mHeadLayout = (RelativeLayout) rootView.findViewById(R.id.head_layout);
		headImage = (CustomShapeImageView) rootView.findViewById(R.id.item_coach_circleheadimg);
		mName = (TextView) rootView.findViewById(R.id.item_coach_name);
		mTypeExercise = (TextView) rootView.findViewById(R.id.type_exercise);
		mOrderStatus = (TextView) rootView.findViewById(R.id.order_status);
		mRemainingTime = (TextView) rootView.findViewById(R.id.order_remaining_time);
		mOrderStatusIv = (ImageView) rootView.findViewById(R.id.order_status_iv);

		mCocahPhoneLayout = (RelativeLayout) rootView.findViewById(R.id.coach_phone_layout);
		mCocahPhone = (TextView) rootView.findViewById(R.id.order_coach_phone);
		mTextPhone = (TextView) rootView.findViewById(R.id.text_phone);

		mAppointmentTime = (TextView) rootView.findViewById(R.id.order_appointment_time);
		mPayCount = (TextView) rootView.findViewById(R.id.order_pay_count);
		mTrainingPlaceLayout = (RelativeLayout) rootView.findViewById(R.id.order_place_training_layout);
		mTrainingPlace = (TextView) rootView.findViewById(R.id.order_place_training);
		mPayNow = (Button) rootView.findViewById(R.id.pay_now_btn);
		mPayCancel = (Button) rootView.findViewById(R.id.pay_cancel_btn);
		mScanQR = (Button) rootView.findViewById(R.id.scan_qr_btn);
		mCocahConfirm = (Button) rootView.findViewById(R.id.coach_confirm_btn);

		mPayNow.setOnClickListener(this);
		mPayCancel.setOnClickListener(this);
		mTrainingPlaceLayout.setOnClickListener(this);
		mCocahPhoneLayout.setOnClickListener(this);
		mHeadLayout.setOnClickListener(this);
		mScanQR.setOnClickListener(this);
		mCocahConfirm.setOnClickListener(this);
	}

	@Override
	public void getNetData() {

	}

	@Override
	public void initData() {
		// Created before status(bean) because initDetails loads the head picture through it.
		bitmap = new MyBitmap(getActivity());
		// Draws the passed order straight away; viewOrderDetails then reloads it from the server
		// and draws it again.
		if (bean != null) {
			status(bean);

		}
		viewOrderDetails(orderId);
		MLog.d("订单详情状态", orderType == 1000010 ? "学生状态" : "教练状态");
		initHintView();

	}

	// Hides every per-status view so each status method only has to turn on what it needs, then
	// shows or hides the rating panel from isShowCommentView and reports the choice to the host
	// listener when one is attached.
	private void initHintView() {
		mPayCancel.setVisibility(View.GONE);
		mPayNow.setVisibility(View.GONE);
		mRemainingTime.setVisibility(View.GONE);
		mOrderStatusIv.setVisibility(View.GONE);
		mRemainingTime.setVisibility(View.GONE);
		mCocahPhoneLayout.setVisibility(View.GONE);
		mCocahConfirm.setVisibility(View.GONE);
		mScanQR.setVisibility(View.GONE);
		
		if (isShowCommentView) {
			showCommentView();
			if (mACommentChangeListener != null) {
				mACommentChangeListener.commentChange(true);
			}

		} else {
			dismissCommentView();
			if (mACommentChangeListener != null) {
				mACommentChangeListener.commentChange(false);
			}
		}
	}

	// The order matters: timers are cancelled and views reset before the branch, so re-rendering
	// after a status change leaves no stale countdown or button. Statuses 5 to 10 get neither
	// details nor a status text, only the reset.
	private void status(OrderBean bean) {
		clearTimeCount();
		initHintView();
		switch (bean.getStatus()) {
		case "1":
			coachStatus();
			break;
		case "2":
			studentStatus();
			break;
		case "3":
			meetingStatus();
			break;
		case "4":
			orderCompleteStatus();
			break;
		default:
			if (Integer.parseInt(bean.getStatus()) > 10) {
				orderCancel();
			}
			break;
		}
	}

	// Both timers write into mRemainingTime, so one left running would overwrite the new
	// countdown; nulling them lets the next render start fresh ones.
	private void clearTimeCount() {
		if (timeCount != null) {
			timeCount.cancel();
			timeCount = null;
		}
		if (timeCount2 != null) {
			timeCount2.cancel();
			timeCount2 = null;
		}

	}

	// Requires a bean whose starttime and endtime read "date time" with a dash-separated date and
	// a colon-separated time, since the split indexes below assume both parts.
	private void initDetails() {
		switch (orderType) {
		case 1000010:
			bitmap.display(headImage, bean.getCoachUicon());
			mName.setText(bean.getCoachRealName());
			mTypeExercise.setText(bean.getSportname());
			break;
		case 1000020:
			bitmap.display(headImage, bean.getStdtUicon());
			mName.setText(bean.getStdtUsername());
			mTypeExercise.setVisibility(View.GONE);
			break;
		}

		String[] startTime = bean.getStarttime().split(" ");
		String[] endTime = bean.getEndtime().split(" ");
		String appintmentTime;
		// A same-day booking from 09:00:00 to 10:30:00 renders as MM-dd 09:00-10:30, dropping the
		// year and the seconds; across days both full strings are joined with "-".
		if (startTime[0].equals(endTime[0])) {
			String[] split = startTime[0].split("-");
			String[] split2 = startTime[1].split(":");
			String[] split3 = endTime[1].split(":");
			appintmentTime = split[1] + "-" + split[2] + " " + split2[0] + ":" + split2[1] + "-" + split3[0] + ":"
					+ split3[1];

		} else {
			appintmentTime = bean.getStarttime() + "-" + bean.getEndtime();
		}
		mAppointmentTime.setText(appintmentTime);
		// The total price is shown exactly as returned, after a yuan sign.
		mPayCount.setText("¥" + bean.getTotalprice());
		mTrainingPlace.setText(bean.getLocation());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops both countdowns so they no longer tick once the fragment is destroyed.
		clearTimeCount();
	}

	/**
	 * 等待教练确认状态
	 */
	private void coachStatus() {
		mRemainingTime.setVisibility(View.VISIBLE);

		Calendar c = Calendar.getInstance();
		long deadMillsTime;
		// 处理显示时间
		deadMillsTime = DateUtil.formatDateToMilliseconds("yyyy-MM-dd HH:mm:ss", bean.getCreatetime()) + 30 * 60000;// 截止时间
		long nowMillsTime;
		if (cTime == null) {
			nowMillsTime = c.getTimeInMillis();// 当前时间

		} else {
			nowMillsTime = DateUtil
					.formatDateToMilliseconds("yyyy-MM-dd HH:mm:ss", cTime);
		}
		// Clamped at zero. For example, createtime 10:00:00 with server time 10:12:30 gives a
		// deadline of 10:30:00 and 750,000 ms left; past the deadline the timer starts at 0 and
		// the status reads cancelled.
		long remainingTime =deadMillsTime - nowMillsTime > 0 ? (deadMillsTime - nowMillsTime) : 0;// 剩余时间
		timeCount = new MTimeCount(this, mRemainingTime, remainingTime, 1000);
		timeCount.start();
		if (remainingTime > 0) {
			switch (orderType) {
			case 1000010:
				mOrderStatus.setText(R.string.wait_coach_confirm);
				break;
			case 1000020:
				mOrderStatus.setText(R.string.wait_coach_to_confirm);
				break;
			}
		} else {
			mOrderStatus.setText(R.string.order_canceled);
		}

		initDetails();
		// Only the 1000020 side gets the confirm button, while both sides get cancel.
		switch (orderType) {
		case 1000020:
			mCocahConfirm.setVisibility(View.VISIBLE);
			break;
		}
		mPayCancel.setVisibility(View.VISIBLE);
	}

	/**
	 * 教练确认后详情
	 */
	private void studentStatus() {
		mRemainingTime.setVisibility(View.VISIBLE);
		initDetails();
		Calendar c = Calendar.getInstance();
		// The same 30-minute window, but counted from confirmtime and held in timeCount2.
		long deadMillsTime = DateUtil
				.formatDateToMilliseconds("yyyy-MM-dd HH:mm:ss",
						bean.getConfirmtime())
				+ 30 * 60000;// 获取到剩余付款时间

		long nowMillsTime ;// 当前时间
		if (cTime == null) {
			nowMillsTime =c.getTimeInMillis();// 当前时间
		} else {
			nowMillsTime=DateUtil.formatDateToMilliseconds("yyyy-MM-dd HH:mm:ss",cTime);
		}
		long remainingTime = deadMillsTime - nowMillsTime > 0 ? (deadMillsTime - nowMillsTime) : 0;// 剩余时间
		
		timeCount2 = new MTimeCount(this, mRemainingTime, remainingTime,
				1000);
		timeCount2.start();
		if (remainingTime > 0) {
			switch (orderType) {
			case 1000010:
				mOrderStatus.setText(R.string.coach_confirmed);
				break;
			case 1000020:
				mOrderStatus.setText(R.string.wait_student_pay);
				break;
			}

		} else {
			mOrderStatus.setText(R.string.order_canceled);
		}
		// Pay and cancel appear only on the 1000010 side; the 1000020 side just watches the
		// countdown.
		switch (orderType) {
		case 1000010:
			mPayCancel.setVisibility(View.VISIBLE);
			mPayNow.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 线下训练
	 */
	private void meetingStatus() {
		// The scan button's label depends on the side, matching onClick: 1000010 opens the scanner
		// and 1000020 shows a QR code. The phone row shows the other party's number, so for
		// 1000020 the coach number set just above is replaced by the student's.
		initDetails();
		mCocahPhoneLayout.setVisibility(View.VISIBLE);
		mScanQR.setVisibility(View.VISIBLE);
		mCocahPhone.setText(bean.getCoachMobile());
		mOrderStatus.setText(R.string.order_payed_to_meeting);
		switch (orderType) {
		case 1000010:
			mScanQR.setText(getString(R.string.order_scan_qr_text));
			mTextPhone.setText(getString(R.string.order_coach_phone_text));
			mCocahPhone.setText(bean.getCoachMobile());
			break;
		case 1000020:
			mScanQR.setText(getString(R.string.order_generate_scan_qr_text));
			mTextPhone.setText(getString(R.string.order_student_phone_text));
			mCocahPhone.setText(bean.getStdtMobile());
			break;
		}
	}

	/**
	 * 订单已完成状态
	 */
	private void orderCompleteStatus() {
		// Shows the finished icon and the other party's phone row; the pay buttons are already
		// hidden by initHintView, so hiding them again changes nothing.
		initDetails();
		mPayCancel.setVisibility(View.GONE);
		mPayNow.setVisibility(View.GONE);
		mOrderStatusIv.setVisibility(View.VISIBLE);
		mCocahPhoneLayout.setVisibility(View.VISIBLE);
		mCocahPhone.setText(bean.getCoachMobile());
		mOrderStatus.setText(R.string.order_complete);
		switch (orderType) {
		case 1000010:
			mTextPhone.setText(getString(R.string.order_coach_phone_text));
			mCocahPhone.setText(bean.getCoachMobile());
			break;
		case 1000020:
			mTextPhone.setText(getString(R.string.order_student_phone_text));
			mCocahPhone.setText(bean.getStdtMobile());
			break;
		}
	}

	/**
	 * 订单取消讯详情
	 */
	private void orderCancel() {
		// Only the details and the cancelled text are shown, because status() has already hidden
		// every action view.
		initDetails();
		mOrderStatus.setText(R.string.order_canceled);

	}

	/**
	 * 评论模块
	 */
	public void showCommentView() {

		// The panel's views are looked up each time it is shown, and the commit button only gets
		// its listener here, so commitComment can only run once ratingBar and commentContent are
		// set.
		View commentView = rootView.findViewById(R.id.comment_meeting);
		commentView.setVisibility(View.VISIBLE);
		ratingBar = (RatingBar) commentView.findViewById(R.id.order_comment_star);
		commentContent = (EditText) commentView.findViewById(R.id.order_comment_content);
		Button commentBtn = (Button) commentView.findViewById(R.id.order_comment_commit);
		commentBtn.setOnClickListener(this);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// A rating of 0 is pushed back to 1, so the submitted star count is never below 1.
				if (rating == 0) {
					ratingBar.setRating(1);
				}
			}
		});
	}

	public void dismissCommentView() {
		View commentView = rootView.findViewById(R.id.comment_meeting);
		commentView.setVisibility(View.GONE);
	}

	public void showListView() {

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		// Debounce: a tap within 1000 ms of the last one is dropped and also restarts the window,
		// so steady fast tapping keeps being ignored. Taps before an order has loaded (the first
		// request may fail) have no order to act on and are dropped too.
		if (System.currentTimeMillis() - lastCilckMillis < 1000) {
			lastCilckMillis = System.currentTimeMillis();
		} else if (bean != null) {
			switch (v.getId()) {
			// For 1000010 the coach card opens directly; for 1000020 the server is first asked for
			// the student's user type to pick the card screen.
			case R.id.head_layout:
				MLog.e("", "orderBean------------------------------\n" + bean.toString());
				switch (orderType) {
				case 1000010:
					Intent intent2 = new Intent(getActivity(), CoachCardActivity2.class);
					intent2.putExtra("coachUid", bean.getCoachid());
					startActivity(intent2);
					break;
				case 1000020:
					studentOrCoach(bean.getStdtid());
					break;
				}

				break;
			case R.id.coach_phone_layout:
				switch (orderType) {
				case 1000010:
					// A tel: URI with ACTION_VIEW opens the dialer with the number filled in
					// rather than placing the call.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + bean.getCoachMobile())));
					break;
				case 1000020:
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + bean.getStdtMobile())));
					break;
				}

				break;
			case R.id.order_place_training_layout:
				Intent intent1 = new Intent(getActivity(), BaiDuMapActivity.class);
				// coordX is passed as latitude and coordY as longitude.
				intent1.putExtra("PoiInfo_latitude", bean.getCoordX());
				intent1.putExtra("PoiInfo_longitude", bean.getCoordY());
				intent1.putExtra("PoiInfo_name", bean.getLocation());
				startActivity(intent1);
				break;
			case R.id.coach_confirm_btn:
				coachConfirm();
				break;
			case R.id.pay_now_btn:
				popupPayWindow(getActivity());
				break;
			case R.id.pay_cancel_btn:
                // Cancel type: on 1000010, status "1" sends 1 and status "2" sends 3; on 1000020
                // it always sends 2. Any other status sends nothing.
                switch (orderType) {
                    case 1000010:
                        String status = bean.getStatus();
                        if (status == null) {
                            // Returning here also skips the timestamp update at the end, so the
                            // next tap is not debounced against this one.
                            return;
                        }
                        if(status.equals("1")){
                            canelOrder(1);
                        }else if(status.equals("2")){
                            canelOrder(3);
                        }
                        break;
                    case 1000020:
                        canelOrder(2);
                        break;
                }
				break;
			case R.id.scan_qr_btn:
				switch (orderType) {
				case 1000010:
					scanQR();
					break;
				case 1000020:
					generateQR();
					break;
				}
				break;
			case R.id.order_comment_commit:
				commitComment();
				break;
			}
			lastCilckMillis = System.currentTimeMillis();
		}

	}
	// String.valueOf lets a numeric 1 and a string "1" both count as success. A missing "status"
	// key throws JSONException, which each caller catches and handles as a failed action with no
	// refresh.
	private boolean analysisData(String data) throws JSONException {
		JSONObject jsonObject=new JSONObject(data);
    	Object object = jsonObject.get("status");
    	if (String.valueOf(object).equals("1")) {
		return true;
	}
		return false;
	}
	/**
	 * 提交评论
	 */
	@SuppressWarnings("ConstantConditions")
    private void commitComment() {
		// Over 140 characters is refused with a toast and nothing is sent; an empty comment is
		// allowed and just leaves out the "comment" field.
		String comment = commentContent.getText().toString();
		if (comment.length() > 140) {
			showToastView(getActivity(), getActivity().getString(R.string.order_comment_size_out_range), Toast.LENGTH_SHORT);
		} else {
			showProgressDia();
			AjaxParams params = new AjaxParams();
			params.put("id", bean.getId() + "");
			// The rating is cut to an int, so 3.5 stars would post 3.
			params.put("star",(int)ratingBar.getRating()+ "");
			MLog.d("","ratingBar.getRating()---->"+(int)ratingBar.getRating());
			if (!TextUtils.isEmpty(comment)) {
				params.put("comment", comment);
			} 
			new MFinalHttp<String>().PostNormal(Constants.STUDENTCOMMENT, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					MLog.d("", "评论状态------------》" + t);
					try {
						boolean analysisData = analysisData(t);
						if (analysisData) {
							viewOrderDetails(orderId);
							// The flag is set right after the refresh is requested; the rendering
							// that reads it runs in that request's response callback, where
							// status() calls initHintView.
							isShowCommentView=false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					dismissProgressDia();
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
					dismissProgressDia();
				}
			});

		}

	}

	/**
	 * 教练确认
	 */
	private void coachConfirm() {
		// Posts only the order id; on success the reload shows the confirmed status and its
		// payment countdown.
		showProgressDia();
		AjaxParams params = new AjaxParams();
		params.put("id", bean.getId() + "");
		new MFinalHttp<String>().PostNormal(Constants.COACHCONFIRM, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					boolean analysisData = analysisData(t);
					if (analysisData) {
						viewOrderDetails(orderId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissProgressDia();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dismissProgressDia();
			}
		});
	}

	/**
	 * 完成订单
	 * 
	 * @param id
	 */
	private void finishOrder(String id) {
		// The id comes from the scanned QR text, not from bean.
		showProgressDia();
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		new MFinalHttp<String>().PostNormal(Constants.FINISHORDER, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					boolean analysisData = analysisData(t);
					if (analysisData) {
						viewOrderDetails(orderId);
						// Makes the reloaded order render with the rating panel open; a failed
						// request clears the flag instead.
						isShowCommentView = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissProgressDia();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dismissProgressDia();
			    isShowCommentView = false;
			}
		});
	}

	/**
	 * 取消订单
	 */
	private void canelOrder(int type) {
		// type is the cancel code picked in onClick from the side and the current status.
		showProgressDia();
		AjaxParams params = new AjaxParams();
		params.put("id", bean.getId() + "");
		params.put("type", type + "");
		new MFinalHttp<String>().PostNormal(Constants.CANCELORDER, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				MLog.d("取消订单", "取消订单" + t);
				try {
					boolean analysisData = analysisData(t);
					if (analysisData) {
						viewOrderDetails(orderId);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissProgressDia();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dismissProgressDia();
			}
		});
	}

	/**
	 * 根据订单ID获取订单详情
	 * 
	 * @param orderId
	 */
	private void viewOrderDetails(final int orderId) {
		// Reads "data" before anything else, so a response without it throws before cTime or bean
		// change. cTime is stored before status() so the countdowns use this response's server
		// time. The parameter shadows the field, and every caller passes the field.
		showProgressDia();
		AjaxParams params = new AjaxParams();
		params.put("id", orderId + "");
		new MFinalHttp<String>().PostNormal(Constants.VIEWORDERDETAILS, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				MLog.e("", "查看了订单详情\n" + t);
				try {
					JSONObject object = new JSONObject(t);
					object.get("data");
					cTime=object.getString("ctime");//当前时间
					bean = Json2Beans.getJson(object.get("data").toString(), OrderBean.class);
					status(bean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissProgressDia();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dismissProgressDia();
			}
		});
	}

	/**
	 * 立即付款
	 * 
	 * @param type
	 */
	private void payOrder(final int type) {
		showProgressDia();
		MLog.d("", "type------------------>" + type);
		final ThirdTools instance = ThirdTools.getInstance();
		String url;
		// Type 1 fetches the alipay parameters; any other value fetches the wxpay ones.
		if (type == 1) {
			url = Constants.ALIPAYPARAMS;
		} else {
			url = Constants.WXPAYPARAMS;
		}
		AjaxParams params = new AjaxParams();
		params.put("orderinfoId", bean.getId() + "");
		new MFinalHttp<String>().PostNormal(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				MLog.d("aaaa", "获取的支付数据信息\n" + t);
				// The dialog is closed before the response is handed to ThirdTools, so it is not
				// left over the payment screen; each type passes its own code along with the
				// response text.
				dismissProgressDia();
				switch (type) {
				case 1:
					instance.toDo(instance.new DoParams(getActivity(),50,t));
					break;
				case 2:
					instance.toDo(instance.new DoParams(getActivity(),40,t));
					break;
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dismissProgressDia();
			}
		});
	}

	// The grid lists the alipay entry first and the wxpay entry second, so position + 1 gives
	// payOrder 1 or 2. context must be an Activity, since it is cast to find the content view.
	public void popupPayWindow(Context context) {
		List<Map<String, Object>> shareBeans = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("imgId", R.drawable.alipay_logo);
		map.put("name", context.getResources().getString(R.string.alipay_text));
		shareBeans.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("imgId", R.drawable.wxpau_logo);
		map1.put("name", context.getResources().getString(R.string.wxpay_text));
		shareBeans.add(map1);
		sharePopupWindow = new SharePopupWindow(context, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				payOrder(position + 1);
			}
		}, shareBeans);
		sharePopupWindow.setTitleText(context.getString(R.string.select_pay_method));
		sharePopupWindow.setNumColumns(2);
		sharePopupWindow.showAtLocation((View) ((Activity) context).findViewById(R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Any dismissal, paid or not, reloads the order so the screen picks up a status change
		// made by the payment.
		sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				viewOrderDetails(orderId);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismisses popups still showing so they do not outlive the view, then stops the
		// countdowns.
		if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
			sharePopupWindow.dismiss();
			sharePopupWindow = null;
		}
		if (qrCodePopuWindow != null && qrCodePopuWindow.isShowing()) {
			qrCodePopuWindow.dismiss();
			qrCodePopuWindow = null;
		}
		clearTimeCount();

	}

	/**
	 * 生成二维码
	 * 
	 */
	private void generateQR() {
		try {
			// The button's laid-out pixel width sets both the QR size and the image view size; the
			// code encodes the order id as text.
			int width = mScanQR.getRight() - mScanQR.getLeft();
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode(String.valueOf(bean.getId()), width);
			popupQRWindow(qrCodeBitmap, width);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示二维码弹窗
	 */
	private void popupQRWindow(Bitmap bitmap, int width) {
		View view = View.inflate(getActivity(), R.layout.qr_code_layout, null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
		DensityUtil.setViewWH(getActivity(), imageView, width);
		imageView.setImageBitmap(bitmap);
		// Full-screen and focusable over the content view, with a translucent backdrop drawn by
		// the ColorDrawable.
		qrCodePopuWindow = new PopupWindow(view);
		qrCodePopuWindow.setOutsideTouchable(true);
		qrCodePopuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		qrCodePopuWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		qrCodePopuWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		qrCodePopuWindow.setBackgroundDrawable(dw);
		qrCodePopuWindow.showAtLocation((View) getActivity().findViewById(R.id.content), Gravity.CENTER, 0, 0);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On release, a touch above, below, left or right of the image dismisses the
				// popup; touches inside it are consumed and do nothing.
				int top = imageView.getTop();
				int bottom = imageView.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > bottom) {
						qrCodePopuWindow.dismiss();
					}
				}
				int left = imageView.getLeft();
				int right = imageView.getRight();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (x < left || x > right) {
						qrCodePopuWindow.dismiss();
					}
				}
				return true;
			}
		});
		// Closing the QR reloads the order, so a status change made by the other side's scan shows
		// up.
		qrCodePopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				viewOrderDetails(orderId);
			}
		});
	}

	/**
	 * 扫码启动相机
	 */
	private void scanQR() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MipcaActivityCapture.class);
		// The scanner's result comes back through onActivityResult with SCANNIN_GREQUEST_CODE.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, OrderToDetailsFragment.SCANNIN_GREQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case OrderToDetailsFragment.SCANNIN_GREQUEST_CODE:
			// On RESULT_OK, data must carry a "result" extra; its text is taken as the order id to
			// finish.
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				MLog.e("", "bundle.getString()" + bundle.getString("result"));
				String id = bundle.getString("result");
				finishOrder(id);
			}
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener is attached only when the host activity implements the interface; otherwise
		// initHintView skips the callback.
		if (activity instanceof FtoACommentChangeListener) {
			mACommentChangeListener = (FtoACommentChangeListener) activity;
		}
	}

	/**
	 * 判断角色
	 * 
	 * @param id
	 */
	private void studentOrCoach(final String id) {
		// utype 7 opens the coach card with coachUid, and any other type opens MyCardActivity3
		// with uid; a response without utype opens nothing.
		showProgressDia();
		AjaxParams params = new AjaxParams();
		params.put("uid", id + "");
		new MFinalHttp<String>().PostNormal(Constants.personalinfoUrl2, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				MLog.e("", "查看了订单详情\n" + t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					int utype = jsonObject.getInt("utype");
					Intent intent = new Intent();
					switch (utype) {
					case 7:
						intent.setClass(getActivity(), CoachCardActivity2.class);
						intent.putExtra("coachUid", id + "");
						break;
					default:
						intent.setClass(getActivity(), MyCardActivity3.class);
						intent.putExtra("uid", id + "");
						break;
					}
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
					dismissProgressDia();
				}
				dismissProgressDia();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dismissProgressDia();
			}
		});

	}

	// Countdown for the 30-minute windows. The weak reference lets ticks skip drawing while the
	// fragment is not visible. onFinish marks the order cancelled and hides the action
	// buttons.
	class MTimeCount extends CountDownTimer {
		private TextView textView;
		private WeakReference<Fragment> ac;
		public MTimeCount(Fragment f,TextView v, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.textView = v;
			this.ac=new WeakReference<>(f);
		}
		@Override
		public void onFinish() {
			// Updates the outer fragment's views directly, so the status reads cancelled and the
			// action buttons disappear when the window runs out.
			mOrderStatus.setText(R.string.order_canceled);
			textView.setVisibility(View.GONE);
			mPayCancel.setVisibility(View.GONE);
			mPayNow.setVisibility(View.GONE);
			mScanQR.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Splits the remaining time into minutes and leftover seconds: 750,000 ms is 750 s,
			// which shows 12 minutes and 30 seconds.
			long timeS = millisUntilFinished / 1000;
			long timeM = timeS / 60;
			long ts = timeS - timeM  * 60 ;
			Fragment f=ac.get();
			// The text changes only while the fragment is visible, but the countdown keeps running
			// either way.
			if(f!=null&&f.isVisible()){
			textView.setText(getString(R.string.remainingtime_text) + timeM + getString(R.string.minute) + ts + getString(R.string.second));
			}
		}
	}
}

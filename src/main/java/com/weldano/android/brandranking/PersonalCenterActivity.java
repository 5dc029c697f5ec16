/*
 * Personal center screen: it shows the user's nickname, city, avatar and unread-message count
 * above a menu of personal pages. Each onStart posts to the personal-center URL, fills the header
 * from the reply, and caches nickname, city and avatar URL in SharePreferenceTool. Login state is
 * read from MyApplication.map "login" ("1" means logged in) in onCreate, onStart and after the
 * login screen returns. Items on the needlogin listener open their page only when logged in and
 * otherwise open LoginActivity. The card item first asks the server whether a card exists, then
 * opens either the create screen or the card view.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.meg7.widget.CustomShapeImageView;
import com.weldano.android.brandranking.bean.CardBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.PFMenu;
import com.weldano.libs.storage.SharePreferenceTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
@SuppressLint("WrongViewCast")
public class PersonalCenterActivity extends Activity {
	private BitmapUtils bitmapUtils;
	private PFMenu pfmenu_info,
			pfmenu_myBusinesscard, pfmenu_myfavorite, pfmenu_myask,
			pfmenu_mymessage, pfmenu_feedback, pfmenu_setting;
	private TextView username_text, city_text;
	private CustomShapeImageView circleheadimg;
	private MFinalHttp<String> finalHttp;
	private SharePreferenceTool spt;
	private ProgressDialog bar;
	/**
	 * Cached login flag. The menu listeners and the avatar click read it, so it must be refreshed
	 * whenever the login may have changed.
	 */
	private boolean isLogin = false;
	/**
	 * Request code for SettingActivity; onActivityResult uses it to refresh the header after a
	 * logout.
	 */
	private final int SEETINGLOGINTOUT = 123;
	/**
	 * Non-zero marker sent to PF_MyBusinessCard_NotEasitActivity, which closes itself when the
	 * value reads as 0.
	 */
	private final int GETCARDBEAN = 331;
	private Button back;
	private SharedPreferences settings;
	private RelativeLayout personalcenter_guide_bg;
	/**
	 * True until the guide overlay has been tapped once. It is read from the "first_time"
	 * preferences with a default of true, so a fresh install shows the guide.
	 */
	private boolean isGuide = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalcenter);
		finalHttp = new MFinalHttp<String>();
		// initView must run before the guide check below, because it looks up
		// personalcenter_guide_bg.
		initView();

		MyApplication.getInstance();
		String login = MyApplication.map.get("login");
		if (login != null && "1".equals(login)) {
			isLogin = true;// 登录状态
			Log.e("test", isLogin + "--------个人中心创建时是否登录---------");
		}

		// Created after initView, but it is only used inside network callbacks, which arrive after
		// onCreate has finished.
		spt = new SharePreferenceTool(this);

		// The guide listener in unneedlogin writes back to this same preference file, so the
		// overlay stays hidden on later visits.
		settings = getSharedPreferences("first_time", 0);
		isGuide = settings.getBoolean("person_center_first", true);
		if (!isGuide) {
			personalcenter_guide_bg.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		// Runs on every return to this screen, so header data edited on other pages is reloaded
		// from the server.
		getDate();

		MyApplication.getInstance();
		// Unlike onCreate, this also resets the flag to false, so a logout made elsewhere takes
		// effect on return.
		if ("1".equals(MyApplication.map.get("login"))) {
			isLogin = true;// 登录状态
			Log.e("test", isLogin + "--------个人中心创建时是否登录---------");
		} else {
			isLogin = false;// 未登录状态
		}

		super.onStart();
	}

	@SuppressLint("WrongViewCast")
	private void initView() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_headimg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_headimg);

		personalcenter_guide_bg = (RelativeLayout) findViewById(R.id.personalcenter_guide_bg);

		circleheadimg = (CustomShapeImageView) findViewById(R.id.circleheadimg);
		username_text = (TextView) findViewById(R.id.username_text);
		city_text = (TextView) findViewById(R.id.city_text);
		pfmenu_info = (PFMenu) findViewById(R.id.pfmenu_info);
		pfmenu_myBusinesscard = (PFMenu) findViewById(R.id.pfmenu_myBusinesscard);
		pfmenu_myfavorite = (PFMenu) findViewById(R.id.pfmenu_myfavorite);
		pfmenu_myask = (PFMenu) findViewById(R.id.pfmenu_myask);
		pfmenu_mymessage = (PFMenu) findViewById(R.id.pfmenu_mymessage);
		pfmenu_feedback = (PFMenu) findViewById(R.id.pfmenu_feedback);
		pfmenu_setting = (PFMenu) findViewById(R.id.pfmenu_setting);
		back = (Button) findViewById(R.id.back_btn);

		pfmenu_info.setItemImage(R.drawable.pf_info_img);
		pfmenu_info.setItemText(getResources().getString(
				R.string.pf_info_text));

		pfmenu_myBusinesscard.setItemImage(R.drawable.pf_mycard_img);
		pfmenu_myBusinesscard.setItemText(getResources().getString(
				R.string.pf_businesscard));

		pfmenu_myfavorite.setItemImage(R.drawable.pf_ilike_img);
		pfmenu_myfavorite.setItemText(getResources().getString(
				R.string.pf_myfavorite_text));

		pfmenu_myask.setItemImage(R.drawable.pf_iask_img);
		pfmenu_myask
				.setItemText(getResources().getString(R.string.pf_myask));

		pfmenu_mymessage.setItemImage(R.drawable.pf_imessage_img);
		pfmenu_mymessage.setItemText(getResources().getString(
				R.string.pf_mymesaage_text));

		pfmenu_feedback.setItemImage(R.drawable.pf_ifeedback_img);
		pfmenu_feedback.setItemText(getResources().getString(
				R.string.pf_feedback_text));

		pfmenu_setting.setItemImage(R.drawable.pf_isetting_img2);
		pfmenu_setting.setItemText(getResources().getString(
				R.string.pf_setting_text));

		pfmenu_info.setOnClickListener(needlogin);
		pfmenu_myBusinesscard.setOnClickListener(needlogin);
		pfmenu_myfavorite.setOnClickListener(needlogin);
		pfmenu_myask.setOnClickListener(needlogin);
		pfmenu_mymessage.setOnClickListener(needlogin);

		pfmenu_feedback.setOnClickListener(unneedlogin);
		pfmenu_setting.setOnClickListener(unneedlogin);

		back.setOnClickListener(unneedlogin);
		// Sizes the avatar view from the values 150 × 150 through DensityUtil.
		DensityUtil.setViewWHForW(this, circleheadimg, 150, 150);// 设置头像宽高

		circleheadimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-in user's tap on the avatar does nothing. Otherwise it opens login with
				// request 0, the same code the menu uses, so onActivityResult handles both alike.
				if (!isLogin) {
					Intent intent = new Intent(PersonalCenterActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 0);
				}
			}
		});

		personalcenter_guide_bg.setOnClickListener(unneedlogin);
	}

	/**
	 * 需要登录点击事件
	 */
	private View.OnClickListener needlogin = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e("test", isLogin + "--是否是登录---");
			// When logged out, every item here goes to login instead of its page. The user has to
			// tap again after logging in.
			if (isLogin) {
				Intent intent = null;
				Intent intent1 = null;
				switch (v.getId()) {
				case R.id.pfmenu_info:
					intent = new Intent(PersonalCenterActivity.this,
							PF_InfoActivity2.class);

					startActivity(intent);
					break;

				case R.id.pfmenu_myBusinesscard:
					// The card item does not navigate directly: it waits for the server to say
					// whether a card exists.
					MyCardJsonDate();
					break;
				case R.id.pfmenu_myfavorite:
					intent1 = new Intent(PersonalCenterActivity.this,
							PF_FavoriteActivity.class);
					startActivity(intent1);
					break;
				case R.id.pfmenu_myask:
					intent = new Intent(PersonalCenterActivity.this,
							PF_MyAnswerActivity.class);

					startActivity(intent);
					break;
				case R.id.pfmenu_mymessage:
					intent = new Intent(PersonalCenterActivity.this,
							MyNewsActivity.class);
					startActivity(intent);
					break;
				}
			} else {
				Intent intent = new Intent(PersonalCenterActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 0);// 直接跳转到登录页面
			}
		}
	};

	/**
	 * 不需要登录点击事件
	 */
	private View.OnClickListener unneedlogin = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// Stores false before hiding the overlay, so the isGuide check in onCreate skips it on
			// the next launch.
			case R.id.personalcenter_guide_bg:
				SharedPreferences.Editor localEditor = settings.edit();
				localEditor.putBoolean("person_center_first", false);
				localEditor.commit();
				personalcenter_guide_bg.setVisibility(View.GONE);
				break;
			case R.id.pfmenu_feedback:
				startActivity(new Intent(PersonalCenterActivity.this, UserFeedBackActivity.class));
				break;
			case R.id.pfmenu_setting:
				Intent intent2 = new Intent(PersonalCenterActivity.this,
						SettingActivity.class);
				// Started for a result so that a logout inside settings can update the header
				// here.
				startActivityForResult(intent2, SEETINGLOGINTOUT);
				break;
			}
		}
	};

	public void showProgressDia() {
		// Creates and shows a dialog unless one is already showing.
		if (bar == null || !bar.isShowing()) {
			bar = ProgressDialog.show(this, null, null);
			// Both title and message are null, so the dialog's content is replaced with a bare
			// spinner.
			bar.setContentView(new ProgressBar(this));
		}
	}

	public void dismissProgressDia() {
		if (bar != null && bar.isShowing()) {
			bar.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog still showing from a pending request so that it does not outlive the
		// activity.
		dismissProgressDia();
		super.onDestroy();
	}

	private void MyCardJsonDate() {
		showProgressDia();
		// 拿到个人的名片信息
		finalHttp.PostNormal(Constants.PersonalCard, null,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.e("test", "----我的名片 -----成功---" + t);
						try {
							JSONObject object = new JSONObject(t);
							String status = object.get("status").toString();
							CardBean cardBean = Json2Beans.getJson(object.get(
									"data").toString(), CardBean.class);
							// The parsed card is stored in MyApplication before branching, so it
							// is available whichever screen opens next.
							MyApplication.getInstance().setBean(cardBean);
							switch (status) {
							// Status "0" sends only the int marker, not the card. Status "1" sends
							// the card and saves its user id as "uid". Any other status opens
							// nothing.
							case "0":
								// 未创立
								Intent intent = new Intent(
										PersonalCenterActivity.this,
										PF_MyBusinessCard_NotEasitActivity.class);

								intent.putExtra("cardBean", GETCARDBEAN);
								startActivity(intent);
								break;
							case "1":// 已创立
								Intent intent1 = new Intent(
										PersonalCenterActivity.this,
										MyCardActivity.class);

								intent1.putExtra("cardBean", cardBean);
								spt.setValue("uid", cardBean.getUserId() + "");
								startActivity(intent1);
								break;
							}

						} catch (JSONException e) {
							// A malformed reply only logs, and control still reaches
							// dismissProgressDia below.
							e.printStackTrace();
						}

						super.onSuccess(t);
						dismissProgressDia();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						Log.e("test", "----我的名片 -----失败---" + t);
						super.onFailure(t, strMsg);
						dismissProgressDia();
					}
				});
	}

	/**
	 * 获取个人中心数据（消息数、昵称、城市、头像）并显示
	 */
	private void getDate() {
		showProgressDia();
		AjaxParams params = new AjaxParams();// 提交参数

		// A local client separate from the field; each call builds a new one with empty
		// parameters.
		MFinalHttp<String> finalHttp = new MFinalHttp<String>();

		finalHttp.PostNormal(Constants.personalcenterUrl, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.e("test", "----PersonalCenterActivity -----params---"
								+ t);
						try {
							JSONObject object = new JSONObject(t);

							if (object != null) {
								// Status "10000" clears the message badge first. The count from
								// data then sets it again if data is present.
								if (((String) object.get("status"))
										.equals("10000")) {
									pfmenu_mymessage.showFlag(0);
								}

								// getJSONObject throws when "data" is missing. The broad catch
								// below takes that, and the dialog is still dismissed.
								JSONObject jsondata = object
										.getJSONObject("data");

								if (jsondata != null) {

									String count = jsondata.getString("count");
									pfmenu_mymessage.showFlag(Integer
											.parseInt(count));
									// 解析数据昵称
									String nickname = jsondata
											.getString("nickname");

									if (!TextUtils.isEmpty(nickname)) {
										username_text.setText(TextUtilForStr
												.replace(nickname));
										spt.setValue(
												"persona_nickname",
												TextUtilForStr
														.replace(nickname));

									} else {
										// With no nickname, a fixed placeholder is shown and the
										// cached nickname is cleared. locationCity then decides
										// whether to hide the city.
										username_text
												.setText("昵称");
										spt.setValue(
												"persona_nickname",
												null);
										// 根据昵称决定是否隐藏城市
										locationCity();
									}
									// 解析数据城市
									String city = jsondata.getString("city");

									// This block and the next one both set the city view, and the
									// second one runs last, so it wins. For example, with login
									// "1" and city "X", the first block hides it and the second
									// shows "X" again.
									if (!MyApplication.map.get("login").equals(
											"0")) {
										MyApplication.setLog("----所在地不显示---");
										city_text.setVisibility(View.INVISIBLE);
										city_text.setText("所在地");
										spt.setValue("city_value", null);
									} else {
										// 显示城市名
										city_text.setVisibility(View.VISIBLE);
										city_text.setText(TextUtilForStr
												.replace(city));
										spt.setValue("city_value",
												TextUtilForStr.replace(city));
									}
									// Net result: the city is hidden only when it is empty and
									// login is "0". In every other case it is shown and cached.
									if (TextUtils.isEmpty(city)
											&& MyApplication.map.get("login")
													.equals("0")) {

										city_text
												.setVisibility(View.INVISIBLE);
										city_text.setText("昵称");
										spt.setValue("city_value",null);

									} else {
										// 显示城市名
										city_text.setVisibility(View.VISIBLE);
										city_text.setText(TextUtilForStr
												.replace(city));
										spt.setValue("city_value",
												TextUtilForStr.replace(city));
									}

									String uicon = jsondata.getString("uicon");
									// The avatar URL is cached even when empty. An empty value
									// shows the bundled default image instead of a network load.
									spt.setValue("persona_uicon", uicon);

									if (!TextUtils.isEmpty(uicon)) {
										bitmapUtils
												.display(circleheadimg, uicon);
									} else {
										circleheadimg
												.setImageResource(R.drawable.default_headimg);

									}
								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						super.onSuccess(t);
						dismissProgressDia();

					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						Log.e("test", "----PersonalCenterActivity -----params---"
								+ strMsg);
						Toast toast = Toast.makeText(
								PersonalCenterActivity.this, "服务器错误请稍后再试",
								Toast.LENGTH_SHORT);
						// Shows the toast near the top of the screen, 150 pixels down.
						toast.setGravity(Gravity.TOP, 0, 150);
						toast.show();
						super.onFailure(t, strMsg);
						dismissProgressDia();
					}
				});

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.e("test", resultCode + "----" + "resultCode" + "---" + requestCode
				+ "-----" + "resultCode");

		// Request 0 is the login screen opened from the avatar or a menu item. Result 365 means
		// the login flag is re-read from MyApplication.
		if (resultCode == 365 && requestCode == 0) {// 登录
			MyApplication.getInstance();
			if ("1".equals(MyApplication.map.get("login"))) {
				isLogin = true;// 登录状态

				Log.e("test", isLogin + "--------个人中心创建时是否登录---------");

			} else {
				isLogin = false;
			}
		} else if (resultCode == 0 && requestCode == 0) {// 未登录
			Log.e("test", "没有登录");
		}

		// data must be non-null on this path, or getStringExtra throws. The "nikename" key must
		// match the spelling SettingActivity sets.
		if (resultCode == RESULT_OK && requestCode == SEETINGLOGINTOUT) {
			Log.e("test", "点击了推出需要刷新数据");
			String nike = data.getStringExtra("nikename");
			data.getStringExtra("city");
			// Updates only when settings returned a nickname. The avatar and message badge are
			// then reset to their logged-out look.
			if (nike != null) {
				username_text.setText(nike);
				circleheadimg.setImageResource(R.drawable.default_headimg);
				pfmenu_mymessage.showFlag(0);
			}
		}

	}

	private WindowManager wm;
	private Bitmap headimgbitmap;

	@SuppressWarnings("deprecation")
	public Bitmap convertToBitmap(String path) {
		wm = getWindowManager();
		int windowWidth = wm.getDefaultDisplay().getWidth();// 获取屏幕的宽
		int windowHeight = wm.getDefaultDisplay().getHeight();// 获取屏幕高
		Log.v("test", path + "===bitmap--path---");
		BitmapFactory.Options opts = new BitmapFactory.Options();

		// 不把图片 读到内存中
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		Log.v("test", height + "===bitmap--height---");
		float scaleWidth = 0.0F;
		float scaleHeight = 0.0F;
		if (height > windowHeight || width > windowWidth) {
			// Integer division gives whole-number factors. For example, a 2400 × 4000 image on a
			// 1080 × 1920 screen gives scaleX 2 and scaleY 2, so inSampleSize is 2. A 2000 × 3000
			// image gives 1 and 1, so it stays full size.
			int scaleX = width / windowWidth;
			int scaleY = height / windowHeight;
			if (scaleX > scaleY) {
				opts.inSampleSize = scaleX;

			} else {
				opts.inSampleSize = scaleY;
			}

		} else {
			opts.inSampleSize = 1;
		}
		opts.inJustDecodeBounds = false;

		// 设置缩放比
		float scale = Math.max(scaleWidth, scaleHeight);
		// scaleWidth and scaleHeight stay at 0, so this step keeps the sample size chosen above.
		opts.inSampleSize = Math.max(opts.inSampleSize, (int) scale);
		headimgbitmap = BitmapFactory.decodeFile(path, opts);
		return headimgbitmap;
	}


	/**
	 * 昵称为未登录时的显示文字时隐藏城市
	 */
	public void locationCity() {

		// Compares against the resource string, not against the placeholder set in getDate. The
		// city is hidden only when the shown nickname equals that resource text.
		if (this.username_text.getText().toString().equals(getResources()
				.getString(R.string.pf_unlogin_nicheng_show))) {
			this.city_text.setVisibility(View.INVISIBLE);
		}
	}

}

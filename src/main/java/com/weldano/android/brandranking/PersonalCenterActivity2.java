/*
 * Shows the personal center: a header with avatar and nickname, a column of menu rows that open
 * other screens, and a one-time guide overlay. Every onStart calls getDate, which posts to the
 * personal center URL, fills the nickname, avatar and unread-message flag, and caches nickname and
 * avatar in SharePreferenceTool. Login state is held in isLogin, copied from MyApplication.map
 * "login" being "1" in onCreate, onStart and after a login result. The needlogin listener checks
 * it and opens LoginActivity with request code 0 when it is false. getDate and MyCardJsonDate
 * share the one progress dialog held in bar.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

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

public class PersonalCenterActivity2 extends Activity {
	private WindowManager wm;
	private ProgressDialog bar;
	private SharedPreferences settings;

	private TextView username_text;// 用户名
	private CustomShapeImageView circleheadimg;// 头像图片展示区按钮
	private Bitmap headimgbitmap;// 头像bitmap
	/**
	 * Only the string "1" under "login" sets this true; null or any other value leaves or makes it
	 * false.
	 */
	private boolean isLogin = false;// 判断用户是否登录
	private SharePreferenceTool spt;
	private MFinalHttp<String> finalHttp;
	private BitmapUtils bitmapUtils;

	private PFMenu pfmenu_info;// 我的资料
	private PFMenu pfmenu_myBusinesscard;// 我的名片
	private PFMenu pfmenu_myfavorite;// 我喜欢的
	private PFMenu pfmenu_myask;// 我提问的
	private PFMenu pfmenu_mymessage; // 我的消息
	private PFMenu pfmenu_feedback; // 意见反馈
	private PFMenu pfmenu_setting; // 设置
	private Button back;
	/**
	 * Request code for SettingActivity; onActivityResult matches it with RESULT_OK to reset the
	 * header.
	 */
	private final int SEETINGLOGINTOUT = 123;
	/**
	 * Sent as an int extra under the same "cardBean" key that MyCardActivity receives as a
	 * CardBean, so a receiver has to read that key by the type it expects.
	 */
	private final int GETCARDBEAN = 331;
	private RelativeLayout personalcenter_guide_bg;
	/**
	 * Mirrors "person_center_first" in the "first_time" preferences; true, the default on first
	 * run, leaves the guide overlay visible.
	 */
	private boolean isGuide = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalcenter);
		finalHttp = new MFinalHttp<String>();
		initView();
		MyApplication.getInstance();
		String login = MyApplication.map.get("login");
		if (login != null && "1".equals(login)) {
			isLogin = true;
			Log.e("test", isLogin + "--------个人中心创建时是否登录---------");
		}
		spt = new SharePreferenceTool(PersonalCenterActivity2.this);
		// Mode 0 is Context.MODE_PRIVATE; the overlay is hidden here only once the guide tap has
		// stored false.
		settings = getSharedPreferences("first_time", 0);
		isGuide = settings.getBoolean("person_center_first", true);
		if (!isGuide) {
			personalcenter_guide_bg.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		// Because this runs on every start, returning from login, settings or any opened screen
		// refetches the header data; isLogin is then re-read and can go back to false.
		getDate();
		MyApplication.getInstance();
		if ("1".equals(MyApplication.map.get("login"))) {
			isLogin = true;
			Log.e("test", isLogin + "--------个人中心创建时是否登录---------");
		} else {
			isLogin = false;
		}

		super.onStart();
	}

	/**
	 * 各个控件初始化
	 */
	private void initView() {
	    bitmapUtils = new BitmapUtils(this);
	    bitmapUtils.configDefaultLoadingImage(R.drawable.default_headimg);
	    bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_headimg);
		personalcenter_guide_bg = (RelativeLayout) findViewById(R.id.personalcenter_guide_bg);
		circleheadimg = (CustomShapeImageView) findViewById(R.id.circleheadimg);
		username_text = (TextView) findViewById(R.id.username_text);

		pfmenu_info = (PFMenu) findViewById(R.id.pfmenu_info);
		pfmenu_myBusinesscard = (PFMenu) findViewById(R.id.pfmenu_myBusinesscard);
		pfmenu_myfavorite = (PFMenu) findViewById(R.id.pfmenu_myfavorite);
		pfmenu_myask = (PFMenu) findViewById(R.id.pfmenu_myask);
		pfmenu_mymessage = (PFMenu) findViewById(R.id.pfmenu_mymessage);
		pfmenu_feedback = (PFMenu) findViewById(R.id.pfmenu_feedback);
		pfmenu_setting = (PFMenu) findViewById(R.id.pfmenu_setting);
		back = (Button) findViewById(R.id.back_btn);

		pfmenu_info.setItemImage(R.drawable.pf_info_img);
		pfmenu_info.setItemText(getResources().getString(R.string.pf_info_text));

		pfmenu_myBusinesscard.setItemImage(R.drawable.pf_mycard_img);
		pfmenu_myBusinesscard.setItemText(getResources().getString(R.string.pf_businesscard));

		pfmenu_myfavorite.setItemImage(R.drawable.pf_ilike_img);
		pfmenu_myfavorite.setItemText(getResources().getString(R.string.pf_myfavorite_text));

		pfmenu_myask.setItemImage(R.drawable.pf_iask_img);
		pfmenu_myask.setItemText(getResources().getString(R.string.pf_myask));

		pfmenu_mymessage.setItemImage(R.drawable.pf_imessage_img);
		pfmenu_mymessage.setItemText(getResources().getString(R.string.pf_mymesaage_text));

		pfmenu_feedback.setItemImage(R.drawable.pf_ifeedback_img);
		pfmenu_feedback.setItemText(getResources().getString(R.string.pf_feedback_text));

		pfmenu_setting.setItemImage(R.drawable.pf_isetting_img2);
		pfmenu_setting.setItemText(getResources().getString(R.string.pf_setting_text));
		pfmenu_info.setOnClickListener(needlogin);
		pfmenu_myBusinesscard.setOnClickListener(needlogin);
		pfmenu_myfavorite.setOnClickListener(needlogin);
		pfmenu_myask.setOnClickListener(needlogin);
		pfmenu_mymessage.setOnClickListener(needlogin);
		pfmenu_feedback.setOnClickListener(unneedlogin);
		pfmenu_setting.setOnClickListener(unneedlogin);
		back.setOnClickListener(unneedlogin);
		DensityUtil.setViewWHForW(PersonalCenterActivity2.this, circleheadimg, 150, 150);

		circleheadimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When already logged in, tapping the avatar does nothing.
				if (!isLogin) {
					// 跳转到登录
					Intent intent = new Intent(PersonalCenterActivity2.this, LoginActivity.class);
					startActivityForResult(intent, 0);
				}

			}
		});
		personalcenter_guide_bg.setOnClickListener(unneedlogin);
	}

	/**
	 * each stateS need Login，未登录时跳转到登录界面
	 */
	private View.OnClickListener needlogin = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.e("test", isLogin + "--是否是登录---");
			// The business card row goes through MyCardJsonDate rather than a direct launch,
			// because which screen opens depends on the server's status.
			if (isLogin) {
				switch (v.getId()) {
				case R.id.pfmenu_info:
					Intent intent = new Intent(PersonalCenterActivity2.this, PF_InfoActivity2.class);
					startActivity(intent);
					break;
				case R.id.pfmenu_myfavorite:
					Intent intent3 = new Intent(PersonalCenterActivity2.this, PF_FavoriteActivity.class);
					startActivity(intent3);
					break;
				case R.id.pfmenu_mymessage:
					Intent intent4 = new Intent(PersonalCenterActivity2.this, MyNewsActivity.class);
					startActivity(intent4);
					break;
				case R.id.pfmenu_myBusinesscard:
					MyCardJsonDate();
					break;
				case R.id.pfmenu_myask:
					Intent intent5 = new Intent(PersonalCenterActivity2.this, PF_MyAnswerActivity.class);
					startActivity(intent5);
					break;
				default:
					break;
				}
			} else {
				// Any protected row opens login with request code 0 while logged out;
				// onActivityResult checks that code.
				Intent intent = new Intent(PersonalCenterActivity2.this, LoginActivity.class);
				startActivityForResult(intent, 0);
			}
		}
	};

	/**
	 * each stateS no need Login
	 */
	private View.OnClickListener unneedlogin = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pfmenu_feedback:
				Intent intent = new Intent(PersonalCenterActivity2.this, UserFeedBackActivity.class);
				startActivity(intent);
				break;
			case R.id.pfmenu_setting:
				Intent intent2 = new Intent(PersonalCenterActivity2.this, SettingActivity.class);
				startActivityForResult(intent2, SEETINGLOGINTOUT);
				break;
			case R.id.back_btn:
				PersonalCenterActivity2.this.finish();
				break;
			case R.id.personalcenter_guide_bg:
				// commit writes synchronously, so the next onCreate reads false and hides the
				// overlay at once.
				SharedPreferences.Editor localEditor = settings.edit();
				localEditor.putBoolean("person_center_first", false);
				localEditor.commit();
				personalcenter_guide_bg.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/** show progress Dia */
	public void showProgressDia() {
		// Creates and shows a dialog unless one is already showing.
		if (bar == null || !bar.isShowing()) {
			// The title and message are null and the content is swapped for a bare ProgressBar.
			// Since bar is shared, when both requests overlap, the first callback to finish closes
			// the dialog for both.
			bar = ProgressDialog.show(PersonalCenterActivity2.this, null, null);
			bar.setContentView(new ProgressBar(this));
		}
	}

	/** Dismiss progress Dia */
	public void dismissProgressDia() {
		if (bar != null && bar.isShowing()) {
			bar.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing before destroy keeps a dialog window from outliving its activity.
		dismissProgressDia();
		super.onDestroy();
	}

	/**
	 * Fetches the user's card and opens MyCardActivity with it on status "1", or the no-card
	 * screen on status "0". Any other status opens nothing.
	 */
	private void MyCardJsonDate() {
		showProgressDia();
		finalHttp.PostNormal(Constants.PersonalCard, null, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.e("test", "----我的名片 -----成功---" + t);
				JSONObject object;
				try {
					object = new JSONObject(t);
					// A missing "status" or "data" key throws JSONException, which skips
					// navigation. The bean is stored in MyApplication before the status is
					// checked, so it is stored for status "0" too.
					String status = object.get("status").toString();
					CardBean cardBean = Json2Beans.getJson(object.get("data").toString(), CardBean.class);
					MyApplication.getInstance().setBean(cardBean);
					switch (status) {
					case "1":
						// 有名片
						Intent intent2 = new Intent(PersonalCenterActivity2.this, MyCardActivity.class);
						intent2.putExtra("cardBean", cardBean);
						// The card's user id is saved as the string "uid" before MyCardActivity
						// opens.
						spt.setValue("uid", cardBean.getUserId() + "");
						startActivity(intent2);
						break;
					case "0":
						// 无名片
						Intent intent1 = new Intent(PersonalCenterActivity2.this,
								PF_MyBusinessCard_NotEasitActivity.class);
						intent1.putExtra("cardBean", GETCARDBEAN);
						startActivity(intent1);
						break;
					default:
						break;
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Placed after the catch, so the dialog closes even when parsing failed.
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
	 * get Date from web
	 */
	private void getDate() {
		showProgressDia();
		AjaxParams params = new AjaxParams();
		// Uses a new MFinalHttp each call with empty params, not the finalHttp field used for the
		// card request.
		new MFinalHttp<String>().PostNormal(Constants.personalcenterUrl, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.e("test", "----PersonalCenterActivity -----params---" + t);
				try {
					JSONObject object = new JSONObject(t);
					if (object != null) {
						// Status "10000" clears the message flag first; the count read below then
						// overwrites it whenever "data" parses.
						if (((String) object.get("status")).equals("10000")) {
							pfmenu_mymessage.showFlag(0);
						}
						JSONObject jsondata = object.getJSONObject("data");
						if (jsondata != null) {
							String count = jsondata.getString("count");
							// A non-numeric count throws NumberFormatException. The generic catch
							// takes it, so the nickname and avatar updates after it are skipped.
							pfmenu_mymessage.showFlag(Integer.parseInt(count));
							String nickname = jsondata.getString("nickname");
							if (!TextUtils.isEmpty(nickname)) {
								username_text.setText(TextUtilForStr.replace(nickname));
								// An empty nickname shows the placeholder and stores null;
								// otherwise the replaced text is both shown and stored.
								spt.setValue("persona_nickname", TextUtilForStr.replace(nickname));
							} else {
								username_text.setText("昵称");
								spt.setValue("persona_nickname", null);
							}
							String uicon = jsondata.getString("uicon");
							// Stored before the emptiness test, so an empty uicon is cached as
							// well.
							spt.setValue("persona_uicon", uicon);
							if (!TextUtils.isEmpty(uicon)) {
								// bitmapUtils was configured in initView to show default_headimg
								// while loading and when loading fails.
								bitmapUtils.display(circleheadimg, uicon);
							} else {
								circleheadimg.setImageResource(R.drawable.default_headimg);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// After the catch, so any parse failure still ends with the dialog dismissed.
				super.onSuccess(t);
				dismissProgressDia();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				Log.e("test", "----PersonalCenterActivity -----params---" + strMsg);
				Toast toast = Toast.makeText(PersonalCenterActivity2.this, "服务器错误请稍后再试", 1000);
				// Placed near the top, 150 px down, so it is not hidden by the lower menu rows.
				toast.setGravity(Gravity.TOP, 0, 150);
				toast.show();
				super.onFailure(t, strMsg);
				dismissProgressDia();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("test", resultCode + "----resultCode---" + requestCode + "-----resultCode");
		// Request code 0 is the login launch. Only resultCode 365 re-reads the login flag; a
		// result of 0 just logs.
		if (resultCode == 365 && requestCode == 0) {
			MyApplication.getInstance();
			if ("1".equals(MyApplication.map.get("login"))) {
				isLogin = true;
				Log.e("test", isLogin + "--------个人中心创建时是否登录---------");
			} else {
				isLogin = false;
			}
		} else if (resultCode == 0 && requestCode == 0) {
			Log.e("test", "没有登录");
		}
		// After settings returns RESULT_OK with a "nikename" extra, the header shows that name,
		// the default avatar and a zero message flag. A getDate response started in onStart may
		// later replace these views.
		if (resultCode == RESULT_OK && requestCode == SEETINGLOGINTOUT) {
			Log.e("test", "点击了推出需要刷新数据");
			String nike = data.getStringExtra("nikename");
			if (nike != null) {
				username_text.setText(nike);
				circleheadimg.setImageResource(R.drawable.default_headimg);
				pfmenu_mymessage.showFlag(0);
			}
		}
	}

	/**
	 * 按屏幕尺寸从文件解码图片
	 * 
	 * @param path 图片文件路径
	 * @return 解码后的Bitmap
	 */
	public Bitmap convertToBitmap(String path) {
		wm = getWindowManager();
		int windowWidth = wm.getDefaultDisplay().getWidth();
		int windowHeight = wm.getDefaultDisplay().getHeight();
		int w, h;
		Log.v("test", path + "===bitmap--path---");

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;// 这里为true
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(path, opts);
		w = opts.outWidth;
		h = opts.outHeight;
		Log.v("test", h + "===bitmap--height---");
		float scaleWidth = 0.f, scaleHeight = 0.f;
		if (h > windowHeight || w > windowWidth) {
			// 计算缩放比
			int scaleX = w / windowWidth;
			int scaleY = h / windowHeight;
			if (scaleX > scaleY) {
				opts.inSampleSize = scaleX;
			} else {
				opts.inSampleSize = scaleY;
			}
		} else {
			opts.inSampleSize = 1;
		}
		opts.inJustDecodeBounds = false;
		float max = Math.max(scaleWidth, scaleHeight);
		opts.inSampleSize = Math.max(opts.inSampleSize, (int) max);
		headimgbitmap = BitmapFactory.decodeFile(path, opts);
		return headimgbitmap;
	}
}

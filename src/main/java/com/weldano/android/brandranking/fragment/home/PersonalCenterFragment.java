/*
 * Shows the signed-in user's personal-center screen: a head image, a nickname, a city and a column
 * of menu rows. Most rows open another screen only when MyApplication reports a login; otherwise
 * they open the login screen for a result. On each resume while logged in, the code posts to the
 * personal-center URL, fills the views from the reply, and saves the nickname, city and icon in
 * shared preferences. It keeps the utype and mobile from that reply in fields and later passes
 * them to the info, settings and sparring-application screens. Results from the login and settings
 * screens reset the sparring rows and, after settings, the nickname and the badges.
 */
package com.weldano.android.brandranking.fragment.home;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.weldano.android.brandranking.ApplyFailureActivity;
import com.weldano.android.brandranking.ApplySparringActivity;
import com.weldano.android.brandranking.ApplyingActivity;
import com.weldano.android.brandranking.LoginActivity;
import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.MyCardActivity2;
import com.weldano.android.brandranking.MyNewsActivity;
import com.weldano.android.brandranking.MyOrderActivity;
import com.weldano.android.brandranking.PF_FavoriteActivity;
import com.weldano.android.brandranking.PF_InfoActivity2;
import com.weldano.android.brandranking.PF_MyAnswerActivity;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.SettingActivity;
import com.weldano.android.brandranking.SparringInformationActivity;
import com.weldano.android.brandranking.bean.CardBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.CircleImageView;
import com.weldano.android.brandranking.view.PFMenu;
import com.weldano.libs.storage.SharePreferenceTool;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterFragment extends BaseFragment {
	private RelativeLayout personalcenter_guide_bg;// 指导按钮
	private CircleImageView circleheadimg;// 头像
	private TextView username_text;// 昵称
	private TextView pfmenu_info;// 完善个人资料按钮
	private TextView city_text;// 城市名称
	private PFMenu pfmenu_myfavorite;// 我的关注
	private PFMenu pfmenu_myorder;// 我的订单
	private PFMenu pfmenu_sparringinformation;// 陪练信息
	private PFMenu pfmenu_applysparring;// 申请陪练
	private PFMenu pfmenu_myask;// 我的问答
	private PFMenu pfmenu_mymessage;// 我的消息
	private PFMenu pfmenu_setting;// 设置
	private Context context;
	private SharePreferenceTool spt;
	private BitmapUtils bitmapUtils;
	private TextView image_view;
	/**
	 * Request code for the settings screen; onActivityResult matches on it to tell a settings
	 * result from a login result, which uses code 0.
	 */
	private final int SEETINGLOGINTOUT = 123;
	private final int GETCARDBEAN = 331;
	/**
	 * Created in initData and used only by MyCardJsonDate; getData and getDate each build their
	 * own MFinalHttp instance.
	 */
	private MFinalHttp<String> finalHttp;
	/**
	 * Filled from the personal-center reply in getData, so it stays null until the first
	 * successful load, and the info screen receives null if it is opened before then.
	 */
	private String utype;
	/**
	 * Also filled only by getData; the settings and sparring-application screens receive null
	 * until that request succeeds.
	 */
	private String mobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_personalcenter2;
	}

	@Override
	public void initView() {
		context = getActivity();
		// 网络加载图片工具类实例化
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_headimg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_headimg);
		// Looked up in the hosting activity's view tree, not in rootView, so the activity layout
		// must contain this id; otherwise the setOnClickListener call further down has nothing to
		// attach to.
		personalcenter_guide_bg = (RelativeLayout) getActivity().findViewById(R.id.personalcenter_guide_bg);
		// 头像
		circleheadimg = (CircleImageView) rootView.findViewById(R.id.circleheadimg);
		// 人员资料
		username_text = (TextView) rootView.findViewById(R.id.username_text);
		// 城市名称
		city_text = (TextView) rootView.findViewById(R.id.city_text);
		// 完善个人资料
		pfmenu_info = (TextView) rootView.findViewById(R.id.pfmenu_info);
		// 我的关注相关
		pfmenu_myfavorite = (PFMenu) rootView.findViewById(R.id.pfmenu_myfavorite);

		// 小标签
		image_view = (TextView) rootView.findViewById(R.id.image_view);
		pfmenu_myorder = (PFMenu) rootView.findViewById(R.id.pfmenu_myorder);
		pfmenu_myorder.setItemText(getResources().getString(R.string.pf_myorder));
		pfmenu_myorder.setItemImage(R.drawable.my_order_image);
		pfmenu_sparringinformation = (PFMenu) rootView.findViewById(R.id.pfmenu_sparringinformation);
		pfmenu_sparringinformation.setItemText(getResources().getString(R.string.pf_sparringinformation));
		pfmenu_sparringinformation.setItemImage(R.drawable.sparring_info_image);
		pfmenu_applysparring = (PFMenu) rootView.findViewById(R.id.pfmenu_applysparring);
		pfmenu_applysparring.setItemText(getResources().getString(R.string.pf_applysparring));
		pfmenu_applysparring.setItemImage(R.drawable.apply_coach_image);
		pfmenu_myask = (PFMenu) rootView.findViewById(R.id.pfmenu_myask);
		pfmenu_mymessage = (PFMenu) rootView.findViewById(R.id.pfmenu_mymessage);
		pfmenu_setting = (PFMenu) rootView.findViewById(R.id.pfmenu_setting);
		// 设置数据
		pfmenu_info.setText(getResources().getString(R.string.pf_info_text));
		pfmenu_myfavorite.setItemImage(R.drawable.pf_ilike_img);
		pfmenu_myfavorite.setItemText(getResources().getString(R.string.pf_myfavorite_text));
		pfmenu_myask.setItemImage(R.drawable.pf_imessage_img);
		pfmenu_myask.setItemText(getResources().getString(R.string.pf_myask));
		pfmenu_mymessage.setItemImage(R.drawable.my_massage_image);
		pfmenu_mymessage.setItemText(getResources().getString(R.string.pf_mymesaage_text));
		pfmenu_setting.setItemImage(R.drawable.pf_isetting_img2);
		pfmenu_setting.setItemText(getResources().getString(R.string.pf_setting_text));
		// 设置点击事件，未登录时跳转到登录页面

		pfmenu_info.setOnClickListener(needlogin);
		// needlogin checks the login state at click time rather than when the listener is
		// attached, so the same listener serves the logged-out and logged-in states.
		pfmenu_sparringinformation.setOnClickListener(needlogin);
		pfmenu_myorder.setOnClickListener(needlogin);// 我的订单
		pfmenu_applysparring.setOnClickListener(needlogin);// 申请陪练
		pfmenu_myfavorite.setOnClickListener(needlogin);// 关注
		pfmenu_myask.setOnClickListener(needlogin);// 我的问答
		pfmenu_mymessage.setOnClickListener(needlogin);// 我的消息
		circleheadimg.setOnClickListener(needlogin);// 头像点击
		pfmenu_setting.setOnClickListener(unneedlogin);// 设置界面
		DensityUtil.setViewWHForW(context, circleheadimg, 150, 150);
		personalcenter_guide_bg.setOnClickListener(unneedlogin);

	}

	@Override
	public void initData() {
		// initData relies on the context field that initView assigns, so initView has to run first
		// or the preference tool gets a null context.
		finalHttp = new MFinalHttp<>();
		spt = new SharePreferenceTool(context);
	}

	@Override
	public void getNetData() {

	}

	@Override
	public void onResume() {

		super.onResume();
		// The reload runs on every resume, so changes made in screens opened from here appear on
		// return; when logged out, nothing is requested and the views keep their last state.
		if (MyApplication.isLogined()) {
			getData();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyApplication.setLog(resultCode + "----resultCode---" + requestCode + "-----resultCode");
		// Request code 0 matches the code needlogin uses for the login screen; result code 0
		// equals Activity.RESULT_CANCELED, which restores the logged-out layout of the two
		// sparring rows.
		if (resultCode == 365 && requestCode == 0) {

		} else if (resultCode == 0 && requestCode == 0) {

			pfmenu_sparringinformation.setVisibility(View.GONE);
			pfmenu_applysparring.setVisibility(View.VISIBLE);
			Log.e("test", "没有登录");
		}
		// SEETINGLOGINTOUT is the request code used to open settings. A RESULT_OK
		// from there must carry an intent, since data is read without a null check.
		if (resultCode == Activity.RESULT_OK && requestCode == SEETINGLOGINTOUT) {

			Log.e("test", "点击了推出需要刷新数据");
			String nike = data.getStringExtra("nikename");
			data.getStringExtra("city");
			// A non-null nikename extra is taken as a logout: the head image goes back to the
			// default, the message badge goes to 0, and the rows switch to the logged-out layout.
			// The city is cleared on any RESULT_OK from settings.
			if (nike != null) {
				username_text.setText(nike);
				circleheadimg.setImageResource(R.drawable.default_headimg);
				pfmenu_mymessage.showFlag(0);
				pfmenu_sparringinformation.setVisibility(View.GONE);
				pfmenu_applysparring.setVisibility(View.VISIBLE);
				image_view.setVisibility(View.GONE);
			}

			city_text.setText("");
		}

	}

	private View.OnClickListener unneedlogin = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pfmenu_setting:
				// 跳转到设置界面
				Intent intent = new Intent(context, SettingActivity.class);
				// Passes whatever getData last stored, which may be null.
				intent.putExtra("mobile", mobile);
				startActivityForResult(intent, SEETINGLOGINTOUT);

				break;
			}
		}
	};
	private View.OnClickListener needlogin = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every id handled below requires a login; ids with no case do nothing when logged in.
			if (MyApplication.isLogined()) {

				switch (v.getId()) {

				case R.id.pfmenu_info:
					// 跳转到完善资料界面
					Intent intent_info = new Intent(context, PF_InfoActivity2.class);
					intent_info.putExtra("utype", utype);
					startActivity(intent_info);
					break;
				case R.id.pfmenu_myorder:
					// 跳转到我的订单界面
					Intent orderIntent = new Intent(context, MyOrderActivity.class);
					orderIntent.putExtra("orderType", 1000010);
					startActivity(orderIntent);
					break;
				case R.id.pfmenu_myfavorite:// 我的收藏
					// 跳转到我的关注
					Intent favoriteIntent = new Intent(context, PF_FavoriteActivity.class);
					startActivity(favoriteIntent);
					break;
				case R.id.pfmenu_myask:// 我的问答
					// 跳转到我的问答
					Intent intent = new Intent(getActivity(), PF_MyAnswerActivity.class);
					startActivity(intent);
					break;
				case R.id.pfmenu_sparringinformation://陪练信息
					Intent sparringIntent  =new Intent(context,SparringInformationActivity.class);
					startActivity(sparringIntent);
					break;
				case R.id.pfmenu_applysparring:// 申请陪练
					// 跳转到申请陪练相关的
					getDate();// 获取申请陪练的状态
					break;

				case R.id.pfmenu_mymessage:// 我的消息
					// 跳转到我的消息
					Intent messageIntent  =new Intent(context,MyNewsActivity.class);
					startActivity(messageIntent);
					break;
				}
			} else {
				// 如果没有登录就跳转登录页面
				Intent intent = new Intent(context, LoginActivity.class);
				((Activity) context).startActivityForResult(intent, 0);
			}
		}
	};

	/**
	 * 获取自己个人中心的数据
	 */
	private void getData() {
		// The progress dialog is dismissed in both callbacks; in onSuccess the dismissal comes
		// after the try block, so parse errors still close it.
		showProgressDia();
		AjaxParams params = new AjaxParams();
		MFinalHttp<String> fh = new MFinalHttp<String>();
		fh.PostNormal(Constants.personalcenterUrl, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				MyApplication.setLog("----PersonalCenterActivity -----params---" + t);

				try {
					// 获取到jsondata数据
					JSONObject object = new JSONObject(t);
					if (object != null) {

						// get returns an Object; if status comes back as a JSON number, the cast
						// throws and the catch below skips the rest of the update.
						if (((String) object.get("status")).equals("10000")) {
							pfmenu_mymessage.showFlag(0);

						}
						// getJSONObject throws JSONException when data is absent; the catch
						// absorbs it and the views keep their previous values.
						JSONObject jsondata = object.getJSONObject("data");
						if (jsondata != null) {
							// 消息数
							String count = jsondata.getString("count");
							utype = jsondata.getString("utype").toString();
							mobile = jsondata.getString("mobile");
							// utype 7 shows the sparring-info row and the small label, while 3 and
							// 1 show the apply row. Any other value leaves both rows as they were.
							if (utype.toString().equals("7")) {
								pfmenu_sparringinformation.setVisibility(View.VISIBLE);
								pfmenu_applysparring.setVisibility(View.GONE);
								image_view.setVisibility(View.VISIBLE);
							}else if(utype.toString().equals("3")){
								pfmenu_sparringinformation.setVisibility(View.GONE);
								pfmenu_applysparring.setVisibility(View.VISIBLE);
							}else if(utype.toString().equals("1")){
								pfmenu_sparringinformation.setVisibility(View.GONE);
								pfmenu_applysparring.setVisibility(View.VISIBLE);
							}
							
							// count must be numeric: for example, "5" shows a badge of 5, whereas
							// a non-numeric value throws NumberFormatException, which the catch
							// takes, so the nickname, city and icon are not updated.
							System.out.print("数字:" + count);
							// 数字
							pfmenu_mymessage.showFlag(Integer.parseInt(count));
							// 获取昵称
							String nickname = jsondata.getString("nickname");
							// A non-empty nickname is shown and stored after
							// TextUtilForStr.replace; an empty one stores null, shows the default
							// text and then calls locationCity.
							if (!TextUtils.isEmpty(nickname)) {
								username_text.setText(TextUtilForStr.replace(nickname));
								// 如果昵称不为空的情况下
								spt.setValue("persona_nickname", TextUtilForStr.replace(nickname));
							} else {
								// 否则显示默认昵称
								username_text.setText("昵称");
								spt.setValue("persona_nickname", null);
								locationCity();
							}
							// 更改城市名称
							String city = jsondata.getString("city");
							// The first branch also needs the login entry in MyApplication.map to
							// equal "0"; an empty city with any other login value falls to the
							// else branch and stores the processed empty string.
							if (TextUtils.isEmpty(city) && MyApplication.map.get("login").equals("0")) {
								city_text.setVisibility(View.INVISIBLE);
								city_text.setText("昵称");
								spt.setValue("city_value", null);
							} else {
								city_text.setVisibility(View.INVISIBLE);
								city_text.setText(TextUtilForStr.replace(city));
								spt.setValue("city_value", TextUtilForStr.replace(city));
							}

							// The icon URL is saved before the empty check, so an empty value is
							// stored as well. While an image loads or after it fails, BitmapUtils
							// shows the default head image configured in initView.
							String uicon = jsondata.getString("uicon");
							spt.setValue("persona_uicon", uicon);
							if (!TextUtils.isEmpty(uicon)) {
								// 获取到用户的头像地址更新头像
								bitmapUtils.display(circleheadimg, uicon);
							} else {
								circleheadimg.setImageResource(R.drawable.default_headimg);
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
				MyApplication.setLog("----PersonalCenterActivity -----params---" + strMsg);
				// The toast appears near the top of the screen, offset 150 pixels down.
				Toast toast = Toast.makeText(context, "服务器错误请稍后再试", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 150);
				toast.show();
				super.onFailure(t, strMsg);
				dismissProgressDia();
			}
		});
	}

	/**
	 * 获取名片数据
	 */
	private void MyCardJsonDate() {
		// Posts with null params through the shared finalHttp. The parsed CardBean is stored on
		// MyApplication before status is checked, and statuses "0" and "1" both open
		// MyCardActivity2 and save the user id under "uid"; any other status only stores the bean.
		showProgressDia();

		finalHttp.PostNormal(Constants.PersonalCard, null, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				MyApplication.setLog("----我的名片 -----成功---" + t);

				try {
					JSONObject object = new JSONObject(t);
					String status = object.get("status").toString();
					// data is converted to its string form because Json2Beans parses from a
					// string.
					String jsondata = object.get("data").toString();
					CardBean cardBean;
					cardBean = Json2Beans.getJson(jsondata, CardBean.class);
					MyApplication.getInstance().setBean(cardBean);
					switch (status) {
					case "0":
						// 没有创建名片
						Intent nullIntent = new Intent(context, MyCardActivity2.class);
						nullIntent.putExtra("cardBean", cardBean);
						nullIntent.putExtra("uid", cardBean.getUserId() + "");
						spt.setValue("uid", cardBean.getUserId() + "");
						startActivity(nullIntent);
						break;
					case "1":
						// 已经创建名片
						Intent cardIntent = new Intent(context, MyCardActivity2.class);
						cardIntent.putExtra("cardBean", cardBean);
						cardIntent.putExtra("uid", cardBean.getUserId() + "");
						spt.setValue("uid", cardBean.getUserId() + "");
						startActivity(cardIntent);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				super.onSuccess(t);
				dismissProgressDia();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				MyApplication.setLog("----我的名片 -----失败---" + t);
				super.onFailure(t, strMsg);
				dismissProgressDia();
			}
		});

	}

	/**
	 * 获取申请陪练的状态
	 */
	private void getDate() {
		// Status "1" opens the application form with the stored mobile, "2" the pending screen and
		// "3" the failure screen; any other status, or a parse error, opens nothing and only
		// closes the progress dialog.
		showProgressDia();
		AjaxParams params = new AjaxParams();
		new MFinalHttp<String>().PostNormal(Constants.applytocoachUrl, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				MyApplication.getInstance();
				MyApplication.setLog("获取申请页面状态" + t);
				try {
					// 从服务器解析出来的数据
					JSONObject object = new JSONObject(t);
					String jsondatastatus = object.get("status").toString();
					// 状态码

					switch (jsondatastatus) {
					case "1":
						// 陪练申请页面
						Intent applyIntent = new Intent(context, ApplySparringActivity.class);
						applyIntent.putExtra("mobile", mobile);
						startActivity(applyIntent);
						break;
					case "2":
						// 申请中页面
						Intent applyingIntent = new Intent(context, ApplyingActivity.class);
						startActivity(applyingIntent);
						break;
					case "3":
						// 申请失败
						Intent failureIntent = new Intent(context, ApplyFailureActivity.class);
						startActivity(failureIntent);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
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
//未登录昵称时隐藏城市名称
	public void locationCity(){
		// Hides the city only when the nickname view shows exactly the logged-out nickname string
		// resource; otherwise the city visibility is left unchanged.
		if(username_text.getText().toString().equals(getResources().getString(R.string.pf_unlogin_nicheng_show))){
			city_text.setVisibility(View.INVISIBLE);
		}
	}
}

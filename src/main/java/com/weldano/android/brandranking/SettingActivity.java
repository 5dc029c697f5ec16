/*
 * Settings screen showing cache size, update check, about, feedback and password entries, plus a
 * logout button and a phone-binding row that appear only when the shared login flag in
 * MyApplication.map is "1". onCreate builds the top bar and menu rows, then creates the preference
 * tool that the later click and network callbacks use. Clicks route through onClick to other
 * activities, a confirm dialog for clearing the cache, a version-check POST that opens either an
 * up-to-date or an update dialog, and a logout POST that wipes stored login data and returns a
 * result to the caller. The phone row's label follows the mobile field, which onActivityResult
 * updates after a bind on request code 7788.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.thirdtools.qq.QQLogin;
import com.weldano.android.brandranking.thirdtools.wb.WBLogin;
import com.weldano.android.brandranking.thirdtools.wx.WXLogin;
import com.weldano.android.brandranking.util.AppCacheFile;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.view.PersonalMenuItem;
import com.weldano.android.brandranking.view.niftydialog.view.Effectstype;
import com.weldano.android.brandranking.view.niftydialog.view.NiftyDialogBuilder;
import com.weldano.libs.base.appinfo.AppInfo;
import com.weldano.libs.storage.SharePreferenceTool;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener {

	private PersonalMenuItem setting_clearcache;
	private PersonalMenuItem setting_checkup;
	private PersonalMenuItem setting_about_baisiker;
	private PersonalMenuItem setting_modify_password;
	private PersonalMenuItem setting_feedback;
	private PersonalMenuItem setting_bind_phone;
	/**
	 * Bound phone number from the launching intent's "mobile" extra, replaced in onActivityResult;
	 * null or empty means no phone is bound, and this decides both the row's label and which
	 * activity the row opens.
	 */
	private String mobile;
	private Button setting_exit;
	/**
	 * Container for the login-only security rows; shown when the login flag is "1", otherwise GONE
	 * so it takes no space.
	 */
	private LinearLayout unloginlinearlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initTopBar();
		initView();
		// sp is created after initView, which does not use it; it is read later in the logout
		// callback and the update dialog's cancel button, so it exists before either can run.
		sp = new SharePreferenceTool(this);
	}

	private void initTopBar() {
		// Colors the bar and title and registers this activity as the back arrow's listener, which
		// onClick maps to finish().
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(R.color.top_bar_color_green));
		((TextView) findViewById(R.id.title_middle)).setText(getResources()
				.getString(R.string.pf_setting_text));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources()
				.getColor(R.color.white_color));
		((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img)).setOnClickListener(this);
	}

	private void initView() {
		setting_clearcache = (PersonalMenuItem) findViewById(R.id.setting_clear_cache);
		setting_clearcache.setItemText(getResources().getString(R.string.setting_clearcache));
		// The cache size is read here and again after a clear in dialogShow, so the row is
		// refreshed only at those two points.
		setting_clearcache.setValueText(new AppCacheFile().getCacheSize(getApplicationContext()));

		setting_checkup = (PersonalMenuItem) findViewById(R.id.setting_checkup);
		setting_checkup.setItemText(getResources().getString(R.string.setting_update));

		setting_about_baisiker = (PersonalMenuItem) findViewById(R.id.setting_about_baisiker);
		setting_about_baisiker.setItemText(getResources().getString(R.string.setting_about_baisiker));
		setting_about_baisiker.setValueText("");
		setting_about_baisiker.setOnClickListener(this);

		setting_modify_password = (PersonalMenuItem) findViewById(R.id.setting_modify_password);
		setting_modify_password.setItemText(getResources().getString(R.string.pi_modify_pwd));
		setting_modify_password.setValueText("");
		setting_modify_password.setOnClickListener(this);

		setting_feedback = (PersonalMenuItem) findViewById(R.id.setting_yhfk);
		setting_feedback.setItemText(getResources().getString(R.string.pf_feedback_text));
		setting_feedback.setValueText("");
		setting_feedback.setOnClickListener(this);
		
		setting_exit = (Button) findViewById(R.id.setting_exit);
		
		setting_clearcache.setOnClickListener(this);
		setting_checkup.setOnClickListener(this);
		setting_exit.setOnClickListener(this);
		
		//根据登录状态显示或隐藏退出键
		if (MyApplication.map.get("login")!=null&&MyApplication.map.get("login").equals("1")) {
			setting_exit.setVisibility(View.VISIBLE);
		} else {
			MyApplication.setLog("----退出登录按钮不显示---");
			// INVISIBLE keeps the button's space in the layout, unlike the GONE used for the
			// security block below.
			setting_exit.setVisibility(View.INVISIBLE);
		}
		
		//"安全信息"   登录后才显示
		unloginlinearlayout = (LinearLayout) findViewById(R.id.unloginlinearlayout);
		if (MyApplication.map.get("login")!=null&&MyApplication.map.get("login").equals("1")) {
			unloginlinearlayout.setVisibility(View.VISIBLE);
		
			setting_bind_phone = (PersonalMenuItem) findViewById(R.id.setting_bind_phone);
			mobile = getIntent().getStringExtra("mobile");
			// An empty string or a missing extra (null) counts as unbound and shows the bind
			// label; a number shows the modify label.
			if (mobile == null || "".equals(mobile)) {
				setting_bind_phone.setItemText(getResources().getString(R.string.pi_bind_mobilephone));// "绑定手机号"
			} else {
				setting_bind_phone.setItemText(getResources().getString(R.string.pi_modify_mobilephone));// "修改手机号"
			}
			setting_bind_phone.setValueText("");
			// The row is looked up and wired only in the logged-in branch, so setting_bind_phone
			// stays null otherwise.
			setting_bind_phone.setOnClickListener(this);
		} else {
			MyApplication.setLog("----安全信息不显示---");
			unloginlinearlayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Dispatches each registered view by id; the back arrow also lands here because initTopBar
	 * registers this activity on it.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void onClick(View v) {
		Intent intent ;
		switch (v.getId()) {
		case R.id.setting_bind_phone:// 绑定手机 or 修改绑定手机号
			Class open_class;
			// Same null-or-empty test as initView, so the row opens the activity its label names;
			// the modify path forwards the current number.
			if (mobile == null || "".equals(mobile)) {
				open_class = BindPhoneActivity.class;
				intent = new Intent(this, open_class);
			} else {
				open_class = ModifyPhoneActivity.class;
				intent = new Intent(this, open_class);
				intent.putExtra("mobile", mobile);
			}
			// Started for a result so onActivityResult can switch the label to the modify text
			// once a number is bound.
			startActivityForResult(intent, 7788);
			break;
		case R.id.setting_modify_password:// 修改密码
			intent = new Intent(this, ModifyPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_clear_cache:// 清除缓存
			dialogShow(v);
			break;
		case R.id.setting_checkup:// 版本更新
			CheckApk();
			break;
		case R.id.setting_yhfk:// 用户反馈
			intent = new Intent(this, UserFeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_about_baisiker:
			intent = new Intent(this, AboutBaisikerActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_exit://退出登录
			LoginoutDate();
			break;
		case R.id.left_title_back_img:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Animation style for the builder dialogs; both callers set it to Slidetop just before
	 * building.
	 */
	private Effectstype effect;
	/**
	 * Holds the latest custom Dialog (update or clear-success) so onDestroy can dismiss it; each
	 * new dialog overwrites the reference.
	 */
	private Dialog dialog;
	
	/**
	 * Confirms cache clearing; Cancel only dismisses, Confirm deletes the cache, closes the
	 * prompt, refreshes the size row and then opens the success dialog.
	 */
	public void dialogShow(View v) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		effect = Effectstype.Slidetop;
		dialogBuilder.withTitle("提示").withMessage("是否确认清理所有缓存数据？")
				.withEffect(effect).withButton1Text("取消").withButton2Text("确认")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AppCacheFile().deleteCache(SettingActivity.this);
						dialogBuilder.dismiss();
						// Recomputed after deletion so the row shows the size left after clearing.
						setting_clearcache.setValueText(new AppCacheFile().getCacheSize(getApplicationContext()));
						ClearSucDialog();
					}
				}).show();
	}
	
	private SharePreferenceTool sp;
	// 退出登录
	private void LoginoutDate() {
		// Sends an empty-parameter POST to the logout URL; all local cleanup runs in onSuccess, so
		// a failed request leaves the login flag, cookie and stored data untouched.
		AjaxParams params = new AjaxParams();
		MFinalHttp<String> finalHttp = new MFinalHttp<String>();
		finalHttp.PostNormal(Constants.loginoutUrl, params,
				
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						MyApplication.setLog("----登出成功 -----设置页面---" + t + "");
						// This is the same flag initView reads to show the logout button and
						// security rows.
						MyApplication.map.put("login", "0");// 1-登录,0-退出登录
						MyApplication.getInstance().setCookie("");
						//登出成功后  判断用户登录的方式    立即注销授权状态
						String from = sp.getValue("from", null);
						//登出时清除本地存储
						sp.clear();
						
						// A separate "LOGIN_INFO" preferences file is also emptied; commit writes
						// it synchronously.
						SharedPreferences splogin = getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = splogin.edit();
						edit.clear();
						edit.commit();
						
						// The login source was read before sp.clear(), so the matching third-party
						// helper can still be chosen; a null or unrecognised source skips all
						// three logouts.
						if ("QQ".equals(from)) {
							QQLogin qqlogout = new QQLogin(SettingActivity.this);
							qqlogout.logout();
						}
						if ("wechat".equals(from)) {
							WXLogin wxlogout = WXLogin.getInstance(SettingActivity.this);
							wxlogout.logout();
						}
						if ("sina".equals(from)) {
							WBLogin wblogout = new WBLogin(SettingActivity.this);
							wblogout.logout();
						}
						sp.setValue("from", "");
						sp.setValue("login_username", "");
						sp.setValue("login_pwd", "");
						sp.setValue("persona_uicon", "");
						sp.getValue("persona_nickname", "");
						sp.getValue("city_value", "");
						sp.clear();
						
						Toast toast = Toast.makeText(SettingActivity.this, "登出", Toast.LENGTH_SHORT);
						toast.show();
						// Returns RESULT_OK with a "nikename" extra made of a login prompt plus
						// the app name, then closes this screen.
						setResult(RESULT_OK, new Intent().putExtra("nikename", "登录"+getResources().getString(R.string.app_name)));
						SettingActivity.this.finish();
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// On failure only a centered toast is shown and the screen stays open.
						MyApplication.setLog("----登出失败 -----设置页面---"
								+ strMsg + "");
						Toast toast = Toast.makeText(SettingActivity.this,
								"服务器错误请稍后再试", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						super.onFailure(t, strMsg);
					}

				});

	}

	// 存在更新
	private void dialogToUpdata(final JSONObject data) throws JSONException {

		// A missing updateNote, version or androidUrl key makes get throw JSONException, which
		// propagates to CheckApk's catch, so no dialog appears.
		String updataContent = data.get("updateNote").toString();
		final String version = data.get("version").toString();
		final String upUrl = data.get("androidUrl").toString();// 下载地址

		dialog = new Dialog(this, R.style.PersonalInfomationDialog);
		// 获得dialog的view:
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.umeng_update_dialog, null);
		// 将布局设置给Dialog
		dialog.setContentView(view);
		DensityUtil.setViewWH(this, view, 600, 800);
		final TextView umeng_update_content = (TextView) view.findViewById(R.id.umeng_update_content);
		final Button umeng_update_id_ok = (Button) view.findViewById(R.id.umeng_update_id_ok);
		final Button umeng_update_id_cancel = (Button) view.findViewById(R.id.umeng_update_id_cancel);
		// For version "2.1" and note "fixes" the text is the version label with 2.1, a blank line,
		// then fixes and a trailing newline.
		umeng_update_content.setText("版本:" + version + "\n" + "\n" + updataContent + "\n");
		// 更新
		umeng_update_id_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();// 关闭dialog
				// 更新相关代码，下载
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				// An empty download URL only closes the dialog; otherwise a VIEW intent hands the
				// URL to whichever app handles it.
				if (!TextUtils.isEmpty(upUrl)) {
					Uri content_url = Uri.parse(upUrl);
					intent.setData(content_url);
					SettingActivity.this.startActivity(intent);
				}
			}
		});
		// 取消
		umeng_update_id_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel stores isUpdata as false in preferences before closing.
				sp.setValue("isUpdata", false);
				dialog.dismiss();// 关闭dialog
			}
		});
		dialog.show();
	}

	
	/**
	 * Shown for status "0"; its single button only dismisses.
	 */
	private void noNeedUpdata() {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		effect = Effectstype.Slidetop;
		dialogBuilder.withTitle("提示").withMessage("当前安装的已是最新版本").withEffect(effect)
				.withButton1Text("确定").setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).show();
	}

	/**
	 * Posts the installed version name as "version"; status "0" opens the up-to-date dialog, "1"
	 * passes the "data" object to dialogToUpdata, and any other status or unparsable body shows
	 * nothing.
	 */
	private void CheckApk() {
		AjaxParams params = new AjaxParams();
		String Code = AppInfo.getInstance(this).getVerName(this);// 获取当前版本号
		// Appending "" turns a null version name into the text "null" rather than a null
		// parameter.
		params.put("version", Code + "");
		MFinalHttp<String> finalhttp = new MFinalHttp<String>();
		finalhttp.PostNormal(Constants.CodeNew, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						MyApplication.setLog("----版本更新 -----设置页面---"
								+ t + "");
						JSONObject json;
						try {
							json = new JSONObject(t);
							String status = json.getString("status");
							switch (status) {
							case "0":
								noNeedUpdata();
								break;
							case "1":
								JSONObject jsonqa = json.getJSONObject("data");
								dialogToUpdata(jsonqa);
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						MyApplication.setLog("----版本更新-----设置页面---"
								+ strMsg + "");
						Toast toast = Toast.makeText(SettingActivity.this,
								"服务器错误请稍后再试", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						super.onFailure(t, strMsg);
					}
				});

	}

	// 清除缓存成功
	private void ClearSucDialog() {
		// Replaces the shared dialog reference; only the width is set, and the confirm text
		// dismisses the dialog and nulls the reference so onDestroy has nothing left to close.
		dialog = new Dialog(this, R.style.PersonalInfomationDialog);
		// 获得dialog的view:
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.clearcache_suc_dialog, null);
		// 将布局设置给Dialog
		dialog.setContentView(view);
		DensityUtil.setViewOnlyW(this, view, 600);// 设置宽度
		final TextView clear_sure = (TextView) view.findViewById(R.id.clear_sure);
		// 确定
		clear_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();// 关闭dialog
				dialog = null;
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// Dismissing a still-showing dialog before destruction avoids a leaked window; only the
		// Dialog held in the field is handled here, not the builder dialogs.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();// 关闭dialog
			dialog = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 7788 is started only from the phone row, which is wired only when logged in, so
		// setting_bind_phone is set here; result code 9900 carries the new number in the "phone"
		// extra.
		if (requestCode == 7788 && resultCode == 9900) {
			mobile = data.getStringExtra("phone");
			setting_bind_phone.setItemText(getResources().getString(R.string.pi_modify_mobilephone));
		}
	}
	
	
}

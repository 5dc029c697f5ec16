/*
 * Main screen that hosts four tab fragments, switched through HomeFragmentAdapter2 and the home
 * radio group. initData runs an update check only when the "isUpdata" flag is set. A status of "1"
 * from the server either shows an update dialog or, if a download was already started and the
 * update is mandatory, binds DownloadService to show progress. The service callback reports
 * Integer percentages or "finish". Back needs two presses within 2 seconds to exit. onDestroy
 * dismisses the dialog and unbinds.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.brandranking.adapter.HomeFragmentAdapter2;
import com.weldano.android.brandranking.fragment.home.CoachFragment;
import com.weldano.android.brandranking.fragment.home.FAQFragment;
import com.weldano.android.brandranking.fragment.home.NewsFragment;
import com.weldano.android.brandranking.fragment.home.PersonalCenterFragment;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.service.DownloadService;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.view.LoadingView;
import com.weldano.libs.base.appinfo.AppInfo;
import com.weldano.libs.storage.SharePreferenceTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页的实现
 * 
 */
public class MainFragmentActvity extends BaseActivity {

	private RadioGroup mHome_radiogroup;
	private RelativeLayout progress_relative;

	private HomeFragmentAdapter2 adapter;
	private List<Fragment> fragmentlist = new ArrayList<Fragment>();

	private MyApplication app;

	private Dialog dialog;

	private LoadingView mDownloadProgress;
	private SharePreferenceTool sp;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	@Override
	public Object getContentResView() {
		return R.layout.act_main;
	}

	@Override
	public void initView() {

		bindViews();
		// The list order is the tab order passed to the adapter together with the container id and
		// the radio group.
		fragmentlist.add(new NewsFragment());
		fragmentlist.add(new FAQFragment());
		fragmentlist.add(new CoachFragment());
		fragmentlist.add(new PersonalCenterFragment());
		adapter = new HomeFragmentAdapter2(this, fragmentlist, R.id.fragmentContainer, mHome_radiogroup);
		progress_relative = (RelativeLayout) this.findViewById(R.id.home_progress_relative);
		mDownloadProgress = (LoadingView) this.findViewById(R.id.home_downloadProgress);
		progress_relative.setOnClickListener(this);

	}

	private void bindViews() {
		mHome_radiogroup = (RadioGroup) findViewById(R.id.home_radiogroup);
	}

	@Override
	public void initData() {
		app = (MyApplication) getApplication();
		// app must be assigned before CheckApk, because its callbacks call app.isDownload and
		// app.setUpdateUrl.
		CheckApk();
	}

	@Override
	public void getNetData() {
	}

	/**
	 * Time of the last back press. Its starting value of 0 makes the first press always show the
	 * toast.
	 */
	private long firstTime = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			// Example: presses at 10000 ms and 11500 ms differ by 1500, which is not over 2000, so
			// the app exits. A gap of 2500 shows the toast again and resets firstTime.
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			}else {
				// No break here, so control falls into default and super.onKeyUp still runs after
				// exit().
				MyApplication.getInstance().exit();
			}
		default:
			break;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.setDebugMode(true);
		MobclickAgent.onPageStart("主页");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("主页");
	}

	/**
	 * 检查当前的 apk是否是最新版本
	 */

	private void CheckApk() {
		/** 判断是否要更新软件 */
		sp = new SharePreferenceTool(this);
		// LoadingActivity sets this to true on each launch, and the dialog's cancel button sets it
		// to false. The default of false skips the check if the flag was never written.
		boolean isUpdata = sp.getValue("isUpdata", false);
		if (isUpdata) {
			AjaxParams params = new AjaxParams();
			params.put("version", AppInfo.getInstance(MainFragmentActvity.this).getVerName(MainFragmentActvity.this) + "");
			new MFinalHttp<String>().PostNormal(Constants.CodeNew, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					/** 当前的版本信息t */
					MyApplication.setLog("----版本更新 -----设置页面---" + t + "");
					JSONObject json;
					try {
						json = new JSONObject(t);
						String parma = json.getString("status");
						// Any status other than "0" or "1" stays -1 and matches no action below.
						int status = -1;
						switch (parma) {
						case "0":
							status = 0;
							break;
						case "1":
							status = 1;
							break;
						default:
							break;
						}
						switch (status) {
						case 1:
							JSONObject jsonqa = json.getJSONObject("data");
							// isDownload becomes true once the user confirms an update. Until then
							// the dialog is shown. After that, only a mandatory update ("ifUpdate"
							// equal to "1") rebinds the service to show the progress overlay.
							boolean isDownload = app.isDownload();
							if (!isDownload) {
								dialogToUpdata(jsonqa);
							} else {
								String isMustUpdate = jsonqa.get("ifUpdate").toString();
								if ("1".equals(isMustUpdate)) {
									progress_relative.setVisibility(View.VISIBLE);
									Intent it = new Intent(MainFragmentActvity.this, DownloadService.class);
									isBinded = bindService(it, conn, Service.BIND_AUTO_CREATE);
								}
							}
							break;
						case 0:
							// 不需要更新软件

							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					Log.e("test", "----版本更新-----设置页面---" + strMsg + "");
					Toast toast404 = Toast.makeText(getApplicationContext(), "服务器错误请稍后再试", Toast.LENGTH_SHORT);
					toast404.setGravity(Gravity.CENTER, 0, 0);
					toast404.show();
					super.onFailure(t, strMsg);
				}
			});
		}

	}

	// 更新服务器端有最新的apk
	private void dialogToUpdata(JSONObject data) throws JSONException {
		// JSONObject.get throws JSONException for a missing key, and that exception reaches the
		// catch in onSuccess.
		String updataContent = data.get("updateNote").toString();
		String version = data.get("version").toString();
		final String upUrl = data.get("androidUrl").toString();
		final String isMustUpdate = data.get("ifUpdate").toString();

		dialog = new Dialog(this, R.style.PersonalInfomationDialog);

		View view = LayoutInflater.from(this).inflate(R.layout.umeng_update_dialog, null);
		dialog.setContentView(view);

		DensityUtil.setViewWH(this, view, 600, 800);
		// 更新内容的textView
		TextView umeng_update_content = (TextView) view.findViewById(R.id.umeng_update_content);
		// 确定更新
		Button umeng_update_id_ok = (Button) view.findViewById(R.id.umeng_update_id_ok);
		// 取消
		Button umeng_update_id_cancel = (Button) view.findViewById(R.id.umeng_update_id_cancel);

		// A mandatory update cannot be dismissed by back or by an outside touch, and its cancel
		// button is hidden, so OK is the only way out.
		if ("1".equals(isMustUpdate)) {
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			umeng_update_id_cancel.setVisibility(View.GONE);
		}
		umeng_update_content.setText("版本:" + version + "\n\n" + updataContent + "\n");
		umeng_update_id_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Log.e("DSY", "版本更新的地址：" + upUrl);
				if (!TextUtils.isEmpty(upUrl)) {
					dialog.dismiss();
					// The URL is stored on the application before DownloadService is started.
					app.setUpdateUrl(upUrl);
					Intent it = new Intent(MainFragmentActvity.this, DownloadService.class);
					startService(it);
					// Only a mandatory update also binds the service, so progress callbacks reach
					// the overlay. An optional update downloads without it.
					if ("1".equals(isMustUpdate)) {
						progress_relative.setVisibility(View.VISIBLE);
						isBinded = bindService(it, conn, Service.BIND_AUTO_CREATE);
					}
					// Later update checks in this process then skip the dialog.
					app.setDownload(true);
				} else {
					// With an empty URL nothing is downloaded. A mandatory update then closes the
					// screen, because the dialog cannot be dismissed.
					Toast.makeText(MainFragmentActvity.this, "当前的地址不能有误", Toast.LENGTH_SHORT).show();
					if ("1".equals(isMustUpdate)) {
						finish();
					}
				}
			}
		});

		umeng_update_id_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing the flag makes CheckApk skip the check until LoadingActivity sets the
				// flag again.
				sp.setValue("isUpdata", false);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 绑定服务的接口
	private DownloadService.ICallbackResult callback = new DownloadService.ICallbackResult() {

		@Override
		public void OnBackResult(Object s) {
			// 下载完成之后进行退出之前的界面，当前的界面也销毁
			if ("finish".equals(s)) {
				finish();
			} else {
				int temp = (Integer) s;
				Log.e("DSY", "下载进度：" + temp);
				mDownloadProgress.setLoadingText("正在更新数据.." + temp + "%");
			}
		}
	};
	private DownloadService.DownloadBinder binder;

	private boolean isBinded;

	/**
	 * onServiceConnected stores the binder and registers callback. isBinded tracks whether
	 * unbindService is still owed.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e("DSY", "绑定关系意外中断");
			isBinded = false;
			unbindService(conn);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadService.DownloadBinder) service;
			System.out.println("服务启动!!!");
			isBinded = true;

			binder.addCallback(callback);
		}
	};

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		// unbindService on a connection that is not registered throws IllegalArgumentException, so
		// the flag is cleared first and checked here.
		if (isBinded) {
			isBinded = false;
			unbindService(conn);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the fragment the adapter reports as current, which lets tab
		// fragments receive the results of activities they started.
		Fragment f=adapter.getCurrentFragment();
		f.onActivityResult(requestCode, resultCode, data);
	}

}

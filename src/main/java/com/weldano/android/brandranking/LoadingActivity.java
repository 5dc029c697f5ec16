/*
 * Shows either a timed splash or a one-time guide pager, then opens MainFragmentActvity. onCreate
 * compares the version name stored under "LoadGuide" in the "first_time" preferences with the
 * current one. If they match, a delayed message is posted that MyHandler turns into navigation. If
 * not, four bitmaps are decoded into a ViewPager, and only the last page enables the mLn layout,
 * whose click stores the version and navigates. Each launch also sets the "isUpdata" flag that the
 * main screen's update check reads, and starts auto login.
 */
package com.weldano.android.brandranking;

import afinal.FinalHttp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.weldano.android.brandranking.adapter.GuideViewAdapter;
import com.weldano.libs.base.appinfo.AppInfo;
import com.weldano.libs.storage.SharePreferenceTool;
import com.weldano.libs.view.viewpager.CirclePageIndicator;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 加载第一个页面
 * 
 */

public class LoadingActivity extends InstrumentedActivity {

	/**
	 * The array order is the guide page order, and its length decides which page counts as the
	 * last one.
	 */
	private int[] mImgIds = new int[] { R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three, R.drawable.guide_four };

	private ViewPager vp;
	private CirclePageIndicator cIndicator;
	private Bitmap[] bitmaps;

	private SharedPreferences settings;

	private FinalHttp finalHttp;

	private LinearLayout mLn;

	private Toast mToast;

	/**
	 * Overwritten in onCreate: true means the guide was already finished for the current version
	 * name.
	 */
	private boolean isLoadGuide = true;

	/**
	 * Delay in milliseconds before leaving the splash when the guide is skipped.
	 */
	private long wait_time = 3000;

	private final MyHandler mHandler = new MyHandler(this);

	/**
	 * Holds the activity through a WeakReference, so a pending delayed message does not keep a
	 * destroyed activity reachable.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<Activity> weakReference;

		public MyHandler(Activity activity) {
			weakReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				Activity activity = weakReference.get();
				// If the activity was collected or is already finishing, for example because the
				// user left during the 3-second wait, no navigation happens.
				if (activity != null && !activity.isFinishing()) {
					Intent mIntent = new Intent(activity, MainFragmentActvity.class);
					activity.startActivity(mIntent);
					activity.finish();
				}
				break;
			}

		}
	}

	private SharePreferenceTool sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // 获取推送服务当前的连接状态
        Log.e("test", JPushInterface.getConnectionState(getApplicationContext()) + "--------激光的连接状态");
		/** 设置 Android 状态条透明，4.4以上才支持 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_loading);
		mLn = (LinearLayout) this.findViewById(R.id.ln);
		sp = new SharePreferenceTool(this);
		// Mode 0 is MODE_PRIVATE.
		settings = getSharedPreferences("first_time", 0);
		finalHttp = new FinalHttp();
		finalHttp.addHeader("User-Agent", MyApplication.getInstance().getUserAgent());
		String data = settings.getString("LoadGuide", null);
		// True only when a stored name exists and equals the current one. A first install (null)
		// or an upgrade (stored "1.0", current "1.1") gives false, so the guide shows.
		isLoadGuide = data != null && data.equals(AppInfo.getInstance(this).getVerName(this)) ? true : false;
		Log.e("test", isLoadGuide + "-----显示当前的引导页要进入么");
		/** 当前版本是否是第一次打开 */
		if (!isLoadGuide) {
			Log.e("test", "进入引导页");
			loadGuideView();
		} else {
			// what = 1 is the only case MyHandler acts on.
			mHandler.sendEmptyMessageDelayed(1, wait_time);
			Log.e("test", "计算时间");
		}
		/** 标记需要检查更新 */
		sp.setValue("isUpdata", true);
		/**
		 * 自动登录功能把这部分的逻辑判断放到application中去实现
		 * 
		 */
		MyApplication.getInstance();
		// The "login" entry is reset to "0" before Autologin runs.
		MyApplication.map.put("login", "0");
		MyApplication.getInstance().Autologin();
	}

	/**
	 * 加载引导页面
	 */
	private void loadGuideView() {
		vp = (ViewPager) findViewById(R.id.guideView);
		cIndicator = (CirclePageIndicator) findViewById(R.id.guideView_indicator);
		// One bitmap per resource id, all decoded up front and handed to the adapter.
		bitmaps = new Bitmap[mImgIds.length];
		for (int i = 0; i < mImgIds.length; i++) {
			bitmaps[i] = readBitMap(this, mImgIds[i]);
		}
		vp.setAdapter(new GuideViewAdapter(this, bitmaps));
		cIndicator.setViewPager(vp);
		cIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {

				// With four images the last index is 3. Only there is mLn enabled and given its
				// click listener. Other pages disable it, so touches do not trigger the listener
				// left from an earlier visit.
				if (pos == bitmaps.length - 1) {
					mLn.setEnabled(true);
					mLn.setFocusable(true);
					mLn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SharedPreferences.Editor mEditor = settings.edit();
							// Storing the current version name makes the next launch take the
							// delayed splash path in onCreate.
							mEditor.putString("LoadGuide", AppInfo.getInstance(LoadingActivity.this).getVerName(LoadingActivity.this));
							// commit writes synchronously, so the flag is saved before the
							// activity finishes.
							mEditor.commit();
							Intent mIntent = new Intent(LoadingActivity.this, MainFragmentActvity.class);
							startActivity(mIntent);
							finish();
						}
					});
				} else {
					mLn.setEnabled(false);
					mLn.setFocusable(false);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 加载引导页面图片
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha, which halves memory for
		// opaque guide images.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

}

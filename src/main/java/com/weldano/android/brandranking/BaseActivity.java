/*
 * Serves as the base for the app's activities. onCreate initializes the Baidu map SDK, registers
 * the activity with MyApplication, sets the layout from getContentResView, then calls initView,
 * initData and getNetData in that order, so subclasses have their views before loading data.
 * onDestroy ends the statistics page, closes the progress dialog and no-data popup, and
 * unregisters the activity. The remaining members are shared helpers for subclasses: title bar
 * setup, no-data displays, a server-driven navigation menu, toast variants, an emoji input filter
 * and a like toggle whose state lives in isLike.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.reflect.TypeToken;
import com.baidu.mobstat.StatService;
import com.weldano.android.brandranking.bean.MenuBean;
import com.weldano.android.brandranking.fragment.NoDataFragment;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.view.MenuPopupWindow;
import com.weldano.android.brandranking.view.NoDataPopupWindow;
import com.weldano.android.brandranking.view.ViewFlipperTool;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * activity的基类
 * 
 */

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Current like state for addORrmLike; it picks the add or remove URL and flips only when the
	 * server answers with something other than "0".
	 */
	protected boolean isLike;
	/**
	 * Must return a layout resource id (Integer) or a View; onCreate throws IllegalStateException
	 * for anything else, including null.
	 */
	public abstract Object getContentResView();

	public abstract void getNetData();

	public abstract void initData();

	public abstract void initView();
	
	public ProgressDialog bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so the SDK is initialized before any
		// subclass layout is inflated.
		SDKInitializer.initialize(MyApplication.getInstance());
		MyApplication.getInstance().addActivity(this);

		super.onCreate(savedInstanceState);
		Object obj = getContentResView();
		if (obj instanceof Integer) {
			setContentView((Integer) obj);
		} else if (obj instanceof View) {
			setContentView((View) obj);
		} else {
			throw new IllegalStateException("getContentResView返回不是integer或者view类型");
		}

		// Paired with StatService.onPageEnd in onDestroy under the same simple class name.
		StatService.onPageStart(this, this.getClass().getSimpleName());
		initView();
		initData();
		getNetData();

	}

	/**
	 * 
	 * @param titleBG
	 *            标题背景色
	 * @param middleText
	 *            中间text
	 * @param middelColor
	 *            中间的text color
	 * @param rightText
	 *            右边text
	 */
	protected void initTitleViewShowRight(int titleBG, int middleText,
			int middelColor, int rightText) {

		initTitleView(false, true, titleBG, middleText, middelColor, rightText);
	}

	protected void initTitleViewShowLife(int titleBG, int middleText,
			int middelColor) {
		// rightText is 0 here, which initTitleView never uses because isShowRight is false.
		initTitleView(true, false, titleBG, middleText, middelColor, 0);
	}

	/**
	 * 
	 * @param titleBG
	 *            标题背景色
	 * @param middleText
	 *            中间text
	 * @param middelColor
	 *            中间的text color
	 * @param rightText
	 *            右边text
	 */
	protected void initTitleView(boolean isShowLife, boolean isShowRight,
			int titleBG, int middleText, int middelColor, int rightText) {
		// titleBG and middelColor are color resource ids and middleText is a string resource id,
		// all resolved through getResources().
		findViewById(R.id.top_bar_bg_color).setBackgroundColor(
				getResources().getColor(titleBG));
		((TextView) findViewById(R.id.title_middle)).setText(getResources()
				.getString(middleText));
		((TextView) findViewById(R.id.title_middle)).setTextColor(getResources()
				.getColor(middelColor));

		if (isShowLife) {
			findViewById(R.id.left_title_back_img).setVisibility(View.VISIBLE);
			findViewById(R.id.left_title_back_img).setOnClickListener(this);

		}
		// rightText is passed to setText as a string resource id.
		if (isShowRight) {
			findViewById(R.id.right_text).setVisibility(View.VISIBLE);
			findViewById(R.id.right_text).setOnClickListener(this);

			((TextView) findViewById(R.id.right_text)).setText(rightText);

		}

	}

	/**
	 * Replaces whatever the container holds with a NoDataFragment; commit() schedules the
	 * transaction, so the fragment appears after it runs.
	 */
	public void noDataForFragment(int resID) {
		ViewGroup fragVG = (ViewGroup) findViewById(resID);
		fragVG.removeAllViews();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		trans.add(resID, new NoDataFragment());
		trans.commit();
	}

	public void noDataForWindow(View v) {
		// Uses the shared ViewFlipperTool instance with the window's decor view; both close
		// callbacks are empty, so closing has no further effect here.
		ViewFlipperTool viewFlipper = ViewFlipperTool.getInstance(this);
		viewFlipper.cloceView(v, getWindow().getDecorView());
		viewFlipper.setOnViewTouchClosedListener(new ViewFlipperTool.OnViewTouchClosedListener() {
			@Override
			public void onClosed() {

			}
			@Override
			public void onCloseIn() {

			}
		});
	}

	private NoDataPopupWindow noDataPopupWindow;

	/**
	 * Each call closes the previous window before building a new one. It is drawn 50 px above the
	 * center of the given view.
	 */
	public void noDataPopupWin(int resID) {
		dissNoDataPopupWin();
		noDataPopupWindow = new NoDataPopupWindow(this);
		noDataPopupWindow.showAtLocation((View) findViewById(resID), Gravity.CENTER,
				0, -50);
	}

	/**
	 * Only a window that is still showing is dismissed; the reference stays until noDataPopupWin
	 * replaces it.
	 */
	public void dissNoDataPopupWin() {
		if (noDataPopupWindow != null && noDataPopupWindow.isShowing()) {
			noDataPopupWindow.dismiss();
		}
	}

	/**
	 * 弹出导航菜单（旧版首页、分类资讯、问答、名片列表用）：上面一格是首页和各个一级资讯分类，
	 * 下面一格是银行查询、问答和名片。分类取自服务器，取到后菜单在anchor上弹出。
	 */
	public void showPopupMenu(final Activity activity, final View anchor) {
		// The menu is built only in onSuccess, so nothing appears until the category request
		// succeeds.
		new MFinalHttp<String>().PostNormal(Constants.NEWCATEGORYLISTURL, null, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				List<MenuBean> first = new ArrayList<MenuBean>();
				// The home entry is added first and stays even if parsing fails: the JSONException
				// is printed and the menu shows the home entry plus the fixed second row.
				first.add(new MenuBean("-12345600001", "首页", R.drawable.home_menu_imagebtn));
				try {
					first.addAll(Json2Beans.getJsonList(new JSONObject(t).getJSONArray("dataList").toString(),
							new TypeToken<List<MenuBean>>() {
							}));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<MenuBean> second = new ArrayList<MenuBean>();
				second.add(new MenuBean("1", "银行查询", R.drawable.multi_search_ico));
				second.add(new MenuBean("2", "问答", R.drawable.pf_iask_img));
				second.add(new MenuBean("3", "名片", R.drawable.pf_mycard_img));
				// The response can arrive after the activity has started finishing, in which case
				// no popup is shown.
				if (!activity.isFinishing()) {
					new MenuPopupWindow(activity, first, second).showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		StatService.onPageEnd(this, this.getClass().getSimpleName());
		// Closes any open dialog and popup before the window goes away; the activity leaves
		// MyApplication's list only after super.onDestroy.
		dismissProgressDia();
		dissNoDataPopupWin();
		super.onDestroy();
		MyApplication.getInstance().removeActiviyt(this);
	}

	public void showProgressDia() {
		// Creates at most one dialog; bar is reset to null only by dismissProgressDia, so the next
		// call builds a new one.
		if (bar == null) {
			bar = ProgressDialog.show(this, null, null);
			// The dialog gets no title or message, and its content is replaced with a bare
			// ProgressBar.
			bar.setContentView(new ProgressBar(this));
		}
	}

	public void dismissProgressDia() {
		if (bar != null && bar.isShowing()) {
			bar.dismiss();
			bar = null;
		}
	}

	public void showToastView(Context c, View view, int duration, int gravity,
			int xOffset, int yOffset) {
		Toast toast = new Toast(c);
		toast.setView(view);
		toast.setDuration(duration);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}

	public void showToastView(Context context, String str, int duration,
			int gravity, int xOffset, int yOffset) {
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Wraps the text in a plain TextView and hands it to the custom-view overload with the
		// given gravity and offsets.
		TextView v = new TextView(context);
		v.setText(str);

		showToastView(context, v, duration, gravity, xOffset, yOffset);
	}

	public void showToastView(Context context, String str, int duration) {

		// Defaults the gravity to Gravity.BOTTOM.
		showToastView(context, str, duration, Gravity.BOTTOM);
	}

	public void showToastView(Context mContext, String str, int duration,
			int gravity) {
		Toast toast = Toast.makeText(mContext, str, duration);
		// Only the gravity changes; the toast's own default offsets are kept.
		toast.setGravity(gravity, toast.getXOffset(), toast.getYOffset());
		toast.show();
	}

	public void showDialog() {

	}

	InputFilter emojiFilter = new InputFilter() {
		Pattern emoji = Pattern
				.compile(
						"[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
						Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			Matcher emojiMatcher = emoji.matcher(source);
			if (emojiMatcher.find()) {
				return "";
			}
			return null;
		}
	};
	/**
	 * 收藏或者取消收藏
	 * @param type
	 * 1 Loan
	 * 2 Foundation 
	 * 3 Icard
	 * 4 news
	 */
	public void addORrmLike(final Context context, int type, int infoId,final ImageView likeImage) {
		String url = null;
		// isLike decides the request: false adds the like, true removes it.
		if (! isLike) {
			url = Constants.addIlike;
		} else {
			url = Constants.removeIlike;
		}
		
		AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				// 返回"0"表示失败
				if (!t.equals("0")) {
					// Any reply other than "0" counts as success and flips the state; "0" returns
					// with the state and icon unchanged. Example: with isLike false, the add
					// request replies "5", so isLike becomes true and the liked icon and toast are
					// shown.
					isLike = !isLike;
				} else {
					return;
				}
				Log.d("", "t------"+t+"-----islike-------"+isLike);
				
				if (isLike) {
					likeImage.setImageResource(R.drawable.infonews_islike);
					
					Toast t2 = Toast.makeText(BaseActivity.this, getString(R.string.added_collect), 1000);
					t2.setGravity(Gravity.TOP, 0, 150);
					t2.show();
					
				} else {
					
					MyApplication mApp = MyApplication.getInstance();
					String userInfo = mApp.map.get("login");
					// After an unlike, the icon and toast change only when MyApplication's map
					// holds "1" under "login".
					if(userInfo != null && userInfo.equals("1")) {
					
						//已登录
						likeImage.setImageResource(R.drawable.infonews_unlike);
						
						Toast t2 = Toast.makeText(BaseActivity.this, getString(R.string.remove_collect), 1000);
						t2.setGravity(Gravity.TOP, 0, 150);
						t2.show();

					}
				}

			}

		};
		MFinalHttp httpClient = new MFinalHttp();
		// type and infoId are sent with the request, type using the codes listed in the method
		// comment.
		httpClient.post(this, url, type, infoId, ajaxCallBack);
	}
}

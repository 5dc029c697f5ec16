/*
 * Builds the subscription screen as one vertical column: for each top-level category, a title view
 * followed by one row per child category with image, name and a subscribe toggle. The rows are
 * inflated by hand from a single fetch made in initData, not through adapters. Each toggle's
 * current state lives in its ImageView tag, "1" or "0", and each click reads it to choose between
 * subscribing and unsubscribing. Logged-in users go through the server, while other users' choices
 * are saved through SharedPreferenceUtil, which also decides the initial state when rows are
 * built. A guide overlay stays visible until tapped, and the tap is remembered in the "first_time"
 * preferences.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.meg7.widget.CustomShapeImageView;
import com.weldano.android.brandranking.bean.CategoryBean;
import com.weldano.android.brandranking.bean.ChildCategoryBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.net.MyBitmap;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: SubscribeActivity2
 * @Description: 资讯订阅
 */
public class SubscribeActivity2 extends BaseActivity {
	private SharedPreferenceUtil sharedPreferenceUtil;
	private LinearLayout mLn_outer;
	private RelativeLayout subscription_relative;
	private MyBitmap mBitMapDisplay;
	/**
	 * Whether the first-visit guide overlay is shown; initView overwrites it from the stored flag.
	 */
	private boolean isGuide = true;
	/**
	 * Holds the "first_time" preferences; onClick writes to them when the overlay is dismissed.
	 */
	private SharedPreferences settings;

	/**
	 * 一级分类
	 */
	private List<CategoryBean> sortList;

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.left_title_back_img:
			finish();
			break;

		// Tapping the overlay hides it and stores false, so initView keeps it hidden on later
		// visits.
		case R.id.subscription_relative:
			subscription_relative.setVisibility(View.GONE);
			SharedPreferences.Editor localEditor = settings.edit();
			localEditor.putBoolean("subscription_first", false);
			// commit writes synchronously and returns whether the write succeeded.
			localEditor.commit();
			break;

		default:
			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_subcride2;
	}

	@Override
	public void initView() {
		initTitleBar();
		mLn_outer = (LinearLayout) findViewById(R.id.ln_outer);
		subscription_relative = (RelativeLayout) findViewById(R.id.subscription_relative);
		// Mode 0 is Context.MODE_PRIVATE. If the flag was never written, the default true shows
		// the guide.
		settings = getSharedPreferences("first_time", 0);
		isGuide = settings.getBoolean("subscription_first", true);
		if (isGuide) {
			MyApplication.setLog("资讯列表页面显示引导页");
			subscription_relative.setVisibility(View.VISIBLE);
		} else {
			subscription_relative.setVisibility(View.GONE);
		}
		subscription_relative.setOnClickListener(this);
	}

	@Override
	public void initData() {
		sortList = new ArrayList<CategoryBean>();
		sharedPreferenceUtil = new SharedPreferenceUtil(this);
		mBitMapDisplay = new MyBitmap(this);
		// Categories are fetched once when the screen is created, unlike the two-pane version,
		// which reloads on every resume.
		getFirstCategoryFromNet();
	}

	@Override
	public void getNetData() {
	}

	private void initTitleBar() {
		findViewById(R.id.top_bar_bg_color).setBackgroundResource(
				R.drawable.search_multi_topbar_bg);
		ImageView backImg = (ImageView) findViewById(R.id.left_title_back_img);
		backImg.setVisibility(View.VISIBLE);
		backImg.setImageResource(R.drawable.back_img_white);
		backImg.setOnClickListener(this);

		TextView titleName = (TextView) findViewById(R.id.title_middle);
		titleName.setText(getResources().getString(R.string.title_subcribe));
		titleName.setTextColor(getResources().getColor(R.color.white_color));
	}

	private void getFirstCategoryFromNet() {
		showProgressDia();
		final MFinalHttp MFinalHttp = new MFinalHttp();
		MFinalHttp.PostNormal(Constants.NEWCATEGORYLISTURL, null,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String paramT) {
						try {
							MyApplication.setLog("大分类====>" + paramT);
							JSONObject jo = new JSONObject(paramT);
							String status = jo.getString("status");
							if ("1".equals(status)) {
								// Only a status of "1" builds the views. Any other status, or a
								// parse error, leaves the column empty, and the dialog still
								// closes.
								analyticJsDataForFirstCategory(paramT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						dismissProgressDia();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						MyApplication.setLog("strMsg--------->\n" + strMsg);
						dismissProgressDia();
					}
				});
	}

	/**
	 * 一级品牌分类解析
	 * 
	 * @param menuJson
	 * @throws Exception
	 */
	private void analyticJsDataForFirstCategory(String menuJson)
			throws Exception {
		List<CategoryBean> menuList = Json2Beans.getJsonList(
				new JSONObject(menuJson).getJSONArray("dataList").toString(),
				new TypeToken<List<CategoryBean>>() {
				});
		// The rows are appended to mLn_outer, which this method does not clear.
		sortList.clear();
		sortList.addAll(menuList);
		if (sortList != null && sortList.size() > 0) {
			for (int i = 0; i < sortList.size(); i++) {
				LinearLayout linearLayout = new LinearLayout(this);
				// The same params, full width and wrapped height, are used for the category title
				// and for every child row in that block.
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				View view = LayoutInflater.from(this).inflate(R.layout.layout_textview, null);
				TextView mTv_subscribe = (TextView)view.findViewById(R.id.tv_subscribe);
				mTv_subscribe.setText(sortList.get(i).getName());
				linearLayout.addView(view, params);
				// Fills this category's block with its child rows before the block is added to the
				// outer column.
				analyticJsDataForSecondCategory(sortList.get(i).getSubCatList(),linearLayout,params);
				mLn_outer.addView(linearLayout);
			}
		}
	}

	/**
	 * 二级品牌分类解析
	 * 
	 * @param list2
	 * @param linearLayout
	 * @param params
	 * @throws Exception
	 */
	private void analyticJsDataForSecondCategory(List<ChildCategoryBean> list2,LinearLayout linearLayout,LayoutParams params)throws Exception {
		if (list2 != null && list2.size() > 0) {
			for (int i = 0; i < list2.size(); i++) {
				final ChildCategoryBean menuBean = list2.get(i);
				View childView = LayoutInflater.from(this).inflate(R.layout.item_child_sort_list, null);
				final CustomShapeImageView childImg = (CustomShapeImageView)childView.findViewById(R.id.child_sort_item_img);
				final TextView childName = (TextView)childView.findViewById(R.id.child_sort_item_name);
				final ImageView subcribeOrNot = (ImageView)childView.findViewById(R.id.child_sort_item_subcribe_btn);
				childName.setText(menuBean.getName());
				// Starts an image load only when the bean has an image address; otherwise the
				// layout's default image stays.
				if (menuBean.getAdvImage() != null) {
					mBitMapDisplay.display(childImg,menuBean.getAdvImage());
				}
				// For a user who is not logged in, the local store overrides the flag received
				// from the server. For a logged-in user, the server's value is used as it is.
				if (!MyApplication.isLogined()) {
					if (sharedPreferenceUtil.isSubscribed(menuBean.getId())) {
						menuBean.setIsSubscribe("1");
					}else
					{
						menuBean.setIsSubscribe("0");
					}
				}
				if ("1".equals(menuBean.getIsSubscribe())) {
					subcribeOrNot.setImageResource(R.drawable.has_subcribed);
					// The tag mirrors the icon, and the click listener uses it as the toggle's
					// state, so icon and tag must always change together.
					subcribeOrNot.setTag("1");
				}else
				{
					subcribeOrNot.setImageResource(R.drawable.not_subcribe);
					subcribeOrNot.setTag("0");
				}
				subcribeOrNot.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tag is always set just above, so reading it here does not depend
							// on the bean.
							if("1".equals(v.getTag().toString()))
							{
								// menuBean is captured as final, so each listener sends the id of
								// its own row.
								unSubscribeClick(v, menuBean.getId());
							}else
							{
								subscribeClick(v, menuBean.getId());
							}
						}
					});
				linearLayout.addView(childView, params);
			}
		}
	}

	/**
	 * 订阅资讯分类
	 */
	private void subscribe(String id, final View view) {
		showProgressDia();
		view.setEnabled(false);
		AjaxParams params = new AjaxParams();
		params.put("id", "" + id);
		MFinalHttp MFinalHttp = new MFinalHttp();
		MFinalHttp.PostNormal(Constants.SubscibeUrl, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String paramT) {
						ImageView iv = ((ImageView) view);
						try {
							MyApplication.setLog("订阅结果====>" + paramT);
							JSONObject jo = new JSONObject(paramT);
							String status = jo.getString("status");
							if ("1".equals(status)) {
								showToastView(SubscribeActivity2.this, "订阅成功",
										Toast.LENGTH_SHORT);
								iv.setImageResource(R.drawable.has_subcribed);
								// The tag changes only after the server answers, so a tap during
								// the request cannot flip the state early. A parse error or
								// network failure leaves both icon and tag as they were.
								iv.setTag("1");
							} else {
								showToastView(SubscribeActivity2.this, "订阅失败",
										Toast.LENGTH_SHORT);
								iv.setImageResource(R.drawable.not_subcribe);
								iv.setTag("0");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						dismissProgressDia();
						view.setEnabled(true);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						MyApplication.setLog("strMsg--------->\n" + strMsg);
						dismissProgressDia();
						view.setEnabled(true);
					}
				});
	}

	/**
	 * 取消关注
	 */
	private void unsubscribe(String id, final View view) {
		showProgressDia();
		view.setEnabled(false);
		AjaxParams params = new AjaxParams();
		// The id is sent as the "id" POST parameter, the same as for subscribe.
		params.put("id", "" + id);
		MFinalHttp MFinalHttp = new MFinalHttp();
		MFinalHttp.PostNormal(Constants.unSubscibeUrl, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String paramT) {
						ImageView iv = ((ImageView) view);
						try {
							MyApplication.setLog("取消订阅结果====>" + paramT);
							JSONObject jo = new JSONObject(paramT);
							String status = jo.getString("status");
							if ("1".equals(status)) {
								showToastView(SubscribeActivity2.this, "取消成功",
										Toast.LENGTH_SHORT);
								iv.setImageResource(R.drawable.not_subcribe);
								// Sets the tag back to "0" only on confirmed success. On a non-"1"
								// status the icon and tag are restored to subscribed.
								iv.setTag("0");
							} else {
								showToastView(SubscribeActivity2.this, "取消失败",
										Toast.LENGTH_SHORT);
								iv.setImageResource(R.drawable.has_subcribed);
								iv.setTag("1");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						dismissProgressDia();
						view.setEnabled(true);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						MyApplication.setLog("strMsg--------->\n" + strMsg);
						dismissProgressDia();
						view.setEnabled(true);
					}
				});
	}

	/**
	 * Offline path: the icon and tag flip immediately, and the id is saved with true, which is the
	 * value this path always passes.
	 */
	public void unSubscribeClick(View paramView, String id) {
		if (MyApplication.isLogined()) {
			unsubscribe(id, paramView);
		} else {
			((ImageView) paramView).setImageResource(R.drawable.not_subcribe);
			sharedPreferenceUtil.saveSecondCategoryIds(id, true);
			((ImageView) paramView).setTag("0");
		}
	}

	public void subscribeClick(View paramView, String id) {
		if (MyApplication.isLogined()) {
			subscribe(id, paramView);
		} else {
			((ImageView) paramView).setImageResource(R.drawable.has_subcribed);
			// Offline subscribe saves the id with false and sets the tag to "1", so the next tap
			// takes the unsubscribe branch.
			sharedPreferenceUtil.saveSecondCategoryIds(id, false);
			((ImageView) paramView).setTag("1");
		}
	}
}

/*
 * Shows a two-pane subscription screen: a list of top-level categories and, beside it, the child
 * categories of the selected one, each with a subscribe toggle. Categories are fetched on every
 * resume and copied into sortList, and the child list is refilled from the selected category's
 * sub-list. A toggle calls the server when the user is logged in. Otherwise it records the choice
 * through SharedPreferenceUtil and the bean's flag. SortAdapter's lastItemPosition and oldView are
 * shared state: the row click listener writes them and the reload after a fetch reads them.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.adapter.ChildSortAdapter;
import com.weldano.android.brandranking.adapter.SortAdapter;
import com.weldano.android.brandranking.bean.CategoryBean;
import com.weldano.android.brandranking.bean.ChildCategoryBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: SubscribeActivity 
 * @Description: 资讯订阅
 */
public class SubscribeActivity extends BaseActivity
{
	/**
	 * 一级分类
	 */
	private List<CategoryBean> sortList;
	private SortAdapter adapter;
	private ListView sortListView;

	/**
	 * 二级分类
	 */
	private ListView childSortListView;
	private ChildSortAdapter childAdapter;
	private List<ChildCategoryBean> childSortList;
	private SharedPreferenceUtil sharedPreferenceUtil;

	@Override
	public void onClick(View paramView)
	{
		switch (paramView.getId())
		{
		case R.id.left_title_back_img:
			finish();
			break;			
		default:
			break;
		}
	}

	@Override
	public Object getContentResView()
	{
		return R.layout.activity_subcride;
	}

	@Override
	public void initView()
	{
		initTitleBar();
		sortListView = (ListView) findViewById(R.id.sortListView);
		sortListView.setDividerHeight(1);
		sortListView.setOnItemClickListener(new ListView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View paramView,
					int paramInt, long paramLong)
			{				
				// Tapping the row that is already selected does nothing, so the child list is not
				// rebuilt for the same category.
				if(paramInt==adapter.lastItemPosition)
				{
					return;
				}
				// Highlights the tapped row's marker and title in the selected colour.
				paramView.findViewById(R.id.sort_item_selected_flag).setBackgroundColor(getResources().getColor(R.color.sort_text_color_selected));
				((TextView)paramView.findViewById(R.id.sort_item_title)).setTextColor(getResources().getColor(R.color.sort_text_color_selected));
				
				// A value of -1 means no row was selected before, so there is no earlier row to
				// reset to white and the unselected text colour.
				if(adapter.lastItemPosition!=-1 && adapter.lastItemPosition!=paramInt)
				{
					adapter.oldView.findViewById(R.id.sort_item_selected_flag).setBackgroundColor(getResources().getColor(R.color.white_color));
					((TextView)adapter.oldView.findViewById(R.id.sort_item_title)).setTextColor(getResources().getColor(R.color.sort_text_color_not_selected));
				}				
				// Keeps the tapped row and its index so the next tap can un-highlight it, and so a
				// reload can reselect the same category.
				adapter.oldView = paramView;
				adapter.lastItemPosition = paramInt;
				// Tapping row 2, for example, refills the right-hand list with the sub-categories
				// of sortList.get(2).
				analyticJsDataForSecondCategory(sortList.get(paramInt).getSubCatList());
			}
		});
		
		childSortListView = (ListView) findViewById(R.id.subcribeListView);
		childSortListView.setDividerHeight(1);
	}

	private void initTitleBar()
	{
		findViewById(R.id.top_bar_bg_color).setBackgroundResource(R.drawable.search_multi_topbar_bg);
		ImageView backImg = (ImageView)findViewById(R.id.left_title_back_img);
		backImg.setVisibility(View.VISIBLE);	
		backImg.setImageResource(R.drawable.back_img_white);
		backImg.setOnClickListener(this);
		
		TextView titleName = (TextView)findViewById(R.id.title_middle);
		titleName.setText(getResources().getString(R.string.title_subcribe));
		titleName.setTextColor(getResources().getColor(R.color.white_color));
	}

	@Override
	public void initData()
	{
		sharedPreferenceUtil = new SharedPreferenceUtil(SubscribeActivity.this);
		sortList = new ArrayList<CategoryBean>();
		adapter = new SortAdapter(SubscribeActivity.this, sortList);
		sortListView.setAdapter(adapter);
		
		childSortList = new ArrayList<ChildCategoryBean>();
		// Each callback receives the tapped icon and its position in childSortList. Logged-in
		// users go through the server; anyone else gets an immediate local change.
		childAdapter = new ChildSortAdapter(childSortList, this, new ChildSortAdapter.SubscribeClick(){

			@Override
			public void unSubscribe(View paramView, int paramPosition)
			{
				if(MyApplication.isLogined())
				{
					unsubscribe(paramPosition, paramView);
				}else
				{
					((ImageView)paramView).setImageResource(R.drawable.not_subcribe);
					// The local store is called with true on this unsubscribe path and with false
					// on the subscribe path.
					sharedPreferenceUtil.saveSecondCategoryIds(childSortList.get(paramPosition).getId(), true);
					// Updates the bean too, so the adapter shows the same state when rows are
					// redrawn.
					childSortList.get(paramPosition).setIsSubscribe("0");
				}
			}

			@Override
			public void subscrive(View paramView, int paramPosition)
			{
				if(MyApplication.isLogined())
				{
					subscribe(paramPosition, paramView);
				}else
				{
					((ImageView)paramView).setImageResource(R.drawable.has_subcribed);
					sharedPreferenceUtil.saveSecondCategoryIds(childSortList.get(paramPosition).getId(), false);
					childSortList.get(paramPosition).setIsSubscribe("1");
				}				
			}
			
		});
		childSortListView.setAdapter(childAdapter);
	}

	@Override
	public void getNetData()
	{
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, including the first, so both lists are reloaded each time the
		// screen comes back to the foreground.
		getFirstCategoryFromNet();
	}
	
	private void getFirstCategoryFromNet()
	{
		// The dialog is closed after the try/catch, so it closes even if parsing throws. A status
		// other than "1" leaves both lists as they were.
		showProgressDia();
		final MFinalHttp MFinalHttp = new MFinalHttp();
		MFinalHttp.PostNormal(Constants.NEWCATEGORYLISTURL, null,
				new AjaxCallBack<String>()
				{
					@Override
					public void onSuccess(String paramT)
					{
						try
						{
							MyApplication.setLog("大分类====>" + paramT);
							JSONObject jo = new JSONObject(paramT);
							String status = jo.getString("status");
							if ("1".equals(status))
							{
								analyticJsDataForFirstCategory(paramT);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						dismissProgressDia();
					}

					@Override
					public void onFailure(Throwable t, String strMsg)
					{
						super.onFailure(t, strMsg);
						MyApplication.setLog("strMsg--------->\n" + strMsg);
						dismissProgressDia();
					}
				});
	}
	
	/**
	 * 一级品牌分类解析
	 * @param menuJson
	 * @throws Exception
	 */
	private void analyticJsDataForFirstCategory(String menuJson) throws Exception
	{
		// Reads the "dataList" array and converts it to CategoryBean objects; the TypeToken
		// carries the generic list type.
		List<CategoryBean> menuList = Json2Beans.getJsonList(new JSONObject(
				menuJson).getJSONArray("dataList").toString(),
				new TypeToken<List<CategoryBean>>()
				{
				});
		// Clears and refills the same list object the adapter holds, rather than replacing it, so
		// notifyDataSetChanged sees the new rows.
		sortList.clear();
		sortList.addAll(menuList);
		adapter.notifyDataSetChanged();
		// Shows the children of the previously selected index when that index still exists. For
		// example, with 5 categories and index 3 selected, it shows the children of category 3.
		if (sortList != null && sortList.size() > adapter.lastItemPosition)
		{
			analyticJsDataForSecondCategory(sortList.get(adapter.lastItemPosition).getSubCatList());
		}
	}
		
	/**
	 * 二级品牌分类解析
	 * @param childCategory
	 */
	private void analyticJsDataForSecondCategory(List<ChildCategoryBean> childCategory)
	{
		// Works in place on the list childAdapter was built with. Callers pass a category's
		// sub-list, which replaces whatever was shown before.
		childSortList.clear();
		childSortList.addAll(childCategory);
		childAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 订阅资讯分类
	 */
	private void subscribe(final int position,final View view)
	{
		showProgressDia();
		// Disables the icon while the request is in flight so it cannot be tapped twice. Both
		// callbacks enable it again.
		view.setEnabled(false);
		AjaxParams params = new AjaxParams();
		params.put("id", "" + childSortList.get(position).getId());
		MFinalHttp MFinalHttp = new MFinalHttp();
		MFinalHttp.PostNormal(Constants.SubscibeUrl, params,
				new AjaxCallBack<String>()
				{
					@Override
					public void onSuccess(String paramT)
					{
						ImageView iv = ((ImageView) view);
						try
						{
							MyApplication.setLog("订阅结果====>" + paramT);
							JSONObject jo = new JSONObject(paramT);
							String status = jo.getString("status");
							if ("1".equals(status))
							{
								showToastView(SubscribeActivity.this, "订阅成功",
										Toast.LENGTH_SHORT);
								// The bean flag is set only when the server reports status "1". On
								// any other status or a parse error, the icon goes back to
								// not-subscribed.
								childSortList.get(position).setIsSubscribe("1");
								iv.setImageResource(R.drawable.has_subcribed);
								
							} else
							{
								showToastView(SubscribeActivity.this, "订阅失败",
										Toast.LENGTH_SHORT);
								iv.setImageResource(R.drawable.not_subcribe);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
							showToastView(SubscribeActivity.this, "订阅失败",
									Toast.LENGTH_SHORT);
							iv.setImageResource(R.drawable.not_subcribe);
						}
						dismissProgressDia();
						view.setEnabled(true);
					}

					@Override
					public void onFailure(Throwable t, String strMsg)
					{
						super.onFailure(t, strMsg);
						MyApplication.setLog("strMsg--------->\n" + strMsg);
						// A network failure leaves the icon and the bean as they were; it only
						// logs the message and restores the dialog and the button.
						dismissProgressDia();
						view.setEnabled(true);
					}
				});
	}
	
	/**
	 * 取消关注
	 */
	private void unsubscribe(final int position,final View view)
	{
		showProgressDia();
		view.setEnabled(false);
		AjaxParams params = new AjaxParams();
		// Sends the child category id as a string; the unsubscribe endpoint takes the same "id"
		// parameter as subscribe.
		params.put("id", "" + childSortList.get(position).getId());
		MFinalHttp MFinalHttp = new MFinalHttp();
		MFinalHttp.PostNormal(Constants.unSubscibeUrl, params,
				new AjaxCallBack<String>()
				{
					@Override
					public void onSuccess(String paramT)
					{
						ImageView iv = ((ImageView) view);
						try
						{
							MyApplication.setLog("取消订阅结果====>" + paramT);
							JSONObject jo = new JSONObject(paramT);
							String status = jo.getString("status");
							if ("1".equals(status))
							{
								showToastView(SubscribeActivity.this, "取消成功",
										Toast.LENGTH_SHORT);
								// Mirrors subscribe: the bean becomes "0" only when the server
								// confirms, and otherwise the icon is set back to subscribed.
								childSortList.get(position).setIsSubscribe("0");
								iv.setImageResource(R.drawable.not_subcribe);
							} else
							{
								showToastView(SubscribeActivity.this, "取消失败",
										Toast.LENGTH_SHORT);
								iv.setImageResource(R.drawable.has_subcribed);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
							showToastView(SubscribeActivity.this, "取消失败",
									Toast.LENGTH_SHORT);
							iv.setImageResource(R.drawable.has_subcribed);
						}
						dismissProgressDia();
						view.setEnabled(true);
					}

					@Override
					public void onFailure(Throwable t, String strMsg)
					{
						super.onFailure(t, strMsg);
						MyApplication.setLog("strMsg--------->\n" + strMsg);
						dismissProgressDia();	
						view.setEnabled(true);
					}
				});
	}
}

/*
 * Shows a pull-to-refresh, paged list of news items for the category id passed in the "pid"
 * fragment argument, fetched from Constants.SearchInfoForPid. initView reads the argument and
 * wires item clicks and the refresh and load-more callbacks, then initData builds the adapter and
 * loads page 1. The fields page and queryTime are shared between each request and its asynchronous
 * callbacks: page is advanced before a load-more request and rolled back when it fails. On later
 * visits getDataFromNet reads preference flags keyed by category pid and then either scrolls to
 * the top, patches one item's comment count, or reloads from page 1.
 */
package com.weldano.android.brandranking.fragment.home.news;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.InformationDetailsActivity;
import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.adapter.HomeNewsAdapter;
import com.weldano.android.brandranking.bean.HomeBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.NetUtil;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * Title:大分类时的资讯列表界面
 *
 */
public class NewsFirstCategoryFragment extends NewsBaseFragment implements
		AbOnListViewListener {
	private AbPullListView news_listview;
	private List<HomeBean> homeBeans;
	private HomeNewsAdapter homeNewsAdapter;
	private Context activity;
	/**
	 * Number of the page most recently requested; pages start at 1.
	 */
	private int page = 1;
	/**
	 * Set from each successful response and sent as "querytime" with pages after the first;
	 * cleared whenever page 1 is requested.
	 */
	private String queryTime = "";
	/**
	 * The first call of getDataFromNet skips the preference checks, because no detail screen has
	 * been opened yet.
	 */
	private boolean isFirst = true;
	/** 点击进入详情的资讯id **/
	private String id_news;
	/*** 是否从商业详情返回 **/
	private boolean isBack = false;
	/** 判断是否允许给界面置顶 */
	private boolean isTop = true;
	/**
	 * Overwritten in initView by the "pid" argument, which is sent with every request.
	 */
	private String pid="-20";
	private SharedPreferenceUtil sp;
	@Override
	public void onClick(View v) {

	}

	@Override
	public Object getContentResView() {
		return R.layout.fragment_news;
	}

	@Override
	public void initView() {
		pid=getArguments().getString("pid");
		activity = getActivity();
		news_listview = (AbPullListView) rootView
				.findViewById(R.id.news_listview);
		news_listview.setPullRefreshEnable(true);
		news_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						if (NetUtil.isNetworkConnected(activity)) {
							Intent intent = new Intent(getActivity(),
									InformationDetailsActivity.class);
							// Positions are offset by one: position 0 opens nothing, and position
							// n opens homeBeans[n-1].
							if (position - 1 >= 0) {
								// Remembered so that getDataFromNet can update this item's comment
								// count when the user comes back.
								id_news = homeBeans.get(position-1).getId();
								// The id and pid are stored as strings but passed as ints, so they
								// must parse as integers.
								intent.putExtra(
										"id",
										Integer.valueOf(homeBeans
												.get(position - 1).getId()));
								intent.putExtra("pid",
										Integer.valueOf(homeBeans
												.get(position - 1).getPid()));
								startActivity(intent);
							}
						} else {
							Toast.makeText(getActivity(), "当前网络不可用",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		news_listview.setAbOnListViewListener(this);

	}

	@Override
	public void initData() {
		sp = new SharedPreferenceUtil(getActivity());
		page = 1;
		homeBeans = new ArrayList<HomeBean>();
		homeNewsAdapter = new HomeNewsAdapter(activity, homeBeans);
		news_listview.setAdapter(homeNewsAdapter);
		// Image loading is paused while the list moves and resumed once scrolling stops.
		news_listview.setOnMyListScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					homeNewsAdapter.getImageLoader().resume();
				} else {
					homeNewsAdapter.getImageLoader().pause();
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		getNetDataForCategory(page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getNetDataForCategory(page);
		// Turns load-more back on after an earlier empty page switched it off.
		news_listview.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request; the callbacks step it back if the request fails.
		page += 1;
		getNetDataForCategory(page);
	}

	@Override
	public void getDataFromNet() {
		if (isFirst) {
			isFirst = false;
			isBack = false;
			isTop = false;
		} else {
			 if(homeBeans!=null&&homeBeans.size()>0){
				 // Both flags are looked up by the pid of the first item currently in the list.
				 isBack=sp.isFirstBack(homeBeans.get(0).getPid());
				 isTop=sp.isFirstBackTop(homeBeans.get(0).getFirstCategoryBean().getPid());
			 }
		}
		if(isTop){
			news_listview.setSelection(0);
			sp.setFirstBackTop(homeBeans.get(0).getFirstCategoryBean().getPid(),false);
		}
		if (isBack) {
			String commentNum = sp.getCommentNum();
			if (id_news == null || "".equals(id_news)) {
				id_news = sp.getId();
			}
			// An empty stored count means there is nothing to patch, so only the adapter is
			// refreshed.
			if (!"".equals(commentNum)) {
				for (int i = 0; i < homeBeans.size(); i++) {
					if (id_news.equals(homeBeans.get(i).getId())) {
						homeBeans.get(i).setCommentNum(commentNum);
					}
				}
			}
			homeNewsAdapter.notifyDataSetChanged();
			isBack = false;
			// Clears the flag, so the next visit without a new return reloads the list instead.
			sp.setFirstBack(homeBeans.get(0).getPid(),isBack);
		} else {
			// Restarts at page 1, so the list is replaced rather than a shown page appended again.
			page = 1;
			getNetDataForCategory(page);
		}
	}

	private void getNetDataForCategory(final int currentPage) {
		showProgressDia();
		AjaxParams params = new AjaxParams();
		params.put("currentPage", currentPage + "");
		params.put("pid",pid);
		if (currentPage != 1) {
			params.put("querytime", queryTime);
		} else {
			queryTime = "";
		}
		MFinalHttp<String> finalhttp = new MFinalHttp<String>();
		finalhttp.PostNormal(Constants.SearchInfoForPid, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							MyApplication.setLog("大分类资讯列表====>" + t);
							JSONObject object = new JSONObject(t);
							// Only status "1" counts as success; any other status or a parse error
							// takes the failure path.
							if ("1".equals(object.getString("status"))) {
								queryTime = object.getString("querytime");
								analyticJsDataForCategory(t, currentPage);
							} else {
								// For example, if loading page 3 fails, page goes back to 2, so
								// the next load-more asks for page 3 again.
								if (currentPage > 1) {
									page = currentPage - 1;
								}
								news_listview.stopLoadMore();
								news_listview.stopRefresh();
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (currentPage > 1) {
								page = currentPage - 1;
							}
							news_listview.stopLoadMore();
							news_listview.stopRefresh();
						}
						dismissProgressDia();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						MyApplication.setLog("strMsg--------->\n" + strMsg);
						if (currentPage > 1) {
							page = currentPage - 1;
						}
						dismissProgressDia();
						news_listview.stopLoadMore();
						news_listview.stopRefresh();
					}
				});

	}

	private void analyticJsDataForCategory(String d, int currentPage)
			throws Exception {
		List<HomeBean> list = Json2Beans.getJsonList(
				TextUtilForStr.replaceNewsJsonStr(new JSONObject(d).getJSONArray("data")
						.toString()), new TypeToken<List<HomeBean>>() {
				});
		if (list.size() == 0) {
			// The toast shows only on a later page when the list holds a multiple of 10 items,
			// e.g. 20 items and page 3 empty; load-more is switched off in every empty case.
			if (homeBeans.size() % 10 == 0 && page != 1) {
				showToastView(getActivity(), "没有更多数据", Toast.LENGTH_SHORT);
			}
			news_listview.setPullLoadEnable(false);
		} else {
			// Page 1 replaces the list contents; later pages are appended.
			if (currentPage == 1) {
				homeBeans.clear();
				homeBeans.addAll(0, list);
			} else {
				homeBeans.addAll(list);
			}
			homeNewsAdapter.notifyDataSetChanged();
		}
		news_listview.stopLoadMore();
		news_listview.stopRefresh();
	}
}

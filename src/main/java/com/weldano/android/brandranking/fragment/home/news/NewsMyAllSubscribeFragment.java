/*
 * Lists news from the user's subscriptions, paged from Constants.SubScribeListUrl. The first page
 * is not fetched: getNetData parses the JSON string passed in the "homeBeans" argument, which must
 * hold a "newsList" array, and then moves page to 2. getNetData and getDataFromNet both consume
 * the isFirst flag, so whichever runs first wins. If getNetData runs first, the argument is shown
 * and getDataFromNet goes on to its preference checks. If getDataFromNet runs first, the argument
 * is never parsed. getDataFromNet also creates the preferences helper that requests read when the
 * user is not logged in. Returning from a detail screen either scrolls to the top, patches one
 * comment count, or fetches the current page.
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
 * Title:我的订阅里面点击全部订阅进去的界面
 *
 */
public class NewsMyAllSubscribeFragment extends NewsBaseFragment implements AbOnListViewListener {
    /**
     * Raw JSON from the "homeBeans" argument, parsed once as the first page.
     */
    private String homeBeanStr;
    private List<HomeBean> homeBeans;
    private Context activity;
    /** 点击进入详情的资讯id **/
    private String id_news;
    /*** 是否第一次执行 */
    private boolean isFirst = true;
    private AbPullListView news_listview;
    private HomeNewsAdapter homeNewsAdapter;
    private SharedPreferenceUtil sp;
    /**
     * Page number of the latest request; it is kept in step with the callbacks, which step it back
     * only for the request that is still current.
     */
    private int page = 1;
    /**
     * Set from each successful response and sent with pages after the first. It stays empty for
     * the first fetched page, because the argument data carries none.
     */
    private String queryTime = "";
    /*** 是否从商业详情返回 **/
    private boolean isBack = false;
    /** 判断是否允许给界面置顶 */
    private boolean isTop = true;

    @Override
    public void onClick(View v) {

    }

    @Override
    public Object getContentResView() {
        return R.layout.fragment_news;
    }

    @Override
    public void initView() {
        activity = getActivity();
        news_listview = (AbPullListView) rootView.findViewById(R.id.news_listview);
        news_listview.setPullRefreshEnable(true);
        news_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (NetUtil.isNetworkConnected(activity)) {
                    Intent intent = new Intent(getActivity(),
                            InformationDetailsActivity.class);
                    // Position 0 opens nothing; position n maps to homeBeans[n-1], whose id must
                    // parse as an integer.
                    if (position - 1 >= 0) {
                        id_news = homeBeans.get(position - 1).getId();
                        intent.putExtra(
                                "id",
                                Integer.valueOf(homeBeans.get(position - 1)
                                        .getId()));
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
        homeBeans = new ArrayList<HomeBean>();
        homeNewsAdapter = new HomeNewsAdapter(activity, homeBeans);
        news_listview.setAdapter(homeNewsAdapter);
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
    }


    @Override
    public void onRefresh() {
        page = 1;
        getSubscribeListFromNet(page);
        // Undoes the switch-off made when an earlier page came back empty.
        news_listview.setPullLoadEnable(true);
    }

    @Override
    public void onLoadMore() {
        page += 1;
        getSubscribeListFromNet(page);
    }

    @Override
    public void getNetData() {
        super.getNetData();
        if (isFirst) {
            homeBeanStr = getArguments().getString("homeBeans");
            MyApplication.setLog("------------->" + homeBeanStr);
            try {
                // The argument is parsed as page 1, so it replaces the list. With page still 1, an
                // empty list switches off load-more without a toast.
                analyticJsDataForSecondCategory(homeBeanStr, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After this page is 2, so the next fetch from getDataFromNet asks for page 2 and
            // appends it.
            page += 1;
            isFirst = false;
        }
    }

    @Override
    public void getDataFromNet() {
        // Created here and read by getSubscribeListFromNet when the user is not logged in, so this
        // method has to run before any refresh or load-more request.
        sp = new SharedPreferenceUtil(getActivity());
        if (isFirst) {
            isFirst = false;
            isBack = false;
            isTop = false;
        } else {
            // Preference flags set elsewhere; they tell whether the user came back from a detail
            // screen and whether the list should jump to the top.
            isBack = sp.isSecondAllBack();
            isTop = sp.isAllSecondBackTop();
        }
        if (isTop) {
            news_listview.setSelection(0);
            // Reset at once, so the list jumps to the top only once per flag.
            sp.setAllSecondBackTop(false);
        }
        if (isBack) {
            String commentNum = sp.getCommentNum();
            // Falls back to the stored id when no item was clicked in this fragment instance.
            if (id_news == null || "".equals(id_news)) {
                id_news = sp.getId();
            }
            if (!"".equals(commentNum)) {
                for (int i = 0; i < homeBeans.size(); i++) {
                    if (id_news.equals(homeBeans.get(i).getId())) {
                        homeBeans.get(i).setCommentNum(commentNum);
                    }
                }
            }
            homeNewsAdapter.notifyDataSetChanged();
            isBack = false;
            // Clears the flag, so the next visit without a new return fetches again.
            sp.setSecondAllBack(false);
        } else {
            // Requests the current value of page: 1 replaces the list, any higher value appends.
            getSubscribeListFromNet(page);
        }
    }

    private void getSubscribeListFromNet(final int currentPage) {
        showProgressDia();
        AjaxParams params = new AjaxParams();
        params.put("currentPage", currentPage + "");
        if (currentPage != 1) {
            params.put("querytime", queryTime);
        } else {
            queryTime = "";
        }
        // Guest users have no server-side subscriptions, so their locally stored category ids are
        // sent as "cids".
        if (!MyApplication.isLogined()) {
            params.put("cids", sp.getSecondCategoryIds());
        }
        MFinalHttp<String> finalhttp = new MFinalHttp<String>();
        finalhttp.PostNormal(Constants.SubScribeListUrl, params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        try {
                            MyApplication.setLog("我的全部订阅====>" + t);
                            JSONObject object = new JSONObject(t);
                            if ("1".equals(object.getString("status"))) {
                                queryTime = object.getString("querytime");
                                analyticJsDataForSecondCategory(t, currentPage);
                            } else {
                                // The step back applies only while this request is still the
                                // latest. For example, if a refresh sets page to 1 while page 3 is
                                // loading, a late failure for page 3 leaves page at 1 instead of
                                // dropping it to 2.
                                if (currentPage > 1 && currentPage == page) {
                                    page--;
                                }
                                news_listview.stopLoadMore();
                                news_listview.stopRefresh();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (currentPage > 1 && currentPage == page) {
                                page--;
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
                        if (currentPage > 1 && currentPage == page) {
                            page--;
                        }
                        dismissProgressDia();
                        news_listview.stopLoadMore();
                        news_listview.stopRefresh();
                    }
                });

    }

    private void analyticJsDataForSecondCategory(String d, int currentPage)
            throws Exception {
        List<HomeBean> list = Json2Beans.getJsonList(
                TextUtilForStr.replaceNewsJsonStr(new JSONObject(d)
                        .getJSONArray("newsList").toString()),
                new TypeToken<List<HomeBean>>() {
                });
        if (list.size() == 0) {
            // The toast shows only on a later page when the list holds a multiple of 10 items,
            // e.g. 10 items and page 2 empty.
            if (homeBeans.size() % 10 == 0 && page != 1) {
                showToastView(getActivity(), "没有更多数据", Toast.LENGTH_SHORT);
            }
            news_listview.setPullLoadEnable(false);
            // An empty first page also empties the list, so stale items from an earlier load are
            // not left on screen.
            if (currentPage == 1) {
                homeBeans.clear();
                homeNewsAdapter.notifyDataSetChanged();
            }
        } else {
            // Page 1 replaces the contents; later pages are added at the end.
            if (currentPage == 1) {
                homeBeans.clear();
                homeBeans.addAll(0, list);
            } else {
                homeBeans.addAll(list);
            }
            homeNewsAdapter.notifyDataSetChanged();
        }
        // Both indicators are stopped, because this method serves refresh and load-more alike.
        news_listview.stopLoadMore();
        news_listview.stopRefresh();
    }

}

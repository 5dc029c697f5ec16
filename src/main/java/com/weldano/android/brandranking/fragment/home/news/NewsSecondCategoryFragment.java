/*
 * Shows a paged, pull-to-refresh list of news items for one second-level category and opens the
 * detail screen for a tapped item. The category id comes from the "pid" fragment argument.
 * initView wires the list, its click handling and the refresh and load-more callbacks. initData
 * builds the adapter over homeBeans and loads page 1. onRefresh and onLoadMore reset or advance
 * page, then call getNetDataForSecondCategory, whose reply is parsed into homeBeans: page 1
 * replaces the list and later pages are appended. getDataFromNet either only patches one item's
 * comment count from SharedPreferenceUtil or reloads from page 1.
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
 * 功能：新闻资讯的第二分类所有<br>
 * 备注：
 */

public class NewsSecondCategoryFragment extends NewsBaseFragment implements
        AbOnListViewListener {

    /**
     * Sent as "id" in every request; initData replaces this initial value with the "pid" argument
     * before the first request.
     */
    private String pid = "-20";

    private Context activity;
    private AbPullListView news_listview;
    private List<HomeBean> homeBeans;
    private HomeNewsAdapter homeNewsAdapter;
    /**
     * Page last requested. onLoadMore increments it, and the request callbacks roll it back when
     * that page fails, so the next load-more asks for the same number again.
     */
    private int page = 1;
    /**
     * The querytime from the last successful reply, echoed back for pages after 1 and cleared
     * whenever page 1 is requested.
     */
    private String queryTime = "";
    /**
     * True only until the first getDataFromNet call, which skips the preference checks and always
     * reloads.
     */
    private boolean isFirst = true;
    private boolean isBack = false; // 表示是否是从资讯详情界面返回过来的
    private boolean isTop = true; // 表示是否是第一次点击二级菜单

    private SharedPreferenceUtil sp;
    /**
     * 记录进入详情查看的资讯编号
     */
    private String id_news;


    @Override
    public Object getContentResView() {
        return R.layout.fragment_news;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {

        activity = getActivity();
        news_listview = (AbPullListView) rootView
                .findViewById(R.id.news_listview);
        news_listview.setPullRefreshEnable(true);
        news_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (NetUtil.isNetworkConnected(activity)) {
                    Intent intent = new Intent(getActivity(),
                            InformationDetailsActivity.class);
                    // The list's first row is not a data item, so positions are shifted by one:
                    // position 3 reads homeBeans.get(2), and position 0 does nothing.
                    if ((position - 1) >= 0) {
                        // Remembered so getDataFromNet can find this item again and update its
                        // comment count after returning.
                        id_news = homeBeans.get(position - 1).getId();
                        // Both ids travel as int extras, parsed from the bean's strings with
                        // Integer.valueOf.
                        intent.putExtra("id", Integer
                                .valueOf(homeBeans.get(position - 1).getId()));
                        intent.putExtra("pid", Integer.valueOf(homeBeans
                                .get(position - 1).getPid()));
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // Routes the list's pull-to-refresh and load-more gestures to onRefresh and onLoadMore
        // below.
        news_listview.setAbOnListViewListener(this);
    }

    @Override
    public void initData() {
        homeBeans = new ArrayList<HomeBean>();
        homeNewsAdapter = new HomeNewsAdapter(activity, homeBeans);
        news_listview.setAdapter(homeNewsAdapter);
        // Image loading is paused for every scroll state except idle and resumed once the list
        // stops.
        news_listview.setOnMyListScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 正常状态下
                        homeNewsAdapter.getImageLoader().resume();
                        break;
                    default:
                        homeNewsAdapter.getImageLoader().pause();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        // Must run before the first request so the id sent is the argument, not the field's
        // initial value.
        pid = getArguments().getString("pid");
        getNetDataForSecondCategory(page);
    }

    @Override
    public void onRefresh() {
        // Page 1 clears queryTime and replaces the list. Load-more is re-enabled because an empty
        // later page may have switched it off.
        page = 1;
        getNetDataForSecondCategory(page);
        news_listview.setPullLoadEnable(true);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request. If that page fails, the callbacks decrement it again, but
        // only if page still equals the number this request used.
        page++;
        getNetDataForSecondCategory(page);
    }

    /**
     * 刷新资讯列表，从资讯详情返回时只更新评论数
     */
    @Override
    public void getDataFromNet() {
        // isBack and isTop come from per-category flags keyed by the first item's pid and its
        // second-category pid. With an empty list, both keep their previous values.
        sp = new SharedPreferenceUtil(getActivity());
        // 判断是从资讯详情返回的 还是点击二级目录的
        if (isFirst) {
            isFirst = false;
            isBack = false;
            isTop = false;
        } else {
            if (homeBeans != null && homeBeans.size() > 0) {
                isBack = sp.isSecondBack(homeBeans.get(0).getPid());// 判断是否是从资讯详情返回的，如果为true
                // 表示是
                isTop = sp.isSecondBackTop(homeBeans.get(0)
                        .getSecondCategoryBean().getPid());// 判断是否是第一次点击二级菜单
            }
        }

        // Scrolls to the top, then stores false so later calls skip the scroll until the flag is
        // set true again.
        if (isTop) {// 如果是第一次点击二级菜单则需要进行列表的显示
            news_listview.setSelection(0);
            sp.setSecondBackTop(homeBeans.get(0).getSecondCategoryBean()
                    .getPid(), false);
        }

        // 如果是从资讯详情返回的 则不需要进行网络请求
        if (isBack) {
            // 再重新刷新一下
            String commentNum = sp.getCommentNum();
            // Falls back to the stored id when this instance did not record the tapped item
            // itself.
            if (id_news == null || "".equals(id_news)) {
                id_news = sp.getId();
            }
            // An empty stored count leaves the beans unchanged; otherwise every item with a
            // matching id gets the new count, and no request is made.
            if (!"".equals(commentNum)) {
                for (int i = 0; i < homeBeans.size(); i++) {
                    if (id_news.equals(homeBeans.get(i).getId())) {
                        homeBeans.get(i).setCommentNum(commentNum);
                    }
                }
            }
            homeNewsAdapter.notifyDataSetChanged();
            isBack = false;
            // Resets the stored back flag so the next call reloads unless the flag is set again.
            sp.setSecondBack(homeBeans.get(0).getPid(), false);
        } else { // 否则进行网络请求
            // Restarts at page 1, so the list is replaced rather than a shown page appended again.
            onRefresh();
        }
    }

    /**
     * Shows the progress dialog and posts currentPage, id and, except for page 1, querytime. Every
     * callback path ends with dismissProgressDia.
     */
    private void getNetDataForSecondCategory(final int currentPage) {
        showProgressDia();
        AjaxParams params = new AjaxParams();
        params.put("currentPage", currentPage + "");

        if (currentPage != 1) {
            params.put("querytime", queryTime);
        } else {
            queryTime = "";
        }

        params.put("id", pid);
        MyApplication.setLog("第二分类资讯列表====>" + params.toString());
        new MFinalHttp<String>().PostNormal(Constants.SecondCategoryInfoListUrl, params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {

                        try {
                            MyApplication.setLog("第二分类资讯列表====>" + t);
                            JSONObject jsonObject = new JSONObject(t);
                            // Only status "1" counts as success; its querytime is kept for the
                            // next page before the list is parsed.
                            if ("1".equals(jsonObject.getString("status"))) {
                                queryTime = jsonObject.getString("querytime");
                                analyticJsDataForSecondCategory(t, currentPage);
                            } else {
                                // Undoes onLoadMore's increment for this failed page. For example,
                                // page 3 failing while page is still 3 leaves page at 2, so the
                                // next load-more requests 3 again.
                                if (currentPage > 1 && currentPage == page) {
                                    page--;
                                }
                                news_listview.stopLoadMore();
                                news_listview.stopRefresh();
                            }
                        } catch (Exception e) {
                            // Exceptions thrown while parsing, including those from
                            // analyticJsDataForSecondCategory, get the same rollback as a
                            // non-success status.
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

    /**
     * Takes the newsList array and passes its text through TextUtilForStr.replaceNewsJsonStr
     * before Gson converts it to HomeBean objects.
     */
    private void analyticJsDataForSecondCategory(String t, int currentPage)
            throws Exception {
        List<HomeBean> newsBeans;
        JSONObject jsonObject = new JSONObject(t);
        String json = jsonObject.getJSONArray("newsList").toString();
        String tmpStr = TextUtilForStr.replaceNewsJsonStr(json);
        newsBeans = Json2Beans.getJsonList(tmpStr,
                new TypeToken<List<HomeBean>>() {
                });
        // An empty page always turns off load-more. The "no more data" toast appears only when
        // page is not 1 and the list length is a multiple of 10: with 20 items it shows, with 23
        // it does not.
        if (newsBeans.size() == 0) {
            if (homeBeans.size() % 10 == 0) {
                if (page == 1) {

                } else {
                    showToastView(getActivity(), "没有更多数据", Toast.LENGTH_SHORT);
                }
            }
            news_listview.setPullLoadEnable(false);
        } else {
            // Page 1 replaces the whole list and later pages append, so the adapter always reads
            // the same growing list object.
            if (currentPage == 1) { // 如果是刷新的话
                homeBeans.clear();
                homeBeans.addAll(0, newsBeans);
            } else {
                homeBeans.addAll(newsBeans);
            }
            homeNewsAdapter.notifyDataSetChanged();
        }
        news_listview.stopLoadMore();
        news_listview.stopRefresh();
    }
}

/*
 * Lists the news articles under one property of a child category, with pull-to-refresh and
 * load-more paging. initData reads pid, cid and the title from the intent. getNetData then loads
 * page 1 only when both ids are non-empty. Every page request posts currentPage, propid and id,
 * and pages after the first also send the querytime captured from the page-1 response. page is
 * advanced before a load-more request and rolled back when that request fails. Page 1 results
 * replace the list, and later pages are appended.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.adapter.HomeNewsAdapter;
import com.weldano.android.brandranking.bean.HomeBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 资讯属性值下文章列表页
 */
public class NewsPropertyListActivity extends BaseActivity implements
        AbOnListViewListener {
    private TextView titleName;
    /**
     * Null when the "propertyId" extra is missing; getNetData checks for this before any request.
     */
    private String pid = "";
    private String cid = "";// 资讯子分类 ID
    private AbPullListView news_listview;// 列表
    private HomeNewsAdapter homeNewsAdapter;
    private List<HomeBean> homeBeans;

    /**
     * Empty until a page-1 request succeeds. It is cleared each time page 1 is requested, so later
     * pages always use the value from the latest first page.
     */
    private String queryTime = "";
    /**
     * The last page requested, which is not always the last page loaded. rollBackPage keeps it in
     * step with the loaded pages when a request fails.
     */
    private int page = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.left_title_back_img:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_property_list;
    }

    @Override
    public void initView() {
        initTitleBar();
        news_listview = (AbPullListView) findViewById(R.id.news_listview);
        news_listview.setPullRefreshEnable(true);
        news_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent;
                intent = new Intent(NewsPropertyListActivity.this, InformationDetailsActivity.class);
                // The list position is one ahead of the index in homeBeans, so position 1 opens
                // homeBeans[0].
                intent.putExtra("id", Integer.valueOf(homeBeans.get(position - 1).getId()));
                startActivity(intent);
            }
        });
        news_listview.setAbOnListViewListener(this);
    }

    private void initTitleBar() {
        findViewById(R.id.top_bar_bg_color).setBackgroundResource(
                R.drawable.search_multi_topbar_bg);

        ImageView backImg = (ImageView) findViewById(R.id.left_title_back_img);
        backImg.setVisibility(View.VISIBLE);
        backImg.setImageResource(R.drawable.back_img_white);
        backImg.setOnClickListener(this);
        titleName = (TextView) findViewById(R.id.title_middle);
        titleName.setTextColor(getResources().getColor(R.color.white_color));
        findViewById(R.id.title_shade).setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        homeBeans = new ArrayList<>();
        homeNewsAdapter = new HomeNewsAdapter(this, homeBeans, false);
        news_listview.setAdapter(homeNewsAdapter);

        // Image loading is paused while the list scrolls or flings and resumed once it is idle.
        news_listview.setOnMyListScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                MyApplication.setLog("scrollState--------->" + scrollState);
                if (scrollState == SCROLL_STATE_IDLE) {
                    homeNewsAdapter.getImageLoader().resume();
                } else {
                    homeNewsAdapter.getImageLoader().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        Intent intent = getIntent();
        pid = intent.getStringExtra("propertyId");
        cid = intent.getStringExtra("childCategoryId");
        titleName.setText(intent.getStringExtra("propertyName"));
    }

    @Override
    public void getNetData() {
        // This is the no-argument lifecycle hook. The paged request is the getNetData(int)
        // overload below.
        if (pid != null && cid != null && !"".equals(pid) && !"".equals(cid)) {
            getNetData(1);
        } else {
            showToastView(this, "属性值错误", Toast.LENGTH_SHORT);
        }

    }

    /**
     * Load-more is turned back on because analyticJsData turns it off when a page comes back
     * empty.
     */
    @Override
    public void onRefresh() {
        page = 1;
        getNetData(page);
        news_listview.setPullLoadEnable(true);
    }

    @Override
    public void onLoadMore() {
        // The counter is incremented before the request. For example, page 3 becomes 4, and if
        // page 4 fails rollBackPage sets it back to 3.
        page++;
        getNetData(page);
    }

    private void getNetData(final int currentPage) {
        showProgressDia();
        AjaxParams params = new AjaxParams();
        params.put("currentPage", currentPage + "");
        // querytime is sent only with pages after the first. A page-1 request clears it so that
        // the new response can supply a fresh value.
        if (currentPage != 1) {
            params.put("querytime", queryTime);
        } else {
            queryTime = "";
        }
        params.put("propid", pid + "");
        params.put("id", cid + "");
        MyApplication.setLog("----->" + params.toString());
        new MFinalHttp<String>().PostNormal(Constants.PropertyInfoListUrl, params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        try {
                            MyApplication.setLog("子分类属性下的资讯列表--------->" + t);
                            System.out.println(t);
                            JSONObject jsonObject = new JSONObject(t);
                            if ("1".equals(jsonObject.getString("status"))) {
                                if (currentPage == 1) {
                                    // Only a successful first page sets queryTime, and it does so
                                    // before parsing, so the value is kept even if parsing then
                                    // throws.
                                    queryTime = jsonObject.getString("querytime");
                                }
                                analyticJsData(t, currentPage);
                            } else {
                                // For a non-success status, paging is undone and both the loading
                                // and refreshing indicators are stopped.
                                rollBackPage(currentPage);
                                dismissProgressDia();
                                news_listview.stopLoadMore();
                                news_listview.stopRefresh();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            rollBackPage(currentPage);
                            news_listview.stopLoadMore();
                            news_listview.stopRefresh();
                            showToastView(NewsPropertyListActivity.this, "加载失败", Toast.LENGTH_SHORT);
                        }
                        dismissProgressDia();
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        super.onFailure(t, strMsg);
                        MyApplication.setLog("strMsg--------->\n" + strMsg);
                        rollBackPage(currentPage);
                        dismissProgressDia();
                        news_listview.stopLoadMore();
                        news_listview.stopRefresh();
                    }
                });
    }

    /**
     * Decrements only when page still equals the failed request's page. For example, load-more
     * sends page 4, the user refreshes (page becomes 1), and then page 4 fails: 1 ≠ 4, so page
     * stays 1. Page 1 is never rolled back.
     */
    private void rollBackPage(int currentPage) {
        if (currentPage > 1 && page == currentPage) {
            page--;
        }
    }

    private void analyticJsData(String json, int currentPage) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        List<HomeBean> list = Json2Beans.getJsonList(TextUtilForStr
                        .replaceNewsJsonStr(jsonObject.getJSONArray("newsList")
                                .toString()),
                new TypeToken<List<HomeBean>>() {
                });
        // An empty page turns off load-more. The toast appears only when the current item count is
        // a multiple of 10: 20 items show it, 17 do not, and 0 items also show it.
        if (list.size() == 0) {
            if (homeBeans.size() % 10 == 0) {
                showToastView(this, "没有更多数据", Toast.LENGTH_SHORT);
            }
            news_listview.setPullLoadEnable(false);
        }
        // Page 1 replaces the list, as on a refresh; any other page appends.
        if (currentPage == 1) {
            homeBeans.clear();
            homeBeans.addAll(0, list);
        } else {
            homeBeans.addAll(list);
        }
        homeNewsAdapter.notifyDataSetChanged();
        news_listview.stopLoadMore();
        news_listview.stopRefresh();
    }
}

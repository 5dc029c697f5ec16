/*
 * Shows a paged, pull-to-refresh list of news items for one tag, whose id and name arrive in the
 * starting Intent. initView sets up the list and title bar, then calls getDataFromNet, which
 * either patches a comment count saved in shared preferences or requests a page. getNetData posts
 * the page number, the tag id and, after page one, the stored querytime; analyticJsData then
 * merges the parsed items into homeBeans, which the adapter displays. The page counter is advanced
 * by onLoadMore, reset by onRefresh, and stepped back when a request fails. List redraws after
 * parsing go through mHandler message 100.
 */
package com.weldano.android.brandranking.fragment.home.news;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.BaseActivity;
import com.weldano.android.brandranking.InformationDetailsThirdActivity;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.adapter.SecendNewTagAdapter;
import com.weldano.android.brandranking.bean.HomeBean;
import com.weldano.android.brandranking.bean.NewsTagBean;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class NewAboutTagActivity extends BaseActivity implements
        AbOnListViewListener {
    private AbPullListView news_listview;
    /**
     * Last page requested; 1 means the first page, and any value above 1 is a load-more request.
     */
    private int page = 1;

    /**
     * Server-supplied query time from the latest page-one response, sent back with each later page
     * and emptied whenever page one is requested.
     */
    private String queryTime = "";
    private List<HomeBean> homeBeans;
    private SecendNewTagAdapter homeNewsAdapter;
    private Intent intent;
    private String tagname;
    private int tagid;
    private SharedPreferenceUtil sp;
    /**
     * isFirst makes the first getDataFromNet call skip the preference flags; isBack and isTop hold
     * the flags read on later calls.
     */
    private boolean isFirst = true;
    private boolean isBack = false;
    private boolean isTop = true;
    /**
     * Id of the last news item opened from the list, used by getDataFromNet to find the item whose
     * comment count is updated.
     */
    private String id_news;
    private String refresh;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title_back_img:
                this.finish();
                break;
        }
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_newstaglist;
    }

    /**
     * 主线程的Handler 作用:把消息扔到主线程里面排队
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        // 主线程中执行的方法
        public boolean handleMessage(Message msg) {

            // Message 100 is sent by analyticJsData once homeBeans has changed; it redraws the
            // list and hides the progress dialog.
            switch (msg.what) {
                case 100:
                    homeNewsAdapter.notifyDataSetChanged();
                    dismissProgressDia();
                    break;
            }
            return false;
        }
    });

    @Override
    public void initView() {
        intent=getIntent();
        // A missing "id" extra gives -20, which is then sent as the tagid parameter.
        tagid=intent.getIntExtra("id", -20);
        tagname=intent.getStringExtra("tagname");

        // Any non-null "Refresh" extra starts a page-one request at once.
        if (intent.getStringExtra("Refresh")!=null) {
            page=1;
            getNetData(page);
        }

        news_listview = (AbPullListView) findViewById(R.id.news_listview);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // 新闻资讯的头部气泡
        mInflater.inflate(R.layout.home_list_hear_view, null);

        news_listview.setPullRefreshEnable(true);

        news_listview
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (NetUtil.isNetworkConnected(NewAboutTagActivity.this)) {
                            Intent intent = new Intent(
                                    NewAboutTagActivity.this,
                                    InformationDetailsThirdActivity.class);
                            // The clicked row's position is reduced by one to index homeBeans, so
                            // position 0 never maps to a news item.
                            id_news = homeBeans.get(position-1).getId();
                            // The id string is converted with Integer.valueOf, so the detail
                            // screen receives an int extra; a non-numeric id throws
                            // NumberFormatException.
                            intent.putExtra("id", Integer.valueOf(homeBeans.get(
                                    position -1).getId()));
                            // Request code 300 is checked in onActivityResult, where a result of
                            // 200 closes this screen too.
                            startActivityForResult(intent, 300);
                        } else {
                            Toast.makeText(NewAboutTagActivity.this, "当前网络不可用",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                });
        news_listview.setAbOnListViewListener(this);
        initTopbar();
        getDataFromNet();
    }
    private void initTopbar() {
        // 初始化头部
        View top =  findViewById(R.id.top_bar_bg_color);
        top.setBackgroundColor(getResources()
                .getColor(R.color.top_bar_color_green));
        ((TextView) findViewById(R.id.title_middle)).setText("关于“"+ tagname +"”的资讯");
        ((TextView) findViewById(R.id.title_middle)).setTextColor(getResources()
                .getColor(R.color.white_color));
        ((ImageView) findViewById(R.id.left_title_back_img))
                .setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.left_title_back_img))
                .setOnClickListener(this);
    }
    @Override
    public void initData() {
        homeBeans = new ArrayList<HomeBean>();

        homeNewsAdapter = new SecendNewTagAdapter(this, homeBeans);
        news_listview.setAdapter(homeNewsAdapter);

        news_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused while the list scrolls or flings, and resumed once it
                // comes to rest.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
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
    }

    /**
     * Left empty; paging goes through the private getNetData(int) overload instead.
     */
    @Override
    public void getNetData() {

    }

    @Override
    public void onRefresh() {
        page = 1;
        getNetData(page);
        // analyticJsData switches load-more off when an empty page arrives, so a refresh switches
        // it back on.
        news_listview.setPullLoadEnable(true);

    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request, so the failure callbacks in getNetData must step it
        // back.
        int currentPage = ++page;
        getNetData(currentPage);

    }

    public void getDataFromNet() {
        sp = new SharedPreferenceUtil(this);
        // The first call reads no preference flags and simply loads a page; later calls take the
        // back and scroll-to-top flags from SharedPreferenceUtil.
        if (isFirst) {
            isFirst = false;
            isBack = false;
            isTop = false;
        } else {
            isBack = sp.isBack();
            isTop = sp.isAllFirstBackTop();
        }
        if (isTop) {
            // The scroll-to-top flag is cleared after use so that it acts only once.
            news_listview.setSelection(0);
            sp.setAllFirstBackTop(false);
        }

        // After returning from a detail screen, only the opened item's comment count is replaced,
        // with no reload; an empty saved count changes nothing. Example: id_news "42" and a saved
        // count of "7" set commentNum to "7" on each item whose id is "42".
        if (isBack) {
            String commentNum = sp.getCommentNum();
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
            news_listview.requestLayout();
            homeNewsAdapter.notifyDataSetChanged();

            // The back flag is cleared both in memory and in preferences, so the next call loads
            // normally.
            isBack = false;
            sp.setIsBack(isBack);

        } else {
            getNetData(page);
        }

    }

    private void getNetData(final int currentPage) {
        showProgressDia();

        AjaxParams params = new AjaxParams();
        params.put("currentPage", currentPage + "");
        params.put("tagid",tagid+"");
        // Page one starts a fresh query, so the old querytime is dropped and a new one is taken
        // from the response; later pages send the stored value back.
        if (currentPage != 1) {
            params.put("querytime", queryTime);
        } else {
            queryTime = "";
        }
        MFinalHttp<String> finalHttp = new MFinalHttp<String>();
        finalHttp.PostNormal(Constants.usetaggetlist, params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        try {
                            JSONObject jsObject = new JSONObject(t);
                            String status = jsObject.getString("status");
                            // Any status other than "1" counts as a failure: the page counter is
                            // rolled back and the list's loading indicators stop.
                            if ("1".equals(status)) {
                                if (currentPage == 1) {
                                    queryTime = jsObject
                                            .getString("querytime");
                                }
                                analyticJsData(t, currentPage);
                            } else {
                                // page is rolled back only if it still equals this request's page,
                                // so a refresh that has reset page to 1 in the meantime is kept.
                                // Example: load-more raises page to 3 and the request fails; page
                                // goes back to 2, and the next load-more asks for 3 again.
                                if (currentPage > 1 && page == currentPage) {
                                    page--;
                                }
                                dismissProgressDia();
                                news_listview.stopLoadMore();
                                news_listview.stopRefresh();

                            }
                        } catch (Exception e) {
                            // A parse error in the response or in analyticJsData lands here; the
                            // list is redrawn and both indicators stop.
                            e.printStackTrace();
                            homeNewsAdapter.notifyDataSetChanged();
                            dismissProgressDia();
                            news_listview.stopLoadMore();
                            news_listview.stopRefresh();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        super.onFailure(t, strMsg);
                        // Same rollback rule as for a status other than "1".
                        if (currentPage > 1 && page == currentPage) {
                            page--;
                        }
                        dismissProgressDia();
                        news_listview.stopLoadMore();
                        news_listview.stopRefresh();

                    }
                });
    }
    private void analyticJsData(String jsonData, int currentPage) throws Exception {

        // 新闻列表
        JSONObject jsonObject = new JSONObject(jsonData);
        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObj2 = new JSONObject();
        // Items come from the "newsList" array after its JSON text has passed through
        // replaceNewsJsonStr.
        List<HomeBean> beans = Json2Beans.getJsonList(TextUtilForStr
                .replaceNewsJsonStr(jsonObject.getJSONArray("newsList")
                        .toString()), new TypeToken<List<HomeBean>>() {
        });
        List<HomeBean> beans2 = Json2Beans.getJsonList(TextUtilForStr
                        .replaceNewsJsonStr(jsonObject.getJSONArray("newsList")
                                .toString()),
                new TypeToken<List<HomeBean>>() {
                });//新闻列表

        // An empty page disables load-more; on page one it also empties the list.
        if (beans.size() == 0) {// 为空说明没有更多数据
            // The toast appears only past page one and when the list size is a multiple of 10. For
            // example, 20 items loaded and an empty page 3 show it; 23 items loaded show nothing.
            if (homeBeans.size() % 10 == 0 && page != 1) {
                showToastView(this, "没有更多数据",
                        Toast.LENGTH_SHORT);
            }
            news_listview.setPullLoadEnable(false);
            if (currentPage == 1) {
                homeBeans.clear();
            }
            mHandler.sendEmptyMessage(100);
        } else {
            if (currentPage == 1) {
                homeBeans.clear();
                // After the clear, homeBeans index i matches newsList entry i, so the tag loop
                // below can use i directly.
                homeBeans.addAll(0, beans);
                JSONArray jsonarray = jsonObject.getJSONArray("newsList");
                for (int i = 0; i < jsonarray.length(); i++) {
                    // Each item's "zSports" array is parsed into tags, and at most the first two
                    // are kept: five tags give the first two, and one tag gives just that one.
                    List<NewsTagBean> tagbeans = Json2Beans.getJsonList(
                            jsonarray.getJSONObject(i).getJSONArray("zSports").toString(), new TypeToken<List<NewsTagBean>>() {
                            });
                    List<NewsTagBean> myRefreshIds = new ArrayList<NewsTagBean>();
                    if (tagbeans.size() <= 2) {
                        for (int j = 0; j < tagbeans.size(); j++) {
                            myRefreshIds.add(tagbeans.get(j));
                        }
                    } else {
                        for (int j = 0; j < 2; j++) {
                            myRefreshIds.add(tagbeans.get(j));
                        }
                    }
                    homeBeans.get(i).setNewstagbean(myRefreshIds);
                }
            } else {
                // New items are appended, so item i of this page sits at homeBeans.size() -
                // beans2.size() + i. For example, 10 earlier items plus 10 new ones give size 20,
                // which maps i = 0 to index 10.
                homeBeans.addAll(beans2);
                JSONArray jsonarray = jsonObject.getJSONArray("newsList");
                for (int i = 0; i < jsonarray.length(); i++) {
                    List<NewsTagBean> tagbeans = Json2Beans.getJsonList(
                            jsonarray.getJSONObject(i).getJSONArray("zSports").toString(), new TypeToken<List<NewsTagBean>>() {
                            });
                    List<NewsTagBean> myRefreshIds = new ArrayList<NewsTagBean>();
                    if (tagbeans.size() <= 2) {
                        for (int j = 0; j < tagbeans.size(); j++) {
                            myRefreshIds.add(tagbeans.get(j));
                        }
                    } else {
                        myRefreshIds.add(tagbeans.get(0));
                        myRefreshIds.add(tagbeans.get(1));
                    }
                    homeBeans.get(homeBeans.size() - beans2.size() + i).setNewstagbean(myRefreshIds);
                }
            }

            mHandler.sendEmptyMessage(100);
        }

        // Runs after both the empty and the non-empty branch, so the refresh and load-more
        // indicators stop either way.
        news_listview.stopLoadMore();
        news_listview.stopRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 200 from the detail screen opened with request 300 closes this list as well.
        if (requestCode == 300 && resultCode == 200) {
            this.finish();
        }
    }
}

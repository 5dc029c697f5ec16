/*
 * Home news tab: a paged, pull-to-refresh news list with an image slider header, both fed from the
 * same response. NewsBaseFragment calls getDataFromNet when the tab becomes visible or starts; it
 * either patches a returned-to item's comment count from shared preferences or reloads page one.
 * getNetData posts the page and the stored querytime to the home content endpoint. analyticJsData
 * fills homeBeans and, on page one, homePics, which initSlider turns into slider images and click
 * targets. The page counter is advanced by onLoadMore, reset by refresh and reload, and stepped
 * back on failure.
 */
package com.weldano.android.brandranking.fragment.home.news;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.InformationDetailsActivity;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.WebDetailActivity;
import com.weldano.android.brandranking.adapter.HomeNewsAdapter;
import com.weldano.android.brandranking.bean.HomeBean;
import com.weldano.android.brandranking.bean.HomePic;
import com.weldano.android.brandranking.bean.NewsTagBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.NetUtil;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.GuideGallery;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsAllFragment extends NewsBaseFragment implements
        AbOnListViewListener {
    private AbPullListView news_listview;
    /**
     * Last page requested; values above 1 are load-more requests.
     */
    private int page = 1;
    /**
     * Slider entries from the latest page-one response, replaced on each page-one load.
     */
    private List<HomePic> homePics;
    /**
     * querytime from the latest page-one response, sent back with each later page.
     */
    private String queryTime = "";
    private List<HomeBean> homeBeans;
    private HomeNewsAdapter homeNewsAdapter;
    private GuideGallery guideGallery;
    /**
     * Context of the hosting activity, captured in initView for the network check and the adapter.
     */
    private Context activity;
    private SharedPreferenceUtil sp;
    /**
     * isFirst makes the first getDataFromNet call skip the preference flags; isBack and isTop hold
     * the flags read on later calls.
     */
    private boolean isFirst = true;
    private boolean isBack = false;
    private boolean isTop = true;
    private String id_news;

    @Override
    public void onClick(View v) {
    }

    @Override
    public Object getContentResView() {
        return R.layout.fragment_news;
    }

    /**
     * 主线程的Handler 作用:把消息扔到主线程里面排队
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        // 主线程中执行的方法
        public boolean handleMessage(Message msg) {

            // Message 100 follows a non-empty page merged into homeBeans; it redraws the list and
            // hides the progress dialog.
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
        activity = getActivity();
        news_listview = (AbPullListView) rootView.findViewById(R.id.news_listview);
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        // 新闻资讯的头部气泡
        View v = mInflater.inflate(R.layout.home_list_hear_view, null);

        news_listview.setPullRefreshEnable(true);
        // 设置幻灯片
        guideGallery = (GuideGallery) v.findViewById(R.id.slider);
        // 根据屏幕设置幻灯片的大小
        DensityUtil.setViewOnlyH(getActivity(), guideGallery, 240);
        // The header holding the slider is added to the list, which pushes news rows further down
        // the list's positions.
        news_listview.addHeaderView(v);
        news_listview
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (NetUtil.isNetworkConnected(activity)) {
                            // Slider playback stops before the app leaves for the detail screen.
                            guideGallery.stopPlay();
                            Intent intent = new Intent(getActivity(),
                                    InformationDetailsActivity.class);
                            // Positions below 2 are not news rows and are ignored; position 2
                            // opens homeBeans index 0.
                            if (position - 2 >= 0) {
                                id_news = homeBeans.get(position - 2).getId();
                                intent.putExtra("id", Integer.valueOf(homeBeans.get(
                                        position - 2).getId()));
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

        homeNewsAdapter = new HomeNewsAdapter(activity,
                homeBeans);
        news_listview.setAdapter(homeNewsAdapter);

        news_listview.setOnMyListScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Image loading is paused while the list scrolls and resumed once it comes to
                    // rest.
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

        homePics = new ArrayList<HomePic>();
        // The first page is requested as soon as the adapter and both lists exist.
        getNetData(page);
    }

    private void initSlider() {
        // With no slider entries the gallery is hidden; otherwise its image list is rebuilt and
        // playback starts.
        if (homePics.size() == 0) {
            guideGallery.setVisibility(View.GONE);
        } else {
            guideGallery.setVisibility(View.VISIBLE);
            guideGallery.imageUrls.clear();
            for (int i = 0; i < homePics.size(); i++) {
                // Each listener captures its own index, so a tap opens the link of the picture it
                // belongs to.
                final int position = i;
                guideGallery.imageUrls.add(homePics.get(i).getImg());
                guideGallery.imageViewClickListener
                        .add(new android.view.View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                guideGallery.stopPlay();
                                Bundle bundle = new Bundle();
                                Intent intent_web = new Intent(getActivity(),
                                        WebDetailActivity.class); // 传值跳转到网页界面

                                // The link travels under the key "web_url" inside a Bundle, which
                                // is stored under the "bundle" extra.
                                bundle.putString("web_url", homePics.get(position)
                                        .getLink());
                                intent_web.putExtra("bundle", bundle);
                                startActivity(intent_web);

                            }
                        });
            }
            guideGallery.startPlay();
        }
    }

    @Override
    public void onRefresh() {
        // Slider playback stops first; a successful page one with pictures restarts it in
        // initSlider.
        guideGallery.stopPlay();
        page = 1;
        getNetData(page);
        // Load-more is switched off when an empty page arrives, so a refresh switches it back on.
        news_listview.setPullLoadEnable(true);

    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request; the failure callbacks step it back.
        int currentPage = ++page;
        getNetData(currentPage);

    }

    @Override
    public void getDataFromNet() {
        sp = new SharedPreferenceUtil(getActivity());
        // The first call reads no flags and loads page one; later calls read the back and
        // scroll-to-top flags from SharedPreferenceUtil.
        if (isFirst) {
            isFirst = false;
            isBack = false;
            isTop = false;
        } else {
            isBack = sp.isBack();
            isTop = sp.isAllFirstBackTop();
        }
        if (isTop) {
            news_listview.setSelection(0);
            sp.setAllFirstBackTop(false);
        }

        // After returning from a detail screen, only the opened item's comment count is replaced,
        // with no reload; an empty saved count changes nothing. Example: id_news "42" and a count
        // of "7" set "7" on each item whose id is "42".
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

            // The flag is cleared in memory and in preferences, so the next visit reloads.
            isBack = false;
            sp.setIsBack(isBack);

        } else {
            // Any other visit resets to page one and reloads the whole list.
            page = 1;
            getNetData(page);
        }

    }

    private void getNetData(final int currentPage) {
        showProgressDia();

        AjaxParams params = new AjaxParams();
        params.put("currentPage", currentPage + "");
        // Page one drops the old querytime and takes a new one from the response; later pages send
        // the stored value.
        if (currentPage != 1) {
            params.put("querytime", queryTime);
        } else {
            queryTime = "";
        }
        MFinalHttp<String> finalHttp = new MFinalHttp<String>();
        finalHttp.PostNormal(Constants.HomeContent, params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        try {
                            JSONObject jsObject = new JSONObject(t);
                            String status = jsObject.getString("status");
                            if ("1".equals(status)) {
                                if (currentPage == 1) {
                                    queryTime = jsObject
                                            .getString("querytime");
                                }
                                analyticJsData(t, currentPage);
                            } else {
                                // A status other than "1" is a failure, and page is set to one
                                // below the failed page. Example: load-more raised page to 3 and
                                // the request fails; page becomes 2, and the next load-more asks
                                // for 3 again.
                                if (currentPage > 1) {
                                    page = currentPage - 1;
                                }
                                dismissProgressDia();
                                news_listview.stopLoadMore();
                                news_listview.stopRefresh();

                            }
                        } catch (Exception e) {
                            // A parse error in the response or in analyticJsData stops both
                            // indicators and shows a load-failed toast.
                            e.printStackTrace();
                            dismissProgressDia();
                            news_listview.stopLoadMore();
                            news_listview.stopRefresh();
                            showToastView(getActivity(), "数据加载失败",
                                    Toast.LENGTH_SHORT);
                        }

                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        super.onFailure(t, strMsg);
                        // Same rollback as for a status other than "1".
                        if (currentPage > 1) {
                            page = currentPage - 1;
                        }
                        dismissProgressDia();
                        news_listview.stopLoadMore();
                        news_listview.stopRefresh();

                    }
                });
    }

    private void analyticJsData(String jsonData, int currentPage) throws Exception {
        // 解析新闻列表和幻灯片
        JSONObject jsonObject = new JSONObject(jsonData);
        JSONObject jsonObj = new JSONObject();
        List<HomeBean> beans = Json2Beans.getJsonList(TextUtilForStr
                .replaceNewsJsonStr(jsonObject.getJSONArray("newsList")
                        .toString()), new TypeToken<List<HomeBean>>() {
        });
        // An empty page disables load-more. On page one it also empties the list and redraws it
        // directly rather than through mHandler.
        if (beans.size() == 0) {// 为空说明没有更多数据
            // The toast appears only after page one and when the list size is a multiple of 10.
            // For example, 30 items loaded and an empty next page show it; 27 items loaded show
            // nothing.
            if (homeBeans.size() % 10 == 0 && page != 1) {
                showToastView(getActivity(), "没有更多数据",
                        Toast.LENGTH_SHORT);
            }
            news_listview.setPullLoadEnable(false);
            if (currentPage == 1) {
                homeBeans.clear();
                homeNewsAdapter.notifyDataSetChanged();
            }
            dismissProgressDia();
        } else {
            if (currentPage == 1) {
                homeBeans.clear();
                homeBeans.addAll(0, beans);
                homePics.clear();
                // picList is read only on page one; later pages leave the slider as it is.
                List<HomePic> beans2 = Json2Beans.getJsonList(jsonObject
                        .getJSONArray("picList").toString(),
                        new TypeToken<List<HomePic>>() {
                        });
                homePics.addAll(beans2);
                initSlider();
                JSONArray jsonarray = jsonObject.getJSONArray("newsList");
                for (int i = 0; i < jsonarray.length(); i++) {
                    // Each item's "zSports" tags are cut to the first two; items whose tag list is
                    // null or empty are not given one here.
                    List<NewsTagBean> tagbeans = Json2Beans.getJsonList(
                            jsonarray.getJSONObject(i).getJSONArray("zSports").toString(), new TypeToken<List<NewsTagBean>>() {
                            });
                    List<NewsTagBean> myRefreshIds = new ArrayList<NewsTagBean>();
                    if (tagbeans != null && tagbeans.size() > 0) {
                        if (tagbeans.size() <= 2) {
                            for (int j = 0; j < tagbeans.size(); j++) {
                                myRefreshIds.add(tagbeans.get(j));
                            }
                        } else {
                            for (int j = 0; j < 2; j++) {
                                myRefreshIds.add(tagbeans.get(j));
                            }
                        }
                        // homeBeans was just refilled from beans, so index i matches newsList
                        // entry i.
                        homeBeans.get(i).setNewstagbean(myRefreshIds);
                    }

                }

            } else {
                homeBeans.addAll(beans);

                JSONArray jsonarray = jsonObject.getJSONArray("newsList");
                for (int i = 0; i < jsonarray.length(); i++) {
                    List<NewsTagBean> tagbeans = Json2Beans.getJsonList(
                            jsonarray.getJSONObject(i).getJSONArray("zSports").toString(), new TypeToken<List<NewsTagBean>>() {
                            });
                    List<NewsTagBean> myRefreshIds = new ArrayList<NewsTagBean>();
                    if (tagbeans != null && tagbeans.size() > 0) {
                        if (tagbeans.size() <= 2) {
                            for (int j = 0; j < tagbeans.size(); j++) {
                                myRefreshIds.add(tagbeans.get(j));
                            }
                        } else {
                            for (int j = 0; j < 2; j++) {
                                myRefreshIds.add(tagbeans.get(j));
                            }
                        }
                        // Appended items sit at the end, so entry i maps to homeBeans.size() -
                        // beans.size() + i. For example, 10 earlier items plus 10 new ones map i =
                        // 0 to index 10.
                        homeBeans.get(homeBeans.size() - beans.size() + i).setNewstagbean(myRefreshIds);
                    }

                }
            }
            mHandler.sendEmptyMessage(100);
        }

        // Runs after both the empty and the non-empty branch to stop the refresh and load-more
        // indicators.
        news_listview.stopLoadMore();
        news_listview.stopRefresh();
    }

}

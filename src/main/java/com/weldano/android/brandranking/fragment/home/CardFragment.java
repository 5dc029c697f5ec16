/*
 * Shows a paged card list that is fetched by POST from the card-search endpoint. The
 * AbPullListView calls `onRefresh` and `onLoadMore`, which reset or advance `page` and call
 * `getDateCard`. The first page's response supplies a query time that later pages send back, and
 * each result is merged into `cardbeans`, the list that the adapter reads. The enter-my-card
 * button posts to the personal-card endpoint and opens the card-creation screen, the card screen
 * or login, depending on the returned status. `initView` also starts a location client whose first
 * fix goes into `MyApplication.map`, and it starts the navigation engine.
 */
package com.weldano.android.brandranking.fragment.home;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.google.gson.reflect.TypeToken;
import com.meg7.widget.CustomShapeImageView;
import com.weldano.android.brandranking.LoginActivity;
import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.MyCardActivity2;
import com.weldano.android.brandranking.PF_MyBusinessCard_NotEasitActivity;
import com.weldano.android.brandranking.PersonalCenterActivity;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.SearchMultiActivity;
import com.weldano.android.brandranking.adapter.CardListShowAdapter;
import com.weldano.android.brandranking.bean.CardBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;
import com.weldano.libs.storage.SharePreferenceTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardFragment extends BaseFragment implements AbOnListViewListener {
    private SharePreferenceTool spt;//本地存储类
    private MFinalHttp<String> finalHttp;//网络请求类
    private Context activity;
    /**
     * Empty until page 1 succeeds, and sent with every later page.
     */
    private String queryTime = "";
    /**
     * The page number last requested; `onRefresh` sets it to 1, `onLoadMore` adds 1, and a failed
     * load-more steps it back.
     */
    private int page = 1;
    private AbPullListView cardshow_listview;
    private List<CardBean> cardbeans;
    private CardListShowAdapter cardlistshowadapter;
    private CustomShapeImageView enter_mycard;
    private RelativeLayout cardlist_guide_bg;
    private SharedPreferences settings;
    public MyLocationListenner myListener = new MyLocationListenner();
    private String currentaddress;
    private double currentcoodx;
    private double currentcoody;
    private String navaddress;
    private double navcoodx;
    private double navcoody;
    /**
     * All three engine callbacks are empty, so the result of the engine's setup is not observed.
     */
    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
        @Override
        public void engineInitSuccess() {
        }

        @Override
        public void engineInitStart() {
        }

        @Override
        public void engineInitFail() {
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title_per_center_img:
                Intent intent = new Intent(activity, PersonalCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.title_middle:
                // Two taps less than 1000 ms apart scroll the list to the first row; each tap
                // resets the timer.
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    cardshow_listview.setSelection(0);
                }
                lastClickTime = System.currentTimeMillis();

                break;
            case R.id.right_more_img:
                Intent intents = new Intent(getActivity(), SearchMultiActivity.class);
                startActivity(intents);
                break;
            case R.id.enter_mycard:
                // The button stays disabled until either callback in `MyCardJsonDate` enables it
                // again, so taps made while the request is pending are ignored.
                enter_mycard.setEnabled(false);
                enter_mycard.setFocusable(false);
                MyCardJsonDate();
                break;
            case R.id.cardlist_guide_bg:
                // Stores the dismissed state under `first_time`/`cardlist_first`, the same
                // preference key that `onResume` reads. `settings` is assigned in `onResume`.
                SharedPreferences.Editor edit = settings.edit();
                edit.putBoolean("cardlist_first", false);
                edit.commit();
                cardlist_guide_bg.setVisibility(View.GONE);
                break;
            case R.id.move_to_top_img:
                cardshow_listview.setSelection(0);
                break;

        }
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_cardlist;

    }

    @Override
    public void initView() {
        // Kept for `onResume`, which reads `SharedPreferences` through this context.
        activity = getActivity();

        InitTopBar();
        InitView();
        spt = new SharePreferenceTool(getActivity());
        // 定位初始化
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A fix is asked for every 5000 ms, but `MyLocationListenner` stops the client after its
        // first non-null location, so in practice one fix is used.
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        // `requestLocation` is sent only when the client reports that it has started; otherwise
        // the state is just logged.
        if (mLocClient != null && mLocClient.isStarted())
            mLocClient.requestLocation();
        else
            Log.d("LocSDK4", "locClient is null or not started");
        //百度导航
        BaiduNaviManager.getInstance().initEngine(getActivity(), getSdcardDir(),
                mNaviEngineInitListener, new LBSAuthManagerListener() {

                    @Override
                    public void onAuthResult(int status, String msg) {
                    }
                });
        // This anonymous listener replaces the one set in `InitTopBar`, so title taps are timed
        // with its own `lastClickTime` rather than the field.
        rootView.findViewById(R.id.title_middle).setOnClickListener(new View.OnClickListener() {
            long lastClickTime;

            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    cardshow_listview.setSelection(0);
                }
                lastClickTime = System.currentTimeMillis();
            }
        });

    }

    private void InitTopBar() {
        ((ImageView) rootView.findViewById(R.id.left_title_per_center_img)).setVisibility(View.GONE);
        ((ImageView) rootView.findViewById(R.id.left_title_per_center_img)).setImageResource(R.drawable.top_selector_left_personal);
        ((ImageView) rootView.findViewById(R.id.left_title_per_center_img)).setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.right_more_img)).setVisibility(View.VISIBLE);
        ((ImageView) rootView.findViewById(R.id.right_more_img)).setImageResource(R.drawable.multi_search_ico);
        ((ImageView) rootView.findViewById(R.id.right_more_img)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.title_middle)).setText(getResources().getString(R.string.card));
        rootView.findViewById(R.id.title_middle).setOnClickListener(this);
    }

    private void InitView() {
        cardlist_guide_bg = (RelativeLayout) rootView.findViewById(R.id.cardlist_guide_bg);
        cardshow_listview = (AbPullListView) rootView.findViewById(R.id.cardlist_listview);//listview
        enter_mycard = (CustomShapeImageView) rootView.findViewById(R.id.enter_mycard);
        enter_mycard.setOnClickListener(this);
        cardlist_guide_bg.setOnClickListener(this);
        rootView.findViewById(R.id.move_to_top_img).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The same list instance is handed to the adapter and then changed in place, so
        // `notifyDataSetChanged` is enough to redraw it.
        cardbeans = new ArrayList<>();
        finalHttp = new MFinalHttp<>();
        cardlistshowadapter = new CardListShowAdapter(getActivity(), cardbeans);
        cardshow_listview.setPullRefreshEnable(true);
        cardshow_listview.setAbOnListViewListener(this);
        cardshow_listview.smoothScrollToPosition(1);
        cardshow_listview.setAdapter(cardlistshowadapter);

    }

    @Override
    public void getNetData() {
        getDateCard(page);
    }

    /**
     * Posts one page request: `currentPage` and an empty `name` are always sent, and `querytime`
     * is added for pages after the first. The callback merges the results and ends the refresh or
     * load-more state of the list in every outcome.
     */
    private void getDateCard(final int currentPage) {
        showProgressDia();
        AjaxParams params = new AjaxParams();
        params.put("currentPage", "" + currentPage);
        params.put("name", "");
        if (currentPage != 1) {
            params.put("querytime", queryTime);
        }

        finalHttp.PostNormal(Constants.CardSearch, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                MyApplication.setLog("----名片列表 -----成功---" + t);
                try {
                    JSONObject object = new JSONObject(t);
                    String jsonarry = object.get("dataList").toString();

                    if (currentPage == 1) {
                        queryTime = object.getString("querytime");
                    }

                    if (jsonarry != null) {
                        List<CardBean> newcarbeans = Json2Beans.getJsonList(jsonarry, new TypeToken<List<CardBean>>() {
                        }); // 获取json数据(网络数据)

                        // An empty page shows "no more data" and turns off load-more; only
                        // `onRefresh` turns it back on.
                        if (newcarbeans.size() == 0) {
                            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                            cardshow_listview.setPullLoadEnable(false);
                        }

                        // Page 1 replaces the whole list, and any other page is appended. For
                        // example, refreshing after three pages of 10 leaves only the 10 new rows.
                        if (currentPage == 1) {
                            cardbeans.clear();
                            cardbeans.addAll(0, newcarbeans);
                        } else {
                            cardbeans.addAll(newcarbeans);
                        }
                        // The adapter is notified after every page, including an empty one.
                        cardlistshowadapter.notifyDataSetChanged();
                        cardshow_listview.stopLoadMore();
                        cardshow_listview.stopRefresh();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    cardshow_listview.stopRefresh();
                    cardshow_listview.stopLoadMore();
                }
                // On page 1 the dialog is closed 1000 ms later through `handler`; other pages
                // close it at once.
                if (currentPage == 1) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dismissProgressDia();
                        }
                    }, 1000);
                } else {
                    dismissProgressDia();
                }

                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                MyApplication.setLog("----名片列表 -----失败---" + t);
                // Undoes the increment from `onLoadMore` when that page fails, as long as no newer
                // request has changed `page`. For example, if page 3 fails while `page` is 3,
                // `page` goes back to 2, so the next load-more asks for 3 again.
                if (currentPage > 1 && page == currentPage) page = currentPage - 1;
                dismissProgressDia();
                cardshow_listview.stopRefresh();
                cardshow_listview.stopLoadMore();
                super.onFailure(t, strMsg);
            }
        });
    }

    private void MyCardJsonDate() {
        // Sent with no parameters. The outcome depends only on the `status` in the reply.
        finalHttp.PostNormal(Constants.PersonalCard, null, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                MyApplication.setLog("----我的名片 -----成功---" + t);
                try {
                    JSONObject object = new JSONObject(t);
                    String status = object.get("status").toString();
                    // Status `0` means no card yet, `1` means the user has a card, and `10000`
                    // means login is needed. Any other status, or a parse failure, starts no
                    // screen.
                    switch (status) {
                        case "0":
                            CardBean cardbean = Json2Beans.getJson(object.get("data").toString(), CardBean.class);  //用户没有名片，创建新名片
                            MyApplication.getInstance().setBean(cardbean);
                            Intent intent1 = new Intent(getActivity(),
                                    PF_MyBusinessCard_NotEasitActivity.class);
                            intent1.putExtra("cardBean", 331);
                            startActivity(intent1);

                            break;
                        case "1":
                            CardBean cardbean1 = Json2Beans.getJson(object.get("data").toString(), CardBean.class);   //用户有自己的名片，跳转到编辑页面
                            MyApplication.getInstance().setBean(cardbean1);
                            Intent intent2 = new Intent(getActivity(), MyCardActivity2.class);
                            intent2.putExtra("uid", "" + cardbean1.getUserId());
                            // The user id is saved to local storage as well as passed in the
                            // Intent.
                            spt.setValue("uid", "" + cardbean1.getUserId());
                            startActivity(intent2);
                            break;
                        case "10000":
                            Intent intent = new Intent(getActivity(), LoginActivity.class);  //提示去登陆
                            startActivity(intent);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The button is enabled again even when parsing failed, so the user can retry.
                super.onSuccess(t);
                enter_mycard.setEnabled(true);
                enter_mycard.setFocusable(true);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                MyApplication.setLog("----我的名片 -----失败---" + t);
                super.onFailure(t, strMsg);
                enter_mycard.setEnabled(true);
                enter_mycard.setFocusable(true);
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();
        // `settings` is set here on every resume and used later by the guide case in `onClick`.
        settings = activity.getSharedPreferences("first_time", 0);
        isGuide = settings.getBoolean("cardlist_first", true);
        if (!isGuide) {
            cardlist_guide_bg.setVisibility(View.GONE);
        } else {
            cardlist_guide_bg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the listener and stops the client that was started in `initView`.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Goes back to page 1, which also fetches a new `queryTime`, and turns on load-more again
        // after an earlier empty page.
        page = 1;
        getDateCard(page);
        cardshow_listview.setPullLoadEnable(true);
    }

    @Override
    public void onLoadMore() {
        // Moved forward before the request; `onFailure` steps it back if that page fails.
        page = page + 1;
        getDateCard(page);
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {
                MyApplication.setLog("-------定位的结果---------" + location.getLocType());

                // Latitude is stored as x and longitude as y, all as strings in
                // `MyApplication.map`, where other screens can read them.
                currentaddress = location.getAddrStr();
                currentcoodx = location.getLatitude();
                currentcoody = location.getLongitude();
                MyApplication.map.put("currentaddress", currentaddress);
                MyApplication.map.put("currentcoodx", "" + currentcoodx);
                MyApplication.map.put("currentcoody", "" + currentcoody);

                // Stops after the first non-null fix, so the 5000 ms scan interval does not keep
                // running.
                mLocClient.stop();
            }

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    long lastClickTime;
    // 定位相关
    LocationClient mLocClient;
    BaiduMap mBaiduMap;
    private boolean isGuide = true;

    /**
     * Returns the external storage root only when its state is `MEDIA_MOUNTED`; otherwise it
     * returns null.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private MyLocationConfiguration.LocationMode mCurrentMode;

}

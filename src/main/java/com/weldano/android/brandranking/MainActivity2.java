/*
 * Drives the home screen: a pull-to-refresh news list topped by a picture slider, a first-run
 * guide overlay, top-bar navigation, a double-Back exit and an app update check. initView binds
 * views and listeners, initData creates the list data and adapter and starts the update check, and
 * getNetData posts page requests whose JSON replies analyticJsData parses into homeBeans and, on
 * the first successful page-1 reply, into homePics for initSlider. The page field tracks the last
 * requested page: onRefresh resets it to 1, onLoadMore increments it, and a failed later page
 * rolls it back. When the server reports a forced update, the download service is bound and its
 * callback shows progress, closing the screen when it reports "finish".
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.weldano.android.brandranking.adapter.HomeNewsAdapter;
import com.weldano.android.brandranking.bean.HomeBean;
import com.weldano.android.brandranking.bean.HomePic;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.net.MyBitmap;
import com.weldano.android.brandranking.service.DownloadService;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.LoadingView;
import com.weldano.android.brandranking.view.slider.Animations.DescriptionAnimation;
import com.weldano.android.brandranking.view.slider.SliderLayout;
import com.weldano.android.brandranking.view.slider.SliderTypes.BaseSliderView;
import com.weldano.android.brandranking.view.slider.SliderTypes.TextSliderView;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;
import com.weldano.libs.base.appinfo.AppInfo;
import com.weldano.libs.storage.SharePreferenceTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainActivity2 extends BaseActivity implements AbOnListViewListener {
    /**
     * Holds the download-in-progress flag and the update URL used by the update flow.
     */
    private MyApplication app;
    private BitmapUtils bitmapUtils;// 缓存图片类
    private HomeNewsAdapter homeNewsAdapter;// 首页资讯列表Adapter
    private List<HomeBean> homeBeans;// 首页资讯列表数据集合
    private List<HomePic> homePics;
    /**
     * Shown only when homePics has two or more entries; otherwise slider_imageView or nothing is
     * shown.
     */
    private SliderLayout sliderLayout;
    /**
     * onLoadMore advances it before requesting, and a failed request for the current page above 1
     * steps it back so the next pull-up retries the same page.
     */
    private int page = 1;// 资讯请求数据的当前页码
    /**
     * True until a page-1 reply is parsed; the slider is built only then, so later refreshes keep
     * the first pictures.
     */
    private boolean isFirst = true;
    /**
     * Zero until the first Back press, so that press always shows the exit hint.
     */
    private long firstTime = 0;// 退出两次Back点击时间
    private ImageView add_category;// 增添分类
    private Context context;
    private Dialog dialog;
    private AbPullListView news_listview;
    private RelativeLayout left_relative;
    private RelativeLayout right_search_relative;
    private RelativeLayout right_relative;
    /**
     * Made visible only for a forced update, while the download runs.
     */
    private RelativeLayout progress_relative;// 进度条
    private ImageView slider_imageView;
    private SharedPreferences settings;// 记录是不是第一次进入
    /**
     * Read from the "main_first" key, which defaults to true when it has never been written.
     */
    private boolean isGuide = true;// 记录是不是第一次进入首页
    /**
     * Its text is set by callback with the download percentage.
     */
    private LoadingView mDownloadProgress;
    /**
     * Set when the service connects; used only to register callback.
     */
    private DownloadService.DownloadBinder binder;
    /**
     * Set from bindService's result and cleared on disconnect or in onDestroy, so onDestroy
     * unbinds only while a binding is recorded.
     */
    private boolean isBinded;
    /**
     * Created in CheckApk; the update dialog's cancel button writes through it, so CheckApk must
     * run before that dialog is built.
     */
    SharePreferenceTool sp;

    /**
     * The service reports either the string "finish", which closes this screen, or a percentage;
     * any other value must be an Integer, since it is cast directly.
     */
    private DownloadService.ICallbackResult callback = new DownloadService.ICallbackResult() {
        @Override
        public void OnBackResult(Object result) {
            if ("finish".equals(result)) {
                finish();
            } else {
                int progress = (Integer) result;
                Log.e("DSY", "下载进度：" + progress);
                mDownloadProgress.setLoadingText("正在更新数据.." + progress + "%");
            }
        }
    };
    /**
     * On connect it keeps the binder and registers callback so progress reaches mDownloadProgress;
     * on an unexpected disconnect it clears the flag and unbinds.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("DSY", "绑定关系意外中断");
            isBinded = false;
            MainActivity2.this.unbindService(conn);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (DownloadService.DownloadBinder) service;
            System.out.println("服务启动!!!");
            isBinded = true;
            binder.addCallback(callback);
        }
    };

    /**
     * Wires the top bar: the personal-center, more-menu and search images all route to onClick,
     * and the title image scrolls the list to the top on a double tap.
     */
    private void initTopbar() {
        findViewById(R.id.right_more_img).setVisibility(View.VISIBLE);
        findViewById(R.id.left_title_per_center_img).setVisibility(
                View.VISIBLE);// 显示左上角个人中心ImageButton
        ((ImageView) findViewById(R.id.left_title_per_center_img))
                .setBackgroundResource(R.drawable.top_selector_left_personal);// 加载左上角个人中心ImageButton背景图片
        ((ImageView) findViewById(R.id.left_title_per_center_img))
                .setOnClickListener(this);// 左上角个人中心ImageButton添加点击监听
        ((ImageView) findViewById(R.id.right_more_img))
                .setBackgroundResource(R.drawable.home_menu_imagebtn);// 记载右上角更多操作ImageButton背景图片
        ((ImageView) findViewById(R.id.right_more_img))
                .setOnClickListener(this);// 右上角更多操作ImageButton添加点击监听
        ((ImageView) findViewById(R.id.right_more_img_comment))
                .setBackgroundResource(R.drawable.tb_ss);// 加载右上角搜索ImageButton背景图片
        ((ImageView) findViewById(R.id.right_more_img_comment))
                .setOnClickListener(this);// 右上角搜索ImageButton添加点击监听
        ((TextView) findViewById(R.id.title_middle)).setText("");
        findViewById(R.id.title_middle).setBackgroundResource(
                R.drawable.home_title_image);// 加载标题背景图片
        findViewById(R.id.title_middle).setOnClickListener(
                new View.OnClickListener() {
                    // Time of the previous title tap; zero at first, so the first tap never counts
                    // as a double tap.
                    long i;

                    @Override
                    public void onClick(View v) {
                        // Two taps under 1000 ms apart count as a double tap; e.g. taps at 5000
                        // and 5600 differ by 600 and jump to the top.
                        if ((System.currentTimeMillis() - i) < 1000) {
                            // 置顶
                            news_listview.setSelection(0);
                        }
                        i = System.currentTimeMillis();
                    }
                });
    }

    /**
     * Handles each view that registered this activity as its listener. The three guide overlays
     * form a chain: left hides itself and shows right-search, right-search shows right, and right
     * stores main_first=false so the guide is skipped on later launches.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.move_to_top_img:
                // 置顶
                news_listview.setSelection(0);
                break;
            case R.id.right_relative: // 右边引导页
                // commit writes the flag synchronously, before the overlay is hidden.
                SharedPreferences.Editor localEditor = settings.edit();
                localEditor.putBoolean("main_first", false);
                localEditor.commit();
                right_relative.setVisibility(View.GONE);
                break;
            case R.id.right_search_relative: // 右边搜索引导页
                right_search_relative.setVisibility(View.GONE);
                right_relative.setVisibility(View.VISIBLE);
                break;
            case R.id.left_relative: // 左边引导页
                left_relative.setVisibility(View.GONE);
                right_search_relative.setVisibility(View.VISIBLE);
                break;
            case R.id.left_title_per_center_img:
                Intent intent = new Intent(this, PersonalCenterActivity2.class);
                startActivity(intent);// 跳转至个人中心界面
                break;
            case R.id.right_more_img_comment:
                Intent intent2 = new Intent(this, SearchMultiActivity.class);
                startActivity(intent2);// 跳转至搜索界面
                break;
            case R.id.right_more_img:
                // 更多操作
                showPopupMenu(this, findViewById(R.id.main_act_layout));
                break;
            default:
                break;
        }

    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_main2;
    }

    @Override
    public void initView() {

        app = (MyApplication) getApplication();
        context = this;
        bitmapUtils = new BitmapUtils(context);
        // Caps decoded bitmaps at 580 by 368 pixels to bound memory per image.
        bitmapUtils.configDefaultBitmapMaxSize(580, 368);
        // Mode 0 is MODE_PRIVATE.
        settings = getSharedPreferences("first_time", 0);
        isGuide = settings.getBoolean("main_first", true);

        // 置顶
        findViewById(R.id.move_to_top_img).setOnClickListener(this);
        news_listview = (AbPullListView) findViewById(R.id.news_listview);
        left_relative = (RelativeLayout) findViewById(R.id.left_relative); // 左边用户按钮上部引导图
        right_search_relative = (RelativeLayout) findViewById(R.id.right_search_relative); // 右边搜索按钮上部引导图
        right_relative = (RelativeLayout) findViewById(R.id.right_relative); // 右边搜索按钮旁引导图
        progress_relative = (RelativeLayout) findViewById(R.id.progress_relative);// 进度条
        mDownloadProgress = (LoadingView) findViewById(R.id.downloadProgress);// 进度条

        // Only the left overlay is shown at first; the other two are revealed one at a time
        // through onClick.
        if (isGuide) {// 是否首次进入
            Log.e("test", "-----sdsdsd");
            left_relative.setVisibility(View.VISIBLE);
        } else {
            left_relative.setVisibility(View.GONE);
            right_search_relative.setVisibility(View.GONE);
            right_relative.setVisibility(View.GONE);
        }

        left_relative.setOnClickListener(this);
        right_search_relative.setOnClickListener(this);
        right_relative.setOnClickListener(this);
        progress_relative.setOnClickListener(this);

        // This header holds both slider views and is added here, ahead of the adapter set in
        // initData.
        View v = LayoutInflater.from(this).inflate(
                R.layout.home_list_hear_view, null);

        news_listview.addHeaderView(v); // 添加listview头布局
        // 设置listView允许下拉刷新
        news_listview.setPullRefreshEnable(true);

        sliderLayout = (SliderLayout) v.findViewById(R.id.slider);
        // Cycling stays off until initSlider has pictures to show.
        sliderLayout.stopAutoCycle();
        slider_imageView = (ImageView) v.findViewById(R.id.slider_imageView);

        // Both slider views get the same height of 240 through DensityUtil, so the header keeps
        // its size whichever of them is visible.
        DensityUtil.setViewOnlyH(this, sliderLayout, 240);
        DensityUtil.setViewOnlyH(this, slider_imageView, 240);

        news_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 判断当前网络状态
                if (isNetworkConnected()) {
                    // 当前网络可用
                    Intent intent = new Intent(MainActivity2.this,
                            InformationDetailsActivity2.class);
                    // Positions below 2 are not news rows (one of them is the slider header added
                    // above), so position 2 maps to homeBeans index 0 and smaller positions open
                    // nothing.
                    if ((position - 2) >= 0) {
                        // The bean id is parsed with Integer.valueOf, so it must be a numeric
                        // string or a NumberFormatException is thrown here.
                        intent.putExtra("id",
                                Integer.valueOf(homeBeans.get(position - 2).getId()));
                        startActivity(intent);
                    }
                } else {
                    // 当前网络不可用
                    Toast.makeText(MainActivity2.this, "当前网络不可用",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Pull-down calls onRefresh and pull-up calls onLoadMore.
        news_listview.setAbOnListViewListener(this);
        new HashMap<String, String>().put("Hannibal",
                "http://static2.hypable.com/wp-content/uploads/2013/12/hannibal-season-2-release-date.jpg");

        // Runs last, after news_listview is set, because the title double tap scrolls it.
        initTopbar();

    }

    /**
     * Chooses the header by picture count: none hides both views, exactly one shows a static image
     * that opens its link, and two or more fill sliderLayout with one TextSliderView per picture.
     * The transformer, indicator, animation and duration settings after the branches run in every
     * case, including when the slider is hidden.
     */
    private void initSlider() {
        if (homePics.size() == 0) {
            sliderLayout.setVisibility(View.GONE);
            slider_imageView.setVisibility(View.GONE);
        } else if (homePics.size() == 1) {
            sliderLayout.setVisibility(View.GONE);
            slider_imageView.setVisibility(View.VISIBLE);
            // The default image is used both while loading and when loading fails.
            MyBitmap b = new MyBitmap(this);
            b.setconfigDefaultLoadingImage(R.drawable.home_item_default_image);
            b.setconfigDefaultLoadFailedImage(R.drawable.home_item_default_image);
            b.display(slider_imageView, homePics.get(0).getImg());
            slider_imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", homePics.get(0).getLink());
                    startActivity(new Intent(MainActivity2.this, WebDetailActivity.class).putExtra("bundle", bundle));
                }
            });
        } else {
            // Existing slides are removed first, so a rebuilt slider does not repeat pictures.
            sliderLayout.removeAllSliders();
            sliderLayout.setVisibility(View.VISIBLE);
            slider_imageView.setVisibility(View.GONE);
            for (int i = 0; i < homePics.size(); i++) {
                TextSliderView textSliderView = new TextSliderView(this);
                // initialize a SliderLayout
                textSliderView.description(homePics.get(i).getId()).image(homePics.get(i).getImg())
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                startActivity(new Intent(MainActivity2.this, WebDetailActivity.class)
                                        .putExtra("bundle", slider.getBundle()));
                            }
                        });
                // The link is stored in the slide's own bundle, which the click listener passes to
                // WebDetailActivity under "bundle"; the single-image branch builds the same kind
                // of bundle by hand.
                textSliderView.getBundle().putString("web_url", homePics.get(i).getLink());
                sliderLayout.addSlider(textSliderView);
            }
        }

        sliderLayout.setPresetTransformer();
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        // 4000 ms between slides.
        sliderLayout.setDuration(4000);
        sliderLayout.setPresetTransformer("1");
        sliderLayout.startAutoCycle();

    }

    @Override
    public void initData() {

        homeBeans = new ArrayList<HomeBean>();

        homeNewsAdapter = new HomeNewsAdapter(context, homeBeans);

        news_listview.setAdapter(homeNewsAdapter);
        news_listview
                .setOnMyListScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        // 当滚动界面时，判断是否停止滚动
                        System.out.println("scrollState--------->"
                                + scrollState);
                        // State 0 is SCROLL_STATE_IDLE, so images load only once scrolling stops.
                        if (scrollState == 0) {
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

        // Must exist before any reply reaches analyticJsData, which fills it.
        homePics = new ArrayList<HomePic>();
        CheckApk();
    }

    /**
     * 从服务器下载页面基本数据并显示
     */
    @Override
    public void getNetData() {
        showProgressDia();
        getNetData(1);
    }

    /**
     * 从服务器下载页面基本数据并显示
     *
     * @param currentPage 当前页数
     */
    private void getNetData(final int currentPage) {
        AjaxParams params = new AjaxParams();
        params.put("currentPage", currentPage + "");
        new MFinalHttp<String>().PostNormal(Constants.HomeContent, params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        // 填充首页数据
                        try {
                            analyticJsData(t, currentPage);
                        } catch (Exception e) {
                            e.printStackTrace();
                            news_listview.stopLoadMore();
                            news_listview.stopRefresh();
                        }
                        dismissProgressDia();
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        super.onFailure(t, strMsg);
                        Log.e("", "strMsg--------->\n" + strMsg);
                        // Only a failed later page that is still the latest request rolls page
                        // back; e.g. page 3 failing while page is 3 sets page to 2, so the next
                        // pull-up asks for 3 again. A failed page 1 leaves page at 1.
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
     * 解析主界面的json数据
     *
     * @param d           服务器返回的json字符串
     * @param currentPage 当前页数
     * @throws Exception 解析失败时抛出
     */
    private void analyticJsData(String d, int currentPage) throws Exception {
        JSONObject object = new JSONObject(d);
        List<HomeBean> list = Json2Beans.getJsonList(object.getJSONArray(
                "newsList").toString(), new TypeToken<List<HomeBean>>() {
        }); // 填充首页资讯数据
        if (list.size() == 0) {
            showToastView(this, "没有更多数据", 0);
            news_listview.setPullLoadEnable(false);
        }
        if (currentPage == 1) {
            // 移除所有存在的id相同的项
            for (HomeBean item : list) {
                for (int i = 0; i < homeBeans.size(); i++) {
                    HomeBean homeBean = homeBeans.get(i);
                    if (homeBean.getId() == item.getId()
                            || homeBean.getId().equals(item.getId())) {
                        homeBeans.remove(i);
                        break;
                    }

                }
            }
            // After clear, homeBeans holds exactly the new page, so a refresh drops the pages
            // loaded before it.
            homeBeans.clear();
            homeBeans.addAll(0, list);

            // 获取幻灯片
            if (isFirst) {
                homePics.clear();
                List<HomePic> list2 = Json2Beans.getJsonList(object.getJSONArray(
                        "picList").toString(), new TypeToken<List<HomePic>>() {
                });
                homePics.addAll(list2);
                initSlider();
                isFirst = false;
            }
        } else {
            homeBeans.addAll(list);
        }
        // Loading states are stopped only after the list is updated, for both refresh and
        // load-more.
        homeNewsAdapter.notifyDataSetChanged();
        news_listview.stopLoadMore();
        news_listview.stopRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getNetData();
        sliderLayout.startAutoCycle();
        news_listview.setPullLoadEnable(true);// 恢复加载更多功能
    }

    @Override
    public void onLoadMore() {
        page++;
        getNetData(page);
    }

    /**
     * 检测当前的网络状态
     *
     * @return boolean true 网络可用，false 网络不可用
     */
    public boolean isNetworkConnected() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Runs only if the stored isUpdata flag is true, which defaults to false when absent. Posts
     * the app version name to Constants.CodeNew; status "1" with data means a newer version. If a
     * download is already marked in progress, only a forced update binds the download service and
     * shows progress; otherwise dialogToUpdata asks the user. Status "0" and any other status do
     * nothing.
     */
    private void CheckApk() {
        // 版本更新
        sp = new SharePreferenceTool(this);
        boolean isUpdata = sp.getValue("isUpdata", false);

        if (isUpdata) {
            AjaxParams params = new AjaxParams();
            params.put("version", AppInfo.getInstance(this).getVerName(this)
                    + "");
            new MFinalHttp<String>().PostNormal(Constants.CodeNew, params,
                    new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String t) {
                            Log.e("DSY", "----版本更新 -----设置页面---" + t);
                            try {
                                JSONObject json = new JSONObject(t);
                                String status = json.getString("status");

                                switch (status) {
                                    case "0":
                                        break;
                                    case "1":

                                        JSONObject jsonqa = json
                                                .getJSONObject("data");
                                        // 如果有更新
                                        if (app.isDownload()) {
                                            // 正在下载
                                            String isMustUpdate = jsonqa.get(
                                                    "ifUpdate").toString();

                                            if ("1".equals(isMustUpdate)) {
                                                // 强制升级
                                                progress_relative
                                                        .setVisibility(View.VISIBLE);
                                                Intent it = new Intent(
                                                        MainActivity2.this,
                                                        DownloadService.class);
                                                isBinded = bindService(
                                                        it,
                                                        conn,
                                                        Context.BIND_AUTO_CREATE);
                                            }
                                        } else {
                                            // 没有下载过
                                            dialogToUpdata(jsonqa);
                                        }

                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            super.onSuccess(t);

                        }

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                            Log.e("test", "----版本更新-----设置页面---" + strMsg);
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    "服务器错误请稍后再试", 1000);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            super.onFailure(t, strMsg);
                        }
                    });
        }
    }

    /**
     * 版本更新的Dialog
     */
    private void dialogToUpdata(JSONObject data) throws JSONException {
        String updataContent = data.get("updateNote").toString();
        final String version = data.get("version").toString();
        final String upUrl = data.get("androidUrl").toString();
        final String isMustUpdate = data.get("ifUpdate").toString();// 是否强制更新
        dialog = new Dialog(this, R.style.PersonalInfomationDialog);
        View view = LayoutInflater.from(this).inflate(
                R.layout.umeng_update_dialog, null);
        dialog.setContentView(view);
        // Sizes the dialog view to 600 by 800 through DensityUtil.
        DensityUtil.setViewWH(context, view, 600, 800);
        // 更新内容
        TextView umeng_update_content = (TextView) view
                .findViewById(R.id.umeng_update_content);
        // 确定按钮
        Button umeng_update_id_ok = (Button) view
                .findViewById(R.id.umeng_update_id_ok);
        // 取消按钮
        Button umeng_update_id_cancel = (Button) view
                .findViewById(R.id.umeng_update_id_cancel);

        if ("1".equals(isMustUpdate)) {
            // 强制升级
            dialog.setCancelable(false);// 不能点返回键也不能点击dialog外面关闭dialog
            dialog.setCanceledOnTouchOutside(false);
            // 隐藏取消按钮
            umeng_update_id_cancel.setVisibility(View.GONE);
        }
        // The version line comes first, followed by the update notes.
        umeng_update_content.setText("版本:" + version + "\n\n" + updataContent
                + "\n");
        umeng_update_id_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Log.e("DSY", "版本更新的地址：" + upUrl);
                if (!TextUtils.isEmpty(upUrl)) {
                    dialog.dismiss();
                    app.setUpdateUrl(upUrl);
                    Intent it = new Intent(MainActivity2.this,
                            DownloadService.class);
                    // The service is started as well as bound, so it keeps running after this
                    // screen unbinds.
                    startService(it);
                    if ("1".equals(isMustUpdate)) {
                        // 强制升级
                        progress_relative.setVisibility(View.VISIBLE);
                        isBinded = bindService(it, conn, Context.BIND_AUTO_CREATE);
                    }
                    // Marks the download begun, so CheckApk afterwards takes its
                    // already-downloading branch instead of showing this dialog.
                    app.setDownload(true);
                } else {
                    Toast.makeText(MainActivity2.this, "当前的地址不能有误", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

        umeng_update_id_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.setValue("isUpdata", false);// 取消检查更新
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (isBinded) {
            isBinded = false;
            unbindService(conn);
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2000) {
                    // "再按一次退出程序"
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    return true;
                } else {
                    MyApplication.getInstance().exit();
                }
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);// 页面统计
        MobclickAgent.setDebugMode(true);
        MobclickAgent.onPageStart("主页"); // 统计页面

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("主页");
    }
}

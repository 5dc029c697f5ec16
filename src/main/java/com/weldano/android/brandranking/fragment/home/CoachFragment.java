/*
 * Shows a paged list of coaches fetched from the server and lets the user narrow it by sport, sex,
 * sort order and city. Setup is split across the overridden initView, initData and getNetData.
 * initView must run before initData, because initData binds the adapter and listeners to the views
 * initView finds. Each filter choice, whether from a drop-down list in onItemClick or from the
 * city popup, stores its value in a field, resets page to 1 and calls getCoach. getCoach's
 * callback then either replaces or appends to the shared mCoash list behind the coach adapter.
 * Pull-to-refresh and load-more use the same getCoach path, resetting or incrementing page, and
 * the sport and city lists are fetched only the first time their filter is opened.
 */
package com.weldano.android.brandranking.fragment.home;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.SearchMultiActivity;
import com.weldano.android.brandranking.adapter.CoachAdapter;
import com.weldano.android.brandranking.adapter.CoachSortAdapter;
import com.weldano.android.brandranking.adapter.SportAdapter;
import com.weldano.android.brandranking.bean.CityBean;
import com.weldano.android.brandranking.bean.CoachListBean;
import com.weldano.android.brandranking.bean.SportPreferencBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.LogUtilFengLuo;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.MenuHelper;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click handler for the filter headers and the guide overlay, the item-click handler
 * for all three drop-down lists, and the refresh and load-more listener of the coach list.
 */
public class CoachFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AbOnListViewListener {

    private LinearLayout mLl_direction;

    private LinearLayout mLl_sex;

    private LinearLayout mLl_screen;

    private LinearLayout mLl_city;

    private ListView mLv_sport;

    private ListView mLv_sex;

    private ListView mLv_sort;

    private LinearLayout mListview_show;

    private ImageView mImg_direction;

    private ImageView mImg_sex;

    private ImageView mImg_screen;

    private TextView mCoach_city;

    private ImageView mImg_city;

    private SportAdapter mSportAdapter;

    private List<SportPreferencBean> mSport;

    private CoachSortAdapter mSexAdapter;

    private CoachSortAdapter mCoachSortAdapter;

    /**
     * True while the drop-down panel mListview_show is open; together with position it tells
     * onClick whether a header tap should close the panel or switch it to another list.
     */
    private boolean isShow = false;

    private AbPullListView mListview_coach;

    private MFinalHttp<String> mFinalHttp;

    private CoachAdapter mCoaAdapter;

    private List<CoachListBean> mCoash;

    private MenuHelper mMenuHelper;

    /**
     * One-based page number sent as currentPage; onLoadMore increments it before the request, and
     * getCoach steps it back if that request fails.
     */
    private int page = 1;

    /**
     * Current filter values sent with every coach request; an empty string sends no filter for
     * that field.
     */
    private String train = "";// 运动类型

    private String sex = "";// 性别

    private String city = "";// 城市

    private String orderStr = "";// 排序

    /**
     * Sex labels shown in the list; mSex2 holds the value sent to the server at the same index.
     */
    private List<String> mSex;

    /**
     * Index 0 is empty so that the "all" row sends no sex filter; indexes must stay aligned with
     * mSex.
     */
    private List<String> mSex2;

    /**
     * Sort labels; the chosen row index itself, not the label, becomes orderStr.
     */
    private List<String> mScreen;

    private List<CityBean> mCity;

    /**
     * Selected row indices, passed to each adapter when it is rebuilt so the reopened list
     * reflects the current choice.
     */
    private int pos_sex = 0;

    private int pos_order = 0;

    private int pos_sport = 0;

    /**
     * Which drop-down list the panel shows: 0 sport, 1 sex, 2 sort.
     */
    private int position = 0;

    private RelativeLayout mGudie;

    private ImageView mCoach_more;

    private SharedPreferences settings;

    private boolean isGuide = true;// 判断是否是第一次进入本页面;

    @Override
    public void onClick(View v) {
        // Each filter header toggles its panel: tapping the header whose list is already showing
        // closes the panel, and any other tap shows only that list and resets the other headers'
        // arrows to the closed icon.
        switch (v.getId()) {
        case R.id.ll_direction:
            if (isShow && position == 0) {
                isShow = false;
                mListview_show.setVisibility(View.GONE);
                mImg_direction.setImageResource(R.drawable.black_bottom);
            } else {
                isShow = true;
                position = 0;
                mLv_sort.setVisibility(View.GONE);
                mLv_sex.setVisibility(View.GONE);
                mImg_sex.setImageResource(R.drawable.black_bottom);
                mImg_screen.setImageResource(R.drawable.black_bottom);
                // Sports come from the server; until getSport succeeds, the panel opens empty and
                // the response attaches the adapter later.
                if (mSport != null && mSport.size() > 0) {
                    mSportAdapter = new SportAdapter(mSport, getActivity(), pos_sport);
                    mLv_sport.setAdapter(mSportAdapter);
                } else {
                    getSport();
                }
                mListview_show.setVisibility(View.VISIBLE);
                mLv_sport.setVisibility(View.VISIBLE);
                mImg_direction.setImageResource(R.drawable.black_top);
            }
            break;
        case R.id.ll_sex:
            if (isShow && position == 1) {
                isShow = false;
                mListview_show.setVisibility(View.GONE);
                mImg_sex.setImageResource(R.drawable.black_bottom);
            } else {
                isShow = true;
                position = 1;
                mLv_sort.setVisibility(View.GONE);
                mLv_sport.setVisibility(View.GONE);
                mImg_screen.setImageResource(R.drawable.black_bottom);
                mImg_direction.setImageResource(R.drawable.black_bottom);
                mSexAdapter = new CoachSortAdapter(mSex, getActivity(), pos_sex);
                mListview_show.setVisibility(View.VISIBLE);
                mLv_sex.setVisibility(View.VISIBLE);
                mImg_sex.setImageResource(R.drawable.black_top);
            }
            // Runs on both branches, so closing also re-attaches the current sex adapter.
            mLv_sex.setAdapter(mSexAdapter);
            break;
        case R.id.ll_screen:
            if (isShow && position == 2) {

                isShow = false;
                mListview_show.setVisibility(View.GONE);
                mImg_screen.setImageResource(R.drawable.black_bottom);
            } else {
                isShow = true;
                position = 2;
                mLv_sex.setVisibility(View.GONE);
                mLv_sport.setVisibility(View.GONE);
                mImg_sex.setImageResource(R.drawable.black_bottom);
                mImg_direction.setImageResource(R.drawable.black_bottom);
                mCoachSortAdapter = new CoachSortAdapter(mScreen, getActivity(), pos_order);
                mListview_show.setVisibility(View.VISIBLE);
                mLv_sort.setVisibility(View.VISIBLE);
                mImg_screen.setImageResource(R.drawable.black_top);
            }
            mLv_sort.setAdapter(mCoachSortAdapter);
            break;
        // Closes any open drop-down first. mCity stays empty from initData until getCity succeeds,
        // and that same success creates mMenuHelper, so a non-empty list means the menu already
        // exists.
        case R.id.ll_city:
            isShow = false;
            mImg_screen.setImageResource(R.drawable.black_bottom);
            mImg_direction.setImageResource(R.drawable.black_bottom);
            mImg_sex.setImageResource(R.drawable.black_bottom);
            mListview_show.setVisibility(View.GONE);
            if (mCity != null && mCity.size() > 0) {
                mMenuHelper.showMenu(mCity);
            } else {
                getCity();
            }
            break;
        case R.id.coach_more_img:
            Intent intent = new Intent(getActivity(), SearchMultiActivity.class);
            startActivity(intent);
            break;

        // Tapping the panel container outside the lists closes it and resets all three arrows.
        case R.id.ll_show:
            isShow = false;
            mListview_show.setVisibility(View.GONE);
            mImg_screen.setImageResource(R.drawable.black_bottom);
            mImg_direction.setImageResource(R.drawable.black_bottom);
            mImg_sex.setImageResource(R.drawable.black_bottom);
            break;

        // Stores false under coachFragmen_first so later getNetData calls hide the guide; settings
        // is assigned in getNetData, so this relies on that having run first.
        case R.id.coachcard_guide_bg:
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("coachFragmen_first", false);
            editor.commit();

            mGudie.setVisibility(View.GONE);
            break;
        default:
            break;
        }

    }

    @Override
    public Object getContentResView() {
        return R.layout.fragment_coach;
    }

    @Override
    public void initView() {

        // rootView is the inflated fragment_coach layout.
        mCoach_more = (ImageView) rootView.findViewById(R.id.coach_more_img);

        mListview_show = (LinearLayout) rootView.findViewById(R.id.ll_show);

        mLv_sport = (ListView) rootView.findViewById(R.id.listview_sport);

        mLv_sex = (ListView) rootView.findViewById(R.id.listview_sex);

        mLv_sort = (ListView) rootView.findViewById(R.id.listview_sort);

        mListview_coach = (AbPullListView) rootView.findViewById(R.id.listview_coach);

        mLl_direction = (LinearLayout) rootView.findViewById(R.id.ll_direction);

        mLl_sex = (LinearLayout) rootView.findViewById(R.id.ll_sex);

        mLl_screen = (LinearLayout) rootView.findViewById(R.id.ll_screen);

        mLl_city = (LinearLayout) rootView.findViewById(R.id.ll_city);

        mCoach_city = (TextView) rootView.findViewById(R.id.coach_city);

        mImg_city = (ImageView) rootView.findViewById(R.id.img_city);

        mImg_direction = (ImageView) rootView.findViewById(R.id.img_direction);

        mImg_sex = (ImageView) rootView.findViewById(R.id.img_sex);

        mImg_screen = (ImageView) rootView.findViewById(R.id.img_screen);

        // 第一次引导的RelativeLayout布局
        mGudie = (RelativeLayout) getActivity().findViewById(R.id.coachcard_guide_bg);

    }

    /**
     * All three drop-down lists share onItemClick, which tells them apart by the parent's id.
     */
    private void setListener() {
        mLl_direction.setOnClickListener(this);

        mLl_sex.setOnClickListener(this);

        mLl_screen.setOnClickListener(this);

        mLl_city.setOnClickListener(this);

        mCoach_more.setOnClickListener(this);

        mListview_show.setOnClickListener(this);

        mGudie.setOnClickListener(this);

        mLv_sport.setOnItemClickListener(this);

        mLv_sex.setOnItemClickListener(this);

        mLv_sort.setOnItemClickListener(this);

        mListview_coach.setAbOnListViewListener(this);
    }

    @Override
    public void initData() {
        mFinalHttp = new MFinalHttp<String>();

        mSport = new ArrayList<SportPreferencBean>();

        mCity = new ArrayList<CityBean>();

        mCoash = new ArrayList<CoachListBean>();

        // 直接赋值
        mSex = new ArrayList<String>();
        mSex.add(getResources().getString(R.string.all));
        mSex.add(getResources().getString(R.string.see_man));
        mSex.add(getResources().getString(R.string.see_woman));

        // For example, selecting row 2 in the sex list sends the pi_woman string, while row 0
        // sends an empty string.
        mSex2 = new ArrayList<String>();
        mSex2.add("");
        mSex2.add(getResources().getString(R.string.pi_man));
        mSex2.add(getResources().getString(R.string.pi_woman));

        mScreen = new ArrayList<String>();
        mScreen.add(getResources().getString(R.string.screen_one));
        mScreen.add(getResources().getString(R.string.screen_two));
        mScreen.add(getResources().getString(R.string.screen_three));
        mScreen.add(getResources().getString(R.string.screen_four));

        // The adapter keeps this exact list; getCoach clears and refills it in place, so mCoash
        // must not be reassigned.
        mCoaAdapter = new CoachAdapter(mCoash, getActivity());
        mListview_coach.setAdapter(mCoaAdapter);

        setListener();

    }

    @Override
    public void getNetData() {

        // A missing key defaults to true, so the guide shows until the user taps it away.
        settings = getActivity().getSharedPreferences("first_time", Context.MODE_PRIVATE);
        isGuide = settings.getBoolean("coachFragmen_first", true);
        if (isGuide == false) {
            mGudie.setVisibility(View.GONE);
        } else {
            mGudie.setVisibility(View.VISIBLE);
        }

        getCoach(train, sex, city, orderStr, page + "");// 运动类型,性别,城市,排序,页数
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        switch (parent.getId()) {
        case R.id.listview_sport:
            pos_sport = position;
            // Row 0 is the "all" entry that getSport prepends; its name is only a label, so it
            // maps to no sport filter.
            if (position == 0) {
                train = "";
            } else {
                train = mSport.get(position).getName();
            }

            break;
        case R.id.listview_sex:
            pos_sex = position;
            sex = mSex2.get(position);
            break;
        case R.id.listview_sort:
            pos_order = position;
            // The sort index is sent as text, so row 3 sends "3".
            orderStr = position + "";
            break;
        default:
            break;
        }
        isShow = false;
        mListview_show.setVisibility(View.GONE);
        mImg_screen.setImageResource(R.drawable.black_bottom);
        mImg_direction.setImageResource(R.drawable.black_bottom);
        mImg_sex.setImageResource(R.drawable.black_bottom);
        // Resetting to page 1 makes getCoach replace the list instead of appending results for the
        // new filter.
        page = 1;
        getCoach(train, sex, city, orderStr, page + "");
    }

    /**
     * 获取城市
     */
    private void getCity() {
        showProgressDia();
        mFinalHttp.PostNormal(Constants.CITYINFO, null, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    if ("1".equals(jsonObject.getString("status"))) {
                        // The server list replaces mCity, and an "all cities" entry is put at
                        // index 0.
                        mCity = Json2Beans.getJsonList(jsonObject.getJSONArray("list").toString(), new TypeToken<List<CityBean>>() {
                        });
                        CityBean mCityBean = new CityBean();
                        mCityBean.setName(getResources().getString(R.string.allcity));
                        mCity.add(0, mCityBean);

                        // Built once with the loaded cities; later taps on ll_city call showMenu
                        // on this instance without fetching again.
                        mMenuHelper = new MenuHelper(getActivity(), new MenuHelper.OnMenuClick() {

                            @Override
                            public void onPopupMenuClick(int position) {
                                mCoach_city.setText(mCity.get(position).getName());
                                page = 1;
                                // The "all cities" row clears the city filter; other rows filter
                                // by the city's code from getNo, while the header text shows its
                                // name.
                                if (position == 0) {
                                    city = "";
                                    getCoach(train, sex, "", orderStr, page + "");
                                } else {
                                    city = mCity.get(position).getNo();
                                    getCoach(train, sex, city, orderStr, page + "");
                                }

                            }

                        }, mCity, mLl_city, mImg_city);
                        mMenuHelper.showMenu(mCity);

                    } else {
                        Toast.makeText(getActivity(), "网络异常繁忙", Toast.LENGTH_SHORT)
                                .show();
                    }
                    // The progress dialog is dismissed on every success path, including a non-"1"
                    // status.
                    dismissProgressDia();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDia();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                dismissProgressDia();
                Toast.makeText(getActivity(), "服务器繁忙", Toast.LENGTH_SHORT)
                        .show();
                super.onFailure(t, strMsg);
            }
        });

    }

    /**
     * 获取项目
     */
        private void getSport() {
            showProgressDia();
            mFinalHttp.PostNormal(Constants.GETSPORTLIST, null, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        if ("1".equals(jsonObject.getString("status"))) {

                            // mSport is replaced by the server list, so the ll_direction check
                            // sees a non-empty list from now on.
                            mSport = Json2Beans.getJsonList(jsonObject.getJSONArray("list").toString(), new TypeToken<List<SportPreferencBean>>() {
                            });

                            SportPreferencBean mSportPreferencBean = new SportPreferencBean();
                            mSportPreferencBean.setName(getResources().getString(R.string.all));
                            // The "all" entry at index 0 matches the position == 0 case in
                            // onItemClick.
                            mSport.add(0, mSportPreferencBean);

                            // Uses pos_sport so a selection made before loading finished is still
                            // shown.
                            mSportAdapter = new SportAdapter(mSport, getActivity(),pos_sport);
                            mLv_sport.setAdapter(mSportAdapter);
                        } else {
                            Toast.makeText(getActivity(), "网络异常繁忙", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        dismissProgressDia();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissProgressDia();
                    }

                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    dismissProgressDia();
                    Toast.makeText(getActivity(), "服务器繁忙", Toast.LENGTH_SHORT)
                            .show();
                    super.onFailure(t, strMsg);
                }
            });

        }


    /**
     * 获取教练信息
     */
    private void getCoach(String train, String sex, String city, String orderStr,
            final String currentPage) {
        // Filter values arrive as arguments, but the callbacks read and adjust the page field
        // directly.
        showProgressDia();
        AjaxParams mParams = new AjaxParams();
        // Every request sends all five parameters, even the empty ones.
        mParams.put("train", train);
        mParams.put("sex", sex);
        mParams.put("city", city);
        mParams.put("orderStr", orderStr);
        mParams.put("currentPage", currentPage);
        new MFinalHttp<String>().PostNormal(Constants.COACHINFOLIST, mParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                LogUtilFengLuo.s(t.toString());// 打印日志

                // Both indicators are stopped because the same callback serves refresh, load-more
                // and filter requests.
                mListview_coach.stopLoadMore();
                mListview_coach.stopRefresh();
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    if ("1".equals(jsonObject.getString("status"))) {
                        List<CoachListBean> mCoachListBeanTemp = Json2Beans.getJsonList(jsonObject.getJSONArray("list").toString(), new TypeToken<List<CoachListBean>>() {
                        });
                        // 每页数量为10条,否则不予加载更多
                        if (mCoachListBeanTemp != null && mCoachListBeanTemp.size() >= 10) {
                            mListview_coach.setPullLoadEnable(true);
                        } else {
                            mListview_coach.setPullLoadEnable(false);
                        }

                        // Page "1" comes from a refresh, a new filter or the first load, so the
                        // old rows are dropped; later pages are appended.
                        if ("1".equals(currentPage)) {
                            mCoash.clear();
                            mCoash.addAll(mCoachListBeanTemp);
                        } else {
                            mCoash.addAll(mCoachListBeanTemp);
                        }
                        mCoaAdapter.notifyDataSetChanged();
                    } else {
                        // Undoes the increment from onLoadMore so the next load-more asks for the
                        // same page again: if page 3 fails, page returns to 2 and the next pull
                        // requests 3.
                        if (page > 1) {
                            page--;
                        }
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
                                .show();
                    }
                    dismissProgressDia();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (page > 1) {
                        page--;
                    }
                    dismissProgressDia();
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                dismissProgressDia();
                // The same rollback as above, applied to a failed request rather than a bad
                // status.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(getActivity(), "服务器繁忙", Toast.LENGTH_SHORT)
                        .show();
                super.onFailure(t, strMsg);
            }
        });

    }

    @Override
    public void onRefresh() {
        // Requests page 1 with the current filters; getCoach then replaces the list.
        page = 1;
        getCoach(train, sex, city, orderStr, page + "");
    }

    @Override
    public void onLoadMore() {
        // The increment happens before the request, and getCoach reverts it if the page cannot be
        // loaded.
        page++;
        getCoach(train, sex, city, orderStr, page + "");
    }

}

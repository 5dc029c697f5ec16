/*
 * Shows a paged list of sales promotion items for one ranking, fetched over HTTP and parsed from
 * the "dataList" array of each response. onCreate fetches page 1, and each load-more gesture
 * fetches the next page. Every page that parses is appended to the one list the adapter shows. The
 * network callbacks and lifecycle methods share the list, the page counter and canCheckList, which
 * lets a rebuilt view repeat the empty-list check once a response has been handled.
 */
package com.weldano.android.brandranking.fragment;

import afinal.http.AjaxCallBack;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.adapter.SalesPromAdapter;
import com.weldano.android.brandranking.bean.SalesPromBeab;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesPromotionFragment extends Fragment implements android.widget.AdapterView.OnItemClickListener,
        AbOnListViewListener {

    private List<SalesPromBeab> beabs;
    private BaseAdapter adapter;
    /**
     * Last page requested: it starts at 1, onLoadMore raises it, and it is lowered again when that
     * page's request fails.
     */
    private int page = 1;
    private int rankID;
    private AbPullListView abPullListView;
    /**
     * Set once a response has been handled, so an empty list can be told apart from one that has
     * not loaded yet.
     */
    private boolean canCheckList = false;

    public SalesPromotionFragment() {
    }

    public SalesPromotionFragment(int rankID) {
        super();
        this.rankID = rankID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments overwrite the constructor value, so a fragment the system recreates with the
        // no-argument constructor still gets its rankID.
        Bundle args = getArguments();
        if (args != null) {
            rankID = args.getInt("rankID");
        }
        // The adapter wraps this same list, so appending to beabs and notifying the adapter is all
        // a page load needs.
        beabs = new ArrayList<SalesPromBeab>();
        adapter = new SalesPromAdapter(getActivity(), beabs);
        getNetData(rankID, 1);
    }

    public static Fragment getInstance(int rankID) {
        SalesPromotionFragment fragment = new SalesPromotionFragment(rankID);
        Bundle args = new Bundle();
        args.putInt("rankID", rankID);
        fragment.setArguments(args);
        return fragment;
    }

    private void getNetData(int id, final int currentPage) {
        MFinalHttp<String> finalHttp = new MFinalHttp<String>();
        // For rankID 7 and page 2 the path is rank_related_url followed by "7/5/2"; the middle
        // segment is always 5 here.
        finalHttp.getNormal(Constants.rank_related_url + id + "/5/" + currentPage, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                Log.e("", t);
                try {
                    addCategoryData(t);
                } catch (JSONException e) {
                    e.printStackTrace();
                    abPullListView.stopLoadMore();
                    // A page that fails to parse stops the loading footer but appends nothing and
                    // skips the empty-list check.
                    canCheckList = true;
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                abPullListView.stopLoadMore();
                // Rolls the counter back so the next load-more asks for the same page again: a
                // failed page 2 leaves page at 1. Page 1 is never rolled back, and a counter that
                // a later load-more has already moved on is left alone.
                if (currentPage > 1 && page == currentPage) {
                    page--;
                }
                Log.e("", strMsg);
            }

        });
    }

    //解析自帶分類數據
    private void addCategoryData(String t) throws JSONException {
        Log.e("", t);
        JSONObject jsonObject = new JSONObject(t);
        // Only the "dataList" member is parsed; a missing key throws JSONException, which
        // onSuccess handles.
        String jsonString = jsonObject.get("dataList").toString();
        List<SalesPromBeab> list = Json2Beans.getJsonList(jsonString, new TypeToken<List<SalesPromBeab>>() {
        }); //通过Json工具解析成实体类
        beabs.addAll(list); //所有数据添加到beabs
        adapter.notifyDataSetChanged(); //然后通知数据改变刷新ListView
        abPullListView.stopLoadMore(); //刷新完成后就数据没有Loading提示语
        canCheckList = true;
        checkList(beabs); //检查List判断是否显示网络失败提示
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custon_layout, null);
        abPullListView = (AbPullListView) view.findViewById(R.id.pull_listView);
        // Only loading more at the bottom is enabled, so onRefresh has nothing to do.
        abPullListView.setPullRefreshEnable(false);
        abPullListView.setAdapter(adapter);
        abPullListView.setOnItemClickListener(this);
        abPullListView.setAbOnListViewListener(this);
        abPullListView.smoothScrollToPosition(1);
        if (canCheckList) {
            checkList(beabs);
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Raised before the request so that a second load-more asks for the page after it;
        // onFailure undoes the raise.
        page++;
        getNetData(rankID, page);
    }

    private void checkList(List list) { //检查List判断是否显示网络失败提示
        // The failure placeholder replaces the container only when no items have loaded at all and
        // the fragment is on screen. A later page that returns nothing leaves the earlier items in
        // place.
        if ((list != null) && (list.size() == 0) && (this != null) && (isVisible())) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction tr = fragmentManager.beginTransaction();
            tr.replace(R.id.custom_linear, new BlankFragmentFail(3, 4));
            tr.commit();
        }
    }
}

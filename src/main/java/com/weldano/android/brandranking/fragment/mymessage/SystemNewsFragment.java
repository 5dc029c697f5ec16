/*
 * Shows the user's system messages in a swipe-to-delete list that pages in from the server.
 * getData posts for one page, drops entries whose id is already shown, and puts page 1 at the
 * front of the shared mynews list or appends later pages to it. The adapter renders that list
 * directly. Swiping a row and tapping its single menu item removes the row locally and asks the
 * server to delete it, while ClearData empties the list only after the server confirms. Each reply
 * ends in checkMessages, which shows or hides the empty-state image from the list size; the
 * callbacks rely on the list, adapter and views created in initView.
 */
package com.weldano.android.brandranking.fragment.mymessage;

import afinal.http.AjaxCallBack;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.AbOnListViewListener;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.adapter.MynewsAdapter;
import com.weldano.android.brandranking.bean.MyNews;
import com.weldano.android.brandranking.fragment.home.BaseFragment;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.Json2Beans;

import java.util.ArrayList;
import java.util.List;

public class SystemNewsFragment extends BaseFragment {

    /**
     * Backing list shared with the adapter; after any change here, notifyDataSetChanged must be
     * called for the rows to update.
     */
    private List<MyNews> mynews;
    private MynewsAdapter mAdapter;
    SwipeMenuListView mListView;
    /**
     * Last page requested by load-more: starts at 1, is advanced in onLoadMore and is moved back
     * when that page's request fails.
     */
    private int currentPage = 1;
    /**
     * Cleared at the end of initView; until then replies skip stopLoadMore and stopRefresh on the
     * list.
     */
    private boolean isfirstLoad = true;
    private ImageView nomessage_show;

    /**
     * The parameter shadows the field: it is the page this request asks for, while the field is
     * the counter onLoadMore advances. The callbacks read the parameter except where they name the
     * field explicitly.
     */
    private void getData(int currentPage) {
        showProgressDia();
        new MFinalHttp<String>().PostNormal(Constants.mynewslistUrl + currentPage, null, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                dismissProgressDia();
                Log.e("", "t---->" + t);
                // Replies are compared as whole strings, so these status branches only match when
                // the body is exactly this JSON with no extra fields or spaces. The 10000 reply is
                // only logged and leaves the list as it is.
                if (t.equals("{\"status\":\"10000\"}")) {
                    Log.e("test", "未登录");
                } else if (t.equals("{\"status\":\"11111\"}")) {
                    nomessage_show.setVisibility(View.VISIBLE);
                    showToastView(getActivity(), "服务器错误请稍后再试", Toast.LENGTH_SHORT);
                } else {
                    nomessage_show.setVisibility(View.GONE);
                    JsonObject js = Json2Beans.getJson(t, JsonObject.class);
                    // A reply without dataList is treated as the end of the data and only produces
                    // a toast.
                    if (js.get("dataList") != null) {
                        String jsonarry = js.get("dataList").toString();
                        if (jsonarry != null) {
                            List<MyNews> lists = Json2Beans.getJsonList(jsonarry, new TypeToken<List<MyNews>>() {
                            });
                            // Drops from the new page each entry whose id is already listed,
                            // removing at most one match per existing entry. Example: shown ids 5
                            // and 6, page ids 6 and 7, so id 6 is removed and only 7 is added.
                            for (MyNews myNews : mynews) {
                                for (int i = 0; i < lists.size(); i++) {
                                    if (lists.get(i).getId() == myNews.getId()) {
                                        lists.remove(i);
                                        break;
                                    }
                                }
                            }
                            // A refresh (page 1) inserts the new entries ahead of the current ones
                            // rather than replacing them; later pages go at the end.
                            if (currentPage == 1) {
                                mynews.addAll(0, lists);
                            } else {
                                mynews.addAll(lists);
                            }
                            // The adapter is only notified when the page added at least one entry.
                            if (lists.size() != 0) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        showToastView(getActivity(), "没有数据了", Toast.LENGTH_SHORT);
                    }
                }
                MyApplication.setLog("----xiaoxiliebiao --------" + t);
                // Ends the list's pull and load-more indicators.
                if (!isfirstLoad) {
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                }
                super.onSuccess(t);
                // Sets the empty-state image from the final list size, overriding the visibility
                // set above.
                checkMessages();
                dismissProgressDia();
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                dismissProgressDia();
                MyApplication.setLog("----xiaoxiliebiao --------" + strMsg);
                showToastView(getActivity(), "服务器错误请稍后再试", Toast.LENGTH_SHORT);
                if (!isfirstLoad) {
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                }
                // Moves the field back only when this failed request was a load-more for the page
                // the field still points to. Example: onLoadMore moves 2 to 3, page 3 fails, and
                // the field returns to 2, so the next load-more asks for 3 again. A failed refresh
                // (page 1) changes nothing.
                if (currentPage > 1 && SystemNewsFragment.this.currentPage == currentPage) {
                    SystemNewsFragment.this.currentPage--;
                }
                super.onFailure(t, strMsg);
                checkMessages();
            }
        });
    }

    /**
     * Asks the server to delete one message by id. The caller has already removed the row locally,
     * and an error or failed request does not put it back.
     */
    private void DeleteItemData(int id) {
        new MFinalHttp<String>().PostNormal(Constants.deltetnewsItemUrl + id, null, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                if (t.equals("{\"status\":\"10000\"}")) {
                    Log.e("test", "未登录");
                } else if (t.equals("{\"status\":\"11111\"}")) {
                    showToastView(getActivity(), "服务器错误请稍后再试", Toast.LENGTH_SHORT);
                } else if (t.equals("{\"status\":\"1\"}")) {
                    showToastView(getActivity(), "删除成功", Toast.LENGTH_SHORT);
                    // After a confirmed delete, the empty-state image appears once the list is
                    // empty; checkMessages below repeats the same check.
                    if (mynews.size() == 0) {
                        nomessage_show.setVisibility(View.VISIBLE);
                    }
                }
                MyApplication.setLog("----xiaoxiliebiao --------" + t);
                super.onSuccess(t);
                checkMessages();
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                MyApplication.setLog("----xiaoxiliebiao --------" + strMsg);
                showToastView(getActivity(), "服务器错误请稍后再试", Toast.LENGTH_SHORT);
                super.onFailure(t, strMsg);
                checkMessages();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public Object getContentResView() {
        return R.layout.fragment_system_news;
    }

    @Override
    public void initView() {
        mynews = new ArrayList<>();
        mAdapter = new MynewsAdapter(getActivity(), mynews);
        nomessage_show = (ImageView) rootView.findViewById(R.id.nomessage_show);
        mListView = (SwipeMenuListView) rootView.findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds the one-item menu, a delete button 60 dp wide, so 0 is the only index
            // onMenuItemClick receives.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(getActivity(), 60));
                // set a icon
                deleteItem.setIcon(R.drawable.ilike_delete_image);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        // step 2. listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    // Index 0 is the delete item, the only one the creator adds.
                    case 0:// delete
                        if (mynews.size() != 0) {
                            // The id is read before the row is removed; removing first would send
                            // the id of the following entry, or fail at the end of the list.
                            DeleteItemData(mynews.get(position).getId());
                            mynews.remove(position);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });

        // set SwipeListener
        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        mListView.setAbOnListViewListener(new AbOnListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always asks for page 1 and leaves the load-more counter where it
                // is.
                getData(1);
            }

            @Override
            public void onLoadMore() {
                // The counter moves before the request is sent; getData's failure path moves it
                // back.
                currentPage++;
                getData(currentPage);
            }
        });


        // From here on, replies also stop the list's refresh and load-more indicators.
        isfirstLoad = false;
    }

    @Override
    public void initData() {

    }

    @Override
    public void getNetData() {
        // Loads the page held in the field, which is 1 until onLoadMore advances it.
        getData(currentPage);
    }

    /**
     * Shows the empty-state image when the list is null or empty, and hides it otherwise.
     */
    private void checkMessages() {
        if ( mynews==null){
            nomessage_show.setVisibility(View.VISIBLE);
        }else {
            if (mynews.size() == 0) {
                Log.e("test", "没数据");
                nomessage_show.setVisibility(View.VISIBLE);
            } else {
                nomessage_show.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 清空消息提示
     */
    public void ClearData() {
        // Clears all messages on the server. The local list is emptied only when the reply is
        // exactly status 1, so an error reply leaves the rows shown.
        new MFinalHttp<String>().PostNormal(Constants.clearUrl, null, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                if (t.equals("{\"status\":\"10000\"}")) {
                    Log.e("test", "未登录");
                } else if (t.equals("{\"status\":\"11111\"}")) {
                    showToastView(getActivity(), "服务器错误请稍后再试", Toast.LENGTH_SHORT);
                } else if (t.equals("{\"status\":\"1\"}")) {
                    showToastView(getActivity(), "清空成功", Toast.LENGTH_SHORT);
                    mynews.clear();
                    mAdapter.notifyDataSetChanged();
                    nomessage_show.setVisibility(View.VISIBLE);
                }
                MyApplication.setLog("----xiaoxiliebiao --------" + t);
                super.onSuccess(t);
                checkMessages();
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                MyApplication.setLog("----xiaoxiliebiao --------" + strMsg);
                showToastView(getActivity(), "服务器错误请稍后再试", Toast.LENGTH_SHORT);
                super.onFailure(t, strMsg);
                checkMessages();
            }
        });
    }
}

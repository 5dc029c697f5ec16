/*
 * Shows push messages kept in shared preferences in a swipe-menu list whose single swipe action
 * deletes a message. initView loads the messages through SharedPreferenceUtil and binds them to
 * the adapter. It also sets up the menu and listeners, using the rootView and lifecycle hooks of
 * BaseFragment. A delete removes the entry from the stored messages and from the in-memory list,
 * then checkMessages toggles a placeholder image. The data and network hooks are empty, and no
 * network data is fetched here.
 */
package com.weldano.android.brandranking.fragment.mymessage;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.AbOnListViewListener;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.adapter.MynewsAdapter;
import com.weldano.android.brandranking.bean.MyNews;
import com.weldano.android.brandranking.fragment.home.BaseFragment;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;

import java.util.List;

public class PushNewsFragment extends BaseFragment {
    SwipeMenuListView mListView;
    private MynewsAdapter mAdapter;
    private SharedPreferenceUtil sp;
    private List<MyNews> mynews;
    private ImageView nomessage_show;

    @Override
    public Object getContentResView() {
        return R.layout.fragment_system_news;
    }

    @Override
    public void initView() {
        sp = new SharedPreferenceUtil(getActivity());
        // The stored list is read once here; later deletions change both this list and the stored
        // copy.
        mynews = sp.getPushMessage();
        mAdapter = new MynewsAdapter(getActivity(), mynews);
        nomessage_show = (ImageView) rootView.findViewById(R.id.nomessage_show);
        mListView = (SwipeMenuListView) rootView.findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);
        // Runs right after binding so the placeholder matches the loaded list from the start.
        checkMessages();
        // Pull-to-load and pull-to-refresh are both disabled; the listener set below only stops
        // the indicators if they fire.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);

        // Builds one menu item per row, so index 0 in the click listener is always the delete
        // button.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // 删除按钮
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // Fixed background color; the width is 60 dip converted to pixels via DensityUtil
                // so it follows screen density.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem
                        .setWidth(DensityUtil.dip2px(getActivity(),
                                60));
                // set a icon
                deleteItem.setIcon(R.drawable.ilike_delete_image);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0://删除按钮
                        // Only acts when messages remain; the stored copy is deleted by id before
                        // remove(position), because the id can't be read once the entry is gone.
                        if (mynews.size() != 0)
                        {
                            sp.deletePushMessage(mynews.get(position).getId());
                            MyApplication.setLog("id---》" + mynews.get(position).getId());
                            mynews.remove(position);
                            // Redraws the list and re-runs checkMessages so that deleting the last
                            // message brings back the placeholder.
                            mAdapter.notifyDataSetChanged();
                            checkMessages();
                        }
                        break;
                }
            }
        });
        //监听滑动开始及结束 状态

        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });
        // Immediately ends any refresh or load-more gesture, since this list has nothing to
        // reload.
        mListView.setAbOnListViewListener(new AbOnListViewListener() {
            @Override
            public void onRefresh() {
                mListView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                mListView.stopLoadMore();
            }
        });


    }

    @Override
    public void initData() {

    }

    @Override
    public void getNetData() {

    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Shows the placeholder when the list is null or empty, and hides it otherwise.
     */
    private void checkMessages() {
        if (mynews == null) {
            nomessage_show.setVisibility(View.VISIBLE);
        } else if (mynews.size() == 0) {
            Log.e("test", "没数据");
            nomessage_show.setVisibility(View.VISIBLE);
        } else {
            nomessage_show.setVisibility(View.GONE);
        }
    }
}

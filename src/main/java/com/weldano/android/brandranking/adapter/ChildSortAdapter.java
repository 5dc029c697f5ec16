/*
 * Adapter for second-level category rows, each with an image, a name and a subscribe toggle icon.
 * The subscribed state comes from the bean's isSubscribe field. When no user was logged in at
 * construction, getView first overwrites that field from the local SharedPreferenceUtil record.
 * Taps on the toggle go to the SubscribeClick callback with the row position. The adapter changes
 * nothing itself, so the callback owner must update the data and refresh the list.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.ChildCategoryBean;
import com.weldano.android.brandranking.net.MyBitmap;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;

import java.util.List;

/**
 * @Description二级分类列表的适配器
 */
public class ChildSortAdapter extends BaseAdapter {

    private List<ChildCategoryBean> list;

    private MyBitmap mBitMapDisplay;
    private LayoutInflater mLayoutInflater;
    /**
     * Read once in the constructor; a later login or logout does not change it for this adapter
     * instance.
     */
    private boolean isLogined = false;
    private SubscribeClick subscribeClick;
    /**
     * Local subscription store, consulted only when isLogined is false.
     */
    private SharedPreferenceUtil spu;

    public ChildSortAdapter(List<ChildCategoryBean> list, Context context, SubscribeClick subscribeClick) {
        super();
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
        mBitMapDisplay = new MyBitmap(context);
        this.subscribeClick = subscribeClick;
        if (MyApplication.isLogined()) {
            this.isLogined = true;
        }
        mBitMapDisplay.setconfigDefaultLoadingImage(R.drawable.default_headimg);
        mBitMapDisplay.setconfigDefaultLoadFailedImage(R.drawable.default_headimg);
        spu = new SharedPreferenceUtil(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Fetched before inflation so the click listener below can capture this row's bean.
        final ChildCategoryBean menuBean = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_child_sort_list, null, false);
            holder.childImg = (CustomShapeImageView) convertView.findViewById(R.id.child_sort_item_img);
            holder.childName = (TextView) convertView.findViewById(R.id.child_sort_item_name);
            holder.subcribeOrNot = (ImageView) convertView.findViewById(R.id.child_sort_item_subcribe_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.childName.setText(menuBean.getName());
        // A null image leaves the image view as it is; otherwise MyBitmap loads it with
        // default_headimg as the loading and failure image.
        if (menuBean.getAdvImage() != null) {
            mBitMapDisplay.display(holder.childImg, menuBean.getAdvImage());
        }
        // When not logged in, each bind rewrites the bean's isSubscribe to "1" or "0" from
        // spu.isSubscribed(id), so the beans in the list carry the local state.
        if (!isLogined) {
            if (spu.isSubscribed(menuBean.getId())) {
                menuBean.setIsSubscribe("1");
            } else {
                menuBean.setIsSubscribe("0");
            }
        }
        // Only the exact string "1" counts as subscribed; "0", null or any other value shows the
        // not-subscribed icon.
        if ("1".equals(menuBean.getIsSubscribe())) {
            holder.subcribeOrNot.setImageResource(R.drawable.has_subcribed);
        } else {
            holder.subcribeOrNot.setImageResource(R.drawable.not_subcribe);
        }
        holder.subcribeOrNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is chosen from the bean's state at tap time: subscribed rows call
                // unSubscribe, all others call subscrive.
                if ("1".equals(menuBean.getIsSubscribe())) {
                    subscribeClick.unSubscribe(v, position);
                } else {
                    subscribeClick.subscrive(v, position);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        public CustomShapeImageView childImg;
        public TextView childName;
        public ImageView subcribeOrNot;
    }

    /**
     * Supplied by the hosting screen to perform the actual subscribe or unsubscribe; both methods
     * receive the tapped icon view and the row position.
     */
    public interface SubscribeClick {
        void unSubscribe(View v, int position);

        void subscrive(View v, int position);
    }


}

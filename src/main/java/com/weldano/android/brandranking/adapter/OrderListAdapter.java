/*
 * Renders OrderBean orders as rows of item_order. Each row shows a head image and a name chosen by
 * the orderType given at construction, the appointment time condensed from the start and end
 * timestamps, a partly colored total price, and a status shown as colored text or a completion
 * image. Rows are reused through a ViewHolder in the view tag, so any visibility or color that
 * getView changes must be reset on each bind, as is done before the status switch. The constructor
 * calls ImageLoderUtil.initImageLoder before any row loads an image through ImageLoderUtil.load.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.OrderBean;
import com.weldano.android.brandranking.util.ImageLoderUtil;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    private List<OrderBean> list;
    private LayoutInflater inflater;
    private Context mContext;
    private int orderType;

    public OrderListAdapter(Context context, List<OrderBean> list, int orderType) {
        mContext = context;
        this.list = list;
        this.orderType = orderType;
        inflater = LayoutInflater.from(mContext);
        ImageLoderUtil.initImageLoder(mContext);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Inflating against the parent without attaching applies the root layout params, and
            // the list still adds the row itself.
            convertView = inflater.inflate(R.layout.item_order, parent, false);
            vh = new ViewHolder();
            vh.headImage = (CustomShapeImageView) convertView.findViewById(R.id.item_coach_circleheadimg);
            vh.item_coach_name = (TextView) convertView.findViewById(R.id.item_coach_name);
            vh.item_date_time = (TextView) convertView.findViewById(R.id.item_date_time);
            vh.item_total_cost = (TextView) convertView.findViewById(R.id.item_total_cost);
            vh.item_pay_status = (TextView) convertView.findViewById(R.id.item_pay_status);
            vh.pay_complete = (ImageView) convertView.findViewById(R.id.pay_complete);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        OrderBean bean = list.get(position);

        // Any orderType other than these two sets neither the name nor the image for the row.
        switch (orderType) {
            // coach
            case 1000010:
                vh.item_coach_name.setText(bean.getCoachRealName());
                ImageLoderUtil.load(bean.getCoachUicon(), vh.headImage);

                break;
            // student
            case 1000020:
                // Falls back to the username when the real name is null or empty. The student icon
                // is loaded in both cases.
                if(bean.getStdtRealName() != null && !bean.getStdtRealName().equals("")) {
                    vh.item_coach_name.setText(bean.getStdtRealName());
                    ImageLoderUtil.load(bean.getStdtUicon(), vh.headImage);
                } else {
                    vh.item_coach_name.setText(bean.getStdtUsername());
                    ImageLoderUtil.load(bean.getStdtUicon(), vh.headImage);
                }
                break;
        }

        // Both timestamps must contain a space separating the date from the time. Otherwise the
        // later index [1] access throws ArrayIndexOutOfBoundsException.
        String[] startTime = bean.getStarttime().split(" ");
        String[] endTime = bean.getEndtime().split(" ");
        String appintmentTime;
        // For the same date, the year and the seconds are dropped. For example, "Y-M-D h1:m1:s1"
        // to "Y-M-D h2:m2:s2" becomes "M-D h1:m1-h2:m2". This needs three dash fields in the date
        // and two colon fields in each time.
        if (startTime[0].equals(endTime[0])) {
            String[] split = startTime[0].split("-");
            String[] split2 = startTime[1].split(":");
            String[] split3 = endTime[1].split(":");
            appintmentTime = split[1] + "-" + split[2] + " " + split2[0] + ":" + split2[1] + "-" + split3[0] + ":" + split3[1];
        } else {
            // When the dates differ, both full timestamps are joined with a dash.
            appintmentTime = bean.getStarttime() + "-" + bean.getEndtime();
        }

        vh.item_date_time.setText(appintmentTime);
        SpannableString sp = new SpannableString(mContext.getResources().getString(R.string.order_list_item_moneycount_text) + bean.getTotalprice());
        // The color starts at character index 3 regardless of the prefix string's actual length,
        // so only the fourth character onward is drawn in 0xff20c7a6.
        sp.setSpan(new ForegroundColorSpan(0xff20c7a6), 3, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        vh.item_total_cost.setText(sp);
        // Resets both views, because a recycled row may come from a status "4" order that hid the
        // text and showed the image.
        vh.item_pay_status.setVisibility(View.VISIBLE);
        vh.pay_complete.setVisibility(View.GONE);
        // Switching on a String throws NullPointerException when the status is null.
        switch (bean.getStatus()) {
            case "1":
                vh.item_pay_status.setTextColor(0xff20c7a6);
                vh.item_pay_status.setText(mContext.getString(R.string.order_to_confirm));
                break;
            case "2":
                vh.item_pay_status.setTextColor(0xff20c7a6);
                vh.item_pay_status.setText(mContext.getString(R.string.order_for_payment));
                break;
            case "3":
                vh.item_pay_status.setTextColor(0xff20c7a6);
                vh.item_pay_status.setText(mContext.getString(R.string.for_a_class));
                break;
            // Status "4" replaces the text with the pay_complete image.
            case "4":
                vh.item_pay_status.setVisibility(View.GONE);
                vh.pay_complete.setVisibility(View.VISIBLE);
                break;
            // Every code other than "1" to "4" shows the canceled text in gray.
            default:
                vh.item_pay_status.setTextColor(0xff999999);
                vh.item_pay_status.setText(mContext.getString(R.string.orders_was_canceled));
                break;

        }

        return convertView;
    }

    private class ViewHolder {
        CustomShapeImageView headImage;
        TextView item_coach_name;
        TextView item_date_time;
        TextView item_total_cost;
        TextView item_pay_status, pay;
        ImageView pay_complete;
    }

}

/*
 * Turns a list of AnswerBean into rows showing content, creation time and an answer-count label.
 * answer_adapter_item is inflated once per new view, and its three TextViews are cached in a
 * ViewHolder stored as the view's tag. The list is held by reference, so changes the owner makes
 * to it appear after notifyDataSetChanged.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.AnswerBean;
import com.weldano.android.brandranking.emojiutil.FaceConversionUtil;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.List;

/**
 * @Description 品牌问答问题回复适配器
 */
public class AnswerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AnswerBean> list;
    private Context context;

    public AnswerAdapter(Context context, List<AnswerBean> list) {
        this.context = context;
        // Stored without copying; getCount and getView read it live.
        this.list = list;
        this.inflater = LayoutInflater.from(this.context);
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
        // The row position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row; the tag is set only here, so every
        // recycled view already carries a holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.answer_adapter_item, null);
            holder = new ViewHolder();
            holder.as_content = (TextView) convertView.findViewById(R.id.as_content);
            holder.as_time = (TextView) convertView.findViewById(R.id.as_time);
            holder.as_peopcomit_count = (TextView) convertView
                    .findViewById(R.id.as_peopcomit_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Content passes through TextUtilForStr.replace and then FaceConversionUtil, whose styled
        // result is what the view shows.
        holder.as_content.setText(FaceConversionUtil.getInstance().getExpressionString(context,
                TextUtilForStr.replace(list.get(position).getContent())));
        holder.as_time.setText(TextUtilForStr.replace(list.get(position).getCreateTime()));
        holder.as_peopcomit_count.setText(TextUtilForStr.replace(list.get(position)
                .getAnswerCount()));
        // An answer count of exactly "0" shows the no-answers label; any other value, such as "3",
        // is shown as "3人回答".
        if (list.get(position).getAnswerCount().equals("0")) {
            holder.as_peopcomit_count.setText("暂无回答");
        } else {
            holder.as_peopcomit_count.setText(TextUtilForStr.replace(list.get(position)
                    .getAnswerCount()) + "人回答");
        }

        return convertView;
    }

    static class ViewHolder {

        TextView as_time, as_peopcomit_count, as_content;
    }

}

/*
 * Adapter for the user's own question list, built from AnswerBean rows. Each row shows the asker's
 * avatar, name, content, time and answer count. Tapping the avatar opens a profile screen chosen
 * by the asker's user type. Avatars load through a MyBitmap that the constructor sets up with
 * default_headimg for both loading and failure, and rows are recycled through a ViewHolder stored
 * as the view's tag.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.weldano.android.brandranking.CoachCardActivity2;
import com.weldano.android.brandranking.MyCardActivity3;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.AnswerBean;
import com.weldano.android.brandranking.emojiutil.FaceConversionUtil;
import com.weldano.android.brandranking.net.MyBitmap;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.List;

/**
 * @Description 品牌问答中我的提问中适配器
 */
public class AskAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AnswerBean> list;
    private Context context;
    private MyBitmap finalBitmap;

    public AskAdapter(Context context, List<AnswerBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(this.context);
        // One MyBitmap per adapter; its placeholder settings apply to every display call in
        // getView.
        finalBitmap = new MyBitmap(context);
        finalBitmap.setconfigDefaultLoadingImage(R.drawable.default_headimg);
        finalBitmap.setconfigDefaultLoadFailedImage(R.drawable.default_headimg);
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
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ask_adapter_item, null);
            holder = new ViewHolder();
            holder.asker_img = (CustomShapeImageView) convertView.findViewById(R.id.asker_img);
            holder.asker = (TextView) convertView.findViewById(R.id.asker);
            holder.ask_content = (TextView) convertView.findViewById(R.id.ask_content);
            holder.as_time = (TextView) convertView.findViewById(R.id.as_time);
            holder.as_peopcomit_count = (TextView) convertView
                    .findViewById(R.id.as_peopcomit_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AnswerBean beanTB = list.get(position);
        // The uid is captured at bind time, while the user type below is read from the list only
        // when the click happens.
        final String id = beanTB.getUid();

        // Set again on every bind, so a recycled avatar always opens the profile of the row it
        // currently shows.
        holder.asker_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // User type "7" opens CoachCardActivity2 with the uid as "coachUid"; every other
                // type, including null, opens MyCardActivity3 with it as "uid".
                if ("7".equals(list.get(position).getUtype())) {
                    Intent coachIntent = new Intent(context, CoachCardActivity2.class);
                    coachIntent.putExtra("coachUid", id);
                    context.startActivity(coachIntent);
                } else {
                    Intent myIntent = new Intent(context, MyCardActivity3.class);
                    myIntent.putExtra("uid", id);
                    context.startActivity(myIntent);
                }
            }
        });
        // A null or empty icon URL sets default_headimg directly; otherwise MyBitmap loads the URL
        // and shows the same image while loading or on failure.
        if (!TextUtils.isEmpty(list.get(position).getUicon())) {
            finalBitmap.display(holder.asker_img, list.get(position).getUicon());
        } else {
            holder.asker_img.setImageResource(R.drawable.default_headimg);
        }

        // Falls back to the user name when the nickname is null or empty.
        if (TextUtils.isEmpty(list.get(position).getNickname())) {
            holder.asker.setText(TextUtilForStr.replace(list.get(position).getUname()));
        } else {
            holder.asker
                    .setText(TextUtilForStr.replace(list.get(position).getNickname()));
        }
        SpannableString spannableString = FaceConversionUtil.getInstance().getExpressionString(
                context, TextUtilForStr.replace(list.get(position).getContent()));

        holder.ask_content.setText(spannableString);
        holder.as_time.setText(TextUtilForStr.replace(list.get(position).getCreateTime()));

        // Same rule as the answer list: "0" shows the no-answers label, and any other count, such
        // as "12", becomes "12人回答".
        if (list.get(position).getAnswerCount().equals("0")) {
            holder.as_peopcomit_count.setText("暂无回答");
        } else {
            holder.as_peopcomit_count.setText(TextUtilForStr.replace(list.get(position)
                    .getAnswerCount()) + "人回答");
        }

        return convertView;
    }

    static class ViewHolder {
        CustomShapeImageView asker_img;
        TextView asker, ask_content, as_time, as_peopcomit_count;
    }

}

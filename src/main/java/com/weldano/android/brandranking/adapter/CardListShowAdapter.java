/*
 * Adapter for a list of CardBean business cards. Each row shows an avatar, nickname, description,
 * detailed address and online shop name. Two click targets are bound per row: one opens the
 * owner's MyCardActivity2 page by user id, the other opens CarNavActivity with the card's address
 * and coordinates. Avatars load through MyBitmap with default_headimg as the loading and failure
 * image, and each row's child views are cached in a ViewHolder tag.
 */
package com.weldano.android.brandranking.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.weldano.android.brandranking.CarNavActivity;
import com.weldano.android.brandranking.MyCardActivity2;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.CardBean;
import com.weldano.android.brandranking.net.MyBitmap;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.List;

/**
 * @Description 热门名片列表显示适配器
 */
public class CardListShowAdapter extends BaseAdapter {
    private List<CardBean> list;
    private LayoutInflater inflater;
    // 头像图片加载
    private MyBitmap bitmapUtils;
    // 上下文环境context
    private Context context;
    protected boolean mIsEngineInitSuccess;

    public CardListShowAdapter(Context context, List<CardBean> list) {
        this.context = context;
        // Kept by reference; getView and the click listeners read it at the moment they run.
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        bitmapUtils = new MyBitmap(context);
        bitmapUtils.setconfigDefaultLoadingImage(R.drawable.default_headimg);
        bitmapUtils.setconfigDefaultLoadFailedImage(R.drawable.default_headimg);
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

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Every child view is looked up only when a new row is inflated; recycled rows reuse the
        // references cached in the holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cardlist_adapter_list_item, null);
            holder = new ViewHolder();

            holder.carshow_head_img = (CustomShapeImageView) convertView
                    .findViewById(R.id.carshow_head_img);
            holder.card_enter_linear = (LinearLayout) convertView.findViewById(R.id.card_enter_linear);
            holder.card_phone_linear = (RelativeLayout) convertView.findViewById(R.id.card_phone_linear);
            holder.card_navaddress_linear = (RelativeLayout) convertView
                    .findViewById(R.id.card_navaddress_linear);

            holder.navaddress_img = (ImageView) convertView.findViewById(R.id.navaddress_img);
            holder.netshop_img = (ImageView) convertView.findViewById(R.id.netshop_img);

            holder.card_netshop_linear = (RelativeLayout) convertView
                    .findViewById(R.id.card_netshop_linear);
            holder.card_show_name = (TextView) convertView.findViewById(R.id.card_show_name);
            holder.cardlist_showphone = (TextView) convertView
                    .findViewById(R.id.cardlist_showphone);
            holder.card_show_introduce = (TextView) convertView
                    .findViewById(R.id.card_show_introduce);
            holder.cardlist_navaddress = (TextView) convertView
                    .findViewById(R.id.cardlist_navaddress);
            holder.cardlist_netshop = (TextView) convertView.findViewById(R.id.cardlist_netshop);
            holder.nav_line = (TextView) convertView.findViewById(R.id.nav_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty icon string sets default_headimg directly; any other value is handed to
        // MyBitmap as a URL to load.
        if (!list.get(position).getUicon().equals("")) {
            bitmapUtils.display(holder.carshow_head_img, list.get(position).getUicon());
        } else {
            holder.carshow_head_img.setImageResource(R.drawable.default_headimg);
        }
        // Each of the four text fields passes through TextUtilForStr.replace before display.
        holder.card_show_name.setText(TextUtilForStr.replace(list.get(position).getNickname()));
        holder.card_show_introduce.setText(TextUtilForStr.replace(list.get(position)
                .getDescription()));
        holder.cardlist_navaddress.setText(TextUtilForStr.replace(list.get(position)
                .getDetailAddress()));
        holder.cardlist_netshop.setText(TextUtilForStr.replace(list.get(position)
                .getOnlineShopName()));

        // Re-bound on each getView so a recycled row opens the card for the position it now shows.
        holder.card_enter_linear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyCardActivity2.class);
                // Concatenating with "" turns the user id into a String extra under "uid",
                // whatever type getUserId returns.
                intent.putExtra("uid", list.get(position).getUserId() + "");
                context.startActivity(intent);
            }
        });

        holder.card_navaddress_linear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Logs the coordinates about to be passed, at error level under the "test" tag.
                Log.e("test", list.get(position).getCoordX() + "-------------"
                        + list.get(position).getCoordY() + "传递的坐标");
                // The address and both coordinates go as three extras, "bean_address",
                // "bean_coordx" and "bean_coordy", read from the bean at click time.
                context.startActivity(new Intent(context, CarNavActivity.class)
                        .putExtra("bean_address", list.get(position).getAddress())
                        .putExtra("bean_coordx", list.get(position).getCoordX())
                        .putExtra("bean_coordy", list.get(position).getCoordY()));

            }
        });
        return convertView;
    }

    /**
     * Cached as each row's tag; the fields are package-private so getView fills them directly.
     */
    static class ViewHolder {
        CustomShapeImageView carshow_head_img;
        LinearLayout card_enter_linear;
        RelativeLayout card_phone_linear;
        RelativeLayout card_navaddress_linear;

        RelativeLayout card_netshop_linear;
        ImageView netshop_img;
        ImageView navaddress_img;

        TextView card_show_name, cardlist_showphone, card_show_introduce, cardlist_navaddress,
                nav_line, cardlist_netshop;

    }

}

/*
 * Shows a grid of ChildCategoryPropertyBean items, each as an image and a name in menu_grid_item.
 * Views are recycled, but without a cached holder their two children are looked up again on every
 * getView.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.ChildCategoryPropertyBean;
import com.weldano.android.brandranking.net.MyBitmap;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.List;

/**
 * @Description品牌档案样式列表的适配器
 */
public class ChildCategoryPropertyAdapter extends BaseAdapter {
    private List<ChildCategoryPropertyBean> list;
    private Context context;
    private MyBitmap myBitmap;

    public ChildCategoryPropertyAdapter(List<ChildCategoryPropertyBean> list, Context context) {
        this.list = list;
        this.context = context;
        myBitmap = new MyBitmap(this.context);
        myBitmap.setconfigDefaultLoadingImage(R.drawable.default_headimg);
        myBitmap.setconfigDefaultLoadFailedImage(R.drawable.default_headimg);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, and getItemId returns 0 for every position, so callers look up the bean in
        // their own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_grid_item, null);
        }
        CustomShapeImageView myimg = (CustomShapeImageView) convertView.findViewById(R.id.imageView1);
        TextView mytxt = (TextView) convertView.findViewById(R.id.textView1);
        // Name and image are set only when non-null; MyBitmap shows default_headimg while loading
        // and on failure.
        ChildCategoryPropertyBean each = list.get(position);
        if (each.getName() != null) {
            mytxt.setText(TextUtilForStr.replace(each.getName()));
        }
        if (each.getImage() != null) {
            myBitmap.display(myimg, each.getImage());
        }

        return convertView;
    }

}

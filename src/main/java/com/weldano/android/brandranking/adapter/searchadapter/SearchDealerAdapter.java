/*
 * Fills search-result rows for dealers from a list of EntityAEntityShopBean, one row per element,
 * with the position as the id. getView inflates list_search_dealer_item only when no view is
 * recycled, keeps the looked-up child views in a ViewHolder tag, and then binds image, name, label
 * text and VIP badge for the element at that position. Images are loaded through xUtils
 * BitmapUtils.
 */
package com.weldano.android.brandranking.adapter.searchadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.EntityAEntityShopBean;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.List;

/**
 * 搜索经销商适配器类
 */
public class SearchDealerAdapter extends BaseAdapter {

	private Context context;
	private List<EntityAEntityShopBean> mList;
	private BitmapUtils bitmapUtils;// 用于加载图片

	/**
	 * The list is kept by reference, and the layout inflater is fetched anew on each inflate
	 * instead of being stored.
	 */
	public SearchDealerAdapter(Context context, List<EntityAEntityShopBean> mList) {
		this.context = context;
		this.mList = mList;

		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_search_dealer_item, null);
			viewHolder = new ViewHolder();
			viewHolder.item_icon = (ImageView) convertView
					.findViewById(R.id.dealer_img);
			viewHolder.item_name = (TextView) convertView
					.findViewById(R.id.dealer_name);
			viewHolder.item_rz = (TextView) convertView.findViewById(R.id.dealer_rz_text);
			viewHolder.item_choose = (ImageView) convertView.findViewById(R.id.dealer_choose);
			viewHolder.dealer_vip_img = (ImageView) convertView.findViewById(R.id.dealer_vip_img);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		EntityAEntityShopBean item = mList.get(position);

		// getPcImage must not be null. An empty value shows the bundled placeholder, and any other
		// value is handed to BitmapUtils to display.
		if (!mList.get(position).getPcImage().equals("")) {
			bitmapUtils.display(viewHolder.item_icon, mList.get(position).getPcImage());
		} else {
			viewHolder.item_icon.setImageResource(R.drawable.brand_defaul_img);
		}
		// Unlike the favourites adapters, this sizing runs on every bind, recycled rows included.
		DensityUtil.setViewWHForW(context, viewHolder.item_icon, 150, 94);

		viewHolder.item_name.setText(TextUtilForStr.replace(item.getName()));
		// The tag text goes through replaceToLabel, while the name uses replace.
		viewHolder.item_rz.setText(TextUtilForStr.replaceToLabel(item.getTag()));
		
		// Only "1" shows the badge. Otherwise GONE removes it from layout entirely, so a recycled
		// row never keeps a stale badge.
		if (mList.get(position).getIsAttestation().equals("1")) {
			viewHolder.dealer_vip_img.setVisibility(View.VISIBLE);
		}else {
			viewHolder.dealer_vip_img.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView item_icon;// icon
		public TextView item_name;// 名称
		public TextView item_rz;// 标签
		public ImageView item_choose;
		public ImageView dealer_vip_img;

	}


}

/*
 * Binds EntityAEntityShopBean items to rows of favocompanyadapter_item, one row per list element,
 * with the position as the id. getView reuses a recycled row when one is passed in, otherwise
 * inflates one and stores its child views in a ViewHolder tag. It then writes name, tag text,
 * image and certification flag from the element at that position.
 */
package com.weldano.android.brandranking.adapter.myfavorite;

import afinal.FinalBitmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.EntityAEntityShopBean;
import com.weldano.android.brandranking.util.DensityUtil;

import java.util.List;

public class FavoCompanyAdapter extends BaseAdapter {

	private Context context;
	private List<EntityAEntityShopBean> list;
	private LayoutInflater inflater;
	private FinalBitmap finalBitmap;

	/**
	 * The list is held by reference; callers must call notifyDataSetChanged after changing it.
	 */
	public FavoCompanyAdapter(Context context, List<EntityAEntityShopBean> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		finalBitmap = FinalBitmap.create(context);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.favocompanyadapter_item, null);
			holder = new ViewHolder();
			holder.company_flag = (TextView) convertView.findViewById(R.id.company_flag);
			holder.company_title = (TextView) convertView.findViewById(R.id.company_title);
			holder.company_rz = (ImageView) convertView.findViewById(R.id.company_rz);
			holder.company_content = (TextView) convertView.findViewById(R.id.company_content);	
			holder.company_img = (ImageView) convertView.findViewById(R.id.company_img);
			// Sizing happens once per inflated row, so a recycled row skips this call.
			DensityUtil.setViewWH(context,holder.company_img,150, 100);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The raw name and tag are shown as they are; no text replacement is applied here.
		holder.company_title.setText(list.get(position).getName());
		holder.company_content.setText(list.get(position).getTag());
		// getPcImage must be non-null. An empty string falls back to the bundled placeholder
		// image, and anything else is loaded through FinalBitmap.
		if (!list.get(position).getPcImage().equals("")) {
			finalBitmap.display(holder.company_img,
					list.get(position).getPcImage());
		} else {
			holder.company_img.setImageResource(R.drawable.brand_defaul_img);
		}
		
		// isAttestation "1" shows the flag and narrows both texts to 290 pixels. Any other value
		// hides the flag with INVISIBLE, so its space is kept, and allows 480 and 380. Every path
		// sets all three, because recycled rows would otherwise keep the previous values.
		if (list.get(position).getIsAttestation().equals("1")) {
			holder.company_flag.setVisibility(View.VISIBLE);
			holder.company_title.setMaxWidth(290);
			holder.company_content.setMaxWidth(290);
		}else {
			holder.company_flag.setVisibility(View.INVISIBLE);
			holder.company_title.setMaxWidth(480);
			holder.company_content.setMaxWidth(380);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView company_flag;
		TextView company_title;
		TextView company_content;
		ImageView company_img;
		ImageView company_rz;		
	}

}

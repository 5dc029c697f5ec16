/*
 * Binds a list of RankingBeanTB items to rows of favobrand_adapter_item, using each element's
 * position as its item id. getView inflates a row only when no recycled view is passed in. It
 * caches the row's child views in a ViewHolder kept as the view tag, then refills title, content,
 * image and flag from the element at that position on every call.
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
import com.weldano.android.brandranking.bean.RankingBeanTB;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.List;

public class FavoBrandAdapter extends BaseAdapter {

	private Context context;
	private List<RankingBeanTB> list;
	private LayoutInflater inflater;
	private FinalBitmap finalBitmap;
	/**
	 * The caller's list is kept by reference, so later changes to it appear only after
	 * notifyDataSetChanged.
	 */
	public FavoBrandAdapter(Context context, List<RankingBeanTB> list) {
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
			convertView = inflater.inflate(R.layout.favobrand_adapter_item,
					null);
			holder = new ViewHolder();
			holder.brand_title = (TextView) convertView
					.findViewById(R.id.brand_title);
			holder.brand_content = (TextView) convertView
					.findViewById(R.id.brand_content);
			holder.brank_flag = (TextView) convertView.findViewById(R.id.brank_flag);
			holder.brand_img = (ImageView) convertView
					.findViewById(R.id.brand_img);
			// The image size is set only when a row is inflated; recycled rows keep the size they
			// already have.
			DensityUtil.setViewWH(context,holder.brand_img, 150, 100);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.brand_title.setText(TextUtilForStr.replace(list.get(position).getName()));
		holder.brand_content.setText(TextUtilForStr.replace(list.get(position).getCorpProduct()));
		// getImage must not be null here. An empty string shows the bundled placeholder; any other
		// value is passed to FinalBitmap to load into the view.
		if (!list.get(position).getImage().equals("")) {
			finalBitmap.display(holder.brand_img, list.get(position).getImage());
		} else {
			holder.brand_img.setImageResource(R.drawable.brand_defaul_img);
		}
		
		// When isDel is "1", the flag label is shown and both texts are capped at 290 pixels.
		// Otherwise the label is made invisible, still taking its space, and the caps widen to 480
		// and 380. Both branches set all three values because a recycled row still carries the
		// previous row's settings.
		if (list.get(position).getIsDel().equals("1")) {
			holder.brank_flag.setVisibility(View.VISIBLE);
			holder.brand_title.setMaxWidth(290);
			holder.brand_content.setMaxWidth(290);
		}else {
			holder.brank_flag.setVisibility(View.INVISIBLE);
			holder.brand_title.setMaxWidth(480);
			holder.brand_content.setMaxWidth(380);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView brand_title;
		TextView brand_content;
		TextView brank_flag;
		ImageView brand_img;
	}
	
}

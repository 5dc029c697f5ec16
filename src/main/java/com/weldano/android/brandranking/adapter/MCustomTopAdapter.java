/*
 * Binds RankingBeanTB records to ranking rows, each showing a name, a product line and an image
 * sized from the 136 by 84 pair. A null or empty image string shows a placeholder instead. The
 * flag set at construction decides the name colouring. Flag 0 paints the first three positions
 * green unless setisFromInfo has been called. Any other flag paints recommended records green and
 * shows their badge. Row views are cached in a ViewHolder kept as the row tag.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.adapter.customadapter.CustomAdapter;
import com.weldano.android.brandranking.bean.RankingBeanTB;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.List;

public class MCustomTopAdapter extends CustomAdapter {
	private Context context;
	private List<RankingBeanTB> list;
	private LayoutInflater inflater;
	private int layoutID;
	private BitmapUtils bitmapUtils;
	private int flag;
	private boolean isinfo = false;

	/**
	 * Leaves context, list, inflater and bitmapUtils null; getCount and getView need the values
	 * the four-argument constructor sets.
	 */
	public MCustomTopAdapter() {
	}

	/**
	 * The list parameter is raw, so its elements must be RankingBeanTB or reading them in getView
	 * throws ClassCastException. The reference is stored as given.
	 */
	public MCustomTopAdapter(Context context, List list, int layoutID, int flag) {
		this.context = context;
		this.layoutID = layoutID;
		this.list = list;
		this.flag = flag;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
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
		// Row ids are positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layoutID, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.left_img);
			holder.left_img_recommend = (ImageView) convertView
					.findViewById(R.id.left_img_recommend);
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.text_num_product);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.name_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RankingBeanTB beanTB = list.get(position);
		if (beanTB.getImage() != null && !(beanTB.getImage().equals(""))) {
			bitmapUtils.display(holder.imageView, beanTB.getImage());
		} else {
			holder.imageView.setImageResource(R.drawable.brand_defaul_img);
		}

		DensityUtil.setViewWHForW(context, holder.imageView, 136, 84);

		// Example with flag 0 and isinfo false: positions 0, 1 and 2 get the green name colour,
		// and position 3 onward gets the regular title colour. This branch never touches the
		// recommend badge, so the badge keeps its layout visibility.
		if (flag == 0) {
			holder.textView1.setText(TextUtilForStr.replace(beanTB
					.getCorpProduct()));
			if (position < 3 && !isinfo) {
				holder.textView2.setTextColor(context.getResources().getColor(
						R.color.green_color));
			} else {
				holder.textView2
						.setTextColor(context.getResources().getColor(
								R.color.rank__item_cate_title));
			}
			holder.textView1.setTextColor(context.getResources().getColor(
					R.color.rank__item_cate));
		} else {
			holder.textView1.setText(TextUtilForStr.replace(beanTB
					.getCorpProduct()));
			// Both branches set the badge visibility and the name colour, so a recycled row never
			// keeps the previous record's highlight.
			if (beanTB.isRecommend()) {
				holder.left_img_recommend.setVisibility(View.VISIBLE);
				holder.textView2.setTextColor(context.getResources().getColor(
						R.color.green_color));
			} else {
				holder.left_img_recommend.setVisibility(View.GONE);

				holder.textView2
						.setTextColor(context.getResources().getColor(
								R.color.rank__item_cate_title));
			}
		}
		holder.textView2.setText(TextUtilForStr
				.replace(beanTB.getName()));
		return convertView;
	}

	/**
	 * Only switches the highlight off for the top three, with no way back. Rows already drawn keep
	 * their colour until they are bound again.
	 */
	public void setisFromInfo() {
		isinfo = true;
	}

	static class ViewHolder {
		ImageView imageView;
		ImageView left_img_recommend;
		TextView textView1;
		TextView textView2;
	}

	@Override
	public void addItem(Object item) {

	}

	@Override
	public void updateItem(Object item) {

	}

	@Override
	public void deleteItem(int position) {

	}

}

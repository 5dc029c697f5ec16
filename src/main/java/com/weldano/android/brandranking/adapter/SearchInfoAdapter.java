/*
 * Shows InfoNewsBean rows of item_info_news with a head image, title, creation time and a deleted
 * flag. Child views are cached in a ViewHolder kept in each row's tag. Images go through one
 * MyBitmap created per adapter, which is set to show the same default drawable while loading and
 * when loading fails. FavoNewsAdapter reuses this class with its constructor arguments in a
 * different order.
 */
package com.weldano.android.brandranking.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.InfoNewsBean;
import com.weldano.android.brandranking.net.MyBitmap;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.List;

/**
 * 资讯列表（搜索结果、我的收藏）的适配器：图片、标题、时间，已删除的资讯加“已删除”标记。
 */
public class SearchInfoAdapter extends BaseAdapter {
	private List<InfoNewsBean> list;
	private LayoutInflater inflater;
	/**
	 * One image loader per adapter, shared by every row it binds.
	 */
	private MyBitmap finalBitmap;

	public SearchInfoAdapter(List<InfoNewsBean> list, Activity activity) {
		this.list = list;
		this.inflater = LayoutInflater.from(activity);
		finalBitmap = new MyBitmap(activity);
		finalBitmap.setconfigDefaultLoadingImage(R.drawable.home_item_default_image);
		finalBitmap.setconfigDefaultLoadFailedImage(R.drawable.home_item_default_image);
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
		// The id is the position, so it does not follow an article when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new view is inflated and searched for its four children; a recycled view reuses
		// the holder from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_info_news, null);
			holder = new ViewHolder();
			holder.info_news_img = (ImageView) convertView.findViewById(R.id.info_news_img);
			holder.info_news_title = (TextView) convertView.findViewById(R.id.info_news_title);
			holder.info_news_time = (TextView) convertView.findViewById(R.id.info_news_time);
			holder.info_news_flag = (TextView) convertView.findViewById(R.id.info_news_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InfoNewsBean bean = list.get(position);
		holder.info_news_title.setText(TextUtilForStr.replace(bean.getTitle()));
		holder.info_news_time.setText(TextUtilForStr.replace(bean.getCreatetime()));
		// When there is no image URL, the default drawable is set directly, so a recycled row does
		// not keep the previous article's picture.
		if (!TextUtils.isEmpty(bean.getHeadImage())) {
			finalBitmap.display(holder.info_news_img, bean.getHeadImage());
		} else {
			holder.info_news_img.setImageResource(R.drawable.home_item_default_image);
		}
		// isDel "1" marks an article removed by the server; its row stays but is flagged.
		holder.info_news_flag.setVisibility("1".equals(bean.getIsDel()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		ImageView info_news_img;
		TextView info_news_title, info_news_time, info_news_flag;
	}
}

/*
 * Binds a list of HomeBean news items into rows of the main_news_adapter layout and loads each
 * row's head image through the shared Universal Image Loader singleton. getView reuses inflated
 * rows through a ViewHolder kept in the view tag. For each item it rebuilds a strip of clickable
 * tag labels, then fills title, summary, time and comment count after passing them through
 * TextUtilForStr.replace. Tapping a tag starts NewAboutTagActivity with that tag's id and name.
 * Every constructor calls initImgLoader, which builds the display options that getView reads, so
 * construction must come before any getView call.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.HomeBean;
import com.weldano.android.brandranking.bean.NewsTagBean;
import com.weldano.android.brandranking.fragment.home.news.NewAboutTagActivity;
import com.weldano.android.brandranking.util.DensityUtil;
import com.weldano.android.brandranking.util.LogUtilFengLuo;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.List;

public class HomeNewsAdapter extends BaseAdapter {
	private Context context;
	private List<HomeBean> list;
	private LayoutInflater inflater;
	private boolean canClick = false;
	int itemposition;

	public HomeNewsAdapter(Context context, List<HomeBean> list) {
		this(context, list, false);
	}

	/**
	 * Keeps the caller's list by reference, so later changes to it appear after
	 * notifyDataSetChanged, and configures the shared image loader with this context.
	 */
	public HomeNewsAdapter(Context context, List<HomeBean> list, boolean canClick) {
		this.context = context;
		this.list = list;
		this.canClick = canClick;
		this.inflater = LayoutInflater.from(context);
		initImgLoader(context);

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
		// The id is just the row position, so it does not stay with an item when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
			if (convertView == null) {
				// Inflating with a null parent means the layout's root layout_* attributes are not
				// applied to the row.
				convertView = inflater.inflate(R.layout.main_news_adapter, null);
				holder = new ViewHolder();
				holder.linearlayout = (LinearLayout) convertView.findViewById(R.id.linearlayout);
				holder.main_news_title = (TextView) convertView.findViewById(R.id.main_news_title);
				holder.main_news_zy = (TextView) convertView.findViewById(R.id.main_news_zy);
				holder.main_news_time = (TextView) convertView.findViewById(R.id.main_news_time);
				holder.main_news_count = (TextView) convertView.findViewById(R.id.main_news_count);
				holder.main_news_img = (ImageView) convertView.findViewById(R.id.main_news_img);
				// Runs only when a row is first inflated, passing 616 and 240 to
				// DensityUtil.setViewWHForW. Recycled rows keep the image size set here.
				DensityUtil.setViewWHForW(context, holder.main_news_img,616, 240);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A null or empty tag list hides the strip. Otherwise the strip is emptied first,
			// because a recycled row still holds the previous item's tag views.
			if (list.get(position).getNewstagbean() == null || list.get(position).getNewstagbean().size() == 0) {
				holder.linearlayout.setVisibility(View.GONE);
			} else {
				List<NewsTagBean> newstagbean = list.get(position).getNewstagbean();
				holder.linearlayout.setVisibility(View.VISIBLE);
				holder.linearlayout.removeAllViews();
				if (newstagbean.size() > 0) {
					for (int i = 0; i < newstagbean.size(); i++) {
						TextView newtag = new TextView(context);
						// Each tag label is followed by a two-space TextView that acts as a gap
						// between labels.
						TextView newtago = new TextView(context);
						newtago.setText("  ");
						newtag.setText(newstagbean.get(i).getName());
						newtag.setTextColor(0xff20c7a6);
						// the view id holds the tag index for the click handler
						newtag.setId(i);
						newtag.setPadding(10, 5, 10, 5);
						newtag.setBackgroundResource(R.drawable.circle_rectang_news_tag);
						holder.linearlayout.addView(newtag);
						holder.linearlayout.addView(newtago);
						newtag.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The tag is looked up from the bound position at click time. For
								// example, tapping the second label in row 3 sends the id and name
								// of the tag at index 1 of row 3's list.
								int id = v.getId();
								LogUtilFengLuo.e("id", "---------id-------" + id);
								Intent tagintent = new Intent(context, NewAboutTagActivity.class);
								tagintent.putExtra("id", list.get(position).getNewstagbean().get(id).getId());
								tagintent.putExtra("tagname", list.get(position).getNewstagbean().get(id).getName().toString());
								context.startActivity(tagintent);
							}
						});
					}
				}
			}
			HomeBean bean = list.get(position);
			holder.main_news_title.setText(TextUtilForStr.replace(bean.getTitle()));
			holder.main_news_zy.setText(TextUtilForStr.replace(bean.getContent() + " "));
			holder.main_news_time.setText(TextUtilForStr.replace(bean.getCreatetime()));
			String commentNum = bean.getCommentNum();
			// Null, empty or "0" shows the fixed no-comments-yet text. Any other value, such as
			// "5", shows as "5条评论" after replace.
			if (commentNum == null || commentNum.equals("") || commentNum.equals("0")) {
				holder.main_news_count.setText("暂无评论");
			} else {
				holder.main_news_count.setText(TextUtilForStr.replace(bean.getCommentNum() + "条评论"));
			}
			// Loads asynchronously with options, so the default drawable shows while loading, for
			// an empty URI and on failure.
			imageLoader.displayImage(bean.getHeadImage(), holder.main_news_img, options);
		return convertView;
	}

	static class ViewHolder {
		TextView main_news_title;
		ImageView main_news_img;
		TextView news_tagone;
		TextView news_tagtwo;
		TextView main_news_zy;
		TextView main_news_time;
		TextView main_news_count;
		LinearLayout linearlayout;
	}

	/**
	 * Field initializers run before the constructor body, so this singleton is already set when
	 * the constructor calls initImgLoader.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * 列表头部图片加载options
	 */
	private DisplayImageOptions options;

	private DisplayImageOptions headOptions;

	private void initImgLoader(Context context) {
		
		// Configures the process-wide loader with three threads below normal priority, a
		// weak-reference memory cache, MD5-named disk cache files and last-in-first-out task
		// order, so the newest requests are served first.
		imageLoader.init(new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3).denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory().writeDebugLogs().build());
		// The later imageScaleType call replaces the EXACTLY set earlier in the chain, so images
		// decode with IN_SAMPLE_POWER_OF_2 and RGB_565.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisk(true).showImageForEmptyUri(R.drawable.home_item_default_image)
				.showImageOnFail(R.drawable.home_item_default_image).showImageOnLoading(R.drawable.home_item_default_image)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Uses the same decoding as options, but the placeholder is the default_catetory_color
		// resource instead of a drawable.
		headOptions = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisk(true).showImageForEmptyUri(R.color.default_catetory_color)
				.showImageOnFail(R.color.default_catetory_color).showImageOnLoading(R.color.default_catetory_color)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}

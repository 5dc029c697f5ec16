/*
 * Turns a list of HomeBean news items into list rows. Each row shows a title, summary, time and
 * comment count, a picture loaded through the shared ImageLoader singleton, and a strip of tag
 * chips that is built each time the row is bound. The constructor configures the loader and sets
 * the options field before any row can be bound. getView reuses inflated rows through a ViewHolder
 * kept in the view's tag. Tapping a chip opens NewAboutTagActivity with that tag's id and name,
 * then casts the context to Activity and finishes it.
 */
package com.weldano.android.brandranking.adapter;

import android.app.Activity;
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
import com.weldano.android.brandranking.view.NoScrollGridView;

import java.util.List;

/**
 * Reads and writes `list` in place and never copies it, so callers must call notifyDataSetChanged
 * after changing it.
 */
public class SecendNewTagAdapter extends BaseAdapter {
	private List<HomeBean> list;
	private boolean canClick = false;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions headOptions;
	private int index;

	/**
	 * Delegates to the three-argument constructor with canClick set to false.
	 */
	public SecendNewTagAdapter(Context context, List<HomeBean> list) {
		this(context, list, false);

	}

	public SecendNewTagAdapter(Context context, List<HomeBean> list,
			boolean canClick) {
		this.context = context;
		this.list = list;
		this.canClick = canClick;
		inflater = LayoutInflater.from(context);
		// Must run here, because getView passes the options field to displayImage, and that field
		// is only assigned by initImgLoader.
		initImgLoader(context);
	}

	/**
	 * Returns the process-wide singleton from ImageLoader.getInstance(), not a loader private to
	 * this adapter.
	 */
	public ImageLoader getImageLoader() {
		return imageLoader;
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
		// The row id is just the position, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Inflation and the findViewById lookups happen only for fresh rows. Recycled rows take
		// their holder back from the view tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_news_adapter, null);
			holder = new ViewHolder();

			holder.grid_view_newstag = (NoScrollGridView) convertView
					.findViewById(R.id.grid_view_newstag);
			holder.linearlayout = (LinearLayout) convertView
					.findViewById(R.id.linearlayout);
			holder.main_news_title = (TextView) convertView
					.findViewById(R.id.main_news_title);
			holder.main_news_zy = (TextView) convertView
					.findViewById(R.id.main_news_zy);
			holder.main_news_time = (TextView) convertView
					.findViewById(R.id.main_news_time);
			holder.main_news_count = (TextView) convertView
					.findViewById(R.id.main_news_count);
			holder.main_news_img = (ImageView) convertView
					.findViewById(R.id.main_news_img);
			// Runs once per inflated row, before the holder is cached, so recycled rows keep this
			// sizing.
			DensityUtil.setViewWHForW(context, holder.main_news_img, 616, 240);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Hiding the tag strip is needed even for recycled rows, which may still show the chips of
		// the item they displayed before.
		if (list.get(position).getNewstagbean() == null
				|| list.get(position).getNewstagbean().size() == 0) {
			holder.linearlayout.setVisibility(View.GONE);
		} else {
			List<NewsTagBean> newslist = list.get(position).getNewstagbean();

			holder.linearlayout.setVisibility(View.VISIBLE);
			// Clears the chips left from the last bind. Without this, each rebind of a recycled
			// row would add more chips after the old ones.
			holder.linearlayout.removeAllViews();

			if (newslist.size() > 0) {

				for (int i = 0; i < newslist.size(); i++) {
					final TextView t = new TextView(context);
					t.setText(newslist.get(i).getName());
					// t2 is a plain two-space TextView added after every chip as a gap, so the
					// strip alternates chip, gap, chip, gap.
					TextView t2 = new TextView(context);
					t2.setText("  ");

					t.setTextColor(0xFF20C7A6);
					// the view id is the tag's index in the list
					t.setId(i);
					t.setPadding(10, 5, 10, 5);
					t.setBackgroundResource(R.drawable.circle_rectang_news_tag);
					holder.linearlayout.addView(t);
					holder.linearlayout.addView(t2);
					// The listener captures this bind's position and reads the tag index from the
					// clicked view's id. For example, tapping the second chip (id 1) of row 3
					// reads list.get(3).getNewstagbean().get(1).
					t.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							int id = view.getId();
							LogUtilFengLuo.e("id", "---------id-------" + id);
							Intent intent = new Intent(context,
									NewAboutTagActivity.class);
							intent.putExtra("id",
									list.get(position).getNewstagbean()
											.get(id).getId());
							intent.putExtra("tagname", list.get(position)
									.getNewstagbean().get(id).getName()
									.toString());
							// The new activity is started before the current one is finished, so
							// the new screen replaces this one on the back stack.
							context.startActivity(intent);
							((Activity) context).finish();
						}
					});
				}

			}

		}

		HomeBean homeBean = list.get(position);

		holder.main_news_title
				.setText(TextUtilForStr.replace(homeBean.getTitle()));
		holder.main_news_zy
				.setText(TextUtilForStr.replace(homeBean.getContent() + " "));
		holder.main_news_time
				.setText(TextUtilForStr.replace(homeBean.getCreatetime()));
		String replace = homeBean.getCommentNum();
		// A null, empty or "0" count shows the 暂无评论 placeholder. Any other value gets the suffix,
		// so "12" becomes "12条评论".
		if (replace == null
				|| replace
				.equals("")
				|| replace.equals("0")) {
			holder.main_news_count.setText("暂无评论");
		} else {

		holder.main_news_count
				.setText(TextUtilForStr.replace(homeBean.getCommentNum() + "条评论"));
		}
		// Uses the options built in initImgLoader, so an empty URI or a failed load shows
		// home_item_default_image.
		imageLoader.displayImage(homeBean.getHeadImage(), holder.main_news_img,
				options);

		return convertView;
	}

	/**
	 * Builds a full configuration but calls init only when the singleton is not yet initialised,
	 * so an earlier configuration is kept.
	 */
	private void initImageLoader(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).
				showStubImage(R.drawable.home_item_default_image)
				.showImageForEmptyUri(R.drawable.home_item_default_image)
				.showImageOnFail(R.drawable.home_item_default_image)
				.resetViewBeforeLoading(true)
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.defaultDisplayImageOptions(options).threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory().writeDebugLogs().build();
		if (!imageLoader.isInited()) {
			imageLoader.init(config);
		}

	}

	/**
	 * Calls init on the shared singleton with no isInited check, then fills the options and
	 * headOptions fields.
	 */
	private void initImgLoader(Context context) {
		imageLoader
				.init(new ImageLoaderConfiguration.Builder(context)
						.threadPriority(Thread.NORM_PRIORITY - 2)
						.threadPoolSize(3).denyCacheImageMultipleSizesInMemory()
						.memoryCache(new WeakMemoryCache())
						.diskCacheFileNameGenerator(new Md5FileNameGenerator())
						.tasksProcessingOrder(QueueProcessingType.LIFO)
						.denyCacheImageMultipleSizesInMemory().writeDebugLogs()
						.build());
		// The second imageScaleType call replaces the first, so images decode with
		// IN_SAMPLE_POWER_OF_2 rather than EXACTLY.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.home_item_default_image)
				.showImageOnFail(R.drawable.home_item_default_image)
				.showImageOnLoading(R.drawable.home_item_default_image)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Same settings as options, except that loading, empty and failure placeholders use a
		// solid colour resource instead of a drawable.
		headOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.color.default_catetory_color)
				.showImageOnFail(R.color.default_catetory_color)
				.showImageOnLoading(R.color.default_catetory_color)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}

	static class ViewHolder {
		TextView main_news_title;
		TextView main_news_zy;
		TextView main_news_time;
		TextView main_news_count;
		ImageView main_news_img;
		LinearLayout linearlayout;
		TextView news_tagone,news_tagtwo;
		NoScrollGridView grid_view_newstag;
	}

}

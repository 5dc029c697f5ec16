/*
 * Holds a single static Universal Image Loader setup. initImageLoder configures the shared
 * ImageLoader and one set of display options, and both load overloads reuse them, so it must run
 * once before any load call.
 */
package com.weldano.android.brandranking.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weldano.android.brandranking.R;

/**
 * 图片加载工具类
 * 
 */
public class ImageLoderUtil {

	private static ImageLoader imageLoader;
	private static DisplayImageOptions options;

	public static void initImageLoder(Context context) {

		imageLoader = ImageLoader.getInstance();
		// Images load on 3 threads at NORM_PRIORITY - 2, which is priority 3. LIFO order serves
		// the most recently requested image first, and disk cache files are named by the MD5 of
		// their URL.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory().writeDebugLogs().build();
		imageLoader.init(configuration);
		
		// The default avatar is shown while loading, for an empty URL and on failure. The second
		// imageScaleType call replaces EXACTLY with IN_SAMPLE_POWER_OF_2, and RGB_565 uses 2 bytes
		// per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.default_headimg)
				.showImageOnFail(R.drawable.default_headimg)
				.showImageOnLoading(R.drawable.default_headimg)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 加载图片,图片异步加载失败显示默认图片
	 * 
	 * @param url
	 *            图片链接
	 * @param imageView
	 *            显示图片图片
	 */
	public static void load(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView,options);
	}

	/**
	 * 加载图片
	 * 
	 * @param url
	 * @param imageView
	 * @param listener
	 *            图片异步加载监听器
	 */
	public static void load(String url, ImageView imageView,
			ImageLoadingListener listener) {
		// Uses the same shared options as the two-argument form; the listener also receives the
		// loading events.
		imageLoader.displayImage(url, imageView, options, listener);
	}

}

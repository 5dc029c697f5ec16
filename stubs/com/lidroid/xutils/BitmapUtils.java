// Working replacement of xUtils' BitmapUtils, written from the app's calls: hands the loading on
// to Universal Image Loader (initialised with its default configuration if the app has not) and
// reports to a BitmapLoadCallBack; a container shows only the last URI asked for it.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
	private static final Map<View, String> lastUri = new WeakHashMap<View, String>();
	private final Context context;
	private Drawable loadingDrawable;
	private Drawable loadFailedDrawable;
	private BitmapSize bitmapMaxSize;
	private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	private boolean memoryCacheEnabled = true;
	private boolean diskCacheEnabled = true;

	public BitmapUtils(Context context) {
		this.context = context;
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public void configDefaultLoadingImage(int resId) {
		loadingDrawable = context.getResources().getDrawable(resId);
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedDrawable = context.getResources().getDrawable(resId);
	}

	public void configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
		bitmapMaxSize = new BitmapSize(maxWidth, maxHeight);
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
	}

	public void configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig displayConfig) {
		display(container, uri, displayConfig, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig displayConfig,
			BitmapLoadCallBack<T> callBack) {
		final BitmapDisplayConfig config = displayConfig != null ? displayConfig : new BitmapDisplayConfig();
		final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
		BitmapSize size = config.getBitmapMaxSize() != null ? config.getBitmapMaxSize() : bitmapMaxSize;
		lastUri.put(container, uri);
		cb.onLoadStarted(container, uri, config);
		if (loadingDrawable != null) {
			cb.setDrawable(container, loadingDrawable);
		}
		if (TextUtils.isEmpty(uri)) {
			cb.onLoadFailed(container, uri, loadFailedDrawable);
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(memoryCacheEnabled)
				.cacheOnDisk(diskCacheEnabled).bitmapConfig(bitmapConfig).build();
		ImageLoader.getInstance().loadImage(uri, size == null ? null : new ImageSize(size.getWidth(), size.getHeight()),
				options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (uri.equals(lastUri.get(container))) {
							// This always reports URI, even when Universal Image Loader served the
							// bitmap from its memory or disk cache, whereas xUtils passes
							// MEMORY_CACHE or DISK_CACHE for a bitmap it found in a cache.
							cb.onLoadCompleted(container, uri, loadedImage, config, BitmapLoadFrom.URI);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						if (uri.equals(lastUri.get(container))) {
							cb.onLoadFailed(container, uri, loadFailedDrawable);
						}
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						cb.onLoading(container, uri, config, total, current);
					}
				});
	}

	/** The cached file of this URI, or null when it was never downloaded. */
	public File getBitmapFileFromDiskCache(String uri) {
		File file = ImageLoader.getInstance().getDiskCache().get(uri);
		return file != null && file.exists() ? file : null;
	}

	public void pause() {
		ImageLoader.getInstance().pause();
	}

	public void resume() {
		ImageLoader.getInstance().resume();
	}
}

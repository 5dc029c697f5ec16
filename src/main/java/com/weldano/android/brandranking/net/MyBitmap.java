/*
 * Wraps an xUtils BitmapUtils that decodes into RGB_565 and keeps both disk and memory caches, and
 * loads images into ImageViews through CustomBitmapLoadCallBack. When no caller callback is given,
 * a finished load fades in over 300 ms and a failed one falls back to the library's default
 * handling. When a caller callback is given, it receives each loading, completed and failed event
 * instead. The setters, pause and resume all change the one BitmapUtils, so they apply to every
 * later load from the same instance.
 */
package com.weldano.android.brandranking.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

/**封装了显示图片
 */

public class MyBitmap {

	private Context context;
	
	private BitmapUtils bitmapUtils;
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);
	private Handler handler=new Handler();
	 
	public  MyBitmap(Context context) {
		 
		this.context=context;
		bitmapUtils = new BitmapUtils(context);
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, so a 1000x1000 image
		// takes about 2 MB instead of 4 MB, with no alpha channel.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// 开启硬盘缓存
		bitmapUtils.configDiskCacheEnabled(true);
		// 开启内存缓存
		bitmapUtils.configMemoryCacheEnabled(true);
	}
	 
	public void setconfigDefaultLoadingImage(int evaluatephoto) {
		// 加载进度显示
		bitmapUtils.configDefaultLoadingImage(evaluatephoto);
	}

	 
	public void setconfigDefaultLoadFailedImage(int evaluatephoto) {
		bitmapUtils.configDefaultLoadFailedImage(evaluatephoto);
	}

	 
	public void setconfigDefaultBitmapConfig(Bitmap.Config evaluatephoto) {
		bitmapUtils.configDefaultBitmapConfig(evaluatephoto);
	}

	public void pause() {
		// Suspends loading on the shared BitmapUtils until resume is called, which affects every
		// view this instance loads.
		bitmapUtils.pause();
	}

	public void resume() {
		bitmapUtils.resume();
	}

	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

	public PauseOnScrollListener getPauseOnScrollListenter() {
		// Each call creates a new listener bound to this instance's BitmapUtils.
		return new PauseOnScrollListener(bitmapUtils, false, true);
	}

	public void setWH(int w, int h) {
		// Caps the decoded size of later loads at w by h pixels, which reduces memory for large
		// sources.
		bitmapUtils.configDefaultBitmapMaxSize(w, h);
	}

	public void display(ImageView ivHead, String image) {

		bitmapUtils.display(ivHead, image, new CustomBitmapLoadCallBack());
	}

	/**
	 * The callback is kept with this load only. Other loads, including those started by
	 * display(ImageView, String), do not use it.
	 */
	public void display(ImageView ivHead, String image,
			DefaultBitmapLoadCallBack callBack) {
		CustomBitmapLoadCallBack loadCallBack = new CustomBitmapLoadCallBack();
		loadCallBack.callBack = callBack;
		bitmapUtils.display(ivHead, image, loadCallBack);
	}

	private void fadeInDisplay(ImageView imageView, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		// Layer 0 is a ColorDrawable and layer 1 the bitmap; startTransition(300) crossfades from
		// the first to the second over 300 ms.
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						new ColorDrawable(android.R.color.transparent),
						new BitmapDrawable(context.getResources(), bitmap) });
		if (imageView instanceof ImageView) {
			imageView.setImageDrawable(transitionDrawable);
		} else {
			imageView.setBackgroundDrawable(transitionDrawable);
		}
		transitionDrawable.startTransition(300);
	}

	/**
	 * 自定义监听 可改变动画
	 *
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {

		/**
		 * Caller callback, or null when the load came from display(ImageView, String). When it is
		 * set, every event is passed to it, and this class's fade and the library defaults are
		 * skipped.
		 */
		private DefaultBitmapLoadCallBack callBack;

		@Override
		public void onLoading(ImageView imageView, String uri,
							  BitmapDisplayConfig config, long total, long current) {

			if (callBack != null) {
				callBack.onLoading(imageView, uri, config, total, current);
			}

		}

		@Override
		public void onLoadCompleted(ImageView imageView, String uri,
									Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			if (callBack == null) {
				// The 0-to-1 alpha animation is set on config before super runs, so the default
				// display can apply it to the view.
				AlphaAnimation aa = new AlphaAnimation(0, 1);
				aa.setDuration(300);
				config.setAnimation(aa);

				super.onLoadCompleted(imageView, uri, bitmap, config, from);
			} else {
				// With a caller callback, the bitmap is handed over and nothing is set on the view
				// here; showing it is left to that callback.
				callBack.onLoadCompleted(imageView, uri, bitmap, config, from);

			}

		}

		@Override
		public void onLoadFailed(ImageView imageView, String uri,
								 Drawable drawable) {
			// With no callback, super sets the configured failed image.
			if (callBack != null) {
				callBack.onLoadFailed(imageView, uri, drawable);
			} else {
				super.onLoadFailed(imageView, uri, drawable);
			}
		}
	}

}

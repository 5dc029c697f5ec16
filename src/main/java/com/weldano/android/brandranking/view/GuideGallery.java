/*
 * An auto-advancing image Gallery. Callers fill imageUrls and, index for index,
 * imageViewClickListener. startPlay then sets an adapter over imageUrls and posts a Runnable that
 * selects the next item every playDelay milliseconds, wrapping to the start, and reposts itself.
 * stopPlay removes the pending Runnable, and detaching from the window calls it as well.
 */
package com.weldano.android.brandranking.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 自动轮播的图片幻灯片：填好imageUrls和对应的imageViewClickListener后startPlay，每3秒翻一张，循环播放。
 */
@SuppressWarnings("deprecation")
public class GuideGallery extends Gallery {
	private static final int PLAY_DELAY = 3000;
	/**
	 * Read on each tick, so a change applies when the next tick is scheduled.
	 */
	protected long playDelay = PLAY_DELAY;
	public List<String> imageUrls = new ArrayList<String>();
	public List<View.OnClickListener> imageViewClickListener = new ArrayList<View.OnClickListener>();
	private Handler handler = new Handler();
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			if (getCount() > 0) {
				// Wraps around: with 3 images, position 2 goes to 0. With no images nothing moves,
				// but the tick is still rescheduled.
				setSelection((getSelectedItemPosition() + 1) % getCount(), true);
			}
			handler.postDelayed(this, playDelay);
		}
	};

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSpacing(0);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Images without a matching listener do nothing when tapped.
				if (position < imageViewClickListener.size()) {
					imageViewClickListener.get(position).onClick(view);
				}
			}
		});
	}

	public void startPlay() {
		// Removing any pending tick first keeps repeated calls from running two timers.
		stopPlay();
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return imageUrls.size();
			}

			@Override
			public Object getItem(int position) {
				return imageUrls.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled views are reused and loaded again with the URL at their new position.
				ImageView imageView = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView);
				return imageView;
			}
		});
		handler.postDelayed(next, playDelay);
	}

	public void stopPlay() {
		handler.removeCallbacks(next);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopPlay();
		super.onDetachedFromWindow();
	}
}

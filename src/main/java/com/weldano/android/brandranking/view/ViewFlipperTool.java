/*
 * Shows a snapshot of an anchor view as the background of a full-screen overlay window and closes
 * it on touch or Back, telling a listener which kind of close happened. A caller gets the shared
 * instance and calls cloceView, which records the anchor's bounds in window coordinates and adds
 * the overlay through prepareLayout and createPopupLayout. The overlay's touch and key handlers
 * call dismiss, which detaches it and calls onCloseIn or onClosed. The single instance keeps the
 * first Context it was given and the bounds from the latest cloceView call.
 */
package com.weldano.android.brandranking.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * directions: 监听手势
 */
public class ViewFlipperTool {
	/**
	 * Lazily created and never cleared, so later getInstance calls reuse the first Context
	 * whatever Context they pass.
	 */
	private static ViewFlipperTool viewFlipperTool;
	private Context mContext;
	private WindowManager mWindowManager;

	private int mWindowLayoutType = 1000;

	private View mAnchor;
	private int mScreenX;
	private int mScreenY;
	private int imageRectX;
	private int imageRectY;
	private int imageRectX_;
	private int imageRectY_;
	private OpenFolderContainer container;

	private ImageView mImageView;

	private View mBackgroundView;
	private int mSrceenwidth;
	private int mSrceenheigh;

	private OnViewTouchClosedListener onViewTouchClosedListener;

	private ViewFlipperTool(Context mContext) {
		this.mContext = mContext;
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		container = new OpenFolderContainer(mContext);
	}

	public static ViewFlipperTool getInstance(Context mContext) {
		if (viewFlipperTool == null) {
			viewFlipperTool = new ViewFlipperTool(mContext);
		}
		return viewFlipperTool;
	}

	/**
	 * The container is detached from the window only in dismiss, so each call here needs a dismiss
	 * before the next one, since adding an already added view is rejected. Example: an anchor at
	 * (100, 200) sized 50x40 gives touch bounds x 100..150 and y 200..240.
	 */
	public void cloceView(View anchor, View backgroundView) {

		container.removeAllViews();

		this.mAnchor = anchor;
		this.mBackgroundView = backgroundView;
		// Window coordinates are used because the overlay fills the window from its top-left
		// corner, so its touch coordinates can be compared with these directly.
		anchor.getLocationInWindow(mLocations);

		mScreenX = mLocations[0];
		mScreenY = mLocations[1];

		imageRectX = mScreenX + mAnchor.getWidth();
		imageRectY = mScreenY + mAnchor.getHeight();

		prepareLayout();
	}

	int[] mLocations = new int[2];

	private void prepareLayout() {
		// The drawing cache must be enabled before getDrawingCache, or no snapshot bitmap is
		// built.
		mAnchor.setDrawingCacheEnabled(true);
		Bitmap bitmap = mAnchor.getDrawingCache();

		// As a background, the snapshot is stretched to the container's full-screen size.
		container.setBackgroundDrawable(new BitmapDrawable(mContext
				.getResources(), bitmap));

		// Attaching to the background view's window token ties the overlay to that view's window,
		// so that view must already be attached.
		mWindowManager.addView(container,
				createPopupLayout(mBackgroundView.getWindowToken()));

		mAnchor.setDrawingCacheEnabled(true);
		mAnchor.getDrawingCache();

	}

	/**
	 * Builds an opaque, full-window layout anchored at the top-left, which keeps touch coordinates
	 * aligned with the anchor's window coordinates.
	 */
	private WindowManager.LayoutParams createPopupLayout(IBinder token) {
		WindowManager.LayoutParams p = new WindowManager.LayoutParams();
		p.gravity = Gravity.LEFT | Gravity.TOP;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.MATCH_PARENT;
		p.format = PixelFormat.OPAQUE;

		p.token = token;
		p.type = mWindowLayoutType;
		// The hash-based title tells this overlay apart from other windows.
		p.setTitle("OpenFolder:" + Integer.toHexString(hashCode()));
		return p;
	}

	private void createImage(Bitmap bitmap) {
		WindowManager.LayoutParams mWindowLayoutParams = new WindowManager.LayoutParams();
		mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
		mWindowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		mWindowLayoutParams.x = mScreenX;
		mWindowLayoutParams.y = mScreenY - 45;

		mWindowLayoutParams.alpha = 0.55f;// 透明度

		mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		mImageView = new ImageView(mContext);
		mImageView.setImageBitmap(bitmap);
		mWindowManager.addView(mImageView, mWindowLayoutParams);
	}

	public void dismiss(int closeType) {
		// Failures from removeView are ignored, so dismiss also works when the overlay is not
		// showing, and the listener is still notified.
		try {
			mWindowManager.removeView(container);
		} catch (Exception localException) {
		} ;
		// 0 means a tap released inside the anchor and 1 means a press outside or Back; any other
		// value only removes the overlay.
		if (onViewTouchClosedListener != null) {
			switch (closeType) {
			case 0:
				onViewTouchClosedListener.onCloseIn();
				break;
			case 1:
				onViewTouchClosedListener.onClosed();
				break;
			default:
				break;
			}
		}
	}

	private class OpenFolderContainer extends RelativeLayout {
		public OpenFolderContainer(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			boolean handled;
			// Back is tracked from its first down to a matching up, so only a full, uncanceled
			// press closes the overlay, and repeats or stray ups fall through to the default
			// handling.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (getKeyDispatcherState() == null) {
					handled = super.dispatchKeyEvent(event);
				} else if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					KeyEvent.DispatcherState state = getKeyDispatcherState();
					if (state != null)
						state.startTracking(event, this);
					handled = true;
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					// Without dispatcher state, or when the up was not tracked or was canceled,
					// the event goes to the default handling.
					KeyEvent.DispatcherState state = getKeyDispatcherState();
					if (state != null && state.isTracking(event)
							&& !event.isCanceled()) {
						dismiss(1);
						return true;
					}
					handled = super.dispatchKeyEvent(event);
				} else {
					handled = super.dispatchKeyEvent(event);
				}
			} else {
				handled = super.dispatchKeyEvent(event);
			}
			return handled;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean ret = true;
			// Bounds checks are inclusive: with x 100..150, a release at x 150 counts as inside.
			int x = (int) event.getX();
			int y = (int) event.getY();
			// 在点击的时候，窗口外面都要消失
			if (event.getAction() == MotionEvent.ACTION_UP
					&& (x >= mScreenX && x <= imageRectX)
					&& (y >= mScreenY && y <= imageRectY)) {

				// A release inside the anchor bounds closes with type 0.
				dismiss(0); // 关闭

			} else if (event.getAction() == MotionEvent.ACTION_DOWN
					&& ((x < mScreenX || x > imageRectX) || (y < mScreenY || y > imageRectY))) {
				// A press outside closes at once with type 1; a press inside and moves go to the
				// default handling.
				dismiss(1);
			} else {
				ret = super.onTouchEvent(event);
			}
			return ret;
		}
	}

	public void setOnViewTouchClosedListener(
			OnViewTouchClosedListener onViewTouchClosedListener) {
		this.onViewTouchClosedListener = onViewTouchClosedListener;
	}

	/**
	 * onCloseIn follows a tap released on the anchor; onClosed follows a press outside or Back.
	 */
	public interface OnViewTouchClosedListener {
		void onCloseIn();

		void onClosed();
	}
}

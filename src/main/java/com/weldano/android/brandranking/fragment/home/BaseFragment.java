/*
 * Base for the home fragments. `onCreateView` gets the content view from the subclass, then calls
 * `initView`, `initData` and `getNetData` in that order, so each step can use what the step before
 * it built. It also provides one shared progress dialog, a `runOnUiThread` helper that checks the
 * thread recorded in `onAttach`, and `Toast` helpers.
 */
package com.weldano.android.brandranking.fragment.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected boolean hasLoaded = false;
	protected View rootView;
	private Thread mUiThread;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that created
	 * the fragment.
	 */
	final Handler handler = new Handler();
	private ProgressDialog bar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The thread that delivers `onAttach` is treated as the UI thread by `runOnUiThread`.
		mUiThread = Thread.currentThread();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		hasLoaded = true;
		int layoutId;
		Object layout = getContentResView();
		// `getContentResView` may return a layout id, which is inflated without attaching it to
		// the container, or a View that is already built.
		if (layout instanceof Integer) {
			layoutId = (Integer) layout;
			rootView = inflater.inflate(layoutId, container, false);
		} else if (layout instanceof View) {
			rootView = (View) layout;
		}

		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					getFragmentManager().beginTransaction().remove(BaseFragment.this).commit();
					break;
				}
				// Returning false leaves the key event unconsumed after the fragment is removed.
				return false;
			}
		});
		initView();
		initData();
		getNetData();
		return rootView;
	}

	public abstract void initView();

	public abstract Object getContentResView();

	public abstract void initData();

	public abstract void getNetData();

	public void showProgressDia() {
		// Only one dialog exists at a time, so overlapping requests share it and the first
		// `dismissProgressDia` call closes it for all of them.
		if (bar == null) {
			bar = ProgressDialog.show(getActivity(), null, null);
			bar.setContentView(new ProgressBar(getActivity()));
		}
	}
	public final void runOnUiThread(Runnable action) {
		// Off the recorded thread the action is queued on `handler`; on it the action runs right
		// away.
		if (Thread.currentThread() != mUiThread) {
			handler.post(action);
		} else {
			action.run();
		}
	}
	public void dismissProgressDia() {
		if (bar != null) {
			bar.dismiss();
			bar = null;
		}

	}

	public void showToastView(Context context, View view, int duration, int gravity, int x, int y) {
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		toast.setGravity(gravity, x, y);
		toast.show();

	}

	public void showToastView(Context context, String str, int duration, int gravity, int x, int y) {
		Toast mToast = Toast.makeText(context, str, duration);
		mToast.setGravity(gravity, x, y);
		mToast.show();
	}

	public void showToastView(Context context, String str, int duration) {
		showToastView(context, str, duration, Gravity.BOTTOM);

	}

	public void showToastView(Context context, String str, int duration, int gravity) {
		Toast mToast = Toast.makeText(context, str, duration);
		mToast.setGravity(gravity, 0, 0);
		mToast.show();
	}

}

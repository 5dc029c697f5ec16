/*
 * Base class for fragments that builds the view from getContentResView, which returns either a
 * layout id or a ready View. It then runs the subclass hooks initView, initData and getNetData in
 * that order. It also provides shared helpers: running code on the UI thread (compared against the
 * thread captured in onAttach), a single progress dialog held in bar and dismissed in
 * onDestroyView, toast shortcuts, and removing the fragment on the back key.
 */
package com.weldano.android.brandranking.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

public abstract class BaseFragment extends Fragment implements View.OnClickListener 
{
	/**
	 * 标记 Fragment 是否加载过数据
	 * */
	protected boolean hasLoaded = false;
	/**
	 * 抽象方法 获取 layout资源文件
	 * @return 可以传递 资源文件的id 也可以传递 View 实例
	 * */
	public abstract Object getContentResView();

	/**
	 * 初始化控件
	 * */
	public abstract void initView();

	/**
	 * 初始化控件数据
	 * */
	public abstract void initData();

	/**
	 * 获取网络数据
	 * */
	public abstract void getNetData();

	/**
	 * Fragment展示的布局
	 * */
	protected View rootView;
	
	private Thread mUiThread;
	private ProgressDialog bar;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * both runOnUiThread overloads post to it.
	 */
	final Handler handler = new Handler();

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// The thread running onAttach is recorded as the UI thread. Until then mUiThread is null,
		// so runOnUiThread posts every action instead of running it.
		mUiThread = Thread.currentThread();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// This is set every time a view is created, before any subclass hook runs.
		hasLoaded = true;
		Object object = getContentResView();
		// A return value that is neither an Integer nor a View leaves rootView unchanged, which is
		// null on first creation, and that value is returned.
		if (object instanceof Integer)
		{
			int layoutRes = ((Integer) object).intValue();
			rootView = inflater.inflate(layoutRes, container, false);
		} 
		else if (object instanceof View) 
		{
			rootView = (View) object;
		}
		// The hooks run only after rootView is assigned, so views found in initView can be used by
		// initData and getNetData.
		initView();
		initData();
		getNetData();

		return rootView;
	}
	
	/**
	 * 返回键 删除当前 Fragment
	 */
	protected void backKeyRmFragment() 
	{
		rootView.setOnKeyListener(new View.OnKeyListener() 
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				switch (keyCode) 
				{
				case KeyEvent.KEYCODE_BACK:
					// Both the press and the release of the back key arrive here; acting only on
					// ACTION_UP removes the fragment once per press. Returning false lets other
					// handlers still see the key.
					if (event.getAction() == KeyEvent.ACTION_UP)
					{
						getFragmentManager().beginTransaction().remove(BaseFragment.this)
								.commit();
					}
					break;

				default:
					break;
				}
				return false;
			}
		});
	}
	
	public void showProgressDia() 
	{
		// Only one dialog exists at a time, and repeated calls do nothing while bar is set. The
		// content is replaced by a bare ProgressBar, so no title or message shows.
		if (bar == null) 
		{
			bar = ProgressDialog.show(getActivity(), null, null);
			bar.setContentView(new ProgressBar(getActivity()));
		}
	}
	
	public final void runOnUiThread(Runnable action) 
	{
		// On the recorded thread the action runs synchronously; from any other thread it is queued
		// on handler.
		if (Thread.currentThread() != mUiThread) 
		{
			handler.post(action);
		} 
		else 
		{
			action.run();
		}
	}
	
	public final void runOnUiThread(Runnable action, long delayMillis) 
	{
		// This always posts, even when called on the UI thread.
		handler.postDelayed(action, delayMillis);
	}
	public void dismissProgressDia() 
	{
		// bar is cleared only after a dismiss, so a dialog that is set but no longer showing keeps
		// showProgressDia from creating a new one.
		if (bar != null && bar.isShowing()) 
		{
			bar.dismiss();
			bar = null;
		}
	}

	/**
	 * Toast.makeText(context, str, duration);
	 * @param content  上下文对象
	 * @param str  显示字符串 
	 * @param duration  显示时间
	 */
	public void showToastView(Context content,String str,int duration)
	{
		Toast.makeText(content, str, duration).show();
	} 

	/**
	 * makeText 总的显示界面
	 * @param content
	 *            上下文对象
	 * @param str
	 *            显示字符串
	 * @param duration
	 *            显示时间
	 * @param gravity
	 *            显示位置
	 * @param xOffset
	 *            x轴偏移(正右负左)
	 * @param yOffset
	 *            y轴偏移(正下负上)
	 */
	public void showToastView(Context content, String str, int duration,
			int gravity, int xOffset, int yOffset) 
	{
		Toast toast = Toast.makeText(content, str, duration);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
	/**
	 * setView 总的显示界面
	 * @param content
	 *            上下文对象
	 * @param v
	 *            显示控件 
	 * @param duration
	 *            显示时间
	 * @param gravity
	 *            显示位置
	 * @param xOffset
	 *            x轴偏移(正右负左)
	 * @param yOffset
	 *            y轴偏移(正下负上)
	 */
	public void showToastView(Context content, View v, int duration,
			int gravity, int xOffset, int yOffset)
	{
		// Built with the constructor rather than makeText, so v supplies all of the toast's
		// content.
		Toast toast = new Toast(content);
		toast.setView(v);
		toast.setDuration(duration);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}

	public void showToastView(Context content, String str, int duration,
			int gravity) 
	{
		Toast toast = Toast.makeText(content, str, duration);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Dismissing here keeps the dialog from outliving the fragment's layout.
		dismissProgressDia(); 
	}
}

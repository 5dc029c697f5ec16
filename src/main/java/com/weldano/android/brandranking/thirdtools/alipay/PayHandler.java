/*
 * Receives PAY_RESULT messages on its Looper's thread and passes the string result to a
 * PayListener. It holds the Activity only weakly; once the Activity is collected or finishing,
 * results are dropped without calling the listener.
 */
package com.weldano.android.brandranking.thirdtools.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.weldano.android.brandranking.thirdtools.i.PayListener;

import java.lang.ref.WeakReference;

public class PayHandler extends Handler {

	public static final int PAY_RESULT = 1;
	private WeakReference<Activity> wf;
	private PayListener listener;

	public PayHandler(Activity ac, PayListener listener) {
		wf = new WeakReference<Activity>(ac);
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Activity activity = wf.get();
		if (null == activity || activity.isFinishing()) {
			return;
		}

		switch (msg.what) {
		case PAY_RESULT:
			if (null != listener) {
				listener.payComplete((String) msg.obj);
			}
			break;
		default:
			break;
		}
	}
}

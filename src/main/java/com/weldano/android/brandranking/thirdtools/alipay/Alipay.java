/*
 * Runs a payment off the main thread and hands its outcome back through a Handler to a registered
 * PayListener. pay starts a worker thread whose PayRunable reads the order string from the
 * "content" field of a JSON payload, calls PayTask.pay, and posts the result or "fail" as a
 * PAY_RESULT message. PayHandler then calls payComplete here, which forwards it to the listener
 * set with setPayListener. The context must be an Activity, since the handler and every SDK call
 * cast it.
 */
package com.weldano.android.brandranking.thirdtools.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.weldano.android.brandranking.thirdtools.i.PayListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Alipay implements PayListener {

	private Context mContext;
	private PayHandler mHandler;
	private PayListener payListener;

	public Alipay(Context context) {
		mContext = context;
		// PayHandler uses the default Handler constructor, which binds to the calling thread's
		// Looper, so build this on the main thread; payComplete later runs there.
		mHandler = new PayHandler((Activity) context, this);
	}

	public void pay(String data) {

		new Thread(new PayRunable(data)).start();
	}

	public boolean checkAlipayClient() {
		PayTask payTask = new PayTask((Activity) mContext);
		boolean isExist = payTask.checkAccountIfExist();

		return isExist;
	}

	public String getSDKVersion() {
		PayTask payTask = new PayTask((Activity) mContext);
		String version = payTask.getVersion();
		return version;
	}

	class PayRunable implements Runnable {

		private String data;

		public PayRunable(String data) {
			this.data = data;
		}

		@Override
		public void run() {
			try {
				JSONObject jsonObject = new JSONObject(data);
				String info = jsonObject.get("content").toString();
				// A content value of "fail" skips the SDK and reports "fail" at once.
				if (info.equals("fail")) {
					Message msg = new Message();
					msg.what = PayHandler.PAY_RESULT;
					msg.obj = "fail";
					mHandler.sendMessage(msg);
				} else {
					PayTask task = new PayTask((Activity) mContext);
					// Blocks until the SDK returns, which is why this runs on a worker thread.
					String result = task.pay(info);
					Message msg = new Message();
					msg.what = PayHandler.PAY_RESULT;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}

			} catch (JSONException e) {
				// A malformed payload or a missing content field also reports "fail", so the
				// listener still gets a result.
				e.printStackTrace();
				Message msg = new Message();
				msg.what = PayHandler.PAY_RESULT;
				msg.obj = "fail";
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void payComplete(String result) {
		if (null != payListener) {
			payListener.payComplete(result);
		}
	}

	public void setPayListener(PayListener listener) {
		this.payListener = listener;
	}
}

/*
 * Performs one HTTP GET per instance. The constructor stores the callback and immediately runs the
 * task on its own new thread. doInBackground returns the body decoded as UTF-8 for a 200 response,
 * and null for any other status or an I/O error. onPostExecute maps that result to SUCCESS or
 * CANCEL on the main thread.
 */
package com.weldano.android.brandranking.thirdtools;

import android.os.AsyncTask;

import com.weldano.android.brandranking.thirdtools.i.GetNetWorkData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * GET 一个地址（第三方开放平台接口），创建即开始；结果在主线程交给 GetNetWorkData：
 * 成功 SUCCESS + 返回内容，失败 CANCEL + null。
 */
public class RunAsyncTask extends AsyncTask<String, Void, String> {
	// 每个请求一个线程，线程名 RunAsyncTask
	private static final Executor THREAD = new Executor() {
		// Bypasses AsyncTask's shared executor, so concurrent requests do not wait on one another.
		@Override
		public void execute(Runnable command) {
			new Thread(command, "RunAsyncTask").start();
		}
	};
	private GetNetWorkData callback;

	public RunAsyncTask(String url, GetNetWorkData callback) {
		this.callback = callback;
		// Starts at construction; as an AsyncTask it must be created on the main thread.
		executeOnExecutor(THREAD, url);
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 becomes null, and so CANCEL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} catch (IOException e) {
			MLog.e("RunAsyncTask", "请求失败 " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// An empty body is "" rather than null, so it still reports SUCCESS.
		if (result == null) {
			callback.doComplete(GetNetWorkData.CANCEL, null);
		} else {
			callback.doComplete(GetNetWorkData.SUCCESS, result);
		}
	}
}

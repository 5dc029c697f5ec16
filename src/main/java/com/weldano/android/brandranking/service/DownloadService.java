/*
 * Runs one apk download at a time on a worker thread when started. It streams the update URL from
 * MyApplication into a fixed file in the external or internal download folder. Progress
 * percentages, the finish marker and the install intent are all posted to a main-thread handler,
 * so bound clients get callbacks on the UI thread, in order. The downloading flag is set in
 * onStartCommand and cleared by the last posted task, so a start during a download does nothing.
 * Once a download has run, the service stops itself after success or failure.
 */
package com.weldano.android.brandranking.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.global.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载新版本 apk（地址 MyApplication.getUpdateUrl()）到 Constants 的下载目录，完成后打开安装。
 * 绑定的界面通过 DownloadBinder.addCallback 收到进度（Integer 百分比），完成时收到 "finish"。
 */
public class DownloadService extends Service {
	private static final String TAG = "DownloadService";
	private final DownloadBinder binder = new DownloadBinder();
	private final List<ICallbackResult> callbacks = new ArrayList<ICallbackResult>();
	/**
	 * Bound to the main looper, so callbacks, the install intent and the final cleanup all run on
	 * the UI thread in the order they were posted.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set before the worker starts and cleared only by the last posted task, which runs on the
	 * main thread where onStartCommand reads it.
	 */
	private boolean downloading;

	public interface ICallbackResult {
		void OnBackResult(Object result);
	}

	/**
	 * Returned from onBind. A client casts the IBinder to this type to register for progress.
	 */
	public class DownloadBinder extends Binder {
		public void addCallback(ICallbackResult callback) {
			callbacks.add(callback);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = MyApplication.getInstance().getUpdateUrl();
		if (!downloading && url != null) {
			downloading = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					download(url);
				}
			}).start();
		}
		return START_NOT_STICKY;
	}

	private void download(String url) {
		String dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Constants.SD_DOWNLOADFILES : Constants.PHONE_DOWNLOADFILES;
		// Fixed file name, so each download overwrites the previous file.
		final File apk = new File(dir, "Baisiker.apk");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			apk.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// -1 when the server sends no length; progress then stays at 0 until "finish".
			int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int n;
			long done = 0;
			int percent = -1;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				// Long arithmetic avoids int overflow on large files. For example, total 2,000,000
				// and done 1,000,000 gives 50.
				int p = total > 0 ? (int) (done * 100 / total) : 0;
				// Only changed values are posted, so clients receive at most 101 progress values.
				if (p != percent) {
					percent = p;
					post(Integer.valueOf(p));
				}
			}
			out.close();
			in.close();
			// Posted before the install task and through the same handler, so clients see "finish"
			// before the installer opens.
			post("finish");
			handler.post(new Runnable() {
				@Override
				public void run() {
					install(apk);
				}
			});
		} catch (IOException e) {
			MLog.e(TAG, "下载失败 " + e);
			// MyApplication's download flag is reset here only on failure.
			MyApplication.getInstance().setDownload(false);
		} finally {
			// Also reached after the explicit closes above; these closes matter on the exception
			// path.
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			// Queued after the install task, so stopSelf runs only after the installer has been
			// started.
			handler.post(new Runnable() {
				@Override
				public void run() {
					downloading = false;
					stopSelf();
				}
			});
		}
	}

	// 在主线程通知所有绑定的界面
	private void post(final Object result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Iterates over a copy, so a callback that registers another callback does not
				// break the loop.
				for (ICallbackResult callback : new ArrayList<ICallbackResult>(callbacks)) {
					callback.OnBackResult(result);
				}
			}
		});
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because the activity is started from a Service context, which has no task of its
		// own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}

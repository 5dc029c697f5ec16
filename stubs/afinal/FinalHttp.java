// Working replacement of afinal's FinalHttp, written from the app's calls: each request runs on
// its own background thread named "FinalHttp" (HttpURLConnection), and the callback is posted to
// the main looper. Non-2xx replies and I/O errors go to onFailure.
package afinal;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FinalHttp {
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private int timeout = 10000;
	private volatile HttpResponse httpResponse;

	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** The reply to the latest request; set before its callback runs. */
	public HttpResponse getHttpResponse() {
		return httpResponse;
	}

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		send("GET", url, null, callBack);
	}

	public void post(String url, AjaxCallBack<? extends Object> callBack) {
		send("POST", url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send("POST", url, params, callBack);
	}

	@SuppressWarnings("unchecked")
	private void send(final String method, final String url, final AjaxParams params,
			AjaxCallBack<? extends Object> callBack) {
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		final Map<String, String> requestHeaders = new LinkedHashMap<String, String>(headers);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("FinalHttp") {
			@Override
			public void run() {
				String body = null;
				IOException error = null;
				try {
					body = execute(method, url, params, requestHeaders);
				} catch (IOException e) {
					error = e;
				}
				final String result = body;
				final IOException failure = error;
				// Only onSuccess or onFailure is called; afinal's FinalHttp also calls the
				// callback's onStart before the request is sent.
				main.post(new Runnable() {
					@Override
					public void run() {
						if (cb == null) {
							return;
						}
						if (failure == null) {
							cb.onSuccess(result);
						} else {
							cb.onFailure(failure, failure.getMessage());
						}
					}
				});
			}
		}.start();
	}

	private String execute(String method, String url, AjaxParams params, Map<String, String> requestHeaders)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method);
			for (Map.Entry<String, String> h : requestHeaders.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			if ("POST".equals(method)) {
				byte[] out = params == null ? new byte[0] : params.toString().getBytes("UTF-8");
				if (params != null) {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				}
				conn.setDoOutput(true);
				OutputStream os = conn.getOutputStream();
				os.write(out);
				os.close();
			}
			int code = conn.getResponseCode();
			BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, conn.getResponseMessage());
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				if (h.getKey() != null) {
					for (String v : h.getValue()) {
						response.addHeader(new BasicHeader(h.getKey(), v));
					}
				}
			}
			httpResponse = response;
			if (code < 200 || code > 299) {
				throw new IOException(code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}

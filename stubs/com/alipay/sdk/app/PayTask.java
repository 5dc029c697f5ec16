// Stand-in for the Alipay SDK's PayTask (billing): not rebuilt. Every payment answers "cancelled"
// (resultStatus 6001) unless a test has called setTestPaid(true); then it plays the provider: it
// posts the paid notice (out_trade_no, trade_status=TRADE_SUCCESS) to the order string's
// notify_url, as Alipay's server does, and answers "paid" (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	private static boolean testPaid;

	/** For tests: true makes every later payment answer paid (9000). */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if (testPaid) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
				c.setDoOutput(true);
				OutputStream out = c.getOutputStream();
				out.write(("out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8")
						+ "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
				out.close();
				c.getResponseCode();
				c.disconnect();
			} catch (IOException e) {
				return "resultStatus={6002};memo={网络连接出错};result={}";
			}
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	private static String field(String orderInfo, String key) {
		Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(orderInfo);
		return m.find() ? m.group(1) : "";
	}

	public String getVersion() {
		return "stand-in";
	}

	public boolean checkAccountIfExist() {
		return false;
	}
}

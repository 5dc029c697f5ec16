// Stand-in for the Alipay SDK's PayTask (billing): not rebuilt, no network. Every payment answers
// "cancelled" (resultStatus 6001) unless a test has called setTestPaid(true), then "paid" (9000).
package com.alipay.sdk.app;

import android.app.Activity;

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
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	public String getVersion() {
		return "stand-in";
	}

	public boolean checkAccountIfExist() {
		return false;
	}
}

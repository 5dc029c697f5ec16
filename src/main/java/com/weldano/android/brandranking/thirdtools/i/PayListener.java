/*
 * Callback for a payment result string; Alipay passes the SDK's result or "fail".
 */
package com.weldano.android.brandranking.thirdtools.i;

public interface PayListener {
	void payComplete(String result);
}

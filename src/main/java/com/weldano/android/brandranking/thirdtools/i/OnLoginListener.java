/*
 * Receives a login outcome as an untyped object; QQLogin and WBLogin pass an AccessTokenBean.
 */
package com.weldano.android.brandranking.thirdtools.i;

public interface OnLoginListener {
	void loginListener(Object info);
}

/*
 * Callback a listener implements to be asked for a given page.
 */
package com.weldano.android.brandranking.ainterface;

public interface LoadMoreFragToActListener {
	// 请求下一页
	void onLoadMoreCall(int page);
}

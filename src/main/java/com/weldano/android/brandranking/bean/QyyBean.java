/*
 * A read-only search result with four string fields and getters only; status is compared as text,
 * not as a number.
 */
package com.weldano.android.brandranking.bean;

/**
 * 银行轻应用搜索的一条结果（dataList）。status 为 "101" 时打开 domainUrl，否则按 indexPageId 打开页面。
 */
public class QyyBean {
	private String name;
	private String domainUrl;
	private String indexPageId;
	private String status;

	public String getName() {
		return name;
	}

	public String getDomainUrl() {
		return domainUrl;
	}

	public String getIndexPageId() {
		return indexPageId;
	}

	public String getStatus() {
		return status;
	}
}

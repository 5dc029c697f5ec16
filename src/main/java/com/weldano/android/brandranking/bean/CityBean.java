/*
 * Pairs a city number string with a name; only the name can be changed after loading.
 */
package com.weldano.android.brandranking.bean;

/**
 * 私教城市（服务器 list）。
 */
public class CityBean {
	private String no;
	private String name;

	public String getNo() {
		return no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

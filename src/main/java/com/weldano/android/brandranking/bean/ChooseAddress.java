/*
 * A read-only area row with a numeric id, but its name and areaCode are kept as strings.
 */
package com.weldano.android.brandranking.bean;

/**
 * 省/市/区选择的一行（服务器 dataList）。
 */
public class ChooseAddress {
	private int id;
	private String areaName;
	private String areaCode;// "" = 没有下一级

	public int getId() {
		return id;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAreaCode() {
		return areaCode;
	}
}

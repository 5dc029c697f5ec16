/*
 * Read-only holder for one dealer promotion: its id, title, image, text and creation time, plus
 * the dealer's name and logo. It has getters only, so nothing in the class ever assigns the
 * fields.
 */
package com.weldano.android.brandranking.bean;

/**
 * 经销商的促销信息（促销列表的 dataList）。
 */
public class SalesPromBeab {
	private int id;
	private String name;
	private String img;
	private String info;
	private String createTime;
	private String dealername;
	private String dealerlogo;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getInfo() {
		return info;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDealername() {
		return dealername;
	}

	public String getDealerlogo() {
		return dealerlogo;
	}
}

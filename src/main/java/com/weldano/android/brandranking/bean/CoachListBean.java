/*
 * A read-only coach summary row. price, star and sum are strings, so list code has to parse them
 * before any arithmetic or sorting.
 */
package com.weldano.android.brandranking.bean;

/**
 * 私教列表的一行（服务器 list / coachList）。
 */
public class CoachListBean {
	private String uid;
	private String realName;
	private String sex;
	private String uicon;
	private String price;
	private String star;
	private String sum;
	private String trainDirection;
	private String isSpecialService;// "1" = 特色服务

	public String getUid() {
		return uid;
	}

	public String getRealName() {
		return realName;
	}

	public String getSex() {
		return sex;
	}

	public String getUicon() {
		return uicon;
	}

	public String getPrice() {
		return price;
	}

	public String getStar() {
		return star;
	}

	public String getSum() {
		return sum;
	}

	public String getTrainDirection() {
		return trainDirection;
	}

	public String getIsSpecialService() {
		return isSpecialService;
	}
}

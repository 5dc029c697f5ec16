/*
 * Read-only header data: a name, a pcImage picture, a qyyUrl link, a tag and info text, all
 * strings with getters only.
 */
package com.weldano.android.brandranking.bean;

/**
 * 榜单和经销商详情页头部的信息（接口返回的 data）。
 */
public class ElementBean {
	private String name;
	private String pcImage;
	private String qyyUrl;
	private String tag;
	private String info;

	public String getName() {
		return name;
	}

	public String getPcImage() {
		return pcImage;
	}

	public String getQyyUrl() {
		return qyyUrl;
	}

	public String getTag() {
		return tag;
	}

	public String getInfo() {
		return info;
	}
}

/*
 * A read-only slide entry with an id, an image string and a link, all strings.
 */
package com.weldano.android.brandranking.bean;

/**
 * 首页幻灯片（服务器 picList）。
 */
public class HomePic {
	private String id;
	private String img;
	private String link;// 点击打开的网页

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getLink() {
		return link;
	}
}

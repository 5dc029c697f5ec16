/*
 * A read-only article record with getters only. id is an int and every other field is a string.
 * InfoNewsBean extends it without adding anything.
 */
package com.weldano.android.brandranking.bean;

/**
 * 资讯详情（服务器 data），相关资讯（relatedList）。
 */
public class InfoBean {
	private int id;
	private String title;
	private String content;
	private String source;
	private String createtime;
	private String headImage;
	private String isDel;// "1" = 已删除

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getSource() {
		return source;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getIsDel() {
		return isDel;
	}
}

/*
 * A read-only comment row with the author's nickname and uicon, the text in info, and createtime,
 * all strings with getters only.
 */
package com.weldano.android.brandranking.bean;

/**
 * 资讯评论（服务器 conmentList）。
 */
public class CommentBean {
	private String id;
	private String nickname;
	private String uicon;
	private String info;// 评论内容
	private String createtime;

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUicon() {
		return uicon;
	}

	public String getInfo() {
		return info;
	}

	public String getCreatetime() {
		return createtime;
	}
}

/*
 * A read-only record with getters only; nothing in the class assigns its fields, so every value
 * comes from outside it.
 */
package com.weldano.android.brandranking.bean;

/**
 * 问答：问题和回答共用（服务器 datalist / qaList）。
 */
public class AnswerBean {
	private String id;
	private String uid;
	private String utype;// 7 = 私教
	private String uicon;
	private String nickname;
	private String uname;// 没有昵称时显示
	private String content;
	private String createTime;
	/**
	 * Like every field here it is a string, so a caller that needs a count must parse it.
	 */
	private String answerCount;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getUtype() {
		return utype;
	}

	public String getUicon() {
		return uicon;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUname() {
		return uname;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getAnswerCount() {
		return answerCount;
	}
}

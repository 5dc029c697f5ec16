/*
 * One coaching-experience entry with read-only fields: an id, a begin/end period kept as unparsed
 * strings, and free-text content.
 */
package com.weldano.android.brandranking.bean;

/**
 * 私教的教学经验（服务器 list / coachExperienceList）。
 */
public class TeachingBean {
	private String id;
	private String begin;// yyyy-MM-dd
	private String end;
	private String content;

	public String getId() {
		return id;
	}

	public String getBegin() {
		return begin;
	}

	public String getEnd() {
		return end;
	}

	public String getContent() {
		return content;
	}
}

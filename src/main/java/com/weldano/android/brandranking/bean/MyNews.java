/*
 * A read-only message with an int id, its content, and sendTime kept as a string in the noted
 * format rather than as a date object.
 */
package com.weldano.android.brandranking.bean;

/**
 * 消息：本地推送消息（SharedPreferenceUtil.savePushMessage 的键）与服务器 dataList 共用。
 */
public class MyNews {
	private int id;
	private String content;
	private String sendTime;// yyyy-MM-dd HH:mm:ss

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getSendTime() {
		return sendTime;
	}
}

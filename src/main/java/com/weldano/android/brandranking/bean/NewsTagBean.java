/*
 * A read-only tag with an int id and a display name.
 */
package com.weldano.android.brandranking.bean;

/**
 * 资讯标签（zSports）。
 */
public class NewsTagBean {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

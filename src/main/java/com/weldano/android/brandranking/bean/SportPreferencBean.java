/*
 * Sport option with a server id and name. The choose flag can be changed, so a selection list can
 * toggle items in place and read the choices back later.
 */
package com.weldano.android.brandranking.bean;

/**
 * 运动项目（服务器 list）；choose 只是界面上的选中状态。
 */
public class SportPreferencBean {
	private String id;
	private String name;
	private boolean choose;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}

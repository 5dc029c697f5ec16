/*
 * A teaching place record. The id is read-only, while the address and the two coordinate strings
 * have setters, so a loaded place can be edited in place.
 */
package com.weldano.android.brandranking.bean;

/**
 * 私教的教学场地（服务器 list / coachAreaList）。
 */
public class PlaceBean {
	private String id;
	private String address;
	private String coordX;
	private String coordY;

	public String getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCoordX() {
		return coordX;
	}

	public void setCoordX(String coordX) {
		this.coordX = coordX;
	}

	public String getCoordY() {
		return coordY;
	}

	public void setCoordY(String coordY) {
		this.coordY = coordY;
	}
}

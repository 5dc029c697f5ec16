/*
 * A shop record that can be passed whole between screens because it is Serializable. Only
 * isRecommend has a setter, so it is the only field that can change after parsing.
 */
package com.weldano.android.brandranking.bean;

import java.io.Serializable;

/**
 * 经销商的门店（实体店、网上店）。列表项由 Gson 从 dataList/recommendList 读出，作为 extra "bean" 交给地图页。
 */
public class EntityAEntityShopBean implements Serializable {
	/**
	 * No serialVersionUID is declared, so Java computes the serialized version from the class
	 * members, and it changes whenever they change.
	 */
	private int id;
	private String name;
	private String image;
	private String pcImage;
	private String tag;
	private String address;
	private String tel;
	/**
	 * Both coordinates are strings and must be parsed before use as map positions.
	 */
	private String coordX;
	private String coordY;
	private String url;
	/**
	 * isAttestation is a string flag, unlike isRecommend, which is a boolean.
	 */
	private String isAttestation;
	/**
	 * For a boolean named isRecommend, the accessors are isRecommend() and setRecommend(),
	 * following the bean naming rule that drops the is prefix.
	 */
	private boolean isRecommend;
	private String dealerId;
	private String dealerName;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getPcImage() {
		return pcImage;
	}

	public String getTag() {
		return tag;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getCoordX() {
		return coordX;
	}

	public String getCoordY() {
		return coordY;
	}

	public String getUrl() {
		return url;
	}

	public String getIsAttestation() {
		return isAttestation;
	}

	public boolean isRecommend() {
		return isRecommend;
	}

	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getDealerId() {
		return dealerId;
	}

	public String getDealerName() {
		return dealerName;
	}
}

/*
 * Holds one business card record. Because it is Serializable, a whole card can be put into an
 * Intent or Bundle. Most fields are read-only. Setters exist only for userId, address, the two
 * coordinates, like and likenum.
 */
package com.weldano.android.brandranking.bean;

import java.io.Serializable;

/**
 * 名片（服务器 data / dataList / cardList）。
 */
public class CardBean implements Serializable {
	/**
	 * With an explicit version, serialized cards are matched against this number rather than
	 * against a hash computed from the class members.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private int userId;// 0 = 未设置
	private String nickname;
	private String uicon;
	private String image;// 背景图
	private String description;
	private String mobile;
	private String qqNumber;
	private String weixinNumber;
	private String sinaWeibo;
	private String city;
	private String onlineShopName;
	private String website;
	private String address;
	private String detailAddress;
	/**
	 * Both coordinates are strings, so map code must parse them before using them as positions.
	 */
	private String coordX;
	private String coordY;
	private String status;// "1" = 对他人可见
	/**
	 * like and likenum are set separately; nothing here ties the count to the flag, so a caller
	 * that changes one keeps the other in step.
	 */
	private int like;// 0 = 未赞
	private int likenum;
	/**
	 * The four display flags are read-only and stay false unless parsing assigns them.
	 */
	private boolean weixinDisplay;
	private boolean sinaWeiboDisplay;
	private boolean cityDisplay;
	private boolean onlineShopDisplay;

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUicon() {
		return uicon;
	}

	public String getImage() {
		return image;
	}

	public String getDescription() {
		return description;
	}

	public String getMobile() {
		return mobile;
	}

	public String getQqNumber() {
		return qqNumber;
	}

	public String getWeixinNumber() {
		return weixinNumber;
	}

	public String getSinaWeibo() {
		return sinaWeibo;
	}

	public String getCity() {
		return city;
	}

	public String getOnlineShopName() {
		return onlineShopName;
	}

	public String getWebsite() {
		return website;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDetailAddress() {
		return detailAddress;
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

	public String getStatus() {
		return status;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public int getLikenum() {
		return likenum;
	}

	public void setLikenum(int likenum) {
		this.likenum = likenum;
	}

	public boolean isWeixinDisplay() {
		return weixinDisplay;
	}

	public boolean isSinaWeiboDisplay() {
		return sinaWeiboDisplay;
	}

	public boolean isCityDisplay() {
		return cityDisplay;
	}

	public boolean isOnlineShopDisplay() {
		return onlineShopDisplay;
	}
}

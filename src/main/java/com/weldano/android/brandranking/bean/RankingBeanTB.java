/*
 * Holds one ranking entry: display name, detail, image, the company's name, nation, service phone,
 * products and website, plus a tag, a qyyUrl value, a recommend flag and an isDel string. ID_
 * carries afinal's @Id mark and is distinct from the id value. All accessors pass values through
 * unchanged.
 */
package com.weldano.android.brandranking.bean;

import afinal.annotation.sqlite.Id;

public class RankingBeanTB {

	@Id(column = "ID_")
	private int ID_;
	
	/**
	 * isRecommend defaults to false, so an entry reads as not recommended unless set.
	 */
	private boolean isRecommend;
	private int id;
	private String name;
	private String detail;
	private String image;
	private String corpName;
	private String corpNation;
	private String serviceTel;
	private String corpProduct;
	private String corpWebsite;
	private String qyyUrl;
	private String tag;
	/**
	 * isDel is a string, not a boolean; this class assigns no meaning to its values.
	 */
	private String isDel;
 
	
	
	public String getIsDel() {
		return isDel;
	}

	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public RankingBeanTB() {
	}
	
	/**
	 * Fills the nine descriptive fields; ID_ stays 0, isRecommend false, and qyyUrl, tag and isDel
	 * null.
	 */
	public RankingBeanTB( int id, String name,
			String detail, String image, String corpName, String corpNation,
			String serviceTel, String corpProduct, String corpWebsite) {
		this.id = id;
		this.name = name;
		this.detail = detail;
		this.image = image;
		this.corpName = corpName;
		this.corpNation = corpNation;
		this.serviceTel = serviceTel;
		this.corpProduct = corpProduct;
		this.corpWebsite = corpWebsite;
	}

	public String getQyyUrl() {
		return qyyUrl;
	}

	public void setQyyUrl(String qyyUrl) {
		this.qyyUrl = qyyUrl;
	}

	public boolean isRecommend() {
		return isRecommend;
	}

	/**
	 * Under JavaBean naming this pair exposes the property recommend.
	 */
	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	public int getID_() {
		return ID_;
	}

	public void setID_(int iD_) {
		ID_ = iD_;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCorpName() {
		return corpName;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public String getCorpNation() {
		return corpNation;
	}

	public void setCorpNation(String corpNation) {
		this.corpNation = corpNation;
	}

	public String getServiceTel() {
		return serviceTel;
	}

	public void setServiceTel(String serviceTel) {
		this.serviceTel = serviceTel;
	}

	public String getCorpProduct() {
		return corpProduct;
	}

	public void setCorpProduct(String corpProduct) {
		this.corpProduct = corpProduct;
	}

	public String getCorpWebsite() {
		return corpWebsite;
	}

	public void setCorpWebsite(String corpWebsite) {
		this.corpWebsite = corpWebsite;
	}

	/**
	 * Prints ID_ plus the nine constructor fields; nulls appear as the text null.
	 */
	@Override
	public String toString() {
		return "RankingBeanTopTen [ID_=" + ID_ + ", id=" + id + ", name="
				+ name + ", detail=" + detail + ", image=" + image
				+ ", corpName=" + corpName + ", corpNation=" + corpNation
				+ ", serviceTel=" + serviceTel + ", corpProduct=" + corpProduct
				+ ", corpWebsite=" + corpWebsite + "]";
	}

}

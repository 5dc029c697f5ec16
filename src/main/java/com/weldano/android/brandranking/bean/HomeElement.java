/*
 * afinal-mapped row of table home_elements describing one entry: an image with width and height, a
 * description, a linked entity id, the id of the category it belongs to, and a type string. ID_ is
 * the @Id column and is kept separate from the entry's own id. Every accessor stores or returns
 * its value unchanged.
 */
package com.weldano.android.brandranking.bean;

import afinal.annotation.sqlite.Id;
import afinal.annotation.sqlite.Table;

@Table(name = "home_elements")
public class HomeElement {

	@Id(column = "ID_")
	private int ID_;

	private int id;
	/**
	 * Image size is text, so layout code must parse it and handle null.
	 */
	private String advImageWidth;
	private String advImageHeight;
	private String description;
	private String advImage;
	private String entityId;
	/**
	 * homeCategoryId is a String while HomeCategory.id is an int, so joining the two needs a
	 * conversion.
	 */
	private String homeCategoryId; // 记录当前数据隶属于哪个分类
	private String type;

	@Override
	public String toString() {
		return "HomeElement [ID_=" + ID_ + ", id=" + id + ", description="
				+ description + ", advImage=" + advImage + ", entityId="
				+ entityId + ", homeCategoryId=" + homeCategoryId + ", type="
				+ type + "]";
	}

	public HomeElement() {
	}

	/**
	 * Sets six fields; advImageWidth and advImageHeight stay null and ID_ stays 0 until set
	 * separately.
	 */
	public HomeElement(int id, String description, String advImage,
			String entityId, String homeCategoryId, String type) {
		this.id = id;
		this.description = description;
		this.advImage = advImage;
		this.entityId = entityId;
		this.homeCategoryId = homeCategoryId;
		this.type = type;
	}

	public String getAdvImageWidth() {
		return advImageWidth;
	}

	public void setAdvImageWidth(String advImageWidth) {
		this.advImageWidth = advImageWidth;
	}

	public String getAdvImageHeight() {
		return advImageHeight;
	}

	public void setAdvImageHeight(String advImageHeight) {
		this.advImageHeight = advImageHeight;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAdvImage() {
		return advImage;
	}

	public void setAdvImage(String advImage) {
		this.advImage = advImage;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getHomeCategoryId() {
		return homeCategoryId;
	}

	public void setHomeCategoryId(String homeCategoryId) {
		this.homeCategoryId = homeCategoryId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}

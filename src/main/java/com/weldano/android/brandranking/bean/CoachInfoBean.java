/*
 * Groups a coach's training direction and years, four service flags, service content, price and
 * star rating, plus one PlaceBean for the teaching area and one TeachingBean for experience. Every
 * accessor stores or returns its field unchanged, with no checks, so nulls and any text are
 * accepted as they come.
 */
package com.weldano.android.brandranking.bean;

/**
 * 教练拓展信息
 */
public class CoachInfoBean {
	private int uid;
	private String trainDirection;
	private String trainYears;
	/**
	 * The four booleans default to false, so an object built without calling their setters reports
	 * each of them as false.
	 */
	private boolean isDoorService;
	private boolean serviceArea;
	private boolean isField;
	private boolean isSpecialService;
	private String serviceContent;
	private String price; //教练的收费标准
	/**
	 * star is kept as text; any numeric use requires parsing by the caller and handling of null.
	 */
	private String star;
	 
	/**
	 * Each holds a single nested object, not a list, and stays null until its setter is called.
	 */
	private PlaceBean coachAreaList;// 教学场地所在区域
	private TeachingBean coachExperienceList;// 教学经验
	
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getTrainDirection() {
		return trainDirection;
	}
	public void setTrainDirection(String trainDirection) {
		this.trainDirection = trainDirection;
	}
	public String getTrainYears() {
		return trainYears;
	}
	public void setTrainYears(String trainYears) {
		this.trainYears = trainYears;
	}
	public boolean isDoorService() {
		return isDoorService;
	}
	public void setDoorService(boolean isDoorService) {
		this.isDoorService = isDoorService;
	}
	public boolean isServiceArea() {
		return serviceArea;
	}
	public void setServiceArea(boolean serviceArea) {
		this.serviceArea = serviceArea;
	}
	public boolean isField() {
		return isField;
	}
	public void setField(boolean isField) {
		this.isField = isField;
	}
	public boolean isSpecialService() {
		return isSpecialService;
	}
	public void setSpecialService(boolean isSpecialService) {
		this.isSpecialService = isSpecialService;
	}
	public String getServiceContent() {
		return serviceContent;
	}
	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public PlaceBean getCoachAreaList() {
		return coachAreaList;
	}
	public void setCoachAreaList(PlaceBean coachAreaList) {
		this.coachAreaList = coachAreaList;
	}
	public TeachingBean getCoachExperienceList() {
		return coachExperienceList;
	}
	public void setCoachExperienceList(TeachingBean coachExperienceList) {
		this.coachExperienceList = coachExperienceList;
	}
	
	/**
	 * Nested objects are printed through their own toString, and null ones as the text null.
	 */
	@Override
	public String toString() {
		return "CoachInfoBean [uid=" + uid + ", trainDirection="
				+ trainDirection + ", trainYears=" + trainYears
				+ ", isDoorService=" + isDoorService + ", serviceArea="
				+ serviceArea + ", isField=" + isField + ", isSpecialService="
				+ isSpecialService + ", serviceContent=" + serviceContent
				+ ", price=" + price + ", star=" + star + ", coachAreaList="
				+ coachAreaList + ", coachExperienceList="
				+ coachExperienceList + "]";
	}

}

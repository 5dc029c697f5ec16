/*
 * Flat record for one coach that joins personal profile fields (real name, sex, location, body
 * measures, school, education, mobile, pictures, nickname) with the same coaching fields found in
 * CoachInfoBean and with Alipay account details. Each getter and setter passes its field through
 * unchanged, with no checks or defaults beyond Java's own: null for strings, 0 for uid and false
 * for the flags. The coaching accessors share their names with those of CoachInfoBean, so those
 * values can be copied one to one between the two classes.
 */
package com.weldano.android.brandranking.bean;

/**
 * 单个教练信息
 */

public class CoachlInfoBean {

	/**
	 * status is a free string; this class defines no set of allowed values.
	 */
	private String status;
	/**
	 * uid is an int, unlike the String ids in StudentEvaluateBean, so comparing the two needs a
	 * conversion.
	 */
	private int uid;
	private String realName;
	private String sex;
	private String location;
	/**
	 * Weight, age and height are held as text, so arithmetic or range checks must parse them first
	 * and deal with null or non-numeric values.
	 */
	private String weight;
	private String sportFavourite;
	private String school;
	private String education;
	private String mobile;
	private String age;
	private String height;
	private String profession;
	private String personInfo;
	/**
	 * backPic and uicon hold picture references as strings; nothing here checks their form.
	 */
	private String backPic;
	private String uicon;
	private String nickname;
	private String trainDirection;
	private String trainYears;
	/**
	 * Under JavaBean naming these flags are read through isX getters and written through setX
	 * setters, so their property names drop the is prefix, for example doorService.
	 */
	private boolean isDoorService;
	private boolean serviceArea;
	private boolean isField;
	private boolean isSpecialService;
	private String serviceContent;
	private String price;
	/**
	 * Alipay account number and name are stored as plain strings; nothing here validates them.
	 */
	private String alipayNo;
	private String alipayUname;
	private String star;

	/**
	 * Prints all twenty-eight fields in declaration order, nulls as the text null, including
	 * mobile and Alipay details, so any logged output carries them.
	 */
	@Override
	public String toString() {
		return "CoachInfoBean [status=" + status + ", uid=" + uid
				+ ", realName=" + realName + ", sex=" + sex + ", location="
				+ location + ", weight=" + weight + ", sportFavourite="
				+ sportFavourite + ", school=" + school + ", education="
				+ education + ", mobile=" + mobile + ", age=" + age
				+ ", height=" + height + ", profession=" + profession
				+ ", personInfo=" + personInfo + ", backPic=" + backPic
				+ ", uicon=" + uicon + ", nickname=" + nickname
				+ ", trainDirection=" + trainDirection + ", trainYears="
				+ trainYears + ", isDoorService=" + isDoorService
				+ ", serviceArea=" + serviceArea + ", isField=" + isField
				+ ", isSpecialService=" + isSpecialService + ", serviceContent="
				+ serviceContent + ", price=" + price + ", alipayNo="
				+ alipayNo + ", alipayUname=" + alipayUname + ", star=" + star
				+ "]";
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getSportFavourite() {
		return sportFavourite;
	}

	public void setSportFavourite(String sportFavourite) {
		this.sportFavourite = sportFavourite;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getPersonInfo() {
		return personInfo;
	}

	public void setPersonInfo(String personInfo) {
		this.personInfo = personInfo;
	}

	public String getBackPic() {
		return backPic;
	}

	public void setBackPic(String backPic) {
		this.backPic = backPic;
	}

	public String getUicon() {
		return uicon;
	}

	public void setUicon(String uicon) {
		this.uicon = uicon;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	/**
	 * price is text, so any sum or comparison needs parsing by the caller.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAlipayNo() {
		return alipayNo;
	}

	public void setAlipayNo(String alipayNo) {
		this.alipayNo = alipayNo;
	}

	public String getAlipayUname() {
		return alipayUname;
	}

	public void setAlipayUname(String alipayUname) {
		this.alipayUname = alipayUname;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

}

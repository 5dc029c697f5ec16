/*
 * A personal profile with real name, sex, age, height, weight, location, school, education,
 * profession and sport. Setters exist only for sex, age, height, weight and location; the other
 * five fields are read-only.
 */
package com.weldano.android.brandranking.bean;

/**
 * 个人资料（person/edit 的 personInfo）。
 */
public class PersonalInfoBeanTwo {
	private String realName;
	private String sex;
	/**
	 * age, height and weight are strings, so any numeric check must parse them first, for example
	 * "175" for height.
	 */
	private String age;
	private String height;
	private String weight;
	private String location;
	private String school;
	private String education;
	private String profession;
	private String sportName;

	public String getRealName() {
		return realName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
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

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSchool() {
		return school;
	}

	public String getEducation() {
		return education;
	}

	public String getProfession() {
		return profession;
	}

	public String getSportName() {
		return sportName;
	}
}

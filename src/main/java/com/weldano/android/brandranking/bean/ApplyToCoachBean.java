/*
 * Plain data holder of five string values, a status and four info fields, each stored and returned
 * unchanged by its getter and setter, with no validation and no defaults beyond null.
 */
package com.weldano.android.brandranking.bean;

public class ApplyToCoachBean {

	private String status;
	private String coachInfo;
	private String mobileInfo;
	private String picInfo;
	private String info;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCoachInfo() {
		return coachInfo;
	}

	public void setCoachInfo(String coachInfo) {
		this.coachInfo = coachInfo;
	}

	public String getMobileInfo() {
		return mobileInfo;
	}

	public void setMobileInfo(String mobileInfo) {
		this.mobileInfo = mobileInfo;
	}

	public String getPicInfo() {
		return picInfo;
	}

	public void setPicInfo(String picInfo) {
		this.picInfo = picInfo;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * Every field is printed, a null one as the text null, which keeps the output readable in
	 * logs.
	 */
	@Override
	public String toString() {
		return "ApplyToCoachBean [status=" + status + ", coachInfo="
				+ coachInfo + ", mobileInfo=" + mobileInfo + ", picInfo="
				+ picInfo + ", info=" + info + "]";
	}

}

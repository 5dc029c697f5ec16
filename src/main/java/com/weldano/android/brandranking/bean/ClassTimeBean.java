/*
 * A mutable row for one teaching hour, with begin and end times kept as strings and a string
 * selection flag.
 */
package com.weldano.android.brandranking.bean;

/**
 * 授课时间段（每小时一行），number 为该行的位值 2^i。
 */
public class ClassTimeBean {
	private String ischick;// 是否选中
	/**
	 * Since each row owns one bit, the values of chosen rows never overlap. For example, rows 0
	 * and 3 give 1 + 8 = 9.
	 */
	private int number;
	private String begintime;
	private String endtime;

	public String getIschick() {
		return ischick;
	}

	public void setIschick(String ischick) {
		this.ischick = ischick;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}

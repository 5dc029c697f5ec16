/*
 * Mutable state of one booking slot. Nothing here ties the two flags together, so a slot can be
 * marked check while selet is false unless callers prevent it.
 */
package com.weldano.android.brandranking.bean;

/**
 * 预约时间段：time 为显示文字，selet 表示教练该时段可约，check 表示学员已选。
 */
public class TimeBean {
	private String time;
	private boolean selet;
	private boolean check;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isSelet() {
		return selet;
	}

	public void setSelet(boolean selet) {
		this.selet = selet;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}

/*
 * A mutable holder for a single sport name string.
 */
package com.weldano.android.brandranking.bean;

/**
 * 名片上显示的一个运动项目。
 */
public class PersonalInfoBeanThree {
	private String sportName;

	public String getSportName() {
		return sportName;
	}

	public void setSportName(String sportName) {
		this.sportName = sportName;
	}
}

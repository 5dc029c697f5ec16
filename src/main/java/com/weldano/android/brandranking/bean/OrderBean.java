/*
 * A Serializable order record holding coach and student details, schedule times, a place with
 * coordinates, and the total price. It has getters only, so nothing in the class changes a loaded
 * order. All fields except id are strings, status included.
 */
package com.weldano.android.brandranking.bean;

import java.io.Serializable;

/**
 * 订单（服务器 dataList / data）。status: 1 待私教确认, 2 已确认待付款, 3 已付款, 4 已完成, >10 已取消。
 * CoachOrderBean / SutdentOrderBean 继承它。
 */
public class OrderBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * status is a string, so the cancelled check must parse it before comparing with 10. For
	 * example, "12" parses to 12, which is above 10, so that order counts as cancelled.
	 */
	private String status;
	private String coachid;
	private String coachRealName;
	private String coachUicon;
	private String coachMobile;
	private String sportname;
	private String stdtid;
	private String stdtUsername;
	private String stdtRealName;
	private String stdtUicon;
	private String stdtMobile;
	/**
	 * All four time fields are strings and need parsing before any date arithmetic or ordering.
	 */
	private String starttime;// yyyy-MM-dd HH:mm:ss
	private String endtime;
	private String createtime;
	private String confirmtime;
	private String location;
	private String coordX;
	private String coordY;
	/**
	 * The total is a string, kept exactly as received.
	 */
	private String totalprice;

	public int getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public String getCoachid() {
		return coachid;
	}

	public String getCoachRealName() {
		return coachRealName;
	}

	public String getCoachUicon() {
		return coachUicon;
	}

	public String getCoachMobile() {
		return coachMobile;
	}

	public String getSportname() {
		return sportname;
	}

	public String getStdtid() {
		return stdtid;
	}

	public String getStdtUsername() {
		return stdtUsername;
	}

	public String getStdtRealName() {
		return stdtRealName;
	}

	public String getStdtUicon() {
		return stdtUicon;
	}

	public String getStdtMobile() {
		return stdtMobile;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getConfirmtime() {
		return confirmtime;
	}

	public String getLocation() {
		return location;
	}

	public String getCoordX() {
		return coordX;
	}

	public String getCoordY() {
		return coordY;
	}

	public String getTotalprice() {
		return totalprice;
	}
}

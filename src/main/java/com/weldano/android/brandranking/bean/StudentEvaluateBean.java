/*
 * Holds one review record linking a coach id and a student id, with the record id, comment text,
 * star value, update time, the student's icon, user name and real name, the coach's real name, and
 * two user-type strings. Every field is a String, and each accessor stores or returns it
 * unchanged, so nulls pass through.
 */
package com.weldano.android.brandranking.bean;

/**
 * 学员的评价信息
 */
public class StudentEvaluateBean {
	private String id;
	/**
	 * coachid and stdtid are Strings, while uid in the coach beans is an int, so matching them
	 * needs a conversion.
	 */
	private String coachid;
	private String stdtid;
	private String comment;
	/**
	 * star is text; averaging or sorting by rating requires parsing and handling null.
	 */
	private String star;
	private String stdtUicon;
	private String stdtUsername;
	/**
	 * updatetime is an unparsed string; ordering by it as text is only correct if every value
	 * shares one fixed format.
	 */
	private String updatetime;
	/**
	 * utype and stdtUtype are separate fields; neither is derived from the other here.
	 */
	private String utype;
	private String coachRealName;
	private String stdtRealName;
	private String stdtUtype;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getStdtUicon() {
		return stdtUicon;
	}

	public void setStdtUicon(String stdtUicon) {
		this.stdtUicon = stdtUicon;
	}

	public String getStdtUsername() {
		return stdtUsername;
	}

	public void setStdtUsername(String stdtUsername) {
		this.stdtUsername = stdtUsername;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getStdtid() {
		return stdtid;
	}

	public void setStdtid(String stdtid) {
		this.stdtid = stdtid;
	}

	public String getUtype() {
		return utype;
	}

	public void setUtype(String utype) {
		this.utype = utype;
	}

	public String getCoachid() {
		return coachid;
	}

	public void setCoachid(String coachid) {
		this.coachid = coachid;
	}

	public String getCoachRealName() {
		return coachRealName;
	}

	public void setCoachRealName(String coachRealName) {
		this.coachRealName = coachRealName;
	}

	public String getStdtRealName() {
		return stdtRealName;
	}

	public void setStdtRealName(String stdtRealName) {
		this.stdtRealName = stdtRealName;
	}

	public String getStdtUtype() {
		return stdtUtype;
	}

	public void setStdtUtype(String stdtUtype) {
		this.stdtUtype = stdtUtype;
	}

	@Override
	public String toString() {
		return "StudentEvaluateBean [id=" + id + ", coachid=" + coachid
				+ ", stdtid=" + stdtid + ", comment=" + comment + ", star="
				+ star + ", stdtUicon=" + stdtUicon + ", stdtUsername="
				+ stdtUsername + ", updatetime=" + updatetime + ", utype="
				+ utype + ", coachRealName=" + coachRealName + ", stdtRealName="
				+ stdtRealName + ", stdtUtype=" + stdtUtype + "]";
	}

}

/*
 * afinal-mapped row of table home_category whose @Id column ID_ is kept apart from the category's
 * own id.
 */
package com.weldano.android.brandranking.bean;

import afinal.annotation.sqlite.Id;
import afinal.annotation.sqlite.Table;

@Table(name = "home_category")
public class HomeCategory {

	@Id(column = "ID_")
	private int ID_;
	private int id;
	private String name;

	public HomeCategory() {
	}

	public HomeCategory(int id, String name, int ischoose) {
		this.id = id;
		this.name = name;
		this.ischoose = ischoose;
	}

	/**
	 * The initializer runs before either constructor body, so the no-argument constructor leaves
	 * ischoose at 1 and the three-argument one overwrites it.
	 */
	private int ischoose = 1;

	@Override
	public String toString() {
		return "HomeCategory [ID_=" + ID_ + ", id=" + id + ", name=" + name
				+ ", ischoose=" + ischoose + "]";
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

	public String getName() {
		// Returns an empty string in place of null.
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIschoose() {
		return ischoose;
	}

	public void setIschoose(int ischoose) {
		this.ischoose = ischoose;
	}

}

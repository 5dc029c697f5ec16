/*
 * A read-only category whose subCatList holds its children; the list stays null when no children
 * were supplied.
 */
package com.weldano.android.brandranking.bean;

import java.util.List;

/**
 * 资讯一级分类，subCatList 为其二级分类。
 */
public class CategoryBean {
	private String id;
	private String name;
	private String pid;
	private List<ChildCategoryBean> subCatList;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPid() {
		return pid;
	}

	public List<ChildCategoryBean> getSubCatList() {
		return subCatList;
	}
}

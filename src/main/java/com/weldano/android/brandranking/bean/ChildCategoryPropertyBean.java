/*
 * A read-only holder of one property's id, name and image, all kept as strings.
 */
package com.weldano.android.brandranking.bean;

/**
 * 资讯子分类下的属性值（子分类详情里的属性格子）
 */
public class ChildCategoryPropertyBean {
	private String id;
	private String name;// 名称
	private String image;// 图片

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
}

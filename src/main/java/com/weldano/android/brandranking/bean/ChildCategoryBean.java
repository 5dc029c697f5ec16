/*
 * Holds one category entry: identity and parent id, name and description, an image with its width
 * and height, subscription and rank values, two nested-list values kept as raw strings, and a
 * display flag. Name and description pass through TextUtilForStr.replace both when set and when
 * read; every other field is stored and returned exactly as given. The isShow flag is independent
 * of the other fields and starts false.
 */
package com.weldano.android.brandranking.bean;

import com.weldano.android.brandranking.util.TextUtilForStr;

public class ChildCategoryBean {

	 private boolean isShow;// 用来动态控制bean是否显示
	 /**
	  * list and subCatList hold nested data as plain strings, so any parsing into objects happens
	  * outside this class.
	  */
	 private String list;
	 private String subCatList;
	 private String isSubscribe;
	 private String id;
	 /**
	  * Image width and height are strings; a caller sizing a view must parse them and handle null
	  * or non-numeric text.
	  */
	 private String advImageHeight;
	 private String advImageWidth;
	 private String name;//名称
	 private String advImage;//图片
	 private String description;//描述  
	 private String pid;//父id
	 private String createtime;//创建时间
	 private String modifytime;//改动时间
	 private String rankNumber;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		// Applies replace again on read, so a value filled in without the setter still goes
		// through it once, while one set through the setter goes through it twice.
		return TextUtilForStr.replace(name);
	}
	public void setName(String name) {
		this.name = TextUtilForStr.replace(name);
	}
	public String getAdvImage() {
		return advImage;
	}
	public void setAdvImage(String advImage) {
		this.advImage = advImage;
	}
	public String getDescription() {
		return TextUtilForStr.replace(description);
	}
	public void setDescription(String description) {
		this.description = TextUtilForStr.replace(description);
	}
	public String getPid() {
		return pid;
	}
	
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getModifytime() {
		return modifytime;
	}
	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}
	public String getIsSubscribe() {
		return isSubscribe;
	}
	public void setIsSubscribe(String isSubscribe) {
		this.isSubscribe = isSubscribe;
	}
	public String getAdvImageWidth() {
		return advImageWidth;
	}
	public void setAdvImageWidth(String advImageWidth) {
		this.advImageWidth = advImageWidth;
	}
	public String getAdvImageHeight() {
		return advImageHeight;
	}
	public void setAdvImageHeight(String advImageHeight) {
		this.advImageHeight = advImageHeight;
	}
	public String getRankNumber() {
		return rankNumber;
	}
	public void setRankNumber(String rankNumber) {
		this.rankNumber = rankNumber;
	}
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	public String getList() {
		return list;
	}
	public void setList(String list) {
		this.list = list;
	}
	public String getSubCatList() {
		return subCatList;
	}
	public void setSubCatList(String subCatList) {
		this.subCatList = subCatList;
	}
}

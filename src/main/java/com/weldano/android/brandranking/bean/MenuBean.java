/*
 * Holds the data for one menu entry: an id, a name, image and text fields, and a drawable resource
 * id, all reached through getters and setters. The three-argument constructor fills only id, name
 * and drawRes, so every other String starts null and isShow false until a setter runs.
 * MenuPopupWindow's grid adapter reads title, name, advImage, pic and drawRes, and skips any that
 * are null or 0.
 */
package com.weldano.android.brandranking.bean;

/**
 * 菜单的data
 */
public class MenuBean {
	/**
	 * Kept as a String. MenuPopupWindow matches it against fixed ids, and for other first-grid
	 * entries passes Integer.parseInt of it as the pid, so those entries need numeric ids.
	 */
	private String id;
	private String name;
	private String advImage;
	private String advImageWidth;
	private String advImageHeight;
	private String rankNumber;
	private boolean isShow;
	private String createtime;
	private String title;

	private String pic;
	private String updateTime;

	/**
	 * A drawable resource id where 0 means none. A nonzero value is set on the grid image after
	 * any remote image request.
	 */
	private int drawRes;

	@Override
	public String toString() {
		return "MenuBean [id=" + id + ", name=" + name + ", advImage="
				+ advImage + ", advImageWidth=" + advImageWidth
				+ ", advImageHeight=" + advImageHeight + ", rankNumber="
				+ rankNumber + ", isShow=" + isShow + ", createtime="
				+ createtime + ", title=" + title + ", pic=" + pic
				+ ", updateTime=" + updateTime + ", drawRes=" + drawRes + "]";
	}

	public MenuBean(String id, String name, int drawRes) {
		this.id = id;
		this.name = name;
		this.drawRes = drawRes;
	}

	public int getDrawRes() {
		return drawRes;
	}

	public void setDrawRes(int drawRes) {
		this.drawRes = drawRes;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdvImage() {
		return advImage;
	}

	public void setAdvImage(String advImage) {
		this.advImage = advImage;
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

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}

/*
 * A news list item holding the title, summary, time, comment count and head image, plus its first-
 * and second-level category objects and a tag list. Only commentNum and the tag list have setters,
 * so only those two can be replaced after parsing.
 */
package com.weldano.android.brandranking.bean;

import java.util.List;

/**
 * 资讯列表的一项；newstagbean 由 TextUtilForStr.replaceNewsJsonStr 改名后的 zSports 填充。
 */
public class HomeBean {
	private String id;
	private String pid;
	private String title;
	private String content;// 摘要
	private String createtime;
	/**
	 * Kept as a string, so any change to the count has to parse it and format it again, for
	 * example "4" to "5".
	 */
	private String commentNum;
	private String headImage;
	private CategoryBean firstCategoryBean;
	private ChildCategoryBean secondCategoryBean;
	/**
	 * Stays null until it is filled or set, so readers must handle a missing list.
	 */
	private List<NewsTagBean> newstagbean;// 标签

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getHeadImage() {
		return headImage;
	}

	public CategoryBean getFirstCategoryBean() {
		return firstCategoryBean;
	}

	public ChildCategoryBean getSecondCategoryBean() {
		return secondCategoryBean;
	}

	public List<NewsTagBean> getNewstagbean() {
		return newstagbean;
	}

	public void setNewstagbean(List<NewsTagBean> newstagbean) {
		this.newstagbean = newstagbean;
	}
}

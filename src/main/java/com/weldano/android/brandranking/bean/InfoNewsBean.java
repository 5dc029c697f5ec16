package com.weldano.android.brandranking.bean;

/**
 * 收藏/搜索的资讯一行（服务器 dataList / newsList）。
 */
public class InfoNewsBean {
	private int id;
	private String title;
	private String headImage;
	private String createtime;
	private String isDel;// "1" = 已删除

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getIsDel() {
		return isDel;
	}
}

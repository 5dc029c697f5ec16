/*
 * Carries one third-party login result: the source and access token are fixed by the constructor,
 * and openId, user name and avatar are filled in afterwards through setters.
 */
package com.weldano.android.brandranking.bean;

/**
 * 第三方登录(QQ/WB/WX)的授权信息，由 thirdtools 的登录类生成，交给 LoginFragment / LoginUtil。
 */
public class AccessTokenBean {
	private String from;// QQ / WB / WX
	private String accessToken;
	private String openId;
	private String userName;
	private String headImage;
	private boolean needReLogin;// true = 授权失效，需要重新登录

	/**
	 * Only these two fields are set here; openId, userName and headImage start null and
	 * needReLogin starts false until their setters are called.
	 */
	public AccessTokenBean(String from, String accessToken) {
		this.from = from;
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public boolean isNeedReLogin() {
		return needReLogin;
	}

	public void setNeedReLogin(boolean needReLogin) {
		this.needReLogin = needReLogin;
	}
}

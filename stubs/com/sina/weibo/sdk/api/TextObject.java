// Stand-in for the Weibo SDK (sign-in/share): not rebuilt; lets the app's code run.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
	public String description;
	public String actionUrl;
}

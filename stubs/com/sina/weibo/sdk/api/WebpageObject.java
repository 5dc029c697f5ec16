// Stand-in for the Weibo SDK (sign-in/share): not rebuilt; lets the app's code run.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;

	public void setThumbImage(Bitmap bitmap) {
	}
}

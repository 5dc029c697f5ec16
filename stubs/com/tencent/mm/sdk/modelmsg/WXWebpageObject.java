// Stand-in for the old WeChat SDK (sign-in/share): not rebuilt; lets the app's code run.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	@Override
	public String toString() {
		return "webpage " + webpageUrl;
	}
}

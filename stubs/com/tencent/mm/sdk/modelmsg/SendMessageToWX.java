// Stand-in for the old WeChat SDK (sign-in/share): not rebuilt; lets the app's code run.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return 2;
		}

		@Override
		public String toString() {
			return "SendMessageToWX scene=" + scene + " title=" + message.title + " description="
					+ message.description + " object=" + message.mediaObject;
		}
	}
}

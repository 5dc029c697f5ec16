// Stand-in for the Weibo SDK (share): not rebuilt, no Weibo app, no network. sendRequest logs what
// it was asked to send and accepts it; the listener is never called.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean isWeiboAppInstalled() {
				return false;
			}

			@Override
			public int getWeiboAppSupportAPI() {
				return -1;
			}

			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
					AuthInfo authInfo, String token, WeiboAuthListener listener) {
				WeiboMultiMessage m = request.multiMessage;
				Log.i("WeiboShare", "share: text=" + m.textObject.text + " url=" + m.mediaObject.actionUrl
						+ " image=" + (m.imageObject != null));
				return true;
			}
		};
	}
}

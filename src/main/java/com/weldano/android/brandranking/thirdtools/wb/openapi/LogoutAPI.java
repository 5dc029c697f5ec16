/*
 * Revokes the Weibo OAuth2 grant by posting to the revokeoauth2 endpoint. The constructor passes
 * context, app key and token to AbsOpenAPI, and logout() sends the app key as the only parameter
 * through requestAsync, with the outcome going to the listener.
 */
package com.weldano.android.brandranking.thirdtools.wb.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class LogoutAPI extends AbsOpenAPI {

    private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";

    public LogoutAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    /**
     * 取消用户绑定，退出应用
     *
     * @param listener 异步请求回调接口
     */
    public void logout(RequestListener listener) {
        WeiboParameters params = new WeiboParameters(mAppKey);
        requestAsync(REVOKE_OAUTH_URL, params, "POST", listener);
    }
}

/*
 * Signs in with Weibo through SSO, persists the token with AccessTokenKeeper and reports the
 * outcome to an OnLoginListener as an AccessTokenBean. The constructor loads any saved token. If
 * that token is still valid, login reports at once; otherwise authorization stores a new token and
 * fetches the user profile, saving the avatar before it reports. checkStatus always refreshes the
 * token over the network, and every completed result path reports needReLogin true or false.
 * mAccessToken is shared state that load, authorize, refresh and logout replace.
 */
package com.weldano.android.brandranking.thirdtools.wb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.weldano.android.brandranking.bean.AccessTokenBean;
import com.weldano.android.brandranking.thirdtools.MLog;
import com.weldano.android.brandranking.thirdtools.RunAsyncTask;
import com.weldano.android.brandranking.thirdtools.i.GetNetWorkData;
import com.weldano.android.brandranking.thirdtools.i.OnLoginListener;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.openapi.RefreshTokenApi;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WBLogin {
    private static final String TAG = "WBLogin";
    /**
     * Read by sendListener and by the profile request URL, so it must hold the token that should
     * be reported.
     */
    private Oauth2AccessToken mAccessToken;
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    private String WBApiUrl = "https://api.weibo.com/oauth2/";
    private Context mContext;
    private OnLoginListener listener;

    public WBLogin(Context context) {
        mContext = context;

        init();
    }

    private void init() {
        mAuthInfo = new AuthInfo(mContext, "YOUR_WB_APP_KEY",
                "http://www.redirect.example", "");

        // SSO needs an Activity. With any other context mSsoHandler stays null and reAuthorize
        // does nothing, so login with an invalid token never reports.
        if (mContext instanceof Activity) {
            mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
        }

        initAccessToken();

    }

    private void initAccessToken() {
        mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
        MLog.e("aaaa", "mAccessToken.isSessionValid()-->" + mAccessToken.isSessionValid());
        if (mAccessToken.isSessionValid()) {
            updateTokenView(true);

        }
    }

    /**
     * Only formats the expiry time for the log; nothing else depends on it.
     */
    private void updateTokenView(boolean hasExisted) {
        String date = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss").format(new Date(mAccessToken
                .getExpiresTime()));
        MLog.e("aaaa", "date-----------------------------------\n" + date);
    }

    public void logout() {
        AccessTokenKeeper.clear(mContext
                .getApplicationContext());
        // The stored token is cleared and an empty token replaces it, so the next login goes to
        // reAuthorize.
        mAccessToken = new Oauth2AccessToken();
    }

    /**
     * Null when the context was not an Activity.
     */
    public SsoHandler getSsoHandler() {
        return mSsoHandler;
    }

    public void login() {
        // A valid stored token reports without any network call or prompt.
        if (mAccessToken.isSessionValid()) {
            sendListener(false);
        } else {
            reAuthorize();
        }
    }

    public void checkStatus() {
        refreshToken();
    }

    private void reAuthorize() {
        if (mSsoHandler != null) {
            // The cancel and error flags are ignored here; the listener is called only after the
            // profile request finishes.
            mSsoHandler.authorize(new AuthListener() {
                @Override
                public void onComplete(int Flag, Bundle values) {
                    MLog.e("aaaa",
                            "values-------------------------------\n");
                    if (Flag == 1) {
                        // The token is parsed from the SDK's bundle and saved before the profile
                        // request, which reads it for its URL.
                        mAccessToken = Oauth2AccessToken.parseAccessToken(values);

                        mAccessToken.getPhoneNum();
                        saveToken(values);

                        getUserInfo();
                    }
                }
            });
        }
    }

    /**
     * Stores only a valid token, together with any userName in the bundle; an invalid token is not
     * written.
     */
    private void saveToken(Bundle bundle) {
        if (mAccessToken.isSessionValid()) {
            updateTokenView(false);
            AccessTokenKeeper.writeAccessToken(mContext,
                    mAccessToken,bundle.getString("userName"));
            MLog.d("aaaa", "success--bundle");

        } else {
            String code = bundle.getString("code");
            String message = "failed";
            if (!TextUtils.isEmpty(code)) {
                message = message + "\nObtained the code: " + code;
            }

        }
    }

    /**
     * Runs on every checkStatus, even with a valid token. Both the SDK error path and an invalid
     * refreshed token report needReLogin true.
     */
    public void refreshToken() {
        RefreshTokenApi refreshTokenApi = RefreshTokenApi
                .create(mContext);
        refreshTokenApi.refreshToken("YOUR_WB_APP_KEY",
                mAccessToken.getRefreshToken(), new RequestListener() {

                    @Override
                    public void onWeiboException(WeiboException e) {
                        sendListener(true);
                    }

                    @Override
                    public void onComplete(String arg0) {
                        MLog.e("aaaa", "arg0----------------------\n");
                        mAccessToken = Oauth2AccessToken.parseAccessToken(arg0);
                        if (mAccessToken.isSessionValid()) {
                            // The refreshed token is stored before reporting, so the next load
                            // restores it.
                            AccessTokenKeeper.writeAccessToken(mContext,
                                    mAccessToken);
                            
                            sendListener(false);
                        }else{
                            sendListener(true);
                        }

                    }
                });

    }

    /**
     * The host comes from the system property brandranking.wb.url, defaulting to the public API
     * host. The path /2/users/show.json and the app key, token and uid query values are appended
     * to it.
     */
    public void getUserInfo() {
        new RunAsyncTask(
                System.getProperty("brandranking.wb.url", "https://api.weibo.com") + "/2/users/show.json?source="
                        + "YOUR_WB_APP_KEY" + "&access_token="
                        + mAccessToken.getToken() + "&uid="
                        + mAccessToken.getUid(), new GetNetWorkData() {

            @Override
            public void doComplete(int Flag, String s) {
                // The base doComplete is empty, so this call has no effect.
                super.doComplete(Flag, s);
                // Any code other than SUCCESS reports needReLogin true.
                if (Flag == GetNetWorkData.SUCCESS) {
                    MLog.d("aaaa", "" + s);
                    try {
                        // A body that is not JSON, or one without profile_image_url, throws here
                        // and is reported as needReLogin true.
                        JSONObject jsonObject = new JSONObject(s);

                        String headimage = jsonObject
                                .getString("profile_image_url");


                        // The avatar is saved before sendListener, which reads it back from
                        // AccessTokenKeeper.
                        AccessTokenKeeper.writeHeadImage(mContext,
                                headimage);
                        sendListener(false);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendListener(true);
                    }
                }else{
                    sendListener(true);
                }
            }
        });

    }


    public void setOnLoginListener(OnLoginListener listener){

        this.listener = listener;
    }

    /**
     * Unlike the QQ report, no openId is set; the name and avatar come from AccessTokenKeeper, not
     * from the token.
     */
    private void sendListener(boolean needLogin){
        if(listener!=null){
            AccessTokenBean accessTokenBean = new AccessTokenBean("WB", mAccessToken.getToken());

            accessTokenBean.setUserName(AccessTokenKeeper.readWBUserName(mContext));
            accessTokenBean.setHeadImage(AccessTokenKeeper.readhadImage(mContext));
            accessTokenBean.setNeedReLogin(needLogin);
            listener.loginListener(accessTokenBean);
        }
    }
}

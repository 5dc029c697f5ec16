/*
 * Signs a user in through one of three third-party providers, or with a stored username and
 * password, and reports the server's reply to one OnMLoginListener. The constructor builds the
 * three provider helpers and registers a callback on each. login(from) then starts the matching
 * provider check, or reads the "LOGIN_INFO" SharedPreferences for the default path. A provider
 * callback with a usable AccessTokenBean posts its fields to Constants.thirdlogin. Each request's
 * success stores any Set-Cookie header through MyApplication and reports the flag plus response
 * body, while every failure or refused authorisation reports (null, null).
 */
package com.weldano.android.brandranking.fragment.login;

import afinal.FinalHttp;
import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.bean.AccessTokenBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.thirdtools.i.OnLoginListener;
import com.weldano.android.brandranking.thirdtools.qq.QQLogin;
import com.weldano.android.brandranking.thirdtools.wb.WBLogin;
import com.weldano.android.brandranking.thirdtools.wx.WXLogin;

import java.util.HashMap;

import org.apache.http.Header;

public class LoginUtil {

    /**
     * QQ登陆标记
     */
    public static final String QQLOGIN_FLAG = "QQ";
    /**
     * 微信登陆标记
     */
    public static final String WXLOGIN_FLAG = "wechat";
    /**
     * 新浪登陆博客标记
     */
    public static final String WBLOGIN_FLAG = "sina";
    /**
     * 普通登陆标记
     */
    public static final String DEFAULTLOGIN_FLAG = "DEFAULT";

    /**
     * Receives (flag, response body) after a successful request and (null, null) otherwise; it is
     * read at report time, so it can be set any time before results arrive, and while it is null
     * results are dropped.
     */
    private OnMLoginListener listener;//判断登陆是否成功的回调
    private Context context;
    private QQLogin qqLogin;
    private WXLogin wxLogin;
    private WBLogin wbLogin;

    public void setListener(OnMLoginListener listener){
        this.listener = listener;
    }

    /**
     * Provider helpers are built here, so they exist before login() can be called.
     */
    public LoginUtil(Context context) {
        this.context = context;
        init();
    }

    /**
     * The three callbacks differ only in which submit method they call, and each casts the
     * delivered object to AccessTokenBean.
     */
    private void init() {

        qqLogin = new QQLogin(context);
        qqLogin.setOnLoginListener(new OnLoginListener() {
            @Override
            public void loginListener(Object obj) {
                System.out.println(obj);
                // Relies on the provider delivering an AccessTokenBean; any other object makes
                // this cast throw ClassCastException.
                AccessTokenBean bean = (AccessTokenBean) obj;
                if(bean.isNeedReLogin()){
                    //访问未授权或访问失败
                    sendListener(null, null);
                }else{
                    submitQQParams(QQLOGIN_FLAG, bean.getAccessToken(), bean.getOpenId(), bean.getHeadImage(), bean.getUserName());
                }

            }
        });
        wbLogin = new WBLogin(context);
        wbLogin.setOnLoginListener(new OnLoginListener() {
            @Override
            public void loginListener(Object obj) {
                AccessTokenBean bean = (AccessTokenBean) obj;
                if(bean.isNeedReLogin()){
                    //访问未授权或访问失败
                    sendListener(null, null);
                }else{
                    submitweiboParams(WBLOGIN_FLAG, bean.getAccessToken(), bean.getOpenId(), bean.getHeadImage(), bean.getUserName());
                }

            }
        });
        // WeChat's helper comes from getInstance, unlike the other two, which are created with
        // new.
        wxLogin = WXLogin.getInstance(context);
        wxLogin.setOnLoginListener(new OnLoginListener() {
            @Override
            public void loginListener(Object obj) {
                AccessTokenBean bean = (AccessTokenBean) obj;
                if(bean.isNeedReLogin()){
                    //访问未授权或访问失败
                    sendListener(null, null);
                }else{
                    submitwechatParams(WXLOGIN_FLAG, bean.getAccessToken(), bean.getOpenId(), bean.getHeadImage(), bean.getUserName());
                }

            }
        });
    }

    /**
     * Provider cases only start that provider's check; the result arrives later through the
     * callbacks registered in init. The default case reads saved credentials, and a null map means
     * readLogInInfoToShare has already reported (null, null). A null from throws
     * NullPointerException, because switch on a String dereferences it.
     */
    public void login(String from){
        switch (from) {
            case QQLOGIN_FLAG:
                qqLogin.checkStatus();
                break;
            case WXLOGIN_FLAG:
                wxLogin.check();
                break;
            case WBLOGIN_FLAG:
                wbLogin.checkStatus();
                break;
            case DEFAULTLOGIN_FLAG:
                HashMap<String, String> map = readLogInInfoToShare(context);
                if (map != null) {
                    defautlLogin(map.get("userName"),map.get("passWord"));
                }
                break;
            default:
                if (listener != null) {
                    listener.loginListener(null, null);
                }
                break;
        }
    }

    /**
     * Posts from, accessToken, openId, nickname and uicon as form fields to the third-party login
     * endpoint.
     */
    private void submitQQParams(String from, final String accessToken, final String openId, final String uicon, final String nickname) {
        AjaxParams params = new AjaxParams();
        params.put("from", from);
        params.put("accessToken", accessToken);
        params.put("openId", openId);
        params.put("nickname", nickname);
        params.put("uicon", uicon);
        // A new FinalHttp per request, so getHttpResponse in the callback reads this request's
        // response headers.
        final FinalHttp http = new FinalHttp();
        http.addHeader("User-Agent", MyApplication.getInstance().getUserAgent());
        http.post(Constants.thirdlogin, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The cookie is updated only when the server sends Set-Cookie; otherwise any
                // earlier cookie stays in MyApplication.
                Header header = http.getHttpResponse().getFirstHeader("Set-Cookie");
                if (header != null) {
                    MyApplication.getInstance().setCookie(header.getValue());
                }
                sendListener(QQLOGIN_FLAG, t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                sendListener(null, null);
            }
        });
    }


    /**
     * The from argument is not read; the posted flag is always WBLOGIN_FLAG, and openId is not
     * sent for this provider.
     */
    private void submitweiboParams(String from, final String accessToken, final String openId, final String uicon, final String nickname) {
        AjaxParams params = new AjaxParams();
        params.put("from", WBLOGIN_FLAG);
        params.put("accessToken", accessToken);
        params.put("nickname", nickname);
        params.put("uicon", uicon);
        final FinalHttp http = new FinalHttp();
        http.addHeader("User-Agent", MyApplication.getInstance().getUserAgent());
        http.post(Constants.thirdlogin, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Header header = http.getHttpResponse().getFirstHeader("Set-Cookie");
                if (header != null) {
                    MyApplication.getInstance().setCookie(header.getValue());
                }
                sendListener(WBLOGIN_FLAG, t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                sendListener(null, null);
            }
        });
    }

    /**
     * For WeChat, openId is sent but accessToken is not.
     */
    private void submitwechatParams(String from, String accessToken, String openId, final String uicon, final String nickname) {
        AjaxParams params = new AjaxParams();
        params.put("from", from);
        params.put("openId", openId);
        params.put("nickname", nickname);
        params.put("uicon", uicon);

        final FinalHttp http = new FinalHttp();
        http.addHeader("User-Agent", MyApplication.getInstance().getUserAgent());
        http.post(Constants.thirdlogin, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Header header = http.getHttpResponse().getFirstHeader("Set-Cookie");
                if (header != null) {
                    MyApplication.getInstance().setCookie(header.getValue());
                }
                sendListener(WXLOGIN_FLAG, t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                sendListener(null, null);
            }
        });
    }

    /**
     * Posts the stored credentials to Constants.loginUrl instead of the third-party endpoint, and
     * reports DEFAULTLOGIN_FLAG on success.
     */
    private void defautlLogin(String username, String password) {
        AjaxParams params = new AjaxParams();
        params.put("username", username);
        params.put("password", password);
        final FinalHttp http = new FinalHttp();
        http.addHeader("User-Agent", MyApplication.getInstance().getUserAgent());
        http.post(Constants.loginUrl, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Header header = http.getHttpResponse().getFirstHeader("Set-Cookie");
                if (header != null) {
                    MyApplication.getInstance().setCookie(header.getValue());
                }
                sendListener(DEFAULTLOGIN_FLAG, t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                sendListener(null, null);
            }
        });
    }

    /**
     * Returns null, after reporting (null, null), when no "from" was saved. For DEFAULTLOGIN_FLAG
     * the map holds userName and passWord; any other saved flag yields accessToken, openId,
     * nickname and uicon. Missing preference values are stored as null entries.
     */
    private HashMap<String,String> readLogInInfoToShare(Context context){
        HashMap<String,String> hashMap = new HashMap<>();
        SharedPreferences sp = context.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
        String from = sp.getString("from",null);
        if(from!=null){
            switch (from) {


                case LoginUtil.DEFAULTLOGIN_FLAG://默认登录
                    String userName = sp.getString("userName",null),passWord = sp.getString("passWord",null);
                    hashMap.put("userName",userName);
                    hashMap.put("passWord",passWord);
                    break;
                default:
                    String accessToken = sp.getString("accessToken",null);
                    String openId = sp.getString("openId",null);
                    String nickname = sp.getString("nickname",null);
                    String uicon = sp.getString("uicon",null);
                    hashMap.put("accessToken",accessToken);
                    hashMap.put("openId",openId);
                    hashMap.put("nickname",nickname);
                    hashMap.put("uicon",uicon);
                    break;
            }
        }else{
            if(listener!=null){
                listener.loginListener(null,null);
            }
            hashMap=null;
        }
        return hashMap;
    }

    /**
     * Null-safe relay used by every result path.
     */
    private void sendListener(String from, String data) {
        if (listener != null) {
            listener.loginListener(from, data);
        }
    }

    /**
     * from is one of the flag constants on success and null on failure, with data null in that
     * case too.
     */
    public interface OnMLoginListener {
        void loginListener(String from, String data);
    }
}

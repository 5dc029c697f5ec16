/*
 * Application object holding process-wide state: the static login map, an object cache, the list
 * of tracked activities, the current card, the cookie and the user agent. onCreate stores the
 * instance, starts push and statistics, creates the maps, and builds the user agent from the IMEI
 * and version name. Autologin reads the saved login source from the "LOGIN_INFO" preferences. With
 * no saved source it reports that no login is needed; otherwise it runs LoginUtil and turns the
 * server reply into a LoginCallBack call and a "login" map entry. isLogined reads that entry, so
 * setLoginCallBack must come before Autologin for results to be reported.
 */
package com.weldano.android.brandranking;

import afinal.FinalHttp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.weldano.android.brandranking.bean.CardBean;
import com.weldano.android.brandranking.emojiutil.FaceConversionUtil;
import com.weldano.android.brandranking.fragment.login.LoginUtil;
import com.weldano.android.brandranking.global.MLog;
import com.weldano.android.brandranking.net.MessageService;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;
import com.weldano.libs.base.appinfo.AppInfo;
import com.weldano.libs.storage.SharePreferenceTool;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {

    /**
     * Set to the running instance in onCreate and returned by getInstance.
     */
    private static MyApplication application;
    private static boolean isLog = true;
    /**
     * Created in onCreate only if still null, so earlier contents survive.
     */
    public static Map<String, Object> cache;
    // 用于存储是否登录成功的标志
    public static Map<String, String> map;
    /**
     * Filled by addActivity and emptied by removeActiviyt and exit.
     */
    private List<Activity> activities = new LinkedList<Activity>();
    private boolean isDownload;
    /**
     * May be null; every call site in Autologin checks it before use.
     */
    private LoginCallBack back;
    private CardBean bean;
    private static final String TAG = "MyApplication";
    /**
     * Starts empty; Autologin treats null or empty as having no cookie.
     */
    private String cookie = "";
    private String userAgent = "";

    public CardBean getBean() {
        return bean;
    }

    /**
     * 设置名片的时候，一定要加上userId
     *
     * @param bean
     */
    public void setBean(CardBean bean) {
        // A userId of 0 means unset, so it is filled from the stored "uid". If nothing is stored,
        // the default "0" leaves it at 0, and a non-numeric stored value makes parseInt throw.
        if (bean.getUserId() == 0) {
            String id = new SharePreferenceTool(application).getValue("uid", "0");
            bean.setUserId(Integer.parseInt(id));

        }
        this.bean = bean;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // 初始化 极光推送相关参数
        JPushInterface.init(this);
        JPushInterface.setDebugMode(true);
        // 初始化 用于存储是否登录成功的标志
        if (map == null) {
            map = new HashMap<String, String>();
        }
        // 百度统计  设置session间隔时长
        // 单位：秒
        StatService.setSessionTimeOut(10);
        if (cache == null) {
            cache = new HashMap<String, Object>();
        }
        initCacheDirPath();
        MessageService.getInstance();
        // 初始化日志开关
        isLog = true;


        // For example, version "1.2" gives "IMEI:<device id> Baisiker/Android/1.2", which
        // Autologin sends as the User-Agent header.
        String verName = AppInfo.getInstance(MyApplication.this).getVerName(MyApplication.this);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        userAgent = "IMEI:" + imei + " Baisiker/Android" + "/" + verName;

        //初始化字符
        FaceConversionUtil.getInstance().getFileText(this);
    }

    private void initCacheDirPath() {
    }

    /**
     * Creates the map lazily, so callers get a usable map even before onCreate has run.
     */
    public static Map<String, String> getMap() {
        if (map == null) {
            map = new HashMap<String, String>();
        }
        return map;
    }

    public static MyApplication getInstance() {

        if (application == null) {
            application = new MyApplication();
        }
        return application;
    }

    /**
     * 调用该方法表示APP打开是否应该尝试自动登录
     *
     * @param back
     */
    public void setLoginCallBack(LoginCallBack back) {
        this.back = back;
    }

    /**
     * Autologin calls at most one of these for each check: noNeedLogin with no saved source,
     * loginSuccess on status "1", and failure on any other status or an unreadable reply.
     */
    public interface LoginCallBack {
        //不需要自动登录
        public void noNeedLogin();

        //登录成功
        public void loginSuccess();

        //登录失败
        public void failure();
    }

    /**
     * 附加  自动登录
     */
    public void Autologin() {
        Log.d(TAG, "----application auto login----");
        SharedPreferences sp = MyApplication.this.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
        FinalHttp mFinalHttp = new FinalHttp();
        mFinalHttp.addHeader("User-Agent", MyApplication.getInstance().getUserAgent());
        String cookie = MyApplication.getInstance().getCookie();
        if (cookie != null && !cookie.equals("")) {
            MyApplication.setLog("----自动登录获取的cookie");
        }
        // The login source saved by an earlier login; null means the user never logged in.
        final String from = sp.getString("from", null);
        final SharedPreferences.Editor ed = sp.edit();
        MLog.e("", "from===" + from);
        if (from == null) // 此时说明用户从未执行过登录操作，即可判断不需要检查重复登录
        {
            if (back != null) {
                back.noNeedLogin();
                // The map is only written when a callback is registered, so without one isLogined
                // keeps its previous answer.
                MyApplication.map.put("login", "0");
            }
        } else {//发现之前执行过登录操作，需要在APP启动页面进行登录验证，如果登录验证失败，弹出登录注册页面
            // 开始检查
            LoginUtil util = new LoginUtil(MyApplication.this);
            util.setListener(new LoginUtil.OnMLoginListener() {

                @Override
                public void loginListener(String from, String data) {
                    // This from is the listener's own parameter and hides the outer one.
                    if (from == null) // 此时说明用户从未执行过登录操作，即可判断不需要检查重复登录
                    {
                        if (back != null) {
                            back.noNeedLogin();
                            MyApplication.map.put("login", "0");
                        }
                    } else {
                        try {
                            JSONObject object = new JSONObject(data);
                            switch (object.get("status").toString()) {
                                case "1":
                                    // Success marks the user as logged in and stores the returned
                                    // id as "uid", which setBean later uses to fill a missing
                                    // userId.
                                    MyApplication.map.put("login", "1");
                                    SharePreferenceTool spt = new SharePreferenceTool(application);
                                    spt.setValue("uid", object.get("id").toString());

                                    //清除二级分类ID
                                    SharedPreferenceUtil util = new SharedPreferenceUtil(getApplicationContext());
                                    util.clearSecondCategoryIds();

                                    if (back != null) {
                                        back.loginSuccess();
                                    }
                                    // The same source is written back for the four known values;
                                    // any other source is left as stored.
                                    switch (from) {
                                        case "DEFAULT":
                                            ed.putString("from", "DEFAULT");
                                            ed.commit();
                                            break;
                                        case "wechat":
                                            ed.putString("from", "wechat");
                                            ed.commit();
                                            break;
                                        case "QQ":
                                            ed.putString("from", "QQ");
                                            ed.commit();
                                            break;
                                        case "sina":
                                            ed.putString("from", "sina");
                                            ed.commit();
                                    }
                                    break;
                                // Any status other than "1" reports failure and leaves the login
                                // map unchanged.
                                default:
                                    if (back != null) {
                                        back.failure();
                                    }
                                    break;
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            // A reply that is not JSON, or has no status key, is also reported as
                            // failure.
                            if (back != null) {
                                back.failure();
                            }
                        }
                    }
                }
            });
            util.login(from);
        }
    }

    /**
     * Logs at error level under a fixed tag, only while isLog is true, which onCreate sets.
     */
    public static void setLog(String s) {
        if (isLog) {
            Log.e("Baisiker", s);
        }
    }

    /**
     * Unlike setLog, this always logs, using the caller's tag.
     */
    public static void MyLog(String tag, String msg) {
        Log.e(tag, msg);
    }

    private String updateUrl;

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActiviyt(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes each tracked activity that is not already finishing, then empties the list; any
     * exception is swallowed so exit never throws.
     */
    public void exit() {
        try {
            if (activities != null) {
                int aCount = activities.size();
                for (int i = 0; i < aCount; i++) {
                    Activity activity = activities.get(i);
                    if (activity != null) {
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }
                activities.clear();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the exact value "1" counts as logged in. The map is read directly, so it relies on
     * onCreate or getMap having created it.
     */
    public static boolean isLogined() {
        boolean islogin = false;
        String key = "login";
        String status = map.get(key);
        if (status != null && "1".equals(status)) {
            MyApplication.setLog(TAG + " isLogined-------->已登录");
            islogin = true;
        }
        return islogin;
    }

    public DisplayImageOptions options;
}

/*
 * Tests the sign-in and share flows of LoginActivity, WXEntryActivity, LoadingActivity,
 * SettingActivity and the share popup. Each sign-in depends on the account set beforehand on
 * Tencent, SsoHandler or WXAPIFactory. A test then checks MyApplication's login flag, the "from"
 * key in LOGIN_INFO, and the users and session count held by the inherited server. @Before clears
 * WXLogin's static login and @After clears all three accounts, so no test inherits another's
 * sign-in. Shares are checked through the last ShadowLog message under the WXAPI or WeiboShare
 * tag.
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.thirdtools.wb.AccessTokenKeeper;
import com.weldano.android.brandranking.thirdtools.wx.WXLogin;
import com.weldano.android.brandranking.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * Log in with WeChat, QQ, Weibo; auto-login with a saved WeChat or Weibo login; log out (clears the QQ
 * session); share an article or a web page. The sign-in services' own web APIs
 * are the test server's stand-in (server.OpenApis).
 */
public class ThirdPartyJobsTest extends AppTest {

    /** One WXLogin a process: a new process of the app starts without it. */
    @Before
    public void forgetWeChat() throws Exception {
        // Reflection on the private static field; renaming it makes every test here fail with
        // NoSuchFieldException, and the null target is allowed because the field is static.
        Field f = WXLogin.class.getDeclaredField("login");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void noAccounts() {
        Tencent.setTestAccount(null, null, null);
        SsoHandler.setTestAccount(null, null, null);
        WXAPIFactory.setTestAccount(null, null);
    }

    private static ActivityController<LoginActivity> loginScreen() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        settle();
        return c;
    }

    /** The user comes back from the other app; the login screen unlocks its buttons after 3 s. */
    private static void backFromOtherApp(ActivityController<LoginActivity> c) {
        // Replays onRestart, onStart and onResume as when the user returns; 4 s of looper time
        // passes the 3 s unlock delay.
        c.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        settle();
        assertTrue(c.get().findViewById(R.id.tv_qq).isEnabled());
        // getLatestDialog() must find a dialog shown earlier on this screen, otherwise it is null
        // and this check throws.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(c.get().isFinishing());
    }

    private static String loginFrom() {
        // Null when no login was recorded and after a logout, as the logout test checks.
        return RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE)
                .getString("from", null);
    }

    private LoginActivity qqLogin() {
        // The account has to be set before the screen is built and tapped.
        Tencent.setTestAccount("qq-openid-1", "qq-token-1", "QQ用户");
        LoginActivity login = loginScreen().get();
        click(login.getWindow().getDecorView(), R.id.tv_qq);
        return login;
    }

    @Test
    public void qqLoginWithAnAccountLogsInOnTheServerAndACancelledOneUnlocksTheScreen() {
        ActivityController<LoginActivity> c = loginScreen();
        click(c.get().getWindow().getDecorView(), R.id.tv_qq);
        // With no QQ account set, the tap only locks the button; pause and stop then play the QQ
        // app taking the foreground.
        assertFalse(c.get().findViewById(R.id.tv_qq).isEnabled());
        c.pause().stop();
        backFromOtherApp(c);
        assertFalse(MyApplication.isLogined());

        LoginActivity login = qqLogin();
        assertEquals("第三方登录成功", toast());
        assertTrue(login.isFinishing());
        assertEquals(365, shadowOf(login).getResultCode());
        assertTrue(MyApplication.isLogined());
        assertEquals("QQ", loginFrom());
        // The server keys QQ users as "QQ_" plus the openid, here "QQ_qq-openid-1".
        Map<String, Object> user = server.findUser("QQ_qq-openid-1");
        assertEquals("QQ用户", user.get("nickname"));
        // One successful login leaves exactly one server session.
        assertEquals(1, server.sessions());
    }

    /** Taps WeChat on the login screen; returns the intent with which WeChat comes back. */
    private static Intent weChatTap(ActivityController<LoginActivity> c) {
        click(c.get().getWindow().getDecorView(), R.id.tv_wechat);
        // The login screen's tap is answered through WXEntryActivity, which receives the intent
        // read back here.
        Intent fromWeChat = next(c.get());
        assertEquals(WXEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());
        return fromWeChat;
    }

    @Test
    public void weChatLoginLogsTheAccountInOnTheServerAndARefusedCodeDoesNot() {
        WXAPIFactory.setTestAccount("wx-openid-1", "微信用户");
        ActivityController<LoginActivity> c = loginScreen();
        Intent fromWeChat = weChatTap(c);
        c.pause().stop();
        WXAPIFactory.setTestAccount(null, null); // WeChat no longer knows the code
        // Setting the same account again still refuses the code carried by fromWeChat, because the
        // code was issued before the reset.
        WXAPIFactory.setTestAccount("wx-openid-1", "微信用户");
        // Given the refused code, WXEntryActivity finishes at once and no server session is
        // opened.
        assertTrue(start(WXEntryActivity.class, fromWeChat).isFinishing());
        backFromOtherApp(c);
        assertFalse(MyApplication.isLogined());
        assertEquals(0, server.sessions());

        // A second tap issues a fresh code that the current account accepts, so this round logs
        // in.
        start(WXEntryActivity.class, weChatTap(c));
        assertEquals("第三方登录成功", toast());
        assertTrue(MyApplication.isLogined());
        assertEquals("wechat", loginFrom());
        assertEquals("微信用户", server.findUser("wechat_wx-openid-1").get("nickname"));
    }

    @Test
    public void weChatThatCannotBeAskedUnlocksTheLoginScreenAtOnce() {
        WXAPIFactory.setTestAccount(null, null); // the sign-in is not sent, as without WeChat installed
        ActivityController<LoginActivity> c = loginScreen();
        click(c.get().getWindow().getDecorView(), R.id.tv_wechat);
        // The button is enabled again right after the click, with no 3 s wait and no looper time
        // passed.
        assertTrue(c.get().findViewById(R.id.tv_wechat).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void launchWithASavedWeChatLoginChecksTheTokenAndLogsInOnTheServer() throws Exception {
        WXAPIFactory.setTestAccount("wx-openid-1", "微信用户");
        start(WXEntryActivity.class, weChatTap(loginScreen()));
        assertEquals(1, server.sessions());
        // Drops the WXLogin object as a new process would, leaving only the saved login for the
        // relaunch to use.
        forgetWeChat();
        MyApplication.getMap().put("login", "0");

        start(LoadingActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(MyApplication.isLogined());
        // The count goes from 1 to 2 because the relaunch logs in on the server again from the
        // saved WeChat login.
        assertEquals(2, server.sessions());
    }

    @Test
    public void weiboLoginLogsTheAccountInOnTheServerAtTheFirstTap() {
        SsoHandler.setTestAccount("wb-uid-1", "wb-token-1", "微博用户");
        LoginActivity login = loginScreen().get();
        click(login.getWindow().getDecorView(), R.id.tv_weibo);
        assertEquals("第三方登录成功", toast());
        assertTrue(MyApplication.isLogined());
        assertEquals("sina", loginFrom());
        // Weibo users are keyed by the token, "sina_wb-token-1", not by the uid.
        assertEquals("微博用户", server.findUser("sina_wb-token-1").get("nickname"));
    }

    @Test
    public void launchWithASavedWeiboLoginRenewsTheTokenAndLogsInOnTheServer() {
        SsoHandler.setTestAccount("wb-uid-1", "wb-token-1", "微博用户");
        Context app = RuntimeEnvironment.getApplication();
        Bundle saved = new Bundle();
        saved.putString("access_token", "wb-token-1");
        saved.putString("refresh_token", "refresh-wb-token-1");
        // The saved token expires 60 seconds after it is parsed.
        saved.putString("expires_in", "60");
        AccessTokenKeeper.writeAccessToken(app, Oauth2AccessToken.parseAccessToken(saved), "微博用户");
        // commit() writes synchronously, so the launch below already reads "sina".
        app.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).edit().putString("from", "sina").commit();

        start(LoadingActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(MyApplication.isLogined());
        assertEquals("微博用户", server.findUser("sina_wb-token-1").get("nickname"));
        assertEquals(1, server.sessions());
        // After the launch the expiry lies more than an hour (3600000 ms) ahead, where 60 s was
        // saved, so the token was renewed.
        assertTrue(AccessTokenKeeper.readAccessToken(app).getExpiresTime() > System.currentTimeMillis() + 3600000);
    }

    @Test
    public void logoutAfterAQQLoginClearsTheSavedQQSession() {
        LoginActivity login = qqLogin();
        // The QQ login saved its openid in QQ_INFO, which the logout below must clear.
        assertEquals("qq-openid-1", login.getSharedPreferences("QQ_INFO", Context.MODE_PRIVATE).getString("openid", null));

        SettingActivity setting = start(SettingActivity.class, new Intent());
        click(setting.getWindow().getDecorView(), R.id.setting_exit);
        assertEquals("登出", toast());
        // The QQ login opened one session; logging out brings the count back to 0.
        assertEquals(0, server.sessions());
        assertNull(setting.getSharedPreferences("QQ_INFO", Context.MODE_PRIVATE).getString("openid", null));
        assertNull(loginFrom());
    }

    /** Opens the share popup with the screen's share button and picks one target. */
    private static void share(Activity a, int target) {
        click(a.getWindow().getDecorView(), R.id.right_more_img);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.share_gird);
        // Three targets: index 0 sends to a WeChat friend (scene=0), 1 to Moments (scene=1), 2 to
        // Weibo, as the article test shows.
        assertEquals(3, grid.getAdapter().getCount());
        // performItemClick needs an item view, so one is built from the adapter without a recycled
        // view.
        grid.performItemClick(grid.getAdapter().getView(target, null, grid), target, target);
        settle();
        assertFalse(popup.isShowing());
    }

    private static String lastLog(String tag) {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Gives "" when the tag has no logs, which the Weibo wait loop tests for.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void anArticleIsSharedToAWeChatFriendMomentsAndWeiboWithItsTitleAndLink() throws Exception {
        Activity article = start(InformationDetailsActivity.class, new Intent().putExtra("id", 1));
        // The shared link is ShareNewsUrl with the article id 1 appended.
        String link = Constants.ShareNewsUrl + 1;

        share(article, 0);
        // Only the start and end of the message are checked; the whole log is the failure message.
        assertTrue(lastLog("WXAPI"), lastLog("WXAPI").startsWith("share: SendMessageToWX scene=0 title=春季跑步入门指南 "));
        assertTrue(lastLog("WXAPI").endsWith("webpage " + link));
        share(article, 1);
        assertTrue(lastLog("WXAPI").startsWith("share: SendMessageToWX scene=1 title=春季跑步入门指南 "));

        share(article, 2);
        // the article's picture is downloaded first (Universal Image Loader's own threads)
        for (int i = 0; i < 100 && lastLog("WeiboShare").isEmpty(); i++) {
            Thread.sleep(50);
            settle();
        }
        assertEquals("share: text=分享：春季跑步入门指南 url=" + link + " image=true", lastLog("WeiboShare"));
    }

    @Test
    public void aWebPageIsSharedWithItsTitleAndAddress() {
        String address = Constants.ShareNewsUrl + 2;
        Bundle bundle = new Bundle();
        bundle.putString("web_url", address);
        Activity page = start(WebDetailActivity.class, new Intent().putExtra("bundle", bundle));
        WebView web = (WebView) page.findViewById(R.id.webView1);
        // Robolectric's WebView loads no page, so the title callback is fired by hand with the
        // title to share.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "跑鞋怎么选");

        share(page, 0);
        assertTrue(lastLog("WXAPI").startsWith("share: SendMessageToWX scene=0 title=跑鞋怎么选 "));
        // The shared link is the address handed over in the bundle.
        assertTrue(lastLog("WXAPI").endsWith("webpage " + address));
    }
}

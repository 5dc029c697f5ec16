/*
 * Drives the login flows through Robolectric against the server that AppTest starts fresh before
 * each test, checking toasts, activity results and the server's session count. logIn fills and
 * submits the login form, meTab builds the home and switches to its Me tab, and nickname reads the
 * name shown there. Results of screens started for a result are handed back by hand with
 * receiveResult. MyApplication's login flag and saved preferences carry state from one screen to
 * the next, so the order of steps in each test matters.
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.weldano.libs.storage.SharePreferenceTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.URI;

import server.AppServer;

/** Log in with username and password, auto-login at launch and on an expired session, log out. */
public class AccountLoginTest extends AppTest {

    /**
     * Takes the intent from the caller so a test can start exactly the login screen the home asked
     * for. It types the fixed user name and the given password; click settles the looper, so the
     * server reply and its toast are in place on return.
     */
    private static LoginActivity logIn(Intent intent, String password) {
        LoginActivity login = start(LoginActivity.class, intent);
        type(login, R.id.login_username, "zhangsan");
        type(login, R.id.login_userpassword, password);
        click(login.getWindow().getDecorView(), R.id.login_btn);
        return login;
    }

    /** The home screen on its Me tab. */
    private static ActivityController<MainFragmentActvity> meTab() {
        // setup() runs create, start and resume. The controller is returned instead of the
        // activity so a test can pause, stop and restart the home around a login.
        ActivityController<MainFragmentActvity> c = Robolectric.buildActivity(MainFragmentActvity.class, new Intent()).setup();
        click(c.get().getWindow().getDecorView(), R.id.home_tab_me);
        return c;
    }

    private static String nickname(Activity home) {
        return text(home.getWindow().getDecorView(), R.id.username_text);
    }

    @Test
    public void meTabAsksForLoginAWrongPasswordIsRefusedTheRightOneReturns365() {
        // While logged out, tapping the order entry must start the login screen for a result with
        // request code 0 rather than open the orders.
        ActivityController<MainFragmentActvity> c = meTab();
        MainFragmentActvity home = c.get();
        click(home.getWindow().getDecorView(), R.id.pfmenu_myorder);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        Intent asked = started.intent;
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(0, started.requestCode);
        // The home is paused and stopped as it would be while login covers it, so the later
        // restart and resume replay its return to the foreground.
        c.pause().stop();

        // A wrong password must leave the login screen open, the app logged out and no session on
        // the server.
        LoginActivity login = logIn(asked, "000000");
        assertEquals("用户名或密码错误", toast());
        assertFalse(login.isFinishing());
        assertFalse(MyApplication.isLogined());
        assertEquals(0, server.sessions());

        // Retrying on the same screen with the seed password finishes it with result code 365,
        // sets the login flag, stores uid 1 in shared preferences and opens one session.
        type(login, R.id.login_userpassword, "123456");
        click(login.getWindow().getDecorView(), R.id.login_btn);
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        assertEquals(365, shadowOf(login).getResultCode());
        assertTrue(MyApplication.isLogined());
        assertEquals("1", new SharePreferenceTool(login).getValue("uid", "0"));
        assertEquals(1, server.sessions());

        // Robolectric does not route results between separately built activities, so the result is
        // delivered by hand; settle then lets the resumed home fetch the profile before the
        // nickname is read.
        shadowOf(home).receiveResult(asked, 365, null);
        c.restart().resume();
        settle();
        assertEquals("张三", nickname(home));
    }

    @Test
    public void launchLogsInAgainWithTheSavedLoginAndAnExpiredSessionIsRenewedAndReplayed() throws Exception {
        // A first login saves how the user logged in under the from key of LOGIN_INFO, which the
        // launch screen uses to log in again.
        logIn(new Intent(), "123456");
        String cookie = MyApplication.getInstance().getCookie();
        assertEquals("DEFAULT", RuntimeEnvironment.getApplication()
                .getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("from", null));

        // Launching the loading screen as the launcher would logs in again with the saved login,
        // giving a second session and a new cookie.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        start(LoadingActivity.class, launcher);
        assertTrue(MyApplication.isLogined());
        assertEquals(2, server.sessions());
        assertNotEquals(cookie, MyApplication.getInstance().getCookie());

        // A restarted server on the same port has no sessions, so the app's cookie now names a
        // session the server does not know.
        server.stop();
        server = AppServer.start(URI.create(System.getProperty("brandranking.url")).getPort());
        assertEquals(0, server.sessions());
        // The Me tab must still show the nickname with the stale cookie, and the server ends with
        // one new session, so the app logs in again and repeats the request.
        Activity home = meTab().get();
        assertEquals("张三", nickname(home));
        assertEquals(1, server.sessions());
    }

    @Test
    public void logoutFromSettingsEndsTheSessionAndTheMeTabShowsLoggedOut() {
        logIn(new Intent(), "123456");
        MainFragmentActvity home = meTab().get();
        assertEquals("张三", nickname(home));

        // The settings entry passes the user's bound phone in the mobile extra.
        click(home.getWindow().getDecorView(), R.id.pfmenu_setting);
        Intent asked = next(home);
        assertEquals("13800000001", asked.getStringExtra("mobile"));
        SettingActivity setting = start(SettingActivity.class, asked);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.setting_exit).getVisibility());
        // The exit button shows only while logged in; tapping it must end the server session,
        // clear the login flag and remove the saved from key.
        click(setting.getWindow().getDecorView(), R.id.setting_exit);
        assertEquals("登出", toast());
        assertTrue(setting.isFinishing());
        assertEquals(0, server.sessions());
        assertFalse(MyApplication.isLogined());
        assertNull(setting.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE).getString("from", null));

        // Once the home gets the settings result, the Me tab shows its logged-out label and the
        // order entry leads to the login screen again.
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        assertEquals("登录品牌排行", nickname(home));
        click(home.getWindow().getDecorView(), R.id.pfmenu_myorder);
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
    }
}

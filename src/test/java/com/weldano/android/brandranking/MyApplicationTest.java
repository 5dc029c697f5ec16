/*
 * Checks that the application's user agent ends with the app's marker. It also checks that auto
 * login with no saved login reports that none is needed and sets the shared login flag back to
 * "0".
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void applicationStartsAndAutologinWithoutSavedLoginNeedsNone() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getUserAgent(), app.getUserAgent().endsWith(" Baisiker/Android/2.1.0"));

        // A one-element array lets the anonymous callback record which of its three methods ran.
        final String[] called = {null};
        MyApplication.getMap().put("login", "1");
        app.setLoginCallBack(new MyApplication.LoginCallBack() {
            public void noNeedLogin() { called[0] = "noNeedLogin"; }
            public void loginSuccess() { called[0] = "loginSuccess"; }
            public void failure() { called[0] = "failure"; }
        });
        app.Autologin();
        assertEquals("noNeedLogin", called[0]);
        assertEquals("0", MyApplication.getMap().get("login"));
    }
}

package com.weldano.android.brandranking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;

import server.AppServer;

/**
 * Base of the tests: a fresh replacement server (stubs/server) on the port that Constants.URL
 * points at (system property brandranking.url, set by the build), and helpers that wait for the
 * app's HTTP threads and run what they post to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(URI.create(System.getProperty("brandranking.url")).getPort());
        MyApplication.getMap().put("login", "0");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until no request of the app is under way and nothing is left to run. */
    protected static void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            boolean busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.isAlive() && ("FinalHttp".equals(t.getName()) || "RunAsyncTask".equals(t.getName()))) {
                    busy = true;
                    try {
                        t.join(10000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        settle();
        return c.get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Logs in through the app's login screen; returns the toast it shows. */
    protected static String login(String user, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_username, user);
        type(login, R.id.login_userpassword, password);
        click(root(login), R.id.login_btn);
        return toast();
    }

    /** Logs in with the seed's password, so the app holds the session cookie. */
    protected static void login(String user) {
        login(user, "123456");
        assertTrue(MyApplication.isLogined());
    }

    /** Types the word into the search box and presses the keyboard's search key. */
    protected static void search(Activity a, String word) {
        EditText field = (EditText) a.findViewById(R.id.searchEditText);
        field.requestFocus();
        shadowOf(a).setCurrentFocus(field); // Robolectric keeps the activity's focus apart from the views'
        field.setText(word);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** The row view of a list's data item, past the list's headers. */
    protected static View row(ListView list, int pos) {
        return list.getAdapter().getView(pos + list.getHeaderViewsCount(), null, list);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}

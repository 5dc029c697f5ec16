/*
 * Drives the settings screen, reached from the me tab of the home screen, through each of its
 * jobs. Each job's result is checked in the views, dialogs, toasts, started intents and the rows
 * the test server stores. Cache clearing, feedback, the about screens and the update check each
 * start from a fresh settings screen, because settings() builds a new one on every call. The
 * update test then moves to the home screen, where a forced update starts the download service and
 * hands the finished file to the package installer.
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldano.android.brandranking.service.DownloadService;
import com.weldano.libs.storage.SharePreferenceTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

/** Clear the cache, send feedback (an empty text refused), about, update check and download. */
public class MeSettingsJobsTest extends AppTest {

    /**
     * Returns the content of whichever dialog was shown last, so callers must read it right after
     * the click that opens the dialog they mean.
     */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Opens the me tab, taps its settings entry and starts the settings screen from the intent
     * that tap launched; each call builds a new home screen and a new settings screen.
     */
    static SettingActivity settings() {
        MainFragmentActvity home = MeJobsTest.meTab();
        click(root(home), R.id.pfmenu_setting);
        return start(SettingActivity.class, next(home));
    }

    /**
     * The cache size label is worked out when the screen opens, so the file is written before a
     * second settings screen is opened. Worked figure: 2048 bytes read as 2.05 kB, which means
     * units of 1000 rounded to two places.
     */
    @Test
    public void clearingTheCacheEmptiesItAndSaysSo() throws IOException {
        SettingActivity s = settings();
        File cached = new File(s.getCacheDir(), "img/a.png");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[2048]);
        out.close();
        // The screen opened before the file existed would still show the old size; this one
        // measures the 2048 bytes.
        s = settings();
        assertEquals("2.05 kB", text(s.findViewById(R.id.setting_clear_cache), R.id.pm_value));

        click(root(s), R.id.setting_clear_cache);
        assertEquals("是否确认清理所有缓存数据？", text(dialog(), R.id.view_dialog_message));
        click(dialog(), R.id.view_dialog_button2);
        assertFalse(cached.exists());
        // Only the contents go; the cache directory itself must still exist for later writes.
        assertTrue(s.getCacheDir().exists());
        assertEquals("0 B", text(s.findViewById(R.id.setting_clear_cache), R.id.pm_value));
        // Confirming leaves a further dialog on screen, which only its own button closes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(dialog(), R.id.clear_sure);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Sending a phone number with no content is refused with a toast and writes nothing to the
     * server. Once content is added, the stored row holds both fields, and a new feedback screen
     * fills in the number last used.
     */
    @Test
    public void feedbackIsRefusedWhenEmptyAndStoredWhenSent() {
        SettingActivity s = settings();
        click(root(s), R.id.setting_yhfk);
        UserFeedBackActivity a = start(UserFeedBackActivity.class, next(s));
        type(a, R.id.userfeedback_phonenum, "13800000001");
        click(root(a), R.id.right_text);
        assertEquals("请填写具体的反馈内容", toast());
        assertTrue(server.rows("feedback").isEmpty());

        type(a, R.id.userfeedback_content, "希望增加游泳教练");
        click(root(a), R.id.right_text);
        assertEquals("提交成功", toast());
        assertTrue(a.isFinishing());
        assertEquals("希望增加游泳教练", server.rows("feedback").get(0).get("suggest"));
        assertEquals("13800000001", server.rows("feedback").get(0).get("tel"));
        // A blank intent is enough, since the number comes from what the app saved and not from
        // the extras.
        UserFeedBackActivity again = start(UserFeedBackActivity.class, new Intent());
        assertEquals("13800000001", text(root(again), R.id.userfeedback_phonenum));
    }

    @Test
    public void aboutShowsTheVersionRatesInTheMarketAndShowsTheServersTexts() {
        SettingActivity s = settings();
        click(root(s), R.id.setting_about_baisiker);
        AboutBaisikerActivity about = start(AboutBaisikerActivity.class, next(s));
        String name = about.getString(R.string.app_name);
        assertEquals(name + "V2.1.0", text(root(about), R.id.baisiker_version));

        click(root(about), R.id.setting_pingfen);
        Intent market = next(about);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.weldano.android.brandranking", market.getDataString());

        click(root(about), R.id.setting_lxwm);
        ContactUsActivity contact = start(ContactUsActivity.class, next(about));
        assertEquals("欢迎加入我们的团队，简历请发送至 hr@example.com", text(root(contact), R.id.contact_us));

        click(root(about), R.id.setting_aboutus);
        AboutUsActivity us = start(AboutUsActivity.class, next(about));
        assertEquals(name + "2.1.0", text(root(us), R.id.about_title));
        assertEquals("本应用是一个运动资讯与私教预约平台，帮你找到身边的好教练。", text(root(us), R.id.contact_us));
    }

    /**
     * With nothing newer published, the check says the install is current. After a newer build is
     * published, the check offers it and accepting opens the file's URL. The second half runs the
     * forced update from the home screen through to the installer.
     */
    @Test
    public void updateCheckSaysUpToDateThenANewerVersionIsDownloadedWithProgress() throws Exception {
        SettingActivity s = settings();
        click(root(s), R.id.setting_checkup);
        assertEquals("当前安装的已是最新版本", text(dialog(), R.id.view_dialog_message));

        // A fixed seed makes the file the same on every run, and 200000 bytes is enough for the
        // download to report progress before it ends.
        byte[] apk = new byte[200000];
        new Random(7).nextBytes(apk);
        server.publish("2.2.0", "1", apk);
        click(root(s), R.id.setting_checkup);
        assertTrue(text(dialog(), R.id.umeng_update_content).startsWith("版本:2.2.0"));
        click(dialog(), R.id.umeng_update_id_ok);
        assertEquals(server.url() + "/apk/brandranking.apk", next(s).getDataString());

        android.app.Application app = RuntimeEnvironment.getApplication();
        new SharePreferenceTool(app).setValue("isUpdata", true); // as LoadingActivity sets it on each launch
        // The service is created by hand and its binder registered for that component, so when the
        // home screen binds to the download service it reaches this instance.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        MainFragmentActvity home = start(MainFragmentActvity.class, new Intent());
        // The forced update dialog hides its cancel button, leaving accept as the only choice.
        assertEquals(View.GONE, dialog().findViewById(R.id.umeng_update_id_cancel).getVisibility());
        click(dialog(), R.id.umeng_update_id_ok);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_progress_relative).getVisibility());

        // A started service is only recorded, not run, so its start command is called directly
        // with the intent the home screen sent.
        service.onStartCommand(started, 0, 1);
        // Each round sleeps 20 ms of real time and advances the main looper by the same amount, so
        // work on other threads and messages posted back to the main thread both get to run. The
        // loop ends when the home screen finishes or after 200 rounds, about 4 seconds.
        for (int i = 0; i < 200 && !home.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(home.isFinishing());
        ViewGroup progress = (ViewGroup) home.findViewById(R.id.home_downloadProgress);
        // The second child of the progress group holds the text, which reads 100% once the whole
        // file is in.
        assertEquals("正在更新数据..100%", ((TextView) progress.getChildAt(1)).getText().toString());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the install intent points at must hold exactly the published bytes, in order.
        assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath())));
    }
}

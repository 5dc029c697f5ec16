/*
 * Drives the app from a launcher intent to the home screen in one Robolectric run. It builds
 * LoadingActivity, jumps the guide pager to its last page and clicks ln, then builds
 * MainFragmentActvity from the intent that click started. show() runs once per screen after the
 * activity is set up and settled: collect() gathers the texts, then the decor view is drawn into a
 * PNG.
 */
package com.weldano.android.brandranking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): opens the app from the launcher intent as a person does, against the
 * replacement server; prints each screen with its visible texts and writes a PNG of it under
 * target/screens/. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.weldano.android.brandranking", LoadingActivity.class.getName());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
        settle();
        show(loading, "guide");
        ViewPager pager = (ViewPager) loading.findViewById(R.id.guideView);
        // Jumps to the last page because a click on ln starts the home screen only from there, as
        // StartJobsTest checks with page indexes 2 and 3.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        loading.findViewById(R.id.ln).performClick();
        // Robolectric records the started intent without launching it, so the home activity is
        // built from it here.
        Intent next = shadowOf(loading).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(MainFragmentActvity.class, next).setup().get();
        settle();
        // Advances the main looper's clock by one second, so posts delayed up to that long run
        // before the snapshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(home, "home");
    }

    private static void show(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Screen: " + a.getClass().getSimpleName() + "\nTexts:" + texts);
        // Needs the decor view laid out by setup(): a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(f);
        // PNG is lossless, so the quality of 100 is ignored.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture: " + f.getAbsolutePath());
    }

    private static void collect(View v, StringBuilder texts) {
        // isShown() is false when this view or any ancestor is not visible, and returning here
        // skips the whole hidden subtree.
        if (!v.isShown()) {
            return;
        }
        // A shown TextView reading "OK" adds " [OK]"; empty texts add nothing.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}

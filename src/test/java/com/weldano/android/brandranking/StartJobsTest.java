/*
 * Checks the start flow in three tests, each relying on state that outlives one activity instance.
 * A completed guide changes what the next LoadingActivity shows. A tapped home overlay changes
 * what the next MainFragmentActvity shows. The steps within each test therefore have to run in the
 * order written.
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.weldano.android.brandranking.fragment.home.CoachFragment;
import com.weldano.android.brandranking.fragment.home.FAQFragment;
import com.weldano.android.brandranking.fragment.home.NewsFragment;
import com.weldano.android.brandranking.fragment.home.PersonalCenterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** First run: guide, then home; later runs: splash, then home; the home tabs, back twice. */
public class StartJobsTest extends AppTest {

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void firstRunShowsTheGuideThenLaterRunsGoHomeAfterTheSplash() {
        ActivityController<LoadingActivity> c = Robolectric.buildActivity(LoadingActivity.class, launcher()).setup();
        LoadingActivity loading = c.get();
        ViewPager pager = (ViewPager) loading.findViewById(R.id.guideView);
        // Four guide pages, so the last index is 3.
        assertEquals(4, pager.getAdapter().getCount());

        pager.setCurrentItem(2);
        loading.findViewById(R.id.ln).performClick();
        assertNull("only the last page leaves the guide", next(loading));

        pager.setCurrentItem(3);
        loading.findViewById(R.id.ln).performClick();
        assertEquals(MainFragmentActvity.class.getName(), next(loading).getComponent().getClassName());
        // The loading screen finishes itself once it hands off to the home screen.
        assertTrue(loading.isFinishing());

        // A second launch in the same test finds no adapter on the pager, so the guide is not set
        // up again after it was completed once.
        LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class, launcher()).setup().get();
        assertNull(((ViewPager) again.findViewById(R.id.guideView)).getAdapter());
        // Nothing is started by 2900 ms and the home screen is started by 3100 ms, which brackets
        // the splash delay between 2.9 s and 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(next(again));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainFragmentActvity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void homeGuideShowsUntilItsLastOverlayIsTapped() {
        MainFragmentActvity first = start(MainFragmentActvity.class, new Intent());
        click(first.findViewById(R.id.right_search_relative), R.id.right_search_relative);
        assertEquals(View.GONE, first.findViewById(R.id.right_relative).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.left_relative).getVisibility());
        // A fresh instance opened before the last overlay is tapped still shows left_relative.
        MainFragmentActvity untapped = start(MainFragmentActvity.class, new Intent());
        assertEquals(View.VISIBLE, untapped.findViewById(R.id.left_relative).getVisibility());

        click(first.findViewById(R.id.left_relative), R.id.left_relative);
        assertEquals(View.GONE, first.findViewById(R.id.left_relative).getVisibility());
        // Once left_relative has been tapped, a new instance shows none of the three overlays, so
        // the finished guide carries over.
        MainFragmentActvity later = start(MainFragmentActvity.class, new Intent());
        for (int id : new int[] {R.id.left_relative, R.id.right_relative, R.id.right_search_relative}) {
            assertEquals(View.GONE, later.findViewById(id).getVisibility());
        }
    }

    @Test
    public void tabsSwitchTheFourFragmentsAndBackTwiceExits() {
        MainFragmentActvity home = start(MainFragmentActvity.class, new Intent());
        int[] tabs = {R.id.home_tab_news, R.id.home_tab_faq, R.id.home_tab_coach, R.id.home_tab_me};
        Class<?>[] pages = {NewsFragment.class, FAQFragment.class, CoachFragment.class, PersonalCenterFragment.class};
        // The order 1, 2, 3, 0 ends on the first tab, so every tab, the first one included, is
        // switched to from another.
        for (int i : new int[] {1, 2, 3, 0}) {
            ((RadioButton) home.findViewById(tabs[i])).performClick();
            settle();
            // Null slots and fragments not added are skipped.
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f != null && f.isAdded()) {
                    // Each added fragment must be visible exactly when it is the page of the tab
                    // just clicked; the failure message names the fragment class.
                    assertEquals(f.getClass().getSimpleName(), pages[i].isInstance(f), f.isVisible());
                }
            }
        }

        // onKeyUp is called directly and twice with no clock advance between: the first press only
        // shows the toast and keeps the screen, the second finishes it.
        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(home.isFinishing());
        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}

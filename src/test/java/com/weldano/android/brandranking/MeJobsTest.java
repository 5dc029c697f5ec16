/*
 * Robolectric tests for the Me tab and the screens it opens: the header when logged out and when
 * logged in as a student or a coach, profile editing, favourites, and system and push messages. A
 * screen that asks for a result is started by open from the recorded request, and back then takes
 * that same request and feeds the child's result to the parent, so open has to come before back.
 * swipeDelete finds a row by adapter position, allowing for header views and scrolling, and rows
 * counts only data items. Push messages are sent as broadcasts before login and read back through
 * SharedPreferenceUtil.
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.weldano.android.brandranking.fragment.mymessage.PushNewsFragment;
import com.weldano.android.brandranking.fragment.mymessage.SystemNewsFragment;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** The Me tab's header, edit my profile, favourites, system messages, push messages. */
public class MeJobsTest extends AppTest {

    static MainFragmentActvity meTab() {
        // A fresh activity is built and set up on every call, so the header reflects the current
        // login state.
        MainFragmentActvity home = Robolectric.buildActivity(MainFragmentActvity.class, new Intent()).setup().get();
        click(root(home), R.id.home_tab_me);
        return home;
    }

    static void clickItem(AdapterView<?> list, int pos) {
        // The adapter builds a new row view for the position, so the click listener gets a real
        // view even when that row is not laid out.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        settle();
    }

    /** Starts the screen the activity asked for with a result, and hands the result back. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // peek leaves the request in the queue so back can take the same request later with
        // getNext.
        ShadowActivity.IntentForResult asked = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        return start(type, asked.intent);
    }

    static void back(Activity from, Activity to) {
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        // The child must already be finishing before its result code and intent are read.
        assertTrue(to.isFinishing());
        shadowOf(from).receiveResult(asked.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        settle();
    }

    /** Swipes the row of this adapter position from right to left and taps the menu's delete button. */
    static void swipeDelete(ListView list, int pos) {
        // Child index = adapter position + header count - first visible position; for example,
        // position 0 with one header and no scrolling is child 1.
        ViewGroup row = (ViewGroup) list.getChildAt(pos + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth();
        long t = SystemClock.uptimeMillis();
        // A down at 90% of the width and an up at 10% 100 ms later, both at the row's vertical
        // middle, make a right-to-left swipe.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        // The swipe is expected to reveal the row's second child, the menu, whose first child is
        // the delete button.
        assertEquals(View.VISIBLE, row.getChildAt(1).getVisibility());
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        settle();
    }

    static String row(ListView list, int pos, int id) {
        // Reads the given view's text in the row found by the base class's row lookup.
        return text(row(list, pos), id);
    }

    @Test
    public void headerShowsNameCityMessagesAndCoachStateAndLoggedOutItemsAskForLogin() {
        MainFragmentActvity out = meTab();
        // When logged out, each of these items and the avatar lead to login instead of their own
        // screen; settings opens without login.
        for (int id : new int[] {R.id.pfmenu_info, R.id.pfmenu_myorder, R.id.pfmenu_applysparring, R.id.pfmenu_myfavorite,
                R.id.pfmenu_myask, R.id.pfmenu_mymessage, R.id.circleheadimg}) {
            click(root(out), id);
            assertEquals(LoginActivity.class.getName(), next(out).getComponent().getClassName());
        }
        click(root(out), R.id.pfmenu_setting);
        assertEquals(SettingActivity.class.getName(), next(out).getComponent().getClassName());

        login("zhangsan");
        MainFragmentActvity home = meTab();
        assertEquals("张三", text(root(home), R.id.username_text));
        assertEquals("广州市", text(root(home), R.id.city_text));
        ImageView avatar = (ImageView) home.findViewById(R.id.circleheadimg);
        // The avatar arrives asynchronously, so the loop polls up to 100 times, sleeping 20 ms and
        // advancing the main looper by 20 ms each time (about 2 s in all), until the bitmap is 8
        // pixels wide.
        for (int i = 0; i < 100 && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() != 8; i++) {
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(8, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth()); // the server's u1.png
        View messages = home.findViewById(R.id.pfmenu_mymessage);
        // The message flag shows the unread count, one for this student.
        assertEquals("1", text(messages, R.id.menu_flag));
        assertEquals(View.VISIBLE, home.findViewById(R.id.pfmenu_applysparring).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.pfmenu_sparringinformation).getVisibility());

        login("limin");
        home = meTab();
        // For a coach the header name has a suffix, and the coach menu replaces the apply item.
        assertEquals("李敏教练", text(root(home), R.id.username_text));
        assertEquals(View.GONE, home.findViewById(R.id.pfmenu_mymessage).findViewById(R.id.menu_flag).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.pfmenu_sparringinformation).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.pfmenu_applysparring).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.image_view).getVisibility());
    }

    @Test
    public void profileEditsEachFieldAndShowsThemAgainAfterAReload() {
        login("zhangsan");
        MainFragmentActvity home = meTab();
        click(root(home), R.id.pfmenu_info);
        PF_InfoActivity2 info = start(PF_InfoActivity2.class, next(home));
        assertEquals("张三", text(root(info), R.id.pf_name));
        assertEquals("跑步,篮球", text(info.findViewById(R.id.pf_preference), R.id.pm_value));
        assertEquals("广州市", text(info.findViewById(R.id.card_city), R.id.pm_value));

        click(root(info), R.id.card_gender);
        // The gender popup is a field of the activity, so its content view can be reached
        // directly; the choice is saved to the server at once, before the profile's own save.
        click(info.mcardGenderPopWindow.getContentView(), R.id.mycard_woman);
        assertEquals("女", server.findUser("zhangsan").get("sex"));

        // Each entry holds the card view, the screen it opens and the value to type there.
        Object[][] numbers = {{R.id.card_age, AgeActivity.class, "26"}, {R.id.card_height, HeightActivity.class, "180"},
                {R.id.card_weight, WeightActivity.class, "70"}};
        for (Object[] n : numbers) {
            click(root(info), (Integer) n[0]);
            @SuppressWarnings("unchecked")
            Activity a = open(info, (Class<Activity>) n[1]);
            type(a, R.id.modify_nicheng, (String) n[2]);
            click(root(a), R.id.right_text);
            back(info, a);
            assertEquals(n[2], text(info.findViewById((Integer) n[0]), R.id.pm_value));
        }
        click(root(info), R.id.card_age);
        // The edit screen is handed the current value as its extra, so it opens with 26.
        assertEquals("26", next(info).getStringExtra("value"));

        click(root(info), R.id.pf_preference);
        SportPreferenceActivity sports = open(info, SportPreferenceActivity.class);
        AdapterView<?> grid = (AdapterView<?>) sports.findViewById(R.id.grid_view);
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.button).performClick(); // 瑜伽
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.button).performClick(); // 跑步 off
        click(root(sports), R.id.right_text);
        back(info, sports);
        // The kept sport stays first and the newly chosen one is appended, both in the stored ids
        // and in the displayed names.
        assertEquals("4,3", server.findUser("zhangsan").get("sportFavourite"));
        assertEquals("篮球,瑜伽", text(info.findViewById(R.id.pf_preference), R.id.pm_value));

        click(root(info), R.id.card_city);
        InCityActivity city = open(info, InCityActivity.class);
        clickItem((ListView) city.findViewById(R.id.address_list), 0); // 广东省
        // The second level of the city picker is the fragment tagged TWO, which appears after the
        // province is tapped.
        ListView cities = (ListView) city.getFragmentManager().findFragmentByTag("TWO").getView().findViewById(R.id.address_list);
        assertEquals(2, cities.getAdapter().getCount());
        clickItem(cities, 1); // 深圳市
        // The picker saves the city itself, so its toast appears before the result goes back.
        assertEquals("修改成功", toast());
        back(info, city);
        assertEquals("深圳市", text(info.findViewById(R.id.card_city), R.id.pm_value));

        type(info, R.id.pf_name, "张小三");
        click(root(info), R.id.pf_xueli);
        BrandRankingJobsTest.find(info.meducationPopWindow.getContentView(), "专科").performClick();
        type(info, R.id.pf_school, "华南理工大学");
        type(info, R.id.pf_professional, "教师");
        // Name, education, school and profession are saved only by the right-hand button, which
        // also finishes the screen.
        click(root(info), R.id.right_text);
        assertEquals("资料保存成功", toast());
        assertTrue(info.isFinishing());

        Map<String, Object> u = server.findUser("zhangsan");
        assertEquals("深圳市", u.get("city"));
        assertEquals("专科", u.get("education"));
        // A new instance loads everything from the server, proving each edit was stored.
        PF_InfoActivity2 again = start(PF_InfoActivity2.class, new Intent());
        assertEquals("张小三", text(root(again), R.id.pf_name));
        assertEquals("女", text(root(again), R.id.card_gender));
        assertEquals("专科", text(root(again), R.id.pf_xueli));
        assertEquals("华南理工大学", text(root(again), R.id.pf_school));
        assertEquals("教师", text(root(again), R.id.pf_professional));
        for (Object[] n : numbers) {
            assertEquals(n[2], text(again.findViewById((Integer) n[0]), R.id.pm_value));
        }
        assertEquals("篮球,瑜伽", text(again.findViewById(R.id.pf_preference), R.id.pm_value));
        assertEquals("深圳市", text(again.findViewById(R.id.card_city), R.id.pm_value));
    }

    @Test
    public void sportListThatCannotLoadClosesItsSpinnerAndSaysSo() {
        // With the server stopped the load fails; the loading dialog must close and a failure
        // toast must appear.
        server.stop(); // offline
        start(SportPreferenceActivity.class, new Intent().putExtra("sportFavourite", ""));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("加载失败", toast());
    }

    @Test
    public void favouritesOpenTheArticleOrTheRemovedPageAndASwipeRemovesIt() {
        login("zhangsan");
        MainFragmentActvity home = meTab();
        click(root(home), R.id.pfmenu_myfavorite);
        Intent open = next(home);
        PF_FavoriteActivity fav = start(PF_FavoriteActivity.class, open);
        ListView list = (ListView) fav.findViewById(R.id.listView);
        assertEquals("跑鞋怎么选", row(list, 0, R.id.info_news_title));
        // The first data row comes after the header views, so its list position equals the header
        // count.
        clickItem(list, list.getHeaderViewsCount());
        Intent article = next(fav);
        assertEquals(InformationDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(2, article.getIntExtra("id", 0));

        // Once the article is gone from the server, the same favourite opens the removed-page
        // screen instead.
        server.removeNews("2");
        fav = start(PF_FavoriteActivity.class, open);
        list = (ListView) fav.findViewById(R.id.listView);
        clickItem(list, list.getHeaderViewsCount());
        assertEquals(MyFavourNoPageActivity.class.getName(), next(fav).getComponent().getClassName());

        // Swiping away the only favourite deletes it on the server and shows the empty-list view.
        swipeDelete(list, 0);
        assertEquals("删除成功", toast());
        assertTrue(server.rows("likes").isEmpty());
        assertEquals(View.VISIBLE, fav.findViewById(R.id.nomoredata).getVisibility());
    }

    /** The list of MyNewsActivity's fragment of this type. */
    static ListView tab(MyNewsActivity news, Class<?> type) {
        for (Fragment f : news.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // The first fragment of the type is used; null comes back if none is attached.
                return (ListView) f.getView().findViewById(R.id.listView);
            }
        }
        return null;
    }

    static int rows(ListView list) {
        // Headers and footers are subtracted so only data rows are counted.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void systemMessagesArePagedAndASwipeDeletesOne() {
        login("zhaolei");
        MainFragmentActvity home = meTab();
        // This account has eleven unread messages; the first page shows ten, newest first.
        assertEquals("11", text(home.findViewById(R.id.pfmenu_mymessage), R.id.menu_flag));
        click(root(home), R.id.pfmenu_mymessage);
        MyNewsActivity news = start(MyNewsActivity.class, next(home));
        ListView list = tab(news, SystemNewsFragment.class);
        assertEquals(10, rows(list));
        assertEquals("学员预约了您3月11日的课程，请尽快确认。", row(list, 0, R.id.mynews_content));
        // The last adapter item is the load-more footer, and clicking it loads the eleventh
        // message.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // 查看更多
        settle();
        assertEquals(11, rows(list));
        assertEquals("学员预约了您3月1日的课程，请尽快确认。", row(list, 10, R.id.mynews_content));

        // The swipe deletes the message on the server as well as in the list, and the next message
        // moves up to row 1.
        swipeDelete(list, 1);
        assertEquals("删除成功", toast());
        assertEquals(11, server.rows("messages").size());
        assertEquals(10, rows(list));
        assertEquals("学员预约了您3月9日的课程，请尽快确认。", row(list, 1, R.id.mynews_content));
    }

    @Test
    public void pushMessagesAreStoredShownAndDeleted() {
        Context app = RuntimeEnvironment.getApplication();
        for (String text : new String[] {"春季跑步活动开始报名", "您关注的教练发布了新课程"}) {
            // Each broadcast mimics a received push message addressed to the app's package; idling
            // the main looper lets the receiver store one message before the next is sent.
            app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                    .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, text));
            shadowOf(Looper.getMainLooper()).idle();
        }
        login("zhangsan");
        MainFragmentActvity home = meTab();
        click(root(home), R.id.pfmenu_mymessage);
        MyNewsActivity news = start(MyNewsActivity.class, next(home));
        // The tip is shown while there are unseen push messages and clears once the push tab
        // opens.
        assertEquals(View.VISIBLE, news.findViewById(R.id.push_tip).getVisibility());
        ((RadioButton) news.findViewById(R.id.push_news)).performClick();
        settle();
        assertEquals(View.GONE, news.findViewById(R.id.push_tip).getVisibility());
        ListView list = tab(news, PushNewsFragment.class);
        assertEquals(2, rows(list));
        // Newest first, so the second message sent comes first.
        assertEquals("您关注的教练发布了新课程", row(list, 0, R.id.mynews_content));

        swipeDelete(list, 0);
        assertEquals(1, rows(list));
        // Deleting removes the message from the locally stored list, leaving only the older one.
        assertEquals("春季跑步活动开始报名", new SharedPreferenceUtil(app).getPushMessage().get(0).getContent());
        assertEquals(1, new SharedPreferenceUtil(app).getPushMessage().size());
    }
}

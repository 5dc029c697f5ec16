/*
 * Runs the article screens logged out and logged in against the test server, checking comments,
 * favourites and subscriptions both in the views and in the server's stored rows. Logged-out
 * actions start the login screen for a result. When login() has run and the result 365 is
 * delivered, the screen carries on with what was asked; a cancelled login undoes the request.
 * Posting a comment is held back by a one-second double-tap guard on the wall clock, so tests
 * sleep past it between taps on the same screen. Subscriptions are kept in local storage while
 * logged out and on the server once logged in.
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

/**
 * The news screens that differ logged in and out: comment on an article (inline or on the comment
 * screen), favourite an article, subscribe to categories (on the server, or kept locally).
 */
public class NewsCommentJobsTest extends AppTest {

    /**
     * Starts the article screen for the article id given as the "id" extra.
     */
    private static InformationDetailsActivity article(int id) {
        return start(InformationDetailsActivity.class, new Intent().putExtra("id", id));
    }

    /** The comment rows of an article screen, "name:text|" each. */
    private static String comments(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.ListView1);
        ListAdapter ad = list.getAdapter();
        StringBuilder b = new StringBuilder();
        // Adapter rows 0 and 1 are the screen's two headers; rows of other kinds with no comment
        // body are left out.
        for (int i = 2; i < ad.getCount(); i++) {
            View row = ad.getView(i, null, list);
            if (row.findViewById(R.id.comment_content) != null) {
                b.append(text(row, R.id.comment_name)).append(':').append(text(row, R.id.comment_content)).append('|');
            }
        }
        return b.toString();
    }

    private List<Map<String, Object>> stored(String table) {
        return server.rows(table);
    }

    /** Lets the screen's one-second guard against double taps (on the wall clock) pass. */
    private static void pause() throws InterruptedException {
        // 1100 ms clears the one-second window with a margin.
        Thread.sleep(1100);
    }

    /**
     * Runs logged in from the home feed, where adapter row 2 is the first article. An empty
     * comment is refused; then a face code plus text is stored and shown, the send button shows
     * the new count, and the feed row shows it once the home screen returns.
     */
    @Test
    public void inlineCommentRefusesEmptyTextThenPostsWithAnEmojiShowsItAndTheFeedCountsIt() throws Exception {
        login("zhangsan");
        // Built through a controller so the home screen can be stopped while the article is open
        // and restarted afterwards, after which its feed row shows the new count.
        ActivityController<MainFragmentActvity> home = Robolectric.buildActivity(MainFragmentActvity.class, new Intent()).setup();
        settle();
        ListView feed = (ListView) home.get().findViewById(R.id.news_listview);
        assertEquals("暂无评论", text(feed.getAdapter().getView(2, null, feed), R.id.main_news_count));
        feed.performItemClick(null, 2, 0);
        Intent open = next(home.get());
        home.pause().stop();
        InformationDetailsActivity a = start(InformationDetailsActivity.class, open);
        assertEquals("夜跑安全注意事项", text(root(a), R.id.info_title));
        // With the input focused, the send button reads as a send action instead of the comment
        // count.
        a.findViewById(R.id.et_sendmessage).requestFocus();
        assertEquals("发送", text(root(a), R.id.btn_send));
        click(root(a), R.id.btn_send);
        assertEquals("评论内容不能为空", toast());
        // Still only the two seeded comments.
        assertEquals(2, stored("comments").size());

        click(root(a), R.id.view_face_button);
        GridView faces = (GridView) a.findViewById(R.id.view_face_grid);
        assertEquals(View.VISIBLE, faces.getVisibility());
        // Tapping a face inserts its code into the input. The code is read from the adapter, so
        // the checks below do not depend on its text.
        faces.performItemClick(null, 0, 0);
        String code = faces.getAdapter().getItem(0).toString();
        ((android.widget.EditText) a.findViewById(R.id.et_sendmessage)).append("跑前要热身");
        // Waits out the guard so this tap is not taken as a double tap of the refused one.
        pause();
        click(root(a), R.id.btn_send);
        assertEquals("评论成功", toast());
        // Index 2 is the new row after the two seeded ones; uid 1 is the logged-in user and nid 11
        // is the article the first feed row opened.
        Map<String, Object> c = stored("comments").get(2);
        assertEquals(code + "跑前要热身", c.get("info"));
        assertEquals("1", c.get("uid").toString());
        assertEquals("11", c.get("nid").toString());
        String shown = comments(a);
        assertTrue(shown, shown.startsWith("张三:") && shown.endsWith("跑前要热身|"));
        assertTrue("the code shows as its emoji", !shown.contains(code));
        // Once sent, the button goes back to showing the count, now one.
        assertEquals("1评", text(root(a), R.id.btn_send));

        a.onBackPressed();
        home.restart().resume();
        settle();
        assertEquals("1条评论", text(feed.getAdapter().getView(2, null, feed), R.id.main_news_count));
    }

    /**
     * Logged out, focusing the input asks for login with request code 1138, and a cancelled login
     * drops the focus and disables sending. The comment button asks with 1137, and a successful
     * login goes on to the comment screen with 1136.
     */
    @Test
    public void loggedOutCommentAsksForLoginThenTheCommentScreenPostsAndTheListPages() throws Exception {
        InformationDetailsActivity a = article(1);
        View edit = a.findViewById(R.id.et_sendmessage);
        edit.requestFocus();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(1138, asked.requestCode);
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(!edit.hasFocus());
        assertTrue(!a.findViewById(R.id.btn_send).isEnabled());

        click(root(a), R.id.share_img);
        asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(1137, asked.requestCode);
        login("zhangsan");
        shadowOf(a).receiveResult(asked.intent, 365, null);
        ShadowActivity.IntentForResult write = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CommentActivity.class.getName(), write.intent.getComponent().getClassName());
        assertEquals(1136, write.requestCode);

        CommentActivity comment = start(CommentActivity.class, write.intent);
        click(root(comment), R.id.btn_comment_send);
        assertEquals("评论内容不能为空", toast());
        assertTrue(!comment.isFinishing());
        type(comment, R.id.comment_edit_content, "第1条");
        pause();
        click(root(comment), R.id.btn_comment_send);
        // The comment screen reports success to the article screen with result code 365 and
        // closes.
        assertEquals(365, shadowOf(comment).getResultCode());
        assertTrue(comment.isFinishing());
        // Posts comments 2 to 11, each on a fresh comment screen with a single tap, bringing the
        // stored total to 2 seeded plus 11 new, 13.
        for (int i = 2; i <= 11; i++) {
            CommentActivity more = start(CommentActivity.class, write.intent);
            type(more, R.id.comment_edit_content, "第" + i + "条");
            click(root(more), R.id.btn_comment_send);
        }
        assertEquals(13, stored("comments").size());

        // Handing back the result makes the article reload its count and its first page of
        // comments.
        shadowOf(a).receiveResult(write.intent, 365, null);
        settle();
        assertEquals("13评", text(root(a), R.id.btn_send));
        // Comments come newest first, ten to a page. The first page holds new comments 11 down to
        // 2. The load-more row brings in the last three, comment 1 and the two seeded ones, then
        // hides because nothing is left.
        assertTrue(comments(a), comments(a).startsWith("张三:第11条|张三:第10条|"));
        assertEquals(10, comments(a).split("\\|").length);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_more).getVisibility());
        click(root(a), R.id.tv_more);
        assertEquals(13, comments(a).split("\\|").length);
        assertTrue(comments(a), comments(a).endsWith("王强:写得很实用，收藏了！|"));
        assertEquals(View.GONE, a.findViewById(R.id.tv_more).getVisibility());
    }

    /**
     * Logged out, the favourite button asks for login with request code 6 and stores nothing.
     * After login the favourite is added without another tap, stored with uid 1, type 6 and the
     * article id, and a second tap removes it.
     */
    @Test
    public void favouriteNeedsLoginThenAddsAndRemovesTheArticle() {
        InformationDetailsActivity a = article(3);
        click(root(a), R.id.right_more_img_comment);
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(6, asked.requestCode);
        // The one row is the seeded favourite.
        assertEquals(1, stored("likes").size());

        login("zhangsan");
        shadowOf(a).receiveResult(asked.intent, 365, null);
        settle();
        assertEquals("收藏成功", toast());
        Map<String, Object> like = stored("likes").get(1);
        assertEquals("1", like.get("uid").toString());
        assertEquals("6", like.get("type").toString());
        assertEquals("3", like.get("tid").toString());

        click(root(a), R.id.right_more_img_comment);
        assertEquals("已取消收藏", toast());
        assertEquals(1, stored("likes").size());

        InformationDetailsActivity again = article(2);
        // Article 2 is the seeded favourite, so its screen opens already marked.
        assertTrue("the seeded favourite shows as liked", again.isLike);
    }

    /** The subscribe button of the row named name on the subscription screen. */
    private static ImageView subscribeButton(SubscribeActivity2 s, String name) {
        // Each child of ln_outer is a category block whose child 0 is the category header, so rows
        // are searched from child 1. Null comes back when no row has that name.
        ViewGroup outer = (ViewGroup) s.findViewById(R.id.ln_outer);
        for (int i = 0; i < outer.getChildCount(); i++) {
            ViewGroup block = (ViewGroup) outer.getChildAt(i);
            for (int j = 1; j < block.getChildCount(); j++) {
                if (name.equals(text(block.getChildAt(j), R.id.child_sort_item_name))) {
                    return (ImageView) block.getChildAt(j).findViewById(R.id.child_sort_item_subcribe_btn);
                }
            }
        }
        return null;
    }

    /**
     * Opens a new home screen and follows its subscribe button, so each call reads the
     * subscription state afresh.
     */
    private static SubscribeActivity2 subscriptions() {
        MainFragmentActvity home = start(MainFragmentActvity.class, new Intent());
        click(root(home), R.id.subscribe_img);
        return start(SubscribeActivity2.class, next(home));
    }

    /**
     * A button's tag is "1" when subscribed and "0" when not. Logged out, taps flip the tag at
     * once and leave the server's one seeded row alone, and a later screen shows the same local
     * choices. Logged in, the screen shows the server's state instead, and each tap is confirmed
     * by a toast after settling.
     */
    @Test
    public void subscriptionsAreKeptLocallyLoggedOutAndOnTheServerLoggedIn() {
        SubscribeActivity2 s = subscriptions();
        ViewGroup first = (ViewGroup) ((ViewGroup) s.findViewById(R.id.ln_outer)).getChildAt(0);
        assertEquals("运动健身", text(first.getChildAt(0), R.id.tv_subscribe));
        assertEquals("0", subscribeButton(s, "瑜伽").getTag());
        subscribeButton(s, "瑜伽").performClick();
        assertEquals("1", subscribeButton(s, "瑜伽").getTag());
        subscribeButton(s, "篮球").performClick();
        subscribeButton(s, "篮球").performClick();
        assertEquals("0", subscribeButton(s, "篮球").getTag());
        // None of the local taps reached the server, which still holds only its seeded row.
        assertEquals(1, stored("subs").size());
        SubscribeActivity2 later = subscriptions();
        assertEquals("1", subscribeButton(later, "瑜伽").getTag());
        assertEquals("0", subscribeButton(later, "篮球").getTag());
        assertEquals("0", subscribeButton(later, "跑步").getTag());

        login("zhangsan");
        SubscribeActivity2 mine = subscriptions();
        // The server's seeded row marks one category subscribed for this user, and the choice made
        // locally while logged out is not shown.
        assertEquals("1", subscribeButton(mine, "跑步").getTag());
        assertEquals("0", subscribeButton(mine, "瑜伽").getTag());
        subscribeButton(mine, "篮球").performClick();
        settle();
        assertEquals("订阅成功", toast());
        assertEquals("1", subscribeButton(mine, "篮球").getTag());
        subscribeButton(mine, "跑步").performClick();
        settle();
        assertEquals("取消成功", toast());
        assertEquals("0", subscribeButton(mine, "跑步").getTag());
        // After one category is subscribed and the seeded one cancelled, the single row left is
        // the new subscription, cid 21, for user 1.
        List<Map<String, Object>> subs = stored("subs");
        assertEquals(1, subs.size());
        assertEquals("21", subs.get(0).get("cid").toString());
        assertEquals("1", subs.get(0).get("uid").toString());
    }
}

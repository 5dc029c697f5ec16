/*
 * Walks the news side of the app on the test server's seeded data. It covers the home feed with
 * its slider, paging and pull-to-refresh; an article with its body, tags, related news and
 * comments; missing articles; the per-tag news list; the in-app web page; and the first-run
 * guides. Lists put header rows before their data: two on the home feed and article screen, one on
 * the tag list. The helpers therefore take the index of the first data row. Guides, once
 * dismissed, stay gone on later screens, so that test opens a fresh screen of each kind after
 * dismissing them.
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.brandranking.fragment.NoDataFragment;
import com.weldano.android.brandranking.fragment.home.news.NewAboutTagActivity;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.GuideGallery;

import org.junit.Test;

/**
 * News feed (slider, load more), read an article, news by tag, a link in the app's web page, the
 * first-run guides and jumping a list to its top.
 */
public class NewsJobsTest extends AppTest {

    /** The text of the news row at data index i of a list whose data rows start at first. */
    private static String title(ListView list, int first, int i) {
        ListAdapter a = list.getAdapter();
        // first is added because the adapter counts header rows ahead of the data; i counts news
        // rows only.
        View row = a.getView(first + i, null, list);
        return text(row, R.id.main_news_title);
    }

    /**
     * The feed opens with the ten newest of eleven articles. The footer loads the eleventh and,
     * tapped again with nothing left, hides.
     */
    @Test
    public void feedShowsTheNewestTenLoadsTheRestAndOpensArticlesAndSlides() {
        MainFragmentActvity home = start(MainFragmentActvity.class, new Intent());
        AbPullListView list = (AbPullListView) home.findViewById(R.id.news_listview);
        // Two header rows, ten articles and the load-more footer.
        assertEquals(2 + 10 + 1, list.getAdapter().getCount());
        assertEquals("夜跑安全注意事项", title(list, 2, 0));
        assertEquals("跑鞋怎么选", title(list, 2, 9));

        list.getFooterView().performClick();
        settle();
        // One article more; the second tap finds nothing further and the footer goes.
        assertEquals(2 + 11 + 1, list.getAdapter().getCount());
        assertEquals("春季跑步入门指南", title(list, 2, 10));
        list.getFooterView().performClick();
        settle();
        assertEquals(View.GONE, list.getFooterView().getVisibility());

        // Events are built by hand from one start time. The first visible position is subtracted
        // to turn the first article's adapter position into a child index.
        long t = android.os.SystemClock.uptimeMillis();
        int y = list.getChildAt(2 - list.getFirstVisiblePosition()).getTop() + 10; // on the first article
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
        // Moving 400 px down from the first article is a pull, which must refresh rather than open
        // the row under the finger.
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 100, y + 400, 0));
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 100, y + 400, 0));
        settle();
        assertEquals("a pull reloads page 1 alone", 2 + 10 + 1, list.getAdapter().getCount());
        assertNull("a pull opens no screen", next(home));
        // The reload brings the footer back, since a later page exists again.
        assertEquals(View.VISIBLE, list.getFooterView().getVisibility());

        // A down and an up at the same spot 50 ms apart, with no move between them.
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 350, android.view.MotionEvent.ACTION_UP, 100, y, 0));
        settle();
        Intent article = next(home); // a plain tap opens the row
        assertEquals(InformationDetailsActivity.class.getName(), article.getComponent().getClassName());
        // The first article in the feed has id 11.
        assertEquals(11, article.getIntExtra("id", 0));

        GuideGallery slider = (GuideGallery) home.findViewById(R.id.slider);
        // Slide 1 links to a web page, opened in the in-app browser with its URL in a bundle.
        assertEquals(2, slider.getAdapter().getCount());
        slider.performItemClick(null, 1, 1);
        Intent web = next(home);
        assertEquals(WebDetailActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getBundleExtra("bundle").getString("web_url").endsWith("/share/news/view?id=5"));
    }

    private static Intent article(int id) {
        return new Intent().putExtra("id", id);
    }

    /** Texts of the comment rows (after the two headers) of an article screen. */
    private static String comments(android.app.Activity a) {
        ListView list = (ListView) a.findViewById(R.id.ListView1);
        StringBuilder b = new StringBuilder();
        ListAdapter ad = list.getAdapter();
        for (int i = 2; i < ad.getCount(); i++) {
            View row = ad.getView(i, null, list);
            if (row.findViewById(R.id.comment_content) != null) {
                b.append(text(row, R.id.comment_name)).append(':').append(text(row, R.id.comment_content)).append('|');
            }
        }
        return b.toString();
    }

    /**
     * Article 1 shows its source, a body spread over several text views, two comments and a count
     * of two on the send button. Its second tag opens the tag list with tag id 6 and the tag's
     * name. Its first related article opens in the second detail screen, which has no comments.
     */
    @Test
    public void articleShowsContentTagsRelatedNewsAndCommentsAndLinksOn() {
        InformationDetailsActivity a = start(InformationDetailsActivity.class, article(1));
        assertEquals("春季跑步入门指南", text(a.getWindow().getDecorView(), R.id.info_title));
        assertEquals("运动资讯编辑部", text(a.getWindow().getDecorView(), R.id.info_source));
        ViewGroup content = (ViewGroup) a.findViewById(R.id.info_content);
        StringBuilder body = new StringBuilder();
        // The body is split across child views, and only the text views are joined.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TextView) {
                body.append(((TextView) content.getChildAt(i)).getText());
            }
        }
        assertTrue(body.toString(), body.toString().contains("从慢跑开始，循序渐进地提高跑量。"));
        assertEquals("2评", text(a.getWindow().getDecorView(), R.id.btn_send));
        assertEquals("小红:新手请问一周跑几次合适？|王强:写得很实用，收藏了！|", comments(a));

        GridView tags = (GridView) a.findViewById(R.id.grid_view_newstag);
        assertEquals(2, tags.getAdapter().getCount());
        tags.performItemClick(null, 1, 1);
        Intent tag = next(a);
        assertEquals(NewAboutTagActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals(6, tag.getIntExtra("id", 0));
        assertEquals("新手", tag.getStringExtra("tagname"));

        assertEquals("跑鞋怎么选", text(a.getWindow().getDecorView(), R.id.relative_news_1));
        click(a.getWindow().getDecorView(), R.id.relative_news_1);
        Intent related = next(a);
        assertEquals(InformationDetailsSecondActivity.class.getName(), related.getComponent().getClassName());
        InformationDetailsSecondActivity second = start(InformationDetailsSecondActivity.class, related);
        assertEquals("跑鞋怎么选", text(second.getWindow().getDecorView(), R.id.info_title));
        assertEquals("0评", text(second.getWindow().getDecorView(), R.id.btn_send));
    }

    @Test
    public void aDeletedOrMissingArticleShowsTheNoDataPage() {
        // For both ids the no-data fragment takes the content's place and the comment list is
        // never built.
        for (int id : new int[] {12, 999}) {
            InformationDetailsActivity a = start(InformationDetailsActivity.class, article(id));
            assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof NoDataFragment);
            assertNull(a.findViewById(R.id.ListView1));
        }
    }

    /**
     * The first feed row's first tag chip opens that tag's news list. From there an article opens
     * in the third detail screen for result 300. A tag on that screen closes it with result 200,
     * and on that result the tag list closes too, leaving the newly opened one.
     */
    @Test
    public void aTagChipListsItsNewsWhoseArticlesLeadToOtherTags() {
        MainFragmentActvity home = start(MainFragmentActvity.class, new Intent());
        ListView feed = (ListView) home.findViewById(R.id.news_listview);
        ViewGroup chips = (ViewGroup) feed.getAdapter().getView(2, null, feed).findViewById(R.id.linearlayout);
        assertEquals("跑步", ((TextView) chips.getChildAt(0)).getText().toString());
        chips.getChildAt(0).performClick();
        Intent byTag = next(home);
        assertEquals(NewAboutTagActivity.class.getName(), byTag.getComponent().getClassName());

        NewAboutTagActivity tagged = start(NewAboutTagActivity.class, byTag);
        assertEquals("关于“跑步”的资讯", text(tagged.getWindow().getDecorView(), R.id.title_middle));
        ListView list = (ListView) tagged.findViewById(R.id.news_listview);
        // One refresh header, four articles and a footer.
        assertEquals(1 + 4 + 1, list.getAdapter().getCount());
        assertEquals("夜跑安全注意事项", title(list, 1, 0));
        assertEquals("春季跑步入门指南", title(list, 1, 3));
        assertTrue("the refresh header is no news row", !list.performItemClick(null, 0, 0));

        // Position 2 is data row 1, the article with id 9.
        list.performItemClick(null, 2, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(tagged).getNextStartedActivityForResult();
        assertEquals(InformationDetailsThirdActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(9, opened.intent.getIntExtra("id", 0));
        assertEquals(300, opened.requestCode);

        InformationDetailsThirdActivity third = start(InformationDetailsThirdActivity.class, opened.intent);
        assertEquals("马拉松赛前一周准备", text(third.getWindow().getDecorView(), R.id.info_title));
        GridView tags = (GridView) third.findViewById(R.id.grid_view_newstag);
        assertEquals(1, tags.getAdapter().getCount());
        tags.performItemClick(null, 0, 0);
        assertEquals(NewAboutTagActivity.class.getName(), next(third).getComponent().getClassName());
        assertEquals(200, shadowOf(third).getResultCode());
        assertTrue(third.isFinishing());
        shadowOf(tagged).receiveResult(opened.intent, 200, null);
        assertTrue("the tag list gives way to the new one", tagged.isFinishing());
    }

    /**
     * The page loads the URL from the bundle. Links on the same server are left to the web view, a
     * tel: link is handed to the system as a view intent, and the close button ends the screen.
     */
    @Test
    public void webPageLoadsItsLinkAndHandsPhoneLinksToTheSystem() {
        android.os.Bundle b = new android.os.Bundle();
        b.putString("web_url", server.url() + "/share/news/view?id=1");
        WebDetailActivity web = start(WebDetailActivity.class, new Intent().putExtra("bundle", b));
        android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.webView1);
        assertEquals(server.url() + "/share/news/view?id=1", shadowOf(view).getLastLoadedUrl());

        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        // False means the web view loads the link itself, so no screen is started.
        assertTrue(!client.shouldOverrideUrlLoading(view, server.url() + "/share/news/view?id=5"));
        assertNull(next(web));
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:4008001234"));
        Intent call = next(web);
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());

        click(web.getWindow().getDecorView(), R.id.title_top_left_text_close);
        assertTrue(web.isFinishing());
    }

    /** Whether the list shows its top: the article header (row 1, after the 0-high pull header) starts at the top. */
    private static boolean atTop(ListView list, View header) {
        // Row 0 is the pull header with no height, so a first visible position of 0 or 1, with the
        // header's top not above the list, means the top shows.
        return list.getFirstVisiblePosition() <= 1 && header.getTop() >= 0;
    }

    /** Scrolls a list down, then checks that the action brings its top back. */
    private static void jumpsToTop(ListView list, View header, Runnable action) {
        // Half the header's height pushes its top above the list, so the first check must fail
        // before the action runs.
        list.scrollListBy(header.getHeight() / 2);
        assertTrue(!atTop(list, header));
        action.run();
        settle();
        assertTrue(atTop(list, header));
    }

    /**
     * Guides on the coach tab, the article screen and the subscription screen go away at a tap.
     * The article guide has three steps shown one at a time, each tap moving to the next. Fresh
     * screens afterwards show none of them. Finally the article's comment list jumps back to its
     * top from the top button and from a double tap on the title.
     */
    @Test
    public void guidesGoAwayOnATapForGoodAndListsJumpToTheirTop() {
        MainFragmentActvity home = start(MainFragmentActvity.class, new Intent());
        click(home.getWindow().getDecorView(), R.id.home_tab_coach);
        View coachGuide = home.findViewById(R.id.coachcard_guide_bg);
        assertEquals(View.VISIBLE, coachGuide.getVisibility());
        click(coachGuide, R.id.coachcard_guide_bg);
        assertEquals(View.GONE, coachGuide.getVisibility());

        final InformationDetailsActivity a = start(InformationDetailsActivity.class, article(1));
        int[] steps = {R.id.infodetail_left, R.id.infodetail_right, R.id.infodetail_comment};
        for (int i = 0; i < steps.length; i++) {
            for (int j = 0; j < steps.length; j++) {
                // Step i is the only one visible before its tap.
                assertEquals(i == j ? View.VISIBLE : View.GONE, a.findViewById(steps[j]).getVisibility());
            }
            click(a.getWindow().getDecorView(), steps[i]);
        }
        for (int id : steps) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }

        SubscribeActivity2 s = start(SubscribeActivity2.class, new Intent());
        assertEquals(View.VISIBLE, s.findViewById(R.id.subscription_relative).getVisibility());
        click(s.getWindow().getDecorView(), R.id.subscription_relative);
        assertEquals(View.GONE, s.findViewById(R.id.subscription_relative).getVisibility());

        // New screens of each kind show that the dismissal was kept, not just applied to the views
        // already open.
        InformationDetailsActivity later = start(InformationDetailsActivity.class, article(1));
        for (int id : steps) {
            assertEquals(View.GONE, later.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, start(SubscribeActivity2.class, new Intent()).findViewById(R.id.subscription_relative).getVisibility());
        MainFragmentActvity again = start(MainFragmentActvity.class, new Intent());
        click(again.getWindow().getDecorView(), R.id.home_tab_coach);
        assertEquals(View.GONE, again.findViewById(R.id.coachcard_guide_bg).getVisibility());

        // The first article screen is reused; its list header is the parent of the title view.
        final ListView comments = (ListView) a.findViewById(R.id.ListView1);
        View header = (View) a.findViewById(R.id.info_title).getParent();
        jumpsToTop(comments, header, new Runnable() {
            public void run() {
                a.findViewById(R.id.move_to_top_img).performClick();
            }
        });
        jumpsToTop(comments, header, new Runnable() {
            public void run() {
                // Two taps on the title in a row make the double tap that scrolls to the top.
                a.findViewById(R.id.title_middle).performClick();
                a.findViewById(R.id.title_middle).performClick();
            }
        });
    }
}

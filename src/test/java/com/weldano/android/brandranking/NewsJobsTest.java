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

/** Jobs 16 (news feed, slider, refresh and load more), 17 (read an article), 21 (news by tag). */
public class NewsJobsTest extends AppTest {

    /** The text of the news row at data index i of a list whose data rows start at first. */
    private static String title(ListView list, int first, int i) {
        ListAdapter a = list.getAdapter();
        View row = a.getView(first + i, null, list);
        return text(row, R.id.main_news_title);
    }

    @Test
    public void feedShowsTheNewestTenLoadsTheRestAndOpensArticlesAndSlides() {
        MainFragmentActvity home = start(MainFragmentActvity.class, new Intent());
        AbPullListView list = (AbPullListView) home.findViewById(R.id.news_listview);
        assertEquals(2 + 10 + 1, list.getAdapter().getCount());
        assertEquals("夜跑安全注意事项", title(list, 2, 0));
        assertEquals("跑鞋怎么选", title(list, 2, 9));

        list.getFooterView().performClick();
        settle();
        assertEquals(2 + 11 + 1, list.getAdapter().getCount());
        assertEquals("春季跑步入门指南", title(list, 2, 10));

        list.performItemClick(null, 2, 0);
        Intent article = next(home);
        assertEquals(InformationDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(11, article.getIntExtra("id", 0));

        GuideGallery slider = (GuideGallery) home.findViewById(R.id.slider);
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

    @Test
    public void articleShowsContentTagsRelatedNewsAndCommentsAndLinksOn() {
        InformationDetailsActivity a = start(InformationDetailsActivity.class, article(1));
        assertEquals("春季跑步入门指南", text(a.getWindow().getDecorView(), R.id.info_title));
        assertEquals("运动资讯编辑部", text(a.getWindow().getDecorView(), R.id.info_source));
        ViewGroup content = (ViewGroup) a.findViewById(R.id.info_content);
        StringBuilder body = new StringBuilder();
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
        for (int id : new int[] {12, 999}) {
            InformationDetailsActivity a = start(InformationDetailsActivity.class, article(id));
            assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof NoDataFragment);
            assertNull(a.findViewById(R.id.ListView1));
        }
    }
}

/*
 * Drives the combined search screen: one keyword fills three sections, news, questions and
 * coaches, each with its own list, and a section with no match is hidden. Keywords are kept as
 * history in shared preferences and can be rerun or cleared. "more" opens a result screen for one
 * kind that pages, opens items, and hands a new keyword back to the search screen through its
 * result code. A "more" screen started without a keyword closes at once.
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.brandranking.view.AbPullListView;

import org.junit.Test;

/** Search news, questions and coaches at once (history); "more" of one kind, re-search. */
public class SearchJobsTest extends AppTest {

    /** Types a keyword into the focused search box and presses the keyboard's search key. */
    /** The texts of one list row that the adapter binds. */
    private static String row(ListView l, int position, int id) {
        // Binds a fresh row at this adapter position; the section lists have no header, so
        // position 0 is their first item, while the pull lists of the "more" screens start at 1.
        return ((TextView) l.getAdapter().getView(position, null, l).findViewById(id)).getText().toString();
    }

    @Test
    public void searchShowsTheThreeKindsKeepsHistoryAndOpensEachItem() {
        SearchMultiActivity a = start(SearchMultiActivity.class, new Intent());
        search(a, "瑜伽");

        View news = a.findViewById(R.id.search_info), qa = a.findViewById(R.id.search_answer), coaches = a.findViewById(R.id.search_card);
        assertEquals(View.VISIBLE, a.findViewById(R.id.sv_linear_two).getVisibility());
        assertEquals("相关资讯", text(news, R.id.search_title_name));
        ListView nl = (ListView) news.findViewById(R.id.search_listview);
        assertEquals(2, nl.getAdapter().getCount());
        assertEquals("办公室肩颈放松瑜伽", row(nl, 0, R.id.info_news_title));
        ListView ql = (ListView) qa.findViewById(R.id.search_listview);
        assertEquals(1, ql.getAdapter().getCount());
        assertEquals("瑜伽可以减肥吗？", row(ql, 0, R.id.ask_content));
        ListView cl = (ListView) coaches.findViewById(R.id.search_listview);
        assertEquals(1, cl.getAdapter().getCount());

        nl.performItemClick(null, 0, 0);
        Intent open = next(a);
        assertEquals(InformationDetailsActivity.class.getName(), open.getComponent().getClassName());
        // A news item opens by an int "id", a question by a string "faq_id" and a coach by a
        // string "coachUid".
        assertEquals(4, open.getIntExtra("id", 0));
        ql.performItemClick(null, 0, 0);
        open = next(a);
        assertEquals(FAQDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("faq_id"));
        cl.performItemClick(null, 0, 0);
        open = next(a);
        assertEquals(CoachCardActivity2.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("coachUid"));

        search(a, "跑");
        assertEquals(View.VISIBLE, news.findViewById(R.id.search_title_more).getVisibility());
        // This keyword matches more news than the section shows, so its "more" appears, and no
        // coach, so the coach section is hidden.
        assertEquals(View.GONE, coaches.getVisibility());
        search(a, "围棋");
        // A keyword with no match in any kind shows the empty layout.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ts_relative_one).getVisibility());

        // history: newest first, shown when the emptied box takes focus again; clearing empties it
        click(a.getWindow().getDecorView(), R.id.button_clear);
        a.findViewById(R.id.searchEditText).requestFocus();
        ListView history = (ListView) a.findViewById(R.id.lv_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        ListAdapter h = history.getAdapter();
        assertEquals(4, h.getCount()); // three searches and the clear footer
        // History is one string in the "network_url" preferences file, newest first, each keyword
        // followed by a comma.
        assertEquals("围棋,跑,瑜伽,", a.getSharedPreferences("network_url", Context.MODE_PRIVATE).getString("historyMulti", null));
        // Position 2 is the oldest keyword; tapping it fills the box and searches again, so the
        // coach section comes back.
        history.performItemClick(null, 2, 0);
        settle();
        assertEquals("瑜伽", ((EditText) a.findViewById(R.id.searchEditText)).getText().toString());
        assertEquals(View.VISIBLE, coaches.getVisibility());
        // The footer at position 3 holds the clear button; afterwards the stored value is an empty
        // string and the empty-history layout shows.
        h.getView(3, null, history).findViewById(R.id.button).performClick();
        assertEquals("", a.getSharedPreferences("network_url", Context.MODE_PRIVATE).getString("historyMulti", null));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ts_relative_two).getVisibility());
    }

    /** Rows of a pull list, without its refresh header and load-more footer. */
    private static int rows(ListView l) {
        // Subtracts only the refresh header and the footer; these lists have no extra headers.
        return l.getAdapter().getCount() - 2;
    }

    @Test
    public void moreOfOneKindPagesOpensItemsAndSearchesAgain() {
        SearchMultiActivity multi = start(SearchMultiActivity.class, new Intent());
        search(multi, "？");
        View qa = multi.findViewById(R.id.search_answer);
        // The section lists at most three questions even though every question matches.
        assertEquals(3, ((ListView) qa.findViewById(R.id.search_listview)).getAdapter().getCount());
        click(qa, R.id.search_title_more);
        Intent more = next(multi);
        assertEquals(SSFAQResultActivity.class.getName(), more.getComponent().getClassName());

        SSFAQResultActivity faq = start(SSFAQResultActivity.class, more);
        assertEquals("？", ((EditText) faq.findViewById(R.id.searchEditText)).getText().toString());
        AbPullListView fl = (AbPullListView) faq.findViewById(R.id.listView);
        // The first page holds 10 rows, and the footer loads the next.
        assertEquals(10, rows(fl));
        fl.getFooterView().performClick();
        settle();
        assertEquals(11, rows(fl)); // the eleven approved questions; the one under review is left out
        assertEquals("膝盖不好能打篮球吗？", row(fl, 9, R.id.ask_content));
        fl.performItemClick(null, 9, 0);
        assertEquals("3", next(faq).getStringExtra("faq_id"));

        // searching again from a "more" screen hands the keyword back to the search screen
        search(faq, "瑜伽");
        assertTrue(faq.isFinishing());
        // Result code 10001 carries the new keyword back; fed to the search screen, it searches
        // again with it.
        assertEquals(10001, shadowOf(faq).getResultCode());
        shadowOf(multi).receiveResult(more, 10001, shadowOf(faq).getResultIntent());
        settle();
        assertEquals("瑜伽", ((EditText) multi.findViewById(R.id.searchEditText)).getText().toString());
        assertEquals(View.VISIBLE, multi.findViewById(R.id.search_card).getVisibility());

        click(multi.findViewById(R.id.search_card), R.id.search_title_more);
        more = next(multi);
        SSCardResultActivity coaches = start(SSCardResultActivity.class, more);
        ListView cl = (ListView) coaches.findViewById(R.id.listView);
        assertEquals(1, rows(cl));
        assertEquals("李敏", row(cl, 1, R.id.item_coach_name));
        // The coach row opens the card from its inner rl_coach view, not from an item click.
        cl.getAdapter().getView(1, null, cl).findViewById(R.id.rl_coach).performClick();
        Intent card = next(coaches);
        assertEquals(CoachCardActivity2.class.getName(), card.getComponent().getClassName());
        assertEquals("2", card.getStringExtra("coachUid"));

        search(multi, "跑");
        click(multi.findViewById(R.id.search_info), R.id.search_title_more);
        more = next(multi);
        SSInfoNewsResultActivity news = start(SSInfoNewsResultActivity.class, more);
        ListView nl = (ListView) news.findViewById(R.id.listView);
        assertEquals(3, rows(nl));
        assertEquals("夜跑安全注意事项", row(nl, 1, R.id.main_news_title));
        nl.performItemClick(null, 1, 0);
        assertEquals(11, next(news).getIntExtra("id", 0));
        // "cancel" leaves both the list and the search screen
        click(news.getWindow().getDecorView(), R.id.text_search);
        // Result code 10002, fed back to the search screen, finishes it as well.
        assertEquals(10002, shadowOf(news).getResultCode());
        shadowOf(multi).receiveResult(more, 10002, null);
        assertTrue(multi.isFinishing());

        // a "more" screen opened without a keyword closes at once
        assertTrue(start(SSFAQResultActivity.class, new Intent()).isFinishing());
    }
}

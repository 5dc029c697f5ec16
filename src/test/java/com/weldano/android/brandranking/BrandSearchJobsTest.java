/*
 * Robolectric tests of two search screens: SearchActivity finds rankings, brands and dealers, and
 * SearchQyyActivity finds bank pages. They reuse page, find and clickRow from
 * BrandRankingJobsTest. They check which intent each search or tap starts, what the dealer tab
 * shows after a rotation, and how an empty result is reported.
 */
package com.weldano.android.brandranking;

import static com.weldano.android.brandranking.BrandRankingJobsTest.clickRow;
import static com.weldano.android.brandranking.BrandRankingJobsTest.find;
import static com.weldano.android.brandranking.BrandRankingJobsTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Older version: search rankings, brands and dealers (a full name jumps straight to it); search banks. */
public class BrandSearchJobsTest extends AppTest {

    @Test
    public void aFullNameJumpsToItsPageAndAPartOfOneListsEachKind() {
        SearchActivity a = start(SearchActivity.class, new Intent());
        // An exact brand name skips the result tabs and opens the brand page with its id at once.
        type(a, R.id.searchEditText, "疾风");
        click(root(a), R.id.text_search);
        Intent open = next(a);
        assertEquals(BrandActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("id", 0));

        // A partial word fills the three tabs instead. Tab 0 shows the same ts_relative_two view
        // that the bank search shows when nothing is found, tab 1 lists brands and tab 2 lists
        // dealers.
        type(a, R.id.searchEditText, "疾");
        click(root(a), R.id.text_search);
        assertEquals(View.VISIBLE, a.findViewById(R.id.introduce_linear).getVisibility());
        assertEquals(View.VISIBLE, page(a, 0).findViewById(R.id.ts_relative_two).getVisibility());
        assertNotNull(find(page(a, 1), "疾风"));
        clickRow(page(a, 2), "广州疾风专营");
        open = next(a);
        assertEquals(DealerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("id", 0));
        // isattestation travels as the String "1", not as an int.
        assertEquals("1", open.getStringExtra("isattestation"));
    }

    @Test
    public void afterARotationASearchStillListsItsDealers() {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup();
        settle();
        // The same search is repeated on the rebuilt instance from c.get(), and the dealer row
        // must be found in that instance's view tree.
        searchDealers(c.get(), "疾");
        c.recreate();
        settle();
        searchDealers(c.get(), "疾");
        assertNotNull(find(root(c.get()), "广州疾风专营"));
    }

    /** Searches the way the search button does and shows the dealer tab. */
    private static void searchDealers(SearchActivity a, String word) {
        // Goes through the edit text and the search button, then selects tab 2, the dealers tab,
        // and settles so its list is drawn.
        type(a, R.id.searchEditText, word);
        click(root(a), R.id.text_search);
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        settle();
    }

    @Test
    public void bankSearchListsTheBankPagesOnTheBankHostAndSaysWhenNothingIsFound() {
        SearchQyyActivity a = start(SearchQyyActivity.class, new Intent());
        type(a, R.id.searchEditText, "银行");
        click(root(a), R.id.text_search);
        clickRow(root(a), "建设银行");
        // A bank with a page id gets the loadPageById URL on the server, and one with its own page
        // gets a static html path on the same host. Both arrive under web_url inside the bundle
        // extra.
        Bundle page = next(a).getBundleExtra("bundle");
        assertEquals(server.url() + "/web-client/page/loadPageById?id=7", page.getString("web_url"));
        clickRow(root(a), "招商银行");
        assertEquals(server.url() + "/qyy/bank1.html", next(a).getBundleExtra("bundle").getString("web_url"));

        type(a, R.id.searchEditText, "保险");
        click(root(a), R.id.text_search);
        // A word with no matches gives a toast and shows the empty view.
        assertEquals("没有更多数据", toast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ts_relative_two).getVisibility());
    }
}

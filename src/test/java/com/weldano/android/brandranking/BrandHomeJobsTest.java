/*
 * Checks the category bar and the multi-column waterfall of the main activity, and the column
 * editor behind its add button. nav finds a category tab by its text in the scrolling bar.
 * clickItem climbs from the matched text to the list's direct child so the list can click that
 * item. Column edits must hold both on the home that receives the editor's result and on a newly
 * started home.
 */
package com.weldano.android.brandranking;

import static com.weldano.android.brandranking.BrandRankingJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.weldano.android.brandranking.view.AbMultiColumnListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Older version: the category navigation and waterfall of the home; editing its columns. */
public class BrandHomeJobsTest extends AppTest {

    private static View nav(Activity a, String name) {
        return find(a.findViewById(R.id.horizontal_scrollview), name);
    }

    /** Taps the waterfall item that shows this text. */
    private static void clickItem(AbMultiColumnListView list, String text) {
        View item = find(list, text);
        // find returns the innermost view with the text, and only a direct child of the list has
        // an index the list can click.
        while (item.getParent() != list) {
            item = (View) item.getParent();
        }
        int position = list.indexOfChild(item);
        list.performItemClick(item, position, list.getAdapter().getItemId(position - 1));
        settle();
    }

    @Test
    public void theServersColumnsFilterTheWaterfallAndEditedColumnsStayOnTheHome() {
        MainActivity home = start(MainActivity.class, new Intent());
        AbMultiColumnListView list = (AbMultiColumnListView) home.findViewById(R.id.pullRefreshOrLoadMore_list);
        assertNotNull(find(list, "广州疾风专营"));
        assertNotNull(nav(home, "门店"));
        // Choosing the running-shoe column narrows the waterfall, so the store item disappears;
        // its ranking item opens the ranking with id 1.
        nav(home, "跑鞋").performClick();
        settle();
        assertNull(find(list, "广州疾风专营"));
        clickItem(list, "跑鞋品牌榜出炉");
        Intent open = next(home);
        assertEquals(RankingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("id", 0));

        click(root(home), R.id.add_category);
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(0, edit.requestCode);
        // The editor is built through a controller so it can be paused, stopped and destroyed
        // after back, and it finishes with result code 0.
        ActivityController<SelectCategoryActivity> c = Robolectric.buildActivity(SelectCategoryActivity.class, edit.intent).setup();
        SelectCategoryActivity select = c.get();
        settle();
        GridView mine = (GridView) select.findViewById(R.id.Category_gv);
        assertEquals(3, mine.getAdapter().getCount());
        // The editor starts with three chosen columns; tapping position 1 moves the running-shoe
        // column into the list of columns not chosen.
        mine.performItemClick(null, 1, 1);
        settle();
        assertNotNull(find(select.findViewById(R.id.Category_lv), "跑鞋"));
        select.onBackPressed();
        c.pause().stop().destroy();
        assertEquals(0, shadowOf(select).getResultCode());

        // After the result, the removed column is gone from the bar and the waterfall shows the
        // store item again; a new home shows the same edited columns.
        shadowOf(home).receiveResult(edit.intent, 0, null);
        settle();
        assertNull(nav(home, "跑鞋"));
        assertNotNull(find(list, "广州疾风专营"));
        MainActivity again = start(MainActivity.class, new Intent());
        assertNotNull(nav(again, "门店"));
        assertNull(nav(again, "跑鞋"));
    }
}

package com.weldano.android.brandranking;

import static com.weldano.android.brandranking.BrandRankingJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.weldano.android.brandranking.view.AbMultiColumnListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Older version, group L1: the category navigation and waterfall of the home; editing its columns. */
public class BrandHomeJobsTest extends AppTest {

    /** The columns an earlier run left in the app's FinalDb (nothing in the tree fetches them). */
    private static void columns() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("weldano.brandranking", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS home_category (ID_ INTEGER PRIMARY KEY AUTOINCREMENT, id, name, ischoose)");
        db.execSQL("INSERT INTO home_category (id, name, ischoose) VALUES (1, '跑步', 0), (2, '健身', 1)");
        db.close();
    }

    private static View nav(Activity a, String name) {
        return find(a.findViewById(R.id.horizontal_scrollview), name);
    }

    /** Taps the waterfall item that shows this text. */
    private static void clickItem(AbMultiColumnListView list, String text) {
        View item = find(list, text);
        while (item.getParent() != list) {
            item = (View) item.getParent();
        }
        int position = list.indexOfChild(item);
        list.performItemClick(item, position, list.getAdapter().getItemId(position - 1));
        settle();
    }

    @Test
    public void categoriesFilterTheWaterfallAndEditedColumnsComeBackToTheHome() {
        columns();
        MainActivity home = start(MainActivity.class, new Intent());
        AbMultiColumnListView list = (AbMultiColumnListView) home.findViewById(R.id.pullRefreshOrLoadMore_list);
        assertNotNull(find(list, "广州疾风专营"));
        assertNull(nav(home, "健身"));
        nav(home, "跑步").performClick();
        settle();
        assertNull(find(list, "广州疾风专营"));
        clickItem(list, "跑鞋品牌榜出炉");
        Intent open = next(home);
        assertEquals(RankingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("id", 0));

        click(root(home), R.id.add_category);
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(0, edit.requestCode);
        ActivityController<SelectCategoryActivity> c = Robolectric.buildActivity(SelectCategoryActivity.class, edit.intent).setup();
        SelectCategoryActivity select = c.get();
        settle();
        RecyclerView more = (RecyclerView) select.findViewById(R.id.Category_lv);
        assertNotNull(find(more, "健身"));
        more.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.l_button1).performClick();
        settle();
        GridView mine = (GridView) select.findViewById(R.id.Category_gv);
        assertEquals(3, mine.getAdapter().getCount());
        mine.performItemClick(null, 1, 1);
        settle();
        assertNotNull(find(more, "跑步"));
        select.onBackPressed();
        c.pause().stop().destroy();
        assertEquals(0, shadowOf(select).getResultCode());

        shadowOf(home).receiveResult(edit.intent, 0, null);
        settle();
        assertNotNull(nav(home, "健身"));
        assertNull(nav(home, "跑步"));
        assertNotNull(find(list, "广州疾风专营"));
    }
}

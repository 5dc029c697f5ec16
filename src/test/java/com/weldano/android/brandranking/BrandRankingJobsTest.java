/*
 * Robolectric tests that drive the ranking, brand, dealer, map and picture-viewer screens against
 * the AppTest server. They check what each screen shows, which activity each tap starts and which
 * rows the server records. The static helpers page, find and clickRow are shared with other test
 * classes. page selects a ViewPager tab and returns that fragment's view; find walks a view tree
 * depth-first for a TextView with exact text; clickRow climbs from that TextView to its ListView
 * row and fires an item click.
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.brandranking.adapter.HomeFragmentAdapter;
import com.weldano.android.brandranking.adapter.SalesPromAdapter;
import com.weldano.android.brandranking.bean.SalesPromBeab;
import com.weldano.android.brandranking.util.Json2Beans;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Older version: ranking, brand and dealer pages (like and bought); store map, navigation, dial. */
public class BrandRankingJobsTest extends AppTest {

    /** The view of the pager's current page (HomeFragmentAdapter hands out the activity's own fragments). */
    static View page(Activity a, int index) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        // Selecting the page first lets the pager attach that fragment, and settle runs queued
        // work so the fragment's view exists before it is read.
        pager.setCurrentItem(index);
        settle();
        // A pager whose adapter is not a HomeFragmentAdapter makes this cast throw
        // ClassCastException.
        return ((HomeFragmentAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The TextView under root that shows exactly this text, or null. */
    static TextView find(View root, String text) {
        // Matching uses String.equals on the displayed text, so a partial match or extra
        // whitespace finds nothing, and a null text throws.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // The search is depth-first over children in index order, so when several views show the
        // same text the first one in layout order wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows this text. */
    static void clickRow(View root, String text) {
        View row = find(root, text);
        // Fails with the text as the message when nothing shows it, before the parent walk below
        // could reach a null.
        assertNotNull(text, row);
        // Climbs from the text view to the ListView's direct child, which is the row itself; text
        // outside any ListView ends in an exception rather than an assertion.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        // The position and id both come from the list itself, so header rows are counted the way
        // the adapter counts them.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    @Test
    public void rankingListsItsBrandsAndTheBrandPageStoresLikeUnlikeAndBought() {
        // Extra id 1 selects which ranking the screen loads; its title and the brand rows below
        // depend on it.
        RankingActivity ranking = start(RankingActivity.class, new Intent().putExtra("id", 1));
        assertEquals("跑鞋品牌榜", text(root(ranking), R.id.top_sign_text));
        assertEquals(View.VISIBLE, ranking.findViewById(R.id.right_bottom_sign_btn).getVisibility());
        View top = page(ranking, 0);
        assertNotNull(find(top, "远足"));
        clickRow(top, "疾风");
        Intent open = next(ranking);
        assertEquals(BrandActivity.class.getName(), open.getComponent().getClassName());

        // Logging in after the ranking checks and before the brand screen starts gives the brand
        // screen a session; exactly one session exists afterwards.
        login("zhangsan");
        assertEquals(1, server.sessions());
        BrandActivity brand = start(BrandActivity.class, open);
        assertEquals("疾风", text(root(brand), R.id.top_sign_text));
        assertEquals("跑鞋、运动服", text(root(brand), R.id.bottom_sign_text));
        assertEquals("公司名称:疾风体育用品有限公司", text(page(brand, 0), R.id.company_name));
        assertEquals(View.VISIBLE, page(brand, 0).findViewById(R.id.expand_linear).getVisibility()); // a four-line introduction
        assertNotNull(find(page(brand, 1), "疾风天河店"));

        // The first tap adds a likes row with type 2 and tid 1, the brand's id.
        click(root(brand), R.id.right_bottom_collection);
        assertEquals("收藏成功", toast());
        List<Map<String, Object>> likes = server.rows("likes");
        assertEquals("2", likes.get(likes.size() - 1).get("type"));
        assertEquals("1", likes.get(likes.size() - 1).get("tid"));
        // A second tap on the same button removes that row, so the count drops back to what it was
        // before the first tap.
        click(root(brand), R.id.right_bottom_collection);
        assertEquals(likes.size() - 1, server.rows("likes").size());

        // The bought button records a commends row of type B and then disables itself, so it can
        // be used once per page.
        click(root(brand), R.id.right_bottom_like);
        assertEquals("购买过", toast());
        assertEquals("B", server.rows("commends").get(0).get("type"));
        assertTrue(!brand.findViewById(R.id.right_bottom_like).isEnabled());
    }

    @Test
    public void brandPageShowsItsDetailsAgainAfterARotation() {
        // setup takes the activity through create, start and resume; recreate rebuilds it as a
        // configuration change would, and c.get() then returns the new instance.
        ActivityController<BrandActivity> c = Robolectric.buildActivity(BrandActivity.class, new Intent().putExtra("id", 1)).setup();
        settle();
        c.recreate();
        settle();
        assertEquals("公司名称:疾风体育用品有限公司", text(root(c.get()), R.id.company_name));
    }

    @Test
    public void dealerShowsItsShopsAndAPromotionPictureOpensTheViewer() {
        // The test expects the vip badge to show when isattestation is "1".
        DealerActivity dealer = start(DealerActivity.class, new Intent().putExtra("id", 1).putExtra("isattestation", "1"));
        assertEquals("广州疾风专营", text(root(dealer), R.id.top_sign_text));
        assertEquals(View.VISIBLE, dealer.findViewById(R.id.vip_image).getVisibility());
        assertNotNull(find(page(dealer, 0), "疾风越秀店"));
        assertNotNull(find(page(dealer, 1), "疾风官方网店"));

        RankingActivity ranking = start(RankingActivity.class, new Intent().putExtra("id", 1));
        // Page 4 of the ranking pager holds the promotions list.
        View sales = page(ranking, 4);
        assertNotNull(find(sales, "疾风跑鞋夏季八折"));
        sales.findViewById(R.id.description_image).performClick();
        Intent open = next(ranking);
        assertEquals(HeadimgActivity.class.getName(), open.getComponent().getClassName());
        // The viewer receives the full picture URL, built from the server address plus the image
        // path.
        assertEquals(server.url() + "/img/p1.png", open.getStringExtra("value"));
        start(HeadimgActivity.class, open);
    }

    @Test
    public void aPromotionLongerThanThreeLinesShowsItsToggleAndOpensFully() {
        RankingActivity ranking = start(RankingActivity.class, new Intent().putExtra("id", 1));
        ListView list = (ListView) page(ranking, 4).findViewById(R.id.pull_listView);
        // The info holds five lines, each ending in an escaped newline inside the JSON, which is
        // more than the three lines the collapsed row shows.
        SalesPromBeab bean = Json2Beans.getJson("{\"name\":\"疾风跑鞋夏季八折\",\"info\":\""
                + "七月内到店购买疾风全系跑鞋享八折优惠。\\n".repeat(5) + "\"}", SalesPromBeab.class);
        // The new adapter puts only this one row in the list, whatever the server returned.
        list.setAdapter(new SalesPromAdapter(ranking, new ArrayList<>(List.of(bean))));
        settle();
        View toggle = list.findViewById(R.id.show_or_close_image);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        TextView info = (TextView) list.findViewById(R.id.description_content);
        // After the toggle click, the text view's max line count goes above three, so the text is
        // fully open.
        assertTrue(info.getMaxLines() > 3);
    }

    @Test
    public void storeMapNavigatesFromTheLocationDialsAndOpensItsDealer() {
        DealerActivity dealer = start(DealerActivity.class, new Intent().putExtra("id", 1));
        // Page 0 of the dealer screen lists its stores, and tapping one opens the map for that
        // store.
        clickRow(page(dealer, 0), "疾风天河店");
        Intent open = next(dealer);
        assertEquals(MapActivity.class.getName(), open.getComponent().getClassName());

        MapActivity map = start(MapActivity.class, open);
        assertEquals("广州市天河区体育西路1号", text(root(map), R.id.shop_address));
        assertEquals("广州疾风专营", text(root(map), R.id.dealer_name));
        // On the map screen, right_text starts navigation, and the navigator names the store as
        // its destination.
        click(root(map), R.id.right_text);
        Intent navi = next(map);
        assertEquals(BNavigatorActivity.class.getName(), navi.getComponent().getClassName());
        assertEquals("正在导航到疾风天河店", text(root(start(BNavigatorActivity.class, navi)), R.id.bn_text));

        click(root(map), R.id.shop_phone);
        Intent dial = next(map);
        // The phone row opens the dialer with a tel: URI; it does not place a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-80000001", dial.getDataString());

        click(root(map), R.id.dealer_name);
        // Tapping the dealer name starts a screen with dealer id 1; the default of 0 would mean
        // the extra was missing.
        assertEquals(1, next(map).getIntExtra("id", 0));
    }
}

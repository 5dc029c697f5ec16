/*
 * Robolectric tests drive the older news screens, each started with the extras its callers pass.
 * The category fragment is hosted in a fresh FragmentActivity with a "flag" argument ("allNews" or
 * "mySubscription"), and its tabs and pager pages are read directly. Other tests cover the
 * sub-category detail and its subscribe toggle, the property list, the subscription screen, the
 * older article with WeChat sharing checked through log lines, the old home screen with slider,
 * update dialog and menu, and the category list. Rows are read by calling adapter getView
 * directly, so nothing has to scroll into view.
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldano.android.brandranking.fragment.home.NewsMineOrAllFragment;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.service.DownloadService;
import com.weldano.android.brandranking.util.SharedPreferenceUtil;
import com.weldano.android.brandranking.view.slider.SliderLayout;
import com.weldano.libs.storage.SharePreferenceTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Older version: the old news screens, each started as its callers start it. */
public class OldNewsJobsTest extends AppTest {

    /** The news title of data row i of a pull list (row 0 is the refresh header). */
    private static String title(ListView list, int i) {
        // i + 1 skips the refresh header at position 0.
        return text(list.getAdapter().getView(i + 1, null, list), R.id.main_news_title);
    }

    /**
     * Collects each data row's title followed by '|'; the first and last adapter positions are
     * treated as header and footer.
     */
    private static String titles(ListView list) {
        StringBuilder b = new StringBuilder();
        // Positions 1 to count - 2; for example a count of 5 gives positions 1, 2 and 3, so three
        // titles.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            // title() adds 1 again, so passing i - 1 reads adapter position i.
            b.append(title(list, i - 1)).append('|');
        }
        return b.toString();
    }

    /** The texts of the category tab strip. */
    private static String tabs(View root) {
        // Every child of the strip is cast to TextView; the string is each tab's text followed by
        // '|'.
        ViewGroup strip = (ViewGroup) root.findViewById(R.id.mCategory_content);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            b.append(((TextView) strip.getChildAt(i)).getText()).append('|');
        }
        return b.toString();
    }

    private static NewsMineOrAllFragment categories(String flag) {
        // Each call uses a fresh host and fragment, so state kept in preferences is read again on
        // creation.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsMineOrAllFragment f = new NewsMineOrAllFragment();
        Bundle args = new Bundle();
        args.putString("flag", flag);
        f.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        settle();
        return f;
    }

    private static ListView page(NewsMineOrAllFragment f, int i) {
        ViewPager pager = (ViewPager) f.getView().findViewById(R.id.newsViewpager);
        // Switches the pager first and settles, so the page's list has loaded before it is read.
        pager.setCurrentItem(i);
        settle();
        // The page's fragment is taken from the adapter at position i and its news list returned.
        Fragment p = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        return (ListView) p.getView().findViewById(R.id.news_listview);
    }

    @Test
    public void allCategoriesGiveOneTabAndPageEachAndSubscriptionsTheirOwn() {
        NewsMineOrAllFragment all = categories("allNews");
        assertEquals("全部|运动健身|球类运动|", tabs(all.getView()));
        ((ViewGroup) all.getView().findViewById(R.id.mCategory_content)).getChildAt(2).performClick();
        settle();
        assertEquals("羽毛球握拍方法详解|职业联赛季后赛前瞻|篮球运球基本功训练|", titles(page(all, 2)));

        // logged out: the locally kept sub-category ids pick the tabs and the news
        NewsMineOrAllFragment none = categories("mySubscription");
        assertEquals(View.VISIBLE, none.getView().findViewById(R.id.hasNoSubscribe).getVisibility());
        // Stores sub-category id "12" locally; a new fragment is created because the previous one
        // has already shown the notice.
        new SharedPreferenceUtil(RuntimeEnvironment.getApplication()).saveSecondCategoryIds("12", false);
        NewsMineOrAllFragment mine = categories("mySubscription");
        assertEquals(View.GONE, mine.getView().findViewById(R.id.hasNoSubscribe).getVisibility());
        assertEquals("全部|瑜伽|", tabs(mine.getView()));
        assertEquals("家庭健身小器械推荐|办公室肩颈放松瑜伽|瑜伽初学者的五个体式|", titles(page(mine, 0)));
        ListView yoga = page(mine, 1);
        // The yoga tab's page holds the same three titles as the "全部" page, as only that
        // sub-category is subscribed.
        assertEquals("家庭健身小器械推荐|办公室肩颈放松瑜伽|瑜伽初学者的五个体式|", titles(yoga));
        // Position 2 is the second data row, which opens InformationDetailsActivity with int id 4.
        yoga.performItemClick(null, 2, 0);
        Intent open = next((android.app.Activity) mine.getActivity());
        assertEquals(InformationDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(4, open.getIntExtra("id", 0));
    }

    @Test
    public void subCategoryShowsItsPropertiesAndSubscribersAndTogglesTheSubscription() {
        login("zhangsan");
        // zhangsan already subscribes to sub-category "11", so the button starts as "取消订阅".
        NewsChildCategoryDetailActivity a = start(NewsChildCategoryDetailActivity.class, new Intent().putExtra("id", "11"));
        assertEquals("跑步", text(a.getWindow().getDecorView(), R.id.child_category_name));
        assertEquals("已有1人订阅", text(a.getWindow().getDecorView(), R.id.child_category_subscribe_count));
        assertEquals("取消订阅", text(a.getWindow().getDecorView(), R.id.child_category_subscribe));

        // The two clicks toggle the subscription: the server's subs table is empty after the first
        // and has one row after the second.
        click(a.getWindow().getDecorView(), R.id.child_category_subscribe);
        assertEquals("取消成功", toast());
        assertEquals("我要订阅", text(a.getWindow().getDecorView(), R.id.child_category_subscribe));
        assertTrue(server.rows("subs").isEmpty());
        click(a.getWindow().getDecorView(), R.id.child_category_subscribe);
        assertEquals("订阅成功", toast());
        assertEquals("取消订阅", text(a.getWindow().getDecorView(), R.id.child_category_subscribe));
        assertEquals(1, server.rows("subs").size());

        android.widget.GridView grid = (android.widget.GridView) a.findViewById(R.id.child_category_property_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is the second property; its id "2" and name "装备" go to the property list
        // along with the sub-category id.
        grid.performItemClick(null, 1, 0);
        Intent open = next(a);
        assertEquals(NewsPropertyListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("11", open.getStringExtra("childCategoryId"));
        assertEquals("2", open.getStringExtra("propertyId"));
        assertEquals("装备", open.getStringExtra("propertyName"));
    }

    @Test
    public void propertyListShowsItsArticlesAndNeedsBothIds() {
        Intent it = new Intent().putExtra("childCategoryId", "11").putExtra("propertyId", "1").putExtra("propertyName", "入门");
        NewsPropertyListActivity a = start(NewsPropertyListActivity.class, it);
        assertEquals("入门", text(a.getWindow().getDecorView(), R.id.title_middle));
        ListView list = (ListView) a.findViewById(R.id.news_listview);
        // Both articles with this sub-category and property are listed; position 2 opens article
        // 1.
        assertEquals("马拉松赛前一周准备|春季跑步入门指南|", titles(list));
        list.performItemClick(null, 2, 0);
        assertEquals(1, next(a).getIntExtra("id", 0));

        // Without childCategoryId the screen shows "属性值错误".
        start(NewsPropertyListActivity.class, new Intent().putExtra("propertyId", "1"));
        assertEquals("属性值错误", toast());
    }

    /** The subscribe button of the right list's row i. */
    private static ImageView button(ListView right, int i) {
        // Each call inflates row i afresh, so the icon reflects the current subscribed state.
        return (ImageView) right.getAdapter().getView(i, null, right).findViewById(R.id.child_sort_item_subcribe_btn);
    }

    private static int icon(ImageView v) {
        // The resource id the drawable was created from tells which icon is shown.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void subscriptionScreenListsChildrenOfThePickedCategoryAndSubscribes() {
        // Logged out, subscribing stores the id locally in the "Baisiker" preferences as "12,"
        // with a trailing comma.
        SubscribeActivity out = start(SubscribeActivity.class, new Intent());
        ListView right = (ListView) out.findViewById(R.id.subcribeListView);
        assertEquals(2, right.getAdapter().getCount());
        button(right, 1).performClick();
        assertEquals("12,", RuntimeEnvironment.getApplication().getSharedPreferences("Baisiker", 0).getString("secondCategoryIds", ""));
        assertEquals(R.drawable.has_subcribed, icon(button(right, 1)));

        login("zhangsan");
        // Logged in, the state comes from the server: the first child is subscribed and the second
        // is not.
        SubscribeActivity a = start(SubscribeActivity.class, new Intent());
        ListView left = (ListView) a.findViewById(R.id.sortListView);
        assertEquals("运动健身", text(left.getAdapter().getView(0, null, left), R.id.sort_item_title));
        right = (ListView) a.findViewById(R.id.subcribeListView);
        assertEquals("跑步", text(right.getAdapter().getView(0, null, right), R.id.child_sort_item_name));
        assertEquals(R.drawable.has_subcribed, icon(button(right, 0)));
        assertEquals(R.drawable.not_subcribe, icon(button(right, 1)));
        button(right, 1).performClick();
        settle();
        assertEquals("订阅成功", toast());
        // The click adds a second row to the server's subs table.
        assertEquals(2, server.rows("subs").size());

        // Picking left row 1 refills the same right list with that category's children.
        left.performItemClick(left.getAdapter().getView(1, null, left), 1, 1);
        assertEquals("篮球", text(right.getAdapter().getView(0, null, right), R.id.child_sort_item_name));
        assertEquals("羽毛球", text(right.getAdapter().getView(1, null, right), R.id.child_sort_item_name));
        assertFalse(a.isFinishing());
    }

    private static String lastLog(String tag) {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Returns "" when nothing was logged, so the assertions below fail with the message
        // instead of throwing.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void olderArticleShowsItsCommentCountAndSharesToWeChat() {
        InformationDetailsActivity2 a = start(InformationDetailsActivity2.class, new Intent().putExtra("id", 1));
        ListView list = (ListView) a.findViewById(R.id.ListView1);
        // Position 1 of the article list is its head, holding the title and hot-comment count.
        View head = list.getAdapter().getView(1, null, list);
        assertEquals("春季跑步入门指南", text(head, R.id.info_title));
        assertEquals("热评（2条）", text(head, R.id.comment_hot_num));

        // Scenes 0 and 1 are the first two share-grid items; each logs a SendMessageToWX with that
        // scene index and the title.
        for (int scene = 0; scene < 2; scene++) {
            click(a.getWindow().getDecorView(), R.id.right_more_img);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            GridView grid = (GridView) popup.getContentView().findViewById(R.id.share_gird);
            grid.performItemClick(grid.getAdapter().getView(scene, null, grid), scene, scene);
            assertTrue(lastLog("WXAPI"), lastLog("WXAPI").startsWith("share: SendMessageToWX scene=" + scene + " title=春季跑步入门指南 "));
            // The shared webpage is Constants.ShareNewsUrl followed by the article id, here 1.
            assertTrue(lastLog("WXAPI").endsWith("webpage " + Constants.ShareNewsUrl + 1));
        }
        // The share_img button needs a login, so a logged-out user goes to login.
        click(a.getWindow().getDecorView(), R.id.share_img);
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void olderHomeShowsSlidesAndNewsChecksForUpdatesAndItsMenuOpensACategory() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The isUpdata flag is set and version 2.2.0 is published, so starting the home screen
        // shows an update dialog.
        new SharePreferenceTool(app).setValue("isUpdata", true);
        server.publish("2.2.0", "0", new byte[10]);
        MainActivity2 a = start(MainActivity2.class, new Intent());
        ListView list = (ListView) a.findViewById(R.id.news_listview);
        // Position 2 shows this title and opens InformationDetailsActivity2 with int id 11.
        assertEquals("夜跑安全注意事项", text(list.getAdapter().getView(2, null, list), R.id.main_news_title));
        list.performItemClick(null, 2, 0);
        Intent open = next(a);
        assertEquals(InformationDetailsActivity2.class.getName(), open.getComponent().getClassName());
        assertEquals(11, open.getIntExtra("id", 0));
        SliderLayout slider = (SliderLayout) a.findViewById(R.id.slider);
        assertEquals(2, slider.getAdapter().getCount());
        // Slide 1 opens a web page whose bundle "web_url" ends with the news share path for id 5.
        slider.performItemClick(null, 1, 1);
        assertTrue(next(a).getBundleExtra("bundle").getString("web_url").endsWith("/share/news/view?id=5"));

        View update = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(text(update, R.id.umeng_update_content).startsWith("版本:2.2.0"));
        // Confirming the update starts DownloadService.
        click(update, R.id.umeng_update_id_ok);
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        click(a.getWindow().getDecorView(), R.id.right_more_img);
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        GridView categories = (GridView) menu.findViewById(R.id.menu_grid1);
        assertEquals("首页", text(categories.getAdapter().getView(0, null, categories), R.id.textView1));
        assertEquals("球类运动", text(categories.getAdapter().getView(2, null, categories), R.id.textView1));
        // Menu item 2, "球类运动", opens InfoForCategory with int extra "pid" 2.
        categories.performItemClick(null, 2, 0);
        open = next(a);
        assertEquals(InfoForCategory.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("pid", 0));
    }

    @Test
    public void categoryNewsListsItsFirstLevelCategoryAndNeedsOne() {
        // pid 2 lists the same three articles as that category's page in the fragment above.
        InfoForCategory a = start(InfoForCategory.class, new Intent().putExtra("pid", 2));
        ListView list = (ListView) a.findViewById(R.id.news_listview);
        assertEquals("羽毛球握拍方法详解|职业联赛季后赛前瞻|篮球运球基本功训练|", titles(list));
        list.performItemClick(null, 1, 0);
        Intent open = next(a);
        assertEquals(InformationDetailsActivity2.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra("id", 0));

        // Without a pid the screen finishes at once.
        assertTrue(start(InfoForCategory.class, new Intent()).isFinishing());
    }
}

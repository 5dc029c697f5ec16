/*
 * Robolectric tests for the screens a logged-in coach reaches from the sparring-information menu:
 * payee account, price, class hours, orders and service range. Each screen is started from the
 * intent the menu itself started, edited and saved, and then checked through toasts and the test
 * server's user and venue rows. A test can start a second instance from the same intent to see the
 * saved values loaded again. Child screens that return results are started by hand, and their
 * results are fed back through the shadow's receiveResult in the order a user would move through
 * them.
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mapapi.search.core.PoiInfo;
import com.weldano.android.brandranking.bean.TimeBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The coach's tools from the sparring-information menu: service range and places, payee account, price, class time and coaching orders. */
public class CoachToolsJobsTest extends AppTest {

    /** Logs the coach in and opens the menu item's screen as the menu starts it. */
    private static Intent menu(int item) {
        // Logging in comes first, so the menu and every screen it opens load the coach's own data.
        login("limin");
        SparringInformationActivity menu = start(SparringInformationActivity.class, new Intent());
        click(root(menu), item);
        // The intent comes back unstarted, because Robolectric only records it; the caller starts
        // the screen.
        return next(menu);
    }

    private static boolean shows(View v, String text) {
        // Only TextViews that are shown count, so hidden views with the same text do not match;
        // the tree is searched depth-first and the search stops at the first match.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void payeeAccountIsShownRefusedWithoutANameAndSaved() {
        ShouKuanActivity a = start(ShouKuanActivity.class, menu(R.id.pfmenu_shoukuan));
        assertEquals("limin@example.com", text(root(a), R.id.pf_zhifubao));
        assertEquals("李敏", text(root(a), R.id.pf_name));
        // A name made of one space is expected to be refused, just like an empty name.
        type(a, R.id.pf_name, " ");
        click(root(a), R.id.right_text);
        assertEquals("请填写支付宝账号姓名", toast());
        type(a, R.id.pf_name, "李敏敏");
        type(a, R.id.pf_zhifubao, "13800000002");
        click(root(a), R.id.right_text);
        assertEquals("保存成功", toast());
        // The screen finishes only on a successful save; the server's user row is then read back.
        assertTrue(a.isFinishing());
        assertEquals("13800000002", server.findUser("limin").get("alipayNo"));
        assertEquals("李敏敏", server.findUser("limin").get("alipayUname"));
    }

    @Test
    public void priceIsShownKeptWithinOneToAThousandAndSaved() {
        PriceActivity a = start(PriceActivity.class, menu(R.id.pfmenu_price));
        assertEquals("150", text(root(a), R.id.my_price));
        // 1001 is one past the top of the allowed range, so saving is refused and the screen stays
        // open.
        type(a, R.id.my_price, "1001");
        click(root(a), R.id.right_text);
        assertEquals("请将价格设置在1到1000之间", toast());
        assertFalse(a.isFinishing());
        type(a, R.id.my_price, "180");
        click(root(a), R.id.right_text);
        assertEquals("保存成功", toast());
        assertTrue(a.isFinishing());
        assertEquals("180", server.findUser("limin").get("price"));
    }

    private static ToggleButton hour(ClassTimeActivity a, int row) {
        // Each list row holds the toggle for one hour slot; row 0 is the 5:00-6:00 slot, as the
        // next test checks.
        return (ToggleButton) ((ListView) a.findViewById(R.id.lv)).getChildAt(row).findViewById(R.id.card_visible_selector);
    }

    @Test
    public void classHoursAreSavedAsOneMaskAndShownAgain() {
        Intent open = menu(R.id.pfmenu_classtime);
        ClassTimeActivity a = start(ClassTimeActivity.class, open);
        assertEquals("5:00-6:00", text(((ListView) a.findViewById(R.id.lv)).getChildAt(0), R.id.time));
        assertFalse(hour(a, 0).isChecked());
        assertTrue(hour(a, 2).isChecked());
        // Row 0 is switched on and row 2 switched off.
        hour(a, 0).performClick();
        hour(a, 2).performClick();
        click(root(a), R.id.right_text);
        assertEquals("保存成功", toast());
        // The hours are stored as one bit mask: 4092 with row 0's bit (1) added and row 2's bit
        // (4) taken away, which gives 4089.
        assertEquals(4092L + 1 - 4, server.findUser("limin").get("timeSet"));

        // A new instance loads the saved mask, so rows 0 and 2 show their new states and the
        // untouched row 3 stays on.
        ClassTimeActivity again = start(ClassTimeActivity.class, open);
        assertTrue(hour(again, 0).isChecked());
        assertFalse(hour(again, 2).isChecked());
        assertTrue(hour(again, 3).isChecked());

        // A student booking this coach is offered the saved hours.
        TimePlaceActivity booking = start(TimePlaceActivity.class, new Intent().putExtra("coachUid", "2"));
        GridView slots = (GridView) booking.findViewById(R.id.tp_grid);
        // The booking grid for uid 2, the same coach whose venues are checked below, offers slot 0
        // and not slot 2, matching the mask just saved.
        assertTrue(((TimeBean) slots.getAdapter().getItem(0)).isSelet());
        assertFalse(((TimeBean) slots.getAdapter().getItem(2)).isSelet());
    }

    @Test
    public void theCoachsOrdersOpenFromTheMenu() {
        Intent open = menu(R.id.pfmenu_myorder);
        // The menu puts an order-type extra into the intent, and the test pins its value.
        assertEquals(1000020, open.getIntExtra("orderType", 0));
        MyOrderActivity a = start(MyOrderActivity.class, open);
        // The student's name is searched for through the whole visible tree, wherever it sits in
        // the order rows.
        assertTrue(shows(root(a), "张三"));
    }

    private static ListView venues(ServiceRangeActivity a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    @Test
    public void serviceRangeAreaPlacesAndSpecialServiceAreSavedAndBothOffIsRefused() {
        Intent open = menu(R.id.pfmenu_servicerange);
        ServiceRangeActivity a = start(ServiceRangeActivity.class, open);
        // The starting values come from the coach's stored profile: area, content, the place
        // toggle switched on and two venues.
        assertEquals("天河区", text(root(a), R.id.set_range));
        assertEquals("产后恢复、体态矫正", text(root(a), R.id.set_service));
        assertTrue(((ToggleButton) a.findViewById(R.id.sport_place)).isChecked());
        assertEquals(2, venues(a).getAdapter().getCount());

        click(root(a), R.id.relativelayout01);
        // getNextStartedActivityForResult also removes the request from the queue, so each later
        // call reads the next request.
        ShadowActivity.IntentForResult areaAsked = shadowOf(a).getNextStartedActivityForResult();
        ServiceAreaActivity area = start(ServiceAreaActivity.class, areaAsked.intent);
        assertEquals("天河区", text(root(area), R.id.servicearea_and_servicecontent));
        type(area, R.id.servicearea_and_servicecontent, "天河区、越秀区");
        click(root(area), R.id.button);
        // The area screen's result code and intent are delivered to the range screen as if that
        // screen had returned.
        shadowOf(a).receiveResult(areaAsked.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());

        click(root(a), R.id.relativelayout03);
        ShadowActivity.IntentForResult contentAsked = shadowOf(a).getNextStartedActivityForResult();
        ServiceContentActivity content = start(ServiceContentActivity.class, contentAsked.intent);
        // This text is 31 characters long, separators included, one over the limit the toast
        // names.
        type(content, R.id.servicearea_and_servicecontent, "产后恢复、体态矫正、普拉提、冥想、拉伸放松、核心训练、呼吸练习");
        click(root(content), R.id.button);
        assertEquals("服务内容不得超过30个字", toast());
        type(content, R.id.servicearea_and_servicecontent, "产后恢复、普拉提");
        click(root(content), R.id.button);
        shadowOf(a).receiveResult(contentAsked.intent, shadowOf(content).getResultCode(), shadowOf(content).getResultIntent());

        // Deleting the first venue row removes it from the adapter at once; nothing reaches the
        // server until the save below.
        click(venues(a).getChildAt(0), R.id.delete);
        assertEquals(1, venues(a).getAdapter().getCount());

        click(root(a), R.id.button1);
        ShadowActivity.IntentForResult placeAsked = shadowOf(a).getNextStartedActivityForResult();
        SearchPlaceActivity search = start(SearchPlaceActivity.class, placeAsked.intent);
        EditText keyword = (EditText) search.findViewById(R.id.search_ed);
        keyword.requestFocus();
        shadowOf(search).setCurrentFocus(keyword); // the user taps the field
        keyword.setText("公园");
        // The search is fired through onEditorAction, as the keyboard's search key would fire it.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        ListView found = (ListView) search.findViewById(R.id.search_lv);
        assertEquals(2, found.getAdapter().getCount());
        // The two results can come in either order, so the park's row is found by name before it
        // is tapped.
        int yuexiu = ((PoiInfo) found.getAdapter().getItem(0)).name.equals("越秀公园") ? 0 : 1;
        found.performItemClick(found.getChildAt(yuexiu), yuexiu, yuexiu);
        ShadowActivity.IntentForResult mapAsked = shadowOf(search).getNextStartedActivityForResult();
        BaiDuMapActivity map = start(BaiDuMapActivity.class, mapAsked.intent);
        assertEquals("越秀公园", text(root(map), R.id.tv_place_name));
        click(root(map), R.id.map_btn);
        // Confirming on the map produces its result; once that result is fed back, the search
        // screen is expected to finish and hand its own result on.
        shadowOf(search).receiveResult(mapAsked.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertTrue(search.isFinishing());
        shadowOf(a).receiveResult(placeAsked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Two venues again: the kept one and the one just added.
        assertEquals(2, venues(a).getAdapter().getCount());

        click(root(a), R.id.right_text);
        assertEquals("保存成功", toast());
        assertTrue(a.isFinishing());
        assertEquals("天河区、越秀区", server.findUser("limin").get("serviceArea"));
        assertEquals("产后恢复、普拉提", server.findUser("limin").get("serviceContent"));
        List<String> places = new ArrayList<String>();
        // Venue rows with uid 2 are collected as the address and the first coordinate, the kept
        // venue before the new one.
        for (Map<String, Object> v : server.rows("venues")) if (v.get("uid").equals("2")) places.add(v.get("address") + " " + v.get("coordX"));
        assertEquals(Arrays.asList("广州市天河公园 23.131", "越秀公园 23.145"), places);

        // Taking no orders at all (neither at the door nor at a place) is refused.
        ServiceRangeActivity again = start(ServiceRangeActivity.class, open);
        assertEquals(2, venues(again).getAdapter().getCount());
        ((ToggleButton) again.findViewById(R.id.door_service)).setChecked(false);
        ((ToggleButton) again.findViewById(R.id.sport_place)).setChecked(false);
        click(root(again), R.id.right_text);
        assertEquals("上门服务与驻场场地不能同时关闭", toast());
        assertFalse(again.isFinishing());
        // The door-service flag keeps its stored value, showing nothing was saved.
        assertEquals("1", server.findUser("limin").get("isDoorService"));
    }
}

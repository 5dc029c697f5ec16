/*
 * Drives the order screens under Robolectric against the server AppTest provides, with the orders
 * made through HTTP helpers as if from a second device. call logs in with a form post and reuses
 * the session cookie for the real post. order chains save, confirm and the payment notify to bring
 * a fresh order to a chosen stage. The tests then open the list or detail activity with an order
 * type and an id, tap views, read what the adapters bind, and check the result on screen and in
 * the server's orders table through status.
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.brandranking.bean.OrderBean;
import com.weldano.android.brandranking.view.OrderMenu;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Order lists, order detail, cancel, the coach confirms. */
public class OrderJobsTest extends AppTest {

    /**
     * Values for the "orderType" extra; the same list and detail screens show the student's or the
     * coach's side of an order depending on which one is sent.
     */
    static final int STUDENT = 1000010, COACH = 1000020;

    /** Posts a form to a route of the server, as this user on another device (null: no session); returns the reply. */
    static String call(AppTest t, String user, String path, String form) throws IOException {
        // Each call logs in afresh with the fixed password, so it runs in a session apart from the
        // app's own; only the part of Set-Cookie before the first ';' (the name=value pair) is
        // sent back, so the login reply must set a cookie.
        String cookie = user == null ? null : post(t, "/mobile/login", null, "username=" + user + "&password=123456")
                .getHeaderField("Set-Cookie").split(";")[0];
        // HttpURLConnection.getInputStream throws IOException on an error status, so a route that
        // fails makes the test fail here rather than return a body.
        return new String(post(t, path, cookie, form).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static HttpURLConnection post(AppTest t, String path, String cookie, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(t.server.url() + path).openConnection();
        // With output enabled and no method set, HttpURLConnection sends the body as a POST.
        c.setDoOutput(true);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        // The body goes out as given, so callers must URL-encode any values themselves, as order
        // does for the location.
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the status code sends the request and takes in the reply, so headers such as
        // Set-Cookie can be read afterwards.
        c.getResponseCode();
        return c;
    }

    /** zhangsan books an hour with coach limin (as the booking screen sends it), then limin confirms up to "to". */
    static int order(AppTest t, int to) throws Exception {
        // The save reply is JSON carrying the new order's id; the location is non-ASCII so it is
        // encoded, and the '+' in begin and end is a form-encoded space.
        int id = new JSONObject(call(t, "zhangsan", "/mobile/order/save", "coachid=2&totalduration=1&totalprice=150&location="
                + URLEncoder.encode("广州市天河公园", "UTF-8") + "&coordX=23.131&coordY=113.366&begin=2030-06-01+9:00:00&end=2030-06-01+10:00:00")).getInt("id");
        // "to" selects the stage: 1 leaves the order waiting for the coach, 2 adds the coach's
        // confirm, and 3 also posts the payment notify; for example order(t, 2) gives an order
        // that the student can pay.
        if (to >= 2) call(t, "limin", "/mobile/order/confirm", "id=" + id);
        // The notify goes out with no session at all.
        if (to >= 3) call(t, null, "/mobile/alipay/notify", "out_trade_no=" + id + "&trade_status=TRADE_SUCCESS");
        return id;
    }

    static OrderDetailsActivity details(int orderType, int id) {
        // Only the id is passed, so the detail screen has to load the order itself, unlike
        // fromStudentsList, whose intent also carries the list's copy.
        return start(OrderDetailsActivity.class, new Intent().putExtra("orderType", orderType).putExtra("orderId", id));
    }

    /** Taps this order in the student's list; returns the detail screen's intent, which carries the list's copy. */
    private static Intent fromStudentsList(int id) {
        MyOrderActivity a = start(MyOrderActivity.class, new Intent().putExtra("orderType", STUDENT));
        ListView list = list(a, 0);
        int pos = 0;
        while (!(list.getAdapter().getItem(pos) instanceof OrderBean) || ((OrderBean) list.getAdapter().getItem(pos)).getId() != id) pos++;
        list.performItemClick(null, pos, pos);
        return next(a);
    }

    static String status(AppTest t, int id) {
        // Ids are compared as strings because the row map's value type is not fixed; returns null
        // when no row has this id.
        for (java.util.Map<String, Object> o : t.server.rows("orders")) if (String.valueOf(o.get("id")).equals(id + "")) return o.get("status").toString();
        return null;
    }

    static boolean shown(Activity a, int id) {
        // Only VISIBLE counts as shown; GONE and INVISIBLE both give false.
        return root(a).findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static ListView list(MyOrderActivity a, int tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Each tab's fragment carries its index in the "num" argument; returns null if no
            // fragment has that index.
            if (f.getArguments().getInt("num") == tab) return (ListView) f.getView().findViewById(R.id.pulllistview);
        }
        return null;
    }

    /** The orders the list page of this tab shows, each as "name|time|price|status". */
    private static List<String> rows(MyOrderActivity a, int tab) {
        List<String> l = new ArrayList<>();
        ListView list = list(a, tab);
        ListAdapter ad = list.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            if (!(ad.getItem(i) instanceof OrderBean)) continue;
            // Binding with no recycled view gives a fresh row, filled the way the list shows it.
            View v = ad.getView(i, null, list);
            TextView st = (TextView) v.findViewById(R.id.item_pay_status);
            // A hidden status label is reported as "完成", the value the first test expects for a
            // finished order.
            l.add(text(v, R.id.item_coach_name) + "|" + text(v, R.id.item_date_time) + "|" + text(v, R.id.item_total_cost)
                    + "|" + (st.getVisibility() == View.VISIBLE ? st.getText() : "完成"));
        }
        return l;
    }

    private static OrderMenu menu(MyOrderActivity a, int tab) {
        // The menu layout holds one OrderMenu per tab, in tab order.
        return (OrderMenu) ((ViewGroup) a.findViewById(R.id.order_menu_layout)).getChildAt(tab);
    }

    /** The menu's label and, when shown, its count. */
    private static String menuText(MyOrderActivity a, int tab) {
        TextView n = (TextView) menu(a, tab).getChildAt(1);
        // Child 0 is the label and child 1 the count badge; a label "待确认" with a shown badge "1"
        // gives "待确认1".
        return ((TextView) menu(a, tab).getChildAt(0)).getText() + (n.getVisibility() == View.VISIBLE ? n.getText().toString() : "");
    }

    @Test
    public void studentAndCoachListTheirOrdersByStatusMenu() {
        login("zhangsan");
        MyOrderActivity a = start(MyOrderActivity.class, new Intent().putExtra("orderType", STUDENT));
        // The seeded student has two orders, listed newest first; only the tab for the pending one
        // shows a count.
        assertEquals(Arrays.asList("王强|06-01 19:00-21:00|总价：400|待确认", "李敏|05-01 9:00-10:00|总价：150|完成"), rows(a, 0));
        assertEquals(Arrays.asList("全部", "待确认1", "待付款", "待上课"), Arrays.asList(menuText(a, 0), menuText(a, 1), menuText(a, 2), menuText(a, 3)));

        menu(a, 1).performClick();
        // settle lets the newly chosen tab finish loading before its rows are read.
        settle();
        assertEquals(Arrays.asList("王强|06-01 19:00-21:00|总价：400|待确认"), rows(a, 1));
        menu(a, 3).performClick();
        settle();
        assertEquals(Arrays.asList(), rows(a, 3));
        // A tab with no orders shows no rows and reports that with a toast.
        assertEquals("暂无数据", toast());

        login("limin");
        MyOrderActivity c = start(MyOrderActivity.class, new Intent().putExtra("orderType", COACH));
        // For the coach the name view of the same row layout holds the student's name.
        assertEquals(Arrays.asList("张三|05-01 9:00-10:00|总价：150|完成"), rows(c, 0));
    }

    @Test
    public void detailOpensFromTheListWithCountdownCardsMapAndCalls() throws Exception {
        int id = order(this, 1);
        login("zhangsan");
        OrderDetailsActivity d = start(OrderDetailsActivity.class, fromStudentsList(id));
        assertEquals("李敏", text(root(d), R.id.item_coach_name));
        assertEquals("瑜伽", text(root(d), R.id.type_exercise));
        assertEquals("等待教练确认", text(root(d), R.id.order_status));
        // The regex allows 29 minutes and some seconds, or exactly 30 minutes and 0 seconds, since
        // a few real seconds can pass between booking and rendering; the message shows the actual
        // text.
        assertTrue(text(root(d), R.id.order_remaining_time), text(root(d), R.id.order_remaining_time).matches("剩余时间：(29分\\d+|30分0)秒"));
        assertEquals("06-01 9:00-10:00", text(root(d), R.id.order_appointment_time));
        assertEquals("¥150", text(root(d), R.id.order_pay_count));

        click(root(d), R.id.head_layout);
        Intent card = next(d);
        assertEquals(CoachCardActivity2.class.getName(), card.getComponent().getClassName());
        // "2" is the coachid the booking sent.
        assertEquals("2", card.getStringExtra("coachUid"));
        Thread.sleep(1000); // the screen drops a tap that comes within a second of the last
        click(root(d), R.id.order_place_training_layout);
        Intent map = next(d);
        assertEquals(BaiDuMapActivity.class.getName(), map.getComponent().getClassName());
        // The map gets the booking's coordX as latitude and coordY as longitude, unchanged.
        assertEquals("23.131", map.getStringExtra("PoiInfo_latitude"));
        assertEquals("113.366", map.getStringExtra("PoiInfo_longitude"));
        assertEquals("广州市天河公园", map.getStringExtra("PoiInfo_name"));
        click(root(d), R.id.right_text);
        // The call row opens a dialog; its first button confirms, and only then is the dial intent
        // started.
        ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_button1).performClick();
        Intent dial = next(d);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());

        // The coach sees the student, a paid order shows the call row, and the student's card is looked up by type.
        call(this, "limin", "/mobile/order/confirm", "id=" + id);
        call(this, null, "/mobile/alipay/notify", "out_trade_no=" + id + "&trade_status=TRADE_SUCCESS");
        login("limin");
        // Opened by id only, so the screen fetches the order as paid after the notify above.
        OrderDetailsActivity c = details(COACH, id);
        assertEquals("张三", text(root(c), R.id.item_coach_name));
        assertEquals("已付款，待上课", text(root(c), R.id.order_status));
        assertEquals("学员电话", text(root(c), R.id.text_phone));
        click(root(c), R.id.coach_phone_layout);
        Intent tel = next(c);
        assertEquals(Intent.ACTION_VIEW, tel.getAction());
        assertEquals(Uri.parse("tel:13800000001"), tel.getData());
        Thread.sleep(1000);
        click(root(c), R.id.head_layout);
        Intent student = next(c);
        assertEquals(MyCardActivity3.class.getName(), student.getComponent().getClassName());
        // A student's card opens as MyCardActivity3 with "uid", while a coach's opens as
        // CoachCardActivity2 with "coachUid".
        assertEquals("1", student.getStringExtra("uid"));
    }

    @Test
    public void detailShowsTheOrderOnceAgainAfterARotation() throws Exception {
        int id = order(this, 1);
        login("zhangsan");
        ActivityController<OrderDetailsActivity> c = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("orderType", STUDENT).putExtra("orderId", id)).setup();
        settle();
        // recreate rebuilds the activity as a configuration change does; the check below needs one
        // child in the content view, so the rebuilt screen must not add its layout a second time.
        c.recreate();
        settle();
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.content)).getChildCount());
        assertEquals("等待教练确认", text(root(c.get()), R.id.order_status));
    }

    @Test
    public void countdownGoesOnWhenItsFirstTickComesBeforeTheWindowIsShown() throws Exception {
        int id = order(this, 1);
        login("zhangsan");
        Intent open = fromStudentsList(id);
        server.stop(); // offline: the screen keeps the list's copy of the order
        // Created and started but not yet resumed or visible.
        ActivityController<OrderDetailsActivity> c = Robolectric.buildActivity(OrderDetailsActivity.class, open).create().start();
        shadowOf(Looper.getMainLooper()).idle(); // as on a device, the first tick runs before the window is attached
        c.resume().visible();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The 30-minute-0 case is no longer accepted here, since two simulated seconds have run
        // after the window was shown.
        assertTrue(text(root(c.get()), R.id.order_remaining_time).matches("剩余时间：29分\\d+秒"));
    }

    @Test
    public void detailThatCannotLoadIgnoresTapsOnTheCoachAndThePlace() throws Exception {
        int id = order(this, 1);
        login("zhangsan");
        server.stop(); // offline: only the id is known, as when the booking's success page opens it
        OrderDetailsActivity d = details(STUDENT, id);
        click(root(d), R.id.head_layout);
        click(root(d), R.id.order_place_training_layout);
        // Neither tap starts any activity.
        assertEquals(null, next(d));
    }

    @Test
    public void cancelSendsTheStudentsTypeBeforeOrAfterConfirmationAndTheCoachsOwn() throws Exception {
        // Three separate orders: two waiting for the coach and one already confirmed.
        int before = order(this, 1), after = order(this, 2), byCoach = order(this, 1);
        login("zhangsan");
        OrderDetailsActivity a = details(STUDENT, before);
        click(root(a), R.id.pay_cancel_btn);
        // The test pins a different stored status for each cancel: "11" for the student before
        // confirmation, "13" after it and "12" for the coach.
        assertEquals("11", status(this, before));
        assertEquals("订单已取消", text(root(a), R.id.order_status));
        assertFalse(shown(a, R.id.pay_cancel_btn));
        OrderDetailsActivity b = details(STUDENT, after);
        click(root(b), R.id.pay_cancel_btn);
        assertEquals("13", status(this, after));
        assertEquals("订单已取消", text(root(b), R.id.order_status));

        login("limin");
        OrderDetailsActivity c = details(COACH, byCoach);
        click(root(c), R.id.pay_cancel_btn);
        assertEquals("12", status(this, byCoach));
        assertEquals("订单已取消", text(root(c), R.id.order_status));
    }

    @Test
    public void coachConfirmsWithinTheCountdownButNotAfterIt() throws Exception {
        int id = order(this, 1);
        login("limin");
        OrderDetailsActivity c = details(COACH, id);
        assertEquals("等待您确认", text(root(c), R.id.order_status));
        assertTrue(text(root(c), R.id.order_remaining_time).matches("剩余时间：(29分\\d+|30分0)秒"));
        click(root(c), R.id.coach_confirm_btn);
        // Confirming sets the stored status to "2", the same stage order(t, 2) produces.
        assertEquals("2", status(this, id));
        assertEquals("等待学员付款", text(root(c), R.id.order_status));
        assertTrue(text(root(c), R.id.order_remaining_time).matches("剩余时间：(29分\\d+|30分0)秒"));
        assertFalse(shown(c, R.id.coach_confirm_btn));

        // The seeded order 2 was booked long ago: its half hour is over, and a late tap is refused.
        login("wangqiang");
        // Seeded order 2 belongs to this coach account and is past its half hour, so the screen
        // shows it as cancelled.
        OrderDetailsActivity late = details(COACH, 2);
        assertEquals("订单已取消", text(root(late), R.id.order_status));
        click(root(late), R.id.coach_confirm_btn);
        // The late tap leaves the stored status at "1".
        assertEquals("1", status(this, 2));
    }
}

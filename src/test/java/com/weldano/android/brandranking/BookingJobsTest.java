/*
 * Follows a course booking from the coach card through time slots, choice of place and
 * confirmation to the order stored on the server, and also the checks that stop a booking. Each
 * screen is started from the intent its predecessor fired. For screens started for a result, the
 * test returns each child's result code and intent with receiveResult, innermost first, as the
 * framework would on the way back. tapRow and CoachJobsTest.shown lay lists out so their row views
 * exist before a tap. server.rows reads the stored orders.
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Book a course from the coach card to the stored order. */
public class BookingJobsTest extends AppTest {

    /** Lays the list out and taps the view id in its row at the position. */
    private static void tapRow(AbsListView list, int position, int id) {
        // Row children exist only for laid-out, visible rows, so the list is laid out first and
        // the position is shifted by the first visible position to index the child.
        CoachJobsTest.shown(list, id);
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id).performClick();
        settle();
    }

    /** Starts the screen the activity asked for with startActivityForResult. */
    private static ShadowActivity.IntentForResult asked(Activity a, Class<?> type) {
        // Pops the next intent started for a result and checks its target class, so a wrong screen
        // fails here rather than when it is started.
        ShadowActivity.IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(type.getName(), f.intent.getComponent().getClassName());
        return f;
    }

    /** From the card of coach 2 to the time and place screen. */
    private static TimePlaceActivity timePlace() {
        // Coach uid 2 is the seeded coach whose card leads to the time and place screen.
        CoachCardActivity2 card = start(CoachCardActivity2.class, new Intent().putExtra("coachUid", "2"));
        click(card.getWindow().getDecorView(), R.id.coach_btn);
        Intent asked = next(card);
        assertEquals(TimePlaceActivity.class.getName(), asked.getComponent().getClassName());
        return start(TimePlaceActivity.class, asked);
    }

    @Test
    public void aStudentBooksTwoHoursAtADoorAddressFoundOnTheMap() {
        login("zhangsan");
        TimePlaceActivity tp = timePlace();
        View root = tp.getWindow().getDecorView();
        assertEquals("李敏", text(root, R.id.tp_name));
        assertEquals("￥150/小时", text(root, R.id.tp_price));
        // The grid lists 18 hourly slots, and index 4 is 9:00-10:00. The confirmation later shows
        // only 9:00-11:00 over two hours, so the booking spans slots 4 and 5, and the tap on slot
        // 0 does not add to it.
        AbsListView grid = (AbsListView) tp.findViewById(R.id.tp_grid);
        List<String> slots = CoachJobsTest.shown(grid, R.id.textview_gv);
        assertEquals(18, slots.size());
        assertEquals("9:00-10:00", slots.get(4));
        tapRow(grid, 0, R.id.rl_gv);
        tapRow(grid, 4, R.id.rl_gv);
        tapRow(grid, 5, R.id.rl_gv);

        // The place screen lists the coach's venues; the serve row switches to a door visit and
        // shows the coach's service district.
        click(root, R.id.tp_place);
        ShadowActivity.IntentForResult place = asked(tp, ChoosePlaceActivity.class);
        ChoosePlaceActivity choose = start(ChoosePlaceActivity.class, place.intent);
        View c = choose.getWindow().getDecorView();
        assertEquals(Arrays.asList("广州市天河区体育西路瑜伽馆", "广州市天河公园"),
                CoachJobsTest.shown((ListView) choose.findViewById(R.id.listview_choose_place), R.id.choose_place));
        click(c, R.id.rl_serve);
        assertEquals("服务区域：天河区", text(c, R.id.tv_place_show));
        click(c, R.id.rl_set_place);

        // A door address is found by keyword search and then on the map screen. As in
        // AppTest.search, focus is also set on the activity's shadow before the search key is
        // pressed.
        ShadowActivity.IntentForResult search = asked(choose, SearchPlaceActivity.class);
        SearchPlaceActivity sp = start(SearchPlaceActivity.class, search.intent);
        EditText keyword = (EditText) sp.findViewById(R.id.search_ed);
        keyword.setText("公园");
        keyword.requestFocus();
        shadowOf(sp).setCurrentFocus(keyword);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        ListView found = (ListView) sp.findViewById(R.id.search_lv);
        assertEquals(Arrays.asList("天河公园", "越秀公园"), CoachJobsTest.shown(found, R.id.search_place_name));
        // Clicking position 0 picks the first result and opens the map screen for it.
        found.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult map = asked(sp, BaiDuMapActivity.class);
        BaiDuMapActivity m = start(BaiDuMapActivity.class, map.intent);
        assertEquals("天河公园", text(m.getWindow().getDecorView(), R.id.tv_place_name));
        click(m.getWindow().getDecorView(), R.id.map_btn);

        // Results are returned from the map to the search screen, then from the search screen to
        // the place screen, each with the child's own code and intent, so the chosen address
        // reaches the place screen.
        shadowOf(sp).receiveResult(map.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        shadowOf(choose).receiveResult(search.intent, shadowOf(sp).getResultCode(), shadowOf(sp).getResultIntent());
        assertEquals("天河公园", text(c, R.id.tv_choose_place));
        click(c, R.id.choose_btn);
        // The place screen's result comes back with a null intent, yet the time and place screen
        // then shows the chosen address.
        shadowOf(tp).receiveResult(place.intent, shadowOf(choose).getResultCode(), null);
        assertEquals("天河公园", text(root, R.id.tp_place));

        // A booking without a contact phone is refused before anything else.
        click(root, R.id.tp_btn);
        assertEquals("请输入联系电话", toast());
        type(tp, R.id.tp_phone, "13800000001");
        click(root, R.id.tp_btn);
        ShadowActivity.IntentForResult confirm = asked(tp, ConfirmationActivity.class);
        ConfirmationActivity conf = start(ConfirmationActivity.class, confirm.intent);
        View f = conf.getWindow().getDecorView();
        // The booking date is today in yyyy-MM-dd form: slots 9:00-10:00 and 10:00-11:00 make
        // 9:00-11:00, and 2 hours at 150 per hour give 300.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today + " 9:00-11:00", text(f, R.id.confirmation_time));
        assertEquals("共2小时", text(f, R.id.confirmation_hour));
        assertEquals("￥300", text(f, R.id.confirmation_price));
        assertEquals("天河公园", text(f, R.id.confirmation_place));
        click(f, R.id.confirmation_btn);

        // The seed holds two orders, so the new one is the third and last row: coach 2, student 1,
        // times to the second, and the map's coordinate.
        List<Map<String, Object>> orders = server.rows("orders");
        Map<String, Object> o = orders.get(orders.size() - 1);
        assertEquals(3, orders.size());
        assertEquals("2", o.get("coachid"));
        assertEquals("1", o.get("stdtid"));
        assertEquals(today + " 9:00:00", o.get("starttime"));
        assertEquals(today + " 11:00:00", o.get("endtime"));
        assertEquals("300", o.get("totalprice"));
        assertEquals("天河公园", o.get("location"));
        assertEquals("23.131", o.get("coordX"));
        // Confirming opens the success screen, and the time and place screen finishes once it
        // receives the confirmation's result.
        Intent done = next(conf);
        assertEquals(SubmitSucceedActivity.class.getName(), done.getComponent().getClassName());
        shadowOf(tp).receiveResult(confirm.intent, shadowOf(conf).getResultCode(), null);
        assertTrue(tp.isFinishing());

        SubmitSucceedActivity ok = start(SubmitSucceedActivity.class, done);
        click(ok.getWindow().getDecorView(), R.id.btn_check);
        Intent details = next(ok);
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The success screen opens the details of the new order, id 3, with the order type value
        // the test expects.
        assertEquals(3, details.getIntExtra("orderId", 0));
        assertEquals(1000010, details.getIntExtra("orderType", 0));
    }

    @Test
    public void bookingAsksForLoginATimeAndAPlaceAndACoachCannotBookHerself() {
        // While logged out, the book button leads to the login screen instead.
        CoachCardActivity2 card = start(CoachCardActivity2.class, new Intent().putExtra("coachUid", "2"));
        click(card.getWindow().getDecorView(), R.id.coach_btn);
        assertEquals(LoginActivity.class.getName(), next(card).getComponent().getClassName());

        // Here the coach logs in to book herself. The phone is typed first, so a missing time is
        // reported, then with one slot chosen a missing place is reported.
        login("limin");
        TimePlaceActivity tp = timePlace();
        View root = tp.getWindow().getDecorView();
        type(tp, R.id.tp_phone, "13800000002");
        click(root, R.id.tp_btn);
        assertEquals("请选择上课时间", toast());
        tapRow((AbsListView) tp.findViewById(R.id.tp_grid), 2, R.id.rl_gv);
        click(root, R.id.tp_btn);
        assertEquals("请选择上课地点", toast());

        click(root, R.id.tp_place);
        ShadowActivity.IntentForResult place = asked(tp, ChoosePlaceActivity.class);
        ChoosePlaceActivity choose = start(ChoosePlaceActivity.class, place.intent);
        // Picking a venue by the radio button in row 1 returns its full name as the place.
        tapRow((ListView) choose.findViewById(R.id.listview_choose_place), 1, R.id.choose_rb);
        click(choose.getWindow().getDecorView(), R.id.choose_btn);
        shadowOf(tp).receiveResult(place.intent, shadowOf(choose).getResultCode(), null);
        assertEquals("广州市天河公园", text(root, R.id.tp_place));

        click(root, R.id.tp_btn);
        ConfirmationActivity conf = start(ConfirmationActivity.class, asked(tp, ConfirmationActivity.class).intent);
        assertEquals("共1小时", text(conf.getWindow().getDecorView(), R.id.confirmation_hour));
        // The server refuses a coach booking herself, and the order count stays at the seed's two.
        click(conf.getWindow().getDecorView(), R.id.confirmation_btn);
        assertEquals("不能预约自己", toast());
        assertEquals(2, server.rows("orders").size());
    }

    @Test
    public void thePlaceScreenOffersOnlyWhatTheCoachServesAndADoorVisitNeedsAnAddress() {
        // Coach uid 4 serves only door visits: the venue row is disabled and the district shows.
        // Confirming without an address is refused and keeps the screen open.
        ChoosePlaceActivity doorOnly = start(ChoosePlaceActivity.class, new Intent().putExtra("uid", "4"));
        View d = doorOnly.getWindow().getDecorView();
        assertFalse(d.findViewById(R.id.rl_place).isEnabled());
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_serve_show).getVisibility());
        assertEquals("服务区域：朝阳区", text(d, R.id.tv_place_show));
        click(d, R.id.choose_btn);
        assertEquals("请选择上门地点", toast());
        assertFalse(doorOnly.isFinishing());

        // Coach uid 3 has only venues, so the door-visit row is disabled and one venue is listed.
        ChoosePlaceActivity fieldsOnly = start(ChoosePlaceActivity.class, new Intent().putExtra("uid", "3"));
        View f = fieldsOnly.getWindow().getDecorView();
        assertFalse(f.findViewById(R.id.rl_serve).isEnabled());
        assertEquals(Arrays.asList("深圳市福田区健身中心"),
                CoachJobsTest.shown((ListView) fieldsOnly.findViewById(R.id.listview_choose_place), R.id.choose_place));
    }
}

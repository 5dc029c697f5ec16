/*
 * Robolectric tests that drive the home screen's coach tab, the coach card and the
 * student-evaluation list against the test server, checking the texts shown after each tap. shown
 * forces a fixed-size layout on a list so its rows exist as child views, and pick opens a
 * drop-down from its header before tapping a row. Filters chosen through pick stay in force until
 * row 0 of the same list is tapped, so later assertions in a test depend on the order of the
 * picks. The paging test first creates finished, rated orders through OrderJobsTest's helpers.
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weldano.android.brandranking.view.AbPullListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Browse and filter coaches, open one; a coach's student evaluations. */
public class CoachJobsTest extends AppTest {

    /** Lays the list out and returns the texts of the view id in its rows (0: the row itself), top to bottom. */
    static List<String> shown(AbsListView list, int id) {
        // An exact 480 by 4000 pixel measure and layout make the list create child views for its
        // rows; without layout getChildCount is zero and the result is empty, and rows below 4000
        // pixels would be left out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Id 0 reads the row view itself, as the sport list check does; rows whose target is
            // missing or not a TextView are skipped, so the result can be shorter than the child
            // count.
            View v = id == 0 ? list.getChildAt(i) : list.getChildAt(i).findViewById(id);
            if (v instanceof TextView) {
                l.add(((TextView) v).getText().toString());
            }
        }
        return l;
    }

    /** Taps a row of one of the coach tab's drop-down lists, after opening it from its header. */
    private static void pick(View root, int header, int listId, int row) {
        click(root, header);
        ListView list = (ListView) root.findViewById(listId);
        // The drop-down must already be visible, which proves the header click opened it.
        assertEquals(View.VISIBLE, list.getVisibility());
        // With a null view, the row is passed as both position and id.
        list.performItemClick(null, row, row);
        settle();
        // After a pick, the panel holding the drop-downs is expected to close again.
        assertEquals(View.GONE, root.findViewById(R.id.ll_show).getVisibility());
    }

    @Test
    public void coachTabFiltersBySportSexSortAndCityThenOpensTheCoachCard() {
        MainFragmentActvity home = start(MainFragmentActvity.class, new Intent());
        View root = home.getWindow().getDecorView();
        click(root, R.id.home_tab_coach);
        ListView coaches = (ListView) root.findViewById(R.id.listview_coach);
        // With no filter, all three coaches appear.
        assertEquals(Arrays.asList("李敏", "王强", "赵磊"), shown(coaches, R.id.item_coach_name));

        pick(root, R.id.ll_direction, R.id.listview_sport, 2);
        assertEquals(Arrays.asList("全部", "跑步", "健身", "瑜伽", "篮球", "游泳", "羽毛球"),
                shown((ListView) root.findViewById(R.id.listview_sport), 0));
        assertEquals(Arrays.asList("王强"), shown(coaches, R.id.item_coach_name));
        // Row 0 resets the sport filter so the sex filter below is checked on its own.
        pick(root, R.id.ll_direction, R.id.listview_sport, 0);
        pick(root, R.id.ll_sex, R.id.listview_sex, 2);
        assertEquals(Arrays.asList("李敏"), shown(coaches, R.id.item_coach_name));
        pick(root, R.id.ll_sex, R.id.listview_sex, 0);
        // Sort row 1 orders coaches by ascending price, as the price check shows: 120, 150, 200.
        pick(root, R.id.ll_screen, R.id.listview_sort, 1);
        assertEquals(Arrays.asList("赵磊", "李敏", "王强"), shown(coaches, R.id.item_coach_name));
        assertEquals(Arrays.asList("120", "150", "200"), shown(coaches, R.id.item_coach_price));

        click(root, R.id.ll_city);
        // The city list lives in a popup window, found as the latest popup the application shadow
        // recorded rather than in the tab's layout.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView cities = (ListView) menu.getContentView().findViewById(R.id.pop_listview);
        assertEquals(Arrays.asList("全部城市", "广州", "深圳", "北京"), shown(cities, R.id.textView));
        // Row 1 is the first named city after the all-cities entry.
        cities.performItemClick(null, 1, 1);
        settle();
        assertEquals("广州", text(root, R.id.coach_city));
        assertEquals(Arrays.asList("李敏"), shown(coaches, R.id.item_coach_name));

        coaches.getChildAt(1).findViewById(R.id.rl_coach).performClick();
        // Robolectric records the intent the tab started instead of launching it, so the test
        // checks the target class and starts the card by hand.
        Intent card = next(home);
        assertEquals(CoachCardActivity2.class.getName(), card.getComponent().getClassName());
        CoachCardActivity2 coach = start(CoachCardActivity2.class, card);
        View c = coach.getWindow().getDecorView();
        assertEquals("李敏", text(c, R.id.tv_name));
        assertEquals("28岁", text(c, R.id.tv_age));
        assertEquals("瑜伽", text(c, R.id.tv_sport));
        assertEquals("执教5年", text(c, R.id.tv_year));
        assertEquals("150元/小时", text(c, R.id.textview_price));
        // A tolerance of zero requires the rating to be exactly 5.
        assertEquals(5f, ((RatingBar) c.findViewById(R.id.ratingbar)).getRating(), 0f);
        assertEquals("广州市天河区体育西路瑜伽馆、广州市天河公园", text(c, R.id.tv_serve_site));
        assertEquals(Arrays.asList("2011年03月", "2014年07月"),
                shown((ListView) c.findViewById(R.id.coachcard_mylistview), R.id.teaching_time_begin));
    }

    @Test
    public void theCoachCardStarsOpenTheStudentsEvaluations() {
        // The card is opened directly with coachUid 2, without going through the list.
        CoachCardActivity2 coach = start(CoachCardActivity2.class, new Intent().putExtra("coachUid", "2"));
        click(coach.getWindow().getDecorView(), R.id.rl_star);
        Intent asked = next(coach);
        assertEquals(StudentEvaluateActivity.class.getName(), asked.getComponent().getClassName());
        // The uid is handed on so the evaluation screen loads this coach's evaluations.
        assertEquals("2", asked.getStringExtra("coachUid"));
        StudentEvaluateActivity evaluations = start(StudentEvaluateActivity.class, asked);
        ListView list = (ListView) evaluations.findViewById(R.id.listview_evalute);
        assertEquals(Arrays.asList("张三"), shown(list, R.id.student_evaluate_name));
        assertEquals(Arrays.asList("老师很专业，讲解细致。"), shown(list, R.id.student_evaluate));
        assertEquals(Arrays.asList("2016-05-01 11:00:00"), shown(list, R.id.student_evaluate_time));
    }

    @Test
    public void evaluationsComeTenAPageAndTheFooterLoadsTheNext() throws Exception {
        // Eleven orders are created, finished and rated with comments 1 to 11; with the one
        // earlier evaluation, coach 2 ends up with twelve.
        for (int i = 1; i <= 11; i++) {
            int id = OrderJobsTest.order(this, 3);
            OrderJobsTest.call(this, "zhangsan", "/mobile/order/finish", "id=" + id);
            OrderJobsTest.call(this, "zhangsan", "/mobile/order/star", "id=" + id + "&star=4&comment=" + i);
        }
        StudentEvaluateActivity evaluations = start(StudentEvaluateActivity.class, new Intent().putExtra("coachUid", "2"));
        AbPullListView list = (AbPullListView) evaluations.findViewById(R.id.listview_evalute);
        // Newest first and ten a page: the first page holds comments 11 down to 2, and the footer
        // stays visible because more remain.
        assertEquals(Arrays.asList("11", "10", "9", "8", "7", "6", "5", "4", "3", "2"), shown(list, R.id.student_evaluate));
        assertEquals(View.VISIBLE, list.getFooterView().getVisibility());
        // Tapping the footer loads the next page and appends it after the first ten rows.
        list.getFooterView().performClick();
        settle();
        List<String> all = shown(list, R.id.student_evaluate);
        assertEquals(12, all.size());
        // Indices 10 and 11 hold comment 1 and the older evaluation; with nothing left to load,
        // the footer hides.
        assertEquals(Arrays.asList("1", "老师很专业，讲解细致。"), all.subList(10, 12));
        assertEquals(View.GONE, list.getFooterView().getVisibility());
    }
}

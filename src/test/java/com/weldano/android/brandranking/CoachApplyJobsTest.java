/*
 * Robolectric tests of the coach application flow. They cover the apply screen's four parts, each
 * done in a child screen started for a result, and the agreement checkbox that enables submit only
 * when all four are done. They also cover the pending, rejected and approved states reached from
 * the me tab, and the coach info and experience screens. child and back copy the result round
 * trip: they start the child's intent, then feed its result code and intent back to the parent
 * through receiveResult. done tells a finished part by the drawable its menu row shows, and server
 * fields such as apply, price, tags and logo are checked after each save.
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Apply to become a coach (refused while incomplete; pending, rejected and re-applied, approved);
 * coaching direction and years; coaching experiences.
 */
public class CoachApplyJobsTest extends AppTest {

    /** Logs in through the login screen, so the app holds the session cookie and the uid. */
    static ActivityController<MainFragmentActvity> meTab() {
        // Sets up the main activity fully and taps the me tab; the controller is returned so a
        // test can later pause and resume the activity to refresh it.
        ActivityController<MainFragmentActvity> c = Robolectric.buildActivity(MainFragmentActvity.class, new Intent()).setup();
        click(root(c.get()), R.id.home_tab_me);
        return c;
    }

    /** The picture a PFMenu row shows: done or not done. */
    private static boolean done(Activity a, int item) {
        View image = a.findViewById(item).findViewById(R.id.menu_item);
        // Compares the resource id the background drawable was created from; any picture other
        // than through_application_options counts as not done.
        return shadowOf(image.getBackground()).getCreatedFromResId() == R.drawable.through_application_options;
    }

    /** Opens the child screen that the apply screen starts for a result, and hands its result back. */
    private static <T extends Activity> T child(ApplySparringActivity a, int item, Class<T> type) {
        click(root(a), item);
        // The row must start its child for a result, because only such starts are returned here.
        ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(type.getName(), open.intent.getComponent().getClassName());
        return start(type, open.intent);
    }

    private static void back(ApplySparringActivity a, Activity child) {
        // Passes the child's own starting intent as the request, together with whatever result
        // code and data the child set.
        shadowOf(a).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static ApplySparringActivity applyFromMeTab(MainFragmentActvity home) {
        click(root(home), R.id.pfmenu_applysparring);
        Intent open = next(home);
        assertEquals(ApplySparringActivity.class.getName(), open.getComponent().getClassName());
        return start(ApplySparringActivity.class, open);
    }

    @Test
    public void anIncompleteApplicationCannotBeSubmitted() {
        // This user has bound no phone and filled no part, so all four rows start as not done.
        login("xiaohong", "654321");
        assertTrue(MyApplication.isLogined());
        ApplySparringActivity a = applyFromMeTab(meTab().get());
        assertEquals("绑定手机号", text(a.findViewById(R.id.setting_bind_phone), R.id.menu_name));
        for (int item : new int[]{R.id.setting_bind_phone, R.id.pf_info, R.id.set_price, R.id.coach_info}) assertFalse(done(a, item));

        // Even with the agreement checked, submit stays disabled while any part is missing.
        click(root(a), R.id.checkbox);
        assertFalse(a.findViewById(R.id.btn1).isEnabled());
        // Without a bound phone the phone row binds one.
        BindPhoneActivity bind = child(a, R.id.setting_bind_phone, BindPhoneActivity.class);
        type(bind, R.id.register_phonenum, "13900000005");
        click(root(bind), R.id.yzm_send);
        // Uses the code the server holds for the number, so the test does not rely on a fixed
        // code.
        type(bind, R.id.register_yzm, server.smsCode("13900000005"));
        click(root(bind), R.id.reg_submit);
        back(a, bind);
        // After binding, the row turns done and its label switches from the bind wording to the
        // modify wording.
        assertTrue(done(a, R.id.setting_bind_phone));
        assertEquals("修改手机号", text(a.findViewById(R.id.setting_bind_phone), R.id.menu_name));
        // The other three parts are still missing.
        assertFalse(a.findViewById(R.id.btn1).isEnabled());
        // The server user has no apply value, since nothing was submitted.
        assertNull(server.findUser("xiaohong").get("apply"));
    }

    @Test
    public void aCompleteApplicationWaitsForReviewAndTheApprovedUserBecomesACoach() {
        login("zhangsan");
        ActivityController<MainFragmentActvity> c = meTab();
        MainFragmentActvity home = c.get();
        ApplySparringActivity a = applyFromMeTab(home);
        // This user starts with phone and profile done, so only price and coach info remain.
        assertEquals("修改手机号", text(a.findViewById(R.id.setting_bind_phone), R.id.menu_name));
        assertTrue(done(a, R.id.setting_bind_phone));
        assertTrue(done(a, R.id.pf_info));
        assertFalse(done(a, R.id.set_price));

        PriceStudentActivity price = child(a, R.id.set_price, PriceStudentActivity.class);
        // Prices outside 1 to 1000 are refused with a toast: 0 fails, while 150 saves.
        type(price, R.id.my_price, "0");
        click(root(price), R.id.right_text);
        assertEquals("请将价格设置在1到1000之间", toast());
        type(price, R.id.my_price, "150");
        click(root(price), R.id.right_text);
        assertEquals("保存成功", toast());
        // The price screen finishes with result code 2222, and after back the apply screen marks
        // its row done.
        assertEquals(2222, shadowOf(price).getResultCode());
        assertEquals("150", server.findUser("zhangsan").get("price"));
        back(a, price);
        assertTrue(done(a, R.id.set_price));

        CoachInfoActivity info = child(a, R.id.coach_info, CoachInfoActivity.class);
        click(root(info), R.id.coach_direction);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        ChoiceDirectionActivity direction = start(ChoiceDirectionActivity.class, pick.intent);
        GridView grid = (GridView) direction.findViewById(R.id.grid_view);
        // The direction grid offers six choices, and cell 0 is picked through its button.
        assertEquals(6, grid.getAdapter().getCount());
        grid.getChildAt(0).findViewById(R.id.button).performClick();
        click(root(direction), R.id.right_text);
        // The picker returns code 96, which is passed to coach info by hand because coach info,
        // not the apply screen, started it.
        assertEquals(96, shadowOf(direction).getResultCode());
        shadowOf(info).receiveResult(pick.intent, 96, shadowOf(direction).getResultIntent());
        assertEquals("跑步", text(root(info), R.id.coach_direction));
        type(info, R.id.coach_year, "3");
        click(root(info), R.id.right_text);
        assertEquals("保存成功", toast());
        assertEquals("跑步", server.findUser("zhangsan").get("tags"));
        back(a, info);
        assertTrue(done(a, R.id.coach_info));

        // tv opens the agreement text, which must not be blank.
        click(root(a), R.id.tv);
        BasikeXyTwoActivity xy = start(BasikeXyTwoActivity.class, next(a));
        assertFalse(text(root(xy), R.id.tv_xy).trim().isEmpty());
        click(root(a), R.id.checkbox);
        assertTrue(a.findViewById(R.id.btn1).isEnabled());
        // Submitting sets apply to 2 and finishes the apply screen; after that, the me tab's apply
        // entry opens the pending screen.
        click(root(a), R.id.btn1);
        assertEquals("申请提交成功", toast());
        assertTrue(a.isFinishing());
        assertEquals("2", server.findUser("zhangsan").get("apply"));

        click(root(home), R.id.pfmenu_applysparring);
        assertEquals(ApplyingActivity.class.getName(), next(home).getComponent().getClassName());

        // The approval on the server shows only after the main activity passes through pause and
        // resume. Then the coach menu replaces the apply entry, and the user is listed on the
        // coach tab.
        server.reviewCoach("zhangsan", true);
        c.pause().resume();
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.pfmenu_sparringinformation).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.pfmenu_applysparring).getVisibility());
        click(root(home), R.id.home_tab_coach);
        ListView coaches = (ListView) home.findViewById(R.id.listview_coach);
        boolean listed = false;
        // Checks only the rows the ListView has laid out as children, so the coach must be among
        // the drawn rows.
        for (int i = 0; i < coaches.getChildCount(); i++) {
            View name = coaches.getChildAt(i).findViewById(R.id.item_coach_name);
            listed |= name != null && ((android.widget.TextView) name).getText().toString().equals("张三");
        }
        assertTrue(listed);
    }

    @Test
    public void aRejectedApplicationIsMadeAgainFromTheFailurePage() {
        login("zhangsan");
        // A rejection made before the tab opens sends the apply entry to the failure page.
        server.reviewCoach("zhangsan", false);
        MainFragmentActvity home = meTab().get();
        click(root(home), R.id.pfmenu_applysparring);
        ApplyFailureActivity failed = start(ApplyFailureActivity.class, next(home));
        // Applying again from the failure page resets apply to 0, finishes that page and opens a
        // new apply screen.
        click(root(failed), R.id.textView5);
        Intent open = next(failed);
        assertEquals(ApplySparringActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(failed.isFinishing());
        assertEquals("0", server.findUser("zhangsan").get("apply"));
        ApplySparringActivity a = start(ApplySparringActivity.class, open);
        click(root(a), R.id.setting_bind_phone);
        assertEquals(BindPhoneActivity.class.getName(), next(a).getComponent().getClassName());
    }

    private static View pickCell(ChoiceDirectionActivity a, int i) {
        // Reads the cell's button from the grid's current children, so i must be a laid-out
        // position.
        return ((GridView) a.findViewById(R.id.grid_view)).getChildAt(i).findViewById(R.id.button);
    }

    @Test
    public void directionTakesOnePickYearsTwoDigitsAndBothComeBack() {
        login("zhangsan");
        // The same intent is used again at the end to reopen coach info.
        Intent open = new Intent().putExtra("uType", "1000010");
        CoachInfoActivity info = start(CoachInfoActivity.class, open);
        click(root(info), R.id.coach_direction);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        // With no direction saved yet, the picker receives an empty sportFavourite.
        assertEquals("", pick.intent.getStringExtra("sportFavourite"));
        ChoiceDirectionActivity direction = start(ChoiceDirectionActivity.class, pick.intent);
        // Confirming with nothing chosen finishes the picker with no result intent.
        click(root(direction), R.id.right_text);
        assertTrue(direction.isFinishing());
        assertNull(shadowOf(direction).getResultIntent());
        direction = start(ChoiceDirectionActivity.class, pick.intent);
        pickCell(direction, 0).performClick();
        // Only one direction may be chosen. A second pick is refused with a toast, and unchecking
        // the first frees the slot, so the taps 0, 1, 0, 1 leave only cell 1 chosen.
        pickCell(direction, 1).performClick();
        assertEquals("只能添加1个", toast());
        pickCell(direction, 0).performClick();
        pickCell(direction, 1).performClick();
        click(root(direction), R.id.right_text);
        assertEquals("健身", shadowOf(direction).getResultIntent().getStringExtra("direction"));
        shadowOf(info).receiveResult(pick.intent, 96, shadowOf(direction).getResultIntent());
        click(root(info), R.id.coach_direction);
        // The chosen direction is handed back to the picker as sportFavourite the next time it
        // opens.
        assertEquals("健身", shadowOf(info).getNextStartedActivityForResult().intent.getStringExtra("sportFavourite"));

        // Years longer than two digits are refused and nothing is saved; 12 saves tags, stores the
        // years in logo, and sets result code 2223.
        type(info, R.id.coach_year, "123");
        click(root(info), R.id.right_text);
        assertEquals("教龄不能超过2位数", toast());
        assertNull(server.findUser("zhangsan").get("tags"));
        type(info, R.id.coach_year, "12");
        click(root(info), R.id.right_text);
        assertEquals(2223, shadowOf(info).getResultCode());
        assertEquals("健身", server.findUser("zhangsan").get("tags"));
        assertEquals("12", server.findUser("zhangsan").get("logo"));

        // A new screen started from the same intent reloads both saved values, and its picker
        // already holds one pick, so any further cell is refused.
        CoachInfoActivity again = start(CoachInfoActivity.class, open);
        assertEquals("健身", text(root(again), R.id.coach_direction));
        assertEquals("12", text(root(again), R.id.coach_year));
        click(root(again), R.id.coach_direction);
        direction = start(ChoiceDirectionActivity.class, next(again));
        pickCell(direction, 2).performClick();
        assertEquals("只能添加1个", toast());
    }

    @Test
    public void directionListThatCannotLoadClosesItsSpinnerAndSaysSo() {
        // With the server stopped, the direction list fails to load: the spinner dialog is
        // dismissed and a network toast is shown.
        server.stop(); // offline
        start(ChoiceDirectionActivity.class, new Intent().putExtra("sportFavourite", ""));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络异常", toast());
    }

    /** Picks year and month in the date dialog the tapped field opened and confirms it. */
    private static void date(Activity a, int field, int year, int month) {
        click(root(a), field);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so month - 1 converts the calendar month the
        // caller passes; the day is fixed at 1.
        d.updateDate(year, month - 1, 1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String row(ListView list, int i, int id) {
        // Reads the laid-out child at i, which is valid only for rows that are currently drawn.
        return text(list.getChildAt(i), id);
    }

    @Test
    public void aCoachAddsEditsAndDeletesExperiencesOnTheReadOnlyCoachInfo() {
        login("limin");
        // For an approved coach, coach info opened from the sparring menu is read-only: the years
        // field is disabled and the save button is hidden.
        SparringInformationActivity menu = start(SparringInformationActivity.class, new Intent());
        click(root(menu), R.id.pfmenu_coachinfo);
        CoachInfoActivity info = start(CoachInfoActivity.class, next(menu));
        assertEquals("瑜伽", text(root(info), R.id.coach_direction));
        assertEquals("5", text(root(info), R.id.coach_year));
        assertFalse(info.findViewById(R.id.coach_year).isEnabled());
        assertEquals(View.GONE, info.findViewById(R.id.right_text).getVisibility());
        ListView list = (ListView) info.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // Stored months show zero-padded in the list, while the add screen shows the picked month
        // without padding.
        assertEquals("2011年03月", row(list, 0, R.id.start_time));

        click(root(info), R.id.button);
        ShadowActivity.IntentForResult add = shadowOf(info).getNextStartedActivityForResult();
        AddCoachingExperience a = start(AddCoachingExperience.class, add.intent);
        type(a, R.id.modify_experience, "社区篮球队助理教练");
        // An end date before the start date is refused on save; moving the end date later lets the
        // save go through.
        date(a, R.id.starttime, 2016, 3);
        date(a, R.id.endtime, 2015, 6);
        assertEquals("2016年3月", text(root(a), R.id.starttime));
        click(root(a), R.id.button);
        assertEquals("时间不符合", toast());
        date(a, R.id.endtime, 2016, 9);
        click(root(a), R.id.button);
        assertEquals("保存成功", toast());
        shadowOf(info).receiveResult(add.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        settle();
        assertEquals(3, list.getAdapter().getCount());
        // The server stores the date as year-month-01, and the new row sits at index 3 of the
        // whole experiences table.
        assertEquals("2016-09-01", server.rows("experiences").get(3).get("end"));

        // The new experience is the third list row; tapping it opens the editor for a result,
        // which shows the stored start month zero-padded.
        list.performItemClick(list.getChildAt(2), 2, 2);
        ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
        EditCoachExperience e = start(EditCoachExperience.class, edit.intent);
        assertEquals("2016年03月", text(root(e), R.id.starttime));
        type(e, R.id.modify_experience, "社区篮球队主教练");
        click(root(e), R.id.button);
        assertEquals("修改成功", toast());
        shadowOf(info).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        settle();
        assertEquals("社区篮球队主教练", row(list, 2, R.id.coach_content));
        // Editing the text leaves the start date on the server unchanged.
        assertEquals("2016-03-01", server.rows("experiences").get(3).get("begin"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        edit = shadowOf(info).getNextStartedActivityForResult();
        e = start(EditCoachExperience.class, edit.intent);
        // In the editor, right_text deletes the entry after a confirmation dialog whose OK view is
        // umeng_update_id_ok.
        click(root(e), R.id.right_text);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.umeng_update_id_ok);
        assertEquals("删除信息成功", toast());
        shadowOf(info).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        settle();
        // Deleting the first experience leaves two rows, and the former second row moves to the
        // top.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("独立瑜伽私教", row(list, 0, R.id.coach_content));
    }
}

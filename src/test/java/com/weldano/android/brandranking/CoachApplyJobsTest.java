package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Job 51: apply to become a coach (refused while incomplete; pending, rejected and re-applied, approved). */
public class CoachApplyJobsTest extends AppTest {

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Logs in through the login screen, so the app holds the session cookie and the uid. */
    static void login(String user, String pwd) {
        LoginActivity a = start(LoginActivity.class, new Intent());
        type(a, R.id.login_username, user);
        type(a, R.id.login_userpassword, pwd);
        click(root(a), R.id.login_btn);
        assertTrue(MyApplication.isLogined());
    }

    static ActivityController<MainFragmentActvity> meTab() {
        ActivityController<MainFragmentActvity> c = Robolectric.buildActivity(MainFragmentActvity.class, new Intent()).setup();
        click(root(c.get()), R.id.home_tab_me);
        return c;
    }

    /** The picture a PFMenu row shows: done or not done. */
    private static boolean done(Activity a, int item) {
        View image = a.findViewById(item).findViewById(R.id.menu_item);
        return shadowOf(image.getBackground()).getCreatedFromResId() == R.drawable.through_application_options;
    }

    /** Opens the child screen that the apply screen starts for a result, and hands its result back. */
    private static <T extends Activity> T child(ApplySparringActivity a, int item, Class<T> type) {
        click(root(a), item);
        ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(type.getName(), open.intent.getComponent().getClassName());
        return start(type, open.intent);
    }

    private static void back(ApplySparringActivity a, Activity child) {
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
        login("xiaohong", "654321");
        ApplySparringActivity a = applyFromMeTab(meTab().get());
        assertEquals("绑定手机号", text(a.findViewById(R.id.setting_bind_phone), R.id.menu_name));
        for (int item : new int[]{R.id.setting_bind_phone, R.id.pf_info, R.id.set_price, R.id.coach_info}) assertFalse(done(a, item));

        click(root(a), R.id.checkbox);
        assertFalse(a.findViewById(R.id.btn1).isEnabled());
        // Without a bound phone the phone row binds one.
        child(a, R.id.setting_bind_phone, BindPhoneActivity.class);
        assertNull(server.findUser("xiaohong").get("apply"));
    }

    @Test
    public void aCompleteApplicationWaitsForReviewAndTheApprovedUserBecomesACoach() {
        login("zhangsan", "123456");
        ActivityController<MainFragmentActvity> c = meTab();
        MainFragmentActvity home = c.get();
        ApplySparringActivity a = applyFromMeTab(home);
        assertEquals("修改手机号", text(a.findViewById(R.id.setting_bind_phone), R.id.menu_name));
        assertTrue(done(a, R.id.setting_bind_phone));
        assertTrue(done(a, R.id.pf_info));
        assertFalse(done(a, R.id.set_price));

        PriceStudentActivity price = child(a, R.id.set_price, PriceStudentActivity.class);
        type(price, R.id.my_price, "0");
        click(root(price), R.id.right_text);
        assertEquals("请将价格设置在1到1000之间", toast());
        type(price, R.id.my_price, "150");
        click(root(price), R.id.right_text);
        assertEquals("保存成功", toast());
        assertEquals(2222, shadowOf(price).getResultCode());
        assertEquals("150", server.findUser("zhangsan").get("price"));
        back(a, price);
        assertTrue(done(a, R.id.set_price));

        CoachInfoActivity info = child(a, R.id.coach_info, CoachInfoActivity.class);
        click(root(info), R.id.coach_direction);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        ChoiceDirectionActivity direction = start(ChoiceDirectionActivity.class, pick.intent);
        GridView grid = (GridView) direction.findViewById(R.id.grid_view);
        assertEquals(6, grid.getAdapter().getCount());
        grid.getChildAt(0).findViewById(R.id.button).performClick();
        click(root(direction), R.id.right_text);
        assertEquals(96, shadowOf(direction).getResultCode());
        shadowOf(info).receiveResult(pick.intent, 96, shadowOf(direction).getResultIntent());
        assertEquals("跑步", text(root(info), R.id.coach_direction));
        type(info, R.id.coach_year, "3");
        click(root(info), R.id.right_text);
        assertEquals("保存成功", toast());
        assertEquals("跑步", server.findUser("zhangsan").get("tags"));
        back(a, info);
        assertTrue(done(a, R.id.coach_info));

        click(root(a), R.id.tv);
        BasikeXyTwoActivity xy = start(BasikeXyTwoActivity.class, next(a));
        assertFalse(text(root(xy), R.id.tv_xy).trim().isEmpty());
        click(root(a), R.id.checkbox);
        assertTrue(a.findViewById(R.id.btn1).isEnabled());
        click(root(a), R.id.btn1);
        assertEquals("申请提交成功", toast());
        assertTrue(a.isFinishing());
        assertEquals("2", server.findUser("zhangsan").get("apply"));

        click(root(home), R.id.pfmenu_applysparring);
        assertEquals(ApplyingActivity.class.getName(), next(home).getComponent().getClassName());

        server.reviewCoach("zhangsan", true);
        c.pause().resume();
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.pfmenu_sparringinformation).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.pfmenu_applysparring).getVisibility());
        click(root(home), R.id.home_tab_coach);
        ListView coaches = (ListView) home.findViewById(R.id.listview_coach);
        boolean listed = false;
        for (int i = 0; i < coaches.getChildCount(); i++) {
            View name = coaches.getChildAt(i).findViewById(R.id.item_coach_name);
            listed |= name != null && ((android.widget.TextView) name).getText().toString().equals("张三");
        }
        assertTrue(listed);
    }

    @Test
    public void aRejectedApplicationIsMadeAgainFromTheFailurePage() {
        login("zhangsan", "123456");
        server.reviewCoach("zhangsan", false);
        MainFragmentActvity home = meTab().get();
        click(root(home), R.id.pfmenu_applysparring);
        ApplyFailureActivity failed = start(ApplyFailureActivity.class, next(home));
        click(root(failed), R.id.textView5);
        assertEquals(ApplySparringActivity.class.getName(), next(failed).getComponent().getClassName());
        assertTrue(failed.isFinishing());
        assertEquals("0", server.findUser("zhangsan").get("apply"));
    }
}

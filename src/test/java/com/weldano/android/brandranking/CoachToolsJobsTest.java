package com.weldano.android.brandranking;

import static com.weldano.android.brandranking.CoachApplyJobsTest.login;
import static com.weldano.android.brandranking.CoachApplyJobsTest.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.weldano.android.brandranking.bean.TimeBean;

import org.junit.Test;

/** The coach's tools from the sparring-information menu: jobs 55 (payee account), 56 (price), 57 (class time) and 58 (coaching orders). */
public class CoachToolsJobsTest extends AppTest {

    /** Logs the coach in and opens the menu item's screen as the menu starts it. */
    private static Intent menu(int item) {
        login("limin", "123456");
        SparringInformationActivity menu = start(SparringInformationActivity.class, new Intent());
        click(root(menu), item);
        return next(menu);
    }

    private static boolean shows(View v, String text) {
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
        type(a, R.id.pf_name, " ");
        click(root(a), R.id.right_text);
        assertEquals("请填写支付宝账号姓名", toast());
        type(a, R.id.pf_name, "李敏敏");
        type(a, R.id.pf_zhifubao, "13800000002");
        click(root(a), R.id.right_text);
        assertEquals("保存成功", toast());
        assertTrue(a.isFinishing());
        assertEquals("13800000002", server.findUser("limin").get("alipayNo"));
        assertEquals("李敏敏", server.findUser("limin").get("alipayUname"));
    }

    @Test
    public void priceIsShownKeptWithinOneToAThousandAndSaved() {
        PriceActivity a = start(PriceActivity.class, menu(R.id.pfmenu_price));
        assertEquals("150", text(root(a), R.id.my_price));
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
        return (ToggleButton) ((ListView) a.findViewById(R.id.lv)).getChildAt(row).findViewById(R.id.card_visible_selector);
    }

    @Test
    public void classHoursAreSavedAsOneMaskAndShownAgain() {
        Intent open = menu(R.id.pfmenu_classtime);
        ClassTimeActivity a = start(ClassTimeActivity.class, open);
        assertEquals("5:00-6:00", text(((ListView) a.findViewById(R.id.lv)).getChildAt(0), R.id.time));
        assertFalse(hour(a, 0).isChecked());
        assertTrue(hour(a, 2).isChecked());
        hour(a, 0).performClick();
        hour(a, 2).performClick();
        click(root(a), R.id.right_text);
        assertEquals("保存成功", toast());
        assertEquals(4092L + 1 - 4, server.findUser("limin").get("timeSet"));

        ClassTimeActivity again = start(ClassTimeActivity.class, open);
        assertTrue(hour(again, 0).isChecked());
        assertFalse(hour(again, 2).isChecked());
        assertTrue(hour(again, 3).isChecked());

        // A student booking this coach is offered the saved hours.
        TimePlaceActivity booking = start(TimePlaceActivity.class, new Intent().putExtra("coachUid", "2"));
        GridView slots = (GridView) booking.findViewById(R.id.tp_grid);
        assertTrue(((TimeBean) slots.getAdapter().getItem(0)).isSelet());
        assertFalse(((TimeBean) slots.getAdapter().getItem(2)).isSelet());
    }

    @Test
    public void theCoachsOrdersOpenFromTheMenu() {
        Intent open = menu(R.id.pfmenu_myorder);
        assertEquals(1000020, open.getIntExtra("orderType", 0));
        MyOrderActivity a = start(MyOrderActivity.class, open);
        assertTrue(shows(root(a), "张三"));
    }
}

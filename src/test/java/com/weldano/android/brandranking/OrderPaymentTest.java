/*
 * Pays confirmed orders from the detail screen with Alipay and with WeChat Pay, whose SDK classes
 * here expose switches that set what a payment answers. pay taps "pay now", checks that the
 * popup's grid has the expected method at the given position, then taps it. Alipay answers on a
 * thread of its own, so its toast is awaited by polling, while WeChat's toast is read right after
 * settle. Each test first gets an unpaid answer and checks the status stays "2", then turns paid
 * on and expects "3" and the paid screen.
 */
package com.weldano.android.brandranking;

import static com.weldano.android.brandranking.OrderJobsTest.STUDENT;
import static com.weldano.android.brandranking.OrderJobsTest.details;
import static com.weldano.android.brandranking.OrderJobsTest.order;
import static com.weldano.android.brandranking.OrderJobsTest.shown;
import static com.weldano.android.brandranking.OrderJobsTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Pay with Alipay and with WeChat Pay: the stand-ins answer unpaid until the test says paid. */
public class OrderPaymentTest extends AppTest {

    /**
     * Runs after each test so that a paid switch set by one test does not carry into the next.
     */
    @After
    public void unpaid() {
        PayTask.setTestPaid(false);
        // null turns off WeChat's paid answer; the WeChat test later sets it to the server's
        // notify route.
        WXAPIFactory.setTestPaid(null);
    }

    /** Taps "pay now", then the payment method at this place of the popup; returns the popup. */
    private static PopupWindow pay(OrderDetailsActivity d, int method, String name) throws InterruptedException {
        Thread.sleep(1000); // the screen drops a tap that comes within a second of the last
        click(root(d), R.id.pay_now_btn);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        GridView grid = (GridView) pop.getContentView().findViewById(R.id.share_gird);
        // Position 0 must be labelled "支付宝" and 1 "微信支付"; the label check fails the test if the
        // grid's order changes.
        assertEquals(name, text(grid.getAdapter().getView(method, null, grid), R.id.share_access_name));
        grid.performItemClick(null, method, method);
        settle();
        return pop;
    }

    /** Runs the main looper until this toast shows (Alipay answers on a thread of its own). */
    private static void awaitToast(String text) throws InterruptedException {
        // At most 100 rounds of 50 ms of real sleep, so the payment thread can post, plus 50 ms of
        // looper time to run what it posted, about five seconds in all.
        for (int i = 0; i < 100 && !text.equals(toast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(text, toast());
    }

    @Test
    public void alipayAnswersUnpaidUntilTheTestPaysThenTheOrderShowsPaid() throws Exception {
        int id = order(this, 2);
        login("zhangsan");
        OrderDetailsActivity d = details(STUDENT, id);
        assertEquals("教练已确认，请付款", text(root(d), R.id.order_status));

        PopupWindow pop = pay(d, 0, "支付宝");
        awaitToast("支付未完成");
        pop.dismiss();
        settle();
        assertEquals("2", status(this, id));
        assertEquals("教练已确认，请付款", text(root(d), R.id.order_status));

        PayTask.setTestPaid(true);
        pop = pay(d, 0, "支付宝");
        awaitToast("支付成功");
        pop.dismiss();
        settle();
        // A paid answer moves the stored status from "2" to "3" and the screen shows the scan
        // button.
        assertEquals("3", status(this, id));
        assertEquals("已付款，待上课", text(root(d), R.id.order_status));
        assertTrue(shown(d, R.id.scan_qr_btn));
    }

    @Test
    public void wechatPayAnswersUnpaidUntilTheTestPaysThenTheOrderShowsPaid() throws Exception {
        int id = order(this, 2);
        login("zhangsan");
        OrderDetailsActivity d = details(STUDENT, id);

        PopupWindow pop = pay(d, 1, "微信支付");
        assertEquals("支付未完成", toast());
        pop.dismiss();
        settle();
        assertEquals("2", status(this, id));

        // Given the server's notify URL, the test expects status "3" after paying without posting
        // any notify itself.
        WXAPIFactory.setTestPaid(server.url() + "/mobile/tenpay/notify");
        pop = pay(d, 1, "微信支付");
        pop.dismiss();
        settle();
        assertEquals("3", status(this, id));
        assertEquals("已付款，待上课", text(root(d), R.id.order_status));
    }
}

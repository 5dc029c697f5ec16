/*
 * A booked lesson is finished through the QR flow and then rated. The coach's detail screen draws
 * a code in a popup; the test takes its bitmap, paints it into an NV21 camera frame and feeds that
 * to the student's capture activity through ShadowCamera. The capture result is handed back to the
 * student's detail screen, which marks the order finished and opens the rating panel. The rating
 * is then checked in the server's orders table and in the coach's evaluation list. Order setup and
 * screen reading come from OrderJobsTest's static helpers.
 */
package com.weldano.android.brandranking;

import static com.weldano.android.brandranking.OrderJobsTest.COACH;
import static com.weldano.android.brandranking.OrderJobsTest.STUDENT;
import static com.weldano.android.brandranking.OrderJobsTest.details;
import static com.weldano.android.brandranking.OrderJobsTest.order;
import static com.weldano.android.brandranking.OrderJobsTest.shown;
import static com.weldano.android.brandranking.OrderJobsTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.weldano.android.brandranking.bean.StudentEvaluateBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Finish a lesson by QR (the coach shows the code, the student's camera reads it) and rate it. */
public class OrderFinishTest extends AppTest {

    /** An NV21 preview frame of this size showing the code, scaled to fill most of the frame's height, on white. */
    private static byte[] frame(Bitmap code, int w, int h) {
        // NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes, so w*h*3/2 in all;
        // for example 640x480 gives 307200 + 153600 = 460800.
        byte[] f = new byte[w * h * 3 / 2];
        // Chroma 128 means no colour; the luma plane is then set to 255, white.
        Arrays.fill(f, (byte) 128);
        Arrays.fill(f, 0, w * h, (byte) 255);
        // The code is a square 90% of the height, centred; for example 640x480 gives side 432,
        // left 104 and top 24.
        int side = h * 9 / 10, left = (w - side) / 2, top = (h - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Nearest-neighbour sampling of the bitmap; the low byte of the ARGB pixel (blue)
                // is used as luma, enough for a black-and-white code.
                f[(top + y) * w + left + x] = (byte) (code.getPixel(x * code.getWidth() / side, y * code.getHeight() / side) & 0xff);
            }
        }
        return f;
    }

    @Test
    public void theStudentScansTheCoachsCodeThenRatesTheLessonAndTheCoachShowsIt() throws Exception {
        // Creates an order through OrderJobsTest and returns its id; the coach limin logs in first
        // to show the code.
        int id = order(this, 3);
        login("limin");
        OrderDetailsActivity coach = details(COACH, id);
        assertEquals("生成二维码", text(root(coach), R.id.scan_qr_btn));
        click(root(coach), R.id.scan_qr_btn);
        // The generated code is read from the image view of the latest popup window.
        ImageView shown = (ImageView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.imageView1);
        Bitmap code = ((BitmapDrawable) shown.getDrawable()).getBitmap();

        login("zhangsan");
        OrderDetailsActivity d = details(STUDENT, id);
        // On the student's side the same button reads "扫码完成订单" and starts the capture activity for
        // a result.
        assertEquals("扫码完成订单", text(root(d), R.id.scan_qr_btn));
        click(root(d), R.id.scan_qr_btn);
        ShadowActivity.IntentForResult scan = shadowOf(d).getNextStartedActivityForResult();
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
        SurfaceView preview = (SurfaceView) ((ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Reporting a 480x800 surface lets the capture activity open the camera and start
        // previewing.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 480, 800);
        // The capture activity's camera is read from its "camera" field by reflection.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        ShadowCamera cam = shadowOf(camera);
        assertTrue(cam.isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An all-zero frame holds no code, so the capture activity keeps running.
        cam.invokePreviewCallback(new byte[size.width * size.height * 3 / 2]); // nothing in sight yet
        assertFalse(capture.isFinishing());
        cam.invokePreviewCallback(frame(code, size.width, size.height));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The scan returns the order id as the "result" string.
        assertEquals(id + "", shadowOf(capture).getResultIntent().getStringExtra("result"));

        // The capture result is delivered back to the detail screen as the answer to its request.
        shadowOf(d).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        settle();
        // Status "4" is the finished state shown as "订单已完成", and the rating panel appears.
        assertEquals("4", status(this, id));
        assertEquals("订单已完成", text(root(d), R.id.order_status));
        assertTrue(shown(d, R.id.comment_meeting));

        Thread.sleep(1000); // the screen drops a tap that comes within a second of the last
        // 141 characters, one over the 140-character limit.
        char[] tooLong = new char[141];
        Arrays.fill(tooLong, '好');
        type(d, R.id.order_comment_content, new String(tooLong));
        click(root(d), R.id.order_comment_commit);
        assertEquals("评价不能超过140字", toast());
        Thread.sleep(1000);
        ((RatingBar) d.findViewById(R.id.order_comment_star)).setRating(4);
        type(d, R.id.order_comment_content, "动作讲解清楚");
        click(root(d), R.id.order_comment_commit);
        assertFalse(shown(d, R.id.comment_meeting));
        java.util.Map<String, Object> o = null;
        // Finds the order's row by comparing ids as strings.
        for (java.util.Map<String, Object> x : server.rows("orders")) if (String.valueOf(x.get("id")).equals(id + "")) o = x;
        assertEquals("4", String.valueOf(o.get("star")));
        assertEquals("动作讲解清楚", o.get("comment"));

        StudentEvaluateActivity e = start(StudentEvaluateActivity.class, new Intent().putExtra("coachUid", "2"));
        ListView list = (ListView) e.findViewById(R.id.listview_evalute);
        boolean found = false;
        // Only StudentEvaluateBean items are evaluations; other adapter items are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof StudentEvaluateBean) {
                found |= "动作讲解清楚".equals(text(list.getAdapter().getView(i, null, list), R.id.student_evaluate));
            }
        }
        assertTrue(found);
    }
}

/*
 * Exercises the account screens reached from settings; each test logs in first so the app holds a
 * session cookie for the server calls. settings starts the settings screen with a phone in the
 * mobile extra, as the Me tab does. Each test then follows the intent that settings fired, fills
 * the form, and compares toasts, activity results and the stored user fields on the server.
 * Results from child screens go back to settings by hand through receiveResult.
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Change the password (a wrong old one refused), bind a phone by SMS code, change the bound phone. */
public class AccountSettingsTest extends AppTest {

    /** The settings screen as the Me tab opens it (its user's phone in "mobile"). */
    private static SettingActivity settings(String mobile) {
        // An empty mobile stands for a user with no bound phone, which makes the phone entry a
        // bind action.
        return start(SettingActivity.class, new Intent().putExtra("mobile", mobile));
    }

    @Test
    public void changePasswordRefusesAWrongOldOneThenStoresTheNewOne() {
        login("zhangsan", "123456");
        assertEquals(1, server.sessions());
        SettingActivity s = settings("13800000001");
        click(root(s), R.id.setting_modify_password);
        ModifyPwdActivity a = start(ModifyPwdActivity.class, next(s));
        assertEquals(ModifyPwdActivity.class.getName(), a.getIntent().getComponent().getClassName());

        // A wrong old password is refused, and the stored password stays the seed value.
        type(a, R.id.mp_oldpwd, "654321");
        type(a, R.id.mp_newpwd, "abc12345");
        type(a, R.id.mp_surepwd, "abc12345");
        click(root(a), R.id.mp_submit);
        assertEquals("原密码输入错误，请重新输入", toast());
        assertFalse(a.isFinishing());
        assertEquals("123456", server.findUser("zhangsan").get("password"));

        // With the right old password, a three-character new one breaks the length rule. Pressing
        // Done on the confirmation field submits the form, so this also covers that path.
        type(a, R.id.mp_oldpwd, "123456");
        type(a, R.id.mp_newpwd, "abc");
        type(a, R.id.mp_surepwd, "abc");
        ((EditText) a.findViewById(R.id.mp_surepwd)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("密码为6-20位字母、阿拉伯数字、英文符号或组合", toast());
        assertEquals("123456", server.findUser("zhangsan").get("password"));

        // Valid entries finish with result code 366 and return the new password in the pwd extra.
        type(a, R.id.mp_newpwd, "abc12345");
        type(a, R.id.mp_surepwd, "abc12345");
        click(root(a), R.id.mp_submit);
        assertEquals("修改成功", toast());
        assertEquals(366, shadowOf(a).getResultCode());
        assertEquals("abc12345", shadowOf(a).getResultIntent().getStringExtra("pwd"));
        assertTrue(a.isFinishing());
        assertEquals("abc12345", server.findUser("zhangsan").get("password"));
    }

    @Test
    public void bindPhoneWithSmsCodeReturnsItToSettings() {
        login("xiaohong", "654321");
        assertEquals(1, server.sessions());
        // The seeded user here has no phone, so the entry reads as bind and opens the bind screen
        // for a result with request code 7788.
        SettingActivity s = settings("");
        assertEquals("绑定手机号", text(s.findViewById(R.id.setting_bind_phone), R.id.pm_item));
        click(root(s), R.id.setting_bind_phone);
        ShadowActivity.IntentForResult open = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(7788, open.requestCode);
        BindPhoneActivity a = start(BindPhoneActivity.class, open.intent);

        // Sending a code stores it on the server; typing it back binds the number, and the screen
        // returns it in the phone extra with result code 9900.
        type(a, R.id.register_phonenum, "13900000005");
        click(root(a), R.id.yzm_send);
        assertEquals("发送成功", toast());
        type(a, R.id.register_yzm, server.smsCode("13900000005"));
        click(root(a), R.id.reg_submit);
        assertEquals("绑定成功", toast());
        assertTrue(a.isFinishing());
        assertEquals(9900, shadowOf(a).getResultCode());
        assertEquals("13900000005", shadowOf(a).getResultIntent().getStringExtra("phone"));
        assertEquals("13900000005", server.findUser("xiaohong").get("mobile"));

        // After settings receives that result, the entry changes its label from bind to change
        // phone.
        shadowOf(s).receiveResult(open.intent, 9900, shadowOf(a).getResultIntent());
        assertEquals("修改手机号", text(s.findViewById(R.id.setting_bind_phone), R.id.pm_item));
    }

    @Test
    public void changeBoundPhoneWithCodesToOldThenNewNumber() {
        login("zhangsan", "123456");
        assertEquals(1, server.sessions());
        SettingActivity s = settings("13800000001");
        click(root(s), R.id.setting_bind_phone);
        ModifyPhoneActivity a = start(ModifyPhoneActivity.class, next(s));
        // The old number is masked: the first three and last four digits stay, the middle four
        // become stars.
        assertEquals("138****0001", text(root(a), R.id.mp_oldphonenum_text));

        // Changing the phone needs two codes: one sent to the old number unlocks the next step,
        // then one sent to the new number confirms it.
        click(root(a), R.id.modify_getyzm);
        assertEquals("发送成功", toast());
        type(a, R.id.mp_inputyzm, server.smsCode("13800000001"));
        click(root(a), R.id.modify_next);

        type(a, R.id.modify_newphonenum, "13900000009");
        click(root(a), R.id.modify_yzm_send);
        assertEquals("发送成功", toast());
        type(a, R.id.modify_new_yzm, server.smsCode("13900000009"));
        click(root(a), R.id.modyfy_submit);
        // Success is shown in a dialog, not a toast. The result code is already set, but the
        // screen finishes only when the dialog's button is pressed.
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("手机号修改成功", text(done.getWindow().getDecorView(), R.id.view_dialog_message));
        assertEquals(9900, shadowOf(a).getResultCode());
        assertEquals("13900000009", server.findUser("zhangsan").get("mobile"));

        click(done.getWindow().getDecorView(), R.id.view_dialog_button1);
        assertTrue(a.isFinishing());
    }
}

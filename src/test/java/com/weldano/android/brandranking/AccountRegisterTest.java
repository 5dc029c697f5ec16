/*
 * Covers registration and password reset, both reached from the login screen, against the fresh
 * server of AppTest. fromLogin opens the login screen, taps a link there and returns the intent it
 * fired, which each test then starts itself. submit checks that a button is enabled before
 * clicking it. Server lookups confirm what was stored, and the shared login helper proves the new
 * credentials work.
 */
package com.weldano.android.brandranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;

/** Register and read the agreement; reset a forgotten password with an SMS code. */
public class AccountRegisterTest extends AppTest {

    /** Opens the login screen, clicks the given view there and returns the screen it started. */
    private static Intent fromLogin(int id) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login.getWindow().getDecorView(), id);
        // next pops the newest started intent from the shadow, so each started screen is returned
        // once.
        return next(login);
    }

    private static void submit(Activity a, int id) {
        // A click on a disabled view does nothing, so this assertion turns an ignored submit into
        // a failure.
        assertTrue(a.findViewById(id).isEnabled());
        click(a.getWindow().getDecorView(), id);
    }

    @Test
    public void registerReadsTheAgreementRefusesATakenNameAndTheNewAccountLogsIn() {
        Intent intent = fromLogin(R.id.right_text);
        assertEquals(RegisterActivity2.class.getName(), intent.getComponent().getClassName());
        RegisterActivity2 reg = start(RegisterActivity2.class, intent);

        TextView xy = (TextView) reg.findViewById(R.id.xy_text);
        assertEquals("我已阅读并同意《用户服务协议》", xy.getText().toString());
        // The agreement link is a ClickableSpan inside the text; calling its onClick stands for a
        // tap on that span, which a click on the whole TextView would not reach.
        ClickableSpan[] link = ((Spanned) xy.getText()).getSpans(0, xy.length(), ClickableSpan.class);
        link[0].onClick(xy);
        Intent agreement = next(reg);
        assertEquals(BasikeXyActivity.class.getName(), agreement.getComponent().getClassName());
        BasikeXyActivity xyScreen = start(BasikeXyActivity.class, agreement);
        assertEquals("学员服务协议", text(xyScreen.getWindow().getDecorView(), R.id.title_middle));
        assertTrue(text(xyScreen.getWindow().getDecorView(), R.id.tv_xy).startsWith("学员服务协议\n\t一、注册用户须提供真实的手机号码"));

        // Registering the seeded name is refused, and that user's password stays the seed value.
        type(reg, R.id.register_username, "zhangsan");
        type(reg, R.id.register_pwd, "abc123");
        type(reg, R.id.register_surepwd, "abc123");
        submit(reg, R.id.register_next);
        assertEquals("用户名已被注册", toast());
        assertFalse(reg.isFinishing());
        assertEquals("123456", server.findUser("zhangsan").get("password"));

        // Only the name changes; both password fields keep their values from the refused attempt.
        type(reg, R.id.register_username, "lisi2016");
        submit(reg, R.id.register_next);
        assertEquals("注册成功，自动返回登陆页", toast());
        assertTrue(reg.isFinishing());
        assertEquals("abc123", server.findUser("lisi2016").get("password"));

        assertEquals("登录成功", login("lisi2016", "abc123"));
        assertEquals(1, server.sessions());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAfterAWrongCodeIsRefused() {
        Intent intent = fromLogin(R.id.forget_pwd);
        assertEquals(ForgetPwdActivity.class.getName(), intent.getComponent().getClassName());
        ForgetPwdActivity a = start(ForgetPwdActivity.class, intent);
        String phone = "13800000001";

        // Requesting a code makes the server hold a six-digit SMS code for the phone, which the
        // test reads back from the server.
        type(a, R.id.backpwd_phonenum, phone);
        submit(a, R.id.bp_yzm_send);
        assertEquals("验证码已发送", toast());
        String code = server.smsCode(phone);
        assertEquals(6, code.length());

        // The wrong code is chosen to differ from the real one whatever it is. The new-password
        // field must not exist yet, because it only appears after a correct code.
        type(a, R.id.backpwd_yzm, code.equals("000000") ? "111111" : "000000");
        submit(a, R.id.bp_next);
        assertEquals("验证码错误", toast());
        assertNull(a.findViewById(R.id.back_newpwd));

        type(a, R.id.backpwd_yzm, code);
        submit(a, R.id.bp_next);
        type(a, R.id.back_newpwd, "newpass1");
        type(a, R.id.back_surepwd, "newpass1");
        submit(a, R.id.back_submit);
        assertEquals("修改密码完成", toast());
        assertTrue(a.isFinishing());

        // After the reset the old password fails and the new one logs in.
        assertEquals("用户名或密码错误", login("zhangsan", "123456"));
        assertEquals("登录成功", login("zhangsan", "newpass1"));
    }
}

/*
 * Walks the login, registration and password-reset screens by typing into their EditTexts and
 * clicking. Each test then checks the toasts, the notice popup, whether the screen finished and
 * what UserData holds, against the server's records. Each test gets a fresh OrderServer from
 * AppTestBase, so a password changed in one test does not carry into another.
 */
package com.calvivio.cainiaoqiangdan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivio.cainiaoqiangdan.constance.UserData;
import com.calvivio.cainiaoqiangdan.ui.activity.FindPaseActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.LoginActivity;
import com.calvivio.cainiaoqiangdan.ui.activity.RegisterActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AppTestBase {

    /**
     * Types both fields and presses next, then returns the same activity so that a launch and a
     * submit fit in one expression.
     */
    private static LoginActivity submitLogin(LoginActivity login, String phone, String password) {
        type(login, R.id.phone_edit, phone);
        type(login, R.id.pas_edit, password);
        click(login, R.id.next_text);
        return login;
    }

    /** Job 8: login refuses a bad phone and an empty password, shows the server's refusal, stores the user. */
    @Test
    public void loginChecksInputAndStoresTheUser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ten digits fail the phone check before anything is sent.
        submitLogin(login, "1380000000", "123456");
        assertEquals("请输入正确的手机号码哟~", toast());
        // A single space counts as an empty password here.
        submitLogin(login, VERIFIED, " ");
        assertEquals("密码不能为空", toast());
        submitLogin(login, VERIFIED, "654321");
        // The server refuses a wrong password for a seeded account, so the screen stays open and
        // no token is kept.
        waitFor(() -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertTrue(TextUtils.isEmpty(UserData.token));

        submitLogin(login, VERIFIED, "123456");
        waitFor(login::isFinishing);
        assertEquals("登陆成功", toast());
        assertEquals(server.userToken(VERIFIED), UserData.token);
        assertEquals(VERIFIED, UserData.phone);
        // Status and balance are the seeded values for VERIFIED, read back through UserData's
        // getters.
        assertEquals("2", UserData.getInstance().getStatus());
        assertEquals("100", UserData.getInstance().getBlance());
    }

    /** Job 9: the SMS code needs the drawn captcha, and registering with it logs the new user in. */
    @Test
    public void registerWithCaptchaAndSmsCode() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Waits until the screen's captcha request has reached the server.
        waitFor(() -> server.lastCaptchaCode() != null);
        String phone = "13912345678";
        type(register, R.id.phone_edit, phone);
        type(register, R.id.confirm_edit, "abc123");
        // The toast is asserted without waiting, so this check happens before any request.
        click(register, R.id.next_text);
        assertEquals("请输入正确的图形验证码", toast());
        type(register, R.id.img_confirm_edit, "0000");
        click(register, R.id.verify_text);
        waitFor(() -> "图形验证码错误".equals(toast()));
        // The refused captcha leaves no SMS code on the server for this phone.
        assertNull(server.lastSmsCode(phone));

        // Advances the main looper clock by 61 seconds, so any timer started by the first verify
        // press has run out.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The correct captcha is the last code the server drew.
        type(register, R.id.img_confirm_edit, server.lastCaptchaCode());
        click(register, R.id.verify_text);
        waitFor(() -> "短信发送成功".equals(toast()));
        type(register, R.id.verify_code_edit, server.lastSmsCode(phone));
        type(register, R.id.pasw_edit, "abc123");
        click(register, R.id.next_text);
        waitFor(register::isFinishing);
        assertEquals("注册成功", toast());
        assertEquals(server.userToken(phone), UserData.token);
        assertEquals(phone, UserData.phone);
    }

    /** Job 10: the reset screen flags a wrong phone; the password set with the SMS code then logs in. */
    @Test
    public void resetPasswordThenLogin() throws Exception {
        FindPaseActivity reset = Robolectric.buildActivity(FindPaseActivity.class).setup().get();
        waitFor(() -> server.lastCaptchaCode() != null);
        type(reset, R.id.phone_edit, "1380000");
        click(reset, R.id.verify_text);
        // The bad phone is reported in a PopupWindow whose content is a TextView, as NoticeHelper
        // builds, rather than in a toast.
        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(notice.isShowing());
        assertEquals("请输入正确的手机号码哟~", ((TextView) notice.getContentView()).getText().toString());

        type(reset, R.id.phone_edit, VERIFIED);
        type(reset, R.id.img_confirm_edit, server.lastCaptchaCode());
        click(reset, R.id.verify_text);
        waitFor(() -> "短信发送成功".equals(toast()));
        type(reset, R.id.verify_code_edit, server.lastSmsCode(VERIFIED));
        type(reset, R.id.pasw_edit, "654321");
        type(reset, R.id.confirm_edit, "654321");
        click(reset, R.id.next_text);
        waitFor(reset::isFinishing);
        assertEquals("设置新密码成功", toast());

        // A fresh login with the new password succeeds, which shows the reset reached the server.
        LoginActivity login = submitLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), VERIFIED, "654321");
        waitFor(login::isFinishing);
        assertEquals(server.userToken(VERIFIED), UserData.token);
    }
}

/*
 * Covers sign-in, registration and password reset through the real screens against the backend,
 * then checks the backend's user records and the token in SP. SMS codes are read back from the
 * backend with smsCode. The last two tests check two kinds of refusal. First, the client-side
 * checks refuse empty or mismatched input before anything reaches the backend. Second, refusals
 * from the backend leave the screen open and store nothing.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.ForgotPwdActivity;
import com.zensaren.movies.activity.LoginActivity;
import com.zensaren.movies.activity.MainActivity;
import com.zensaren.movies.activity.RegisterActivity;

import org.junit.Test;

import java.time.Duration;

/** Sign-in, registration and password reset. */
public class AccountSignInTest extends AccountTestBase {

    private LoginActivity openLogin() {
        return start(LoginActivity.class, new Intent(context(), LoginActivity.class));
    }

    @Test
    public void registerWithTheSmsCodeSignsInAndOpensTheMainScreen() {
        LoginActivity login = openLogin();
        tap(login, R.id.tv_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.edt_phone, "13900000001");
        // Requesting a code disables the button and starts a countdown that shows the seconds
        // left, starting at 60s.
        tap(register, R.id.btn_code);
        Button codeButton = register.findViewById(R.id.btn_code);
        String code = smsCode("13900000001");
        assertFalse(codeButton.isEnabled());
        assertEquals("60s", codeButton.getText().toString());
        // Advancing the main looper's clock by 61 s runs the countdown past zero, after which the
        // button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(codeButton.isEnabled());

        type(register, R.id.edt_code, code);
        type(register, R.id.edt_pwd1, "abc123");
        type(register, R.id.edt_pwd2, "abc123");
        // ll_ok is the submit row here, as on the sign-in screen.
        tap(register, R.id.ll_ok);
        waitFor("registration", register::isFinishing);
        // Successful registration also finishes the sign-in screen it came from. It stores the
        // token the backend issued to the new user.
        assertTrue(login.isFinishing());
        assertEquals(user("13900000001").get("token").getAsString(), sp().getString("token"));
        assertEquals("abc123", user("13900000001").get("password").getAsString());
        assertEquals(MainActivity.class.getName(), nextStarted(register).getComponent().getClassName());
    }

    @Test
    public void resetPasswordWithTheSmsCode() {
        LoginActivity login = openLogin();
        // The forgot-password screen is reached from sign-in, and its phone field starts empty, so
        // the number is typed.
        tap(login, R.id.tv_forgot);
        ForgotPwdActivity forgot = next(login, ForgotPwdActivity.class);
        type(forgot, R.id.edt_phone, "13800000000");
        tap(forgot, R.id.btn_code);
        type(forgot, R.id.edt_code, smsCode("13800000000"));
        type(forgot, R.id.edt_pwd1, "654321");
        type(forgot, R.id.edt_pwd2, "654321");
        tap(forgot, R.id.ll_ok);
        waitFor("the reset", forgot::isFinishing);
        assertEquals("654321", user("13800000000").get("password").getAsString());
    }

    /** Each empty or mismatched field is refused before anything is sent. */
    @Test
    public void emptyAndMismatchedFieldsAreRefused() {
        LoginActivity login = openLogin();
        // With every field empty, the phone check comes first; the password message only appears
        // once a phone number is typed.
        tap(login, R.id.ll_ok);
        assertEquals("请输入手机号码", toast());
        type(login, R.id.edt_phone, "13800000000");
        tap(login, R.id.ll_ok);
        assertEquals("请输入密码", toast());

        RegisterActivity register = start(RegisterActivity.class, new Intent(context(), RegisterActivity.class));
        tap(register, R.id.ll_ok);
        assertEquals("请输入手机号码", toast());
        // A seven-digit number is refused by the code button itself, so no code is requested for
        // it.
        type(register, R.id.edt_phone, "1390000");
        tap(register, R.id.btn_code);
        assertEquals("请输入正确的手机号", toast());
        type(register, R.id.edt_phone, "13900000002");
        tap(register, R.id.btn_code);
        // Waits until a code for 13900000002 really exists, so the later checks run against an
        // issued code.
        smsCode("13900000002");
        // Submitting under a different number than the one the code was requested for asks for a
        // new code.
        type(register, R.id.edt_phone, "13900000003");
        tap(register, R.id.ll_ok);
        assertEquals("请重新获取验证码", toast());
        type(register, R.id.edt_phone, "13900000002");
        tap(register, R.id.ll_ok);
        assertEquals("请输入验证码", toast());
        // Any six digits pass the client check for the code; the missing password is what gets
        // reported next.
        type(register, R.id.edt_code, "000000");
        tap(register, R.id.ll_ok);
        assertEquals("请输入密码", toast());
        type(register, R.id.edt_pwd1, "abc123");
        // Mismatched passwords are the last client-side check in this sequence.
        type(register, R.id.edt_pwd2, "abc124");
        tap(register, R.id.ll_ok);
        assertEquals("密码不一致", toast());
        // An always-true condition skips the loop but still idles the main looper once, so any
        // request the taps had queued would run before the backend is checked.
        waitFor("nothing", () -> true);
        // No user and no token exist, so none of the refused submits created an account.
        assertNull(user("13900000002"));
        assertEquals("", sp().getString("token"));
    }

    @Test
    public void theServerRefusesAWrongPasswordOrSmsCode() {
        LoginActivity login = openLogin();
        type(login, R.id.edt_phone, "13800000000");
        // A wrong password for the seeded number; the backend refuses it with a toast, and the
        // sign-in screen stays open.
        type(login, R.id.edt_pwd, "111111");
        tap(login, R.id.ll_ok);
        waitFor("the refusal", () -> "账号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());

        RegisterActivity register = start(RegisterActivity.class, new Intent(context(), RegisterActivity.class));
        type(register, R.id.edt_phone, "13900000004");
        tap(register, R.id.btn_code);
        String code = smsCode("13900000004");
        // Picks a code guaranteed to differ from the issued one: 000000, or 000001 when 000000
        // happens to be the real code.
        type(register, R.id.edt_code, code.equals("000000") ? "000001" : "000000");
        type(register, R.id.edt_pwd1, "abc123");
        type(register, R.id.edt_pwd2, "abc123");
        tap(register, R.id.ll_ok);
        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        assertFalse(register.isFinishing());
        // The refused registration created no user and stored no token.
        assertNull(user("13900000004"));
        assertEquals("", sp().getString("token"));
    }
}

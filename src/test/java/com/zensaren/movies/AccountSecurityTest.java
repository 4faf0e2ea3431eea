/*
 * Drives the account screens end to end against the backend. Each test signs in the seeded user,
 * stores its phone number and walks from settings to the account screen, then to the screen under
 * test. There it requests an SMS code, reads the code back from the backend's data and submits. It
 * then checks the toast, the backend's user record and SP. The backend answers asynchronously, so
 * the tests run the main looper until the screen under test finishes.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.AccountActivity;
import com.zensaren.movies.activity.AccountDeleteActivity;
import com.zensaren.movies.activity.LoginActivity;
import com.zensaren.movies.activity.MainActivity;
import com.zensaren.movies.activity.SettingsActivity;
import com.zensaren.movies.activity.PasswordChangeActivity;
import com.zensaren.movies.activity.PhoneChangeActivity;
import com.zensaren.movies.activity.PhoneChangeOkActivity;

import org.junit.Test;

/** Account and security: password change, phone change, deletion. */
public class AccountSecurityTest extends AccountTestBase {

    /** Signed in, settings, then the account screen open; row is the one tapped on it. */
    private <T extends android.app.Activity> T fromAccount(int row, Class<T> type) {
        // signIn gives the first seeded user a token, but the phone number is stored separately;
        // the screens reached from here are expected to show 13800000000.
        signIn();
        sp().put("phone", "13800000000");
        SettingsActivity settings = start(SettingsActivity.class, new Intent(context(), SettingsActivity.class));
        tap(settings, R.id.ll_account);
        AccountActivity account = next(settings, AccountActivity.class);
        tap(account, row);
        // next fails unless the tapped row opened exactly the requested type, so a wrong row id
        // shows up here rather than as a later cast error.
        return next(account, type);
    }

    @Test
    public void changePasswordWithTheSmsCode() {
        PasswordChangeActivity change = fromAccount(R.id.ll_pwd, PasswordChangeActivity.class);
        assertEquals("13800000000", ((TextView) change.findViewById(R.id.edt_phone)).getText().toString());
        // smsCode waits until the backend has recorded a code for this number, so it must follow
        // the tap that requests one.
        tap(change, R.id.btn_code);
        type(change, R.id.edt_code, smsCode("13800000000"));
        type(change, R.id.edt_pwd1, "222222");
        type(change, R.id.edt_pwd2, "222222");
        tap(change, R.id.tv_next);
        // Finishing is the sign that the backend accepted the change. The toast and the stored
        // password are only checked after it.
        waitFor("the change", change::isFinishing);
        assertEquals("密码修改成功", toast());
        assertEquals("222222", user("13800000000").get("password").getAsString());
    }

    @Test
    public void changePhoneVerifiesTheOldNumberThenTheNewOne() {
        PhoneChangeActivity step1 = fromAccount(R.id.ll_phone, PhoneChangeActivity.class);
        assertEquals("13800000000", ((TextView) step1.findViewById(R.id.tv_phone)).getText().toString());
        tap(step1, R.id.btn_code);
        type(step1, R.id.edt_code, smsCode("13800000000"));
        tap(step1, R.id.tv_next);
        waitFor("the first step", step1::isFinishing);

        // The first step must open the second one, which takes the new number; next also asserts
        // that.
        PhoneChangeOkActivity step2 = next(step1, PhoneChangeOkActivity.class);
        type(step2, R.id.edt_phone, "13700000000");
        tap(step2, R.id.btn_code);
        type(step2, R.id.edt_code, smsCode("13700000000"));
        tap(step2, R.id.tv_next);
        waitFor("the second step", step2::isFinishing);
        assertEquals("13700000000", sp().getString("phone"));
        // The record found under the new number still has id 1, so the number was changed on the
        // same user rather than a new user being created.
        assertEquals(1, user("13700000000").get("id").getAsInt());
    }

    @Test
    public void deleteTheAccountClosesTheScreensAndOpensSignIn() {
        signIn();
        sp().put("phone", "13800000000");
        // The main screen is started first so the test can later check that deletion finishes it
        // along with the settings and account screens.
        MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class));
        SettingsActivity settings = start(SettingsActivity.class, new Intent(context(), SettingsActivity.class));
        tap(settings, R.id.ll_account);
        AccountActivity account = next(settings, AccountActivity.class);
        tap(account, R.id.ll_exit);
        AccountDeleteActivity delete = next(account, AccountDeleteActivity.class);
        WebView terms = delete.findViewById(R.id.webView);
        // The terms reach the WebView asynchronously, so the test waits until the shadow has
        // recorded loaded data before reading it.
        waitFor("the terms", () -> shadowOf(terms).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(terms).getLastLoadDataWithBaseURL().data.contains("注销须知"));
        assertEquals("13800000000", ((TextView) delete.findViewById(R.id.tv_phone)).getText().toString());

        tap(delete, R.id.btn_code);
        type(delete, R.id.edt_code, smsCode("13800000000"));
        tap(delete, R.id.tv_next);
        // confirm taps the positive button of the dialog shown last, which is the confirmation
        // opened by the previous tap.
        confirm();
        waitFor("the cancellation", delete::isFinishing);
        assertEquals("账号已注销", toast());
        // After deletion the backend has no user with that number, and the token and phone read
        // back from SP as empty strings.
        assertNull(user("13800000000"));
        assertEquals("", sp().getString("token"));
        assertEquals("", sp().getString("phone"));
        assertTrue(main.isFinishing() && settings.isFinishing() && account.isFinishing());
        // Deletion ends on the sign-in screen, started from the deletion screen itself.
        assertEquals(LoginActivity.class.getName(), nextStarted(delete).getComponent().getClassName());
    }
}

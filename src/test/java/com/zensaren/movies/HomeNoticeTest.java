/*
 * Starts MainActivity against the test backend and checks the order of the dialogs that the home
 * tab raises at launch: the notice, then the feedback reply, then the update, each found by a view
 * id it contains. The feedback dialog is read by reflection from HomeFragment's field, and
 * UpdateUtils' static dialog is cleared before each test. Tests switch the notice off with status
 * 0 and change the version's code and download type in the backend. They then follow the update to
 * the browser, or through the settings screen to the download and the installer.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.FeedBackLogActivity;
import com.zensaren.movies.activity.MainActivity;
import com.zensaren.movies.utils.update.UpdateUtils;
import com.zensaren.movies.view.dialog.FeedBackNoticeDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import app.fragment.HomeFragment;
import dialog.NoticeDialog;

/**
 * The launch notices after the categories load: the notice, then the feedback reply, then the
 * update check, and the update by browser or by in-app download and install.
 */
public class HomeNoticeTest extends AppTestBase {

    /**
     * Set by openMain; each reopen replaces it, and feedBack and the intent checks read it.
     */
    private MainActivity main;

    /**
     * The update dialog is one for the whole app: one a test before left open would hold back the
     * check.
     */
    @Before
    public void freshStatics() throws Exception {
        // The field is static, so it is read and set with a null target.
        Field dialog = UpdateUtils.class.getDeclaredField("dialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
    }

    private void openMain() {
        main = start(MainActivity.class, new Intent(context(), MainActivity.class));
    }

    private static Dialog shown(int id) {
        // Returns the first dialog that is still showing and holds the id, or null; dismissed
        // dialogs stay in the shadow's list, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static Dialog notice() {
        Dialog dialog = shown(R.id.tv_synopsis);
        // If the first showing dialog with tv_synopsis is not a NoticeDialog, the result is null.
        return dialog instanceof NoticeDialog ? dialog : null;
    }

    private static Dialog update() {
        return shown(R.id.tv_version);
    }

    private FeedBackNoticeDialog feedBack() {
        try {
            // Finds HomeFragment and reads its private feedBackDialog; null when there is no such
            // fragment, no dialog yet, or the dialog is not showing.
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof HomeFragment) {
                    Field field = HomeFragment.class.getDeclaredField("feedBackDialog");
                    field.setAccessible(true);
                    FeedBackNoticeDialog dialog = (FeedBackNoticeDialog) field.get(fragment);
                    return dialog != null && dialog.isShowing() ? dialog : null;
                }
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
        return null;
    }

    /** Lets every request that is under way answer. */
    private static void settle() throws InterruptedException {
        // Ten rounds of a real 100 ms sleep, for the network threads, and 100 ms of main-looper
        // time, for the callbacks they post: about one second of each.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private JsonObject version() {
        // Returns the live object, not a copy, so edits change what the backend serves next.
        return backend.data.getAsJsonObject("version");
    }

    @Test
    public void theNoticeComesFirstThenTheFeedbackReplyThenTheUpdate() throws Exception {
        // Signing in is needed here for the feedback reply dialog to appear.
        signIn();
        openMain();
        waitFor("the notice", () -> notice() != null);
        Dialog notice = notice();
        assertEquals("系统公告", text(notice, R.id.tv_title));
        assertEquals("新版本片库上线", text(notice, R.id.tv_synopsis));
        assertEquals("片库已更新，欢迎观看。", text(notice, R.id.tv_content));
        // The notice's time in Unix seconds is formatted with the default zone, so the expected
        // date holds on any machine.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1767225600L * 1000)), text(notice, R.id.tv_time));
        // After settling, neither of the later dialogs may show while the notice is still open.
        settle();
        assertNull(feedBack());
        assertNull(update());

        // Confirming the notice lets the next two through; each is waited for, since their replies
        // arrive at different times.
        notice.findViewById(R.id.tv_ok).performClick();
        waitFor("the feedback reply notice", () -> feedBack() != null);
        waitFor("the update", () -> update() != null);
        Dialog update = update();
        assertEquals("发现新版本", text(update, R.id.tv_title));
        assertEquals("V1.1.4", text(update, R.id.tv_version));
        assertEquals("1.修复线路一卡顿\n2.优化播放体验", text(update, R.id.tv_msg));

        feedBack().findViewById(R.id.tv_ok).performClick();
        // The feedback dialog's button opens the feedback log.
        assertEquals(FeedBackLogActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void withoutANoticeOrASignInOnlyTheUpdateFollows() throws Exception {
        // Status 0 switches the notice off.
        backend.data.getAsJsonObject("home_notice").addProperty("status", 0);
        openMain();
        waitFor("the update", () -> update() != null);
        settle();
        assertNull(notice());
        assertNull(feedBack());

        // Signed in with every reply read: still no feedback notice.
        for (JsonElement feedback : signIn().getAsJsonArray("feedbacks")) {
            // signIn returns the backend's own user object, so setting is_solve to 2 on every
            // entry changes what the next launch reads.
            feedback.getAsJsonObject().addProperty("is_solve", 2);
        }
        // The old dialog is closed and the activity finished so that a fresh launch raises its own
        // dialogs.
        update().dismiss();
        main.finish();
        openMain();
        waitFor("the update", () -> update() != null);
        settle();
        assertNull(feedBack());
    }

    @Test
    public void anOlderVersionOffersNothingAndTheBrowserUpdateOpensItsPage() throws Exception {
        backend.data.getAsJsonObject("home_notice").addProperty("status", 0);
        // Code 113 equals the installed version, so no update is offered, although the name 1.1.4
        // is still stored.
        version().addProperty("version", 113);
        openMain();
        // Waiting for the stored name proves that the reply was handled before the missing dialog
        // is asserted.
        waitFor("the version stored", () -> sp().getString("version").equals("1.1.4"));
        settle();
        assertNull(update());

        // Back at 114 with download_type 1, the dialog's button opens the browser and closes the
        // dialog.
        version().addProperty("version", 114);
        version().addProperty("download_type", 1);
        main.finish();
        openMain();
        waitFor("the update", () -> update() != null);
        Dialog update = update();
        update.findViewById(R.id.tv_ok).performClick();
        Intent browser = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/download", browser.getDataString());
        assertFalse(update.isShowing());
    }

    @Test
    public void theInAppUpdateAsksForThePermissionDownloadsAndHandsTheApkToTheInstaller() throws Exception {
        backend.data.getAsJsonObject("home_notice").addProperty("status", 0);
        openMain();
        waitFor("the update", () -> update() != null);
        // With installs not yet allowed, the update button first shows the permission request.
        update().findViewById(R.id.tv_ok).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the settings start that the positive button posted.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = nextStarted(main);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The settings intent targets the unknown-sources page of this package.
        assertEquals("package:" + context().getPackageName(), settings.getDataString());

        AtomicBoolean exited = new AtomicBoolean();
        SecurityManager previous = System.getSecurityManager();
        // System.exit is caught: checkExit records the call and throws, so the JVM keeps running,
        // and checkPermission lets everything else through.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exited.set(true);
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Granting installs and returning OK from settings resumes the flow: download,
            // hand-off to the installer, then the exit.
            shadowOf(context().getPackageManager()).setCanRequestPackageInstalls(true);
            shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
            waitFor("the exit after the hand-off", exited::get);
        } finally {
            // The previous manager is restored even if the wait fails.
            System.setSecurityManager(previous);
        }
        Intent install = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is shared through the app's apkprovider content URI, not a file path.
        assertEquals("content://" + context().getPackageName() + ".apkprovider/apk/update.apk", install.getDataString());
        assertTrue(new File(context().getCacheDir(), "update.apk").length() > 0);
        assertTrue(ShadowToast.showedToast("正在安装程序"));
    }
}

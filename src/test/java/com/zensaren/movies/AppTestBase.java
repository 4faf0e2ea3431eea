package com.zensaren.movies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.core.content.FileProvider;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.MainActivity;
import com.zensaren.movies.backend.Backend;
import com.zensaren.movies.utils.Constants;
import com.zensaren.movies.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.xutils.x;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in and points the app at it through its own setting, SP "urls".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // xUtils keeps the first Application it is given; each test has its own.
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        // androidx FileProvider keeps the folders of the first Application that used it.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        backend = Backend.start();
        // "urls" is a JSON array holding one host. Constants.domain points web pages at the same
        // backend.
        sp().put("urls", "[\"" + backend.host() + "\"]");
        Constants.domain = backend.host() + "/web/";
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SPUtils sp() {
        return SPUtils.getInstance(context());
    }

    /** Signs the seed's user in: the token the backend knows, stored where the app reads it. */
    protected JsonObject signIn() {
        JsonObject user = backend.list("users").get(0).getAsJsonObject();
        // The token is "token-" plus the id, for example "token-1". It is written onto the
        // backend's user so the server accepts it.
        user.addProperty("token", "token-" + user.get("id").getAsString());
        sp().put("token", user.get("token").getAsString());
        return user;
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The limit is wall-clock time, so background threads such as the backend and downloads
        // get real time to work.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // App callbacks are posted to the paused main looper, so it must be run on every poll
            // for the condition to change.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives worker threads time to progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs anything the condition's completion posted, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // ready.
        return controller.setup().get();
    }

    /** A user's tap: xUtils' @Event drops a click within 300 ms of the one before. */
    protected static void tap(View view) {
        try {
            // A 310 ms sleep keeps consecutive taps above the 300 ms window, otherwise the second
            // click would be ignored.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    protected static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** The main screen with its tab at position selected. */
    protected static MainActivity mainOnTab(int position) {
        MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class));
        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(position).select();
        return main;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps "确定" on the dialog shown last. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so the click's effects run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that activity opened last, which must be of that type. */
    static <T extends Activity> T next(Activity activity, Class<T> type) {
        Intent intent = nextStarted(activity);
        // A missing or wrongly typed intent fails with the actual intent in the message.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to open, got " + intent);
        }
        return start(type, intent);
    }

    /** The screen that activity opened last, or null. */
    protected static Intent nextStarted(Activity activity) {
        // Robolectric removes the intent it returns, so a second call gives the next one, or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}

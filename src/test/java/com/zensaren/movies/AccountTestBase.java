package com.zensaren.movies;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the account tests share: typing, tapping, the SMS code the backend sent, toasts. */
abstract class AccountTestBase extends AppTestBase {

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps "确定" on the dialog shown last. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The code the backend sent to mobile (waits for it). */
    String smsCode(String mobile) {
        waitFor("the SMS code for " + mobile, () -> codes().has(mobile));
        return codes().get(mobile).getAsString();
    }

    private JsonObject codes() {
        synchronized (backend) {
            return backend.data.getAsJsonObject("sms_codes").deepCopy();
        }
    }

    JsonObject user(String mobile) {
        synchronized (backend) {
            for (JsonElement user : backend.list("users")) {
                if (user.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                    return user.getAsJsonObject().deepCopy();
                }
            }
            return null;
        }
    }

    /** Opens the screen activity opened last. */
    static <T extends Activity> T next(Activity activity, Class<T> type) {
        Intent intent = nextStarted(activity);
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to open, got " + intent);
        }
        return start(type, intent);
    }
}

package com.zensaren.movies;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** What the account tests share: typing, tapping, the SMS code the backend sent, toasts. */
abstract class AccountTestBase extends AppTestBase {

    /**
     * Sets the text directly, so no key events or IME are involved.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The code the backend sent to mobile (waits for it). */
    String smsCode(String mobile) {
        // The backend fills in codes on its own thread, so this polls until the mobile appears.
        waitFor("the SMS code for " + mobile, () -> codes().has(mobile));
        return codes().get(mobile).getAsString();
    }

    private JsonObject codes() {
        // The lock is held while copying, so the copy never sees a half-written map. Callers get a
        // snapshot, not the live object.
        synchronized (backend) {
            return backend.data.getAsJsonObject("sms_codes").deepCopy();
        }
    }

    JsonObject user(String mobile) {
        // Returns a copy, or null when no user has that mobile. The first match wins.
        synchronized (backend) {
            for (JsonElement user : backend.list("users")) {
                if (user.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                    return user.getAsJsonObject().deepCopy();
                }
            }
            return null;
        }
    }
}

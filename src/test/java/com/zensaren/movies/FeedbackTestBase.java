package com.zensaren.movies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.zensaren.movies.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** What the feedback tests share: taps, texts, rows, toasts, and the user's feedback in the backend. */
abstract class FeedbackTestBase extends AppTestBase {

    /** Lets animations and delayed work of the main looper run for ms. */
    static void advance(long ms) {
        // idleFor runs every main-looper task due within ms and moves the clock forward by ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The row at position of a laid-out list. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView binds rows only during layout. A fixed 1080 by 20000 layout binds far
        // rows too. Without it findViewHolderForAdapterPosition returns null and the call below
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Answers the picture picker activity opened with one cropped picture. */
    static void pickPicture(Activity activity) throws Exception {
        // The activity must already have started the picker for a result. This consumes that
        // start.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("shot", ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        LocalMedia media = new LocalMedia();
        // Only the cut path is set, since the crop result is the file the pick hands back.
        media.setCutPath(file.getAbsolutePath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
    }

    /** Opens the screen that the row of the mine tab opens. */
    static <T extends Activity> T fromMine(int row, Class<T> type) {
        // Tab 3 is the mine tab. The 500 ms let its switch settle before its rows are looked for.
        MainActivity main = mainOnTab(3);
        advance(500);
        waitFor("the mine tab", () -> main.findViewById(row) != null && main.findViewById(row).isShown());
        tap(main, row);
        return next(main, type);
    }

    /** A copy of the signed-in user's feedback with this id, as the backend keeps it. */
    JsonObject feedback(int id) {
        synchronized (backend) {
            // The first user in the backend list is the signed-in one. The copy gives a snapshot
            // that the backend thread cannot change under the assertions. Returns null when no
            // feedback has the id.
            for (JsonElement e : backend.list("users").get(0).getAsJsonObject().getAsJsonArray("feedbacks")) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) {
                    return e.getAsJsonObject().deepCopy();
                }
            }
            return null;
        }
    }

    /**
     * A copy of all of the signed-in user's feedbacks, taken under the backend's lock.
     */
    JsonArray feedbacks() {
        synchronized (backend) {
            return backend.list("users").get(0).getAsJsonObject().getAsJsonArray("feedbacks").deepCopy();
        }
    }
}

package com.zensaren.movies;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zensaren.movies.activity.MainActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.fragment.MineFragment;

/** What the member tests share: the signed-in user's state, rows of a list, taps, dialogs. */
abstract class MemberTestBase extends AppTestBase {
    /**
     * These are the screens opened by fromMine, destroyed after each test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Opens the screen that the row of the mine tab opens; it is closed (its timers stopped) at the end. */
    <T extends Activity> ActivityController<T> fromMine(int row, Class<T> type) {
        // The wait below finds MineFragment on tab 3.
        MainActivity main = mainOnTab(3);
        // Lets the tab switch settle before looking for the fragment's view.
        advance(500);
        View[] mine = new View[1];
        waitFor("the mine tab", () -> {
            // The fragment's view can still be null. The search is polled until the row is shown.
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MineFragment && fragment.getView() != null) {
                    mine[0] = fragment.getView();
                }
            }
            return mine[0] != null && mine[0].findViewById(row).isShown();
        });
        tap(mine[0], row);
        Intent intent = nextStarted(main);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The tap only records the intent. The test builds the target screen itself, up to
        // resumed.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Destroying the screens stops their timers, so these cannot fire during later tests.
            screen.pause().stop().destroy();
        }
    }

    /** The signed-in user as the backend keeps it. */
    JsonObject user() {
        // Reads under the same lock as setUser. The deep copy keeps later backend changes out of
        // what the caller holds, and keeps the caller's edits out of the backend.
        synchronized (backend) {
            return backend.list("users").get(0).getAsJsonObject().deepCopy();
        }
    }

    void setUser(Consumer<JsonObject> change) {
        synchronized (backend) {
            // Changes the backend's own object, so the next request sees the change.
            change.accept(backend.list("users").get(0).getAsJsonObject());
        }
    }

    JsonArray own(String key) {
        JsonObject user = user();
        // A key the user does not have yet counts as an empty list, not null.
        return user.has(key) ? user.getAsJsonArray(key) : new JsonArray();
    }

    static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // A list without an adapter counts as 0 rows, so waitFor can poll before the list is set
        // up.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at position of the list, laid out. */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Laying the list out at 1080x1920 creates view holders for the rows that fit. A position
        // outside that height has no holder, and the call throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lets animations and delayed work of the main looper run for ms. */
    static void advance(long ms) {
        // Runs on the looper's fake clock. pass() waits on real time.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Idles the main looper for ms of real time (for the screens' own timers). */
    static void pass(long ms) {
        long until = System.currentTimeMillis() + ms;
        waitFor(ms + " ms", () -> System.currentTimeMillis() >= until);
    }
}

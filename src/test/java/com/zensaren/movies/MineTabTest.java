/*
 * Tests the mine tab, both signed out and signed in, by building MainActivity through an
 * ActivityController and selecting tab index 3. The controller lets the tests pause and resume the
 * activity. The tab's view is found by scanning the fragment manager for the MineFragment. The
 * tests check the profile text, the values copied into preferences, the watch-history list and the
 * screen each menu row starts. Backend user data is changed under synchronized(backend) and shows
 * up after the next resume.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.LoginActivity;
import com.zensaren.movies.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.fragment.MineFragment;

/** The mine tab of the main screen. */
public class MineTabTest extends AccountTestBase {

    /**
     * Holds the controller rather than only the activity, so tests can call pause and resume to
     * make the tab fetch the profile again.
     */
    private ActivityController<MainActivity> main;

    /** The main screen on its last tab; the tab's own view. */
    private View openMine() {
        // setup() drives the activity through create, start and resume before the tab is selected.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(context(), MainActivity.class)).setup();
        ((TabLayout) main.get().findViewById(R.id.tab_main)).getTabAt(3).select();
        // The fragment may not exist right after the tab is selected, so mine() is polled until it
        // returns a view.
        waitFor("the mine tab", () -> mine() != null);
        return mine();
    }

    private View mine() {
        // Returns null while no MineFragment is attached, or its view when one is; the view can
        // also be null before it is created.
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static String text(View mine, int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    @Test
    public void signedOutTheProfileRowLeadsToSignIn() {
        View mine = openMine();
        assertEquals("点击登录", text(mine, R.id.tv_nick));
        tap(mine, R.id.ll_info);
        LoginActivity login = next(main.get(), LoginActivity.class);
        // Main is paused while sign-in is in front and resumed afterwards, as the platform would
        // do, and that resume is what refreshes the tab.
        main.pause();
        type(login, R.id.edt_phone, "13800000000");
        type(login, R.id.edt_pwd, "123456");
        tap(login, R.id.ll_ok);
        waitFor("sign-in", login::isFinishing);
        assertEquals(user("13800000000").get("token").getAsString(), sp().getString("token"));
        // A null next intent shows sign-in finishes without starting any other screen.
        assertEquals(null, nextStarted(login));
        main.resume();
        waitFor("the profile", () -> text(mine, R.id.tv_nick).equals("测试用户"));
    }

    @Test
    public void signedInShowsTheProfileVipStateAndHistoryEachTimeItShows() {
        JsonObject user = signIn();
        // Backend state is edited under its own lock, the same lock used for the profile changes
        // further down.
        synchronized (backend) {
            user.getAsJsonArray("records").add(JsonParser.parseString("{\"id\":7,\"vod_id\":101,\"vod_line_id\":1011,"
                    + "\"drama_id\":\"正片\",\"proportion\":42,\"video_name\":\"星河远航\",\"video_pic\":\"/media/cover101.png\"}"));
        }
        View mine = openMine();
        waitFor("the profile", () -> text(mine, R.id.tv_nick).equals("测试用户"));
        assertEquals("立即开通", text(mine, R.id.tv_buyvip));
        assertEquals("开通会员，畅享高清无广告", text(mine, R.id.tv_vipdes));
        // The profile fetch also writes phone, birthday, gender and VIP flag to preferences. The
        // getInt defaults (0 for gender, -1 for isVip) differ from the expected values, which
        // proves those keys were written.
        assertEquals("13800000000", sp().getString("phone"));
        assertEquals("2000-01-01", sp().getString("birth"));
        assertEquals(1, sp().getInt("gender", 0));
        assertEquals(0, sp().getInt("isVip", -1));

        RecyclerView history = mine.findViewById(R.id.recyclerView);
        // RecyclerView binds no rows until it is measured and laid out, so it is laid out by hand
        // at 1000 by 400 to get the first row.
        history.measure(0, 0);
        history.layout(0, 0, 1000, 400);
        View row = history.getChildAt(0);
        // The record's proportion of 42 is shown as a watched percentage.
        assertEquals("已观看42%", ((TextView) row.findViewById(R.id.tv_progress)).getText().toString());
        row.findViewById(R.id.ll_item).performClick();
        // The row click carries the record's vod_id, vod_line_id and drama_id into the extras id,
        // line and drama, checked below as 101, 1011 and the episode name.
        Intent details = nextStarted(main.get());
        assertEquals("com.zensaren.movies.activity.MoviesDetailsActivity", details.getComponent().getClassName());
        assertEquals(101, details.getIntExtra("id", 0));
        assertEquals(1011, details.getIntExtra("line", 0));
        assertEquals("正片", details.getStringExtra("drama"));

        synchronized (backend) {
            user.addProperty("nickname", "新名字");
            user.addProperty("is_vip", 1);
            user.addProperty("vip_day", "2027-01-01");
        }
        // Pausing and resuming makes the tab reload; with is_vip now 1, the button shows the renew
        // text and the description shows vip_day.
        main.pause().resume();
        waitFor("the new profile", () -> text(mine, R.id.tv_nick).equals("新名字"));
        assertEquals("立即续费", text(mine, R.id.tv_buyvip));
        assertEquals("2027-01-01", text(mine, R.id.tv_vipdes));
        assertEquals(1, sp().getInt("isVip", 0));
    }

    @Test
    public void eachMenuRowOpensItsScreen() {
        signIn();
        View mine = openMine();
        // rows and screens pair up by index; ll_history and iv_more both lead to WatchHistory.
        int[] rows = {R.id.ll_info, R.id.ll_help, R.id.ll_collect, R.id.ll_history, R.id.iv_more, R.id.ll_task,
                R.id.ll_check, R.id.ll_contact, R.id.ll_tv, R.id.ll_cache, R.id.ll_exchange, R.id.ll_share,
                R.id.ll_settings, R.id.tv_buyvip, R.id.ll_turn};
        String[] screens = {"EditInfo", "Help", "Collect", "WatchHistory", "WatchHistory", "TaskCenter",
                "Update", "Contact", "TVDevice", "DownManager", "ExchangeCenter", "Share",
                "Settings", "Vip", "Turn"};
        StringBuilder opened = new StringBuilder();
        for (int row : rows) {
            tap(mine, row);
            Intent next = nextStarted(main.get());
            // The regex strips everything up to the last dot and a trailing Activity, so
            // .activity.EditInfoActivity becomes EditInfo. A row that starts nothing adds none, so
            // the positions still line up.
            opened.append(next == null ? "none" : next.getComponent().getShortClassName().replaceAll(".*\\.|Activity$", "")).append(' ');
        }
        // Comparing one joined string shows every mismatched row in a single failure.
        assertEquals(String.join(" ", screens) + " ", opened.toString());
    }
}

/*
 * Drives the download manager screens, the downloaded-episode list and the concurrency dialog
 * under Robolectric, with real DownloadTask downloads served by the test backend. Helpers build
 * tasks for one video, run them to completion through the DownloadManager singleton and open
 * screens. Rows are read straight from each screen's BaseQuickAdapter data, and row views come
 * from forcing a fixed 480 by 1600 layout so that view holders exist. Taps on xUtils-bound views
 * go through click, which waits past the tap debounce in both real time and main-looper time. Each
 * test checks the screen text and then the engine, store or on-disk state.
 */
package com.zensaren.movies;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.DownManagerActivity;
import com.zensaren.movies.activity.DownManagerListActivity;
import com.zensaren.movies.activity.MainActivity;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.activity.VipActivity;
import com.zensaren.movies.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.List;

import download.DownloadManager;
import razerdp.basepopup.BasePopupWindow;
import video.DownloadTask;

/** The download manager screens and the concurrency dialog, against the backend stand-in. */
public class DownloadScreensTest extends AppTestBase {

    DownloadTask episode(int dramaId) {
        return new DownloadTask(backend.abs("/media/video/" + dramaId + "/index.m3u8"), backend.abs("/media/cover201.png"), "城南旧事", "线路一",
                "第" + (dramaId % 10) + "集", 201, 2011, String.valueOf(dramaId), 1, 3, "2021/剧情");
    }

    /**
     * Blocks through waitFor until isCompleted holds, so callers get a task whose download has
     * finished.
     */
    DownloadTask downloaded(int dramaId) {
        DownloadTask task = episode(dramaId);
        DownloadManager.getInstance().startDownload(task);
        waitFor("download of " + dramaId, task::isCompleted);
        return task;
    }

    /**
     * The tests use position 0 for the downloaded tab and 1 for the downloading tab.
     */
    DownManagerActivity manager(int position) {
        return start(DownManagerActivity.class, new Intent(context(), DownManagerActivity.class).putExtra("position", position));
    }

    /**
     * Returns the adapter's backing data rather than laid-out views, so counts include rows that
     * were never bound; the cast requires the list to use a BaseQuickAdapter.
     */
    static List<?> rows(Activity screen) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter()).getData();
    }

    /**
     * Without this measure and layout the RecyclerView binds no holders, and
     * findViewHolderForAdapterPosition returns null; a row below the 1600 pixel height would still
     * be null.
     */
    static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A tap on an @Event view; xUtils drops a second tap within 300 ms of the last one. */
    static void click(Activity screen, int id) {
        // 350 ms is more than the 300 ms debounce, so consecutive clicks in one test are not
        // dropped.
        later(350);
        screen.findViewById(id).performClick();
    }

    static void later(long millis) {
        try {
            // The real sleep covers delays timed by the wall clock, and idleFor then runs
            // main-looper messages due within the same span, so both kinds of delay see the full
            // wait.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Interruption becomes a test failure instead of being swallowed.
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theMineTabsCacheRowOpensTheDownloadManagerOnTheDownloadedTab() {
        downloaded(20111);
        MainActivity main = mainOnTab(3);
        // The cache row may not exist right after switching tabs, so it is polled for before the
        // tap.
        waitFor("the mine tab", () -> main.findViewById(R.id.ll_cache) != null);
        // The same debounce wait as click, done inline because the view is found on the main
        // screen here.
        later(350);
        main.findViewById(R.id.ll_cache).performClick();
        DownManagerActivity screen = start(DownManagerActivity.class, nextStarted(main));
        assertEquals(0, ((TabLayout) screen.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        // One of 3 episodes is cached, from the single download of 20111 above.
        assertEquals("已缓存1集（共3集）", text(row(screen, 0), R.id.tv_num));
        // Disk sizes depend on the machine, so only the format is checked: used and remaining
        // sizes, each with an optional unit letter before B.
        assertTrue(((TextView) screen.findViewById(R.id.tv_space)).getText().toString().matches("已用[0-9.]+[KMGT]?B/剩余[0-9.]+[KMGT]?B"));
    }

    @Test
    public void theDownloadingTabResumesDeletesWithFilesAndStartsAll() {
        DownloadManager engine = DownloadManager.getInstance();
        DownloadTask a = episode(20111), b = episode(20112), c = episode(20113), d = episode(20211);
        // Starting then pausing each task leaves four unfinished tasks for the downloading tab to
        // list.
        for (DownloadTask t : new DownloadTask[]{a, b, c, d}) {
            engine.startDownload(t);
            engine.pauseDownload(t.getDramaId());
        }
        DownManagerActivity screen = manager(1);
        assertEquals(4, rows(screen).size());
        assertEquals("暂停", text(row(screen, 0), R.id.tv_speed));
        assertEquals("城南旧事", text(row(screen, 0), R.id.tv_name));
        assertEquals("第1集", text(row(screen, 0), R.id.tv_num));

        // A tap resumes the paused row; once finished it leaves the downloading tab.
        row(screen, 0).performClick();
        // A completed task drops out of the downloading tab's data, taking the count from 4 to 3.
        waitFor("the finished row to leave", () -> rows(screen).size() == 3);
        assertTrue(a.isCompleted());

        // Edit mode: the ticked row is deleted with its files.
        click(screen, R.id.tv_right);
        // With a gone the rows are b, c and d, so position 2 is d, whose folder 20211 is checked
        // below.
        row(screen, 2).findViewById(R.id.checkbox).performClick();
        click(screen, R.id.tv_del);
        confirm();
        waitFor("the deleted row to go", () -> rows(screen).size() == 2);
        // The store still holds a, b and c, as only d was deleted.
        assertEquals(3, App.getDownloadStore().getAllTasks().size());
        assertFalse(new File(context().getExternalFilesDir(null), "download/20211").exists());

        // Start all: one runs, the other waits its turn, and both finish.
        click(screen, R.id.tv_right);
        click(screen, R.id.tv_start);
        // isActive holds for the queued task as well as the running one, since the default limit
        // of one concurrent download lets only one run.
        assertTrue(b.isActive() && c.isActive());
        waitFor("both to finish and leave", () -> rows(screen).isEmpty());
        assertTrue(b.isCompleted() && c.isCompleted());
    }

    @Test
    public void theDownloadedTabListsEachVideoKeepsItAfterARestartAndOpensItsEpisodes() throws Exception {
        signIn();
        downloaded(20111);
        downloaded(20112);
        // A restart: the task list is read again from the app's files.
        Field store = App.class.getDeclaredField("downloadStore");
        store.setAccessible(true);
        store.set(null, null);

        DownManagerActivity screen = manager(0);
        assertEquals(1, rows(screen).size());
        View video = row(screen, 0);
        assertEquals("城南旧事", text(video, R.id.tv_name));
        assertEquals("已缓存2集（共3集）", text(video, R.id.tv_num));
        video.findViewById(R.id.tv_info).performClick();

        Intent open = nextStarted(screen);
        assertEquals(DownManagerListActivity.class.getName(), open.getComponent().getClassName());
        DownManagerListActivity list = start(DownManagerListActivity.class, open);
        // Half a second of real and looper time passes before polling for the episodes.
        later(500);
        waitFor("the episodes", () -> rows(list).size() == 2);
        assertEquals("城南旧事", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // Row 1 is task 20112, so it carries the second-episode label.
        assertEquals("第2集", text(row(list, 1), R.id.tv_name));

        // A tap plays the episode in the details screen (which finds the downloaded file).
        row(list, 1).performClick();
        Intent play = nextStarted(list);
        assertEquals(MoviesDetailsActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(201, play.getIntExtra("id", 0));
        assertEquals(2011, play.getIntExtra("line", 0));
        assertEquals("第2集", play.getStringExtra("drama"));

        // Edit mode, select all, delete and confirm removes both episodes.
        click(list, R.id.tv_edit_downloaded);
        click(list, R.id.tv_all);
        click(list, R.id.tv_del);
        confirm();
        waitFor("the list to empty", () -> rows(list).isEmpty());
        assertTrue(App.getDownloadStore().getAllTasks().isEmpty());
        // The folder of 20111 is gone too, so deleting from this list also removes files.
        assertFalse(new File(context().getExternalFilesDir(null), "download/20111").exists());
    }

    @Test
    public void theDownloadedTabDeletesAVideoWithAllItsEpisodes() {
        downloaded(20111);
        downloaded(20112);
        DownManagerActivity screen = manager(0);
        click(screen, R.id.tv_edit_downloaded);
        // iv_check ticks the single video row; deleting it takes both episodes, 20111 and 20112,
        // with their folders.
        click(screen, R.id.iv_check);
        click(screen, R.id.tv_del);
        confirm();
        waitFor("the video row to go", () -> rows(screen).isEmpty());
        assertTrue(App.getDownloadStore().getAllTasks().isEmpty());
        assertFalse(new File(context().getExternalFilesDir(null), "download/20112").exists());
    }

    @Test
    public void closedDownloadScreensTakeNoMoreTaskUpdates() {
        DownloadManager engine = DownloadManager.getInstance();
        DownloadTask first = downloaded(20111);
        downloaded(20112);
        DownloadTask paused = episode(20113);
        engine.startDownload(paused);
        engine.pauseDownload(paused.getDramaId());
        ActivityController<DownManagerListActivity> list = Robolectric.buildActivity(DownManagerListActivity.class, new Intent(context(), DownManagerListActivity.class)
                .putExtra("vodName", "城南旧事").putExtra("vodId", 201).putExtra("lineId", 2011)).setup();
        later(500);
        waitFor("the episodes", () -> rows(list.get()).size() == 2);
        // The downloading tab shows its start control while the paused task is listed.
        ActivityController<DownManagerActivity> manager = Robolectric.buildActivity(DownManagerActivity.class, new Intent(context(), DownManagerActivity.class).putExtra("position", 1)).setup();
        assertEquals(View.VISIBLE, manager.get().findViewById(R.id.tv_start).getVisibility());
        // Both screens go through pause, stop and destroy before the engine changes anything.
        list.pause().stop().destroy();
        manager.pause().stop().destroy();

        // The engine's updates no longer reach the closed screens.
        engine.deleteTask(first, true);
        engine.resumeDownload(paused.getDramaId(), null);
        // idle runs every posted main-looper message, so any update queued for the closed screens
        // is applied before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(list.get()).size());
        assertEquals(View.VISIBLE, manager.get().findViewById(R.id.tv_start).getVisibility());
        // The engine itself keeps working: the resumed task still finishes.
        waitFor("the resumed download", paused::isCompleted);
    }

    @Test
    public void theConcurrencyDialogOffersTheServersCountsAndKeepsVipCountsForVip() throws Exception {
        DownManagerActivity screen = manager(1);
        // With nothing stored under CONCURRENT the screen shows the default of 1.
        assertEquals("同时下载数：1", ((TextView) screen.findViewById(R.id.tv_line)).getText().toString());
        click(screen, R.id.ll_line);
        // The dialog is held only in the activity's private concurrentDialog field, read here by
        // reflection.
        Field field = DownManagerActivity.class.getDeclaredField("concurrentDialog");
        field.setAccessible(true);
        BasePopupWindow dialog = (BasePopupWindow) field.get(screen);
        RecyclerView counts = dialog.findViewById(R.id.recyclerView);
        // The counts come from the backend, so the test waits until all 5 items are in the
        // adapter.
        waitFor("the counts", () -> counts.getAdapter().getItemCount() == 5);
        // The same fixed layout as row, so the dialog's list creates its view holders.
        counts.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        counts.layout(0, 0, 480, 1600);

        View two = counts.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("2个", text(two, R.id.tv_name));
        two.performClick();
        waitFor("the dialog to close", () -> !dialog.isShowing());
        // The chosen count is saved under CONCURRENT and shown in the label.
        assertEquals(2, sp().getInt("CONCURRENT", 1));
        assertEquals("同时下载数：2", ((TextView) screen.findViewById(R.id.tv_line)).getText().toString());
        // The engine runs two at once now.
        DownloadTask a = episode(20111), b = episode(20112);
        DownloadManager.getInstance().startDownload(a);
        DownloadManager.getInstance().startDownload(b);
        // b's state is read right after startDownload, while a is still running, so it reflects
        // the limit of 2.
        assertEquals(1, b.getState());
        waitFor("both", () -> a.isCompleted() && b.isCompleted());

        // A VIP count is for VIP users only: the others are sent to the VIP screen.
        click(screen, R.id.ll_line);
        // Position 3 is the count 5, marked as VIP by its visible ll_vip view.
        View vip = counts.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("5个", text(vip, R.id.tv_name));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.ll_vip).getVisibility());
        vip.performClick();
        Intent next = nextStarted(screen);
        assertNotNull(next);
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        // The refused choice leaves the stored count at 2.
        assertEquals(2, sp().getInt("CONCURRENT", 1));
    }

    @Test
    public void aServerWithoutVipCountsIsNotShownAsANetworkError() {
        // Replaces the vip list under download_threads with an empty array.
        backend.data.getAsJsonObject("download_threads").add("vip", new JsonArray());
        DownManagerActivity screen = manager(1);
        click(screen, R.id.ll_line);
        // A full second lets the counts request finish; no toast means the empty vip list caused
        // no error message.
        later(1000);
        assertNull(toast());
    }
}

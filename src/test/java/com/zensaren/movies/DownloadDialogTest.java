/*
 * Exercises the download sheets of the details screen. One sheet is opened from the details row
 * and a fullscreen one from the player controls, and both list the line's episodes in a grid. The
 * tests tap grid cells and sheet buttons, then wait for App's download store to hold a finished
 * task for each episode id. They then check saved files, task fields and the screen a button
 * starts. The last test starts a download directly and checks that the details screen plays the
 * local file.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.DownManagerActivity;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.app.App;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import download.DownloadManager;
import razerdp.basepopup.BasePopupWindow;
import video.DownloadTask;

/** The download sheets of the details page, and playing what was downloaded. */
public class DownloadDialogTest extends MoviesTestBase {

    /**
     * True once the store finds a task for dramaId; the download store reports finished downloads
     * only, so this means the episode completed.
     */
    static boolean done(int dramaId) {
        return App.getDownloadStore().findTask(dramaId) != null;
    }

    /**
     * Measures the grid at 1080 px wide and up to 1920 px tall and lays it out before the lookup,
     * so a view holder exists for the position. Calling it again on each poll makes the cell
     * reflect the adapter's current state.
     */
    static View cell(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fetches the bytes the backend serves at path, to compare them with a saved file.
     */
    byte[] served(String path) throws Exception {
        try (InputStream in = new URL(backend.abs(path)).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void theSheetStartsAnEpisodeDeletesItOnASecondTapDownloadsAllAndOpensTheList() {
        signIn();
        MoviesDetailsActivity details = open(201, 2011, "第1集");
        DownloadScreensTest.later(350);
        ((View) details.findViewById(R.id.ll_like).getParent()).findViewById(R.id.ll_down).performClick();
        BasePopupWindow sheet = get(details, "downDialog");
        RecyclerView grid = sheet.findViewById(R.id.recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());

        cell(grid, 0).findViewById(R.id.tv_tag).performClick();
        waitFor("episode 1 downloaded", () -> done(20111));
        // The done mark updates after completion, separately from the store, hence a second wait.
        waitFor("its done mark", () -> cell(grid, 0).findViewById(R.id.iv_tag).getVisibility() == View.VISIBLE);
        // The save folder is captured now because the task is gone after the delete.
        File dir = new File(App.getDownloadStore().findTask(20111).getSavePath());

        // A second tap on a finished episode deletes it along with its files, and the store is
        // empty at once, with no wait.
        cell(grid, 0).findViewById(R.id.tv_tag).performClick();
        assertTrue(App.getDownloadStore().getAllTasks().isEmpty());
        assertFalse(dir.exists());
        waitFor("the mark to go", () -> cell(grid, 0).findViewById(R.id.iv_tag).getVisibility() == View.GONE);

        // tv_down downloads every episode of the line.
        sheet.findViewById(R.id.tv_down).performClick();
        waitFor("every episode downloaded", () -> done(20111) && done(20112) && done(20113));

        sheet.findViewById(R.id.tv_list).performClick();
        Intent list = nextStarted(details);
        assertEquals(DownManagerActivity.class.getName(), list.getComponent().getClassName());
        // The list screen is asked to open at position 1.
        assertEquals(1, list.getIntExtra("position", 0));
    }

    @Test
    public void anEncryptedEpisodeIsDecryptedBeforeItsDownloadAndKeepsItsEncryptedAddress() throws Exception {
        signIn();
        MoviesDetailsActivity details = open(201, 2012, "第1集");
        DownloadScreensTest.later(350);
        ((View) details.findViewById(R.id.ll_like).getParent()).findViewById(R.id.ll_down).performClick();
        BasePopupWindow sheet = get(details, "downDialog");
        RecyclerView grid = sheet.findViewById(R.id.recyclerView);
        cell(grid, 1).findViewById(R.id.tv_tag).performClick();
        waitFor("the decrypted episode downloaded", () -> done(20122));
        DownloadTask task = App.getDownloadStore().findTask(20122);
        // The task keeps the encrypted address and its encrypt info, while the bytes saved for
        // segment 2 equal what the backend serves at the plain media path.
        assertEquals("enc:20122", task.getUrl());
        assertEquals("1", task.getEncryptInfo());
        assertArrayEquals(served("/media/video/20122/2.ts"), Files.readAllBytes(new File(task.getSavePath(), "2.ts").toPath()));
    }

    @Test
    public void theFullscreenSheetShowsTheFreeSpaceAndResumesAnEncryptedEpisodeFromItsEncryptedAddress() {
        signIn();
        // Episode 1 of the encrypted line was started earlier and paused; its address stays encrypted.
        DownloadTask paused = new DownloadTask("enc:20121", "", "城南旧事", "线路二", "第1集", 201, 2012, "20121", 1, 3, "");
        paused.setEncryptInfo("1");
        DownloadManager.getInstance().startDownload(paused);
        DownloadManager.getInstance().pauseDownload("20121");
        MoviesDetailsActivity details = open(201, 2012, "第1集");
        View vodControl = get(details, "vodControl");
        vodControl.findViewById(R.id.ll_down).performClick();
        BasePopupWindow sheet = get(details, "downFullDialog");
        // The free-space label is a number followed by an optional K, M, G or T and then B, such
        // as 12.5GB.
        assertTrue(((TextView) sheet.findViewById(R.id.tv_space)).getText().toString().matches("[0-9.]+[KMGT]?B"));

        // Download all: the paused episode is decrypted again and resumed, the others decrypted and started.
        sheet.findViewById(R.id.tv_down).performClick();
        waitFor("all three downloaded", () -> done(20121) && done(20122) && done(20123));
        // An episode started by the sheet also keeps its encrypted address, not the decrypted one.
        assertEquals("enc:20123", App.getDownloadStore().findTask(20123).getUrl());
    }

    @Test
    public void aDownloadedEpisodePlaysFromItsLocalFile() {
        signIn();
        DownloadTask task = new DownloadTask(media(20112), "", "城南旧事", "线路一", "第2集", 201, 2011, "20112", 1, 3, "");
        DownloadManager.getInstance().startDownload(task);
        waitFor("the download", task::isCompleted);
        MoviesDetailsActivity details = open(201, 2011, "第2集");
        // The details screen opened on the downloaded episode plays the task's local file path.
        assertEquals(task.getFilePath(), url(details));
        // Episode 1 was never downloaded, so the store has no task for it.
        assertNull(App.getDownloadStore().findTask(20111));
    }
}

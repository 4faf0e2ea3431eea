/*
 * Tests DownloadManager directly against media served by the backend, building tasks the way the
 * download dialog does. Each test starts, pauses, resumes or deletes tasks, and waitDone runs the
 * main looper until the tasks report completion. Results are checked on disk under the app's
 * external files directory, in App's download store, and through task listeners. DownloadManager
 * is a singleton, and two tests set its thread count themselves.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zensaren.movies.app.App;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import download.DownloadManager;
import video.DownloadTask;

/** The download engine's rules: real files, pause and resume, delete, the count limit. */
public class DownloadEngineTest extends AppTestBase {

    /** A task as the download dialog builds it for an episode of video 201, line 2011. */
    DownloadTask task(int dramaId, String url) {
        // Both addresses are made absolute against the running backend. The episode label comes
        // from the last digit of dramaId, so 20112 is episode 2. The task id is dramaId as a
        // string.
        return new DownloadTask(backend.abs(url), backend.abs("/media/cover201.png"), "城南旧事", "线路一",
                "第" + (dramaId % 10) + "集", 201, 2011, String.valueOf(dramaId), 1, 3, "2021/剧情");
    }

    DownloadTask episode(int dramaId) {
        // Points at the HLS playlist for that id; its segments, 0.ts to 2.ts, sit in the same
        // folder.
        return task(dramaId, "/media/video/" + dramaId + "/index.m3u8");
    }

    /**
     * Fetches the bytes the backend serves at path, for byte-by-byte comparison with saved files.
     */
    byte[] served(String path) throws Exception {
        try (InputStream in = new URL(backend.abs(path)).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Waits until every given task reports completed. With no tasks, it returns after a single
     * looper idle.
     */
    static void waitDone(DownloadTask... tasks) {
        waitFor("downloads to finish", () -> {
            for (DownloadTask t : tasks) {
                if (!t.isCompleted()) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void downloadsThePlaylistWithItsSegmentsAndAPlainFileIntoTheAppsStorage() throws Exception {
        DownloadTask hls = episode(20111);
        DownloadTask file = task(20112, "/media/cover202.png");
        // Two threads let the playlist and the plain file download at the same time.
        DownloadManager.getInstance().setThreadCount(2);
        DownloadManager.getInstance().startDownload(hls);
        DownloadManager.getInstance().startDownload(file);
        waitDone(hls, file);

        File index = new File(hls.getFilePath());
        // Saved files live under the app's external files directory.
        assertTrue(index.getPath().startsWith(context().getExternalFilesDir(null).getPath()));
        String playlist = new String(Files.readAllBytes(index.toPath()));
        // The saved playlist refers to local segment names such as 0.ts and keeps its end marker.
        assertTrue(playlist, playlist.contains("0.ts\n") && playlist.contains("#EXT-X-ENDLIST"));
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(served("/media/video/20111/" + i + ".ts"), Files.readAllBytes(new File(index.getParentFile(), i + ".ts").toPath()));
        }
        assertEquals(100, hls.getPercent(), 0.01);
        // Three segments of six 188-byte transport packets each: 3 × 6 × 188 = 3384 bytes.
        assertEquals(3 * 6 * 188, hls.getDownloadSize());
        assertArrayEquals(served("/media/cover202.png"), Files.readAllBytes(new File(file.getFilePath()).toPath()));
        // What the details screen plays offline: only finished downloads, by episode id.
        assertSame(hls, App.getDownloadStore().findTask(20111));
        assertNull(App.getDownloadStore().findTask(20113));
    }

    @Test
    public void aPausedTaskWaitsUntilResumedAndThenCompletes() {
        DownloadManager manager = DownloadManager.getInstance();
        DownloadTask first = episode(20111);
        DownloadTask second = episode(20112);
        manager.startDownload(first);
        manager.startDownload(second);
        // The second task is still in state -1 right after start, so it can be paused before it
        // writes anything.
        assertEquals(-1, second.getState());
        manager.pauseDownload("20112");
        assertTrue(second.isPaused());
        waitDone(first);
        assertTrue(second.isPaused());
        // While paused, the task writes no playlist, even after the first task has finished.
        assertFalse(new File(storageDir(), "20112/index.m3u8").exists());

        // resumeDownload picks the paused task up again by its id string, and it then runs to
        // completion.
        manager.resumeDownload("20112", null);
        waitDone(second);
        assertTrue(new File(second.getFilePath()).exists());
    }

    @Test
    public void deleteWithFilesRemovesTheFilesAndTheRow() {
        DownloadManager manager = DownloadManager.getInstance();
        DownloadTask kept = episode(20111);
        DownloadTask gone = episode(20112);
        manager.startDownload(kept);
        manager.startDownload(gone);
        waitDone(kept, gone);
        List<DownloadTask> reported = new ArrayList<>();
        // The listener is added after both tasks finished, so the first report it collects comes
        // from the delete.
        manager.addTaskListener(reported::addAll);

        // Passing true also removes the task's folder on disk.
        manager.deleteTask(gone, true);

        assertFalse(new File(storageDir(), "20112").exists());
        assertTrue(new File(kept.getFilePath()).exists());
        assertEquals(1, App.getDownloadStore().getAllTasks().size());
        // The deleted task is reported with isDeleted set.
        assertTrue(reported.get(0).isDeleted());
        assertNull(App.getDownloadStore().findTask(20112));
    }

    @Test
    public void noMoreTasksRunAtOnceThanTheChosenCount() {
        DownloadManager manager = DownloadManager.getInstance();
        manager.setThreadCount(2);
        // A one-element array lets the lambda update the peak. It is synchronized because
        // listeners may be called off the main thread.
        int[] most = new int[1];
        manager.addTaskListener(tasks -> {
            int running = 0;
            for (DownloadTask t : App.getDownloadStore().getAllTasks()) {
                // States 1 and 3 count as running.
                running += t.getState() == 1 || t.getState() == 3 ? 1 : 0;
            }
            synchronized (most) {
                most[0] = Math.max(most[0], running);
            }
        });
        DownloadTask[] tasks = {episode(20111), episode(20112), episode(20113), episode(20211), episode(20212)};
        for (DownloadTask t : tasks) {
            manager.startDownload(t);
        }
        // With a limit of 2, the fifth task is still in state -1 right after it is started.
        assertEquals(-1, tasks[4].getState());
        waitDone(tasks);
        // The peak is exactly 2: the limit was reached and never exceeded.
        assertEquals(2, most[0]);
    }

    @Test
    public void tasksOfOneEpisodeAreOneKeyInAHashSet() {
        // A fresh task and a clone of another fresh task for episode 20111 collapse to one
        // element, so equals and hashCode go by the episode, not the object.
        Set<DownloadTask> tasks = new HashSet<>(Arrays.asList(episode(20111), (DownloadTask) episode(20111).clone()));
        assertEquals(1, tasks.size());
        // A third, separately built instance also finds and removes that element.
        assertTrue(tasks.remove(episode(20111)));
    }

        /**
         * The download folder under external files; each task's files sit in a subfolder named by
         * its id, for example download/20112.
         */
        File storageDir() {
        return new File(context().getExternalFilesDir(null), "download");
    }
}

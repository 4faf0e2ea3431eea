package listener;

import java.util.List;

import video.DownloadTask;

/**
 * Told by the download engine (download.DownloadManager) whenever tasks change: progress, speed,
 * state, or deletion (the task then reports isDeleted()). May be called off the main thread.
 */
public interface DownloadTaskListener {
    /**
     * The list can be touched from another thread, so hand work to the main thread before touching
     * views.
     */
    void onTasksUpdated(List<DownloadTask> tasks);
}

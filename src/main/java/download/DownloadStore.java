package download;

import android.content.Context;

import com.zensaren.movies.utils.GsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import video.DownloadTask;

/**
 * The download task list behind App.getDownloadStore(): every task the engine was given, kept as JSON
 * in the app's files (downloads.json) so the list outlives the app, and held in memory as the live
 * objects the engine updates.
 */
public class DownloadStore {
    public final Context context;
    private final File file;
    /**
     * Keyed by drama id. Insertion order gives "oldest first", and replacing an entry keeps its
     * place.
     */
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();

    public DownloadStore(Context context) {
        this.context = context;
        this.file = new File(context.getFilesDir(), "downloads.json");
        load();
    }

    private void load() {
        List<DownloadTask> saved = null;
        // A missing or unreadable file leaves the list empty, and so does a null result.
        try {
            saved = GsonUtil.stringToList(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), DownloadTask.class);
        } catch (IOException e) {
            // No list yet.
        }
        if (saved == null) {
            return;
        }
        for (DownloadTask task : saved) {
            // Checkbox, selection and speed are not restored from an earlier run.
            task.setChecked(false);
            task.setSelected(false);
            task.setSpeed(0);
            // A download the app was running when it ended waits, paused, to be resumed.
            if (task.isActive()) {
                task.setState(7);
            }
            tasks.put(task.getDramaId(), task);
        }
    }

    /** Writes the whole list (a new file, then renamed over the old one). */
    private void write() {
        // The list goes to a .part file first, so a write that stops halfway leaves the old list
        // in place.
        File part = new File(file.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(part)) {
            out.write(GsonUtil.beanToString(new ArrayList<>(tasks.values())).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        part.renameTo(file);
    }

    /** Every stored task, oldest first. */
    public synchronized List<DownloadTask> getAllTasks() {
        return new ArrayList<>(tasks.values());
    }

    /**
     * The downloaded tab: one row per video and line that has finished episodes (its first finished
     * episode), counting them in getDownloadedCount().
     */
    public synchronized List<DownloadTask> getCompletedTasks() {
        Map<String, DownloadTask> rows = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (DownloadTask task : tasks.values()) {
            if (task.isCompleted()) {
                // Key is episode + "/" + definition. Two finished tasks with the same key make one
                // row with a count of 2, shown with the first of them.
                String key = task.getEpisode() + "/" + task.getDefinition();
                if (!rows.containsKey(key)) {
                    rows.put(key, task);
                }
                counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
            }
        }
        for (Map.Entry<String, DownloadTask> row : rows.entrySet()) {
            // The count is set on the live task object, which is the row.
            row.getValue().setDownloadedCount(counts.get(row.getKey()));
        }
        return new ArrayList<>(rows.values());
    }

    /** The finished download of episode (drama) id, whose file plays offline; null when there is none. */
    public synchronized DownloadTask findTask(int id) {
        // The key must equal the decimal form of id.
        DownloadTask task = tasks.get(String.valueOf(id));
        return task != null && task.isCompleted() ? task : null;
    }

    synchronized DownloadTask get(String taskId) {
        return tasks.get(taskId);
    }

    synchronized void add(DownloadTask task) {
        task.setTimestamp(System.currentTimeMillis());
        tasks.put(task.getDramaId(), task);
        write();
    }

    synchronized void save(DownloadTask task) {
        // A task that is not the stored object, for example one already removed, never causes a
        // write.
        if (tasks.get(task.getDramaId()) == task) {
            write();
        }
    }

    synchronized void remove(DownloadTask task) {
        tasks.remove(task.getDramaId());
        write();
    }
}

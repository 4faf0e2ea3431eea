package download;

import com.zensaren.movies.app.App;
import com.zensaren.movies.utils.SPUtils;
import com.zensaren.movies.utils.StorageUtils;
import com.zensaren.movies.utils.event.EventBusUtils;
import com.zensaren.movies.utils.event.EventMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import listener.DownloadTaskListener;

import org.xutils.x;

import video.DownloadTask;
import video.HlsExtension;
import video.MimeTypes;

/**
 * The download engine. Runs the tasks of the task list (App.getDownloadStore()) over HTTP into the
 * app's storage (StorageUtils.getCacheDir/<task id>/): an HLS playlist is saved with its segments
 * as a local index.m3u8, anything else as one file. At most setThreadCount tasks run at once; the
 * rest wait in order. States: 0 new, -1 queued, 1 preparing, 3 downloading, 5 finished, 6 failed,
 * 7 paused. Every change goes to the listeners; state changes also go out as EventBus code 1000.
 */
public class DownloadManager {
    /** EventBus code of a task whose state changed; the data is the task. */
    public static final int EVENT_TASK = 1000;
    /**
     * Rebuilt whenever App.getDownloadStore() returns a different store object.
     */
    private static DownloadManager instance;

    private final DownloadStore store;
    private final List<DownloadTaskListener> listeners = new CopyOnWriteArrayList<>();
    private final LinkedList<DownloadTask> queue = new LinkedList<>();
    /**
     * Task id to the one job whose progress and end count. Calls from any other job of that id are
     * dropped.
     */
    private final Map<String, Job> running = new HashMap<>();
    /**
     * The last job started for each id, kept after it ends, so that the next run of that id can
     * wait for it.
     */
    private final Map<String, Job> lastJobs = new HashMap<>();
    /**
     * Every job and every extra segment worker gets its own thread. threadCount limits jobs, not
     * threads.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private int threadCount;
    private int downloadMode;

    private DownloadManager(DownloadStore store, int threadCount) {
        this.store = store;
        // A count below 1 becomes 1, so schedule() can always start a task.
        this.threadCount = Math.max(1, threadCount);
    }

    /** The engine of the app's task list; it starts with the count kept in SP "CONCURRENT". */
    public static synchronized DownloadManager getInstance() {
        // A new engine starts with an empty queue and no running jobs; jobs of the old one are not
        // carried over.
        if (instance == null || instance.store != App.getDownloadStore()) {
            instance = new DownloadManager(App.getDownloadStore(), SPUtils.getInstance(x.app()).getInt("CONCURRENT", 1));
        }
        return instance;
    }

    /** How many tasks download at once; waiting tasks start at once when the count grows. */
    public synchronized void setThreadCount(int count) {
        threadCount = Math.max(1, count);
        schedule();
    }

    /**
     * Mode 1 (set for users without VIP): each download fetches its playlist's segments one at a
     * time. Otherwise a download fetches three segments at once.
     */
    public synchronized void setDownloadMode(int mode) {
        downloadMode = mode;
    }

    public void addTaskListener(DownloadTaskListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeTaskListener(DownloadTaskListener listener) {
        listeners.remove(listener);
    }

    /**
     * Queues the task (stored in the task list when it is new, under its id). A task of the same
     * id that is already queued, running or finished stays as it is.
     */
    public synchronized void startDownload(DownloadTask task) {
        // Tasks are keyed by getDramaId(). A second object with the same id only passes on its
        // mirror url.
        DownloadTask stored = store.get(task.getDramaId());
        if (stored == null) {
            task.setDeleted(false);
            store.add(task);
            stored = task;
        } else if (stored != task && task.getMirrorUrl() != null) {
            stored.setMirrorUrl(task.getMirrorUrl());
        }
        // Calling this again for a task that is already active or completed queues nothing.
        if (!stored.isActive() && !stored.isCompleted()) {
            enqueue(stored);
        }
    }

    /** Queues a paused, failed or new task again; url (when not null) is the address to fetch now. */
    public synchronized void resumeDownload(String taskId, String url) {
        DownloadTask task = store.get(taskId);
        if (task == null || task.isActive() || task.isCompleted()) {
            return;
        }
        if (url != null) {
            task.setMirrorUrl(url);
        }
        enqueue(task);
    }

    /** Stops a queued or running task; it keeps what it has downloaded and waits as paused. */
    public synchronized void pauseDownload(String taskId) {
        DownloadTask task = store.get(taskId);
        if (task != null && task.isActive()) {
            // The job leaves running before the state becomes 7, so its later finish is dropped
            // and the state stays 7, not 6.
            stop(task);
            setState(task, 7);
            schedule();
        }
    }

    public synchronized void pauseAllTasks() {
        for (DownloadTask task : store.getAllTasks()) {
            if (task.isActive()) {
                stop(task);
                setState(task, 7);
            }
        }
    }

    /** Takes the task out of the queue and stops its transfer, before its files are deleted. */
    public synchronized void cancelTask(DownloadTask task) {
        pauseDownload(task.getDramaId());
    }

    /** Stops the task, drops it from the task list and, with deleteFiles, deletes its files. */
    public synchronized void deleteTask(DownloadTask task, boolean deleteFiles) {
        DownloadTask stored = store.get(task.getDramaId());
        if (stored == null) {
            return;
        }
        // Stopping first means any progress or finish from the ending job is ignored.
        stop(stored);
        store.remove(stored);
        if (deleteFiles) {
            deleteFiles(taskDir(stored));
        }
        // Listeners see the task once more, marked deleted, after it has left the list.
        stored.setDeleted(true);
        notifyTask(stored, true);
        schedule();
    }

    public synchronized void deleteTasks(DownloadTask[] tasks, boolean deleteFiles) {
        for (DownloadTask task : tasks) {
            deleteTask(task, deleteFiles);
        }
    }

    private File taskDir(DownloadTask task) {
        return new File(StorageUtils.getCacheDir(store.context), task.getDramaId());
    }

    /**
     * Depth first: File.delete does not remove a directory that still holds files.
     */
    private static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }

    private void enqueue(DownloadTask task) {
        // Remove, then add: a task queued again moves to the end and is never in the queue twice.
        queue.remove(task);
        queue.add(task);
        setState(task, -1);
        schedule();
    }

    private void stop(DownloadTask task) {
        queue.remove(task);
        Job job = running.remove(task.getDramaId());
        if (job != null) {
            job.cancel();
        }
    }

    /** Starts waiting tasks while fewer than threadCount run. */
    private void schedule() {
        // Tasks start in the order they were queued. This runs after every change that frees a
        // slot or queues a task.
        while (running.size() < threadCount && !queue.isEmpty()) {
            DownloadTask task = queue.removeFirst();
            // The new run gets the previous run of the same id and waits for it to end.
            Job job = new Job(task, lastJobs.get(task.getDramaId()));
            running.put(task.getDramaId(), job);
            lastJobs.put(task.getDramaId(), job);
            setState(task, 1);
            executor.execute(job);
        }
    }

    private void setState(DownloadTask task, int state) {
        task.setState(state);
        // Every state except 3 (downloading) shows a speed of 0.
        if (state != 3) {
            task.setSpeed(0);
        }
        // Writes the whole list, but only when this object is the one stored.
        store.save(task);
        notifyTask(task, true);
    }

    private void notifyTask(DownloadTask task, boolean stateChanged) {
        List<DownloadTask> tasks = Collections.singletonList(task);
        for (DownloadTaskListener listener : listeners) {
            listener.onTasksUpdated(tasks);
        }
        if (stateChanged) {
            EventBusUtils.post(new EventMessage(EVENT_TASK, task));
        }
    }

    /** The job's task took bytes more; the speed is measured over half-second windows. */
    private synchronized void progress(Job job, long bytes, float percent, boolean save) {
        // A paused, deleted or replaced run has left running, so its reports change nothing.
        if (running.get(job.task.getDramaId()) != job) {
            return;
        }
        DownloadTask task = job.task;
        task.setDownloadSize(task.getDownloadSize() + bytes);
        task.setPercent(percent);
        job.windowBytes += bytes;
        long now = System.currentTimeMillis();
        // Example: 600,000 bytes in a 600 ms window give a speed of 1,000,000 bytes/s.
        boolean tick = now - job.windowStart >= 500;
        if (tick) {
            task.setSpeed(job.windowBytes * 1000f / (now - job.windowStart));
            job.windowStart = now;
            job.windowBytes = 0;
        }
        // The first bytes switch 1 to 3 and force a save. This change is not posted on EventBus.
        if (task.getState() != 3) {
            task.setState(3);
            save = true;
        }
        if (save) {
            store.save(task);
        }
        // Without a save, listeners hear at most about once per half-second window.
        if (save || tick) {
            notifyTask(task, false);
        }
    }

    private synchronized void finish(Job job, boolean success) {
        // Only the current job of its id may set the end state.
        if (running.get(job.task.getDramaId()) != job) {
            return;
        }
        running.remove(job.task.getDramaId());
        if (success) {
            job.task.setPercent(100);
            // The total becomes the bytes counted, so a playlist's total is the sum of its
            // segments.
            job.task.setTotalSize(job.task.getDownloadSize());
        }
        setState(job.task, success ? 5 : 6);
        schedule();
    }

    /** One run of one task, from its playlist or file to the local copy. */
    private class Job implements Runnable {
        final DownloadTask task;
        final Job previous;
        /**
         * Counted down in finally, before finish, so the next run of the task starts even after a
         * failure.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Every connection this job opens, so that cancel() can disconnect them and make blocked
         * reads throw.
         */
        final List<HttpURLConnection> connections = new CopyOnWriteArrayList<>();
        volatile boolean cancelled;
        long windowStart = System.currentTimeMillis();
        long windowBytes;

        Job(DownloadTask task, Job previous) {
            this.task = task;
            this.previous = previous;
        }

        /**
         * The flag is set first, so loops stop even when a read ends normally.
         */
        void cancel() {
            cancelled = true;
            for (HttpURLConnection connection : connections) {
                connection.disconnect();
            }
        }

        @Override
        public void run() {
            boolean success = false;
            try {
                // A paused run of the same task writes the same files: let it end first.
                if (previous != null) {
                    previous.done.await();
                }
                download();
                // A run that returns normally still fails if it was cancelled, because plain()
                // just stops quietly.
                success = !cancelled;
            } catch (Exception e) {
                // A paused or deleted run ends on its closed connection: no failure to tell.
                if (!cancelled) {
                    e.printStackTrace();
                }
            } finally {
                done.countDown();
                finish(this, success);
            }
        }

        private void download() throws Exception {
            String mirror = task.getMirrorUrl();
            // A non-empty mirror url wins over the task's own url.
            String address = mirror != null && !mirror.isEmpty() ? mirror : task.getUrl();
            File dir = taskDir(task);
            dir.mkdirs();
            task.setSavePath(dir.getAbsolutePath());
            HttpURLConnection connection = open(address, 0);
            String type = connection.getContentType() == null ? "" : connection.getContentType().toLowerCase();
            File file;
            // HLS is recognised by the path's extension or by the response content type.
            if (new URL(address).getPath().endsWith("." + HlsExtension.m3u8Extension) || type.contains(MimeTypes.hlsVendorMime)
                    || type.contains(MimeTypes.hlsLegacyMime) || type.contains(MimeTypes.malformedHlsMime)) {
                file = playlist(new URL(address), new String(read(connection), StandardCharsets.UTF_8), dir);
            } else {
                file = plain(address, connection, dir);
            }
            // A cancelled run leaves the stored file paths as they were.
            if (!cancelled) {
                task.setFilePath(file.getAbsolutePath());
                task.setLocalFile(file.getAbsolutePath());
            }
        }

        /** Saves the playlist's segments (and keys) and writes index.m3u8 naming the local copies. */
        private File playlist(URL base, String text, File dir) throws Exception {
            String[] lines = text.split("\r?\n");
            // A master playlist lists variants: the first one is downloaded.
            for (int i = 0; i < lines.length - 1; i++) {
                if (lines[i].startsWith("#EXT-X-STREAM-INF")) {
                    URL variant = new URL(base, lines[i + 1].trim());
                    return playlist(variant, new String(read(open(variant.toString(), 0)), StandardCharsets.UTF_8), dir);
                }
            }
            List<URL> segments = new ArrayList<>();
            StringBuilder local = new StringBuilder();
            Pattern keyUri = Pattern.compile("URI=\"([^\"]+)\"");
            // Keys are saved as key0.key, key1.key, … in order, and each URI is rewritten to its
            // local name.
            int keys = 0;
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (line.startsWith("#EXT-X-KEY")) {
                    Matcher m = keyUri.matcher(line);
                    if (m.find()) {
                        String name = "key" + keys++ + ".key";
                        save(read(open(new URL(base, m.group(1)).toString(), 0)), new File(dir, name));
                        line = line.replace(m.group(0), "URI=\"" + name + "\"");
                    }
                } else if (!line.startsWith("#")) {
                    segments.add(new URL(base, line));
                    // The nth segment is named n.ts; for example, the third becomes 2.ts. Relative
                    // URIs resolve against base.
                    line = (segments.size() - 1) + ".ts";
                }
                local.append(line).append('\n');
            }
            task.setType(1);
            task.setSegmentCount(segments.size());
            AtomicInteger next = new AtomicInteger();
            AtomicInteger finished = new AtomicInteger();
            // Segments saved by an earlier run stay; the download goes on from the others.
            task.setDownloadSize(0);
            for (int i = 0; i < segments.size(); i++) {
                File segment = new File(dir, i + ".ts");
                if (segment.exists()) {
                    finished.incrementAndGet();
                    progress(this, segment.length(), finished.get() * 100f / segments.size(), false);
                }
            }
            List<Future<?>> workers = new ArrayList<>();
            final Exception[] failure = new Exception[1];
            Runnable worker = () -> {
                int i;
                // next gives each index to exactly one worker. All workers stop on cancel or after
                // the first failure.
                while (!cancelled && failure[0] == null && (i = next.getAndIncrement()) < segments.size()) {
                    File segment = new File(dir, i + ".ts");
                    if (segment.exists()) {
                        continue;
                    }
                    try {
                        byte[] bytes = read(open(segments.get(i).toString(), 0));
                        // Written under a name with this job's hash, then renamed, so a
                        // half-written segment never has the n.ts name that marks it done.
                        File part = new File(dir, i + ".ts." + hashCode());
                        save(bytes, part);
                        part.renameTo(segment);
                        progress(this, bytes.length, finished.incrementAndGet() * 100f / segments.size(), true);
                    } catch (Exception e) {
                        failure[0] = e;
                    }
                }
            };
            // Mode 1 adds no workers; any other mode adds two. Together with the run on this
            // thread, that makes 1 or 3.
            for (int w = 1; w < (downloadMode == 1 ? 1 : 3); w++) {
                workers.add(executor.submit(worker));
            }
            worker.run();
            // Waits for every worker before looking at failure.
            for (Future<?> f : workers) {
                f.get();
            }
            if (failure[0] != null) {
                throw failure[0];
            }
            if (cancelled) {
                // A cancelled run throws, so index.m3u8 is not written and the run does not
                // succeed.
                throw new IOException("paused");
            }
            // The index is written last, only once every segment file exists.
            File index = new File(dir, "index.m3u8");
            save(local.toString().getBytes(StandardCharsets.UTF_8), index);
            return index;
        }

        /** Saves one file, going on from a part saved earlier when the server serves ranges. */
        private File plain(String address, HttpURLConnection connection, File dir) throws IOException {
            String name = new File(new URL(address).getPath()).getName();
            File file = new File(dir, name.isEmpty() ? "video.mp4" : name);
            // A file left by an earlier run is resumed with a Range request from its length.
            long have = file.exists() ? file.length() : 0;
            if (have > 0) {
                connection.disconnect();
                connection = open(address, have);
            }
            // Only a 206 reply appends. Any other reply starts again from byte 0 and overwrites
            // the file.
            boolean append = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            long start = append ? have : 0;
            long length = connection.getContentLengthLong();
            task.setType(0);
            // An unknown length (-1) gives a total of 0 and a percent of 0. Example: 4,000,000
            // kept and 6,000,000 sent make 10,000,000; after 1,000,000 more the percent is 50.
            task.setTotalSize(length < 0 ? 0 : start + length);
            task.setDownloadSize(start);
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                int n;
                long total = start;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    total += n;
                    progress(this, n, length <= 0 ? 0 : total * 100f / (start + length), false);
                }
            }
            return file;
        }

        /**
         * The connection is registered before the cancel check, so a cancel at this moment still
         * disconnects it. getResponseCode() sends the request, and a 4xx or 5xx reply throws.
         */
        private HttpURLConnection open(String address, long from) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connections.add(connection);
            if (cancelled) {
                throw new IOException("paused");
            }
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (from > 0) {
                connection.setRequestProperty("Range", "bytes=" + from + "-");
            }
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + address);
            }
            return connection;
        }
    }

    /**
     * Holds the whole body in memory.
     */
    private static byte[] read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Replaces any file already at that path.
     */
    private static void save(byte[] bytes, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}

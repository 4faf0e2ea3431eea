package com.zensaren.movies.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Glide's picture cache: its size on disk, and clearing it (disk and memory).
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    /** Bytes of Glide's disk cache folder. */
    public long getCacheSize(Context context) {
        try {
            // Any error reads as 0, so a failed count shows as an empty cache.
            return getFolderSize(Glide.getPhotoCacheDir(context));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Clears the memory cache (on the main thread, as Glide requires) and the disk cache (off the
     * main thread, as Glide requires).
     */
    public void clearImageAllCache(final Context context) {
        final Glide glide = Glide.get(context);
        // The caller's thread decides which half runs here and which half is moved to another
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            glide.clearMemory();
            // clearDiskCache must not run on the main thread, so it gets a new thread of its own.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    glide.clearDiskCache();
                }
            }).start();
        } else {
            // clearMemory must run on the main thread, so it is posted there. The disk part then
            // runs here on the caller's thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    glide.clearMemory();
                }
            });
            glide.clearDiskCache();
        }
    }

    /** Bytes of every file under folder; 0 for a folder that does not exist. */
    public long getFolderSize(File folder) throws Exception {
        long size = 0;
        // listFiles gives null for a plain file, a missing path or an unreadable folder.
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            // A plain file counts its own length. A missing or unreadable folder counts as 0.
            return folder != null && folder.isFile() ? folder.length() : 0;
        }
        for (File file : files) {
            // Subfolders are counted by recursion, one stack frame per level of depth.
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return size;
    }

    /** A byte count as text: B, KB, MB or GB with two decimals. */
    public static String getFormatSize(long size) {
        return Utility.getSize(size);
    }
}

package com.zensaren.movies.utils;

import android.content.Context;

import java.io.File;

/**
 * Where downloads are kept, and the space of the volume that holds them.
 */
public class StorageUtils {

    /** The app's download folder (its external files when present, else its internal files). */
    public static File getCacheDir(Context context) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when external storage is not mounted. Internal files are
        // used then.
        File dir = new File(base != null ? base : context.getFilesDir(), "download");
        dir.mkdirs();
        return dir;
    }

    /** Bytes still free for the app on the volume of path. */
    public static long getAvailableSize(String path) {
        // Space this app may use, which can be less than the free space. It is 0 when path names
        // no volume.
        return new File(path).getUsableSpace();
    }

    /** Bytes of the whole volume of path. */
    public static long getTotalSize(String path) {
        return new File(path).getTotalSpace();
    }
}

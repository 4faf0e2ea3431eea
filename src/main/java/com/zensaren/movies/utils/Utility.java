package com.zensaren.movies.utils;

import java.util.Locale;

public class Utility {

    /** A byte count for people: "512B", "1.50KB", "12.30MB", "2.00GB". */
    public static String getSize(long size) {
        if (size < 1024) {
            // No decimals below 1024: 512 gives "512B", while 1536 gives "1.50KB".
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        // Stops at TB, so larger sizes stay in TB, e.g. 2048 TB shows "2048.00TB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /** A play time given in seconds: "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String getVideoTimeStringByss(long seconds) {
        // For example, 3725 gives "01:02:05" and 125 gives "02:05".
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }
}

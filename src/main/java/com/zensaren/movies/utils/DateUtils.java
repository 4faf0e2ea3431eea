package com.zensaren.movies.utils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /** Whole days from start to end (e.g. 3 days and 5 hours gives 3). */
    public static long getDisDay(Date start, Date end) {
        // Truncates toward zero: 3.5 days gives 3, and an end 1.5 days before start gives -1.
        return TimeUnit.MILLISECONDS.toDays(end.getTime() - start.getTime());
    }
}

/*
 * Wraps the private "config" preferences file, which every instance shares. Writes use apply, so
 * they reach disk in the background, but a read made after put sees the new value at once.
 */
package com.zensaren.movies.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings; a missing string reads as "".
 */
public class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        // The application context is used so that an activity passed in is not held.
        sp = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        // A new wrapper on each call; Android caches the preferences object for the file, so each
        // wrapper sees the same data.
        return new SPUtils(context);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public int getInt(String key, int defValue) {
        // Reading with getInt a key stored as text throws ClassCastException.
        return sp.getInt(key, defValue);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * Removes every key, the token too, so later requests send an empty token header.
     */
    public void clear() {
        sp.edit().clear().apply();
    }
}

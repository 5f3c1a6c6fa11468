/*
 * Reads and writes single values in the app's default SharedPreferences, looked up through
 * MyApplication on every call, so callers need no Context of their own.
 */
package com.ixbelia.gazhi.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixbelia.gazhi.MyApplication;

/**
 * The app's default SharedPreferences. Writes use apply(), so they may be called from any thread.
 */
public class PreferenceHelper {

    private static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() updates memory at once and writes to disk later, so a read right after sees the
        // new value.
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        // getInt throws ClassCastException if the key holds a value of another type, e.g. one
        // stored with putString.
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}

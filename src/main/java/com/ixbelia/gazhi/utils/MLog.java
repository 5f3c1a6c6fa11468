/*
 * Wraps Log.d, Log.i and Log.e so that nothing reaches logcat unless UrlUtils.IS_DEV is true.
 */
package com.ixbelia.gazhi.utils;

import android.util.Log;

import com.ixbelia.gazhi.url.UrlUtils;

/**
 * Logcat output, written only while UrlUtils.IS_DEV is on.
 */
public class MLog {

    public static void d(String tag, String msg) {
        // Appending "" turns a null msg into the text "null".
        if (UrlUtils.IS_DEV) Log.d(tag, msg + "");
    }

    public static void i(String tag, String msg) {
        if (UrlUtils.IS_DEV) Log.i(tag, msg + "");
    }

    public static void e(String tag, String msg) {
        if (UrlUtils.IS_DEV) Log.e(tag, msg + "");
    }
}

package com.ixbelia.gazhi.utils;

import android.widget.Toast;

import com.ixbelia.gazhi.MyApplication;

/**
 * Toasts on the application context; call from the main thread. duration is Toast.LENGTH_SHORT (0)
 * or Toast.LENGTH_LONG (1).
 */
public class ToastUtil {

    public static void show(String msg, int duration) {
        Toast.makeText(MyApplication.getInstance(), msg, duration).show();
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }
}

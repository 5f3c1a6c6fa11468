package com.ixbelia.gazhi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a time in milliseconds (callers multiply the server's seconds by 1000) in the device's
 * time zone.
 */
public class TimeUtil {

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * e.g. "03-05 14:20"
     */
    public static String getMonthAndMin(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    /**
     * e.g. "2024-03-05"
     */
    public static String getTimeDay(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /**
     * e.g. "2024-03-05 14:20"
     */
    public static String getTextTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /**
     * e.g. "2024-03-05 14:20:09"
     */
    public static String getTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /**
     * e.g. "2024年03月"
     */
    public static String getYearAndMonth(long millis) {
        return format("yyyy年MM月", millis);
    }

    /**
     * e.g. "03月05日 14:20"
     */
    public static String getMonthAndDay(long millis) {
        return format("MM月dd日 HH:mm", millis);
    }
}

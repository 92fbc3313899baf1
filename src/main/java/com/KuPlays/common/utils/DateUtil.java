/*
 * Formats a timestamp with a caller-given pattern and turns millisecond durations into zero-padded
 * clock strings; formatTime just forwards to showTimeCount.
 */
package com.KuPlays.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getDateFormat(long time, String pattern) {
        // A new SimpleDateFormat is created per call, so no instance of that non-thread-safe class
        // is shared; the default locale and time zone apply.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** 毫秒时长 -> HH:mm:ss */
    public static String showTimeCount(long millis) {
        long s = millis / 1000;
        // Hours are not wrapped at 24: 90061000 ms gives 25:01:01.
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** 毫秒时长 -> mm:ss */
    public static String showTimeCount2(long millis) {
        long s = millis / 1000;
        // Minutes are not carried into hours, so 3725000 ms gives 62:05.
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static String formatTime(long millis) {
        return showTimeCount(millis);
    }
}

/*
 * Formats a time into one of two fixed patterns using the default locale and time zone, creating a
 * new formatter on each call.
 */
package com.ixsania.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** 毫秒时间 -> yyyy-MM-dd HH:mm */
    public static String getDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** 当前时间，如 2017年05月07日 10:30 */
    public static String getDateYZM() {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault()).format(new Date());
    }
}

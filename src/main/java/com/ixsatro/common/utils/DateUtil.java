/*
 * Date helpers over an inherited DateUtil base. The two formatDate overloads delegate to base
 * methods. Four methods read the year or 1-based month of a timestamp, either as given or one
 * month earlier, all through one Calendar helper in the device's default time zone.
 */
package com.ixsatro.common.utils;

import java.util.Calendar;

public class DateUtil extends com.KuPlays.common.utils.DateUtil {

    public static String formatDate(long time, String pattern) {
        return getDateFormat(time, pattern);
    }

    /** 毫秒时长 -> HH:mm:ss */
    public static String formatDate(long millis) {
        return showTimeCount(millis);
    }

    private static Calendar calendar(long time, int addMonths) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Adding -1 month rolls the year when needed: for a time in January of year Y, the
        // previous-month methods give year Y-1 and month 12. A 31st moves to the last day of a
        // shorter month, which leaves the year and month unaffected.
        c.add(Calendar.MONTH, addMonths);
        return c;
    }

    public static int getYearByTimeStamp(long time) {
        return calendar(time, 0).get(Calendar.YEAR);
    }

    /** 月份 1-12 */
    public static int getMonthByTimeStamp(long time) {
        // Calendar.MONTH counts from 0, so 1 is added to get the 1-12 range.
        return calendar(time, 0).get(Calendar.MONTH) + 1;
    }

    public static int getPreYearByTimeStamp(long time) {
        return calendar(time, -1).get(Calendar.YEAR);
    }

    public static int getPreMonthByTimeStamp(long time) {
        return calendar(time, -1).get(Calendar.MONTH) + 1;
    }
}

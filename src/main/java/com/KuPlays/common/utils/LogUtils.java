/*
 * Thin wrappers over android.util.Log that default to the tag "ksl" when none is given and pass
 * null messages on as the text "null". The class also clears the log directory on external
 * storage.
 */
package com.KuPlays.common.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class LogUtils {
    private static final String TAG = "ksl";
    /** 日志文件目录（LogCatUtils 写入） */
    private static final String LOG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ixsatro/dashenTV/log";

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(Throwable tr) {
        // Logs only the throwable's stack trace, with no message text.
        Log.w(TAG, tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    public static void cleanAllLogFiles() {
        // Deletes everything under the log directory but keeps the directory itself.
        FileUtils.cleanAllFiles(new File(LOG_PATH));
    }
}

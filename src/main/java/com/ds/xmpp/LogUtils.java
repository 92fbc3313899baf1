/*
 * Every call goes to logcat; once setPath has given a directory, d, i, w and e also append the
 * same line to a file for the current day, while v stays in logcat only. write is a static
 * synchronized method, so file appends from different threads run one at a time.
 */
package com.ds.xmpp;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天模块日志：写 logcat，setPath 之后同时按天追加到日志目录下的文件
 */
public class LogUtils {
    /**
     * All three stay null until setPath is called, and write skips the file while sDir is null; a
     * null prefix or ext would be joined into the name as the text "null".
     */
    private static String sDir, sPrefix, sExt;

    /** 日志目录、文件名前缀和扩展名，如 setPath(dir, "", "log") 写入 dir/2016-09-01.log */
    public static void setPath(String dir, String prefix, String ext) {
        sDir = dir;
        sPrefix = prefix;
        sExt = ext;
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        write("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (sDir == null) return;
        Date now = new Date();
        File dir = new File(sDir);
        // The result of mkdirs is ignored; if the directory is missing, the FileWriter below fails
        // and the catch handles it.
        dir.mkdirs();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        // Append mode keeps the day's earlier lines. With prefix "" and ext "log", the name is
        // yyyy-MM-dd.log in the default time zone, so a new file begins at local midnight.
        try (FileWriter writer = new FileWriter(new File(dir, sPrefix + day + "." + sExt), true)) {
            // Each line looks like "10:30:05.123 D/Chat: hi"; a null msg is written as "null".
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (Exception e) {
            // The catch logs any exception from the write to logcat only, so it never reaches the
            // caller.
            Log.w(tag, "write log failed: " + e);
        }
    }
}

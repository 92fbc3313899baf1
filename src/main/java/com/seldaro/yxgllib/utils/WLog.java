/*
 * Thin wrappers over android.util.Log that supply the default tag when the caller gives none.
 */
package com.seldaro.yxgllib.utils;

import android.util.Log;

public class WLog {
    private static final String TAG = "yxgl";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

/*
 * Shows a toast with the given text and duration, built and shown in one call.
 */
package com.ds.luyoutools.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}

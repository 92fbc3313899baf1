/*
 * Keeps at most one static, non-cancelable, indeterminate progress dialog; show first dismisses
 * any current one, and dismiss does nothing when none is open.
 */
package com.ixsatro.video.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 处理视频时的等待框，同一时间只显示一个
 */
public class PDialog {
    private static ProgressDialog sDialog;

    public static void show(Context context) {
        dismiss();
        sDialog = ProgressDialog.show(context, null, "正在处理视频...", true, false);
    }

    public static void dismiss() {
        if (sDialog != null) {
            if (sDialog.isShowing()) sDialog.dismiss();
            sDialog = null;
        }
    }
}

/*
 * Keeps at most one luyoucap process started through su. startLuyoucap looks for the binary in the
 * app's files directory and returns quietly if it is missing or was already started.
 */
package com.ds.luyoutools.adaptation;

import android.content.Context;

import com.ds.luyoutools.utils.LogUtils;

import java.io.File;

/**
 * 5.0 以下的 root 截屏：以 su 启动应用目录下的 luyoucap 截屏程序
 */
public class LuyouCapManager {
    private static final String TAG = "LuyouCapManager";
    private final Context mContext;
    private Process mProcess;

    public LuyouCapManager(Context context) {
        mContext = context;
    }

    public void startLuyoucap() {
        // A stored process means it was started before, so repeat calls return at once.
        if (mProcess != null) return;
        File cap = new File(mContext.getFilesDir(), "luyoucap");
        if (!cap.exists()) {
            LogUtils.w(TAG, "luyoucap not found: " + cap);
            return;
        }
        try {
            // If exec throws, mProcess stays null, so a later call tries again.
            mProcess = Runtime.getRuntime().exec(new String[]{"su", "-c", cap.getAbsolutePath()});
        } catch (Exception e) {
            LogUtils.e(TAG, "start luyoucap failed: " + e);
        }
    }
}

/*
 * Device helpers: a delay for page-display callbacks chosen by memory class, and the device's
 * ANDROID_ID string.
 */
package com.seldaro.yxgl.lib.image;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;

/**
 * 设备相关：页面显示完成回调的延时（内存小的机器延时长些）、设备标识。
 */
public class DeviceUtils {
    /**
     * 300 ms applies until setFragmentDisplayDelay runs; after that the value is 400 on low-RAM
     * devices and 200 otherwise.
     */
    private static long sFragmentDisplayDelay = 300;

    public static void setFragmentDisplayDelay(Application application) {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        sFragmentDisplayDelay = am.isLowRamDevice() ? 400 : 200;
    }

    public static long getFragmentDisplayDelay() {
        return sFragmentDisplayDelay;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

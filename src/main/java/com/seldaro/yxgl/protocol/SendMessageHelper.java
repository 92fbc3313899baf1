/*
 * Client details attached to requests: the build's version code as text and a device identifier.
 */
package com.seldaro.yxgl.protocol;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.lib.image.DeviceUtils;
import com.talmeria.ksl.BuildConfig;

/**
 * 请求里带的客户端信息。
 */
public class SendMessageHelper {

    public static String getVersion() {
        return String.valueOf(BuildConfig.VERSION_CODE);
    }

    /** 设备标识（拿不到 IMEI 时用 ANDROID_ID） */
    public static String getIMEI() {
        // Reads ANDROID_ID through DeviceUtils using the app engine's context.
        return DeviceUtils.getDeviceId(AppEngine.getInstance().getContext());
    }
}

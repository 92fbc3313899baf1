/*
 * A single static slot for the capture projection, written by GetMediaProjectionActivity and read
 * by the recording service. Each set replaces the previous value, and null clears it.
 */
package com.ds.luyoutools;

import android.media.projection.MediaProjection;

/**
 * 保存用户授权后拿到的录屏 MediaProjection，供录屏服务取用
 */
public class LuyouDataCacheStatic {
    private static MediaProjection sMediaProjection;

    public static MediaProjection getMediaProjection() {
        return sMediaProjection;
    }

    public static void setMediaProjection(MediaProjection projection) {
        sMediaProjection = projection;
    }
}

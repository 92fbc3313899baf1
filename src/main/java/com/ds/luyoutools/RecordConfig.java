/*
 * A plain mutable settings object. getConfig builds a fresh instance from the private
 * "luyou_config" preferences, using defaults for missing keys; callers change the fields and
 * saveConfig writes all eight back. Instances are not cached, so a change stays local to its
 * object until saved.
 */
package com.ds.luyoutools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 录屏/直播参数，保存在 SharedPreferences "luyou_config" 中
 */
public class RecordConfig {
    private static final String NAME = "luyou_config";

    /** 画面旋转角度 0/90/180/270 */
    public int rotate;
    /** 码率，0 为按清晰度默认 */
    public int bitRate;
    /** 录屏清晰度 fd/sd/hd/uhd */
    public String videoQuality;
    /** 直播清晰度 fd/sd/hd/uhd */
    public String liveQuality;
    /** 5.0 以下的截屏方式 gpu/mem */
    public String recMethodLow21;
    public boolean colorInverse;
    public boolean audioEnable;
    public boolean isNewRecordPlan;

    public static RecordConfig getConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        RecordConfig config = new RecordConfig();
        // First-run defaults: no rotation, bitRate 0, hd recording, sd live, gpu capture, no
        // colour inversion, audio on, and the new record plan on.
        config.rotate = sp.getInt("rotate", 0);
        config.bitRate = sp.getInt("bitRate", 0);
        config.videoQuality = sp.getString("videoQuality", "hd");
        config.liveQuality = sp.getString("liveQuality", "sd");
        config.recMethodLow21 = sp.getString("recMethodLow21", "gpu");
        config.colorInverse = sp.getBoolean("colorInverse", false);
        config.audioEnable = sp.getBoolean("audioEnable", true);
        config.isNewRecordPlan = sp.getBoolean("isNewRecordPlan", true);
        return config;
    }

    public void saveConfig(Context context) {
        // apply updates memory at once and writes to disk in the background, so a getConfig right
        // after this already sees the new values.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putInt("rotate", rotate)
                .putInt("bitRate", bitRate)
                .putString("videoQuality", videoQuality)
                .putString("liveQuality", liveQuality)
                .putString("recMethodLow21", recMethodLow21)
                .putBoolean("colorInverse", colorInverse)
                .putBoolean("audioEnable", audioEnable)
                .putBoolean("isNewRecordPlan", isNewRecordPlan)
                .apply();
    }

    @Override
    public String toString() {
        // The string leaves out recMethodLow21, colorInverse and isNewRecordPlan.
        return "RecordConfig{rotate=" + rotate + ", bitRate=" + bitRate + ", videoQuality=" + videoQuality
                + ", liveQuality=" + liveQuality + ", audioEnable=" + audioEnable + "}";
    }
}

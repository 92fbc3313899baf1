// Stand-in for Pili streaming (com.qiniu.pili.droid.streaming.WatermarkSetting): takes the settings; nothing is encoded here.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class WatermarkSetting {
    public enum WATERMARK_SIZE {
        MEDIUM
    }

    public WatermarkSetting(Context context) {
    }

    public WatermarkSetting setSize(WATERMARK_SIZE size) {
        return this;
    }

    public WatermarkSetting setAlpha(int alpha) {
        return this;
    }

    public WatermarkSetting setCustomPosition(float x, float y) {
        return this;
    }
}

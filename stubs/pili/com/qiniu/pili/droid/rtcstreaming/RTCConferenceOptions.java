// Stand-in for Pili RTC streaming (com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions): takes the settings and answers the
// encoding size for the chosen level (height 240/368/480/720) and ratio.
package com.qiniu.pili.droid.rtcstreaming;

/**
 * Bitrate range, frame rate and hardware-codec settings are ignored in this stub, while the real
 * Pili SDK applies them to its encoder.
 */
public class RTCConferenceOptions {
    public enum VIDEO_ENCODING_SIZE_RATIO {
        RATIO_4_3, RATIO_16_9
    }

    private static final int[] HEIGHTS = {240, 368, 480, 720};
    private VIDEO_ENCODING_SIZE_RATIO mRatio = VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9;
    private int mLevel;

    public void setVideoEncodingSizeRatio(VIDEO_ENCODING_SIZE_RATIO ratio) {
        mRatio = ratio;
    }

    public void setVideoEncodingSizeLevel(int level) {
        mLevel = level;
    }

    public void setVideoBitrateRange(int min, int max) {
    }

    public void setVideoEncodingFps(int fps) {
    }

    public void setHWCodecEnabled(boolean enabled) {
    }

    public int getVideoEncodingHeight() {
        return HEIGHTS[mLevel];
    }

    public int getVideoEncodingWidth() {
        return getVideoEncodingHeight() * (mRatio == VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9 ? 16 : 4)
                / (mRatio == VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9 ? 9 : 3);
    }
}

// Stand-in for the Hpplay casting SDK (com.happly.link.bean.VideoInfo): a TV's report of the
// pushed video (state "playing"/"paused"/"stoped", seconds, volume).
package com.happly.link.bean;

public class VideoInfo {
    private final String mState;
    private final int mDuration;
    private final int mPosition;
    private final int mVolume;
    private final int mVolumeMax;

    public VideoInfo(String state, int duration, int position, int volume, int volumeMax) {
        mState = state;
        mDuration = duration;
        mPosition = position;
        mVolume = volume;
        mVolumeMax = volumeMax;
    }

    public String getState() {
        return mState;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getCurrentvolume() {
        return mVolume;
    }

    public int getVolumemax() {
        return mVolumeMax;
    }
}

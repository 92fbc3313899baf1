// Stand-in for the Hpplay casting SDK (com.happly.link.HpplayLinkControl): drives the chosen
// CastDevice (a test's TV), which reports each change to its listener. Starting a push sends
// "com.hpplay.happycast.paly.state" with play_state=true; the app's own stop is neither broadcast
// nor reported (the caller leaves cast mode itself).
package com.happly.link;

import android.content.Context;
import android.content.Intent;

import com.happly.link.device.CastDevice;

/**
 * Singleton that keeps the chosen CastDevice and an application Context, and turns each control
 * call into a state change made under that device's lock, which makes the device report to its
 * listener. Control calls with no device return false, and pause/resume and seek also need a
 * pushed URL. Volume steps by 10 and is clamped to 0..100.
 */
public class HpplayLinkControl {
    public static final String ACTION_PLAY_STATE = "com.hpplay.happycast.paly.state";
    private static final HpplayLinkControl INSTANCE = new HpplayLinkControl();
    private Context mContext;
    private CastDevice mDevice;

    public static HpplayLinkControl getInstance() {
        return INSTANCE;
    }

    public synchronized boolean setCastDevice(Context context, CastDevice device) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        mDevice = device;
        return device != null;
    }

    public synchronized CastDevice getCastDevice() {
        return mDevice;
    }

    public synchronized boolean connectDevice() {
        return mDevice != null;
    }

    public boolean setPlayVideo(String url) {
        CastDevice tv = getCastDevice();
        if (tv == null || url == null) {
            return false;
        }
        synchronized (tv) {
            tv.url = url;
            tv.position = 0;
            tv.state = "playing";
            tv.changed();
        }
        if (mContext != null) {
            mContext.sendBroadcast(new Intent(ACTION_PLAY_STATE).putExtra("play_state", true));
        }
        return true;
    }

    public boolean setStopVideo() {
        CastDevice tv = getCastDevice();
        if (tv == null) {
            return false;
        }
        synchronized (tv) {
            tv.url = null;
            tv.state = "stoped";
            tv.forget();
        }
        return true;
    }

    public boolean setPlayControl(boolean isPlay) {
        CastDevice tv = getCastDevice();
        if (tv == null || tv.url == null) {
            return false;
        }
        synchronized (tv) {
            tv.state = isPlay ? "playing" : "paused";
            tv.changed();
        }
        return true;
    }

    public boolean setPlayRateControl(int position) {
        CastDevice tv = getCastDevice();
        if (tv == null || tv.url == null) {
            return false;
        }
        synchronized (tv) {
            tv.position = position;
            tv.changed();
        }
        return true;
    }

    public boolean setPlayVolume(int volume) {
        CastDevice tv = getCastDevice();
        if (tv == null) {
            return false;
        }
        synchronized (tv) {
            tv.volume = Math.max(0, Math.min(CastDevice.VOLUME_MAX, volume));
            tv.changed();
        }
        return true;
    }

    public boolean setPlayVolume(boolean isAdd) {
        CastDevice tv = getCastDevice();
        return tv != null && setPlayVolume(tv.volume + (isAdd ? 10 : -10));
    }

    public synchronized boolean setIsBackgroundPlay(boolean isBackgroundPlay) {
        return mDevice != null;
    }

    public synchronized void colseHpplayLink() {
        mDevice = null;
    }
}

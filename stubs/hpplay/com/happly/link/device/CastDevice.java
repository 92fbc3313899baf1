// Stand-in for the Hpplay casting SDK (com.happly.link.device.CastDevice): a TV that a test adds
// with Device.add; it keeps the pushed URL, play state, volume and position (seconds). While it
// plays, the position moves on each second and the video stops at its end; a listener is told each
// change of that state until the app stops the push itself.
package com.happly.link.device;

import com.happly.link.bean.VideoInfo;
import com.happly.link.util.ReversedCallBack;

import java.util.Timer;
import java.util.TimerTask;

public class CastDevice {
    public static final int VOLUME_MAX = 100;
    public final String name;
    public String url;
    public String state = "stoped";
    public int duration;
    public int position;
    public int volume = VOLUME_MAX / 2;
    private ReversedCallBack mListener;
    private String mReported;
    private Timer mClock;

    public CastDevice(String name) {
        this.name = name;
    }

    public String getAirPlayName() {
        return name;
    }

    public synchronized VideoInfo report() {
        return new VideoInfo(state, duration, position, volume, VOLUME_MAX);
    }

    /** Reports the TV's state to callBack now, and again on each change. */
    public synchronized void listen(ReversedCallBack callBack) {
        mListener = callBack;
        mReported = null;
        changed();
        if (mClock == null) {
            mClock = new Timer("tv " + name, true);
            mClock.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    tick();
                }
            }, 1000, 1000);
        }
    }

    /** The app stopped the push: no more reports. */
    public synchronized void forget() {
        mListener = null;
        if (mClock != null) {
            mClock.cancel();
            mClock = null;
        }
    }

    /** Tells the listener the TV's state if it differs from the last one told. */
    public synchronized void changed() {
        String now = state + " " + duration + " " + position + " " + volume;
        if (mListener != null && !now.equals(mReported)) {
            mReported = now;
            mListener.onReversedCallBack(report());
        }
    }

    private synchronized void tick() {
        if ("playing".equals(state)) {
            position++;
            if (duration > 0 && position >= duration) {
                position = duration;
                state = "stoped";
                url = null;
            }
            changed();
        }
    }
}

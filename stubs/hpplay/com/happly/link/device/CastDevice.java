// Stand-in for the Hpplay casting SDK (com.happly.link.device.CastDevice): a TV that a test adds
// with Device.add; it keeps the pushed URL, play state, volume and position (seconds).
package com.happly.link.device;

import com.happly.link.bean.VideoInfo;

public class CastDevice {
    public static final int VOLUME_MAX = 100;
    public final String name;
    public String url;
    public String state = "stoped";
    public int duration;
    public int position;
    public int volume = VOLUME_MAX / 2;

    public CastDevice(String name) {
        this.name = name;
    }

    public String getAirPlayName() {
        return name;
    }

    public synchronized VideoInfo report() {
        return new VideoInfo(state, duration, position, volume, VOLUME_MAX);
    }
}

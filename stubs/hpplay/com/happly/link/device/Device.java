// Stand-in for the Hpplay casting SDK (com.happly.link.device.Device): browsing finds only the
// TVs that a test added with add(); on a find it sends the device-update broadcast.
package com.happly.link.device;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Device {
    public static final String ACTION_UPDATE = "com.hpplaysdk.happycast.updatedevice";
    private static final List<CastDevice> TVS = new ArrayList<>();
    private final Context mContext;
    private final List<CastDevice> mFound = new ArrayList<>();

    public static synchronized void add(CastDevice tv) {
        TVS.add(tv);
    }

    public static synchronized void clear() {
        TVS.clear();
    }

    public Device(Context context) {
        mContext = context;
    }

    public void startBrowse() {
        synchronized (Device.class) {
            mFound.clear();
            mFound.addAll(TVS);
        }
        if (!mFound.isEmpty() && mContext != null) {
            mContext.sendBroadcast(new Intent(ACTION_UPDATE));
        }
    }

    public void stopBrowse() {
    }

    public List<CastDevice> getDeviceList() {
        return new ArrayList<>(mFound);
    }
}

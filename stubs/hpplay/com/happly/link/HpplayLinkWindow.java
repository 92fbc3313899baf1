// Stand-in for the Hpplay casting SDK (com.happly.link.HpplayLinkWindow): a dialog listing the TVs
// found; picking one connects it and pushes the URL (off the UI thread, as the SDK does).
package com.happly.link;

import android.app.Activity;
import android.app.AlertDialog;

import com.happly.link.device.CastDevice;
import com.happly.link.device.Device;

import java.util.List;

public class HpplayLinkWindow {
    private final Device mDevice;
    private final AlertDialog mDialog;

    public HpplayLinkWindow(final Activity activity, final String url) {
        mDevice = new Device(activity);
        mDevice.startBrowse();
        final List<CastDevice> tvs = mDevice.getDeviceList();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("选择投屏设备");
        if (tvs.isEmpty()) {
            builder.setMessage("未发现可投屏的设备");
        } else {
            String[] names = new String[tvs.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = tvs.get(i).getAirPlayName();
            }
            builder.setItems(names, (dialog, which) -> new Thread(() -> {
                HpplayLinkControl control = HpplayLinkControl.getInstance();
                control.setCastDevice(activity, tvs.get(which));
                control.setPlayVideo(url);
            }).start());
        }
        mDialog = builder.show();
    }

    public void stopAirPlay() {
        mDevice.stopBrowse();
        mDialog.dismiss();
    }
}

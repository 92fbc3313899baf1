// Stand-in for the Hpplay casting SDK (com.happly.link.HpplayLinkReversedControl): hands a TV's
// state to the callback as a VideoInfo, now and on each change; with no TV there is nothing to report.
package com.happly.link;

import com.happly.link.device.CastDevice;
import com.happly.link.util.ReversedCallBack;

public class HpplayLinkReversedControl {
    private static final HpplayLinkReversedControl INSTANCE = new HpplayLinkReversedControl();

    public static HpplayLinkReversedControl getInstance() {
        return INSTANCE;
    }

    public void getPlayRateControl(CastDevice device, ReversedCallBack callBack, int type) {
        if (device != null) {
            device.listen(callBack);
        }
    }
}

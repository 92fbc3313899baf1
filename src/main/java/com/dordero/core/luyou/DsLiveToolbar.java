/*
 * Live-streaming version of the floating recording button. It keeps the parent's timer display and
 * long-press handling, and changes only the idle label, the binder type and what a tap starts.
 */
package com.dordero.core.luyou;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talmeria.ksl.R;

/**
 * 直播悬浮窗（root 方案）：点击开始/结束直播并显示时长
 */
public class DsLiveToolbar extends DsRecToolBar {

    public class DsLiveToolbarBinder extends Binder {
        public DsLiveToolbar getService() {
            return DsLiveToolbar.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DsLiveToolbarBinder();
    }

    @Override
    protected int getIdleText() {
        return R.string.live_float_start;
    }

    @Override
    protected void onToggle(boolean recording) {
        if (recording) {
            stop(this, DsLiveToolbar.class);
        } else {
            // Unlike recording, no output file path is passed.
            startLive(this, DsLiveToolbar.class, null);
        }
    }
}

/*
 * Contract that each recording or live-streaming backend implements. It covers binding and
 * unbinding the backend service, starting and stopping by type, status queries, showing and hiding
 * the floating window, and registering listeners.
 */
package com.dordero.core;

import com.ds.luyoutools.RecordListener;

/**
 * 录屏/直播方案的统一接口，RecordModeManager 按方案选用其实现
 */
public interface RecordApi {
    /**
     * Callback that carries the answer to isHDSupport.
     */
    interface LuyouRecordDataListener {
        /** 1 支持超清录制，0 不支持，-1 未知 */
        void onHDSupportRespone(int isSupport);
    }

    boolean getHideMode();

    void setHideMode(boolean isHide);

    void bindRecordService(int type, boolean isShowWindow);

    void unBindRecordService();

    int getRecordType();

    boolean isRecording();

    long getRecordTime();

    float getVideoLostFrame();

    /**
     * The answer arrives later through the listener, not as a return value.
     */
    void isHDSupport(LuyouRecordDataListener listener);

    void startRecord(int type);

    void stopRecord(int type);

    void hideStandOutWindows(int type);

    void showStandOutWindows(int type);

    void registerListener(RecordListener listener);

    void unRegisterListener(RecordListener listener);
}

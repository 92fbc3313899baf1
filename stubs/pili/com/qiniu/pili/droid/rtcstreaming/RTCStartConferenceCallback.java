// Stand-in for Pili RTC streaming (com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback).
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCStartConferenceCallback {
    void onStartConferenceSuccess();

    void onStartConferenceFailed(int errorCode);
}

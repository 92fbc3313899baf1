// Stand-in for Pili RTC streaming (com.qiniu.pili.droid.rtcstreaming.RTCConferenceState): the conference states.
package com.qiniu.pili.droid.rtcstreaming;

public enum RTCConferenceState {
    CONNECTED, USER_KICKOUT_BY_HOST
}

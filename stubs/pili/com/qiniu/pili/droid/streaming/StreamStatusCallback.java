// Stand-in for Pili streaming (com.qiniu.pili.droid.streaming.StreamStatusCallback).
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}

/*
 * Events from StreamingPlayer: connect progress and failure, buffering percent, playing, seek
 * results, timeout, how playback stopped, and play time in seconds.
 */
package com.ixsatro.streamingplayer;

/**
 * 播放器状态回调，回调在主线程之外也可能发生
 */
public interface StreamingPlayerListener {
    void onConnecting();

    void onReconnecting();

    void onConnected();

    void onConnectionFailed();

    void onBuffering(int percent);

    void onPlaying();

    void onSeekFinished();

    void onSeekFailed();

    void onStoppedByError();

    void onStoppedByEOF();

    void onTimeout();

    /** 当前播放时间，单位秒 */
    void onPlayTimeChanged(float playTime);
}

/*
 * Events a recording backend reports: start, stop, pause, failure with a code and message, and
 * floating-window actions identified by an int id.
 */
package com.ds.luyoutools;

/**
 * 录屏/直播状态监听
 */
public interface RecordListener {
    void onRecordStart();

    void onRecordStop();

    void onRecordPause();

    void onRecordFail(int errCode, String msg);

    /** 悬浮窗上的自定义操作，如返回、分享、退出直播 */
    void onCustomMethod(int methodId);
}

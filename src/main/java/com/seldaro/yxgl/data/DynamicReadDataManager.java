/*
 * Records read marks as rows with an empty value: topics in kind 1, message-center messages in
 * kind 2 and ads in kind 3, each keyed by its id. A mark counts as present whenever get finds the
 * row, and its value is never inspected.
 */
package com.seldaro.yxgl.data;

/**
 * 已读记录：已读的帖子、消息中心消息和广告。
 */
public class DynamicReadDataManager {
    private static final int KIND_TOPIC = 1, KIND_MSG = 2, KIND_AD = 3;
    private final DBHelper mDb;

    public DynamicReadDataManager(DBHelper db) {
        mDb = db;
    }

    public boolean isHaveRead(int tid) {
        return mDb.get(KIND_TOPIC, String.valueOf(tid)) != null;
    }

    public void addHaveRead(int tid) {
        mDb.put(KIND_TOPIC, String.valueOf(tid), new byte[0]);
    }

    public void addMsgHaveRead(String msgId) {
        mDb.put(KIND_MSG, msgId, new byte[0]);
    }

    public boolean isADHaveRead(String channelId) {
        return mDb.get(KIND_AD, channelId) != null;
    }

    public void addADHaveRead(String channelId) {
        mDb.put(KIND_AD, channelId, new byte[0]);
    }
}

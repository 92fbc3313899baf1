/*
 * Remembers each topic's reply order in kind 13, keyed by topic id, storing the enum's number as a
 * single byte. getSortType returns SEQUENCE_TYPE_POSITIVE when nothing is stored.
 */
package com.seldaro.yxgl.data;

import com.seldaro.yxgl.engine.AppEngine;

import CSProtocol.CSProto;

/**
 * 每个帖子的回帖排序（正序或倒序），默认正序。
 */
public class SortTypeDataManager {
    private static final int KIND = 13;
    private static final SortTypeDataManager sInstance = new SortTypeDataManager();

    public static SortTypeDataManager getInstance() {
        return sInstance;
    }

    public CSProto.eSequenceType getSortType(int tid) {
        byte[] v = AppEngine.getInstance().getDBHelper().get(KIND, String.valueOf(tid));
        return v == null ? CSProto.eSequenceType.SEQUENCE_TYPE_POSITIVE : CSProto.eSequenceType.forNumber(v[0]);
    }

    public void addSortType(int tid, CSProto.eSequenceType type) {
        // The cast keeps only the low byte, so a stored value reads back unchanged only for enum
        // numbers from 0 to 127.
        AppEngine.getInstance().getDBHelper().put(KIND, String.valueOf(tid), new byte[]{(byte) type.getNumber()});
    }
}

/*
 * Appends server messages to cached lists, one per type, in the shared cache table under kind 100
 * plus the type, so type 6 lands in kind 106.
 */
package com.seldaro.yxgl.data;

import com.google.protobuf.MessageLite;

import java.util.List;

/**
 * 按类型缓存服务器下发的数据（类型 6：专区列表）。
 */
public class CacheDataManager {
    private static final int KIND_BASE = 100;
    private final DBHelper mDb;

    public CacheDataManager(DBHelper db) {
        mDb = db;
    }

    public void clearData(int type) {
        mDb.delete(KIND_BASE + type, null);
    }

    public void addDataList(List<? extends MessageLite> list, int type) {
        // Keys continue from the current row count: with 3 rows stored, adding 2 items writes keys
        // "3" and "4". After clearData they restart at "0".
        int start = mDb.list(KIND_BASE + type).size();
        for (int i = 0; i < list.size(); i++)
            mDb.put(KIND_BASE + type, String.valueOf(start + i), list.get(i).toByteArray());
    }
}

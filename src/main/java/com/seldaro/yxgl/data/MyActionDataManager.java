/*
 * Keeps one flag byte per item under kind 4, with key "type_id": bit value 1 is like, 2 is collect
 * and 4 is share.
 */
package com.seldaro.yxgl.data;

/**
 * 我对文章(类型 0)、视频(类型 1)做过的动作：赞、收藏、分享，各占一位。
 */
public class MyActionDataManager {
    private static final int KIND = 4;
    private final DBHelper mDb;

    public MyActionDataManager(DBHelper db) {
        mDb = db;
    }

    private int flags(int id, int type) {
        byte[] v = mDb.get(KIND, type + "_" + id);
        return v == null ? 0 : v[0];
    }

    /** isLike 为真问是否赞过，否则问是否收藏过；做过返回 1 */
    public int getIsAction(int id, int type, boolean isLike) {
        return (flags(id, type) & (isLike ? 1 : 2)) != 0 ? 1 : 0;
    }

    public void addAction(int id, int type, boolean like, boolean collect, boolean share) {
        // Flags are ORed in and never cleared, so a liked item (1) that is then collected becomes
        // 3.
        int f = flags(id, type) | (like ? 1 : 0) | (collect ? 2 : 0) | (share ? 4 : 0);
        mDb.put(KIND, type + "_" + id, new byte[]{(byte) f});
    }
}

/*
 * Picks the next splash image from a list and stores it in kind 6 under key "next", or deletes
 * that record when no entry qualifies.
 */
package com.seldaro.yxgl.data;

import java.util.List;

import CSProtocol.CSProto;

/**
 * 闪屏图：从下发的列表里选出当前或下一张还没过期、开始最早的，记入本地库供下次启动显示。
 */
public class SplashImageManager {
    private static final int KIND = 6;
    private final DBHelper mDb;

    public SplashImageManager(DBHelper db) {
        mDb = db;
    }

    public void calculateNextSplash(List<CSProto.SplashInfo> list) {
        int now = (int) (System.currentTimeMillis() / 1000);
        CSProto.SplashInfo next = null;
        for (CSProto.SplashInfo info : list) {
            // Times are compared in seconds, and among entries not yet ended the one with the
            // earliest begin time wins. With now at 1000, A (500 to 1500), B (1200 to 2000) and C
            // ending at 900, C is skipped and A is kept. Ties keep the earlier entry.
            if (info.getEndTime() > now && (next == null || info.getBeginTime() < next.getBeginTime()))
                next = info;
        }
        if (next != null)
            mDb.put(KIND, "next", next.toByteArray());
        else
            mDb.delete(KIND, "next");
    }
}

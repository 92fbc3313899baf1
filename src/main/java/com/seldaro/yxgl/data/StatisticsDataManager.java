/*
 * Queues click statistics as text rows in kind 14, and clearFeeds deletes them all.
 */
package com.seldaro.yxgl.data;

import com.seldaro.yxgl.engine.AppEngine;

import java.nio.charset.StandardCharsets;

/**
 * 点击统计，攒在本地库里，上报成功后清空。
 */
public class StatisticsDataManager {
    private static final int KIND = 14;

    public static void addStatistics(int gameId, int type, String value) {
        // The comma-joined record is both the key and the value: game 12, type 3, value "x" gives
        // "12,3,x," followed by the current milliseconds.
        String record = gameId + "," + type + "," + value + "," + System.currentTimeMillis();
        AppEngine.getInstance().getDBHelper().put(KIND, record, record.getBytes(StandardCharsets.UTF_8));
    }

    public static void clearFeeds() {
        AppEngine.getInstance().getDBHelper().delete(KIND, null);
    }
}

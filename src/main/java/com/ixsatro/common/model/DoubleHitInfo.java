/*
 * Tracks one gift combo (gift id, count, last time, combo count) and offers a sweep that prunes a
 * map of such entries by age.
 */
package com.ixsatro.common.model;

import java.util.Map;

public class DoubleHitInfo {
    private int giftId;
    private int num;
    private long time;
    private int doubleHit;

    public int getGiftId() { return giftId; }
    public void setGiftId(int giftId) { this.giftId = giftId; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public int getDoubleHit() { return doubleHit; }
    public void setDoubleHit(int doubleHit) { this.doubleHit = doubleHit; }

    /**
     * Drops the senders whose last gift is older than the 5 s combo window.
     */
    public static void checkMapsSize(long time, Map<String, DoubleHitInfo> maps) {
        // Removal goes through values(), so the map shrinks in place. Times are in ms: with time
        // 12000, an entry at 7000 (5000 apart) is dropped and one at 7001 is kept.
        maps.values().removeIf(info -> time - info.time >= 5000L);
    }
}

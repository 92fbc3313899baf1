/*
 * Immutable pair of a gift id and its show time, both set once in the constructor.
 */
package com.ixsatro.common.model;

public class GiftEffect {
    private int giftId;
    private int showTime;

    public GiftEffect(int giftId, int showTime) {
        this.giftId = giftId;
        this.showTime = showTime;
    }

    public int getGiftId() { return giftId; }
    public int getShowTime() { return showTime; }
}

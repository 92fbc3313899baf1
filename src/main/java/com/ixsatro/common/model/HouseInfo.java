/*
 * Room state: popularity, live and push flags as ints (AnchorOnlineStatus keeps them as strings),
 * and the list of gifts given. All fields are read-only.
 */
package com.ixsatro.common.model;

import java.util.ArrayList;

public class HouseInfo {
    private int popularity;
    private int is_live;
    private int is_push;
    private ArrayList<Gift> gift_give_list;

    public int getPopularity() { return popularity; }
    public int getIs_live() { return is_live; }
    public int getIs_push() { return is_push; }
    public ArrayList<Gift> getGift_give_list() { return gift_give_list; }
}

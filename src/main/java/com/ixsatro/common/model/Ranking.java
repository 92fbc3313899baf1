/*
 * Read-only ranking entry for one user: ids, live flag and live time, display data, and two yb
 * amounts. No field has a setter, so values are filled in by code outside this class, and unset
 * fields keep Java defaults of 0 or null.
 */
package com.ixsatro.common.model;

public class Ranking {
    private long id;
    private int anchor_id;
    private int is_live;
    private long live_time;
    private String nick;
    private int sex;
    private String head_image_url;
    private String yb;
    private String total_use_yb;

    public long getId() { return id; }
    public int getAnchor_id() { return anchor_id; }
    public int getIs_live() { return is_live; }
    public long getLive_time() { return live_time; }
    public String getNick() { return nick; }
    public int getSex() { return sex; }
    public String getHead_image_url() { return head_image_url; }
    /**
     * Both yb amounts are kept as strings, so callers must parse them before doing arithmetic.
     */
    public String getYb() { return yb; }
    public String getTotal_use_yb() { return total_use_yb; }
}

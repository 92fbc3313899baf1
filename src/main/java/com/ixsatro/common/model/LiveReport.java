/*
 * Figures for one live report entry: live and valid time, yb and followers added, an hourly rate
 * income string and a day timestamp. LiveRecord holds both a list of these and a total of the same
 * type.
 */
package com.ixsatro.common.model;

public class LiveReport {
    private int live_time;
    private int valid_time;
    private int add_yb;
    private int add_follower;
    private String hourly_rate_income;
    private long day_timestamp;

    public int getLive_time() { return live_time; }
    public int getValid_time() { return valid_time; }
    public int getAdd_yb() { return add_yb; }
    public int getAdd_follower() { return add_follower; }
    public String getHourly_rate_income() { return hourly_rate_income; }
    public long getDay_timestamp() { return day_timestamp; }
}

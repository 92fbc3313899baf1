/*
 * Sugar-persisted popularity counter: an amount used, current and total popularity, and refresh
 * and pause times. Each field has a getter and setter, so the row can be updated and saved again.
 * Nothing here checks that current stays within total or that the two times are in any order.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

public class Popularity extends SugarRecord {
    private int currentUsed;
    private int currentPopularity;
    private int totalPopularity;
    private long refreshTime;
    private long pauseTime;

    public int getCurrentUsed() { return currentUsed; }
    public void setCurrentUsed(int currentUsed) { this.currentUsed = currentUsed; }
    public int getCurrentPopularity() { return currentPopularity; }
    public void setCurrentPopularity(int currentPopularity) { this.currentPopularity = currentPopularity; }
    public int getTotalPopularity() { return totalPopularity; }
    public void setTotalPopularity(int totalPopularity) { this.totalPopularity = totalPopularity; }
    public long getRefreshTime() { return refreshTime; }
    public void setRefreshTime(long refreshTime) { this.refreshTime = refreshTime; }
    public long getPauseTime() { return pauseTime; }
    public void setPauseTime(long pauseTime) { this.pauseTime = pauseTime; }
}

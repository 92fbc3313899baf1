/*
 * Serializable state of a live task: task id, status, progress as a current count and a total
 * count, a start time, an interval and a reward list. Nothing here can be changed; LiveTaskFinish
 * carries one of these.
 */
package com.ixsatro.common.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveTask implements Serializable {
    private int task_id;
    private int task_status;
    private int current_task;
    /**
     * current_task and total_task are kept apart; no ratio or completion check is computed here.
     */
    private int total_task;
    private long start_time;
    private int interval_time;
    private ArrayList<LiveReward> gift_list;

    public int getTask_id() { return task_id; }
    public int getTask_status() { return task_status; }
    public int getCurrent_task() { return current_task; }
    public int getTotal_task() { return total_task; }
    public long getStart_time() { return start_time; }
    public int getInterval_time() { return interval_time; }
    public ArrayList<LiveReward> getGift_list() { return gift_list; }
}

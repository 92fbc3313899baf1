/*
 * Sugar ORM record of a user's watching progress: looked time, current task index and a date
 * string. The empty constructor lets Sugar ORM build records when it loads rows. The four-argument
 * constructor fills every field for a new record. user_id has no accessor, so only a constructor
 * sets it.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

public class WatchTask extends SugarRecord {
    private int user_id;
    private int looked_time;
    private int current_task;
    private String date;

    public WatchTask() {
    }

    public WatchTask(int user_id, int looked_time, int current_task, String date) {
        this.user_id = user_id;
        this.looked_time = looked_time;
        this.current_task = current_task;
        this.date = date;
    }

    public int getLooked_time() { return looked_time; }
    public void setLooked_time(int looked_time) { this.looked_time = looked_time; }
    public int getCurrent_task() { return current_task; }
    public void setCurrent_task(int current_task) { this.current_task = current_task; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
}

/*
 * Result of finishing a task: a status code, the user's reward info and a LiveTask.
 */
package com.ixsatro.common.model;

public class LiveTaskFinish {
    private int finish_status;
    private UserRewardInfo user_info;
    private LiveTask live_task;

    public int getFinish_status() { return finish_status; }
    public UserRewardInfo getUser_info() { return user_info; }
    public LiveTask getLive_task() { return live_task; }
}

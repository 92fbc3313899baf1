/*
 * End-of-live summary: the top user, plus yb added, followers added, a tip and the live time, all
 * kept as strings.
 */
package com.ixsatro.common.model;

public class LiveEndIncome {
    /**
     * Only the top user's nick is kept, through LiveEndTopUser.
     */
    private LiveEndTopUser top_user;
    private String add_yb;
    private String add_follower;
    private String live_tips;
    private String live_time;

    public LiveEndTopUser getTop_user() { return top_user; }
    public String getAdd_yb() { return add_yb; }
    public String getAdd_follower() { return add_follower; }
    public String getLive_tips() { return live_tips; }
    public String getLive_time() { return live_time; }
}

/*
 * Sugar-persisted record of a game a user follows: user id, two game ids from different catalogs,
 * name, icon, a follow flag and a follow time. Most fields have setters, so the record can be
 * filled locally and then saved.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

public class FollowGame extends SugarRecord {
    private int user_id;
    private int wanba_gameid;
    /**
     * Stored as an int. setYxs_gameid, the only setter, narrows a long to fit.
     */
    private int yxs_gameid;
    private String game_name;
    private String icon_url;
    private int is_follow;
    private long follow_time;

    public void setUser_id(int user_id) { this.user_id = user_id; }
    public int getWanba_gameid() { return wanba_gameid; }
    public void setWanba_gameid(int wanba_gameid) { this.wanba_gameid = wanba_gameid; }
    public int getYxs_gameid() { return yxs_gameid; }
    public String getGame_name() { return game_name; }
    public void setGame_name(String game_name) { this.game_name = game_name; }
    public String getIcon_url() { return icon_url; }
    public void setIcon_url(String icon_url) { this.icon_url = icon_url; }
    public void setIs_follow(int is_follow) { this.is_follow = is_follow; }
    public void setFollow_time(long follow_time) { this.follow_time = follow_time; }

    // Takes both the app's game id (a Long) and the community's int id.
    public void setYxs_gameid(long yxs_gameid) { this.yxs_gameid = (int) yxs_gameid; }
}

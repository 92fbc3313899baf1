/*
 * Sugar-persisted watch-history entry. It holds the viewer id, uploader id, video id, type and
 * look time, then the uploader's avatar, nick and sex, the video's cover, title and duration, a
 * click count and an exit time. Only look_time and exit_time have setters; everything else is
 * fixed by the full constructor or by Sugar loading.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;
import com.orm.dsl.Column;

public class MyHistoryVideo extends SugarRecord {
    /**
     * user_id and uid are two different ids; the full constructor takes user_id first, then uid.
     */
    private int user_id;
    private int uid;
    /**
     * The column is named VIDEOID, so raw queries must use VIDEOID, not the TOP_ID name Sugar
     * would otherwise derive.
     */
    @Column(name = "VIDEOID")
    private int top_id;
    private int type;
    private long look_time;
    private String head_image_url;
    private String nick;
    private int sex;
    private String image_url;
    private String title;
    private String duration;
    private int click_num;
    private float exit_time;

    /**
     * Empty constructor that Sugar uses when it loads rows.
     */
    public MyHistoryVideo() {
    }

    /**
     * Assigns all thirteen columns in the order given; parameters of the same type, such as the
     * ints and the Strings, are easy to swap by mistake.
     */
    public MyHistoryVideo(int user_id, int uid, int top_id, int type, long look_time, String head_image_url,
            String nick, int sex, String image_url, String title, String duration, int click_num, float exit_time) {
        this.user_id = user_id;
        this.uid = uid;
        this.top_id = top_id;
        this.type = type;
        this.look_time = look_time;
        this.head_image_url = head_image_url;
        this.nick = nick;
        this.sex = sex;
        this.image_url = image_url;
        this.title = title;
        this.duration = duration;
        this.click_num = click_num;
        this.exit_time = exit_time;
    }

    public int getTop_id() { return top_id; }
    public long getLook_time() { return look_time; }
    public void setLook_time(long look_time) { this.look_time = look_time; }
    public String getNick() { return nick; }
    public int getSex() { return sex; }
    public String getImage_url() { return image_url; }
    public String getTitle() { return title; }
    public String getDuration() { return duration; }
    public float getExit_time() { return exit_time; }
    public void setExit_time(float exit_time) { this.exit_time = exit_time; }
}

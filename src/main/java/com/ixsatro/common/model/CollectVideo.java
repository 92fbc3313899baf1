/*
 * Read-only entry for a collected video: ids, uploader nick and sex, cover image, title, duration
 * and add time.
 */
package com.ixsatro.common.model;

public class CollectVideo {
    private int id;
    /**
     * A second id besides id; MyHistoryVideo keeps a top_id too, stored under its VIDEOID column.
     */
    private int top_id;
    private String nick;
    private String image_url;
    private String title;
    private String duration;
    private int sex;
    private long add_time;

    public int getId() { return id; }
    public int getTop_id() { return top_id; }
    public String getNick() { return nick; }
    public String getImage_url() { return image_url; }
    public String getTitle() { return title; }
    public String getDuration() { return duration; }
    public int getSex() { return sex; }
    public long getAdd_time() { return add_time; }
}

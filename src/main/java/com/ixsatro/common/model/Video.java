/*
 * Sugar ORM record for one video list item. It is also Serializable, so it can be passed whole
 * between components. It joins the video's own data (ids, title, cover, duration, counters) with
 * its author's display data and a list of TagInfo. Most fields have both a getter and a setter.
 * praised, up_count, r_count and order_index can only be set, while type, cat_name, user_level,
 * name_color, activity_url and tag can only be read.
 */
package com.ixsatro.common.model;

import com.ixsatro.common.http.rs.ResultList;
import com.orm.SugarRecord;

import java.io.Serializable;

public class Video extends SugarRecord implements Serializable {
    /**
     * vid and rid are plain int fields next to the Sugar row id inherited from SugarRecord; none
     * of the three is derived from another here.
     */
    private int vid;
    private int rid;
    private int uid;
    /**
     * anchor_id is a String while uid is an int, so the two ids cannot be compared directly.
     */
    private String anchor_id;
    /**
     * video_nick is separate from nick; each has its own getter and setter, and neither is filled
     * from the other.
     */
    private String nick;
    private String video_nick;
    private String head_image_url;
    private int sex;
    private int praised;
    private int is_live;
    private String image_url;
    private String duration;
    private long add_time;
    private String title;
    private String content;
    private int up_count;
    private int r_count;
    private int comment_count;
    private int click_num;
    private int focus_user_state;
    private int type;
    private String cat_name;
    private String user_level;
    private String name_color;
    private String activity_url;
    /**
     * Serializing a Video also serializes this list, so that step succeeds only if the ResultList
     * and its TagInfo elements are serializable; TagInfo is.
     */
    private ResultList<TagInfo> tag;
    private int order_index;

    public int getVid() { return vid; }
    public void setVid(int vid) { this.vid = vid; }
    public int getRid() { return rid; }
    public void setRid(int rid) { this.rid = rid; }
    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public String getAnchor_id() { return anchor_id; }
    public void setAnchor_id(String anchor_id) { this.anchor_id = anchor_id; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getVideo_nick() { return video_nick; }
    public void setVideo_nick(String video_nick) { this.video_nick = video_nick; }
    public String getHead_image_url() { return head_image_url; }
    public void setHead_image_url(String head_image_url) { this.head_image_url = head_image_url; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public void setPraised(int praised) { this.praised = praised; }
    public int getIs_live() { return is_live; }
    public void setIs_live(int is_live) { this.is_live = is_live; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public long getAdd_time() { return add_time; }
    public void setAdd_time(long add_time) { this.add_time = add_time; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public void setUp_count(int up_count) { this.up_count = up_count; }
    public void setR_count(int r_count) { this.r_count = r_count; }
    public int getComment_count() { return comment_count; }
    public void setComment_count(int comment_count) { this.comment_count = comment_count; }
    public int getClick_num() { return click_num; }
    public void setClick_num(int click_num) { this.click_num = click_num; }
    public int getFocus_user_state() { return focus_user_state; }
    public void setFocus_user_state(int focus_user_state) { this.focus_user_state = focus_user_state; }
    public int getType() { return type; }
    public String getCat_name() { return cat_name; }
    public String getUser_level() { return user_level; }
    public String getName_color() { return name_color; }
    public String getActivity_url() { return activity_url; }
    public ResultList<TagInfo> getTag() { return tag; }
    public void setOrder_index(int order_index) { this.order_index = order_index; }
}

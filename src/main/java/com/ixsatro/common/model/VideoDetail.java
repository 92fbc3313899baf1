/*
 * Serializable detail of one video: category, titles, play and share URLs, cover, author profile,
 * counters, the viewer's praise, collect and follow flags, an Integral and the TagInfo list. Only
 * up_count, comment_count, praised and focus_user_state have setters, so those are the only values
 * local code can change once the detail is loaded. Unlike Video, it is not a SugarRecord, so it
 * cannot be saved through Sugar ORM.
 */
package com.ixsatro.common.model;

import com.ixsatro.common.http.rs.ResultList;

import java.io.Serializable;

public class VideoDetail implements Serializable {
    private int vid;
    private int uid;
    private String anchor_id;
    private int cid;
    private String cat_name;
    private String title;
    private String sub_title;
    /**
     * video_url is separate from share_url and image_url; each is read through its own getter.
     */
    private String video_url;
    private String image_url;
    private String share_url;
    private String head_image_url;
    private String nick;
    private int sex;
    private String signature;
    private long add_time;
    private int click_num;
    private int up_count;
    private int comment_count;
    private int praised;
    private int collected;
    private int focus_user_state;
    private int f_count;
    private int video_count;
    /**
     * The nested Integral and the tag list are serialized along with the detail, so serialization
     * succeeds only if both are serializable too.
     */
    private Integral integral;
    private ResultList<TagInfo> tag;

    public int getVid() { return vid; }
    public int getUid() { return uid; }
    public String getAnchor_id() { return anchor_id; }
    public int getCid() { return cid; }
    public String getCat_name() { return cat_name; }
    public String getTitle() { return title; }
    public String getSub_title() { return sub_title; }
    public String getVideo_url() { return video_url; }
    public String getImage_url() { return image_url; }
    public String getShare_url() { return share_url; }
    public String getHead_image_url() { return head_image_url; }
    public String getNick() { return nick; }
    public int getSex() { return sex; }
    public String getSignature() { return signature; }
    public long getAdd_time() { return add_time; }
    public int getClick_num() { return click_num; }
    public int getUp_count() { return up_count; }
    public void setUp_count(int up_count) { this.up_count = up_count; }
    public int getComment_count() { return comment_count; }
    public void setComment_count(int comment_count) { this.comment_count = comment_count; }
    public int getPraised() { return praised; }
    public void setPraised(int praised) { this.praised = praised; }
    public int getCollected() { return collected; }
    public int getFocus_user_state() { return focus_user_state; }
    public void setFocus_user_state(int focus_user_state) { this.focus_user_state = focus_user_state; }
    public int getF_count() { return f_count; }
    public int getVideo_count() { return video_count; }
    public Integral getIntegral() { return integral; }
    public ResultList<TagInfo> getTag() { return tag; }
}

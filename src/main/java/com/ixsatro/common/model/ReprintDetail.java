/*
 * Read-only detail of a reprint. It pairs the reprinting user's own post (content, add time,
 * counters, follow state) with fields prefixed original that describe the reposted item and its
 * author. Field names mix snake_case and camelCase, and each getter keeps its field's spelling.
 * Every field has only a getter, so values come from code outside this class, and unset fields
 * stay 0 or null.
 */
package com.ixsatro.common.model;

public class ReprintDetail {
    private int id;
    private int original_id;
    private int uid;
    /**
     * Unlike id, original_id and uid, which are int, anchor_id is a String, so compare it as text.
     */
    private String anchor_id;
    private String nick;
    private String originalNick;
    private String head_image_url;
    private int sex;
    private int praised;
    private int is_live;
    private String originalImageUrl;
    private String originalDuration;
    private String originalTitle;
    private long add_time;
    private String content;
    private int up_count;
    private int r_count;
    private int comment_count;
    private int originalClick_num;
    private int focus_user_state;

    public int getId() { return id; }
    public int getOriginal_id() { return original_id; }
    public int getUid() { return uid; }
    public String getAnchor_id() { return anchor_id; }
    public String getNick() { return nick; }
    public String getOriginalNick() { return originalNick; }
    public String getHead_image_url() { return head_image_url; }
    public int getSex() { return sex; }
    public int getPraised() { return praised; }
    public int getIs_live() { return is_live; }
    public String getOriginalImageUrl() { return originalImageUrl; }
    public String getOriginalDuration() { return originalDuration; }
    public String getOriginalTitle() { return originalTitle; }
    public long getAdd_time() { return add_time; }
    public String getContent() { return content; }
    public int getUp_count() { return up_count; }
    public int getR_count() { return r_count; }
    public int getComment_count() { return comment_count; }
    public int getOriginalClick_num() { return originalClick_num; }
    public int getFocus_user_state() { return focus_user_state; }
}

/*
 * A comment on a video, with its author, reply target and praise state. Serializable lets it move
 * between components. The content field keeps the raw received text and is URL-decoded through
 * Util.urlDecode on every getContent call, so the stored value itself never changes.
 */
package com.ixsatro.common.model;

import com.ixsatro.common.utils.Util;

import java.io.Serializable;

public class Comment implements Serializable {
    private int id;
    private int vid;
    private int uid;
    private int anchor_id;
    private int pid;
    private String nick;
    private String to_nick;
    private int sex;
    private String head_image_url;
    private String content;
    private long add_time;
    /**
     * The praise count and praised flag are the only fields with setters besides vid, so a praise
     * can update an item in place without a reload.
     */
    private int up_count;
    private int praised;

    public int getId() { return id; }
    /**
     * vid is write-only here: it can be set, but this class never reads it.
     */
    public void setVid(int vid) { this.vid = vid; }
    public int getUid() { return uid; }
    public int getAnchor_id() { return anchor_id; }
    public int getPid() { return pid; }
    public String getNick() { return nick; }
    public String getTo_nick() { return to_nick; }
    public int getSex() { return sex; }
    public String getHead_image_url() { return head_image_url; }
    /** Sent URL-encoded (Request.comment), decoded on read */
    public String getContent() { return Util.urlDecode(content); }
    public long getAdd_time() { return add_time; }
    public int getUp_count() { return up_count; }
    public void setUp_count(int up_count) { this.up_count = up_count; }
    public int getPraised() { return praised; }
    public void setPraised(int praised) { this.praised = praised; }
}

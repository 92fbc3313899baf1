/*
 * Data holder for an anchor's public profile. Every field has only a getter and nothing in this
 * class assigns them, so the values cannot be changed through its methods.
 */
package com.ixsatro.common.model;

public class AnchorInfo {
    /**
     * uid is a String here while AnchorDefaultInfo keeps uid as an int, so comparing the two needs
     * a conversion.
     */
    private String uid;
    private String nick;
    private String signature;
    private int f_count;
    private int sex;
    private String xd;
    private String yb;
    private int anchor;
    private String user_level;
    private String name_color;
    private String style;
    private String head_image_url;
    private int focus_user_state;
    /**
     * Both tags are objects and stay null when never filled, so callers must check before reading
     * them.
     */
    private AnchorTag tag_one;
    private AnchorTag tag_two;
    private int live;
    private int wb_user_id;
    private String share_url;
    private String anchor_house_id;
    private String manifesto;
    private int v_count;

    public String getUid() { return uid; }
    public String getNick() { return nick; }
    public String getSignature() { return signature; }
    public int getF_count() { return f_count; }
    public int getSex() { return sex; }
    public String getXd() { return xd; }
    public String getYb() { return yb; }
    public int getAnchor() { return anchor; }
    public String getUser_level() { return user_level; }
    public String getName_color() { return name_color; }
    public String getStyle() { return style; }
    public String getHead_image_url() { return head_image_url; }
    public int getFocus_user_state() { return focus_user_state; }
    public AnchorTag getTag_one() { return tag_one; }
    public AnchorTag getTag_two() { return tag_two; }
    public int getLive() { return live; }
    public int getWb_user_id() { return wb_user_id; }
    public String getShare_url() { return share_url; }
    public String getAnchor_house_id() { return anchor_house_id; }
    public String getManifesto() { return manifesto; }
    public int getV_count() { return v_count; }
}

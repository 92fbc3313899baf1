/*
 * Sugar-persisted, Serializable entry of an anchor id, uid, nick, avatar and a v_count. It has
 * only getters, so Sugar loading or reflective mapping fills it.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class OriginalComment extends SugarRecord implements Serializable {
    private String anchor_id;
    private String uid;
    private String nick;
    private String head_image_url;
    private int v_count;

    public String getAnchor_id() { return anchor_id; }
    public String getUid() { return uid; }
    public String getNick() { return nick; }
    public String getHead_image_url() { return head_image_url; }
    public int getV_count() { return v_count; }
}

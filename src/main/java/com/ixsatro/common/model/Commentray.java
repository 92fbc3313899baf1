/*
 * Sugar-persisted entry for an anchor, with uid, nick and avatar URL. order_index has a setter, so
 * a saved list can keep a chosen order.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

public class Commentray extends SugarRecord {
    /**
     * An int anchor field sits beside the string anchor_id; only anchor_id can be set.
     */
    private int anchor;
    private String anchor_id;
    private String uid;
    private String nick;
    private String head_image_url;
    private int order_index;

    public int getAnchor() { return anchor; }
    public String getAnchor_id() { return anchor_id; }
    public void setAnchor_id(String anchor_id) { this.anchor_id = anchor_id; }
    public String getUid() { return uid; }
    public String getNick() { return nick; }
    public String getHead_image_url() { return head_image_url; }
    public void setOrder_index(int order_index) { this.order_index = order_index; }
}

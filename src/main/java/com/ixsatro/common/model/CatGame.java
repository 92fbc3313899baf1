/*
 * Groups a category's id and name with the live anchors listed under it; read-only after mapping.
 */
package com.ixsatro.common.model;

import java.util.ArrayList;

public class CatGame {
    private String cid;
    private String cat_name;
    private ArrayList<LiveInfo> anchor_list;

    public String getCid() { return cid; }
    public String getCat_name() { return cat_name; }
    public ArrayList<LiveInfo> getAnchor_list() { return anchor_list; }
}

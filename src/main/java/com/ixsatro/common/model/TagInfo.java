/*
 * Serializable, read-only pair of tag id and tag name, used as the element type of the tag lists
 * in Video and VideoDetail.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

public class TagInfo implements Serializable {
    private int tag_id;
    private String tag_name;

    public int getTag_id() { return tag_id; }
    public String getTag_name() { return tag_name; }
}

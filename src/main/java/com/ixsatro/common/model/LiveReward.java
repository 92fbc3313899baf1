/*
 * Serializable reward item with type id, count, name and image; LiveTask keeps a list of these.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

public class LiveReward implements Serializable {
    private int type_id;
    private int count;
    private String name;
    private String image;

    public int getType_id() { return type_id; }
    public int getCount() { return count; }
    public String getName() { return name; }
    public String getImage() { return image; }
}

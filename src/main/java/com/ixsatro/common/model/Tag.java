package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * Serializable tag with an int id, a name and an image URL. The id and name can be changed after
 * creation, but the image URL can only be read.
 */
public class Tag implements Serializable {
    private int tid;
    private String name;
    private String image_url;

    public int getTid() { return tid; }
    public void setTid(int tid) { this.tid = tid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImage_url() { return image_url; }
}

/*
 * An id-and-name tag pair; it has no setters or constructor, so it is read-only.
 */
package com.ixsatro.common.model;

public class AnchorTag {
    private int id;
    private String name;

    public int getId() { return id; }
    public String getName() { return name; }
}

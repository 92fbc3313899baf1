/*
 * Holds two live-state flags as strings; nothing here sets them, so only reflective mapping fills
 * them.
 */
package com.ixsatro.common.model;

public class AnchorOnlineStatus {
    private String is_live;
    private String is_push;

    public String getIs_live() { return is_live; }
    public String getIs_push() { return is_push; }
}

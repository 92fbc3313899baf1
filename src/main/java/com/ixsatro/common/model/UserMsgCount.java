/*
 * Read-only pair of message counters: a total count and a focus count.
 */
package com.ixsatro.common.model;

public class UserMsgCount {
    private int count;
    private int focus_count;

    public int getCount() { return count; }
    public int getFocus_count() { return focus_count; }
}

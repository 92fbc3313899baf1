/*
 * Generic holder of two lists, entry_list and leave_list, and an int t_count. Each getter returns
 * its stored field directly, with no copy.
 */
package com.ixsatro.common.http.rs;

import java.util.ArrayList;

public class LiveResult<T> {
    private ArrayList<T> entry_list;
    private ArrayList<T> leave_list;
    private int t_count;

    public ArrayList<T> getEntry_list() { return entry_list; }
    public ArrayList<T> getLeave_list() { return leave_list; }
    public int getT_count() { return t_count; }
}

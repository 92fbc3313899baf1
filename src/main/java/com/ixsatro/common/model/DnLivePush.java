/*
 * Wraps one array of suggestion strings. The getter hands back the same array, not a copy.
 */
package com.ixsatro.common.model;

public class DnLivePush {
    private String[] sug;

    public String[] getSug() { return sug; }
}

/*
 * Read-only holder of one keyword string.
 */
package com.ixsatro.common.model;

public class HotSreachKey {
    private String keyword;

    public String getKeyword() { return keyword; }
}

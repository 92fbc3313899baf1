/*
 * Read-only holder of one name string.
 */
package com.ixsatro.common.model;

public class HotWords {
    private String name;

    public String getName() { return name; }
}

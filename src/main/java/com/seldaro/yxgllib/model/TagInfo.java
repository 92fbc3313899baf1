/*
 * Read-only holder for a tag name; no setter or constructor assigns it.
 */
package com.seldaro.yxgllib.model;

public class TagInfo {
    private String tag_name;

    public String getTag_name() { return tag_name; }
}

/*
 * Read-only pair of contact values: an anchor phone and a QQ number.
 */
package com.ixsatro.common.model;

public class Config {
    private String anchor_tel;
    private String qq;

    public String getAnchor_tel() { return anchor_tel; }
    public String getQq() { return qq; }
}

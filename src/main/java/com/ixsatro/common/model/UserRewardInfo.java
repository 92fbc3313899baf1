/*
 * Read-only reward amounts xd and yb, both kept as strings.
 */
package com.ixsatro.common.model;

public class UserRewardInfo {
    private String xd;
    private String yb;

    public String getXd() { return xd; }
    public String getYb() { return yb; }
}

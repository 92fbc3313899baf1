/*
 * Read-only supporter entry: nick, avatar URL and a yb value kept as a string.
 */
package com.ixsatro.common.model;

public class GuardianStar {
    private String nick;
    private String head_image_url;
    private String yb;

    public String getNick() { return nick; }
    public String getHead_image_url() { return head_image_url; }
    public String getYb() { return yb; }
}

/*
 * Read-only holder for an anchor's starting profile: a default info object and two separate tag
 * lists. There are no setters or constructor, so only reflection-based mapping fills the fields.
 */
package com.ixsatro.common.model;

import java.util.ArrayList;

public class AnchorInitialInfo {
    private AnchorDefaultInfo user_info;
    private ArrayList<AnchorTag> user_tag_one;
    private ArrayList<AnchorTag> user_tag_two;

    public AnchorDefaultInfo getUser_info() { return user_info; }
    public ArrayList<AnchorTag> getUser_tag_one() { return user_tag_one; }
    public ArrayList<AnchorTag> getUser_tag_two() { return user_tag_two; }
}

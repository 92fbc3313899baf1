/*
 * Tree node for categories. Each node holds an id, a name and two child lists of the same type,
 * plus a check flag that setCheck can toggle.
 */
package com.ixsatro.common.model;

import java.io.Serializable;
import java.util.List;

public class CateInfo implements Serializable {
    private String id;
    private String cat_name;
    /**
     * Two separate child lists. Neither is written here, so which one is filled depends on the
     * mapped data.
     */
    private List<CateInfo> child;
    private List<CateInfo> child_list;
    private boolean check;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCat_name() { return cat_name; }
    public void setCat_name(String cat_name) { this.cat_name = cat_name; }
    public List<CateInfo> getChild() { return child; }
    public List<CateInfo> getChild_list() { return child_list; }
    public boolean isCheck() { return check; }
    public void setCheck(boolean check) { this.check = check; }
}

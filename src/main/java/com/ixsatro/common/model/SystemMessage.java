/*
 * Read-only system message with id, title, content, add time and a target URL. msg_type is an int
 * whose values this class does not interpret.
 */
package com.ixsatro.common.model;

public class SystemMessage {
    private long id;
    private String title;
    private String content;
    private long add_time;
    private String target_url;
    private int msg_type;

    public long getId() { return id; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public long getAdd_time() { return add_time; }
    public String getTarget_url() { return target_url; }
    public int getMsg_type() { return msg_type; }
}

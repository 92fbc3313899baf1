/*
 * Serializable XMPP connection settings for a live chat: server, port, domains, login, nick, chat
 * id and two keys. Values arrive either from outside code filling the fields or through
 * copyLiveInfo, which overwrites them from a LiveInfo. Only the two keys have setters, so they are
 * the only values that can be replaced on their own later.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

public class XMPPConfigureInfo implements Serializable {
    private String uid;
    private String xmpp_server;
    private int xmpp_port;
    private String xmpp_domain;
    private String xmpp_room_domain;
    private String xmpp_username;
    private String xmpp_password;
    private String xmpp_nick;
    private String xmpp_live_chat_id;
    private String xmpp_c_key;
    private String xmpp_s_key;

    public String getUid() { return uid; }
    public String getXmpp_server() { return xmpp_server; }
    public int getXmpp_port() { return xmpp_port; }
    public String getXmpp_domain() { return xmpp_domain; }
    public String getXmpp_room_domain() { return xmpp_room_domain; }
    public String getXmpp_username() { return xmpp_username; }
    public String getXmpp_password() { return xmpp_password; }
    public String getXmpp_nick() { return xmpp_nick; }
    public String getXmpp_live_chat_id() { return xmpp_live_chat_id; }
    public String getXmpp_c_key() { return xmpp_c_key; }
    public void setXmpp_c_key(String xmpp_c_key) { this.xmpp_c_key = xmpp_c_key; }
    public String getXmpp_s_key() { return xmpp_s_key; }
    public void setXmpp_s_key(String xmpp_s_key) { this.xmpp_s_key = xmpp_s_key; }

    /**
     * Copies all eleven fields, so afterwards this object mirrors the LiveInfo completely, and any
     * null or 0 in the source becomes null or 0 here. A null info throws NullPointerException at
     * the first getter, before any field changes.
     */
    public void copyLiveInfo(LiveInfo info) {
        uid = info.getUid();
        xmpp_server = info.getXmpp_server();
        xmpp_port = info.getXmpp_port();
        xmpp_domain = info.getXmpp_domain();
        xmpp_room_domain = info.getXmpp_room_domain();
        xmpp_username = info.getXmpp_username();
        xmpp_password = info.getXmpp_password();
        xmpp_nick = info.getXmpp_nick();
        xmpp_live_chat_id = info.getXmpp_live_chat_id();
        xmpp_c_key = info.getXmpp_c_key();
        xmpp_s_key = info.getXmpp_s_key();
    }
}

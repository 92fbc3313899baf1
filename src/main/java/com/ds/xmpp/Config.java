/*
 * Mutable settings holder for one chat room, filled through setters and read through getters.
 * Nothing is checked or defaulted, so unset strings stay null and the port stays 0 until set.
 */
package com.ds.xmpp;

import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.User;

/**
 * One room to chat in: the server to log in to (host, port, domain, account), the room
 * (roomId@roomDomain) and the user and device nodes its messages carry.
 */
public class Config {
    /**
     * roomId and roomDomain together name the room, while domain belongs to the login account; the
     * three are kept as separate fields.
     */
    private String roomId;
    private String roomDomain;
    private String domain;
    private String host;
    /**
     * The setter accepts any int; it does not check the range 0 to 65535.
     */
    private int port;
    private String username;
    private String password;
    private String nick;
    /**
     * Both keys are plain strings that this class only stores and returns.
     */
    private String xmpp_c_key;
    private String xmpp_s_key;
    /**
     * User and device are stored by reference, so later changes to the passed objects show through
     * the getters.
     */
    private User user;
    private Device device;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomDomain() {
        return roomDomain;
    }

    public void setRoomDomain(String roomDomain) {
        this.roomDomain = roomDomain;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getXmpp_c_key() {
        return xmpp_c_key;
    }

    public void setXmpp_c_key(String xmpp_c_key) {
        this.xmpp_c_key = xmpp_c_key;
    }

    public String getXmpp_s_key() {
        return xmpp_s_key;
    }

    public void setXmpp_s_key(String xmpp_s_key) {
        this.xmpp_s_key = xmpp_s_key;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}

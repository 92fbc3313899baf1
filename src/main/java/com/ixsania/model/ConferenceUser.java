/*
 * Wraps a user from the XMPP extension together with a conference state and a separate nick
 * string.
 */
package com.ixsania.model;

import com.ds.xmpp.extend.node.User;

public class ConferenceUser {
    private User user;

    //2标示举手
    //1表示上讲台
    //0默认
    private int conferenceState = 0;

    /**
     * This is separate from the wrapped user's nick, and neither equals nor toString reads it.
     */
    private String nick;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getConferenceState() {
        return conferenceState;
    }

    public void setConferenceState(int conferenceState) {
        this.conferenceState = conferenceState;
    }

    /**
     * Casts without a type check, so o must be a ConferenceUser. Two objects are equal when their
     * wrapped users' nicks match; otherwise it falls back to identity. Both users and their nicks
     * must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        ConferenceUser t = (ConferenceUser) o;
        if(getUser().getNick().equals(t.getUser().getNick())){
            return true;
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        return "ConferenceUser{" +
                "user=" + user +
                ", conferenceState=" + conferenceState +
                '}';
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}

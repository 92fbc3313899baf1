/*
 * Serializable value holder for one received room message. Its fields are set one at a time, for
 * example by copying from another instance.
 */
package com.ds.xmpp.extend.node;

import java.io.Serializable;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * A received room message or event: who (uuid = room nickname), when, its extend node, the
 * sender's affiliation and an optional broadcast.
 */
public class ExtendMsg implements Serializable {
    private String uuid;
    private long time;
    /**
     * This is null when a message had no extend element; DsDefaultParser sets it only when one is
     * present.
     */
    private Extend extend;
    /**
     * Serializing an ExtendMsg also serializes extend, affiliation and broadcastMsg, so each must
     * be serializable at runtime or writeObject throws NotSerializableException.
     */
    private Affiliation affiliation;
    private BroadcastMsg broadcastMsg;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Extend getExtend() {
        return extend;
    }

    public void setExtend(Extend extend) {
        this.extend = extend;
    }

    public Affiliation getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(Affiliation affiliation) {
        this.affiliation = affiliation;
    }

    public void setBroadcastMsg(BroadcastMsg broadcastMsg) {
        this.broadcastMsg = broadcastMsg;
    }
}

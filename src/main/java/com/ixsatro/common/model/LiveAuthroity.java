/*
 * Bundles a chat participant's XMPP address (a jaxmpp JID), an affiliation string, a chat id and
 * an Extend payload on top of BaseChat, as a mutable Serializable bean with plain accessors.
 */
package com.ixsatro.common.model;

import com.ds.xmpp.extend.node.Extend;

import java.io.Serializable;

import tigase.jaxmpp.core.client.JID;

public class LiveAuthroity extends BaseChat implements Serializable {


    private static final long serialVersionUID = 5579305064564641774L;

    private JID jid;

    private String affiliation;

    private String chatId;

    private Extend extend;


    public JID getJid() {
        return jid;
    }

    public void setJid(JID jid) {
        this.jid = jid;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }

    public String getChatId() {
        return chatId;
    }

    /**
     * The parameter name differs from the field, but the value is stored unchanged as chatId.
     */
    public void setChatId(String xmpp_live_chat_id) {
        this.chatId = xmpp_live_chat_id;
    }

    public Extend getExtend() {
        return extend;
    }

    public void setExtend(Extend extend) {
        this.extend = extend;
    }
}

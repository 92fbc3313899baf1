/*
 * Converts between a "broadcast" XML element and a type/content pair, using the same parse and
 * serialise contract as the other node classes. A second, message-level parse finds that element
 * inside a stanza and returns a fresh instance, or null when the stanza carries none.
 */
package com.ds.xmpp.extend.node;

import android.text.TextUtils;

import com.ds.xmpp.lib.ExtendElement;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

public class BroadcastMsg implements INode<BroadcastMsg> {
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public BroadcastMsg parser(Element msgElement) throws XMLException {
        // Type is always overwritten with whatever the attribute lookup returns. Content keeps its
        // previous value when there is no "content" child.
        setType(msgElement.getAttribute("type"));
        Element content = msgElement.getFirstChild("content");
        if (content != null) {
            setContent(content.getValue());
        }
        return this;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        ExtendElement broadcastMsg = new ExtendElement("broadcast");
        // Null or empty fields are left off the element rather than written as empty attributes or
        // text.
        if (!TextUtils.isEmpty(this.type)) {
            broadcastMsg.setAttribute("type", this.type);
        }
        if (!TextUtils.isEmpty(this.content)) {
            broadcastMsg.setValue(content);
        }
        return broadcastMsg;
    }

    /**
     * Returns a new instance instead of filling this one, so the receiver only serves to reach the
     * method; DefaultParser calls it on a throwaway instance.
     */
    public final BroadcastMsg parser(Message message) throws XMLException {
        BroadcastMsg broadcastMsg = null;
        Element broadcast = message.getFirstChild("broadcast");
        if (broadcast != null) {
            broadcastMsg = new BroadcastMsg();
            broadcastMsg.parser(broadcast);
        }
        return broadcastMsg;
    }
}

/*
 * Gift message node that adds id, desc, num, url and receiver to the base msg node. parser first
 * lets Msg.parser take the type, text and all attributes as properties, then reads the gift
 * attributes. toElement writes them onto the msg element that Msg.toElement builds.
 */
package com.ds.xmpp.extend.ds;

import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.lib.ExtendElement;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

/**
 * A gift message (type 1): &lt;msg type="1" id desc num url receiver&gt;; receiver is the nick it is
 * sent to.
 */
public class Gift extends Msg {
    /**
     * DsExtend compares String.valueOf(TYPE) with a msg element's type attribute, so changing this
     * value changes which msg elements are read as gifts.
     */
    public static final int TYPE = 1;
    private int id;
    private String desc;
    private int num;
    private String url;
    private String receiver;

    public Gift() {
        // The object starts as type 1, but super.parser replaces the type whenever the element has
        // a type attribute.
        super(TYPE);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    @Override
    public Msg parser(Element element) throws XMLException {
        super.parser(element);
        // A missing id or num gives 0. A non-numeric value throws NumberFormatException, which is
        // not an XMLException and so passes through a catch for XMLException only.
        id = toInt(element.getAttribute("id"));
        desc = element.getAttribute("desc");
        num = toInt(element.getAttribute("num"));
        url = element.getAttribute("url");
        receiver = element.getAttribute("receiver");
        return this;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        ExtendElement root = super.toElement();
        // id and num are always written, as "0" when unset, so an unset gift reads back with 0 for
        // both.
        root.setAttribute("id", String.valueOf(id));
        root.setAttribute("desc", desc);
        root.setAttribute("num", String.valueOf(num));
        root.setAttribute("url", url);
        root.setAttribute("receiver", receiver);
        return root;
    }

    private static int toInt(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }
}

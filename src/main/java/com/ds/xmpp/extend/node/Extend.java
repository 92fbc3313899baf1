/*
 * Gathers the user, msg and device nodes found directly under an "extend" element, plus an
 * affiliation that callers set separately. Parsing walks the direct children once and dispatches
 * on each element's name. Serialising writes device, then user, then msg, and skips any that are
 * null. Affiliation is neither read from nor written to XML here.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import java.util.List;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class Extend implements INode<Extend> {

    private User user;
    private Affiliation oldAffiliation;
    private Affiliation affiliation;
    private Msg msg;
    private Device device;

    public User getUser() {
        return user;
    }

    public void setUser(User userExtend) {
        user = userExtend;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msgElement) {
        this.msg = msgElement;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Affiliation getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(Affiliation affiliation) {
        this.affiliation = affiliation;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        ExtendElement root = new ExtendElement("extend");

        if (device != null) {
            root.addChild(device.toElement());

        }
        if (user != null) {
            root.addChild(user.toElement());
        }
        if (msg != null) {
            root.addChild(msg.toElement());

        }
        return root;
    }

    @Override
    public Extend parser(Element extend) throws XMLException {
        // Children with other names are ignored. If a name repeats, the later child wins, because
        // each match calls the setter again.
        List<Element> children = extend.getChildren();
        for (Element e : children) {
            if ("user".equals(e.getName())) {
                setUser(new User().parser(e));
            } else if ("msg".equals(e.getName())) {

                setMsg(this.parserMsg(e));
            } else if ("device".equals(e.getName())) {

                setDevice(new Device().parser(e));
            }
        }
        return this;
    }

    /**
     * Protected hook so a subclass can return a different Msg type for "msg" children. The default
     * starts from new Msg(0) and lets the element fill it.
     */
    protected Msg parserMsg(Element msgElement) throws XMLException {
        return new Msg(0).parser(msgElement);
    }

}

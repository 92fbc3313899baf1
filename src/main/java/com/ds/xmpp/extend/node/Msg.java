package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import java.util.HashMap;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

/**
 * The message node: &lt;msg type="0"&gt;text&lt;/msg&gt;. Types: 0 text, 1 gift, 3 followed, 4 shared,
 * 99 asks to co-host, 97 leaves co-host; negative types are made locally by the service. Other
 * attributes (e.g. toUserId) are read as properties.
 */
public class Msg implements INode<Msg> {
    private int type;
    private String context;
    private final HashMap<String, String> properties = new HashMap<>();

    public Msg(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    @Override
    public Msg parser(Element element) throws XMLException {
        properties.putAll(element.getAttributes());
        String t = element.getAttribute("type");
        if (t != null) {
            type = Integer.parseInt(t);
        }
        context = element.getValue();
        return this;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        ExtendElement root = new ExtendElement("msg");
        root.setAttribute("type", String.valueOf(type));
        root.setValue(context);
        return root;
    }
}

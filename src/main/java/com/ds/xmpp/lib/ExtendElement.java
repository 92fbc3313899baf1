package com.ds.xmpp.lib;

import java.util.Map;

import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

/**
 * Element of the extend nodes.
 */
public class ExtendElement extends DefaultElement {

    public ExtendElement(String name) {
        super(name);
    }

    /**
     * Copies the element with its attributes and value, and its descendants down to depth levels
     * below it (depth 0: the element alone).
     */
    public static ExtendElement copy(Element element, int depth) throws XMLException {
        ExtendElement copy = new ExtendElement(element.getName());
        copy.setValue(element.getValue());
        for (Map.Entry<String, String> attribute : element.getAttributes().entrySet()) {
            copy.setAttribute(attribute.getKey(), attribute.getValue());
        }
        if (depth > 0) {
            for (Element child : element.getChildren()) {
                copy.addChild(copy(child, depth - 1));
            }
        }
        return copy;
    }
}

/*
 * Holds a device type and an integer version and converts them to and from a "device" element that
 * carries both as attributes. A version that doesn't parse as an integer resets both fields.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class Device implements INode<Device> {

    private int version;
    private String type;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        ExtendElement root = new ExtendElement("device");
        root.setAttribute("type", type);
        // Version is written as decimal text, so 3 becomes "3".
        root.setAttribute("version", String.valueOf(version));
        return root;
    }

    @Override
    public Device parser(Element e) throws XMLException {
        String version = e.getAttribute("version");
        String type = e.getAttribute("type");
        // If the version attribute is missing or not a number, e.g. "v2", Integer.valueOf throws.
        // The catch then leaves version 0 and type null, discarding the type as well.
        try {
            setVersion(Integer.valueOf(version));
            setType(type);
        } catch (Exception error) {
            setVersion(0);
            setType(null);
        }
        return this;
    }
}

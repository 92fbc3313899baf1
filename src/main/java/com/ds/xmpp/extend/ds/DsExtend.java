package com.ds.xmpp.extend.ds;

import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

/**
 * Extend whose gift messages (msg type 1) are read as {@link Gift}.
 */
public class DsExtend extends Extend {

    @Override
    protected Msg parserMsg(Element msgElement) throws XMLException {
        if (String.valueOf(Gift.TYPE).equals(msgElement.getAttribute("type"))) {
            return new Gift().parser(msgElement);
        }
        return super.parserMsg(msgElement);
    }
}

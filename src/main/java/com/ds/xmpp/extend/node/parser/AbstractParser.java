/*
 * Declares the pluggable strategy for turning room stanzas and occupant data into node objects,
 * and for building outgoing room messages and room joins. DefaultParser is the concrete version.
 */
package com.ds.xmpp.extend.node.parser;

import com.ds.xmpp.Config;
import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.lib.RoomsManager;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

public abstract class AbstractParser {

    /**
     * jid and time are copied onto the returned message, and jid is also used to look up the
     * sender's affiliation.
     */
    public abstract ExtendMsg parserMessage(Room room, Message message, String jid, long time);

    /**
     * Element arguments may be null; the implementation chooses between room, occupant and
     * explicit extend data.
     */
    public abstract Extend parserUser(Room room, Occupant occupant, String jid, Element extendElement) throws XMLException;

    public abstract RoomsManager.XMessage createMessage(RoomsManager.XRoom room, String body, Msg msg, int type, Device device) throws XMLException;

    public abstract RoomsManager.XRoom createChatRoom(MucModule mMucModule, Config config);
}

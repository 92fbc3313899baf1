/*
 * Extends jaxmpp's default MUC rooms manager so every room it creates is an XRoom holding the
 * extend element and password given at creation. XRoom adds a counter that callers raise, lower
 * and reset, and a send method that routes XMessage stanzas as groupchat to the room's bare JID.
 * XMessage adds helpers for reading and writing the text of simple child elements.
 */
package com.ds.xmpp.lib;

import com.ds.xmpp.LogUtils;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.DefaultRoomsManager;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;
import tigase.jaxmpp.core.client.xmpp.utils.EscapeUtils;

public class RoomsManager extends DefaultRoomsManager {

    @Override
    public Room createRoomInstance(BareJID roomJID, String nickname, Element roomExtend, String password) {
        // chatIds is post-incremented, so this room takes the current value and the next room a
        // higher one.
        XRoom room = new XRoom(chatIds++, context, roomJID, nickname);
        room.setPassword(password);
        room.setExtend(roomExtend);
        return room;
    }

    public static class XRoom extends Room {

        /**
         * Plain int changed only through increase, decrease and reInit. Nothing stops decrease
         * from taking it below zero; reInit sets it back to 0.
         */
        private int count = 0;
        private static final String TAG = "XMPP";
        private Context context;
        private BareJID roomJid;

        public XRoom(long id, Context context, BareJID room, String nickname) {
            super(id, context, room, nickname);
            this.context = context;
            this.roomJid = room;
        }

        public void increase() {
            count++;
            LogUtils.v(TAG, "[XRoom] increase = " + count + " roomId = " + roomJid.getLocalpart());
        }

        public void decrease() {
            count--;
            LogUtils.v(TAG, "[XRoom] decrease = " + count + " roomId = " + roomJid.getLocalpart());
        }

        public int get() {
            return count;
        }

        public void reInit() {
            count = 0;
        }

        /**
         * Overwrites any recipient and type already set on the message, so callers don't need to
         * set them. The stanza then goes straight to the context's writer.
         */
        public void sendExtendMessage(XMessage message) throws XMLException, JaxmppException {

            message.setTo(JID.jidInstance(roomJid));
            message.setType(StanzaType.groupchat);
            context.getWriter().write(message);
        }
    }

    public static class XMessage extends Message {

        public XMessage(Element element) throws XMLException {
            super(element);
        }

        @Override
        public String getBody() throws XMLException {
            return super.getBody();
        }

        /**
         * Sets the text of a named direct child through Message's setChildElementValue.
         */
        public void setExtend(String name, String value) throws XMLException {
            this.setChildElementValue(name, value);
        }

        /**
         * Reads the first child with that name and unescapes its text. A missing child passes null
         * to EscapeUtils.unescape.
         */
        public static String getExtend(Message message, String extend) throws XMLException {
            Element child = message.getFirstChild(extend);
            return EscapeUtils.unescape(child == null ? null : child.getValue());
        }
    }

}

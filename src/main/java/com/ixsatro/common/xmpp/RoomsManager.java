/*
 * Supplies the jaxmpp MUC module with XRoom instances that hold the room's extension element, and
 * adds helpers for message child values. The library calls createRoomInstance, and
 * MyPresenceHandler later reads the stored extension from the room. XRoom.sendMessage builds a
 * message through XmppHelper.createMessage, addresses it to the room as groupchat and writes it
 * through the context's writer. XRoom also keeps a plain counter that callers adjust.
 */
package com.ixsatro.common.xmpp;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.model.Gift;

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
	public Room createRoomInstance(BareJID roomJID, String nickname, Element extend, String password) {
		// Takes the id from the inherited chatIds counter, then increments it, so each new room
		// gets the next value.
		XRoom r = new XRoom(chatIds++, context, roomJID, nickname);
		r.setPassword(password);
		r.setExtend(extend);
		return r;
	}

	public static class XMessage extends Message {

		protected XMessage(Element element) throws XMLException {
			super(element);
		}

		@Override
		public String getBody() throws XMLException {
			return super.getBody();
		}

		public void setExtend(String xmlns, String body) throws XMLException {
			setChildElementValue(xmlns, body);

		}

		/**
		 * Returns the unescaped value of the first child with this name; when there is no such
		 * child, null is passed to EscapeUtils.unescape.
		 */
		public static String getExtend(Message message, String name) throws XMLException {
			Element child = message.getFirstChild(name);
			String value = null;
			if (child != null) {
				value = child.getValue();
			}
			return EscapeUtils.unescape(value);
		}
	}

	public static class XRoom extends Room {

		/**
		 * Changed only through increase, decrease and reInit; nothing bounds it, so decrease can
		 * make it negative.
		 */
		private int count = 0;
		private BareJID roomJid;
		private Context context;

		public XRoom(long id, Context context, BareJID roomJid, String nickname) {
			super(id, context, roomJid, nickname);
			this.context = context;
			this.roomJid = roomJid;
		}

		public void increase() {
			count++;
			LogUtils.i(MyPresenceHandler.TAG, "[XRoom] increase = " + count);
		}

		public void decrease() {
			count--;
			LogUtils.i(MyPresenceHandler.TAG, "[XRoom] decrease = " + count);
		}

		public int get() {
			return count;
		}

		public void reInit() {
			count = 0;
		}

		@Override
		public void sendMessage(String body) throws XMLException, JaxmppException {
			// A plain text send, with no gift and no anchor notification.
			sendMessage(body, null, false);
		}

		/**
		 * The room JID and context kept by this class give the message its destination and its
		 * writer.
		 */
		public void sendMessage(String body, Gift gift, boolean isNotifyAnchor) throws XMLException, JaxmppException {

			XMessage msg = XmppHelper.createMessage(this, body, gift, isNotifyAnchor);
			msg.setTo(JID.jidInstance(this.roomJid));
			msg.setType(StanzaType.groupchat);
			context.getWriter().write(msg);
		}
	}
}

/*
 * Reads the "extend" payload of room messages and occupants into Extend objects and attaches the
 * sender's room affiliation. It builds outgoing group messages from the room's extend element plus
 * a msg node, and optionally a device and a broadcast marker. It also joins a MUC room using the
 * configured user's nick and extend, returning null if the join fails.
 */
package com.ds.xmpp.extend.node.parser;

import android.text.TextUtils;

import com.ds.xmpp.Config;
import com.ds.xmpp.LogUtils;
import com.ds.xmpp.extend.ds.Gift;
import com.ds.xmpp.extend.node.BroadcastMsg;
import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.User;
import com.ds.xmpp.lib.ExtendElement;
import com.ds.xmpp.lib.RoomsManager;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.ElementFactory;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

public class DefaultParser extends AbstractParser {

    private static final String TAG = DefaultParser.class.getSimpleName();

    @Override
    public ExtendMsg parserMessage(Room room, Message message, String jid, long time) {
        ExtendMsg extendMsg = new ExtendMsg();
        // XML errors are only printed, so callers still get an ExtendMsg holding whatever was set
        // before the failure, e.g. uuid and time but no extend.
        try {
            extendMsg.setUuid(jid);
            extendMsg.setTime(time);
            Extend extend = new Extend().parser(message.getExtend());
            Msg msg = extend.getMsg();
            // A msg node without its own context text falls back to the stanza body.
            if (msg != null && msg.getContext() == null) {
                msg.setContext(message.getBody());
            }
            extendMsg.setExtend(extend);

            // Senders who are not current occupants get Affiliation.none rather than null.
            if (room.getOccupants().containsKey(jid)) {
                extendMsg.setAffiliation(room.getOccupants().get(jid).getAffiliation());
            } else {
                extendMsg.setAffiliation(Affiliation.none);
            }

            BroadcastMsg broadcastMsg = new BroadcastMsg();
            // broadcastMsg ends up null when the stanza has no "broadcast" child.
            extendMsg.setBroadcastMsg(broadcastMsg.parser(message));
        } catch (XMLException ex) {
            ex.printStackTrace();
        }
        return extendMsg;
    }

    @Override
    public Extend parserUser(Room room, Occupant occupant, String jid, Element extendElement) throws XMLException {
        Extend extend;
        // With neither an occupant nor an element, the room's own extend is parsed and no
        // affiliation is set. Otherwise an explicit element takes priority over the occupant's
        // stored extend.
        if (occupant == null && extendElement == null) {
            extend = new Extend().parser(room.getExtend());
        } else {
            extend = new Extend().parser(extendElement == null ? occupant.getExtend() : extendElement);
            // Affiliation is only looked up when a jid is given.
            if (extend != null && jid != null) {
                if (room.getOccupants().containsKey(jid)) {
                    extend.setAffiliation(room.getOccupants().get(jid).getAffiliation());
                } else {
                    extend.setAffiliation(Affiliation.none);
                }
            }
        }
        return extend;
    }

    @Override
    public RoomsManager.XMessage createMessage(RoomsManager.XRoom room, String msg, Msg msgNode, int flag, Device device) throws XMLException {
        RoomsManager.XMessage message = new RoomsManager.XMessage(ElementFactory.create("message"));
        if (!TextUtils.isEmpty(msg)) {
            message.setBody(msg);
        }
        Element extend = room.getExtend();
        // When the room has no extend, the message carries only the body, or nothing, and msgNode
        // and device are ignored.
        if (extend != null) {
            extend = ExtendElement.copy(extend, 2);
            // Without a supplied msg node, one is built from flag, so every outgoing extend
            // carries a msg child.
            if (msgNode == null) {
                msgNode = new Msg(flag);
            }
            extend.addChild(msgNode.toElement());
            //重新装配Device 元素
            if (extend != null && extend.getFirstChild("device") == null && device != null) {
                extend.addChild(device.toElement());
            }
            // A Gift with a non-empty receiver also gets a bare "broadcast" child next to the
            // extend. A new BroadcastMsg has no type or content, so nothing else is written into
            // it.
            if (msgNode instanceof Gift) {
                Gift gift = (Gift) msgNode;
                if (!TextUtils.isEmpty(gift.getReceiver())) {
                    message.addChild(new BroadcastMsg().toElement());
                }
            }
            message.addChild(extend);
        }
        return message;
    }

    @Override
    public RoomsManager.XRoom createChatRoom(MucModule mMucModule, Config config) {
        RoomsManager.XRoom xRoom = null;
        // A null module yields null. If the join throws, or returns something that isn't an XRoom
        // so the cast fails, the exception is logged and null is returned.
        if (mMucModule != null) {
            try {
                String domain = config.getRoomDomain();
                //创建房间元素
                User user = config.getUser();
                // 未登录的观众没有用户节点：用房间昵称和空的扩展节点进入
                xRoom = (RoomsManager.XRoom) mMucModule.join(config.getRoomId(), domain, user == null ? config.getNick() : user.getNick(), user == null ? new ExtendElement("extend") : user.toElement());
            } catch (Exception e) {
                LogUtils.e(TAG, "createChatRoom Exception : " + LogUtils.getStackTraceString(e));
            }
        }
        return xRoom;
    }
}

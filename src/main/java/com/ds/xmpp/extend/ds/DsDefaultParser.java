package com.ds.xmpp.extend.ds;

import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.parser.DefaultParser;
import com.ds.xmpp.lib.RoomsManager;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

/**
 * DefaultParser giving DsExtendMsg: gift msg nodes become {@link Gift}, and a &lt;gift&gt; child of
 * the message (the marker other clients send) is kept as the gift string.
 */
public class DsDefaultParser extends DefaultParser {

    @Override
    public ExtendMsg parserMessage(Room room, Message message, String jid, long time) {
        DsExtendMsg extendMsg = new DsExtendMsg(super.parserMessage(room, message, jid, time));
        try {
            Element element = message.getExtend();
            if (element != null) {
                Extend extend = new DsExtend().parser(element);
                Msg msg = extend.getMsg();
                if (msg != null && msg.getContext() == null) {
                    msg.setContext(message.getBody());
                }
                extendMsg.setExtend(extend);
            }
            extendMsg.setGift(RoomsManager.XMessage.getExtend(message, "gift"));
        } catch (XMLException e) {
            e.printStackTrace();
        }
        return extendMsg;
    }
}

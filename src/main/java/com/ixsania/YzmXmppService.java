/*
 * Forwards room messages from the shared XMPP service to a single registered listener. Binding
 * returns a binder whose get() hands back this service instance, so a bound component can call
 * setMessageReceiver. Extended messages passed to sendNotification and occupant-leave events both
 * reach that receiver, and both are dropped while it is null. registerEvent subscribes this
 * service to multi-user-chat occupant-left events, which onOccupantLeaved turns into a built
 * message of type TYPE_LEAVE. getOccupantsListItem sends a service-discovery items query for the
 * room and only logs the outcome.
 */
package com.ixsania;

import android.content.Intent;
import android.os.IBinder;

import com.KuPlays.common.utils.LogUtils;
import com.ds.xmpp.Config;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ds.xmpp.extend.ds.DsXmppService;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.User;

import java.util.ArrayList;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class YzmXmppService extends DsXmppService implements MucModule.OccupantLeavedHandler {

    private static final String TAG = "XMPP";
    /**
     * The one listener for forwarded messages. It is public and also set through
     * setMessageReceiver, so whichever assignment runs last wins. While it is null, messages are
     * discarded.
     */
    public MessageReceiver mMessageReceiver;

    /**
     * This binder is returned from onBind, so a bound caller can reach this concrete service and
     * register its receiver.
     */
    public class XmppBinder extends DsXmppService.XmppBinder {
        public YzmXmppService get() {
            return YzmXmppService.this;
        }
    }

    public interface MessageReceiver {
        public void onExtendMsgReceived(String roomID, DsExtendMsg extendMsg);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new XmppBinder();
    }

    @Override
    protected void sendNotification(String roomID, DsExtendMsg extendMsg) {
        if (mMessageReceiver != null) {
            mMessageReceiver.onExtendMsgReceived(roomID, extendMsg);
        }
    }

    @Override
    protected void registerEvent(EventBus eventBus) {
        // Registering this instance here is what routes leave events into onOccupantLeaved.
        eventBus.addHandler(MucModule.OccupantLeavedHandler.OccupantLeavedEvent.class, this);

    }

    /**
     * 用户或主播退出房间时返回的消息
     */
    @Override
    public void onOccupantLeaved(SessionObject session, Room room, Occupant occupant, String roomJID) {
        // The fourth argument, named roomJID, is logged as the one who leaves. It is used both as
        // the user's nick and as the room ID handed to the receiver; room.getRoomJid() appears
        // only in the log.
        LogUtils.i(TAG, roomJID + " leave " + room.getRoomJid());
        DsExtendMsg dsExtendMsg = new DsExtendMsg();
        Extend extend = new Extend();
        User user = new User();
        user.setNick(roomJID);
        extend.setUser(user);
        // Only the user and the msg are filled in on the Extend. The type code lets the receiver
        // tell this built message from messages that came from the server.
        Msg msg = new Msg(TYPE_LEAVE);
        extend.setMsg(msg);
        dsExtendMsg.setExtend(extend);
        if (mMessageReceiver != null) {
            mMessageReceiver.onExtendMsgReceived(roomJID, dsExtendMsg);
        }
    }

    /**
     * 主播和用户退出房间消息
     */
    public static final int TYPE_LEAVE = 100;

    public static final int TYPE_JOIN_ERROR = 200;

    public static final int TYPE_ERROR = 300;


    public void setMessageReceiver(MessageReceiver receiver) {
        mMessageReceiver = receiver;
    }


    @Override
    public void getOccupantsListItem(Config xmppInfo) throws XMLException, JaxmppException {
        String roomId = xmppInfo.getRoomId();
        String roomDomain = xmppInfo.getRoomDomain();
        // The room's JID takes the config's room ID as its local part and the room domain as its
        // domain.
        JID roomJid1 = JID.jidInstance(roomId, roomDomain);
        try {
            DiscoveryModule discoveryModule = mXmppClient.getModule(DiscoveryModule.class);
            // The query is asynchronous. The returned items are not kept: only their count is
            // logged, and errors and timeouts are logged too.
            discoveryModule.getItems(roomJid1, new DiscoveryModule.DiscoItemsAsyncCallback() {
                @Override
                public void onInfoReceived(String s, ArrayList<DiscoveryModule.Item> arrayList) throws XMLException {
                    com.ds.xmpp.LogUtils.i(TAG, "occupantsListReceived arrayList size :" + arrayList.size());
                }

                @Override
                public void onError(Stanza stanza, XMPPException.ErrorCondition errorCondition) throws JaxmppException {
                    com.ds.xmpp.LogUtils.i(TAG, "occupantsListReceived onError():" + stanza.getAsString());
                }

                @Override
                public void onTimeout() throws JaxmppException {
                    com.ds.xmpp.LogUtils.i(TAG, "occupantsListReceived onTimeout.");
                }
            });
        } catch (XMLException e) {
            // Exceptions thrown while sending the query are printed here, so they do not reach the
            // caller from this block.
            e.printStackTrace();
        } catch (JaxmppException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Wraps one Tigase Jaxmpp client for multi-user chat rooms. loginXmppServer builds and configures
 * the client from an XMPPConfigureInfo, registers ping and MUC modules, routes auth, room and
 * disconnect events to an XmppHelper, and starts the login. The room, grant, affiliation, ping and
 * occupant methods all use the client and modules created there, so a login must come first.
 * mXmppClientDisconnect is shared state: login start and disconnect set it, auth success and a
 * pong clear it, and createChatRoom reads it to decide whether to wait for a connection.
 */
package com.ixsatro.common.xmpp;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.model.BaseChat;
import com.ixsatro.common.model.XMPPConfigureInfo;

import java.util.ArrayList;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.JaxmppCore;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.PingModule;
import tigase.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.j2se.ConnectionConfiguration;
import tigase.jaxmpp.j2se.Jaxmpp;

public class XmppClientManager {

    /**
     * Tag used for every log line written by this class.
     */
    public static final String TAG = "XMPP";

    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static XmppClientManager sXmppClientManager;

    /**
     * Replaced by a new client on each loginXmppServer call; null until the first login, which
     * isConnected and disconnect check for.
     */
    private Jaxmpp mXmppClient;

    /**
     * Room store passed into MucModule, so rooms joined through the module are read back here by
     * getRoom and removed by clearRoom.
     */
    private RoomsManager mRoomsManager;

    private MucModule mMucModule;

    private XMPPConfigureInfo mXmppInfo;

    private DiscoveryModule mDiscoItemsModule;

    private PingModule mPingModule;

    /**
     * True from the start of a login until auth succeeds or a pong arrives, and again after
     * disconnect; createChatRoom waits for a connection only while it is false.
     */
    private boolean mXmppClientDisconnect;

    /**
     * One shared callback for every keepAlive ping; only a pong changes state, while a timeout or
     * an error just logs.
     */
    private final PingModule.PingAsyncCallback mPingAsyncCallback = new PingModule.PingAsyncCallback() {

        @Override
        public void onTimeout() throws JaxmppException {
            LogUtils.v(TAG, "PingAsyncCallback.onTimeout");
        }

        @Override
        protected void onPong(long time) {
            LogUtils.v(TAG, "PingAsyncCallback.onPong time=" + time);
            // A reply shows the session is live, so the flag is cleared the same way a successful
            // auth clears it.
            mXmppClientDisconnect = false;
        }

        @Override
        public void onError(Stanza responseStanza,
                XMPPException.ErrorCondition error) throws JaxmppException {
            LogUtils.v(TAG, "PingAsyncCallback.onError = "
                    + responseStanza.getAsString());
        }
    };

    private XmppClientManager() {
    }

    public static XmppClientManager getInstance() {
        if (sXmppClientManager == null) {
            sXmppClientManager = new XmppClientManager();
        }
        return sXmppClientManager;
    }

    public void loginXmppServer(final XMPPConfigureInfo xmppInfo,
            final XmppHelper xmppHandler) {

        // onException calls the library handler first and only then logs the message.
        mXmppClient = new Jaxmpp() {
            @Override
            protected void onException(JaxmppException e)
                    throws JaxmppException {
                super.onException(e);
                LogUtils.e(TAG, "mXmppCore onException: " + e.getMessage());
            }
        };
        mXmppInfo = xmppInfo;

        mXmppClient.getProperties().setUserProperty(
                "CONNECTOR#DISABLEDEBUGLOG", Boolean.FALSE);
        ConnectionConfiguration conConfig = mXmppClient
                .getConnectionConfiguration();

        conConfig.setConnectionType(ConnectionConfiguration.ConnectionType.socket);
        conConfig.setDisableTLS(false); // 服务器支持时使用TLS
        conConfig.setUseSASL(true);// 使用SASL方式
        conConfig.setServer(xmppInfo.getXmpp_server());// 服务器地址
        conConfig.setPort(xmppInfo.getXmpp_port());// 端口号
        String xmpp_username = xmppInfo.getXmpp_username();
        // With a username the user logs in as username@domain with the configured password;
        // otherwise the JID is the bare domain and no password is set.
        if (!TextUtils.isEmpty(xmpp_username)) {// xmpp_username不为空
            conConfig.setUserJID(BareJID.bareJIDInstance(xmpp_username,
                    xmppInfo.getXmpp_domain()));// 用户ID,xmpphost
            conConfig.setUserPassword(xmppInfo.getXmpp_password());// 密码
        } else {
            conConfig.setUserJID(BareJID.bareJIDInstance(xmppInfo
                    .getXmpp_domain()));
        }
        // Registered by hand because keepAlive needs this reference; keepAlive skips work while it
        // is null.
        mPingModule = new PingModule();
        mXmppClient.getModulesManager().register(mPingModule);

        // Taken from the client's built-in modules; the occupant-list task sends its disco items
        // request through it.
        mDiscoItemsModule = mXmppClient.getModule(DiscoveryModule.class);
        AuthModule authModule = mXmppClient.getModule(AuthModule.class);
        authModule.addAuthStartHandler(xmppHandler);
        authModule.addAuthFailedHandler(xmppHandler);

        // Wraps xmppHandler so the flag is cleared before the helper hears of the successful auth.
        authModule.addAuthSuccessHandler(new AuthModule.AuthSuccessHandler() {
            @Override
            public void onAuthSuccess(SessionObject sessionObject)
                    throws JaxmppException {
                mXmppClientDisconnect = false;
                xmppHandler.onAuthSuccess(sessionObject);
            }
        });

        // The manager must exist before MucModule, which is constructed with it.
        mRoomsManager = new RoomsManager();
        mMucModule = new MucModule(mRoomsManager);
        mXmppClient.getModulesManager().register(mMucModule);

        // Every MUC event and the disconnect event go to the same xmppHandler, so it must
        // implement each of these handler interfaces.
        final EventBus eventBus = mXmppClient.getEventBus();
        eventBus.addHandler(MucModule.PresenceErrorHandler.PresenceErrorEvent.class,
                xmppHandler);
        eventBus.addHandler(MucModule.OccupantComesHandler.OccupantComesEvent.class,
                xmppHandler);
        eventBus.addHandler(
                MucModule.OccupantChangedPresenceHandler.OccupantChangedPresenceEvent.class,
                xmppHandler);
        eventBus.addHandler(MucModule.OccupantLeavedHandler.OccupantLeavedEvent.class,
                xmppHandler);
        eventBus.addHandler(MucModule.YouJoinedHandler.YouJoinedEvent.class, xmppHandler);
        eventBus.addHandler(
                MucModule.MucMessageReceivedHandler.MucMessageReceivedEvent.class,
                xmppHandler);
        eventBus.addHandler(MucModule.MessageErrorHandler.MessageErrorEvent.class,
                xmppHandler);
        eventBus.addHandler(
                JaxmppCore.DisconnectedHandler.DisconnectedEvent.class, xmppHandler);
        // Set before login so a session counts as not established until the auth success handler
        // clears the flag.
        mXmppClientDisconnect = true;
        try {
            LogUtils.i(TAG, "mXmppClient logining...");
            // Exceptions are logged and not rethrown, so callers learn the outcome only through
            // the handlers registered above.
            mXmppClient.login(true);
        } catch (Exception e) {
            LogUtils.e(TAG, "mXmppClient login failed: " + e.getMessage());
        }
    }

    /**
     * Returns null before any login, since no manager exists yet, and for a room JID the manager
     * does not hold.
     */
    public RoomsManager.XRoom getRoom(BareJID roomJid) {
        if (mRoomsManager != null && mRoomsManager.contains(roomJid)) {
            return (RoomsManager.XRoom) mRoomsManager.get(roomJid);
        } else {
            return null;
        }
    }

    /**
     * Pings the given JID over the shared callback. It returns without sending before login or
     * while disconnected; a failure to send is only logged.
     */
    protected void keepAlive(JID jid) {
        if (mPingModule == null || !mXmppClient.isConnected())
            return;
        try {
            mPingModule.ping(jid, mPingAsyncCallback);
        } catch (JaxmppException e) {
            LogUtils.e(TAG, "keepAlive error:" + e.getMessage());
        }
    }

    /**
     * Joins a room with a profile payload and returns the joined room. It returns null when the
     * client is not connected, the MUC module is missing or the join throws.
     */
    public RoomsManager.XRoom createChatRoom(String localpart, String domain,
            String userName, String uid, String nick, String headerimg,
            String level) {
        // Wait up to 9 seconds for the connection while a login is in progress
        for (int i = 1; i < 10 && !mXmppClient.isConnected()
                && !mXmppClientDisconnect; i++) {
            LogUtils.e(TAG, "waiting[" + i + "] mXmppClient.isConnected = "
                    + mXmppClient.isConnected());
            // An interrupt is swallowed and the loop moves on to the next round; it stops early
            // once the client connects or the flag becomes true.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        try {
            if (mMucModule != null && mXmppClient.isConnected()) {
                // Profile data rides on the join as child elements of one extend element: uid,
                // username, nick, headimg and level.
                Element extendElement = new ExtendElement("extend");
                extendElement.addChild(new ExtendElement("uid", uid));
                extendElement.addChild(new ExtendElement("username", userName));
                extendElement.addChild(new ExtendElement("nick", nick));
                extendElement.addChild(new ExtendElement("headimg", headerimg));
                extendElement.addChild(new ExtendElement("level", level));
                // Only null falls back to the configured room domain; an empty string is used as
                // given.
                if (domain == null) {
                    domain = mXmppInfo.getXmpp_room_domain();
                }
                // The cast relies on the rooms the module creates being XRoom instances from the
                // RoomsManager it was built with.
                return (RoomsManager.XRoom) mMucModule.join(localpart, domain,
                        nick, extendElement);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "CreateChatRoomAsync Exception : "
                    + LogUtils.getStackTraceString(e));
        }

        return null;
    }

    /**
     * Needs a prior login, because mRoomsManager is only created there; a room that is not held is
     * left alone.
     */
    public void clearRoom(Room room) {
        if (mRoomsManager.contains(room.getRoomJid())) {
            mRoomsManager.remove(room);
        }
    }

    /**
     * Reports false before the first login instead of touching a null client.
     */
    public boolean isConnected() {
        return mXmppClient == null ? false : mXmppClient.isConnected();
    }

    /**
     * Grants an affiliation to an explicit JID, sending the chat's profile as an extend element.
     * The callback logs on success only, and a timeout or an error passes silently.
     */
    public void grant(final Room room, final BaseChat chat,
            final JID grantJID, Affiliation affiliation, String reason) {
        final AsyncCallback roomGrantAsyncCallback = new AsyncCallback() {
            @Override
            public void onTimeout() throws JaxmppException {
                // 超时回调函数（自己实现）
            }

            @Override
            public void onSuccess(Stanza responseStanza)
                    throws JaxmppException {
                // 成功回调函数（自己实现）
                LogUtils.i(TAG, "grant " + grantJID.toString() + " successed.");
            }

            @Override
            public void onError(Stanza responseStanza,
                    XMPPException.ErrorCondition error) throws JaxmppException {
            }
        };
        if (mMucModule != null && room != null) {
            Element extend = new ExtendElement("extend");
            try {
                extend.addChild(new ExtendElement("uid", chat.uid));
                extend.addChild(new ExtendElement("username", chat.extendUserName));
                extend.addChild(new ExtendElement("nick", chat.nick));
                extend.addChild(new ExtendElement("headimg", chat.headimg));
                extend.addChild(new ExtendElement("level", chat.level));
            } catch (XMLException e) {
                e.printStackTrace();
            }
            mMucModule.grant(room, grantJID, affiliation, reason, extend,
                    roomGrantAsyncCallback);
        } else {
            LogUtils.e(TAG, "grant: mMucModule or mChatRoom is null.");
        }
    }

    /**
     * Same as the JID overload except that the target is chat.username, and an error reply is
     * logged too.
     */
    public void grant(final Room room, final BaseChat chat,
            Affiliation affiliation, String reason) {
        final AsyncCallback roomGrantAsyncCallback = new AsyncCallback() {
            @Override
            public void onTimeout() throws JaxmppException {
                // 超时回调函数（自己实现）
            }

            @Override
            public void onSuccess(Stanza responseStanza)
                    throws JaxmppException {
                // 成功回调函数（自己实现）
                LogUtils.i(TAG, "grant " + chat.name + " successed.");
            }

            @Override
            public void onError(Stanza responseStanza,
                    XMPPException.ErrorCondition error) throws JaxmppException {
                LogUtils.i(TAG, "grant " + chat.name + " onError.");
            }
        };
        if (mMucModule != null && room != null) {
            Element extend = new ExtendElement("extend");
            try {
                extend.addChild(new ExtendElement("uid", chat.uid));
                extend.addChild(new ExtendElement("username", chat.extendUserName));
                extend.addChild(new ExtendElement("nick", chat.nick));
                extend.addChild(new ExtendElement("headimg", chat.headimg));
                extend.addChild(new ExtendElement("level", chat.level));
            } catch (XMLException e) {
                e.printStackTrace();
            }
            // The target comes from chat.username rather than a JID argument, so that field must
            // name the member to grant.
            mMucModule.grant(room, chat.username, affiliation, reason, extend,
                    roomGrantAsyncCallback);
        } else {
            LogUtils.e(TAG, "grant: mMucModule or mChatRoom is null.");
        }
    }

    /**
     * Requests the room's affiliation list and hands the answer to the caller's callback. room is
     * only checked for null; the request itself is addressed to roomJID.
     */
    public void obtain(Room room, JID roomJID,
            AsyncCallback roomObtainAsyncCallback) {
        try {
            LogUtils.i(TAG, "mMucModule != null ? " + (mMucModule != null)
                    + ",  mChatRoom != null ? " + (room == null ? false : true));
            if (mMucModule != null && room != null) {
                // The null affiliation is cast so the call resolves to the overload taking an
                // Affiliation.
                mMucModule.getAffiliation(roomJID, (Affiliation) null,
                        roomObtainAsyncCallback);
            } else {
                LogUtils.e(TAG, "obtain: mMucModule or mChatRoom is null.");
            }
        } catch (JaxmppException e) {
            LogUtils.e(TAG, "obtain failed:" + e.getMessage());
        }
    }

    /**
     * Leave room
     *
     */
    public void leaveRoom(Room mChatRoom) {
        // Sends the leave for the room; this needs a prior login, and any failure is logged as a
        // warning.
        try {
            if (mXmppClient.isConnected() && mChatRoom != null) {
                LogUtils.i(TAG, "mMucModule.leave");
                mMucModule.leave(mChatRoom);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "leaveRoom:" + LogUtils.getStackTraceString(e));
        }
    }

    /**
     * 断开 xmppClient 连接
     */
    public void disconnect() {
        disconnect(true);
    }

    /**
     * Disconnects the client if one exists, then sets the flag even when there is no client or
     * disconnect threw.
     */
    private void disconnect(boolean clearSession) {
        try {
            if (mXmppClient != null) {
                mXmppClient.disconnect();
                LogUtils.i(TAG, "mXmppClient disconnected");
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "disconnect:" + LogUtils.getStackTraceString(e));
        }
        mXmppClientDisconnect = true;
    }

    /**
     * Receives the disco items found for a room.
     */
    public interface ItemCallBack {
        public void occupantsListReceived(ArrayList<DiscoveryModule.Item> items);
    }

    /**
     * The parameter hides the field of the same name; the live chat id and room domain of the
     * argument become the room JID's local part and domain.
     */
    public void getOccupantsListItem(XMPPConfigureInfo mXmppInfo,
            ItemCallBack bCallBack) throws XMLException, JaxmppException {
        OccupantsListItemAsync occupantsListItemAsync = new OccupantsListItemAsync(
                bCallBack);
        occupantsListItemAsync.execute(mXmppInfo.getXmpp_live_chat_id(),
                mXmppInfo.getXmpp_room_domain());
    }

    /**
     * doInBackground only sends the disco items request off the main thread; no result goes
     * through onPostExecute, and the items reach mCallBack only through asyncCallback when the
     * reply comes back.
     */
    private class OccupantsListItemAsync extends
            AsyncTask<String, Void, Void> {
        private ItemCallBack mCallBack;

        public OccupantsListItemAsync(ItemCallBack callback) {
            mCallBack = callback;
        }

        @Override
        protected Void doInBackground(String... params) {
            // params[0] is the room's local part and params[1] its domain, in the order
            // getOccupantsListItem passes them.
            JID roomJID = JID.jidInstance(params[0], params[1]);
            try {
                // Send errors are only printed, so in that case mCallBack is never called.
                mDiscoItemsModule.getItems(roomJID, asyncCallback);
            } catch (XMLException e1) {
                e1.printStackTrace();
            } catch (JaxmppException e1) {
                e1.printStackTrace();
            }
            return null;
        }

        /**
         * Built when the task is constructed, so it is ready before execute runs doInBackground;
         * the MUC callback type turns the items reply into occupantsListReceived.
         */
        private AsyncCallback asyncCallback = new MucModule.MucOccupantsItemsAsyncCallback() {

            @Override
            public void onTimeout() throws JaxmppException {
            }

            @Override
            public void onError(Stanza responseStanza,
                    XMPPException.ErrorCondition error)
                    throws JaxmppException {
                // A timeout is ignored, while an error reply is only logged, so the caller gets no
                // callback in either case.
                LogUtils.i(TAG, "occupantsListReceived onError(): errorCode="
                        + error.getErrorCode());
            }

            @Override
            public void occupantsListReceived(BareJID roomJID,
                    ArrayList<DiscoveryModule.Item> items) {
                // With no callback the received items are dropped.
                if (mCallBack != null) {
                    mCallBack.occupantsListReceived(items);
                }
            }
        };
    }

}

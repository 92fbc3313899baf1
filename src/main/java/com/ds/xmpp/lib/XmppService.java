/*
 * Runs one Tigase Jaxmpp XMPP client inside an Android Service and manages group chat rooms for it
 * on a dedicated handler thread. The public calls login, joinRoom, sendText and leaveRoom post
 * messages to mXmppHandler, and handleMessage runs the same private methods again with async false
 * on that thread. Each room's Config is kept in mInfoMap under its room id, and each joined room
 * is an XRoom in RoomsManager whose counter is raised per join and lowered per leave. RoomsManager
 * exists only after the first successful authentication, so joinRoom does nothing before that.
 * Subclasses build rooms and outgoing messages through createChatRoom and createMessage.
 */
package com.ds.xmpp.lib;

import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.ds.xmpp.Config;
import com.ds.xmpp.LogUtils;
import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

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
import tigase.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import tigase.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.j2se.ConnectionConfiguration;
import tigase.jaxmpp.j2se.Jaxmpp;

import com.ixsatro.common.utils.wordFilter.FileRead;
import com.ixsatro.common.utils.wordFilter.SensitiveWordFilter;

/**
 * The MUC handler methods below are registered on the client's event bus in initXmppChatEvent, so
 * a subclass that overrides them receives those events; most of them are empty here.
 */
public abstract class XmppService extends Service implements Handler.Callback, JaxmppCore.DisconnectedHandler,
        AuthModule.AuthSuccessHandler, AuthModule.AuthFailedHandler, MucModule.PresenceErrorHandler,
        MucModule.OccupantComesHandler, MucModule.YouJoinedHandler, MucModule.MucMessageReceivedHandler,
        MucModule.MessageErrorHandler, MucModule.OccupantChangedPresenceHandler{
    /**
     * Created in onCreate and shared by every method; network calls on it are meant to run on
     * mXmppHandlerThread.
     */
    public Jaxmpp mXmppClient;
    /**
     * Removed from the handler queue in leaveRoom when a room's counter reaches zero;
     * handleMessage here has no branch for it.
     */
    protected static final int CHECK_CONNECTING = 20;
    /**
     * Bound to the looper of mXmppHandlerThread, so queued XMPP work runs off the main thread, one
     * message at a time, in posting order.
     */
    public Handler mXmppHandler;

    private static final int XMPP_GRAND = -1;
    /**
     * 10 * 60 * 1000 = 600000 ms, the ten-minute delay before a queued XMPP_CLOSE disconnects the
     * client.
     */
    private static final long TIME_WAIT_CLOSE = 10 * 60 * 1000;

    /**
     * Message codes dispatched by handleMessage; XMPP_CLOSE is also the code removed whenever a
     * login or join should cancel a pending delayed disconnect.
     */
    private static final int XMPP_LOGIN = 1;
    private static final int XMPP_JOIN_ROOM = 11;
    private static final int XMPP_LEAVE_ROOM = -2;
    private static final int XMPP_SEND_TEXT = 21;
    private static final int XMPP_CLOSE = -3;
    private static final int XMPP_CLOSE_NOW = -4;

    private HandlerThread mXmppHandlerThread;

    public static final String TAG = "XMPP";

    /**
     * Read once in onCreate; the connector property is set to its negation, so false turns the
     * connector debug log off.
     */
    public static boolean DEBUG_XMPP_LOG = false;

    /**
     * Keyed by room id; login and joinRoom add entries, and leaveRoom removes an entry once its
     * room counter drops to zero. sendText, grant and leaveRoom look up the room domain here.
     */
    public HashMap<String, Config> mInfoMap = new HashMap<>();

    protected static int CHECK_CONNECTING_TIME = 10000;

    /**
     * Null until onAuthSuccess runs initXmppChatEvent; the room lookups return null while it is
     * null.
     */
    private RoomsManager mRoomsManager;
    private SensitiveWordFilter mSensitiveWordFilter;

    @Override
    public void onCreate() {
        // The handler thread must be started before getLooper is called, so the client and handler
        // are ready before any public method posts work.
        super.onCreate();
        LogUtils.d(TAG, "onCreate");
        mXmppClient = new Jaxmpp();
        mXmppClient.getProperties().setUserProperty("CONNECTOR#DISABLEDEBUGLOG", !DEBUG_XMPP_LOG);
        initWordFilter();
        AuthModule authModule = mXmppClient.getModule(AuthModule.class);
        authModule.addAuthFailedHandler(this);
        authModule.addAuthSuccessHandler(this);
        mXmppHandlerThread = new HandlerThread("XMPP_HANDLER_THREAD");
        mXmppHandlerThread.start();
        mXmppHandler = new Handler(mXmppHandlerThread.getLooper(), this);
    }

    /**
     * 这个方法是用户XMPP登录。
     * 注意：mXmppClient默认登录是在XmppService开启的异步线程中登录，所以登录方法是异步的，如果需要在登录之后的下一句话利用mXmppClient做其他处理，是会报错的。
     *
     * @param xmppInfo
     */
    public void login(Config xmppInfo) {
        login(xmppInfo, true);
    }

    /**
     * When the client is already connected, the room is joined at once. Otherwise the async path
     * only queues XMPP_LOGIN, and the sync path configures a socket SASL connection from the
     * Config and logs in.
     */
    private void login(Config xmppInfo, boolean async) {
        mInfoMap.put(xmppInfo.getRoomId(), xmppInfo);
        // Cancels a delayed disconnect that leaveRoom scheduled after the last room was left, so a
        // new login keeps the connection.
        mXmppHandler.removeMessages(XMPP_CLOSE);
        if (mXmppClient.isConnected()) {
            LogUtils.i(TAG, "mXmppClient already connected.");
            joinRoom(xmppInfo);
        } else if (async) {
            // handleMessage logs in with whichever Config the map's iterator returns first; the
            // queued login does not itself join the room of this Config.
            mXmppHandler.sendEmptyMessage(XMPP_LOGIN);
        } else {
            // The SCRAM client and server keys come from the Config and are stored as user
            // properties before the login call.
            mXmppClient.getProperties().setUserProperty("SCRAM_CLIENT_KEY", xmppInfo.getXmpp_c_key());
            mXmppClient.getProperties().setUserProperty("SCRAM_SERVER_KEY", xmppInfo.getXmpp_s_key());
            LogUtils.e(TAG, "login username = " + xmppInfo.getUsername());

            ConnectionConfiguration conConfig = mXmppClient.getConnectionConfiguration();
            conConfig.setConnectionType(ConnectionConfiguration.ConnectionType.socket);
            conConfig.setUseSASL(true);
            conConfig.setServer(xmppInfo.getHost());
            conConfig.setPort(xmppInfo.getPort());
            final String xmpp_username = xmppInfo.getUsername();
            if (!TextUtils.isEmpty(xmpp_username)) {
                conConfig.setUserJID( BareJID.bareJIDInstance(xmpp_username, xmppInfo.getDomain()));
                conConfig.setUserPassword(xmppInfo.getPassword());
            } else {
                // With an empty username the JID carries only the domain and no password is set.
                conConfig.setUserJID( BareJID.bareJIDInstance( xmppInfo.getDomain()) );
            }
            try {
                LogUtils.i(TAG, "mXmppClient logining...");
                mXmppClient.login(true);
            } catch (Exception e) {
                LogUtils.e(TAG, "mXmppClient login failed: " + e.getMessage());
            }
        }
    }

    /**
     * Runs on every authentication success but builds RoomsManager and registers MucModule only
     * the first time, so reconnects add no duplicate handlers.
     */
    private void initXmppChatEvent() {
        if (null != mRoomsManager) {
            LogUtils.i(TAG, "mRoomsManager already inited.");
            return;
        }
        LogUtils.i(TAG, "initXmppChatEvent...");
        mRoomsManager = new RoomsManager();
        mXmppClient.getModulesManager().register(new MucModule(mRoomsManager));

        final EventBus eventBus = mXmppClient.getEventBus();
        eventBus.addHandler(JaxmppCore.DisconnectedHandler.DisconnectedEvent.class, this);
        eventBus.addHandler(MucModule.PresenceErrorHandler.PresenceErrorEvent.class, this);
        eventBus.addHandler(MucModule.OccupantComesHandler.OccupantComesEvent.class, this);
        eventBus.addHandler(MucModule.OccupantChangedPresenceHandler.OccupantChangedPresenceEvent.class, this);
        eventBus.addHandler(MucModule.YouJoinedHandler.YouJoinedEvent.class, this);
        eventBus.addHandler(MucModule.MucMessageReceivedHandler.MucMessageReceivedEvent.class, this);
        eventBus.addHandler(MucModule.MessageErrorHandler.MessageErrorEvent.class, this);
        // Lets a subclass add its own handlers after the built-in ones are registered.
        registerEvent(eventBus);

    }

    protected void registerEvent(EventBus eventBus) {

    }

    protected MucModule getMucModule(){
        return mXmppClient.getModule(MucModule.class);
    }

    protected Config getConfig(String uid) {
        return mInfoMap.get(uid);
    }

    /**
     *
     * @param chatId  房间ID
     * @param aRoomDomain  房间域名
     * @return
     */
    protected RoomsManager.XRoom getXRoom(String chatId, String aRoomDomain) {
        // Builds the bare room JID from id and domain, for example chatId "abc" and domain "d"
        // give "abc@d", and casts whatever RoomsManager holds for it.
        if (null == mRoomsManager) {
            return null;
        }

        BareJID roomId = BareJID.bareJIDInstance(chatId, aRoomDomain);
        return (RoomsManager.XRoom) mRoomsManager.get(roomId);
    }

    public RoomsManager.XRoom getXRoom(BareJID roomId) {
        if (null == mRoomsManager) {
            return null;
        }

        // Returns null both before authentication and for a room RoomsManager does not hold.
        if (mRoomsManager.contains(roomId)) {
            return (RoomsManager.XRoom) mRoomsManager.get(roomId);
        }

        return null;
    }



    /**
     * Runs on mXmppHandlerThread and calls each private method with async false so it does the
     * work instead of posting again. It returns false only for a queued login with an empty map;
     * any other code returns true.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == XMPP_LOGIN) {
            if (null == mInfoMap || null == mInfoMap.values() || mInfoMap.values().isEmpty()) {
                return false;
            }
            Iterator<Config> ite = mInfoMap.values().iterator();
            login(ite.next(), false);
        } else if (msg.what == XMPP_JOIN_ROOM) {
            joinRoom((Config) msg.obj, false);
        } else if (msg.what == XMPP_SEND_TEXT) {
            Bundle data = msg.getData();
            // The Bundle keys match those written by the async branch of sendText.
            sendText(data.getString("CHAT_ID"), data.getString("CHAT_MSG"), (Msg) data.getSerializable("CHAT_EXTEND_MSG"), data.getInt("CHAT_TYPE"), false);
        } else if (msg.what == XMPP_LEAVE_ROOM) {
            leaveRoom((String) msg.obj, false);
        } else if (msg.what == TIME_WAIT_CLOSE) {
            disconnect(false);
        } else if (msg.what == XMPP_CLOSE) {
            disconnect(false);
        } else if (msg.what == XMPP_CLOSE_NOW) {
            disconnectNow();
        }

        return true;
    }

    @Override
    public void onDisconnected(tigase.jaxmpp.core.client.SessionObject sessionObject) {
        LogUtils.d(TAG, "onDisconnected");
        for (String chatId : mInfoMap.keySet()) {
            RoomsManager.XRoom room = getXRoom(chatId, mInfoMap.get(chatId).getRoomDomain());
            mRoomsManager.remove(room);
        }
    }

    @Override
    public void onAuthSuccess(tigase.jaxmpp.core.client.SessionObject sessionObject) throws JaxmppException {
        LogUtils.i(TAG, "onAuthSuccess");
        // Creating RoomsManager here is what makes joinRoom, sendText and the room lookups work.
        initXmppChatEvent();
    }

    public void joinRoom(Config mXmppInfo) {
        joinRoom(mXmppInfo, true);
    }

    /**
     * The XRoom counter counts joins of one room: joining twice and leaving once leaves the
     * counter at 1, and the room stays joined. A room that already exists is counted at once on
     * the calling thread; a new room is created on the handler thread.
     */
    private void joinRoom(Config mXmppInfo, boolean async) {
        // Cancels a pending delayed disconnect, as login does.
        mXmppHandler.removeMessages(XMPP_CLOSE);
        if (mXmppInfo == null) {
            LogUtils.e(TAG, "mXmppInfo is null and can't join chat room");
            return;
        }
        LogUtils.e(TAG, "joinRoom username = " + mXmppInfo.getUsername());

        if (null == mRoomsManager) {
            LogUtils.e(TAG, "RoomsManager not init!");
            return;
        }
        String ChatId = mXmppInfo.getRoomId();
        // Stores or replaces the config before the room exists, so later calls can find the room
        // domain by room id.
        mInfoMap.put(ChatId, mXmppInfo);
        LogUtils.d(TAG, "join ChatRoom [" + ChatId + "]");
        RoomsManager.XRoom mRoom = getXRoom(ChatId, mXmppInfo.getRoomDomain());
        if (mRoom == null) {
            if (async) {
                Message msg = Message.obtain(mXmppHandler, XMPP_JOIN_ROOM);
                msg.obj = mXmppInfo;
                mXmppHandler.sendMessage(msg);
            } else {
                MucModule mMucModule = mXmppClient.getModule(MucModule.class);
                mRoom = createChatRoom(mMucModule, mXmppInfo);
                // A null result from createChatRoom ends the join without counting it.
                if (mRoom != null) {
                    mRoom.increase();
                }
            }
        } else {
            mRoom.increase();
        }
    }

    @Override
    public void onAuthFailed(tigase.jaxmpp.core.client.SessionObject sessionObject, SaslModule.SaslError saslError) throws JaxmppException {
        LogUtils.e(TAG, "onAuthFailed");
    }

    @Override
    public void onMessageError(tigase.jaxmpp.core.client.SessionObject sessionObject, tigase.jaxmpp.core.client.xmpp.stanzas.Message stanza, Room room, String nickname, Date timestamp) {

    }

    @Override
    public void onMucMessageReceived(tigase.jaxmpp.core.client.SessionObject sessionObject, tigase.jaxmpp.core.client.xmpp.stanzas.Message stanza, Room room, String nickname, Date timestamp) {

    }

    @Override
    public void onPresenceError(tigase.jaxmpp.core.client.SessionObject sessionObject, Room room, Presence presence, String nickname) {

    }

    @Override
    public void onYouJoined(tigase.jaxmpp.core.client.SessionObject sessionObject, Room room, String nickname, Affiliation affiliation) {

    }

    @Override
    public void onOccupantComes(tigase.jaxmpp.core.client.SessionObject sessionObject, Room room, Occupant occupant, String nickname, Element xUserElement) {

    }

    @Override
    public void onOccupantChangedPresence(tigase.jaxmpp.core.client.SessionObject sessionObject, Room room, Occupant occupant, Presence stanza, Affiliation oldAffiliation) {
        occupant.getAffiliation();
    }

    /**
     * Must create and join the room through the given MucModule; returning null means the join
     * failed.
     */
    protected abstract RoomsManager.XRoom createChatRoom(MucModule mucModule, Config config);

    /**
     * Takes type before extendMsg, while the private overload takes them in the other order.
     */
    public final void sendText(String roomId, String msg, int type, Msg extendMsg) {
        sendText(roomId, msg, extendMsg, type, true);
    }


    /**
     * Plain text is passed through the sensitive-word filter only when no extend message is given.
     * The async branch packs the arguments into a Bundle for handleMessage, and the sync branch
     * finds the room and sends the subclass-built message.
     */
    private final void sendText(String roomId, String text, Msg extendMsg, int type, boolean async) {
        if(null == extendMsg) {
            text = wordFilter(text);
        }
        if (async) {
            Message msg = Message.obtain(mXmppHandler, XMPP_SEND_TEXT);
            Bundle data = msg.getData();
            data.putString("CHAT_ID", roomId);
            data.putString("CHAT_MSG", text);
            data.putInt("CHAT_TYPE", type);
            // The extend message travels as a Serializable inside the Bundle.
            data.putSerializable("CHAT_EXTEND_MSG", extendMsg);
            mXmppHandler.sendMessage(msg);
        } else {
            Config mXmppInfo = getConfig(roomId);
            if (mXmppInfo == null) {
                LogUtils.e(TAG, "Room " + roomId + " not exist .");
                return;
            }
            RoomsManager.XRoom room = getXRoom(roomId, mXmppInfo.getRoomDomain());
            if (room != null) {
                try {
                    // An XML or XMPP failure while building or sending is only logged.
                    RoomsManager.XMessage message = createMessage(room, text, extendMsg, type, mXmppInfo.getDevice());
                    room.sendExtendMessage(message);
                } catch (JaxmppException e) {
                    LogUtils.e(TAG, "createMessage : " + LogUtils.getStackTraceString(e));
                }
            } else {
                LogUtils.e(TAG, "Room " + roomId + " not exist.");
            }
        }
    }

    /**
     * Builds the outgoing message for the room; it may throw XMLException, which sendText catches
     * as a JaxmppException.
     */
    protected abstract RoomsManager.XMessage createMessage(RoomsManager.XRoom room, String msg, Msg extendMsg, int type, Device device) throws XMLException;

    /**
     * 授予用户房间权限
     *
     * @param grantJID
     * @param ChatId
     * @param reason
     */
    public void grant(String ChatId, final JID grantJID, Affiliation affiliation, String reason) {
        Config mXmppInfo = mInfoMap.get(ChatId);

        RoomsManager.XRoom room = getXRoom(ChatId, mXmppInfo.getRoomDomain());

        AsyncCallback roomGrantAsyncCallback = new AsyncCallback() {
            @Override
            public void onTimeout() throws JaxmppException {
                LogUtils.i(TAG, "grant " + grantJID.toString() + " onTimeout.");
            }

            @Override
            public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
                LogUtils.i(TAG, "grant " + grantJID.toString() + " onError:" + error.toString());
            }

            @Override
            public void onSuccess(Stanza responseStanza) throws JaxmppException {
                LogUtils.i(TAG, "grant " + grantJID.toString() + " successed.");
            }
        };

        MucModule mMucModule = getMucModule();

        // Returns before sending if the MUC module is missing or the room has not been joined.
        if (mMucModule == null || room == null) {
            LogUtils.e(TAG, "grant: mMucModule or mChatRoom is null.");
            return;
        }

        mMucModule.grant(room, grantJID, affiliation, reason, room.getExtend(), roomGrantAsyncCallback);
    }

    /**
     * Finds the room by id and domain and forms its JID, then delegates to the overload below.
     */
    public void obtain(String chatId, String aRoomDomain, Affiliation affiliation, AsyncCallback roomObtainAsyncCallback) {
        RoomsManager.XRoom room = getXRoom(chatId, aRoomDomain);
        JID jid = JID.jidInstance(chatId, aRoomDomain);
        obtain(room, jid, affiliation, roomObtainAsyncCallback);
    }

    /**
     * Sends an affiliation query to the room JID only when the module and the room both exist; the
     * result goes to the caller's callback, and a thrown JaxmppException is only logged.
     */
    public void obtain(Room room, JID jid, Affiliation affiliation, AsyncCallback roomObtainAsyncCallback) {
        try {
            MucModule mMucModule = mXmppClient.getModule(MucModule.class);
            LogUtils.i(TAG, "mMucModule != null ? " + (mMucModule != null) + ",  mChatRoom != null ? " + (room != null));
            if (mMucModule == null || room == null) {
                LogUtils.e(TAG, "obtain: mMucModule or mChatRoom is null.");
                return;
            }

            mMucModule.getAffiliation(jid,Affiliation.temp, roomObtainAsyncCallback);
        } catch (JaxmppException e) {
            LogUtils.e(TAG, "obtain failed:" + e.getMessage());
        }
    }

    public void leaveRoom(String ChatId) {
        leaveRoom(ChatId, true);
    }

    /**
     * Lowers the room counter, and only when it reaches zero leaves the room, drops its config
     * and, if no rooms remain, schedules a disconnect. For example, with two joins a single leave
     * only lowers the counter to 1.
     */
    private void leaveRoom(String ChatId, boolean async) {
        try {
            if (async) {
                Message msg = new Message();
                msg.what = XMPP_LEAVE_ROOM;
                msg.obj = ChatId;
                mXmppHandler.sendMessage(msg);
            } else {
                Config mXmppInfo = mInfoMap.get(ChatId);
                RoomsManager.XRoom room = getXRoom(ChatId, mXmppInfo.getRoomDomain());
                if (room == null) {
                    LogUtils.i(TAG, "Not found room[" + ChatId + "]");
                    return;
                }

                room.decrease();
                if (room.get() == 0) {
                    if (mXmppHandler != null) {
                        mXmppHandler.removeMessages(CHECK_CONNECTING);
                    }

                    MucModule mMucModule = mXmppClient.getModule(MucModule.class);
                    if (null != mMucModule) {
                        mMucModule.leave(room);
                        onRoomLeaved(ChatId);
                        LogUtils.i(TAG, "mMucModule.leave");
                    }
                    mInfoMap.remove(ChatId);
                    LogUtils.i(TAG, "mInfoMap. size  = " + mInfoMap.size());
                    // disconnect(true) waits ten minutes before closing, and any login or join in
                    // that time cancels it.
                    if (mInfoMap.isEmpty()) {
                        disconnect(true);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "TYPE_LEAVE_ROOM:" + LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Called after the MUC leave request is sent for a room whose counter reached zero.
     */
    protected void onRoomLeaved(String ChatId){}

    /**
     * 断开XMPP。
     */
    public void disconnect(boolean async) {
        // The async form only schedules XMPP_CLOSE after TIME_WAIT_CLOSE. The sync form
        // disconnects and calls stopSelf, which ends the service and leads to onDestroy.
        if (async) {
            mXmppHandler.sendEmptyMessageDelayed(XMPP_CLOSE, TIME_WAIT_CLOSE);
        } else {
            try {
                if (null == mXmppClient) {
                    LogUtils.e(TAG, "mXmppClient is null.");
                    return;
                }

                mXmppClient.disconnect();
                LogUtils.i(TAG, "mXmppClient disconnected");
                stopSelf();
            } catch (Exception e) {
                LogUtils.w(TAG, "disconnect:" + LogUtils.getStackTraceString(e));
            }
        }
    }

    /**
     * Cancels any delayed close and disconnects after 300 ms on the handler thread; unlike
     * disconnect, this path does not stop the service.
     */
    public void disconnectImmediately() {
        mXmppHandler.removeMessages(XMPP_CLOSE);
        mXmppHandler.sendEmptyMessageDelayed(XMPP_CLOSE_NOW, 300);
    }

    private void disconnectNow() {
        try {
            if (null == mXmppClient) {
                LogUtils.e(TAG, "mXmppClient is null.");
                return;
            }

            mXmppClient.disconnect();
        } catch (Exception e) {
            LogUtils.w(TAG, "disconnect:" + LogUtils.getStackTraceString(e));
        }
    }


    /**
     * Requests the room's disco items; the callbacks only log and the items are not passed back to
     * the caller.
     */
    public void getOccupantsListItem(Config xmppInfo) throws XMLException, JaxmppException {
        JID roomJID = JID.jidInstance(xmppInfo.getRoomId(), xmppInfo.getRoomDomain());
        try {
            DiscoveryModule mDiscoItemsModule = mXmppClient.getModule(DiscoveryModule.class);

            mDiscoItemsModule.getItems(roomJID, new DiscoveryModule.DiscoItemsAsyncCallback() {
                @Override
                public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
                    LogUtils.i(TAG, "occupantsListReceived onError():" + responseStanza.getAsString());
                }

                @Override
                public void onTimeout() throws JaxmppException {
                    LogUtils.i(TAG, "occupantsListReceived onTimeout.");
                }

                @Override
                public void onInfoReceived(String node, ArrayList<DiscoveryModule.Item> items) throws XMLException {
                    LogUtils.i(TAG, "occupantsListReceived onTimeout():");
                }
            });

        } catch (XMLException e) {
            e.printStackTrace();
        } catch (JaxmppException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "XMPP-onDestroyed.");
        mXmppHandler.sendEmptyMessage(XMPP_CLOSE);

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mXmppHandlerThread.quit();
    }

    /**
     * Null or empty text is returned unchanged; other text has its sensitive words replaced.
     */
    protected String wordFilter(String txt){
        return TextUtils.isEmpty(txt) ? txt :  mSensitiveWordFilter.replaceSensitiveWord(txt);
    }


    /**
     * Filters in place the text of a Msg carried by an Extend, leaving the Extend untouched when
     * it or its Msg is null.
     */
    protected void wordFilter(Extend extend ){
        if(null == extend){return;}

        Msg msg = extend.getMsg();
        // only text messages (type 0) are filtered
        if(null == msg || msg.getType() != 0 ){return;}
        msg.setContext(wordFilter(msg.getContext()));
    }

    /**
     * Builds the filter once and loads its word list through FileRead with the application
     * context; later calls return without reloading.
     */
    private void initWordFilter(){
        if(null == mSensitiveWordFilter) {
            mSensitiveWordFilter = new SensitiveWordFilter();
        }else{
            return;
        }
        mSensitiveWordFilter.regSensitiveWords(FileRead.read(getApplicationContext()));
    }
}

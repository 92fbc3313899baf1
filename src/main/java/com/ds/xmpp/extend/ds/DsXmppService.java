/*
 * An abstract Android service on top of XmppService that turns multi-user-chat events into
 * DsExtendMsg objects and passes each one to the subclass through sendNotification. Those events
 * are room messages, occupant arrivals, affiliation changes and reconnect notices. A
 * DsDefaultParser created in onCreate converts between stanzas and the Extend/User/Msg models in
 * both directions. Arrival and affiliation events are dropped until more than 3 seconds after the
 * user's own join, timed by mUserLoginTime. After authentication, a CHECK_CONNECTING message on
 * mXmppHandler repeats itself and logs in again or rejoins rooms while mAuthed is false or
 * mPresenceError is set. A static per-chat list caches messages and is cleared when a room is
 * left.
 */
package com.ds.xmpp.extend.ds;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.ds.xmpp.Config;
import com.ds.xmpp.LogUtils;
import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.User;
import com.ds.xmpp.extend.node.parser.AbstractParser;
import com.ds.xmpp.lib.RoomsManager;
import com.ds.xmpp.lib.XmppService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.core.client.xmpp.utils.EscapeUtils;

public abstract class DsXmppService extends XmppService {
	
	/**
	 * Trimming in addCacheExtendMsg runs only while the size is above this value and before the
	 * add, so one list can reach 257 entries.
	 */
	public static final int CHAT_MSG_MAX_CACHE_SIZE = 256;
	/**
	 * Static, so every service instance shares it, and the lists are keyed by chat id (the room
	 * JID localpart). Lists handed out by getRoomExtendMsgList are these same objects.
	 */
	private static Map<String, ArrayList<DsExtendMsg>> mCacheExtendMsg = new HashMap<String, ArrayList<DsExtendMsg>>();
	/**
	 * Set by onAuthSuccess and cleared by onAuthFailed and onDisconnected. handleMessage logs in
	 * again or rejoins while it is false.
	 */
	private boolean mAuthed = false;
	/** presence error */
	private boolean mPresenceError;
	/**
	 * Own nick and username, stored by onYouJoined so isMeComesAgain can hide the user's own
	 * re-entry.
	 */
	private String mJoinedNick,mJoinedName;
	
	private String mLogDirPath;
	private String mLogFileSuffix;
	/**
	 * Last config passed to login; getLoginUser reads its user.
	 */
	private Config loginConfInfo;
	/**
	 * Assigned only in onCreate, so createMessage, createChatRoom and every event handler that
	 * parses need onCreate to have run first.
	 */
	private AbstractParser mParser;
	
	/**
	 * Negative Msg types mark events made by this service; 0 is an ordinary chat message.
	 */
	public static final int TYPE_COMES = -1;
	public static final int TYPE_CHANGE = -2;
	public static final int TYPE_RECONNECTING = -3;
	public static final int TYPE_CONNECTED = -4;
	public static final int TYPE_PLAIN_MSG = 0;
	protected static void addCacheExtendMsg(String chatId,DsExtendMsg msg){
		addCacheExtendMsg(chatId, msg, false);
	}
	/**
	 * When checkLastItem is true and the list is not empty, the new message is dropped in two
	 * cases: it has no Msg, or its type matches the last entry's. For example, two
	 * TYPE_RECONNECTING (-3) notices in a row keep only the first. An empty list always accepts
	 * the message.
	 */
	public static void addCacheExtendMsg(String chatId,DsExtendMsg msg, boolean checkLastItem) {
		if (!mCacheExtendMsg.keySet().contains(chatId)) {
			mCacheExtendMsg.put(chatId, new ArrayList<DsExtendMsg>());
		}
		ArrayList<DsExtendMsg> msgs = mCacheExtendMsg.get(chatId);
		synchronized (mCacheExtendMsg) {
			int size = msgs.size();
			// With 258 entries, two are removed, leaving 256; the add below then brings the list
			// back to 257.
			while (size > (CHAT_MSG_MAX_CACHE_SIZE)) {
				msgs.remove(0);
				size = msgs.size();
			}
			if(size > 0 &&  checkLastItem){
				Extend extend = msg.getExtend();
				Msg msgInfo = extend != null ?  extend.getMsg() : null;
				if(msgInfo == null){
					return;
				}
				int type  = msgInfo.getType();
				
				Extend lastExtend = msgs.get(size - 1).getExtend();
				Msg lastMsg = lastExtend == null ? null : lastExtend.getMsg();
				if( lastMsg != null && lastMsg.getType() == type ){
					return;
				}
			}
			msgs.add(msg);
		}
	}

	public static void clearCacheMsg(String chatId) {
		synchronized (mCacheExtendMsg) {
			mCacheExtendMsg.remove(chatId);
		}
	}
	
	/**
	 * Returns the live cached list, not a copy, and creates an empty list for an unknown chat id.
	 */
	public static ArrayList<DsExtendMsg> getRoomExtendMsgList(String chatId) {
		if (!mCacheExtendMsg.keySet().contains(chatId)) {
			mCacheExtendMsg.put(chatId, new ArrayList<DsExtendMsg>());
		}
		return mCacheExtendMsg.get(chatId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new XmppBinder();
	}

	public class XmppBinder extends Binder {

		public DsXmppService get() {
			return DsXmppService.this;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mParser = new DsDefaultParser();
	}
	
	/**
	 * Nothing is done if either argument is empty, or if the path or the suffix matches the stored
	 * value. Otherwise LogUtils gets the path, an empty middle argument and the suffix.
	 */
	public void setLogPath(String path,String logSuffix){
		if(TextUtils.isEmpty(path) || TextUtils.isEmpty(logSuffix)){
			return;
		}
		if( path.equals(mLogDirPath) || logSuffix.equals(mLogFileSuffix)){
			return;
		}
		LogUtils.setPath(path, "", logSuffix);
	}
	
	@Override
	protected RoomsManager.XMessage createMessage(RoomsManager.XRoom chatRoom,String body,Msg msg,int msgType,Device device) throws XMLException{
		return mParser.createMessage(chatRoom, body, msg, msgType,device );
	}
	
	@Override
	protected RoomsManager.XRoom createChatRoom(MucModule module,Config mXmppInfo){
		return mParser.createChatRoom(module, mXmppInfo);
	}
	
	@Override
	public void onMucMessageReceived(SessionObject sessionObject,
			Message message, Room chatRoom, String nickname, Date timestamp) {
		// timestamp must be non-null. Its milliseconds become the parsed message's time, and the
		// room's localpart becomes the chat id.
		long now =timestamp.getTime();
		ExtendMsg msg = mParser.parserMessage(chatRoom, message,
				nickname, now);
		onExtendMsgReceived(chatRoom.getRoomJid().getLocalpart(), msg);
	}

	/**
	 *use for comes when user join room 
	 */
	private long mUserLoginTime;
	@Override
	public void onYouJoined(SessionObject sessionObject, Room room,
			String nickname, Affiliation a) {
		// Starts the 3-second window that onOccupantComes and onOccupantChangedPresence check. It
		// also clears any earlier presence error, so handleMessage stops rejoining.
		mUserLoginTime= getCurrentTime();
		mPresenceError = false;
		try {
			Extend extend = mParser.parserUser(room, null, nickname, null);
			extend.setAffiliation(a);
			// If the parser gives no User, a User holding only the nickname is made, so
			// mJoinedNick is still set for isMeComesAgain.
			User user = extend.getUser();
			if(user == null){
				user = new User();
				user.setNick(nickname);
				extend.setUser(user);
			}
			mJoinedName = user.getUsername();
			mJoinedNick = user.getNick();
			onExtendUserComes(room.getRoomJid().getLocalpart(), extend, true);
			// Runs after the self-join notice, so occupant affiliations arrive asynchronously and
			// are filled in afterwards.
			getSpecialAffiliations(room);	
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}
	
	private void getSpecialAffiliations(Room room) {
		MucModule mMucModule = getMucModule();
		if (mMucModule != null && room != null) {
			try {
				// A null affiliation is passed, and each returned item is added to the room as an
				// Occupant. Timeouts and errors are ignored, so the room may stay without those
				// occupants.
				mMucModule.getAffiliation(JID.jidInstance(room.getRoomJid()), null, new MucModule.MucAffiliationItemsAsyncCallback() {
					@Override
					public void onTimeout() throws JaxmppException {
		 			}
					@Override
					public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
						
					}
					@Override
					public void affiliationListReceived(BareJID roomJid, ArrayList<DiscoveryModule.Item> items) {
						for (DiscoveryModule.Item item : items) {
							addOccupantToRoom(room, item);
						}
					}
					 
				 });
			} catch (JaxmppException e) {
				e.printStackTrace();
			}
		}else{
			LogUtils.e("XMPP", "grant: mMucModule or mChatRoom is null.");
		}
	}
	
	private void addOccupantToRoom(Room room,DiscoveryModule.Item item){
		Occupant oc = new Occupant(item.getJid(),
				item.getName(), item.getAffiliation(),
				item.getExtend());
		try {
			room.add(oc);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns Affiliation.none when the room is not found or no occupant has that name. Occupants
	 * are looked up by map key.
	 */
	public Affiliation getUserAffiliationFromRoom(String xroomId, String domain, String name){
		RoomsManager.XRoom xroom = getXRoom(xroomId, domain);
		if(xroom == null){
			return Affiliation.none;
		}
		Room room = (Room)xroom;
		Occupant oc = room.getOccupants().get(name);
		return oc == null ? Affiliation.none : oc.getAffiliation();
	}
	
	/**
	 * Returns the nick of the first occupant, in map iteration order, that has Affiliation.sa and
	 * whose extend parses. If parsing fails, the search moves to the next occupant. Returns null
	 * if none qualifies.
	 */
	public String getOwnerNickFromRoom(Room room){
		Map<String, Occupant> ocs ;
		if(room != null && ( ocs =  room.getOccupants()) != null){
			for (Occupant oc : ocs.values()) {
				if(oc.getAffiliation() == Affiliation.sa){
					Extend extend;
					try {
						extend = new Extend().parser(oc.getExtend());
						User user = extend.getUser();
						return user.getNick();
					} catch (XMLException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}
	
	@Override
	public void onOccupantComes(SessionObject sessionObject, Room room, Occupant occupant, String nickname,
			Element extend) {
			try {
				//TODO: time is changeable manually when android device running
				long mTime = getCurrentTime();
				// Example: the user joined at 10,000 ms. A presence at 12,500 ms (2,500 ms later)
				// is skipped, and one at 13,001 ms is shown. A zero login time (not joined, or
				// reset after disconnect or auth failure) skips every arrival.
				if (mUserLoginTime != 0
						&& mTime -  mUserLoginTime > 3*1000) {
					String nick = EscapeUtils.unescape(nickname);
					Extend ext ;
					User user;
					// With no extend element, a minimal Extend is built from the unescaped nick
					// and the occupant's affiliation.
					if(extend == null){//从扩展节点找不到数据
						//不处理扩展节点
						ext = new Extend();
						user = new User();
						user.setNick(nick);
						ext.setUser(user);
						ext.setAffiliation(occupant.getAffiliation());
					}else{
						ext = mParser.parserUser(room, occupant, nick, extend );
						if(ext == null){
							ext = new Extend();
						}
						user = ext.getUser();
						if(ext.getUser() == null){
							user = new User();
							user.setNick(nick);
							ext.setUser(user);
						}
						// Clears any Msg the parser attached, so onExtendUserComes can set
						// TYPE_COMES on a clean Extend.
						ext.setMsg(null);
						if(ext.getAffiliation() == null){
							ext.setAffiliation(occupant.getAffiliation());
						}
					}
					// Arrivals of owner-affiliated occupants and the user's own re-entry are not
					// announced.
					boolean loop = false;
					if ( tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation.owner == ext.getAffiliation()) {
						loop = true;
					}
					String comesName = user.getUsername();
					String comesNick = user.getNick();
					loop = loop || isMeComesAgain(mJoinedNick,comesNick,mJoinedName,comesName);
					if (!loop) {
						onExtendUserComes(room.getRoomJid()
								.getLocalpart(), ext, false);
					}
				}else{
					LogUtils.i("XMPP", "don't show comes msg without 3 seconds");
				}
			} catch (XMLException e) {
				e.printStackTrace();
			}
	}
	
	@Override
	public void onOccupantChangedPresence(SessionObject sessionObject,
			final Room room, Occupant occupant, Presence presence,
			Affiliation oldA) {
		long mTime = getCurrentTime();
		if (mUserLoginTime != 0
				&& mTime - mUserLoginTime > 3 * 1000) {
			Affiliation newA = occupant.getAffiliation();
			if(newA != Affiliation.sa){
				if (oldA != newA) {
					try {
						// The acting user's JID comes from presence/x/item/actor.
						// getExtendFromRoomAndName then matches it against occupants' usernames to
						// get the actor's nick and affiliation.
						Element xElement = presence.findChild(new String[]{"presence","x","item","actor"});
						String actor = xElement == null ? null : xElement.getAttribute("jid");  
						Extend userExtend = getExtendFromRoomAndName(room,actor);
						Extend extend;
						Element element = occupant.getExtend();
						if(element == null){
							extend = new Extend();
							User user = new User();
							user.setNick(occupant.getNickname());
							extend.setUser(user);
						}else{
							extend = mParser.parserUser(room, occupant, null, occupant.getExtend());
							User user = extend.getUser();
							if(user == null){
								user = new User();
								user.setNick(occupant.getNickname());
								extend.setUser(user);
							}
						}
						onAffiliationChange(room.getRoomJid()
								.getLocalpart(), extend, oldA, newA,userExtend);
					} catch (XMLException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			LogUtils.i("XMPP", "don't show change msg without 3 seconds");
		}
	}
	
	/**
	 * Never returns null. If the JID, the room or a matching occupant is missing, it returns an
	 * empty Extend with no User, and onAffiliationChange then leaves out the actor.
	 */
	public Extend getExtendFromRoomAndName(Room room , String jid){
		Extend model = new Extend();
		Map<String, Occupant> ocs ;
		if(room != null && jid != null && ( ocs =  room.getOccupants()) != null){
			Element element;
			for (Occupant oc : ocs.values()) {
				Extend extend;
				try {
					element = oc.getExtend();
					// Occupants without an extend element can't be matched and are skipped.
					if(element == null){
						continue;
					}
					extend = new Extend().parser(oc.getExtend());
					User user = extend.getUser();
					// If the Extend has no User, a User is parsed directly from the element. That
					// occupant is skipped when the result has an empty uid.
					if(user == null){
						user = new User();
						user.parser(oc.getExtend());
						String tempUid = user.getUid();
						if(TextUtils.isEmpty(tempUid)){
							continue;
						}
					}
					String name = user.getUsername();
					if(jid.equals(name)){
						model.setUser(user);
						model.setAffiliation(oc.getAffiliation());
						return model;
					}
				} catch (XMLException e) {
					e.printStackTrace();
				}
			}
		}
		return model;
	}

	/**
	 * The change is sent as a TYPE_CHANGE message carrying the old and new affiliation. userExtend
	 * must be non-null.
	 */
	protected void onAffiliationChange(String chatId,Extend extend,
			Affiliation oldA, Affiliation affiliation,Extend userExtend) {
		DsExtendMsg extendMsg = new DsExtendMsg();
		extendMsg.setExtend(extend);
		Msg msg = new Msg(TYPE_CHANGE);
		extend.setMsg(msg);
		extendMsg.setOldAffiliation(oldA);
		extendMsg.setAffiliation(affiliation);
		User user = userExtend.getUser();
		Affiliation affi = userExtend.getAffiliation();
		// The actor is filled in only when userExtend has an affiliation, a User and a non-empty
		// nick.
		if(affi != null && user != null && !TextUtils.isEmpty(user.getNick())){
			extendMsg.setActor(user.getNick());
			extendMsg.setActorAffiliation(affi);
		}
		sendNotification(chatId, extendMsg);
	}
	
	/**
	 * wordFilter is applied to the Extend before dispatch. A plain ExtendMsg is wrapped in a
	 * DsExtendMsg, because sendNotification accepts only that type.
	 */
	protected void onExtendMsgReceived(String chatId, ExtendMsg msg) {
			wordFilter(msg.getExtend());
			if (msg instanceof DsExtendMsg) {
				sendNotification(chatId, (DsExtendMsg) msg);
			} else {
				DsExtendMsg extendMsg = new DsExtendMsg(msg);
				sendNotification(chatId, extendMsg);
			}
	}
	
	/**
	 * me is true only when called from onYouJoined, which lets the subclass tell its own join
	 * apart from other arrivals.
	 */
	protected void onExtendUserComes(String chatId, Extend extend, boolean me) throws XMLException {
		DsExtendMsg extendMsg = new DsExtendMsg();
		extendMsg.setExtend(extend);
		extendMsg.setAffiliation(extend.getAffiliation());
		Msg msgExtend = new Msg(TYPE_COMES);
		extend.setMsg(msgExtend);
		extendMsg.setMyself(me);
		sendNotification(chatId, extendMsg);
	}
	
	/**
	 * Every event built in this class ends here; the subclass decides how to deliver or cache it.
	 */
	protected abstract void sendNotification(String chatId,DsExtendMsg msg);
	
	@SuppressWarnings("unused")
	private void sendText(String xmppRoomId, String text, Gift gift, int msgType) {
		Config mXmppInfo = getConfig(xmppRoomId);
		RoomsManager.XRoom room = getXRoom(xmppRoomId,mXmppInfo.getRoomDomain());
		if (room != null) {

			try {
				room.sendExtendMessage(mParser.createMessage(room,text, gift,msgType,null));
			} catch (JaxmppException e) {
				e.printStackTrace();
			}
		} else {
			LogUtils.e("XMPP", "Room " + xmppRoomId + " not exist.");
		}
	}
	
    /**
     * The single clock for the 3-second join window; a subclass can override it to supply time.
     */
    protected long getCurrentTime() {
    	return System.currentTimeMillis();
    }
	/**
	 * @param nickname
	 * @param extend Extend 扩展字段可使用".toElement" 生成xml
	 * @param reason
	 */
	public void grant2BlockByNick(String xroomId, String nickname, Extend extend, String reason) {
		grant(xroomId, nickname, null, Affiliation.outcast, extend, reason);
	}

	/**
	 * @param grantJID
	 * @param reason
	 */
	public void grant2BlockByJID(String xroomId, JID grantJID, Extend extend, String reason) {
		grant(xroomId, null, grantJID, Affiliation.outcast, extend, reason);
	}

	/**
	 * @param nickname
	 * @param extend
	 * @param reason
	 */
	public void grant2AdminByNick(String xroomId, String nickname, Extend extend, String reason) {
		grant(xroomId, nickname, null, Affiliation.admin, extend, reason);
	}

	/**
	 * @param grantJID
	 * @param extend
	 * @param reason
	 */
	public void grant2AdminByJID(String xroomId, JID grantJID, Extend extend, String reason) {
		grant(xroomId, null, grantJID, Affiliation.admin, extend, reason);
	}

	/**
	 * @param nickname
	 * @param extend
	 * @param reason
	 */
	public void grant2RestposeByNick(String xroomId, String nickname, Extend extend, String reason) {
		// Affiliation.none removes any special affiliation from the user.
		grant(xroomId, nickname, null, Affiliation.none, extend, reason);
	}

	/**
	 * @param grantJID
	 * @param extend
	 * @param reason
	 */
	public void grant2RestposeByJID(String xroomId, JID grantJID, Extend extend, String reason) {
		grant(xroomId, null, grantJID, Affiliation.none, extend, reason);
	}

	/**
	 * @param xroomId
	 * @param nickname 昵称(昵称非uid)(与grantJID输入其一即可,优先使用nickname)
	 * @param grantJID 被授权者JID
	 * @param affiliation
	 * @param extend Extend 扩展字段可使用".toElement" 生成xml
	 * @param reason 操作说明
	 */
	public void grant(String xroomId, String nickname, JID grantJID,
			Affiliation affiliation, Extend extend, String reason) {
		Config mXmppInfo = getConfig(xroomId);
		if(mXmppInfo == null){
			LogUtils.e("XMPP", "grant: mXmppInfo is null.");
			return;
		}
		RoomsManager.XRoom pRoom = getXRoom(xroomId,mXmppInfo.getRoomDomain());
		AsyncCallback roomGrantAsyncCallback = new AsyncCallback() {
			@Override
			public void onTimeout() throws JaxmppException {
				LogUtils.i("XMPP", "onTimeout");
				if(grantJID != null){
					LogUtils.i("XMPP","grant " + grantJID.toString());
				}
			}

			@Override
			public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
				LogUtils.i("XMPP", "onError");
				if(grantJID != null){
					LogUtils.i("XMPP","grant " + grantJID.toString());
				}
			}

			@Override
			public void onSuccess(Stanza responseStanza) throws JaxmppException {
				LogUtils.i("XMPP", "onSuccess");
				if (grantJID != null) {
					LogUtils.i("XMPP","grant " + grantJID.toString());
				}
			}

		};
		MucModule mMucModule = getMucModule();
		Room chatRoom = (Room) pRoom;
		if(mMucModule != null && chatRoom != null){
			LogUtils.e("XMPP", "grantJID: " + grantJID);
			LogUtils.e("XMPP", "affiliation: " + affiliation.toString());
			LogUtils.e("XMPP", "reason: " + reason);
			// The room's extend must be non-null here, because it is logged before the grant
			// request.
			LogUtils.e("XMPP", "room.getExtend(): " + chatRoom.getExtend().toString());
			 try {
				 if (!TextUtils.isEmpty(nickname)) {
					mMucModule.grant(chatRoom,nickname,affiliation,reason,null,roomGrantAsyncCallback);
				} else if (grantJID != null) {
					mMucModule.grant(chatRoom,  grantJID, affiliation, reason, extend.toElement(),roomGrantAsyncCallback);
				}
			 } catch (XMLException e) {
					e.printStackTrace();
			  }
		 }else{
			 LogUtils.e("XMPP", "grant: mMucModule or mChatRoom is null.");
		 }
	}
	
	@Override
	public void obtain(Room room, JID xJid, Affiliation modelEntity,
					   AsyncCallback cb) {
		try {
			MucModule mMucModule = getMucModule();
			LogUtils.i("XMPP",
					"mMucModule != null ? "
							+ (mMucModule != null ? true : false)
							+ ",  mChatRoom != null ? "
							+ (room != null ? true : false));
			// When the module or the room is missing, or getAffiliation throws, the error is only
			// logged and cb is never called.
			if(mMucModule != null && room != null){
                // Entries with the requested affiliation are fetched for xJid. room is only
                // checked for null.
				mMucModule.getAffiliation(xJid, modelEntity, cb);
			}else{
				LogUtils.e("XMPP", "obtain: mMucModule or mChatRoom is null.");
			}
		} catch (JaxmppException e) {
			LogUtils.e("XMPP", "obtain failed:" + e.getMessage());
		}
	}
	
	@SuppressWarnings("unused")
	protected User getLoginUser(){
		return loginConfInfo == null ? null : loginConfInfo.getUser();
	}
	
	@Override
	public void login(Config userLoginInfo) {
		// Stored before super.login, so getLoginUser can see it even if the login does not finish.
		loginConfInfo = userLoginInfo;
		super.login(userLoginInfo);
	}
	
	@Override
	public void onPresenceError(SessionObject sessionObject, Room room, 
			Presence responseStanza, String message) {
		LogUtils.d("XMPP", "onPresenceError");
		super.onPresenceError(sessionObject, room, responseStanza, message);
		// Set after super has handled the error; handleMessage uses it to rejoin rooms until
		// onYouJoined clears it.
		mPresenceError = true;
	}
	@Override
	public void onAuthFailed(SessionObject sessionObject,
	            SaslModule.SaslError error) throws JaxmppException {
		mPresenceError = false;
		mAuthed = false;
		// Zeroing the login time suppresses arrival and change notices until the next successful
		// join.
		mUserLoginTime = 0;
		super.onAuthFailed(sessionObject, error);
	}
	@Override
	public void onAuthSuccess(SessionObject sessionObject) throws JaxmppException {
		LogUtils.i("XMPP", "onAuthSuccess");
		// Set before super runs. Then every configured room in mInfoMap is joined and the
		// repeating connection check starts.
		mAuthed = true;
		super.onAuthSuccess(sessionObject);
		Iterator<Map.Entry<String,Config>> it = mInfoMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, Config> entry = it.next();
			joinRoom(entry.getValue());
		}
		checkConnecting(JID.jidInstance(sessionObject.getUserBareJid()));
	}
	
	@Override
	public void joinRoom(Config mXmppInfo) {
		super.joinRoom(mXmppInfo);
	}
	
	/**
	 * Posts CHECK_CONNECTING with the user's JID. handleMessage keeps it going by posting it again
	 * after each check.
	 */
	private void checkConnecting(JID jid){
		if(mXmppHandler != null ){
			android.os.Message msg = mXmppHandler.obtainMessage(CHECK_CONNECTING);
			msg.obj = jid;
			mXmppHandler.sendMessage(msg);
		}
	}
	
    @Override
    public boolean handleMessage(android.os.Message msg) {
    	if(msg.what  == CHECK_CONNECTING){
    		if(mXmppHandler != null){
    			// Pending checks are removed first, so only one repeating check is ever queued.
    			mXmppHandler.removeMessages(CHECK_CONNECTING);
    		}
    		JID jid =(JID)msg.obj;
    		boolean isXmppConnected = mXmppClient.isConnected();
    		LogUtils.d("XMPP", "is xmpp connecting ? " + isXmppConnected);
    	
    		// When not authenticated, every room visited gets a reconnecting notice. If connected,
    		// only the first room is rejoined. If disconnected, login runs with the first room's
    		// config and the loop stops. Example with three rooms and a live connection: all three
    		// get notices and only the first is joined. Without a connection, only the first gets
    		// a notice and a login.
    		if(!mAuthed){
    			LogUtils.d("XMPP", "checkConnecting. [mAuthed]");
    			Iterator<Map.Entry<String, Config>> it = mInfoMap.entrySet().iterator();
    			boolean hasJoinAll = true;
    			while (it.hasNext()) {
					Map.Entry<String, Config> entry = it.next();
					onReconnecting(entry.getValue().getRoomId());
    				if(hasJoinAll){
    					LogUtils.d("XMPP", "checkConnecting. [joinChatRoom]");
    					if(isXmppConnected){
    						joinRoom(entry.getValue());
    						hasJoinAll=false;
    						continue;
    					}
    					login(entry.getValue());
    					break;
    				}
				}
    		}else if(mPresenceError){
    			Iterator<Map.Entry<String, Config>> it = mInfoMap.entrySet().iterator();
    			LogUtils.d("XMPP", "checkConnecting. [mPresenceError]");
    			while (it.hasNext()) {
					Map.Entry<String, Config> entry = it.next();
					String xmpp_live_chat_id = entry.getValue()
	    					.getRoomId();
					onReconnecting(xmpp_live_chat_id);
					if(!isXmppConnected){
						login(entry.getValue());
    					break;
					}else{
						joinRoom(entry.getValue());
					}
    			}
    		}else {
    			LogUtils.d("XMPP", "checkConnecting. []");
    		}
    		if(mXmppHandler != null){
    			// The check is posted again after CHECK_CONNECTING_TIME whichever branch ran.
    			mXmppHandler.sendMessageDelayed(mXmppHandler.obtainMessage(CHECK_CONNECTING,jid),CHECK_CONNECTING_TIME);
    		}
    		
    	}
        // Every message, CHECK_CONNECTING included, is still passed to the superclass.
        return super.handleMessage(msg);
    }
    
    @Override
    public void leaveRoom(String xmpp_live_chat_id) {
    	super.leaveRoom(xmpp_live_chat_id);
    }
    
	/**
	 * Leaves the room before dropping the connection at once.
	 */
	public void leaveRoomAndDisconnect(String chatRoomId) {
		leaveRoom(chatRoomId);
		disconnectImmediately();
	}
	
    @Override
    protected void onRoomLeaved(String chatRoomId) {
    	super.onRoomLeaved(chatRoomId);
    	// The room's cached messages are dropped once super has processed the leave.
    	clearCacheMsg(chatRoomId);
    }
    
    /**
     * Sent through onExtendMsgReceived, so it passes the word filter and arrives as an ordinary
     * TYPE_RECONNECTING message.
     */
    public void onReconnecting(String chatRoomId) {
    	LogUtils.d("XMPP", "onReconnecting");
    	DsExtendMsg extendMsg = new DsExtendMsg();
    	Extend extend = new Extend();
    	Msg msg = new Msg(TYPE_RECONNECTING);
    	extend.setMsg(msg);
    	extendMsg.setExtend(extend);
    	onExtendMsgReceived(chatRoomId, extendMsg);
    }
    
    @Override
    public void onDisconnected(SessionObject sessionObject) {
    	super.onDisconnected(sessionObject);
    	// Clearing both fields makes the next check log in again and suppresses arrival notices
    	// until the next join.
    	mAuthed = false;
    	mUserLoginTime = 0;
    }
    
    /**
     * 判断是否为本人再次加入
     * @param joinedNick
     * @param comesNick
     * @param joinedName
     * @param comesName
     * @return
     */
    public boolean isMeComesAgain(String joinedNick,String comesNick,String joinedName,String comesName){
   	 	// True if both usernames are non-empty and equal, or if both nicks are non-empty and
   	 	// equal. Example: joinedName null, joinedNick "a", comesNick "a" gives true. All values
   	 	// empty gives false.
   	 	return  ( !TextUtils.isEmpty(joinedName) && !TextUtils.isEmpty(comesName) 
   	 				&& joinedName.equals(comesName) ) 
				|| (!TextUtils.isEmpty(joinedNick) && !TextUtils.isEmpty(comesNick)
   	 				&& joinedNick.equals(comesNick));
   	}
}

/*
 * Runs a live-room chat client over XMPP (jaxmpp MUC), turning calls from any thread into messages
 * processed in order on one dedicated handler thread. Joining stores the room config in mInfoMap
 * and posts a login; on auth success every stored room is joined. A repeating keep-alive message
 * then pings the server or rejoins rooms after errors. Rooms are reference-counted through
 * XRoom.increase/decrease, and the connection is dropped once the last stored room is left.
 * Outgoing text passes a sensitive-word filter, and static helpers build outgoing gift/notify
 * stanzas and parse incoming bodies into ChatItem rows.
 */
package com.ixsatro.common.xmpp;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.model.BaseChat;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.model.Gift;
import com.ixsatro.common.model.LiveAuthroity;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.XMPPConfigureInfo;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.wordFilter.FileRead;
import com.ixsatro.common.utils.wordFilter.SensitiveWordFilter;
import com.ixsatro.common.xmpp.RoomsManager.XMessage;
import com.ixsatro.common.xmpp.RoomsManager.XRoom;
import com.ixsatro.common.xmpp.XmppClientManager.ItemCallBack;
import com.ixsatro.live.gift.GiftManager;
import com.talmeria.ksl.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.JaxmppCore;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XMPPException.ErrorCondition;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.ElementFactory;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.auth.AuthModule.AuthFailedHandler;
import tigase.jaxmpp.core.client.xmpp.modules.auth.AuthModule.AuthStartHandler;
import tigase.jaxmpp.core.client.xmpp.modules.auth.AuthModule.AuthSuccessHandler;
import tigase.jaxmpp.core.client.xmpp.modules.auth.SaslModule.SaslError;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule.Item;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * Acts as the listener for presence, disconnect, auth and async IQ results, and as the
 * Handler.Callback for its own worker thread, so server events and queued commands all update the
 * same mAuthed/mPresenceError/mInfoMap state.
 */
public class XmppHelper extends MyPresenceHandler implements
		JaxmppCore.DisconnectedHandler, AuthStartHandler, AuthSuccessHandler,
		AuthFailedHandler, AsyncCallback, Handler.Callback {

	/**
	 * Shared instance used by getInstance; get() does not touch it.
	 */
	private static XmppHelper mXmppHelper;

	private SensitiveWordFilter sensitiveWordFilter;


	private static final String CHAT_ID = "chat_id";

	//chatId,xmppConfigureInfo
	private HashMap<String, XMPPConfigureInfo> mInfoMap;

	/**
	 * Set true only in onAuthSuccess; cleared on auth start, auth failure, disconnect and when the
	 * last room is left. Most public commands are silently dropped while it is false.
	 */
	private boolean mAuthed = false;

	private XmppClientManager mClientManager;

	/**
	 * Delay between keep-alive ticks, 10 * 1000 ms = 10 seconds.
	 */
	private static int KEEP_ALIVE = 10 * 1000;
	/**
	 * Message "what" codes handled in handleMessage; each message carries the chat id under
	 * CHAT_ID in its Bundle, except keepAlive, which carries a JID in msg.obj.
	 */
	private static final int LoginChatRoom = 100;
	private static final int joinChatRoom = 105;
	private static final int mute = 110;
	private static final int sendChatText = 120;
	private static final int leaveRoom = 130;
	private static final int keepAlive = 140;
	private static final int beAdmin = 155;
	private static final int block = 160;
	private static final int restpose = 165;
	private static final int obtain = 170;

	private Handler mHander;
	private MyHandlerThread mHandlerThread;

	/**
	 * Set by onPresenceError and cleared by onYouJoined or onAuthFailed; while authed, a true
	 * value makes the next keep-alive tick rejoin every stored room instead of pinging.
	 */
	private boolean mPresenceError;

	private static final String TARGET_USER_NAME = "target_user_name";

	/**
	 * Starts the named worker thread before creating the Handler, because the Handler needs that
	 * thread's Looper; all handleMessage work runs on it.
	 */
	private XmppHelper(Context context) {
		mInfoMap = new HashMap<String, XMPPConfigureInfo>();
		mClientManager = XmppClientManager.getInstance();
		mHandlerThread = new MyHandlerThread("XMPP-handler");
		mHandlerThread.start();
		mHander = new Handler(mHandlerThread.getLooper(), this);
		initWordFilter(context);
	}

	/**
	 * Builds a new instance on every call, each with its own handler thread and word filter,
	 * separate from the shared getInstance object.
	 */
	public static XmppHelper get(Context context) {
		return new XmppHelper(context);
	}

	/**
	 * 获取实例
	 *
	 * @return XmppHelper
	 */
	public static XmppHelper getInstance(Context context) {
		// Lazy creation with no locking; the Context is only used on the first call to load the
		// word list.
		if (mXmppHelper == null) {
			mXmppHelper = new XmppHelper(context);
		}
		return mXmppHelper;
	}

	/**
	 * Loads the sensitive-word list from the Context once; replaceSensitiveWord in the
	 * sendChatText case depends on this having run.
	 */
	private void initWordFilter(Context context){
		if(sensitiveWordFilter == null){
			sensitiveWordFilter = new SensitiveWordFilter();
			sensitiveWordFilter.regSensitiveWords(FileRead.read(context));
		}
	}

	public boolean isConnected() {
		if (mClientManager == null){
			return false;
		}
		return mClientManager.isConnected();
	}

	/**
	 * Runs on the worker thread; looks up the stored config by the message's chat id first, so
	 * cases that need it get null when the room was never joined or has been removed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		LogUtils.d("XMPP", "XMPP-handler[" + msg.what + "]");
		Bundle bunde = msg.getData();

		String chatId = bunde.getString(CHAT_ID);
		LogUtils.d("XMPP", "XMPP-handler[" + chatId + "]");
		XMPPConfigureInfo info = mInfoMap.get(chatId);
		LogUtils.d("XMPP", "XMPP-handler[" + (info == null) + "]");
		switch (msg.what) {
			case LoginChatRoom: {
				// Drops any other queued login requests, so several joins posted before
				// authentication lead to a single login; onAuthSuccess later posts a join for
				// every stored room.
				mHander.removeMessages(LoginChatRoom);
				// Already authenticated: skip login and go straight to creating the room for this
				// chat id.
				if (mAuthed) {
					Message message = new Message();
					message.what = joinChatRoom;
					Bundle joinRoomBundle = getBundle(chatId);
					message.setData(joinRoomBundle);
					mHander.sendMessage(message);
				} else {
					if (info == null) {
						LogUtils.d("XMPP", "login Server info is null");
						return false;
					}
					LogUtils.d("XMPP", "login Server [" + info.getXmpp_nick()
							+ "]");
					mClientManager.loginXmppServer(info, this);
				}
			}
			break;
			case joinChatRoom: {
				LogUtils.d("XMPP", "join ChatRoom [" + chatId + "]");

				if (info == null) {
					LogUtils.d("XMPP", "info is null and can't join chat room");
					return false;
				}
				// Avatar URL and level come from the first stored User row, or stay null when
				// there is none, and are passed into the room creation.
				Iterator<User> users = User.findAll(User.class);
				User user = null;
				if (users != null && users.hasNext()) {
					 user = users.next();
				}

				String head_image_url = user == null ? null : user.getHead_image_url();
				String user_level = user == null ? null : user.getUser_level();

				LogUtils.d("XMPP","users message head_image_url=" + head_image_url + "  user_level=" + user_level);
				XRoom mRoom = mClientManager.createChatRoom(chatId,
						info.getXmpp_room_domain(), info.getXmpp_username(),
						info.getUid(), info.getXmpp_nick(), head_image_url, user_level);
				// Each successful create counts one more holder of the room; the leaveRoom case
				// only leaves when the count reaches zero.
				if (mRoom != null) {
					mRoom.increase();
				} else {
					LogUtils.d("XMPP", "join ChatRoom failed and room is null!");
				}
			}
			break;
			case mute:
				LogUtils.i("XMPP", "[mute] mAuthed = " + mAuthed + ", " + msg.obj);
				if (mAuthed) {
					XRoom room = getXRoom(chatId, info.getXmpp_room_domain());
					LogUtils.i("XMPP", "[mute] count = " + room.get());
					Serializable name = bunde.getSerializable(TARGET_USER_NAME);
					if (name != null) {
						mClientManager.grant(room, (BaseChat) name,
								Affiliation.temp, "not Allow speak");
					}else{
						LogUtils.i("XMPP", "[mute] name  = " + name);
					}
				}
				break;
			case sendChatText: {
				if (mAuthed) {
					XRoom room = getXRoom(chatId, info.getXmpp_room_domain());
					if (room != null) {
						// Missing text becomes an empty string; the gift and notify flag are read
						// back from the Bundle built by sendChatText.
						String text = bunde.getString("Text", "");

						boolean notify = bunde.getBoolean("Notify",false);

						Gift gift = (Gift) bunde.getSerializable("Extend");

						try {
							// Filtering happens here on the worker thread, just before the room
							// builds and sends the stanza.
							text = sensitiveWordFilter.replaceSensitiveWord(text);
							room.sendMessage(text, gift, notify);
						} catch (JaxmppException e) {
							e.printStackTrace();
						}
					} else {
						LogUtils.e("XMPP", "[sendChatText] room " + chatId
								+ " not exist.");
					}
				}
			}
			break;
			case leaveRoom: {
				// Authed path: decrement the room's holder count; for example two joins then one
				// leave gives count 1, so the room stays; a second leave gives 0 and triggers the
				// cleanup below.
				if (mAuthed) {
					if (info != null) {
						XRoom room = getXRoom(chatId, info.getXmpp_room_domain());
						if (room != null) {
							room.decrease();
							LogUtils.d("XMPP", "leaveRoom [" + room.get() + "]");
							// Last holder gone: leave the MUC room, delete this chat's stored
							// authority and chat rows, and forget its config.
							if (room.get() == 0) {
								mClientManager.leaveRoom(room);
								LiveAuthroity.deleteAll(LiveAuthroity.class,
										"CHAT_ID = ?", chatId);
								ChatItem.deleteAll(ChatItem.class,
										"CHAT_ID = ?", chatId);
								if (mInfoMap.containsKey(chatId)) {
									mInfoMap.remove(chatId);
								}
							}
							// Checked after every authed leave for a known room: with no stored
							// rooms left, disconnect and stop the keep-alive loop so it does not
							// reconnect.
							if (mInfoMap.isEmpty()) {
								mClientManager.disconnect();
								mAuthed = false;
								mHander.removeMessages(keepAlive);
							}
						}
					}
				} else {
					// Not authed: stop keep-alive, forget every stored room and disconnect,
					// regardless of which chat id was asked for.
					LogUtils.d("XMPP", "leaveRoom [AUTH FALSE.]");
					mHander.removeMessages(keepAlive);
					mInfoMap.clear();
					mClientManager.disconnect();
				}
			}
			break;
			// Self-rescheduling tick: removes any pending tick, acts, then posts a new one 10
			// seconds later with the same JID, so only one tick is queued at a time. Only the
			// leave paths stop it.
			case keepAlive: {
				if (mHander != null) {
					mHander.removeMessages(keepAlive);
				}
				JID jid = (JID) msg.obj;
				// Not authed (for example after onDisconnected): write a reconnecting notice for
				// every stored room, but call joinChatRoom for only the first one, which posts a
				// new login; onAuthSuccess then rejoins all of them.
				if (!mAuthed) {
					boolean isFristRoom = true;
					Set<Entry<String, XMPPConfigureInfo>> entrys = mInfoMap
							.entrySet();
					for (Entry<String, XMPPConfigureInfo> infoEntry : entrys) {
						onReconnecting(infoEntry.getValue().getXmpp_live_chat_id());
						if (isFristRoom) {
							LogUtils.d("XMPP", "keepAlive. [joinChatRoom]");
							joinChatRoom(infoEntry.getValue(), false);
							isFristRoom = false;
						}
					}
				} else {
					// Authed but a presence error was seen: queue a join for every stored room;
					// the flag stays set until onYouJoined clears it.
					if (mPresenceError) {
						Set<Entry<String, XMPPConfigureInfo>> entrys = mInfoMap
								.entrySet();
						LogUtils.d("XMPP", "keepAlive. [mPresenceError]");
						for (Entry<String, XMPPConfigureInfo> infoEntry : entrys) {
							String cId = infoEntry.getValue().getXmpp_live_chat_id();
							onReconnecting(cId);
							Message m = mHander.obtainMessage(joinChatRoom);
							m.setData(getBundle(cId));
							mHander.sendMessage(m);
						}
					} else {
						LogUtils.d("XMPP", "keepAlive. []");
						mClientManager.keepAlive(jid);
					}
				}
				if (mHander != null) {
					mHander.sendMessageDelayed(mHander.obtainMessage(keepAlive, jid),KEEP_ALIVE);
				}
			}
			break;
			case beAdmin:
				LogUtils.i("XMPP", "[be admin] mAuthed = " + mAuthed + ", "+ msg.obj);
				if (mAuthed) {
					XRoom room = getXRoom(chatId, info.getXmpp_room_domain());
					Serializable name = bunde.getSerializable(TARGET_USER_NAME);
					if (name != null) {
						mClientManager.grant(room, (BaseChat) name,Affiliation.admin, "to be adamin");
					}else{
						LogUtils.i("XMPP", "[be admin] name  = " + name);
					}
				}
				break;
			case block:
				LogUtils.i("XMPP", "[block] mAuthed = " + mAuthed + ", "+ msg.obj);
				if (mAuthed) {
					XRoom room = getXRoom(chatId, info.getXmpp_room_domain());
					Serializable name = bunde.getSerializable(TARGET_USER_NAME);
					if (name != null) {
						mClientManager.grant(room, (BaseChat) name,Affiliation.outcast, "to block");
					}else{
						LogUtils.i("XMPP", "[block] name  = " + name);
					}
				}
				break;
			case restpose:
				LogUtils.i("XMPP", "[restpose] mAuthed = " + mAuthed);
				if (mAuthed) {
					XRoom room = getXRoom(chatId, info.getXmpp_room_domain());
					Serializable name = bunde.getSerializable(TARGET_USER_NAME);
					if (name != null) {
						mClientManager.grant(room, (BaseChat) name,Affiliation.none, "restpose");
					}else{
						LogUtils.i("XMPP", "[restpose] name  = " + name);
					}
				}
				break;
			case obtain:
				LogUtils.i("XMPP", "[obtain] mAuthed = " + mAuthed + ", "  + msg.obj);
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * 查询房间成员列表
	 * @param config
	 * @param itemCallBack
	 */
	public void getOccupantsListItem(XMPPConfigureInfo config, ItemCallBack itemCallBack) {
		// Delegates the occupant query; XML and jaxmpp errors are only printed, so the callback
		// may never be called in that case.
		try {
			mClientManager.getOccupantsListItem(config, itemCallBack);
		} catch (XMLException e) {
			e.printStackTrace();
		} catch (JaxmppException e) {
			e.printStackTrace();
		}
	}


	public void joinChatRoom(XMPPConfigureInfo xmppInfo) {
		joinChatRoom(xmppInfo, true);
	}

	/**
	 * Entry point for joining. If an XRoom already exists for this chat id and domain, only its
	 * holder count grows. Otherwise the config is stored and a login is queued, and with
	 * clearHistoryData true (the one-argument overload) the chat's stored authority and message
	 * rows are deleted first.
	 */
	public void joinChatRoom(XMPPConfigureInfo xmppInfo ,boolean clearHistoryData) {
		if (xmppInfo != null) {
			LogUtils.d("XMPP", "joinChatRoom: config == " + xmppInfo
					+ ". isConnected() = " + isConnected());

			String chatId = xmppInfo.getXmpp_live_chat_id();
			XRoom room = getXRoom(chatId, xmppInfo.getXmpp_room_domain()
			);
			if (room != null) {
				room.increase();
				LogUtils.d("XMPP", "joinChatRoom " + chatId + " reused.");
			} else {
				mInfoMap.put(chatId, xmppInfo);
				LogUtils.d("XMPP", "SAVE: " + chatId);
				// Reconnect paths pass false so history already shown for the room is kept.
				if(clearHistoryData) {
					LiveAuthroity.deleteAll(LiveAuthroity.class, "CHAT_ID = ?",
							chatId);
					ChatItem.deleteAll(ChatItem.class, "CHAT_ID = ?", chatId);
				}

				if(mHander != null){
					Message message = new Message();
					message.what = LoginChatRoom;
					Bundle bundle = getBundle(chatId);
					message.setData(bundle);
					mHander.sendMessage(message);
				}
				// 保存一条"正在连接"的提示记录
				ChatItem others = ChatItem.findById(ChatItem.class, 0L);
				if (others == null) {
					others = new ChatItem();
					others.chatId = chatId;
					others.setId(0L);
					others.name = "";
					others.content = "正在连接直播间...";
					others.type = 64;
					others.mine = 1;
					others.save();
				}
			}
		}
	}

	/**
	 * Every queued message is keyed by chat id through this Bundle; handleMessage reads it back
	 * under the same CHAT_ID key.
	 */
	private Bundle getBundle(String chatId) {
		Bundle bundle = new Bundle();
		bundle.putString(CHAT_ID, chatId);
		return bundle;
	}

	/**
	 * Room lookup key is the bare JID chatId@domain; returns whatever the client manager holds for
	 * it, possibly null.
	 */
	public XRoom getXRoom(String chatId, String domain) {
		BareJID roomJid = BareJID.bareJIDInstance( chatId, domain);
		XRoom xRoom = mClientManager.getRoom(roomJid);
		return xRoom;
	}

	/**
	 * Marks the session for rejoin on the next keep-alive tick and removes the failed room from
	 * the client manager.
	 */
	@Override
	public void onPresenceError(SessionObject sessionObject,
			Room room, Presence presence, String nickname) {
		super.onPresenceError(sessionObject, room, presence,
				nickname);
		mPresenceError = true;
		mClientManager.clearRoom(room);
	}

	/**
	 * A successful join ends the rejoin mode set by onPresenceError.
	 */
	@Override
	public void onYouJoined(SessionObject sessionObject, Room room,String asNickname, Affiliation affiliation) {
		super.onYouJoined(sessionObject, room, asNickname, affiliation);
		mPresenceError = false;
	}

	/**
	 * Moderation commands (mute, block, grant2ChatManager, restpose) all queue a message carrying
	 * the target under TARGET_USER_NAME; handleMessage maps them to affiliations temp, outcast,
	 * admin and none. They are ignored while not authed.
	 */
	public void mute(String chatId, BaseChat name) {
		if (mAuthed && mHander != null) {
			Message msg = mHander.obtainMessage(mute);
			Bundle bundle = getBundle(chatId);
			bundle.putSerializable(TARGET_USER_NAME, name);
			msg.setData(bundle);
			mHander.sendMessage(msg);
		}
	}


	public void block(String chatId, BaseChat name) {
		if (mAuthed && mHander != null) {
			Message msg = mHander.obtainMessage(block);
			Bundle bundle = getBundle(chatId);
			bundle.putSerializable(TARGET_USER_NAME, name);
			msg.setData(bundle);
			mHander.sendMessage(msg);
		}
	}


	public void grant2ChatManager(String chatId, BaseChat name) {
		if (mAuthed && mHander != null) {
			Message msg = mHander.obtainMessage(beAdmin);
			Bundle bundle = getBundle(chatId);
			bundle.putSerializable(TARGET_USER_NAME, name);
			msg.setData(bundle);
			mHander.sendMessage(msg);
		}
	}

	public void restpose(String chatId, BaseChat name){
		if (mAuthed && mHander != null) {
			LogUtils.i("XMPP"," restpose() " + name.toString());
			Message msg = mHander.obtainMessage(restpose);
			Bundle bundle = getBundle(chatId);
			bundle.putSerializable(TARGET_USER_NAME, name);
			msg.setData(bundle);
			mHander.sendMessage(msg);
		}
	}

	/**
	 * Unlike the other commands this runs on the caller's thread and answers through the given
	 * callback; nothing happens when not authed.
	 */
	public void obtain(String chatId, String domain, MucModule.MucAffiliationItemsAsyncCallback roomObtainAsyncCallback){
		if (mAuthed) {
			XRoom room = getXRoom(chatId, domain);
			mClientManager.obtain(room, JID.jidInstance(chatId, domain),  roomObtainAsyncCallback);
		}
	}

	public void getExtremelyList(ArrayList<Item> items) {


	}

	public void sendChatText(String chatId, String sendText) {
		sendChatText(chatId, sendText, null, false);
	}

	/**
	 * @param chatId
	 * @param sendText
	 * @param extend 礼物
	 * @param notify
	 */
	public void sendChatText(String chatId, String sendText, Gift extend,
			boolean notify) {
		// Text, gift and notify flag travel in the Bundle to the sendChatText case; nothing is
		// queued when not authed.
		if (mAuthed && mHander != null) {
			Message msg = mHander.obtainMessage(sendChatText);
			Bundle bundle = new Bundle();
			bundle.putString(CHAT_ID, chatId);
			bundle.putString("Text", sendText);
			bundle.putSerializable("Extend", extend);
			bundle.putBoolean("Notify", notify);
			msg.setData(bundle);
			mHander.sendMessage(msg);
		}
	}

	/**
	 * When not authed there is no room to leave, so this removes the config and disconnects
	 * directly on the caller's thread; otherwise the reference-counted leave runs on the worker
	 * thread.
	 */
	public void leaveRoom(String chatId) {
		LogUtils.d("XMPP", "leaveRoom");
		if (!mAuthed) {
			if (mInfoMap.containsKey(chatId)) {
				mInfoMap.remove(chatId);
			}
			mClientManager.disconnect();
		} else {
			if (mHander != null) {
				Message msg = new Message();
				msg.what = leaveRoom;
				msg.setData(getBundle(chatId));
				mHander.sendMessage(msg);
			}
		}
	}

	/**
	 * Clears every stored room from the client manager but keeps the configs in mInfoMap, so the
	 * next keep-alive tick sees mAuthed false and logs in again for them.
	 */
	@Override
	public void onDisconnected(SessionObject sessionObject) {
		LogUtils.d("XMPP", "onDisconnected");
		Set<Entry<String, XMPPConfigureInfo>> infos = mInfoMap.entrySet();
		for (Entry<String, XMPPConfigureInfo> info : infos) {
			XRoom room = getXRoom(info.getKey(), info.getValue()
					.getXmpp_room_domain());
			mClientManager.clearRoom(room);
		}
		mAuthed = false;
	}

	/**
	 * Starts the keep-alive loop; called from onAuthSuccess with the user's bare JID.
	 */
	private void keepAlive(JID jid) {
		if (mHander != null) {
			Message msg = mHander.obtainMessage(keepAlive);
			msg.obj = jid;
			mHander.sendMessage(msg);
		}
	}

	/**
	 * Saves a system notice for the chat under the fixed id 999 with the current time.
	 */
	public void onReconnecting(String chatId) {
		LogUtils.d("XMPP", "onReconnecting");
		ChatItem chatItem = processMessage("系统提示：进入聊天室失败，正在帮您重连...");
		chatItem.chatId = chatId;
		chatItem.setId(999L);
		chatItem.type = 1;
		chatItem.timestamp = getCurrentTime();
		chatItem.save();
	}

	/**
	 * Resets both flags and, as in the unauthed keep-alive case, posts a reconnect notice for
	 * every stored room but retries login through the first one only.
	 */
	@Override
	public void onAuthFailed(SessionObject sessionObject,
							 SaslError saslError) throws JaxmppException {
		LogUtils.d("XMPP", "onAuthFailed");
		mPresenceError = false;
		mAuthed = false;
		boolean isFristRoom = true;
		for (Entry<String, XMPPConfigureInfo> infoEntry : mInfoMap.entrySet()) {
			onReconnecting(infoEntry.getValue().getXmpp_live_chat_id());
			if (isFristRoom) {
				joinChatRoom(infoEntry.getValue(), false);
				isFristRoom = false;
			}
		}
	}

	/**
	 * Queues a join for every stored chat id, then starts the keep-alive loop. Each onAuthSuccess
	 * call posts one more tick, and the first tick removes any duplicate.
	 */
	@Override
	public void onAuthSuccess(SessionObject sessionObject)throws JaxmppException {
		LogUtils.d("XMPP", "onAuthSuccess");
		mAuthed = true;
		if (mHander != null) {
			for (Iterator<Entry<String, XMPPConfigureInfo>> entries = mInfoMap.entrySet().iterator(); entries.hasNext();) {
				Entry<String, XMPPConfigureInfo> infoEntry = entries.next();
				Message m = new Message();
				m.what = joinChatRoom;
				m.setData(getBundle(infoEntry.getKey()));
				mHander.sendMessage(m);
			}
		}
		// The bare JID of the logged-in user becomes the JID the keep-alive loop pings.
		keepAlive(JID.jidInstance(sessionObject.getUserBareJid()));
	}

	@Override
	public void onAuthStart(SessionObject sessionObject) {
		LogUtils.d("XMPP", "onAuthStart");
		mAuthed = false;
	}

	/**
	 * The AsyncCallback methods only log; nothing waits for these results.
	 */
	@Override
	public void onTimeout() throws JaxmppException {
		LogUtils.d("XMPP", "setRoomConfiguration onTimeout");
	}

	@Override
	public void onSuccess(Stanza responseStanza) throws JaxmppException {

	}

	@Override
	public void onError(Stanza responseStanza, ErrorCondition error)
			throws JaxmppException {

		LogUtils.v("XMPP",
				"setRoomConfiguration onError" + responseStanza.getAsString());

	}

	/**
	 * Turns an incoming body into a ChatItem, or null when it should not be shown. With a
	 * non-empty extendName, the flower and like tokens become types 2 and 4, and a gift token
	 * becomes type 8 and plays its animation. Without extendName, those tokens return null and
	 * plain text is type 0. Content is the built extend text when present, otherwise the raw body.
	 */
	public static ChatItem processMessage1(GiftManager giftManager, String userName, String bodyText, String extendName) {
		ChatItem chatItem = null;
		if (TextUtils.isEmpty(bodyText)) {
			return chatItem;
		}
		
		chatItem = new ChatItem();
		chatItem.username = userName;
		chatItem.name = userName;
		// Long names are shortened to their first and last four characters: "abcdefghij" (10
		// chars) becomes "abcd...ghij"; names of 8 or fewer characters stay as they are.
		if (chatItem.name != null && chatItem.name.length() > 8) {
			chatItem.name = chatItem.name.substring(0, 4) + "..."
					+ chatItem.name.substring(chatItem.name.length() - 4);
		}
		

		if (!TextUtils.isEmpty(extendName)) {
			if ("#@1#".equals(bodyText)) {
				chatItem.type = 2;
				chatItem.imgUrl = "drawable://" + R.drawable.live_shop_good_2_18x18;
				chatItem.quantity = 1;
				chatItem.extend = userName + "刚给良师送了 " + chatItem.quantity + " x 花";
			}  else if ("#@2#".equals(bodyText)) {
				chatItem.type = 4;
				chatItem.imgUrl = "drawable://" + R.drawable.live_shop_good_18x18;
				chatItem.quantity = 1;
				chatItem.extend = userName + "刚给良师送了 " + chatItem.quantity + " x 赞";
			} else if (bodyText.startsWith("#@gift_") && bodyText.endsWith("_@#")) {
				String[] strs = bodyText.split("_");
				if (strs == null || strs.length != 5) {
					return null;
				}
				int productId = StringUtils.toInt(strs[2]);
				Product product = giftManager.getProduct(productId);
				// An unknown product id drops the whole message rather than showing an item
				// without an image.
				if (product == null) {
					chatItem = null;
					return chatItem;
				}

				chatItem.quantity = StringUtils.toInt(strs[3]);
				chatItem.type = 8;
				chatItem.imgUrl = product.getImage();
				chatItem.productId = productId;
				giftManager.displayGiftAnimation(productId, chatItem.quantity);
				Context context = giftManager.mContext;
				if (context != null) {
					chatItem.extend = context.getString(R.string.gift_send_from_user, " ", chatItem.quantity, product.getName());
				}
			}
		} else {
			// Without extendName, only bodies that are not tokens get type 0; a gift-shaped body
			// with a part count other than 5 falls through with its type left unchanged.
			if ("#@1#".equals(bodyText) || "#@2#".equals(bodyText)) {
				return null;
			} else if (bodyText.startsWith("#@gift_") && bodyText.endsWith("_@#")) {
				String[] strs = bodyText.split("_");
				if (strs != null && strs.length == 5) {
					return null;
				}
			} else {
				chatItem.type = 0;
			}
		}
		
		chatItem.content = TextUtils.isEmpty(chatItem.extend) ? bodyText
				: chatItem.extend;
		return chatItem;
	}

	protected static XMessage createMessage(Room room, String text, Gift gift,
			boolean notify) throws XMLException, JaxmppException {
		final XMessage msg = new XMessage(ElementFactory.create("message"));

		if (notify) {
			msg.setExtend("broadcast", "notify to all chats.");
		}
		
		if (gift != null) {
			String giftStr = String.format("#@gift_%s_%d_%d_@#" , gift.getToUid(), gift.getId(), gift.getQuantity());
			msg.addChild(new ExtendElement("gift", giftStr));
			msg.setBody(giftStr);
		} else {
			msg.setBody(text);
		}

		// The room's extend element is only copied when it has at least one child; otherwise the
		// detailed gift element is not added either, and only the token child carries the gift.
		Element extendElement = room.getExtend();

		if (extendElement != null) {
			List<Element> list = extendElement.getChildren();

			if (list.size() > 0) {
				ExtendElement userExtend = new ExtendElement(extendElement.getName());
				for (Element e : list) {
					userExtend.addChild(new ExtendElement(e.getName(), e.getValue()));
				}

				if (gift != null) {
					ExtendElement giftElement = new ExtendElement("gift");
					giftElement.addChild(new ExtendElement("id", String.valueOf(gift.getId())));
					giftElement.addChild(new ExtendElement("desc", gift.getName()));
					giftElement.addChild(new ExtendElement("quantity", String.valueOf(gift.getQuantity())));
					giftElement.addChild(new ExtendElement("type", String.valueOf(gift.getType())));
					giftElement.addChild(new ExtendElement("img", gift.getImage()));
					giftElement.addChild(new ExtendElement("touid", String.valueOf(gift.getToUid())));
					giftElement.addChild(new ExtendElement("tonick", gift.getToNick()));
					userExtend.addChild(giftElement);
				}

				msg.addChild(userExtend);
			}
		}

		return msg;
	}

	/**
	 * Worker thread whose quitSafely falls back to quit(), which drops pending messages: always
	 * below API 18, where HandlerThread.quitSafely does not exist, and when super.quitSafely
	 * throws. A failing quit() on old versions returns false.
	 */
	private class MyHandlerThread extends HandlerThread {
		public MyHandlerThread(String name) {
			super(name);
		}

		@Override
		public boolean quitSafely() {
			boolean result = false;
			if (Build.VERSION.SDK_INT < 18) {
				try {
					result = quit();
				} catch (Exception e) {
				}
			} else {
				try {
					result = super.quitSafely();
				} catch (Exception e) {
					result = quit();
				}
			}
			return result;
		}
	}
}

/*
 * Receives multi-user chat room events from the jaxmpp MUC module and turns them into ChatItem
 * records saved locally. It also keeps a LiveAuthroity table of each user's affiliation per room.
 * onYouJoined must run first: it records the join time and this client's own nickname. Later
 * handlers use that time to skip events arriving within three seconds of joining, and use the
 * nickname to tell this user's events from others'. Incoming group messages pass through the
 * processMessage overloads, which read the extension element and the gift string into a typed
 * item. Gift items then get a combo count under a lock before they are saved. Chat messages, user
 * arrivals and permission changes are passed on to the GameShowApp singleton.
 */
package com.ixsatro.common.xmpp;

import android.text.TextUtils;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.model.Gift;
import com.ixsatro.common.model.LiveAuthroity;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.dashen.GameShowApp;

import java.util.Date;
import java.util.List;

import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;

public class MyPresenceHandler implements MucModule.PresenceErrorHandler, MucModule.OccupantComesHandler, MucModule.OccupantLeavedHandler, MucModule.YouJoinedHandler,
		MucModule.MucMessageReceivedHandler, MucModule.MessageErrorHandler, MucModule.OccupantChangedPresenceHandler {
	/**
	 * Shared log tag; RoomsManager.XRoom logs under it as well.
	 */
	public static final String TAG = "XMPP";
	/**
	 * Zero until onYouJoined sets it; while it is zero, arrival notices are not saved and presence
	 * changes are ignored.
	 */
	private long mUserLoginTime;
	// 自己的名称
	protected String mNickname = "";
	/**
	 * Guards the read-last-gift-then-save sequence in onMucMessageReceived, so two gift messages
	 * handled at once cannot both read the same previous item and get the same combo count.
	 */
	private Object mGiftComboLock = new Object();

	@Override
	public void onYouJoined(SessionObject sessionObject, Room room, String nickname, Affiliation affiliation) {
		LogUtils.i(TAG, "onYouJoined nickname = " + nickname);
		ChatItem item = new ChatItem();
		String chatId = room.getRoomJid().getLocalpart();
		item.chatId = chatId;
		item.name = "";
		if (affiliation == Affiliation.owner) {
			item.content = "直播已经开启！";
		} else {
			item.content = "欢迎来到直播间，喜欢就关注我吧！";
		}
		// Type 32 is set only here in this class, for the join notice; mine = 1 marks it as this
		// user's own.
		item.type = 32;
		item.mine = 1;
		item.save();
		// 进入房间的时间
		mUserLoginTime = System.currentTimeMillis();
		// Must be set before notifyPermissionChange below, which only fires when the nickname
		// equals mNickname.
		mNickname = nickname;
		saveUserWithoutNone(room, affiliation, nickname, room.getExtend());
		notifyPermissionChange(affiliation, nickname, room.getRoomJid().getLocalpart());

	}

	@Override
	public void onPresenceError(SessionObject sessionObject, Room room, Presence presence, String nickname) {
		LogUtils.i(TAG, "onPresenceError nickname = " + nickname);
	}

	/**
	 * 房间里收到用户权限变化的处理,权限等级为none时不保存
	 */
	private void saveUserWithoutNone(Room room, Affiliation affiliation, String nickname, Element dsExtend) {
		LogUtils.i(TAG, "room = " + room.getRoomJid().getLocalpart() + ", affiliation=" + affiliation.toString() + ", nickname = " + nickname);
		List<LiveAuthroity> users = LiveAuthroity.find(LiveAuthroity.class, " USERNAME = ?", nickname);
		LiveAuthroity liveAthroity = null;
		if (users != null && !users.isEmpty()) {
			liveAthroity = users.get(0);
		}

		if (liveAthroity == null) {
			liveAthroity = new LiveAuthroity();
		}

		// Extension fields are copied first; chat id, username, name and affiliation are then set
		// on top of them.
		LiveAuthroity.analysisExtend(dsExtend, liveAthroity);

		liveAthroity.setChatId(room.getRoomJid().getLocalpart());
		if (affiliation == Affiliation.owner) {
			liveAthroity.username = nickname;
			liveAthroity.name = nickname;
			liveAthroity.setAffiliation(Affiliation.owner.toString());
			liveAthroity.save();
		} else if (affiliation == Affiliation.admin) {
			liveAthroity.username = nickname;
			liveAthroity.name = nickname;
			liveAthroity.setAffiliation(Affiliation.admin.toString());
			liveAthroity.save();
		} else if (affiliation == Affiliation.sa) {
			liveAthroity.username = nickname;
			liveAthroity.name = nickname;
			liveAthroity.setAffiliation(Affiliation.sa.toString());
			liveAthroity.save();
		} else if (affiliation == Affiliation.temp) {
			liveAthroity.username = nickname;
			liveAthroity.name = nickname;
			liveAthroity.setAffiliation(Affiliation.temp.toString());
			liveAthroity.save();
		} else if (affiliation == Affiliation.outcast) {
			liveAthroity.username = nickname;
			liveAthroity.name = nickname;
			liveAthroity.setAffiliation(Affiliation.outcast.toString());
			liveAthroity.save();
		}
	}

	/**
	 * 确认需上报的用户是自身,且权限发生改变
	 */
	private void notifyPermissionChange(Affiliation affiliation, String nickname, String chatId) {
		// 在聊天室中注册的聊天用户的昵称,是自己的时候通知
		if (mNickname != null && mNickname.equals(nickname)) {
			GameShowApp.getInstance().notifyPermissionChange(affiliation, chatId);
		}
	}

	/**
	 * Item timestamps and the elapsed-time check in onOccupantChangedPresence read the clock
	 * through this method, while onYouJoined reads System.currentTimeMillis directly.
	 */
	protected long getCurrentTime() {
		return System.currentTimeMillis();
	}

	protected ChatItem processMessage(String body) {
		// Chains to the Element overload with an empty username, no extension element, no gift
		// string and the current time.
		return processMessage("", body, null);
	}

	protected ChatItem processMessage(String username, String body, Element dsExtend) {
		return processMessage(username, body, null, getCurrentTime(), dsExtend);
	}

	/**
	 * Pulls the extension element out of the message when there is one; if reading it throws an
	 * XMLException, the trace is printed and null is returned.
	 */
	protected ChatItem processMessage(String username, String body, String extend, long timestamp, Message message) {
		ChatItem item = null;
		try {
			Element dsExtend = null;
			if (message != null) {
				dsExtend = message.getExtend();
			}

			item = processMessage(username, body, extend, timestamp, dsExtend);
		} catch (XMLException e) {
			e.printStackTrace();

		}
		return item;
	}

	/**
	 * Builds an item in two stages. The extension element is read first and can already mark the
	 * item as a gift (type 8); otherwise the gift string decides, and if that is empty the body
	 * decides. A null return means the message should not be shown.
	 */
	protected ChatItem processMessage(String username, String body, String extend, long timestamp, Element dsExtend) {

		ChatItem item = new ChatItem();
		item.username = username;
		item.name = username;
		item.timestamp = timestamp;
		LogUtils.i(TAG, item.toString());
		analysisExtend(dsExtend, item);
		// A gift found in the extension skips all string parsing; its content stays the
		// placeholder set by analysisExtend, so it passes the non-empty check in
		// onMucMessageReceived.
		if (item.type != 8) {
			if (!TextUtils.isEmpty(extend)) {
				if ("#@1#".equals(extend)) {
					// 送花
					item.type = 2;
					item.imgUrl = "drawable://2130837841";
					item.quantity = 1;
					item.extend = username + "刚给良师送了 1 x 花";
				} else if ("#@2#".equals(extend)) {
					// 点赞
					item.type = 4;
					item.imgUrl = "drawable://2130838810";
					item.quantity = 1;
					item.extend = username + "刚给良师送了 1 x 赞";
				} else if (extend.startsWith("#@gift_") && extend.endsWith("_@#")) {
					// 礼物
					String[] infos = extend.split("_");
					if (infos == null || infos.length != 5) {
						return null;
					}

					int proId = StringUtils.toInt(infos[2]);// 获取礼物ID
					item.type = 8;
					item.productId = proId; // 礼物ID
					item.quantity = StringUtils.toInt(infos[3]);// 获取礼物数量
				}
			} else {
				// With no gift string, flower and like markers in the body are dropped. A body
				// gift marker is dropped only when it has five parts; otherwise it falls through
				// and is shown as text with its type left as it was.
				if ("#@1#".equals(body)) {
					return null;
				} else if ("#@2#".equals(body)) {
					return null;
				} else if (body != null && body.startsWith("#@gift_") && body.endsWith("_@#")) {
					// 禮物
					String[] infos = body.split("_");
					if (infos != null && infos.length == 5) {
						return null;
					}
				} else {
					item.type = 0;
				}
			}

			// Generated text such as the flower or like notice takes the place of the raw body.
			item.content = (!TextUtils.isEmpty(item.extend)) ? item.extend : body;

		}
		return item;
	}

	/**
	 * 从extend中解析得到信息
	 */
	private void analysisExtend(Element extend, ChatItem item) {
		// A null extension leaves the item untouched, and child names not listed here are ignored.
		if (extend != null) {
			try {
				for (Element element : extend.getChildren()) {
					if ("uid".equals(element.getName())) {
						item.uid = element.getValue();
					} else if ("username".equals(element.getName())) {
						item.extendUserName = element.getValue();
					} else if ("headimg".equals(element.getName())) {
						item.headimg = element.getValue();
					} else if ("level".equals(element.getName())) {
						item.level = element.getValue();
					} else if ("nick".equals(element.getName())) {
						item.nick = element.getValue();
					} else if ("gift".equals(element.getName())) {
						// 礼物接口
						Gift gift = new Gift();
						for (Element giftElement : element.getChildren()) {
							if ("id".equals(giftElement.getName())) {
								gift.setGift_id(giftElement.getValue());
							} else if ("desc".equals(giftElement.getName())) {
								gift.setDesc(giftElement.getValue());
							} else if ("quantity".equals(giftElement.getName())) {
								gift.setQuantity(StringUtils.toInt(giftElement.getValue()));
							} else if ("type".equals(giftElement.getName())) {
								gift.setType(giftElement.getValue());
							} else if ("img".equals(giftElement.getName())) {
								gift.setImage(giftElement.getValue());
							} else if ("touid".equals(giftElement.getName())) {
								gift.setToUid(giftElement.getValue());
							} else if ("tonick".equals(giftElement.getName())) {
								gift.setToNick(giftElement.getValue());
							}
						}
						// A gift counts only when it has an id child. Its desc, type, touid and
						// tonick are joined with underscores, for example "d_t_u_n"; missing
						// fields appear as the string "null" through string concatenation.
						if (gift.getGift_id() != null) {
							item.type = 8;
							item.productId = StringUtils.toInt(gift.getGift_id());
							item.quantity = gift.getQuantity();
							item.gift = gift.getDesc() + "_" + gift.getType() + "_" + gift.getToUid() + "_" + gift.getToNick();
							item.content = "content";// 礼物接口
						}
					}
				}
			} catch (XMLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onOccupantComes(SessionObject sessionObject, Room room, Occupant occupant, String nickname, Element dsExtend) {
		LogUtils.i(TAG, "onOccupantComes");
		// 进入房间的用户权限等级
		Affiliation affiliation = occupant.getAffiliation();
		// Owner arrivals are ignored completely: no notice and no database change.
		if (affiliation == Affiliation.owner)
			return;
		String mChatId = room.getRoomJid().getLocalpart();
		// 如果用户在数据库中已经存在,则删除数据库中用户的数据,管理员除外
		if (isUserInDB(mChatId, nickname) && (affiliation != Affiliation.admin)) {
			deleteUserInDB(room, nickname);
		}
		ChatItem chatItem = new ChatItem();
		// The generated body never matches a marker and there is no gift string, so this call
		// returns an item. Its type is then forced to 16, even if the extension marked it as a
		// gift.
		chatItem = processMessage(nickname, nickname + " 进入房间", dsExtend);
		chatItem.type = 16;
		chatItem.timestamp = getCurrentTime();
		chatItem.chatId = room.getRoomJid().getLocalpart();
		LogUtils.i(TAG, "item.timestamp - mUserLoginTime = " + (chatItem.timestamp - mUserLoginTime));

		saveUserWithoutNone(room, affiliation, nickname, dsExtend);
		// 自己进入房间3秒后收到的才视为新进房间的用户,否则为重连接的历史用户.
		if (mUserLoginTime > 0 && chatItem.timestamp - mUserLoginTime > 3000) {
			chatItem.save();
			// 在聊天室中注册的聊天用户的昵称,是自己的时候通知
			notifyPermissionChange(affiliation, nickname, room.getRoomJid().getLocalpart());
			GameShowApp.getInstance().notifyUserComeMessage(chatItem);

		}
	}

	@Override
	public void onOccupantChangedPresence(SessionObject sessionObject, Room room, Occupant occupant, Presence presence, Affiliation oldAffiliation) {
		try {
			LogUtils.i(TAG, "onOccupantChangedPresence nickname = " + occupant.getNickname() + ": " + occupant.getAffiliation());
			// Returns on a gap under 3000 ms, so exactly 3000 proceeds here, whereas
			// onOccupantComes needs strictly more than 3000.
			if (mUserLoginTime <= 0 || (getCurrentTime() - mUserLoginTime) < 3000) {
				return;
			}
			Affiliation affiliation = occupant.getAffiliation();
			String chatId = room.getRoomJid().getLocalpart();
			String nick = occupant.getNickname();
			Element itemElem = presence.findChild(new String[] { "presence", "x", "item", "actor" });
			if (itemElem != null) {
				itemElem.getAttribute("jid");
			}
			// temp produces a mute notice, outcast a block notice and admin an admin notice; each
			// is only saved locally, not announced.
			if (affiliation == Affiliation.temp) {
				onMuteMsg(room, nick);
			} else if (affiliation == Affiliation.outcast) {
				onBlockMsg(room, nick);
			} else if (affiliation == Affiliation.admin) {
				onAdminMsg(room, nick);
			} else if (affiliation == Affiliation.none) {
				// 根据数据库中原有的权限判断是取消房管还是解除禁言
				if (getAdaminUserAffiliation(chatId, nick).equals(Affiliation.admin.toString())) {
					onCancelAdminMsg(room, nick);
				} else if (!getAdaminUserAffiliation(chatId, nick).equals(Affiliation.none.toString())) {
					onUnMuteMsg(room, nick);
				}
				deleteUserInDB(room, nick);
			}

			// 更新用户的权限状态
			if (affiliation != Affiliation.none) {

				saveUserWithoutNone(room, affiliation, nick, occupant.getExtend());
			}
			// 在聊天室中注册的聊天用户的昵称,是自己的时候通知
			notifyPermissionChange(affiliation, nick, chatId);

		} catch (XMLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onOccupantLeaved(SessionObject sessionObject, Room room, Occupant occupant, String reason) {
		try {
			LogUtils.i(TAG, "onOccupantLeaved occupant = " + occupant.getNickname());
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 根据登录账号和ChatId判断用户是否在数据库中已经添加到表LiveAuthroity中
	 */
	public boolean isUserInDB(String chatId, String username) {
		LogUtils.i(TAG, "isUserInDB nickname = " + username);
		// Matches on both username and room, unlike the username-only lookup in
		// saveUserWithoutNone.
		List<LiveAuthroity> mAdmins = LiveAuthroity.find(LiveAuthroity.class, "USERNAME = ? and CHAT_ID = ?", username, chatId);
		return (mAdmins != null && mAdmins.size() > 0);
	}

	/*
	 * 根据ChatId和username在表LiveAuthroity中取得用户的权限状态
	 */
	public String getAdaminUserAffiliation(String chatId, String username) {
		List<LiveAuthroity> mAdmins = LiveAuthroity.find(LiveAuthroity.class, "USERNAME = ? and CHAT_ID = ?", username, chatId);
		// A missing record yields the string for none, so callers can compare strings without a
		// null check.
		return (mAdmins != null && mAdmins.size() > 0) ? mAdmins.get(0).getAffiliation().toString() : Affiliation.none.toString();
	}

	/*
	 * 根据登录账号和ChatId在表LiveAuthroity中删除该用户
	 */
	private void deleteUserInDB(Room room, String username) {
		LogUtils.i(TAG, "deleteUserInDB nickname = " + username);
		List<LiveAuthroity> mAdmins = LiveAuthroity.find(LiveAuthroity.class, "USERNAME = ? and CHAT_ID = ?", username, room.getRoomJid().getLocalpart());

		if (mAdmins != null && mAdmins.size() > 0) {
			// Only the first matching record is deleted; any further duplicates stay.
			LiveAuthroity.delete(mAdmins.get(0));
		} else {
			LogUtils.e("DB", "delete admin failed!");
		}
	}

	/*
	 * 被禁言
	 */
	private void onMuteMsg(Room room, String nickname) {
		LogUtils.i(TAG, "onMuteMsg");
		ChatItem item = new ChatItem();
		String chatId = room.getRoomJid().getLocalpart();
		item.chatId = chatId;
		item.name = "";
		// mNickname starts as an empty string, so this comparison works even before onYouJoined.
		if (mNickname.equals(nickname)) {
			item.content = "你已被禁言！";
		} else {
			item.content = nickname + " 已被禁言！";
		}
		// Type 16 is shared with arrival notices in onOccupantComes; these notices are saved but
		// not passed to GameShowApp.
		item.type = 16;
		item.timestamp = getCurrentTime();
		item.save();
	}

	/*
	 * 禁止
	 */
	private void onBlockMsg(Room room, String nickname) {
		LogUtils.i(TAG, "onBlockMsg");
		ChatItem item = new ChatItem();
		String chatId = room.getRoomJid().getLocalpart();
		item.chatId = chatId;
		item.name = "";
		if (mNickname.equals(nickname)) {
			item.content = "你已被禁言！";
		} else {
			item.content = nickname + " 已被禁言！";
		}
		item.type = 16;
		item.timestamp = getCurrentTime();
		item.save();
	}

	/*
	 * 设置为管理员
	 */
	private void onAdminMsg(Room room, String nickname) {
		LogUtils.i(TAG, "onAdminMsg");
		ChatItem item = new ChatItem();
		String chatId = room.getRoomJid().getLocalpart();
		item.chatId = chatId;
		item.name = "";
		item.content = "恭喜  " + nickname + "  被良师设为房管~";
		item.type = 16;
		item.timestamp = getCurrentTime();
		item.save();
	}

	/*
	 * 解除禁言
	 */
	private void onUnMuteMsg(Room room, String nickname) {
		LogUtils.i(TAG, "onUnMuteMsg");
		ChatItem item = new ChatItem();
		String chatId = room.getRoomJid().getLocalpart();
		item.chatId = chatId;
		item.name = "";
		// 是否是自己
		if (mNickname.equals(nickname)) {
			item.content = "你已被解除禁言！";
		} else {
			item.content = nickname + " 已被解除禁言！";
		}
		item.type = 16;
		item.timestamp = getCurrentTime();
		item.save();
	}

	/*
	 * 取消管理员
	 */
	private void onCancelAdminMsg(Room room, String nickname) {
		LogUtils.i(TAG, "onCancelAdminMsg");
		ChatItem item = new ChatItem();
		String chatId = room.getRoomJid().getLocalpart();
		item.chatId = chatId;
		item.name = "";
		if (mNickname.equals(nickname)) {
			item.content = "你已被解除房管！";
		} else {
			item.content = nickname + " 已被解除房管！";
		}

		item.type = 16;
		item.timestamp = getCurrentTime();
		item.save();
	}

	@Override
	public void onMucMessageReceived(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp) {
		LogUtils.i(TAG, "onMucMessageReceived nickname = " + nickname);
		try {

			// This block only logs the extension; parsing happens below.
			Element extend = message.getExtend();
			if (extend != null)
				LogUtils.i(TAG, "onMucMessageReceived extend = " + extend.getAsString());
		} catch (XMLException e) {
			e.printStackTrace();
		}

		String chatId = room.getRoomJid().getLocalpart();
		String content;
		String extend = null;
		try {
			content = message.getBody();
			String fromUserName = message.getFrom().getResource();
			boolean isAnchorNotify = false;
			String anchorUsername = null;
			// The gift child's value is unescaped here; a gift child inside the notify element
			// replaces it below.
			extend = RoomsManager.XMessage.getExtend(message, "gift");
			Element notifyElement = message.getNotify();
			// A notify element marks the message as an anchor notice and can carry the anchor's
			// username.
			if (notifyElement != null) {
				isAnchorNotify = true;
				for (Element element : notifyElement.getChildren()) {
					if ("anchor".equals(element.getName())) {
						anchorUsername = element.getValue();
					} else {
						if ("gift".equals(element.getName())) {
							extend = element.getValue();
						}
					}
				}
			}

			long mgsTime = timestamp.getTime();
			// Items that are null or have empty content are neither saved nor passed on.
			ChatItem item = processMessage(nickname, content, extend, mgsTime, message);
			if (item != null && !TextUtils.isEmpty(item.content)) {
				item.chatId = chatId;

				if (isAnchorNotify) {
					item.anchorName = anchorUsername;
				}
				// The sender's resource replaces the nickname-based username, and it decides
				// whether the message is this user's own.
				if (mNickname != null && mNickname.equals(fromUserName)) {
					item.mine = 1;
				}

				item.username = fromUserName;
				item.timestamp = mgsTime;
				// Messages with an empty nickname are still passed on but not saved.
				if (!TextUtils.isEmpty(nickname)) {
					if (item.type == 8) {
						// 5秒内重复送出的同一礼物计为连击
						synchronized (mGiftComboLock) {
							// Fetches the latest saved item with the same type, name, product id
							// and quantity, newest by ADD_TIME, limit "0,1". Example: a matching
							// item at 20000 ms with currentDoubleHit 2, followed by one at 23000,
							// gives a gap of 3000 < 5000 and a count of 3; at 26000 the count is
							// not raised.
							List<ChatItem> lastGiftItems = ChatItem.find(ChatItem.class, " TYPE=? AND NAME=? AND PRODUCT_ID=? AND QUANTITY = ? ", new String[] {
									String.valueOf(item.type), item.name, String.valueOf(item.productId), String.valueOf(item.quantity) }, null, "ADD_TIME DESC", "0,1");
							if (lastGiftItems != null && !lastGiftItems.isEmpty()) {
								ChatItem lastGiftItem = lastGiftItems.get(0);
								if ((item.timestamp - lastGiftItem.timestamp) < 5000) {
									item.currentDoubleHit = lastGiftItem.currentDoubleHit + 1;
								}
							}
							item.save();
						}
					} else {
						item.save();
					}
				}
				GameShowApp.getInstance().notifyChatMessage(item);
			}
		} catch (XMLException e) {
			LogUtils.w(e);
		}

	}

	@Override
	public void onMessageError(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp) {
		LogUtils.i(TAG, "onMessageError nickname = " + nickname);
		// Stays empty if reading the body throws, so the notice then quotes an empty message; the
		// type-1 notice is saved but not passed on.
		String body = "";
		try {
			body = message.getBody();
		} catch (XMLException e) {
			e.printStackTrace();
		}
		ChatItem item = new ChatItem();
		String chatId = room.getRoomJid().getLocalpart();
		item.chatId = chatId;
		item.name = "";
		item.content = "系统提示：消息\"" + body + "\"发送失败!";
		item.type = 1;
		item.timestamp = getCurrentTime();
		item.save();
	}
}

/*
 * Binds chat rows from a database cursor into ChatItemView2 views for a live room. newView creates
 * each row view with the current gift manager. bindView decodes the cursor's current row into a
 * ChatItem and pushes the adapter's settings into the view. The adapter registers itself as each
 * row's name-click listener and forwards those events to the MuneCallBack when one is set.
 */
package com.ixsatro.live.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.model.BaseChat;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.xmpp.XmppHelper;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.live.view.ChatItemView2;

public class LiveChatAdapter extends CursorAdapter implements ChatItemView2.ChatItemNameClick {

	private GiftManager mGift;

	private boolean isShowItemBg;

	/**
	 * This flag and isAnchor are read during bindView, so a change applies only to rows bound
	 * afterwards.
	 */
	public void isShowItemBg(boolean isShow) {
		this.isShowItemBg = isShow;
	}

	private boolean isAnchor;

	public void setIsAnchor(boolean isAnchor) {
		this.isAnchor = isAnchor;
	}


	private XmppHelper mHelper;
	private String mChatId;

	public LiveChatAdapter(Context context, Cursor c, boolean autoRequery, XmppHelper helper, String chatId) {
		super(context, c, autoRequery);
		mHelper = helper;
		mChatId = chatId;
	}

	/**
	 * Must be set before rows are created. newView passes mGift to each view's constructor, and
	 * existing views keep the value they were given.
	 */
	public void setGiftManager(GiftManager mGift) {
		this.mGift = mGift;
	}

	@Override
	public void notifyDataSetChanged() {
		// Skips the refresh once the cursor is closed, since reading rows from a closed cursor
		// fails.
		if(!getCursor().isClosed()){
			super.notifyDataSetChanged();
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final ChatItemView2 baseChatView = (ChatItemView2) view;
		baseChatView.setHelper(mHelper, mChatId);
		// A new ChatItem is decoded from the cursor's current row on every bind, so no item state
		// carries over between recycled views.
		ChatItem item = new ChatItem();
		item.inflate(cursor);
		baseChatView.setChatItemNameClick(this);
		baseChatView.setIsAnchor(isAnchor);
		baseChatView.isShowItemBg(isShowItemBg);
		baseChatView.setPosition(cursor.getPosition());
		baseChatView.initData(item);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ChatItemView2 chatItem ;
		chatItem = new ChatItemView2(mContext, mGift);
		return chatItem;
	}

	@Override
	public void showMunePop(BaseChat baseChat, View view, int position) {
		// Name clicks are dropped when no callback has been set.
		if (mCallBack != null) {
			mCallBack.showMunePop(baseChat, view, position);
		}
	}

	private MuneCallBack mCallBack;

	public void setMuneCallBack(MuneCallBack callBack) {
		mCallBack = callBack;
	}

	public interface MuneCallBack {
		public void showMunePop(BaseChat baseChat, View view, int position);
	}

}

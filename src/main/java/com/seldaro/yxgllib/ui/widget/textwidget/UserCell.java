/*
 * A text cell naming a user. With isAtUser set, the nickname is first placed into the
 * article_reply_at format string; otherwise it is shown as given. The plain nickname stays in nick
 * either way. A click opens the player page for the ysx user id, not the wanba id.
 */
package com.seldaro.yxgllib.ui.widget.textwidget;

import android.content.Context;
import android.content.Intent;

import com.seldaro.yxgllib.code.CodePointUtils;
import com.seldaro.yxgllib.code.DefaultCodePointFilter;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.talmeria.ksl.R;

public class UserCell extends TextCell{

	public String nick;
	
	private Context mContext;
	
	public int mWanbaUserId;
	
	private int mYsxUserId;
	
	private int mUserFlag;
	
	private static final long serialVersionUID = -3968229980821142852L;
	
	public UserCell(Context context, int wanbaUserId, String nick, int ysxUserId, int userFlag, boolean isAtUser) {
		this.mContext = context;
		// low byte holds the cell type, 3 marks a user
		type = (type & 0xFFFFFF00) | 3;
		String str = nick;
		if (isAtUser) {
			// The resource string is used as a format pattern with nick as its single argument,
			// and the result is then filtered like any other text.
			str = context.getString(R.string.article_reply_at);
			str = String.format(str, nick);
		}
		text = CodePointUtils.filter(str, DefaultCodePointFilter.getInstance());
		this.nick = nick;
		mWanbaUserId = wanbaUserId;
		mYsxUserId = ysxUserId;
		this.mUserFlag = userFlag;
	}

	@Override
	public int getLinkColor() {
		return mContext.getResources().getColor(R.color.ask_at_user_color);
	}
	
	@Override
	public Intent getIntent() {
		return null;
	}

	@Override
	public void onClick() {
			// mYsxUserId is the id sent to the player page; mWanbaUserId and mUserFlag are only
			// stored here.
			PlayerPageActivity.active(mContext, mYsxUserId);
	}

}

/*
 * Reuses the comment row binding unchanged and swaps only the action label for the like text.
 */
package com.seldaro.yxgllib.messagecenter;

import android.content.Context;

import com.talmeria.ksl.R;

/**
 * 消息中心的赞：谁赞了我的哪篇内容。
 */
public class NewMsgCenterZanAdapter extends NewMsgCenterCommentAdapter {

    public NewMsgCenterZanAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getActionText() {
        return mContext.getString(R.string.msg_center_zan_action);
    }
}

/*
 * Notification-type message-center list that gives the base fragment the notify message type, its
 * adapter and its badge reset. Long-press is turned off, so this list opens no delete dialog and
 * sends no delete request.
 */
package com.seldaro.yxgllib.messagecenter;

import CSProtocol.CSProto;

import android.view.animation.Animation;

import com.seldaro.yxgllib.manager.UpdateBadgeManager;

public class MsgCenterNotifyFragment extends BaseMsgCenterFragment {

    @Override
    protected CSProto.eMessageType getRequestType() {
        return CSProto.eMessageType.E_Message_TypeNotify;
    }

    @Override
    protected void initAdapter() {
        mAdapter = new NewMsgCenterNotifyAdapter(getContext());
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    @Override
    protected boolean isNeedLongClick(){
        return false;
    }

    @Override
    public void resetBadge() {
        UpdateBadgeManager.getInstance().onMsgCenterNoticeRead();
    }

    @Override
    protected void delMessageCenterItem(String msgId) {

    }

    public void reFresh() {
        // Has no effect until the delayed init has set mMessagePage.
        if(mMessagePage != null)
            mMessagePage.setRefreshing();
    }
}

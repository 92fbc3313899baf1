/*
 * Comment-type message-center list that gives the base fragment the comment message type, its
 * adapter and its badge reset, and turns on read-state marking. A delete the server has confirmed
 * drops the row from the adapter at once and from the local store on a pool thread.
 */
package com.seldaro.yxgllib.messagecenter;

import CSProtocol.CSProto;

import android.view.animation.Animation;

import com.seldaro.yxgl.data.MessageCenterDataManager;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.manager.UpdateBadgeManager;

public class MsgCenterCommentFragment extends BaseMsgCenterFragment {

    @Override
    protected CSProto.eMessageType getRequestType() {
        return CSProto.eMessageType.E_Message_TypeComment;
    }

    @Override
    protected void initAdapter() {
        mAdapter = new NewMsgCenterCommentAdapter(getContext());
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returning null gives this fragment no custom transition animation.
        return null;
    }

    @Override
    public void resetBadge() {
        UpdateBadgeManager.getInstance().onMsgCenterCommentRead();
    }

    @Override
    protected void delMessageCenterItem(final String msgId) {
        ((NewMsgCenterCommentAdapter) mAdapter).delMsg(msgId);
        mMessagePage.completeRefresh(true, true);
            // The adapter change shows first; the store delete follows on a pool thread, so the
            // row leaves the screen before it leaves the database.
            AppThreadPoolService.getInstance().execute(new Runnable(){
                @Override
                public void run() {
                    MessageCenterDataManager.deleteMessageDataById(msgId);
                }
            });

    }

    @Override
    protected boolean isNeedReadState() {
        return true;
    }

    public void reFresh() {
        // mMessagePage is null until the delayed init runs, hence the check.
        if(mMessagePage != null)
            mMessagePage.setRefreshing();
    }
}

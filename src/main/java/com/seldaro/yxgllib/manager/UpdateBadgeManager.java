/*
 * Keeps the message-center unread counts in one singleton per user. getInstance builds a new
 * instance whenever the signed-in user id differs from the id captured at construction. Each
 * construction sends one badge request, and its reply arrives on the main thread, overwrites the
 * four counts and dispatches all three change events. Read callbacks zero a count and dispatch its
 * event so listeners call the getters again. The getters return 0 until the reply arrives.
 */
package com.seldaro.yxgllib.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;

import CSProtocol.CSProto;

/**
 * 角标：消息中心的评论、赞、通知未读数和关注专区的新帖数，每个社区用户第一次用到时向社区服务器要一次；
 * 数目变了派发事件 1011（评论）、1012（赞）、1013（通知）。
 */
public class UpdateBadgeManager {
    private static UpdateBadgeManager sInstance;
    private int mCommentCount, mLikeCount, mNoticeCount, mCommunityCount, mNewFanCount;
    private boolean mHasNewDiscoveryVersion;
    /**
     * Captured once at construction; getInstance compares it with the current setting to detect a
     * user switch.
     */
    private final int mUserId = AppEngine.getInstance().getSettings().getUserId();

    private UpdateBadgeManager() {
        HttpHelper.getMessageBadge(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A what other than 1, or a missing reply, leaves the counts untouched, so they
                // stay at 0 for this instance.
                CSProto.GetMessageBadgeSC sc = msg.what == 1 ? (CSProto.GetMessageBadgeSC) msg.obj : null;
                if (sc != null && sc.getRet() == CSProto.eCommRet.Succ) {
                    mCommentCount = sc.getCommentNum();
                    mLikeCount = sc.getGoodNum();
                    mNoticeCount = sc.getNotifyNum();
                    mCommunityCount = sc.getCommunityNum();
                    // All three events fire even when a value is unchanged; the community count
                    // has no event dispatched here.
                    notifyChanged(1011);
                    notifyChanged(1012);
                    notifyChanged(1013);
                }
            }
        });
    }

    public static synchronized UpdateBadgeManager getInstance() {
        // synchronized stops two threads from both building an instance, which would send two
        // badge requests at once.
        if (sInstance == null || sInstance.mUserId != AppEngine.getInstance().getSettings().getUserId())
            sInstance = new UpdateBadgeManager();
        return sInstance;
    }

    private void notifyChanged(int event) {
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(AppEngine.getInstance().getEventDispatcher().obtainMessage(event));
    }

    public int getMsgCenterCommentCount() {
        return mCommentCount;
    }

    public int getMsgCenterLikeCount() {
        return mLikeCount;
    }

    public int getMsgNoticeCount() {
        return mNoticeCount;
    }

    public int getNewCommunityCount() {
        return mCommunityCount;
    }

    public void onMsgCenterCommentRead() {
        mCommentCount = 0;
        notifyChanged(1011);
    }

    public void onMsgCenterLikeRead() {
        mLikeCount = 0;
        notifyChanged(1012);
    }

    public void onMsgCenterNoticeRead() {
        mNoticeCount = 0;
        notifyChanged(1013);
    }

    /**
     * Only clears the count and dispatches no event, so listeners see the change only when they
     * next call getNewCommunityCount.
     */
    public void onCommunityRead() {
        mCommunityCount = 0;
    }

    public void setNewFanCount(int count) {
        mNewFanCount = count;
    }

    public void setHasNewDiscoveryVersion(boolean hasNew) {
        mHasNewDiscoveryVersion = hasNew;
    }
}

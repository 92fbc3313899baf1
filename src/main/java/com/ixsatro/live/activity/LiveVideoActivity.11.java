package com.ixsatro.live.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ixsatro.common.activity.BasePlayerActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.DefaultUserResult;
import com.ixsatro.common.http.rs.HouseInfoResult;
import com.ixsatro.common.http.rs.LiveInfoResult;
import com.ixsatro.common.model.HouseInfo;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.live.adapter.HorGiftAdapter;
import com.ixsatro.live.adapter.LiveChatAdapter2;
import com.ixsatro.live.adapter.LiveHorFunctionAdapter;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.live.view.GlobalGiftMarquee;
import com.ixsatro.live.view.OpenChestView;
import com.ixsatro.live.widget.LiveHouseAuthorityDialog;
import com.ixsatro.video.adapter.LiveAnchorVideoRecyclerAdapter;
import com.talmeria.ksl.R;
import java.util.ArrayList;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

/**
 * 直播间activity
 */
public class LiveVideoActivity extends BasePlayerActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, Handler.Callback, LiveHouseAuthorityDialog.AuthorityCallBack,
        LiveHorFunctionAdapter.FunctionItemCallBack, HorGiftAdapter.ChooseGiftCallBack,
        LiveChatAdapter2.ChatItemNameClick, GlobalGiftMarquee.HideMarqueeCallback {
    private ImageButton mBtnHotWord;
    private ImageButton mIbtnHorShare, mIbtnHorFocus, mIbtnHorGift, mIbtnHorManager;
    private ImageButton mIbtnHorMore;
    private GiftManager mGiftManager;
    public int mCurrentPopularity;
    private OpenChestView mOpenChestView;
    private ImageButton mShareBtn;
    private ImageButton mBarrageBtn;

    private YRecyclerView mYRvAnchorVideo;
    private LiveAnchorVideoRecyclerAdapter mAnchorVideoAdapter;
    private int mNavigationViewId;
    private boolean mGetAnchorUserListStoped;
    private long mCurrentTime;
    private TextView mRoomInfoTv;
    private User user;
    private int mCurrentPushStatus;
    private LinearLayout mLlInterval;

    private FrameLayout mRlvAnchorHonour;

    private ImageView mVideoHeaderRightImg;
    private LiveInfo mLiveInfo;
    private Handler mUIHandler;

    private boolean mDestory;

    private LiveChatAdapter2 mChatAdapter;

    /**
     * Inset in px applied to the danmaku background rect.
     */
    private int DANMU_PADDING_INNER = 7;// 内圈

    /**
     * Corner radius in px, used for both x and y.
     */
    private int DANMU_RADIUS = 10;// 圆角度数

    private ListView mLvChat;
    private LinearLayout mLlChatInput;


    private RelativeLayout mRlBottomControl;

    private ImageButton mIbtnPlayerRotaten, mIbtnLockScreen;
    private FrameLayout mLiveRoomLayout;
    private View mDivideView;
    /**
     * Tab ids in order: live room, anchor videos, anchor honour.
     */
    private final int ids[] = {R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3};
    private User loginUser;
    private void setControlState() {
        // Controls hide while a link is playing and show otherwise.
        int visibility = View.VISIBLE;
        if (isLinkPlaying) {
            visibility = View.GONE;
        }
        if (isLandscapeScreen()) {
            mIbtnHorFocus.setVisibility(visibility);
            mIbtnHorShare.setVisibility(visibility);
            mIbtnHorMore.setVisibility(visibility);
            // The lock button is only hidden here, never shown again.
            if (isLinkPlaying) {
                mIbtnLockScreen.setVisibility(visibility);
            }
            mRlBottomControl.setVisibility(visibility);
            mIbtnHorGift.setVisibility(visibility);
            // The manager button is touched only for users with admin rights.
            if (isAdminRights()) {
                mIbtnHorManager.setVisibility(visibility);
            }
        } else {
            mShareBtn.setVisibility(visibility);
            mVideoHeaderRightImg.setVisibility(visibility);
            mIbtnPlayerRotaten.setVisibility(visibility);
            mBarrageBtn.setVisibility(visibility);
        }

    }


    private void loadDefaultUserInfo() {
        // A missing login maps to uid 0, and only a positive uid makes a request. On success
        // loginUser is updated in place, not replaced.
        int uid = loginUser == null ? 0 : loginUser.getUid();
        if (uid > 0) {
            mRequest.loadDefaultUserInfo(uid, new ResultCallback<DefaultUserResult>() {
                @Override
                public void onCallback(DefaultUserResult result) {
                    if (result.isSuccess()) {
                        User user = result.getResult_data().getUser_info();
                        loginUser.update(user);
                    }
                }
            });
        }
    }



    private void reLinkVolumePos(boolean isLandScreen) {
        // This does nothing unless a link is playing. In portrait the volume bar sits at the
        // bottom with a 5 dp margin.
        if (isLinkPlaying) {
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) mLlLinkVolume.getLayoutParams();
            if (isLandScreen) {
                layout.gravity = Gravity.CENTER_VERTICAL;
            } else {
                layout.gravity = Gravity.BOTTOM;
                layout.bottomMargin = com.ixsatro.common.utils.AndroidUtils.dip2px(mContext, 5.0f);
            }
            mLlLinkVolume.setLayoutParams(layout);
        }
    }

    private class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // A missing active network counts the same as an unavailable one. Reconnecting does
            // nothing here.
            if (activeNetInfo == null || !activeNetInfo.isAvailable()) { // 断网
                mCurrentPushStatus = 0;
                mGiftManager.clearAllFreeGifts(mContext);
            }
        }
    }

    private static class SendDanmakuInfo {
        String text;

        String name;
        String imgUrl;
        int danmakuType;

        int doublehit;
    }

    private class HouseInfoCallBack implements ResultCallback<HouseInfoResult> {

        @Override
        public void onCallback(HouseInfoResult result) {
            if (!mDestory) {
                if (result.isSuccess()) {
                    HouseInfo houseInfo = result.getResult_data();
                    {
                        int popularity = houseInfo.getPopularity();

                        // The popularity animation only runs in portrait. In landscape the stored
                        // value is left unchanged, so the next portrait refresh animates the whole
                        // gap, still capped at 50.
                        if (!isLandscapeScreen()) {
                            if (popularity > mCurrentPopularity) {
                                // Popularity only ever rises here. The animation step count is
                                // capped at 50, yet mCurrentPopularity jumps to the full value.
                                // Example: 1000 to 1200 gives needCount 200, capped to 50, and the
                                // stored value becomes 1200. Drops are ignored.
                                int needCount = popularity - mCurrentPopularity;
                                if (needCount > 50) {
                                    needCount = 50;
                                }
                                mCurrentPopularity = popularity;
                                // Pending 4002 messages are cleared before queueing the new run,
                                // so two popularity animations never overlap.
                                mUIHandler.removeMessages(4002);
                                addHotAnim(4003, needCount);
                            }
                        }
                        mRoomInfoTv.setText(getResources().getString(R.string.popularity_or_room_value,
                                StringUtils.getShortString(mContext, houseInfo.getPopularity())));

                        ArrayList<com.ixsatro.common.model.Gift> list = houseInfo.getGift_give_list();
                        setAnchorGiftTotal(list);
                    }
                    // Sends live and push state as arg1/arg2, 200 ms later than the other
                    // house-info updates.
                    Message msg = new Message();
                    msg.what = 1010;
                    msg.arg1 = houseInfo.getIs_live();
                    msg.arg2 = houseInfo.getIs_push();
                    mUIHandler.sendMessageDelayed(msg, 200);
                } else {
                    if (!result.isNetworkErr()) {
                        result.getMsg(mContext);
                    }
                }
                // Keeps at most one pending 1000 refresh. It runs after both success and failure,
                // so polling continues after an error. When the activity is destroyed, nothing is
                // rescheduled.
                mUIHandler.removeMessages(1000);
                if (!mGetAnchorUserListStoped) {
                    // Spaces refreshes 60 s after mCurrentTime. Example: if 45000 ms have passed,
                    // the next 1000 fires in 15000 ms. Past 60 s it fires at once.
                    long space = System.currentTimeMillis() - mCurrentTime;
                    if (space > 60000L) {
                        mUIHandler.sendEmptyMessage(1000);

                    } else {
                        mUIHandler.sendEmptyMessageDelayed(1000, 60000L - space);
                    }
                }
            }
        }
    }

    private class AuthroityPopDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Restores always-scroll after the authority popup closes, so new chat lines scroll
            // into view again.
            mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }

    }

    private class HotWordPopDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setBtnHotWordRightDraw(false, mBtnHotWord);
        }

    }


    class NavigationListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final int viewId = v.getId();
            // The tapped id is stored before matching, even when it matches none of the three
            // tabs.
            mNavigationViewId = viewId;
            if (viewId == ids[0]) {
                mLiveRoomLayout.setVisibility(View.VISIBLE);
                // Honour uses INVISIBLE rather than GONE, so it keeps its layout space while
                // hidden.
                mRlvAnchorHonour.setVisibility(View.INVISIBLE);
                mYRvAnchorVideo.setVisibility(View.GONE);
                mDivideView.setVisibility(View.VISIBLE);
                mLlChatInput.setVisibility(View.VISIBLE);
                mLlInterval.setVisibility(View.GONE);
            } else if (viewId == ids[1]) {
                initLiveNotifyCheckbox();
                // Leaving the live-room tab drops any pending 4004 message.
                mUIHandler.removeMessages(4004);
                mLiveRoomLayout.setVisibility(View.GONE);
                mRlvAnchorHonour.setVisibility(View.INVISIBLE);
                mYRvAnchorVideo.setVisibility(View.VISIBLE);
                mDivideView.setVisibility(View.GONE);
                mLlChatInput.setVisibility(View.GONE);
                mLlInterval.setVisibility(View.VISIBLE);
                // The header opens only once live info exists and the list is still empty, so
                // returning to a filled tab does not reload it.
                if (mLiveInfo != null && mAnchorVideoAdapter.getItemCount() == 0) {
                    mYRvAnchorVideo.openHeader();
                }
            } else if (viewId == ids[2]) {
                mUIHandler.removeMessages(4004);
                mRlvAnchorHonour.setVisibility(View.VISIBLE);
                mLiveRoomLayout.setVisibility(View.GONE);
                mYRvAnchorVideo.setVisibility(View.GONE);
                mDivideView.setVisibility(View.GONE);
                mLlChatInput.setVisibility(View.GONE);
                mLlInterval.setVisibility(View.VISIBLE);
            }
        }
    }



    private class EnterHouseResultCallback implements ResultCallback<LiveInfoResult> {

        @Override
        public void onCallback(LiveInfoResult result) {
            if (result.isSuccess()) {
                LiveInfo liveInfo = result.getLiveInfo();
                refreshData(liveInfo);
                Message msg = new Message();
                msg.what = 1010;
                msg.arg1 = liveInfo.getIs_live();
                msg.arg2 = liveInfo.getIs_push();
                mUIHandler.sendMessageDelayed(msg, 200);
                // A successful entry starts the 1000 refresh cycle at once, with no 60 s wait.
                mUIHandler.sendEmptyMessage(1000);
                mOpenChestView.setLiveTask(liveInfo.getLive_task());
                createChatRoom(liveInfo);
            } else {
                if (result.isNetworkErr()) {
                    ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                    if (mChatAdapter != null) { // 没能进入房间，则直接显示系统消息
                        mChatAdapter.addExtendMsg(createMsg(200));
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                    if (mChatAdapter != null) { // 没能进入房间，则直接显示系统消息
                        mChatAdapter.addExtendMsg(createMsg(300));
                    }
                }
            }

        }
    }

    private class BackgroundCacheStuffer extends SpannedCacheStuffer {
        // 通过扩展SimpleTextCacheStuffer或SpannedCacheStuffer个性化你的弹幕样式
        final Paint paint = new Paint();

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
             super.measure(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            // The Paint field is reused on every draw, so its colour must be set each time.
            // Non-guest items draw a transparent rect, which is no visible background.
            paint.setAntiAlias(true);
            if(danmaku.isGuest){
                paint.setColor(getResources().getColor(com.ds.luyoutools.R.color.chat_float_view_bg));
            }else{
                paint.setColor(Color.TRANSPARENT);
            }
            // The rect is inset 7 px at top and left, and 7 - 6 = 1 px at right and bottom.
            // Example: left 0 and paintWidth 100 give x from 7 to 99.
            canvas.drawRoundRect(// 绘制圆角
                    new RectF(
                            left + DANMU_PADDING_INNER,
                            top + DANMU_PADDING_INNER,
                            left + danmaku.paintWidth - DANMU_PADDING_INNER+6,
                            top + danmaku.paintHeight - DANMU_PADDING_INNER+6),
                    DANMU_RADIUS, DANMU_RADIUS, paint);
        }


        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas,
                               float left, float top, Paint paint) {
            // 禁用描边绘制
        }

    }
}

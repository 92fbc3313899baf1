package com.ixsatro.live.activity;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.KuPlays.common.utils.PreferencesUtils;
import com.ds.xmpp.Config;
import com.umeng.socialize.UMShareAPI;
import com.ixsatro.common.activity.BasePlayerActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.AnchorOnlineStatusResult;
import com.ixsatro.common.http.rs.HouseInfoResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.AnchorOnlineStatus;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.model.HotWords;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.RatioFrameLayout;
import com.ixsatro.live.adapter.HorGiftAdapter;
import com.ixsatro.live.adapter.HotWordAdapter;
import com.ixsatro.live.adapter.LiveChatAdapter2;
import com.ixsatro.live.adapter.LiveHorFunctionAdapter;
import com.ixsatro.live.gift.PopularityManager;
import com.ixsatro.live.view.GlobalGiftMarquee;
import com.ixsatro.live.view.OpenChestView;
import com.ixsatro.live.widget.LiveHouseAuthorityDialog;
import com.ixsatro.tools.rec.SDCardFileObserver;
import com.talmeria.ksl.R;
import com.ixsania.YzmXmppService;
import master.flame.danmaku.ui.widget.DanmakuView;

public class LiveVideoActivity extends BasePlayerActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback,
        LiveHouseAuthorityDialog.AuthorityCallBack, LiveHorFunctionAdapter.FunctionItemCallBack,
        HorGiftAdapter.ChooseGiftCallBack, LiveChatAdapter2.ChatItemNameClick,
        GlobalGiftMarquee.HideMarqueeCallback {

    private DanmakuView mDanmakuView;
    private int mNavigationViewId;

    private boolean isInited = true;

    /**
     * Navigation tab ids; ids[0] is the tab that shows the chat input.
     */
    private final int[] ids = {R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3};

    private RatioFrameLayout mVideoFrameLayout;

    private ImageButton mIbtnHorBack;// 横屏，切回竖屏

    private LinearLayout mLlHorControll;// 横屏，灰色的图层的控制条

    private ImageButton mIbtnHorLinkPlay;// 横屏观看连线，禁止连线，连线

    private LinearLayout mLlHorGiftView;// 横屏，礼物的layout

    private LinearLayout mLlHorAuthorityView;// 横屏，管理的layout

    private Handler mUIHandler;

    private EditText mEtChat;
    private LinearLayout mLlNavigationContent;
    private ListView mLvChat;

    private View mDivideView;

    private LinearLayout mLlChatInput;

    private ImageView mIvScrollBottom;

    private ImageView mIvHeaderOtherRight;

    private FrameLayout mFlContent;
    private FrameLayout mFlHorControl;
    private FrameLayout mFlVerControl;
    private ImageButton mIbtnLockScreen;
    private ImageButton mMax;

    private ImageButton mBtnHotWord;
    private HotWordAdapter mHotWordAdapter;
    private PopupWindow mHotWordPop;
    private LiveInfo mLiveInfo;
    private int mCurrentLiveStatus;
    private int mCurrentPushStatus;

    private long processTime;
    private boolean mDestory;
    private PopupWindow mPopupWindow;
    private OpenChestView mOpenChestView;
    private PopularityManager mPopularityManager;

    @Override
    protected void showControls(boolean show) {
        int showFlag = show ? View.VISIBLE : View.GONE;
        if (isLandscapeScreen()) {
            Rect outRect = new Rect();
            mEtChat.getWindowVisibleDisplayFrame(outRect);
            int h = getWindowManager().getDefaultDisplay().getHeight();
            // Integer math: for a 1080 px display the limit is 1080 / 3 * 2 = 720. A visible frame
            // ending above that is taken as the keyboard being up, and the controls stay as they
            // are.
            if (outRect.bottom < h / 3 * 2)
                return;

            if (mHotWordPop.isShowing()) {
                mHotWordPop.dismiss();
            }
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mLlChatInput.setVisibility(showFlag);
        } else if (!show) {
           if( mPopupWindow != null && mPopupWindow.isShowing())
            mPopupWindow.dismiss();
        }

        if (isLandscapeScreen())
            mFlVerControl.setVisibility(View.GONE);
        else
            mFlVerControl.setVisibility(showFlag);
        mFlVerControl.bringToFront();
        if (isLandscapeScreen()) {
            // While locked, the full landscape bar stays hidden and only the lock button toggles:
            // both shown gives lock only, both hidden gives lock only, anything else hides both.
            if (isHorLockScreen) {
                if (mFlHorControl.getVisibility() == View.VISIBLE
                        && mIbtnLockScreen.getVisibility() == View.VISIBLE) {
                    mFlHorControl.setVisibility(View.GONE);
                    mIbtnLockScreen.setVisibility(View.VISIBLE);
                } else if (mFlHorControl.getVisibility() == View.GONE
                        && mIbtnLockScreen.getVisibility() == View.GONE) {
                    mFlHorControl.setVisibility(View.GONE);
                    mIbtnLockScreen.setVisibility(View.VISIBLE);
                } else {
                    mFlHorControl.setVisibility(View.GONE);
                    mIbtnLockScreen.setVisibility(View.GONE);
                }
            } else {
                mIbtnLockScreen.setVisibility(showFlag);
                mFlHorControl.setVisibility(showFlag);
            }
            setControlState();
        } else {
            mFlHorControl.setVisibility(View.GONE);
            mIbtnLockScreen.setVisibility(View.GONE);
        }
        // Raised after the vertical controls so the landscape bar, then the lock button, end up on
        // top.
        mFlHorControl.bringToFront();
        mIbtnLockScreen.bringToFront();
        super.showControls(show);
    }

    @Override
    protected void onMax() {
        if (!isLandscapeScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // The keyboard is hidden before returning to portrait, so it does not stay over the
            // restored layout.
            com.ixsatro.common.utils.AndroidUtils.hideKeyboard(this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void screensSwitch(boolean type) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLiveOperateBarLayout
                .getLayoutParams();
        // true is the landscape layout: content and tabs hidden. false restores portrait with a
        // send-action chat box.
        if (type) {
            mFlContent.setVisibility(View.GONE);
            mLlNavigationContent.setVisibility(View.GONE);
        } else {
            lp.bottomMargin = 0;
            mEtChat.setOnFocusChangeListener(null);
            mLlChatInput.setBackgroundColor(Color.WHITE);
            mEtChat.setImeOptions(EditorInfo.IME_ACTION_SEND);

            // The chat input shows only on the first tab, or when no tab has been chosen yet (id
            // 0).
            if ((mNavigationViewId == 0) || (mNavigationViewId == ids[0])) {
                mDivideView.setVisibility(View.VISIBLE);
                mLlChatInput.setVisibility(View.VISIBLE);
            } else {
                mLlChatInput.setVisibility(View.GONE);
            }
            mFlContent.setVisibility(View.VISIBLE);
            mLlNavigationContent.setVisibility(View.VISIBLE);
        }
        // Params are reapplied in both modes; bottomMargin is reset only for portrait.
        mLiveOperateBarLayout.setLayoutParams(lp);
        if (mHotWordPop != null && mHotWordPop.isShowing())
            mHotWordPop.dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoFrameLayout
                .getLayoutParams();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Portrait: video height wraps content and fullscreen is cleared. Landscape: video height
        // equals the display height and fullscreen is set.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            mFlHorControl.setVisibility(View.GONE);
            mIbtnLockScreen.setVisibility(View.GONE);
            mFlVerControl.setVisibility(View.VISIBLE);
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            mMax.setImageResource(R.drawable.old_full_screen);
            window.setAttributes(attributes);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mVideoFrameLayout.setLayoutParams(lp);
            screensSwitch(false);
            reLinkVolumePos(false);
            mOpenChestView.setmIsVertical(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape pans instead of resizing, so the keyboard does not shrink the full-height
            // video.
            attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
            mFlHorControl.setVisibility(View.VISIBLE);
            mFlVerControl.setVisibility(View.GONE);
            mMax.setImageResource(R.drawable.live_zoom_icon);
            WindowManager wm = this.getWindowManager();
            lp.height = wm.getDefaultDisplay().getHeight();
            window.setAttributes(attributes);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mVideoFrameLayout.setLayoutParams(lp);
            screensSwitch(true);
            reLinkVolumePos(true);
            mOpenChestView.setmIsVertical(false);
        }
        setControlState();
        // The base class runs after the layout is switched.
        super.onConfigurationChanged(newConfig);
    }

    private void setBtnHotWordRightDraw(boolean isShowPop, ImageButton ib) {
        if (ib == mBtnHotWord) {
            if (isShowPop)
                ib.setSelected(true);
            else
                ib.setSelected(false);
        }

    }

    @Override
    public void onBackPressed() {
        // In landscape, back never leaves the activity directly. Locked shows a toast, an open
        // control bar is hidden, otherwise the landscape back button is clicked.
        if (isLandscapeScreen()) {
            if (isHorLockScreen) {
                ToastUtil.showToast(getApplicationContext(), "请先解除屏幕锁定",
                        Toast.LENGTH_SHORT);
            } else if (mLlHorControll.getVisibility() != View.GONE) {
                if (mLlHorGiftView.getVisibility() != View.GONE) {
                } else if (mLlHorAuthorityView.getVisibility() != View.GONE) {
                }
                mLlHorControll.setVisibility(View.GONE);
            } else {
                mIbtnHorBack.performClick();
            }
        } else
            super.onBackPressed();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.i("test", "DsXmppService onServiceConnected.");
        mXmppService = ((YzmXmppService.XmppBinder) service).get();
        mXmppService.setLogPath(SDCardFileObserver.getVideoDefaultPath(this) + "/log", "log");
        initMessageReceiver();
        // Login happens at most once per activity, and only when mConfig is already set at connect
        // time.
        if (!isLoginXmpp && mConfig != null) {
            isLoginXmpp = true;
            LogUtils.v("XMPP", "login get ser");
            mXmppService.login(mConfig);
        }
    }

    private boolean isLoginXmpp = false;

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i("BasePlayerActivity", "onStop()");
    }

    @Override
    protected void onDestroy() {
        // Set first so pending callbacks and handleMessage see the activity as gone before
        // anything is released.
        mDestory = true;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mConnectionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mChatMessageUpdated);
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
        // A null token removes every pending message and runnable, including the delayed status
        // and reload posts.
        mUIHandler.removeCallbacksAndMessages(null);
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        if (mXmppService != null && mConfig != null) {
            LogUtils.d("XMPP", "leave Chat Room");
            // The room is left before unbinding, while the service reference is still usable.
            mXmppService.leaveRoom(mConfig.getRoomId());
        }
        this.unbindService(this);
        mOpenChestView.exit();
        super.onDestroy();
    }

    /**
     * Carried in msg.obj for message 2000; only name, text and danmakuType are read there.
     */
    private static class SendDanmakuInfo {
        String name;
        String text;
        String imgUrl;
        int doublehit;//连击
        int danmakuType;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The hot word popup is dismissed even when the user is not logged in.
        if (mHotWordPop != null && mHotWordPop.isShowing())
            mHotWordPop.dismiss();
        if (isLogined()) {
            HotWords mHotWords = mHotWordAdapter.getItem(position);
            String content = mHotWords.getName();
            if (!TextUtils.isEmpty(content))
                if (sendChat(content)) {
                    mLvChat.setSelection(mLvChat.getBottom());
                    mIvScrollBottom.setVisibility(View.GONE);
                }
        }
    }

    private boolean mGetAnchorUserListStoped;

    private LiveVideoActivity.ConnectionChangeReceiver mConnectionReceiver;

    public void setVideoPlayThumb(int is_live, int is_push) {
        LogUtils.d("EnterHouse", "is_live = " + is_live + ", is_push = "
                + is_push + ", isFinishing = " + isFinishing()
                + ",mCurrentLiveStatus=" + mCurrentLiveStatus
                + ", mCurrentPushStatus=" + mCurrentPushStatus);
        // Ignored after destroy, while finishing, or before a live URL is known.
        if (!mDestory && !TextUtils.isEmpty(mLiveUrl) && !isFinishing()) {
            // Acts only on a change of the (is_live, is_push) pair. The pair is stored before any
            // playback attempt, so a repeat of the same pair does nothing even if playback did not
            // start.
            if (mCurrentLiveStatus != is_live || mCurrentPushStatus != is_push) {
                mCurrentLiveStatus = is_live;
                mCurrentPushStatus = is_push;
                checkSendGiftAndOctopusEnabled();
                if (is_live != 0 && is_push != 0) {
                    // Playback starts only when both flags are exactly 1 and isInited is set.
                    // Other non-zero pairs just record the status.
                    if (is_live == 1 && is_push == 1 && isInited) {
                        isMsgTvClick(true);
                        mFlHorControl.setEnabled(true);
                        if (AndroidUtils.isMobileNetwork(this)) {
                            // On mobile data, playback needs the stored "3gcanplayvideo"
                            // preference or m3GPlayerContinue; otherwise only a tip is shown.
                            boolean isPlayVideoBy3G = GPreferencesUtils.getBoolean(this, "3gcanplayvideo");
                            if (!isPlayVideoBy3G && !m3GPlayerContinue)
                                setPlayerTips("当前为2G/3G/4G网络,可以到设置页里开启允许哦!", true);
                            else if (isPlayerStoped() && mStreamingPlayer != null)
                                mStreamingPlayer.play(mLiveUrl, true, mPlayerLogPath);
                        } else {
                            if (isPlayerStoped() && mStreamingPlayer != null)
                                mStreamingPlayer.play(mLiveUrl, true, mPlayerLogPath);
                        }
                    }

                } else {
                    showControls(false);
                    if (mDanmakuView != null) {
                    }
                    // Offline tips depend on the flags: is_live 0 gives one message, is_live 1
                    // with is_push 0 gives another.
                    if (is_live == 0) {
                        setPlayerTips("良师出门了。。。", true);
                    } else if (is_live == 1 && is_push == 0) {
                        setPlayerTips("良师网络不给力，掉线了。。。", true);
                    }
                    showControls();
                    removeHandlerMsg();
                    isMsgTvClick(true);
                    mFlHorControl.setEnabled(false);
                    if(mStreamingPlayer !=null && mStreamingPlayer.isPlaying()){
                        mStreamingPlayer.onDestroy();
                    }

                }
            }

        }
    }

    /**
     * 获取主播在线状态
     */
    private void getAnchorOnlineStatus() {
        if (mLiveInfo != null)
            mRequest.anchorOnlineStatus(mLiveInfo.getAnchor_house_id(),
                    new ResultCallback<AnchorOnlineStatusResult>() {
                        @Override
                        public void onCallback(
                                AnchorOnlineStatusResult result) {
                            if (result.isSuccess()) {
                                AnchorOnlineStatus status = result
                                        .getResult_data();
                                Message msg = new Message();
                                msg.what = 1010;
                                msg.arg1 = StringUtils.toInt(status
                                        .getIs_live());
                                msg.arg2 = StringUtils.toInt(status
                                        .getIs_push());
                                // Status goes through the UI handler as 1010 with arg1 = is_live
                                // and arg2 = is_push, so it is applied on the main thread and
                                // throttled there.
                                mUIHandler.sendMessageDelayed(msg, 200);
                            }
                        }
                    });
    }

    private boolean isLogined() {
        boolean isLogin = false;
        // Shows the login toast and returns false when checkLogin fails.
        if (!checkLogin())
            ToastUtil.showToast(getApplicationContext(),
                    R.string.function_can_be_used_after_landing,
                    Toast.LENGTH_SHORT);
        else
            isLogin = true;
        return isLogin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the share SDK first, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            if (Activity.RESULT_OK == resultCode) {
                initData();
            }
        } else if (requestCode == 101) {
            if (Activity.RESULT_OK == resultCode) {
                initData();
            }
        }else if(requestCode == 5){
            if(Activity.RESULT_OK == resultCode){

            }
        }else if(requestCode==6){
            if(Activity.RESULT_OK == resultCode){
                initData();
            }
        }else if(requestCode==245){
            if(Activity.RESULT_OK == resultCode){
                // This request code reloads after a 1 s delay instead of at once.
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                }, 1000);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void allowPlay() {
        super.allowPlay();
        onPlayPause();
    }

    public ViewGroup.LayoutParams getParams_2() {
        // Sizes are raw pixels, not dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(80, 80);
        return params;
    }

    private void addHotAnim(int what, int needCount) {
        if (mLvChat.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < needCount; i++) {
                // Schedules needCount messages 200 ms apart; needCount 3 posts at 200, 400 and 600
                // ms. Nothing is posted while the chat list is hidden.
                mUIHandler.sendEmptyMessageDelayed(what, (i + 1) * 200);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Once destroyed, every message is consumed here with true, so nothing touches released
        // views.
        if (mDestory)
            return true;
        switch (msg.what) {
            case 1000:
                if (mLiveInfo != null && !mGetAnchorUserListStoped) {
                    // Records when the house info request was issued.
                    mCurrentTime = System.currentTimeMillis();
                    mRequest.getAnchorHouseInfo(mLiveInfo.getAnchor_house_id(), mLoginUserId, mHouseInfoCallBack);
                }
                break;
            case 1010: {
                int is_live = msg.arg1;
                int is_push = msg.arg2;
                // Clears any further queued 1010 messages, so a burst of status replies collapses
                // into this one.
                mUIHandler.removeMessages(1010);
                // 2 秒内只处理一次状态刷新
                if (System.currentTimeMillis() - processTime > 2000) {
                    setVideoPlayThumb(is_live, is_push);
                    processTime = System.currentTimeMillis();
                }
                break;
            }
            case 2000: {
                SendDanmakuInfo info = (SendDanmakuInfo) msg.obj;
                sendDanmaku(info.name, info.text, info.danmakuType);
                break;
            }
            case 3000: {
                ChatItem item = (ChatItem) msg.obj;
                processChatMsg(item.name, item.content, item.extend, item.timestamp);
                break;
            }
            case 4000: {
                checkSendGiftAndOctopusEnabled();
                // Captured as final so the success report names the amount that was sent, even if
                // the manager's count changes before the reply.
                final int currentPopularity = mPopularityManager.getCurrentUsed();
                mRequest.addPopularity(currentPopularity, mLoginUserId, mLiveInfo.getAnchor_id(),
                        new ResultCallback<SimpleResult>() {
                            @Override
                            public void onCallback(SimpleResult result) {
                                if (!mDestory && result.isSuccess()) {
                                    mPopularityManager.sendToSeverSuccess(currentPopularity);
                                }
                            }
                        });
                break;
            }
            case 4001:
                // Drops duplicate 4001 requests still queued, so checkPopularity runs once per
                // burst.
                mUIHandler.removeMessages(4001);
                checkPopularity();
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, per the
        // Handler.Callback contract.
        return false;
    }

    private String getCdnIp(String liveUrl) {
        if (TextUtils.isEmpty(liveUrl)) {
            // An empty URL yields "", never null.
            return "";
        }
        String cdn = PreferencesUtils.getString(getApplicationContext(), "get_dns");
        // 将拉流地址指向缓存的 CDN 节点
        if (!TextUtils.isEmpty(cdn) && liveUrl.contains("rtmp://") && liveUrl.contains("stream.cdn.example")) {
            liveUrl = liveUrl.replace("rtmp://", "rtmp://" + cdn + "/");
        }
        return liveUrl;
    }

    @Override
    protected void setLinkPlayState(boolean isLinkPlaying) {
        super.setLinkPlayState(isLinkPlaying);
        if (isLinkPlaying) {
            mIbtnHorLinkPlay.setVisibility(View.GONE);
            mIbtnHorLinkPlay.setImageResource(R.drawable.icon_hor_link_playing);
            mIvHeaderOtherRight.setImageResource(R.drawable.icon_ver_link_playing);
            // Volume controls are repositioned for the current orientation only when a link
            // starts.
            reLinkVolumePos(isLandscapeScreen());
            mIvHeaderOtherRight.setVisibility(View.GONE);
        } else {
            mIbtnHorLinkPlay.setVisibility(View.GONE);
            mIbtnHorLinkPlay.setImageResource(R.drawable.icon_hor_link_play);
            mIvHeaderOtherRight.setImageResource(R.drawable.icon_ver_link_play);
            mIvHeaderOtherRight.setVisibility(View.GONE);
        }
        setControlState();
    }

    private long mCurrentTime;

    private ResultCallback<HouseInfoResult> mHouseInfoCallBack = new HouseInfoCallBack();

    private LinearLayout mLiveOperateBarLayout;

    private String mLiveUrl;

    private int mLoginUserId;

    private Config mConfig;

    private YzmXmppService mXmppService;

    private boolean isHorLockScreen;
}

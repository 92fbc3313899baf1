package com.ixsatro.live.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.KuPlays.common.utils.LogUtils;
import com.ds.xmpp.Config;
import com.ds.xmpp.extend.ds.DsExtend;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ds.xmpp.extend.node.Extend;
import com.ixsatro.common.activity.BasePlayerActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.HotWords;
import com.ixsatro.common.model.LiveAuthroity;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Util;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.Controller;
import com.ixsatro.live.adapter.HorGiftAdapter;
import com.ixsatro.live.adapter.HotWordAdapter;
import com.ixsatro.live.adapter.LiveChatAdapter2;
import com.ixsatro.live.adapter.LiveHorFunctionAdapter;
import com.ixsatro.live.view.GlobalGiftMarquee;
import com.ixsatro.live.widget.LiveHouseAuthorityDialog;
import com.ixsatro.live.widget.RoomChatUserDialog;
import com.ixsatro.video.adapter.LiveAnchorVideoRecyclerAdapter;
import com.talmeria.ksl.R;
import com.ixsania.YzmXmppService;
import java.util.ArrayList;
import java.util.List;
import master.flame.danmaku.ui.widget.DanmakuView;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class LiveVideoActivity extends BasePlayerActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, Handler.Callback, LiveHouseAuthorityDialog.AuthorityCallBack,
        LiveHorFunctionAdapter.FunctionItemCallBack, HorGiftAdapter.ChooseGiftCallBack,
        LiveChatAdapter2.ChatItemNameClick, GlobalGiftMarquee.HideMarqueeCallback {

    private LiveInfo mLiveInfo; // 直播间信息
    private User user;

    private ImageButton mBarrageBtn;// 弹幕开关
    private EditText mEtChat;
    private EditText mEtHorChat;//横屏输入框

    private int mCurrentPushStatus;

    private User loginUser;

    private Config mConfig;
    private DsExtendMsg mDsExtendMsg;// 记录要设置为Black和admin的会话(XMPP)
    private PopupWindow mHotWordPop;

    protected ArrayList<HotWords> mHotWords;

    /**
     * 上次发言内容
     */
    private String mLastContent;
    private Handler mUIHandler;
    private HotWordPopDismissListener mDismissListener;
    private HotWordAdapter  mHotWordAdapter;
    private DanmakuView mDanmakuView;
    private YzmXmppService mXmppService;

    private class HotWordPopDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            setBtnHotWordRightDraw(false, mBtnHotWord);
        }
    }

    private ListView mLvHotWords;

    /**
     * The request runs on a new thread because the XMPP grant call goes over the network. The JID
     * is built from the user name in the extension when one is present; otherwise the occupant is
     * addressed by the message uuid used as nickname.
     */
    private void block(final DsExtendMsg msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Extend extend = msg.getExtend();
                if (extend != null) {
                    com.ds.xmpp.extend.node.User user = extend.getUser();
                    if (user != null) {
                        String username = user.getUsername();
                        JID userJID = JID.jidInstance(username, mConfig.getDomain());
                        mXmppService.grant2BlockByJID(mConfig.getRoomId(), userJID, extend, "to block");
                    } else {
                        mXmppService.grant2BlockByNick(mConfig.getRoomId(), msg.getUuid(), null,
                                "to block");
                    }
                } else {
                    mXmppService.grant2BlockByNick(mConfig.getRoomId(), msg.getUuid(), null,
                            "to block");
                }
            }
        }).start();

        // This runs on the calling thread right after start(), so the field is cleared before the
        // grant is sent. The thread keeps working from the msg parameter, which this does not
        // affect.
        mDsExtendMsg = null;
    }

    private void beAdmin(final DsExtendMsg msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Extend extend = msg.getExtend();
                if (extend != null) {
                    com.ds.xmpp.extend.node.User user = extend.getUser();
                    if (user != null) {
                        String username = user.getUsername();
                        JID userJID = JID.jidInstance(username, mConfig.getDomain());
                        mXmppService.grant2AdminByJID(mConfig.getRoomId(), userJID, extend, "to be admin");
                    } else {
                        mXmppService.grant2AdminByNick(mConfig.getRoomId(), msg.getUuid(), null,
                                "to be admin");
                    }
                } else {
                    mXmppService.grant2AdminByNick(mConfig.getRoomId(), msg.getUuid(), null,
                            "to be admin");
                }
            }
        }).start();
        // Cleared at once, as in block(); the worker thread holds its own reference through msg.
        mDsExtendMsg = null;
    }

    private ListView mLvHorAuthority;
    private FrameLayout mFlHorControl;
    private FrameLayout mFlVerControl;
    private ImageButton mIbtnHorBarrage;
    private LiveHorFunctionAdapter mHorAuthorityAdapter;
    private ProgressBar mHorWaitingBar;
    private LiveHouseAuthorityDialog mHouseAuthorityDialog;
    private TextView mNoAuthroityData;
    private RoomChatUserDialog mRoomChatUserDialog;

    private void toShareLive() {
        boolean isMine = false;
        // Without a logged-in user the room is never treated as the viewer's own.
        if (loginUser != null) {
            isMine = mLiveInfo.getAnchor_id() == loginUser.getAnchor_id();
        }
        ShareUtils.shareLive(this, mLiveInfo.getNick(), mLiveInfo.getImage_url(), mLiveInfo.getShare_url(), isMine, true, mLiveInfo.getCat_name(), mLiveInfo.getName(), mLiveInfo.getAnchor_house_id(), mShareListener);
        Util.mobclickAgent(mContext, "click_living_share");
    }

    private int mCurrentAngle = 0;
    /**
     * Each call adds 90 until 360 is reached, and the next call resets to 0. Starting from 0 the
     * angles applied are 90, 180, 270, 360, 0, 90, and so on.
     */
    private void toRotateLive() {
        if (mStreamingPlayer != null) {
            if (mCurrentAngle < 360){
                mCurrentAngle += 90;
            }else{
                mCurrentAngle = 0;
            }
            mStreamingPlayer.rotate(mCurrentAngle);
        }
    }

    /**
     * Flips the button of the current orientation, then copies the result to both buttons so the
     * two stay in step after a rotation.
     */
    private void toBarrageControl() {
        boolean isSelected = false;
        if (isLandscapeScreen()) {
            isSelected = !mBarrageBtn.isSelected();
        } else {
            isSelected = !mIbtnHorBarrage.isSelected();
        }
        mBarrageBtn.setSelected(isSelected);
        mIbtnHorBarrage.setSelected(isSelected);

        if (mDanmakuView != null) {
            // Danmaku are shown only when the switch is on and the stream is actually playing. Any
            // other case hides them.
            if (mBarrageBtn.isSelected() && mStreamingPlayer != null && mStreamingPlayer.isPlaying()) {
                mDanmakuView.show();
            } else {
                mDanmakuView.hide();
            }
        }
    }

    public void stopPlayer() {
        // Skips stop() on a player that has already stopped.
        if (mStreamingPlayer != null && !isPlayerStoped()) {
            mStreamingPlayer.stop();
        }
    }

    @Override
    protected void showControls() {
        // While either the portrait or the landscape control panel is open, a tap goes to
        // showControls(false) instead of the base behaviour.
        if (mFlVerControl.getVisibility() == View.VISIBLE) {
            showControls(false);
        } else if (mFlHorControl.getVisibility() == View.VISIBLE) {
            showControls(false);
        } else {
            super.showControls();
        }
    }

    /**
     * 获取房间管理列表
     */
    private void getObtainList() {
        if (mXmppService == null) {
            LogUtils.e("XMPP", "mXmppService is null");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // If the room config has not arrived yet, nothing is requested and no callback
                    // ever runs.
                    if (mConfig != null) {
                        mXmppService.obtain(mConfig.getRoomId(), mConfig.getRoomDomain(), Affiliation.outcast,
                                new MucModule.MucAffiliationItemsAsyncCallback() {
                                    @Override
                                    public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
                                        LogUtils.e("XMPP", " onError");
                                    }

                                    @Override
                                    public void onTimeout() throws JaxmppException {
                                        LogUtils.e("XMPP", " onTimeout");
                                    }

                                    @Override
                                    public void affiliationListReceived(BareJID room, final ArrayList<DiscoveryModule.Item> arrayList) {
                                        LogUtils.e("XMPP", " affiliationListReceived");
                                        // The returned outcast entries are added to the cached
                                        // room on this callback thread, before the UI is touched.
                                        Room room1 = mXmppService.getXRoom(room);
                                        if (room1 != null) {
                                            for (DiscoveryModule.Item item : arrayList) {
                                                Occupant oc = new Occupant(item.getJid(), item.getName(), item.getAffiliation(), item.getExtend());
                                                try {
                                                    room1.add(oc);
                                                } catch (XMLException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // In landscape the list is shown inline and keeps
                                                // only outcast entries. In portrait the unfiltered
                                                // list goes to a dialog that is created once and
                                                // then reused.
                                                if (isLandscapeScreen()) {
                                                    List<LiveAuthroity> authorities = new ArrayList<>();
                                                    if (arrayList != null && arrayList.size() > 0) {
                                                        for (DiscoveryModule.Item item : arrayList) {
                                                            Affiliation affiliation = item.getAffiliation();
                                                            Element extRegion = item.getExtend();
                                                            try {
                                                                if (affiliation == Affiliation.outcast) {
                                                                    LiveAuthroity extend = new LiveAuthroity();
                                                                    extend.username = item.getName();
                                                                    extend.setAffiliation(affiliation.toString());
                                                                    extend.setJid(item.getJid());
                                                                    // A nickname is set only when the item carries no
                                                                    // extension element. The extension is still passed
                                                                    // to analysisExtend below in both cases.
                                                                    if (extRegion != null) {
                                                                        Extend ext = new DsExtend().parser(item.getExtend());
                                                                        extend.setExtend(ext);
                                                                    } else {
                                                                        extend.nick = item.getName();
                                                                    }

                                                                    LiveAuthroity.analysisExtend(item.getExtend(), extend);
                                                                    authorities.add(extend);
                                                                    LogUtils.i("XMPP", " " + extend.toString());
                                                                }
                                                            } catch (XMLException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    }

                                                    mHorWaitingBar.setVisibility(View.GONE);
                                                    if (authorities != null && authorities.size() > 0) {
                                                        mHorAuthorityAdapter.setData(authorities);
                                                        mLvHorAuthority.setVisibility(View.VISIBLE);
                                                        mNoAuthroityData.setVisibility(View.GONE);
                                                    } else {
                                                        mNoAuthroityData.setVisibility(View.VISIBLE);
                                                        mLvHorAuthority.setVisibility(View.GONE);
                                                    }
                                                } else {
                                                    if (mHouseAuthorityDialog == null) {
                                                        mHouseAuthorityDialog = new LiveHouseAuthorityDialog(mContext, LiveVideoActivity.this);
                                                    }
                                                    mHouseAuthorityDialog.setData(arrayList);
                                                    mHouseAuthorityDialog.show();
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                }
            }).start();
        }

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Only for a room with a positive uid: the push status resets to 0 and any pending message
        // 1000 is removed before another screen is opened.
        if (mLiveInfo != null && StringUtils.toInt(mLiveInfo.getUid()) > 0) {
            mCurrentPushStatus = 0;
            mUIHandler.removeMessages(1000);
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    private boolean sendChat(String content) {
        return sendChat(content, null);
    }

    private boolean sendChat(String content, com.ixsatro.common.model.Gift gift) {
        return sendChat(content, gift, false);
    }

    /**
     * Checks run in this order: empty, longer than 160 by calcTextSize, containing "#@", equal to
     * the last accepted message, then service or config not ready. Only the first failing check
     * shows its toast. Returns true only when the text was handed to sendText.
     */
    private boolean sendChat(String content, com.ixsatro.common.model.Gift gift, boolean isWelcome) {
        boolean isSuc = false;
        if (!TextUtils.isEmpty(content)) {
            if (StringUtils.calcTextSize(content) > 160) {
                ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_too_much, Toast.LENGTH_SHORT);
            } else if (content.contains("#@")) {
                ToastUtil.showToast(getApplicationContext(), R.string.chat_words_unavailable, Toast.LENGTH_SHORT);
            } else if (content.equals(mLastContent)) {
                ToastUtil.showToast(getApplicationContext(), R.string.please_do_not_send_repeat_chat, Toast.LENGTH_SHORT);
            } else if (mXmppService == null) {
                ToastUtil.showToast(getApplicationContext(), "正在进入直播间，请稍后...", Toast.LENGTH_SHORT);
            } else if (mConfig == null) {
                ToastUtil.showToast(getApplicationContext(), "正在进入直播间，请稍后...", Toast.LENGTH_SHORT);
            } else {
                // Recorded before sending, so a text passed to sendText is refused on the next try
                // even if delivery fails.
                mLastContent = content;
                mXmppService.sendText(mConfig.getRoomId(), content, 0, null);
                // Both input boxes are cleared so the portrait and landscape fields never show
                // text that was already sent.
                mEtHorChat.setText("");
                mEtChat.setText("");
                isSuc = true;
            }

        } else {
            ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_is_zero, Toast.LENGTH_SHORT);
        }

        return isSuc;
    }


    private YRecyclerView mYRvAnchorVideo;
    private LiveAnchorVideoRecyclerAdapter mAnchorVideoAdapter;
    private int mAnchorVideoPageSize;

    private void loadAnchorVideo() {
        // With no room info the loading indicator is still finished, so it does not spin forever.
        if (mLiveInfo == null) {
            mYRvAnchorVideo.loadFinished();
            return;
        }

        mRequest.getCloudVideo(
                StringUtils.toInt(mLiveInfo.getUid()),
                1,
                mAnchorVideoPageSize,
                new ResultCallback<VideoResultList>() {

                    @Override
                    public void onCallback(VideoResultList result) {
                        mYRvAnchorVideo.loadFinished();
                        if (result.isSuccess()) {
                            ArrayList<Video> videos = result.getList();
                            if (videos != null && videos.size() > 0) {
                                // A value of 0 means a first load, and the result replaces the
                                // list. Any other value appends.
                                if (mAnchorVideoPageSize == 0) {
                                    mAnchorVideoAdapter.changeData(videos);
                                } else {
                                    mAnchorVideoAdapter.addData(videos);
                                }
                                // A batch with fewer than 10 videos is taken as the last one, and
                                // load-more is turned off.
                                if (videos.size() < 10) {
                                    mYRvAnchorVideo.setLoadingMoreEnabled(false);
                                } else {
                                    mYRvAnchorVideo.setLoadingMoreEnabled(true);
                                }
                            } else {//没数据
                                if (mAnchorVideoPageSize == 0) {
                                    mYRvAnchorVideo.noData("咦~没发现任何视频");
                                } else {//没更多视频了，禁用loadingmore
                                    mYRvAnchorVideo.setLoadingMoreEnabled(false);
                                }
                            }
                        } else {
                            // After a failed load that was not the first, mAnchorVideoPageSize is
                            // stepped back by one. A failed first load changes nothing.
                            if (mAnchorVideoPageSize == 0) {
                                if (result.isNetworkErr()) {
                                }
                            } else {
                                --mAnchorVideoPageSize;
                            }
                        }
                    }
                }
        );
    }

    private void initHotWordPop() {
        View popView = LayoutInflater.from(this).inflate(R.layout.hot_word_layout, null);
        mLvHotWords= (ListView) popView.findViewById(R.id.lv_hot_word);
        mHotWordAdapter = new HotWordAdapter(mContext);
        mLvHotWords.setAdapter(mHotWordAdapter);
        mLvHotWords.setOnItemClickListener(this);

        mHotWordPop = new PopupWindow(popView);
        mDismissListener = new HotWordPopDismissListener();
        // On dismiss the hot word button's right-hand drawable is reset to its closed state.
        mHotWordPop.setOnDismissListener(mDismissListener);
        // PopupWindow on older platform versions only dismisses on back press or outside touch
        // when it has a background, so a fully transparent one is set.
        mHotWordPop.setBackgroundDrawable(new ColorDrawable(0));
        mHotWordPop.setFocusable(true);
        mHotWordPop.setOutsideTouchable(false);

    }


    private void initAuthorityPop() {

        mRoomChatUserDialog = new RoomChatUserDialog(mContext);
        mRoomChatUserDialog.setOnAuthorityChange(mOnAuthorityChange);
        int anchorId = mLiveInfo.getAnchor_id();
        int loginAnchorId = Controller.getInstance(getApplicationContext()).getAnchorId();
        // The anchor id must be positive as well as equal, so two zero ids, where neither side is
        // an anchor, do not set the anchor flag.
        if (anchorId > 0 && anchorId == loginAnchorId) {
            mRoomChatUserDialog.setIsAnchor(true);
        }
    }

    private void showHotWordPop(View ancho) {
        // The keyboard is hidden first so it does not cover the popup anchored at the bottom.
        AndroidUtils.hideKeyboard(this);
        int width,height;
        Display display = getWindowManager().getDefaultDisplay();
        int dis;
        // Landscape uses half the display in both directions with no extra offset. Portrait uses
        // half the width, 30% of the height and 3 dp more offset. A 1080x1920 portrait display
        // gives 540x576.
        if (isLandscapeScreen()){
            mHotWordAdapter.isFullScreen(true);
            mLvHotWords.setBackgroundColor(Color.BLACK);
            mLvHotWords.getBackground().setAlpha(125);
            width = display.getWidth();
            height = display.getHeight();
            dis = 0;
            width = (int)(width * 0.5);
            height = (int) (height * 0.5);
        } else{
            dis = 3;
            mHotWordAdapter.isFullScreen(false);
            mLvHotWords.setBackgroundResource(R.drawable.hot_word_bg);
            height = display.getHeight();
            width = (int)(display.getWidth() * 0.5);
            height = (int) (height * 0.3);
        }

        // From API 24 the y value is given as the display height minus the bottom margin minus the
        // popup height. Below 24 only the bottom margin is given. At density 3 on a 1920 px
        // portrait display that is 1920 - 144 - 576 = 1200 against 144.
        if (Build.VERSION.SDK_INT >= 24) {
            //api >=24
            mHotWordPop.showAtLocation(ancho, Gravity.BOTTOM|Gravity.LEFT, AndroidUtils.dip2px(this, 5f), display.getHeight()- AndroidUtils.dip2px(this, 45+dis) - height);
        } else {
            mHotWordPop.showAtLocation(ancho, Gravity.BOTTOM|Gravity.LEFT, AndroidUtils.dip2px(this, 5f), AndroidUtils.dip2px(this, 45+dis));
        }
        // The popup is built without a size, so width and height only take effect through this
        // update after showing.
        mHotWordPop.update(width,height);
        mHotWordAdapter.chageData(mHotWords);
        delayShowControls();
    }

    /**
     * Calls the base showControls directly, skipping the panel check in the override above.
     */
    private void refreshControlsTime() {
        super.showControls();
    }
}

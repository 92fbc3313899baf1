package com.ixsatro.live.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixsatro.common.activity.BasePlayerActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.HouseInfoResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.XMPPConfigureInfo;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Util;
import com.ixsatro.live.adapter.HorGiftAdapter;
import com.ixsatro.live.adapter.LiveChatAdapter2;
import com.ixsatro.live.adapter.LiveHorFunctionAdapter;
import com.ixsatro.live.gift.GiftAnimAdapter;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.live.view.GlobalGiftMarquee;
import com.ixsatro.live.widget.LiveHouseAuthorityDialog;
import com.ixsatro.live.widget.RoomChatUserDialog;
import com.talmeria.ksl.R;
import com.talmeria.ksl.wxapi.WXPayEntryActivity;
import com.ixsania.activity.YzmCourseIndexActivity;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * Player screen for a live room; it serves as its own click, item-click, handler and dialog
 * callback, so one instance receives events from the controls, the gift list, the chat list and
 * the marquee.
 */
public class LiveVideoActivity extends BasePlayerActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, Handler.Callback,
        LiveHouseAuthorityDialog.AuthorityCallBack, LiveHorFunctionAdapter.FunctionItemCallBack,
        HorGiftAdapter.ChooseGiftCallBack, LiveChatAdapter2.ChatItemNameClick,
        GlobalGiftMarquee.HideMarqueeCallback {
    /**
     * Set once the activity is torn down; the animation listener checks it so no 4004 message is
     * posted afterwards.
     */
    private boolean mDestory;
    private View mLlWithFous;
    private boolean isHorLockScreen;
    private TextView mTvHorMyYB, mTvHorMyXD;

    @Override
    protected int getMainLayout() {
        return R.layout.activity_live_video;
    }

    private Handler mUIHandler;

    private ImageView mVideoHeaderLeftImg;
    private ImageView mVideoHeaderRightImg;
    private ImageView mIvHeaderOtherRight;
    private ImageButton mMax;
    private ImageButton mBarrageBtn;
    private ImageButton mIbtnHorGift;
    private ImageButton mIbtnHorManager;
    private ImageButton mIbtnHorShare, mIbtnHorLinkPlay;
    private ImageButton mIbtnHorFocus;
    private ImageButton mIbtnHorMore;
    private ImageButton mIbtnLockScreen;
    private ImageButton mIbtnHorBack, mIbtnHorConference;
    private FrameLayout mFlHorControl;
    private DsExtendMsg mDsExtendMsg;
    private LiveInfo mLiveInfo;
    private XMPPConfigureInfo mXmppInfo;

    /**
     * Payload for handler message 2000: danmakuType is 1 for gifts and 0 for plain text, and
     * doublehit carries the item's current combo count, which is 0 for text.
     */
    private static class SendDanmakuInfo {
        String name;
        String text;
        String imgUrl;
        int danmakuType;
        int doublehit;
    }

    private View.OnClickListener mPlayBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mVideoHeaderLeftImg) {
                finish();
            } else if (v == mVideoHeaderRightImg) {
                LiveVideoActivity.this.showDialog(mVideoHeaderRightImg);
                delayShowControls();
            } else if (v == mMax) {
                onMax();
                delayShowControls();
            } else if (v == mBarrageBtn) {
                toBarrageControl();
                delayShowControls();
            } else if (v == mIvHeaderOtherRight) {
                // mLiveInfo must already be set, since its video URL is read on tap.
                LiveVideoActivity.this.showLinkPlayDialog(isLandscapeScreen(), mLiveInfo.getVideo_url());
                delayShowControls();
            }

        }
    };
    private Button mBtnHorHotWord;
    private EditText mEtHorChat;
    private Button mBtnHorGive;
    private Button mBtnHorYBRecharge;
    private EditText mEtHorGiftCount;
    private LinearLayout mLlHorGiftView;
    private LinearLayout mLlHorAuthorityView;
    private ImageButton mIbtnHorRotate, mIbtnHorBarrage;
    private LinearLayout mLlHorControll;


    private View.OnClickListener mHorPlayBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mFlHorControl) {
                AndroidUtils.hideKeyboard(mEtHorChat);
                showControls();
            } else if (v == mIbtnHorBack) {
                LiveVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (v == mIbtnHorFocus) {//关注
                // Reuses the portrait follow view's click so both orientations go through one
                // follow path.
                mLlWithFous.performClick();
                refreshControlsTime();
                delayShowControls();
            } else if (v == mIbtnHorShare) {//分享
                toShareLive();
                refreshControlsTime();
                delayShowControls();
            } else if (v == mIbtnHorMore) {//更多，自带弹窗
                showDialog(mIbtnHorMore);
                refreshControlsTime();
                delayShowControls();
            } else if (v == mIbtnLockScreen) {//锁屏
                // isHorLockScreen always mirrors the lock button's selected state after a tap.
                boolean isSelected = mIbtnLockScreen.isSelected();
                mIbtnLockScreen.setSelected(!isSelected);
                isHorLockScreen = !isSelected;
                showControls();
            } else if (v == mIbtnHorGift) {//礼物
                // Without a login the panel stays closed; past this point loginUser is read for
                // the balances.
                if (!isLogined()) {
                    return;
                }
                // Balances arrive as strings, are parsed to double and shown in shortened form.
                mTvHorMyYB.setText(mContext.getString(R.string.gift_my_yb, StringUtils.getShortString(mContext, StringUtils.toDouble(loginUser.getYb()))));
                mTvHorMyXD.setText(mContext.getString(R.string.gift_my_xd, StringUtils.getShortString(mContext, StringUtils.toDouble(loginUser.getXd()))));
                mLlHorGiftView.setVisibility(View.VISIBLE);
                mLlHorAuthorityView.setVisibility(View.GONE);
                mLlHorControll.setVisibility(View.VISIBLE);
                mLlHorControll.setEnabled(true);
                mEtHorGiftCount.requestFocus();
                showHorControll();
                showControls();

            } else if (v == mIbtnHorManager) {//管理
                if (!isLogined()) {
                    return;
                }
                mLlHorGiftView.setVisibility(View.GONE);
                mLlHorAuthorityView.setVisibility(View.VISIBLE);
                mLlHorControll.setVisibility(View.VISIBLE);
                getObtainList();
                mLlHorControll.setEnabled(true);
                showHorControll();
                showControls();
            } else if (v == mIbtnHorRotate) {//旋转
                toRotateLive();
                refreshControlsTime();
                delayShowControls();
            } else if (v == mEtHorGiftCount) {
                showPopupWindow(v);
            } else if (v == mBtnHorHotWord) {
                showHotWordPop(v);
            } else if (v == mIbtnHorBarrage) {
                toBarrageControl();
                refreshControlsTime();
                delayShowControls();
            } else if (v == mLlHorControll) {
                AndroidUtils.hideKeyboard(mEtHorGiftCount);
                mLlHorControll.setEnabled(false);
                mEtHorGiftCount.setText("1");
                mEtHorGiftCount.setInputType(InputType.TYPE_NULL);
                mEtHorGiftCount.clearFocus();
                hideHorControll();
                mLlHorControll.setVisibility(View.GONE);
            } else if (v == mBtnHorYBRecharge) {
                WXPayEntryActivity.active(LiveVideoActivity.this, 5);
            } else if (v == mBtnHorGive) {
                horGiveGift();
                // Sending also drops input mode and the keyboard, the same way closing the panel
                // does.
                mEtHorGiftCount.setInputType(InputType.TYPE_NULL);
                mEtHorGiftCount.clearFocus();
                AndroidUtils.hideKeyboard(mEtHorGiftCount);
            } else if (v == mIbtnHorLinkPlay) {
                showControls();
                LiveVideoActivity.this.showLinkPlayDialog(isLandscapeScreen(), mLiveInfo.getVideo_url());
            } else if (v == mIbtnHorConference) {

            }
        }
    };


    private User loginUser;
    private GiftManager mGiftManager;
    private GiftAnimAdapter mGiftAnimAdpater;

    private BroadcastReceiver mChatMessageUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (intent.hasExtra("value")) {
                if ("com.talmeria.ksl.chat.message.update".equals(action)) {
                    ChatItem item = (ChatItem) intent.getSerializableExtra("value");
                    // A chat item is dropped only when room info is loaded and its chatId differs;
                    // while mXmppInfo is null, items from every room pass through.
                    if (mXmppInfo != null && !mXmppInfo.getXmpp_live_chat_id().equals(item.chatId)) {
                        LogUtils.d("XMPP","message : getted chatId doesn't equal Info.live_chat_id");
                        return;
                    }

                    Message msg = new Message();
                    SendDanmakuInfo danmakuInfo = new SendDanmakuInfo();
                    danmakuInfo.name = item.name;
                    danmakuInfo.imgUrl = null;
                    danmakuInfo.doublehit = 0;
                    // A non-empty anchorName selects the "send to all" wording and always triggers
                    // the double-hit animation below.
                    boolean isPushFLow = !TextUtils.isEmpty(item.anchorName);
                    // types 2, 4 and 8 carry a gift, everything else is plain text
                    if (item.type == 2 || item.type == 4 || item.type == 8) {
                        // With no matching product, extend becomes "" and the empty-text check
                        // further down keeps the gift out of the danmaku queue.
                        Product p = mGiftManager.getProduct(item.productId);
                        danmakuInfo.danmakuType = 1;
                        if (p != null) {
                            if (isPushFLow) {
                                item.extend = mContext.getString(R.string.gift_send_to_all, " ", item.anchorName,
                                        item.quantity, p.getName());
                            } else {
                                item.extend = mContext.getString(R.string.gift_send_from_user, " ",
                                        item.quantity, p.getName());
                            }

                            item.imgUrl = p.getImage();
                        } else {
                            item.extend = "";
                        }

                        // A second lookup of the same id; when it succeeds and the manager's
                        // context is set, it overwrites the text built above, including the
                        // push-flow wording, with the from-user wording.
                        int giftId = item.productId;
                        Product product = mGiftManager.getProduct(giftId);
                        if (product != null) {
                            // Every gift with a known product is normalised to type 8, whichever
                            // of 2, 4 or 8 it arrived as.
                            item.type = 8;
                            item.imgUrl = product.getImage();
                            item.productId = giftId;
                            // Only product id 39 starts showGiftEffects.
                            if(item.productId == 39){
                                showGiftEffects(giftId,p);
                            }
                            if (mGiftManager.mContext != null) {
                                item.extend =  mGiftManager.mContext.getString(R.string.gift_send_from_user, " ",
                                        item.quantity, product.getName());
                            }
                            danmakuInfo.imgUrl = item.imgUrl;
                        }

                        // The combo animation runs for streaks above 1, e.g. a currentDoubleHit of
                        // 3, or for any push-flow gift; a single ordinary gift gets none.
                        if (item.currentDoubleHit > 1 || isPushFLow) {
                            mGiftAnimAdpater.doubleHit(item);
                        }
                        danmakuInfo.text = item.extend;
                        danmakuInfo.doublehit = item.currentDoubleHit;
                    } else {
                        danmakuInfo.danmakuType = 0;
                        danmakuInfo.text = item.content;

                    }

                    // Empty text, from an unknown gift or blank chat content, posts nothing.
                    if (!TextUtils.isEmpty(danmakuInfo.text)) {
                        msg.obj = danmakuInfo;
                        msg.what = 2000;
                        // The handler receives what 2000 with a SendDanmakuInfo in obj after 10
                        // ms.
                        mUIHandler.sendMessageDelayed(msg, 10);
                    }
                } else if ("com.talmeria.ksl.chat.permission.update".equals(action)) {
                    String chatId = intent.getStringExtra("chatId");
                    if (mXmppInfo!=null&&mXmppInfo.getXmpp_live_chat_id().equals(chatId)) {
                        // valueOf throws IllegalArgumentException when the extra is not an exact
                        // Affiliation constant name.
                        final Affiliation affiliation = Affiliation.valueOf(intent.getStringExtra("value"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshAdminUI(affiliation);
                            }
                        });
                    }else {
                        LogUtils.d("XMPP","permission : getted chatId doesn't equal Info.live_chat_id");
                    }
                }
            }
        }
    };
    private View.OnClickListener mNavigationListener = new NavigationListener();
    /**
     * isChecked is not passed on; block and beAdmin get only the selected message, and nothing
     * happens while none is selected.
     */
    private RoomChatUserDialog.OnAuthorityChange mOnAuthorityChange = new RoomChatUserDialog.OnAuthorityChange() {
        @Override
        public void setGag(boolean isChecked) {
            if(mDsExtendMsg!=null){
                block(mDsExtendMsg);
            }
        }

        @Override
        public void setAdming(boolean isChecked) {
            if (mDsExtendMsg!=null){
                beAdmin(mDsExtendMsg);
            }
        }
    };



    private ResultCallback<HouseInfoResult> mHouseInfoCallBack = new HouseInfoCallBack();

    private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Skips the follow-up message once the activity is destroyed.
            if (!mDestory) {
                mUIHandler.sendEmptyMessage(4004);
            }
        }
    };

    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            ToastUtil.showToast(getApplicationContext(), "开始分享", Toast.LENGTH_SHORT);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.d("plat", "platform" + platform);
            ToastUtil.showToast(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT);
            // A successful share posts a chat notice of type 4; the reward report goes out only
            // for a logged-in user and needs mLiveInfo for the anchor id.
            sendOperateText(" 分享了直播间~", 4);
            if (null != loginUser) {
                mRequest.addShareInfo(3, loginUser.getUid(), platform, mLiveInfo.getAnchor_id(),
                        new ResultCallback<IntegralResult>() {
                            @Override
                            public void onCallback(IntegralResult result) {
                                if (!result.isSuccess()) {
                                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                                    LogUtils.i("LiveVideoActivity", "提交分享直播间："
                                            + result.getMsg(mContext));
                                }
                            }
                        });
            }
            Util.mobclickAgent(mContext, "click_video_share");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                String errorMSg = t.getMessage();
                LogUtils.e("throw", "throw:" + errorMSg);
                // An error message containing "2008" is reported as the target app not being
                // installed; every other failure, including a null throwable, gets the generic
                // text.
                if (errorMSg != null && errorMSg.contains("2008")) {
                    ToastUtil.showToast(mContext, "未安装该应用，请安装后重试", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(mContext, "分享失败啦", Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtil.showToast(mContext, "分享失败啦", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(getApplicationContext(), "分享取消了", Toast.LENGTH_SHORT);
        }
    };

    /**
     * Opens YzmCourseIndexActivity, not this screen.
     */
    public static void active(Context context, LiveInfo liveInfo) {
        YzmCourseIndexActivity.active(context, liveInfo);
    }

    /**
     * Opens YzmCourseIndexActivity with the house id.
     */
    public static void active(Context context, int anchorHouseId, int liveType) {
        YzmCourseIndexActivity.active(context, anchorHouseId);
    }

    /**
     * Only this overload starts the screen itself, passing the room under key "live"; no
     * FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity.
     */
    public static void active(Context context, LiveInfo liveInfo, boolean courseInto) {
        Intent intent = new Intent(context, LiveVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("live", liveInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}

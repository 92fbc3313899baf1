package com.ixsatro.live.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.ds.xmpp.Config;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceState;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;
import com.ixsatro.common.activity.BasePlayerActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.HotWordsListResult;
import com.ixsatro.common.http.rs.LiveInfoResult;
import com.ixsatro.common.model.BaseChat;
import com.ixsatro.common.model.DoubleHitInfo;
import com.ixsatro.common.model.GiftEffect;
import com.ixsatro.common.model.HotWords;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.XMPPConfigureInfo;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.AutoScrollTextView;
import com.ixsatro.common.view.LineGridView;
import com.ixsatro.common.view.RoundProgressBar;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.common.widget.RatioFrameLayout;
import com.ixsatro.common.widget.SyncNavigationBlackBar;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.view.WithFousButton;
import com.ixsatro.live.adapter.HorGiftAdapter;
import com.ixsatro.live.adapter.HotWordAdapter;
import com.ixsatro.live.adapter.LiveChatAdapter2;
import com.ixsatro.live.adapter.LiveHorFunctionAdapter;
import com.ixsatro.live.gift.GiftAnimAdapter;
import com.ixsatro.live.gift.GiftDialog;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.live.gift.PopularityManager;
import com.ixsatro.live.view.GlobalGiftMarquee;
import com.ixsatro.live.view.OpenChestView;
import com.ixsatro.live.widget.LiveHouseAuthorityDialog;
import com.ixsatro.live.widget.RoomChatUserDialog;
import com.ixsatro.video.adapter.LiveAnchorVideoRecyclerAdapter;
import com.talmeria.ksl.R;
import com.ixsania.YzmXmppService;
import java.util.ArrayList;
import java.util.Map;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class LiveVideoActivity extends BasePlayerActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        Handler.Callback, LiveHouseAuthorityDialog.AuthorityCallBack, LiveHorFunctionAdapter.FunctionItemCallBack, HorGiftAdapter
		.ChooseGiftCallBack, LiveChatAdapter2.ChatItemNameClick, GlobalGiftMarquee.HideMarqueeCallback {

    /**
     * Acts only when connectivity is lost. With no active network, or one that is not available,
     * the push status drops to 0 and all free gifts are cleared. Regaining a network changes
     * nothing here.
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no active network, so null is
            // treated the same as unavailable.
            if (info == null || !info.isAvailable()) {
                mCurrentPushStatus = 0;
                mGiftManager.clearAllFreeGifts(mContext);
            }
        }
    }

    /**
     * On every dismissal of the hot-word popup, the portrait hot-word button is reset by calling
     * setBtnHotWordRightDraw with false.
     */
    private class HotWordPopDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setBtnHotWordRightDraw(false, mBtnHotWord);
        }
    }

    private static final String TAG = LiveVideoActivity.class.getSimpleName();

    /** Extra for LiveVideoActivity */
    private static final String EXTRA_LIVE = "live";
    private static final String EXTRA_LIVE_TYPE = "anchor_live_type";

    private static final String EXTRA_ANCHOR_HOUSE_ID = "anchor_house_id";

    private static final int SEA_STAR_ID = 39;
    private static final int POSEIDON_FALLS_ID = 46;
    private static final int VOLCANO_ERUPTION_ID = 43;

    /**
     * Opaque colour with alpha 0xff, red 0xff, green 0x52 and blue 0x15, written as the int
     * 0xFFFF5215.
     */
    private static final int COLOR_DASHEN = Color.argb(0xff, 0xff, 0x52, 0x15);

    private static final int COLOR_WHITE = Color.argb(255, 255, 255, 255);

    private static final String TYPE_CONNECTED = "connected";
    private static final String TYPE_ERROR = "error";
    private static final String TYPE_COMMING = "comming";

    private static final String TYPE_JOIN_ERROR = "join_error";

    private ViewGroup.LayoutParams mGifLayoutParams;
    /**
     * One minute in milliseconds: 60 * 1000 = 60000.
     */
    private static final int MINUTE = 60 * 1000;

    /** 直播间弹幕聊天 */
    private static final int CHAT_MSG_TYPE = 0;

    /** 直播间礼物聊天 */
    private static final int CHAT_GIFT_TYPE = 1;
    /** 本地关注 */
    private static final int CHAT_FOCUS_TYPE = 3;

    /** 分享的人气 */
    private static final int CHAT_SHARE_TYPE = 4;
    /**
     * Message codes for the handler. Each value must stay distinct from every other code handled
     * by the same Handler.Callback, including the 4000-series popularity codes below.
     */
    private static final int CHAT_RECEIVED = 3000;
    private static final int CHAT_SCROLL_NUM = 20;
    private static final int SEND_DANMAKU = 2000;
    private static final int GET_ANCHOR_USER_LIST = 1000;
    private static final int CHECK_LIVE_STATE = 1010;

    /**
     * Kinds of danmaku: 0 is chat, 1 is a gift and 2 is a global gift. These are separate from the
     * CHAT_* types above, which also start at 0.
     */
    private static final int DANMAKU_GIFT = 1;
    private static final int DANMAKU_GLOBAL_GIFT = 2;
    private static final int DANMAKU_CHAT = 0;

    private BaseChat mSelectedItem;

    /**
     * Popularity message codes from 4000 to 4004. They must not clash with the 1000 to 3000 codes
     * above.
     */
    private static final int CHECK_POPULARITY = 4001;
    /**
     * Upper bound for the popularity animation, kept as a count next to the message codes but not
     * used as one.
     */
    private static final int MAX_POPULARITY_ANIM = 50;
    private static final int SEND_POPULARITY = 4000;
    private static final int LOCAL_POPULARITY = 4002;
    private static final int SERVER_POPULARITY = 4003;
    private static final int SPIT_FROTH = 4004;


    /**
     * Last chat text held for the repeat check. A send is refused when the trimmed content equals
     * this value.
     */
    private String mLastContent;

    private CheckBox mLiveNotifyCheckbox;

    private ImageView headerImg;

    private int mCurrentCamFacingIndex;

    private DraweeController mSeaStarController;
    private DraweeController mPoseidonController;
    private DraweeController mVolcanoController;
    private ControllerListener controllerListener;


    private int mAnchorVideoPageSize;

    private int BITMAP_WIDTH = 18;
    private int BITMAP_HEIGHT = 18;
    private float DANMU_TEXT_SIZE = 15f;
    private int DANMU_PADDING = 6;
    private int DANMU_PADDING_INNER = 7;
    private int DANMU_RADIUS = 10;

    boolean isVerticalFullScreen;
    private Map<String, DoubleHitInfo> maps;
    private ArrayList<GiftEffect> products;
    boolean isLockScreenShow;

    private int mNavigationViewId;

    /**
     * drawables, shapes, buttonTexts, ids and textIds are parallel arrays. Index i in each
     * describes the same navigation tab, so all five must keep the same length and order.
     */
    private final int[] drawables = {
            R.drawable.live_room_icon,
            R.drawable.anchor_desc_icon,
            R.drawable.honour_icon};
    private final int[] shapes = {
            R.drawable.ll_line_bg_orange_shape,
            R.drawable.ll_line_bg_blue_shape,
            R.drawable.ll_line_bg_green_shape
    };
    private final int[] buttonTexts = {
            R.string.live_room_str,
            R.string.anchor_desc,
            R.string.live_honour_str};
    private final int[] ids = {
            R.id.navigation_bar_1,
            R.id.navigation_bar_2,
            R.id.navigation_bar_3};
    private final int[] textIds = {
            R.id.navigation_bar_text_1,
            R.id.navigation_bar_text_2,
            R.id.navigation_bar_text_3
    };
    private LinearLayout mLiveNotifyLayout;
    /**
     * The navigation bar whose tabs are described by the parallel arrays above.
     */
    private SyncNavigationBlackBar navigationLayout;
    private LinearLayout ll_navigation;
    private GiftAnimAdapter mGiftAnimAdpater;
    private OpenChestView mOpenChestView;
    /**
     * Request codes for started activities. Each must stay unique so results can be told apart.
     */
    private static final int LIVE_TO_LOGIN = 99;

    private static final int LIVE_TO_OCTOPUS_LOGIN = 6;
    private static final int LIVE_TO_RECHARGE = 5;


    private static final int LIVE_TO_REPORT = 101;

    /**
     * Rotation angle of the player, starting at 0.
     */
    private int mCurrentAngle = 0;

    private FrameLayout mFlContent;
    private FrameLayout mFlHorControl;
    private FrameLayout mFlVerControl;
    private FrameLayout mRlvAnchorHonour;

    private DanmakuView mDanmakuView;// 弹幕
    private DanmakuContext mDanmakuContext;

    private RatioFrameLayout mVideoFrameLayout;
    private RelativeLayout mRlBottomControl;
    private RelativeLayout mRlHorTopControl;
    private LinearLayout mLlHorControll;
    private View mDivideView;
    private View mLlWithFous;

    private User loginUser;
    private User user;

    private ImageButton mIgbVerManagement;
    private ImageButton mIgbVerGift;
    private ImageButton mIgbChest;
    private ImageButton mBarrageBtn;//弹幕开关
    private ImageButton mIbtnHorManager;
    private ImageButton mIbtnHorMore;
    private Button mBtnHorHotWord;
    private ImageButton mIbtnHorShare;
    private ImageButton mIbtnHorGift;
    private ImageButton mIbtnHorFocus;
    private ImageButton mIbtnHorChest;
    private ImageButton mIbtnHorBarrage;

    private LinearLayout mLlHorGiftView;
    private LineGridView mGvHorGift;
    private EditText mEtHorGiftCount;
    private LinearLayout mLlChatInput;
    private EditText mEtHorChat;
    private ImageButton mIbtnHorChatSend;

    private ProgressBar mHorWaitingBar;
    private LinearLayout mLlHorAuthorityView;
    private TextView mNoAuthroityData;
    private ListView mLvHorAuthority;
    private HorGiftAdapter mHorGiftAdapter;
    private LiveHorFunctionAdapter mHorAuthorityAdapter;

    private ImageView mAnchorHeadImg, mSexImg, mVideoHeaderLeftImg, mVideoHeaderRightImg,
            mIvScrollBottom, mIvHeaderOtherRight, mIvAnchorSex;
    private TextView mRoomRankTv, mFousCountTv, mContentTv, mRoomInfoTv, mCatNameTv;
    private AutoScrollTextView mTvHorTitle, mTvVideoTitle;
    private TextView mNickNameTv;
    private TextView mTvAnchorNick, mTvAnchorVideos, mTvAnchorHouseId;

    private RelativeLayout mRlAnthroityLayer;
    private RelativeLayout mRlUSerItem;

    private ImageButton mTvRoomInfoHandle;
    private LinearLayout mLlInterval;
    private TextView mTvGiftTotal;
    private RelativeLayout mRlRoomInfo;
    private LinearLayout mLlNavigationContent;

    private float mScreenWidth;

    /** 聊天界面 */
    private LiveChatAdapter2 mChatAdapter;
    private ListView mLvChat;
    private ImageButton mBtnHotWord, mMax;

    private ImageButton mIbtnPlayerRotaten;
    private ImageButton mIbtnLockScreen;

    private RelativeLayout mGiftContentView;
    private LinearLayout mLvGiftAnim; // 礼物动画view

    /**
     * Marquee for global gifts. This activity is its hide callback through
     * GlobalGiftMarquee.HideMarqueeCallback.
     */
    private GlobalGiftMarquee mGiftMarquee;

    private GiftDialog mGiftDialog;
    private WithFousButton mWithFousButton;
    private ImageButton mShareBtn;
    private EditText mEtChat;
    private ImageButton mIBtnChatSend;

    private ImageButton mIbtnHorBack;
    private ImageButton mIbtnHorRotate;
    private ImageButton mIbtnHorConference;
    private ImageButton mIgbConference;
    private Handler mUIHandler;

    private GiftManager mGiftManager;
    private PopularityManager mPopularityManager;
    public int mCurrentPopularity;

    private HotWordPopDismissListener mDismissListener;

    protected ArrayList<HotWords> mHotWords;
    private HotWordAdapter mHotWordAdapter;
    private PopupWindow mHotWordPop;
    private ListView mLvHotWords;
    private int playingGiftId;
    private LiveHouseAuthorityDialog mHouseAuthorityDialog;

    private YRecyclerView mYRvAnchorVideo;
    private LiveAnchorVideoRecyclerAdapter mAnchorVideoAdapter;
    private RoomChatUserDialog mRoomChatUserDialog;

    private LinearLayout mLiveOperateBarLayout;

    private TextView tv_the_wheat;

    private Intent mIntent;
    private boolean mGetAnchorUserListStoped;

    private Controller mController;
    private long mCurrentTime;
    private ImageButton mIbtnHorLinkPlay;
    private long processTime;

    private SimpleDraweeView mSimpleDraweeView;


    private Config mConfig;
    private YzmXmppService mXmppService;
    /**
     * mIsFirstConnect starts as false, isInited as true and isLoginXmpp as false. Code that reads
     * these flags relies on those starting values.
     */
    private boolean mIsFirstConnect = false;
    private boolean isInited = true;
    private boolean isLoginXmpp = false;


    private String deviceId;
    private XMPPConfigureInfo mXmppInfo;
    private boolean mIsRoomAdmin;
    protected String mDomain;
    private Handler mXmppHandler;
    private boolean mDestory;

    private String mLiveUrl;
    private String mLoginUserAffiliation; // 用户在房间中的角色

    private ProgressDialog mProgressDialog; // xmpp处理各种等待时显示

    private LiveInfo mLiveInfo;

    private int mCurrentLiveStatus;

    /**
     * Set to 0 by ConnectionChangeReceiver whenever the network is lost.
     */
    private int mCurrentPushStatus;

    private LiveVideoActivity.ConnectionChangeReceiver mConnectionReceiver;

    private int mLoginUserId;

    private boolean isHorLockScreen;
    /**
     * Starts as true, so the activity counts as paused until it is first resumed.
     */
    private boolean mIsActivityPaused = true;

    private int anchorHouseId;

    private PopupWindow mPopupWindow;

    private FrameLayout mLiveRoomLayout;

    /**
     * RTC streaming manager used for joining a conference ("上麦") and leaving it ("下麦").
     */
    private RTCMediaStreamingManager mRTCStreamingManager;
    private RTCVideoWindow mRTCVideoWindowB;

    private TextView mTvHorMyYB;
    private TextView mTvHorMyXD;
    private Button mBtnHorYBRecharge;
    private Button mBtnHorGive;
    private RoundProgressBar mUploadProgress;
    private RoundProgressBar mUploadProgressHor;
    private TextView mTvChestTime;
    private TextView mTvChestTimeHor;
    private TextView mTvOpenChestTip;
    private BottomListDialog mBottomListDialog;

    private DisplayImageOptions mImageOptions;
    /**
     * mDsExtendMsg and mExtendMsg are two separate fields of the same type.
     */
    private DsExtendMsg mDsExtendMsg;
    private DsExtendMsg mExtendMsg;



    /**
     * Only a kick-out by the host ends the conference here. Every other state change is ignored.
     */
    private RTCConferenceStateChangedListener mRTCConferenceStateChangedListener = new
			RTCConferenceStateChangedListener() {
				@Override
				public void onConferenceStateChanged(RTCConferenceState rtcConferenceState, int i) {
					if (rtcConferenceState == RTCConferenceState.USER_KICKOUT_BY_HOST) {
						stopConference();
					}
				}
			};

    /**
     * These callbacks post their work with runOnUiThread, so the view updates below always run on
     * the UI thread whichever thread the SDK calls from.
     */
    private RTCStartConferenceCallback mRTCStartConferenceCallback = new RTCStartConferenceCallback() {
        @Override
        public void onStartConferenceSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_the_wheat.setText("下麦");
                    // State 2 goes with the "下麦" label after a successful start, and state 1 goes
                    // with "上麦" after a failure. Keep each label paired with its state.
                    refreshConferenceIgbState(2);
                }
            });
        }

        @Override
        public void onStartConferenceFailed(int errorCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_the_wheat.setText("上麦");
                    refreshConferenceIgbState(1);
                    // mCurrentView is cleared before stopConference, so stopConference sees no
                    // current view after a failed start.
                    mCurrentView = null;
                    stopConference();
                }
            });
        }
    };

    private RTCRemoteWindowEventListener mRTCRemoteWindowEventListener = new RTCRemoteWindowEventListener() {
        // Remote windows attaching or detaching trigger no action here.
        @Override
        public void onRemoteWindowAttached(final RTCVideoWindow remoteWindow, String s) {
        }

        @Override
        public void onRemoteWindowDetached(final RTCVideoWindow remoteWindow, String s) {
        }
    };

    // Clears spanned danmaku text once its resources are released
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {
        // Nothing is prepared before drawing. Only releaseResource does any work.
        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // Only Spanned text is replaced. Plain string text is left as it is.
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }
        }
    };

    private int mShowGiftTime = 3500;
    private BaseDanmakuParser mParser;


    /**
     * Handles only the send action, and only for a logged-in user. Text is read from the landscape
     * field or the portrait field depending on the current orientation. Checks run in order:
     * empty, too long, containing "#@", then the same as mLastContent. The first one that fails
     * shows its toast and nothing is sent.
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEND && isLogined()) {
				String content;
				if (isLandscapeScreen()) {
					content = mEtHorChat.getText().toString().trim();
				} else {
					content = mEtChat.getText().toString().trim();
				}
				if (!TextUtils.isEmpty(content)) {
					// Length comes from StringUtils.calcTextSize, not String.length(), so the
					// limit is in that method's units. A result of 160 is still sent and 161 is
					// rejected.
					int length = StringUtils.calcTextSize(content);
					LogUtils.d("test","length == "+length);
					if (length > 160) {
						ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_too_much, 0);
					} else {
						if (content.contains("#@")) {
							ToastUtil.showToast(getApplicationContext(), R.string.chat_words_unavailable, 0);
						} else {
							if (content.equals(mLastContent)) {
								ToastUtil.showToast(getApplicationContext(), R.string.please_do_not_send_repeat_chat, 0);
							} else {
								// Both input fields are cleared, not only the one that was read,
								// so rotating the screen after sending never shows stale text.
								sendChat(content);
								mEtChat.setText("");
								mEtHorChat.setText("");
								if (isLandscapeScreen()) {
									AndroidUtils.hideKeyboard(mEtHorChat);
								} else {
									AndroidUtils.hideKeyboard(mEtChat);
								}
							}
						}
					}
				} else {
					ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_is_zero, 0);
				}
			}
			// Always returns false, even after a send, so the framework still applies its default
			// handling of the editor action.
			return false;
		}
	};


    /**
     * Keeps the portrait input and its send button in the selected state while there is any text,
     * and clears it when the field is empty. The landscape input is not watched.
     */
    private TextWatcher mEtChatWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                mEtChat.setSelected(true);
                mIBtnChatSend.setSelected(true);
            } else {
                mEtChat.setSelected(false);
                mIBtnChatSend.setSelected(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Cleared when a conference fails to start.
     */
    private View mCurrentView;

    private ResultCallback<LiveInfoResult> mEnterHouseResultCallback = new EnterHouseResultCallback();

    /**
     * On success the whole list is replaced by the result data, cast to ArrayList. On failure the
     * previous mHotWords is kept and the server message is shown as a long toast.
     */
    private ResultCallback<HotWordsListResult> mHotWordsResultCallback = new ResultCallback<HotWordsListResult>() {
        @Override
        public void onCallback(HotWordsListResult result) {
            if (result.isSuccess()) {
                mHotWords = (ArrayList<HotWords>) result.getResult_data();
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
            }
        }
    };

}

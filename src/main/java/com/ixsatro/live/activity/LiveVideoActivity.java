/*
 * Plays an anchor's live stream and layers room chat, scrolling danmaku, gift effects, following,
 * sharing and room moderation on top, in separate portrait and landscape layouts. onCreate binds
 * the XMPP chat service, builds managers and receivers, reads LiveInfo, then runs initView,
 * initDanmaku and initData. The enter-house callback fills the UI, builds mConfig and logs into
 * chat, unless onServiceConnected does so later; isLoginXmpp keeps it to one login. Room messages
 * reach extendMsgReceived on the UI thread. handleMessage polls house info each minute and feeds
 * is_live/is_push to setVideoPlayThumb, which starts or stops playback.
 */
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
import com.ixsatro.live.fragment.LiveAnchorInfoFragment;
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
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.animation.Animation;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixsatro.common.http.rs.HouseInfoResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.utils.Util;
import com.talmeria.ksl.wxapi.WXPayEntryActivity;
import com.ixsania.activity.YzmCourseIndexActivity;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import com.ds.xmpp.extend.ds.Gift;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixsatro.common.http.rs.RoomTokenResult;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsania.model.RoomToken;
import java.util.HashMap;
import tigase.jaxmpp.core.client.xmpp.utils.EscapeUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.widget.KeyboardListenRelativeLayout;
import com.ixsatro.common.view.SpaceItemDecoration;
import net.erenxing.pullrefresh.OnRefreshListener;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.widget.AbsListView;
import com.KuPlays.common.Constants;
import com.nineoldandroids.view.ViewHelper;
import com.ixsatro.common.fragment.WebViewFragment;
import java.util.List;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import com.ixsatro.common.model.LiveAuthroity;
import com.ixsatro.common.model.LiveUser;
import com.ixsatro.common.view.MixTextBuilder;
import com.ixsatro.common.widget.CircleDrawable;
import java.io.InputStream;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.animation.TranslateAnimation;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.GiftNumberDesc;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.live.adapter.GiftNumDescAdapter;
import com.ds.xmpp.extend.node.Device;
import com.ixsatro.common.xmpp.XmppHelper;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.dashen.activity.ReportActivity;
import com.ixsatro.dashen.activity.TaskWapActivity;
import com.ixsatro.dashen.services.GameShowService;
import tigase.jaxmpp.core.client.JID;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import com.ds.xmpp.extend.ds.DsExtend;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.ShareUtils;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import android.app.Activity;
import android.content.ComponentName;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.Window;
import android.view.WindowManager;
import com.KuPlays.common.utils.PreferencesUtils;
import com.umeng.socialize.UMShareAPI;
import com.ixsatro.common.http.rs.AnchorOnlineStatusResult;
import com.ixsatro.common.model.AnchorOnlineStatus;
import com.ixsatro.tools.rec.SDCardFileObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import com.ixsatro.common.http.rs.DefaultUserResult;
import com.ixsatro.common.model.HouseInfo;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

@SuppressWarnings("deprecation")
public class LiveVideoActivity extends BasePlayerActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        Handler.Callback, LiveHouseAuthorityDialog.AuthorityCallBack, LiveHorFunctionAdapter.FunctionItemCallBack, HorGiftAdapter
		.ChooseGiftCallBack, LiveChatAdapter2.ChatItemNameClick, GlobalGiftMarquee.HideMarqueeCallback {

    /**
     * Watches connectivity broadcasts; registered in onCreate with the app-level registerReceiver
     * and unregistered in onDestroy.
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // With no active network, the push status drops to 0. setVideoPlayThumb only acts when
            // the stored pair changes, so the next is_push=1 report after reconnecting is applied
            // again instead of being ignored.
            if (info == null || !info.isAvailable()) {
                mCurrentPushStatus = 0;
                mGiftManager.clearAllFreeGifts(mContext);
            }
        }
    }

    /**
     * Keeps the portrait hot-word button's selected look in step with the popup: showing it
     * selects the button and any dismissal, including outside touches or back, clears it.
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
    /**
     * These extra keys match the literal strings onCreate reads ("live", "anchor_house_id",
     * "anchor_live_type"), and active(..., true) writes "live" directly, so changing a constant
     * here alone changes nothing.
     */
    private static final String EXTRA_LIVE_TYPE = "anchor_live_type";

    private static final String EXTRA_ANCHOR_HOUSE_ID = "anchor_house_id";

    /**
     * Product ids of the three gifts that have a full-screen animated effect; playGiftEffects maps
     * each to its own drawee controller, and any other id queued there is dropped.
     */
    private static final int SEA_STAR_ID = 39;
    private static final int POSEIDON_FALLS_ID = 46;
    private static final int VOLCANO_ERUPTION_ID = 43;

    /**
     * Highlight colour for names, receivers and gift text in createSpannable1; COLOR_WHITE colours
     * the fixed joining words between them.
     */
    private static final int COLOR_DASHEN = Color.argb(0xff, 0xff, 0x52, 0x15);

    private static final int COLOR_WHITE = Color.argb(255, 255, 255, 255);

    private static final String TYPE_CONNECTED = "connected";
    private static final String TYPE_ERROR = "error";
    private static final String TYPE_COMMING = "comming";

    private static final String TYPE_JOIN_ERROR = "join_error";

    /**
     * Layout params of mSimpleDraweeView, captured in initAnchorInteractView and resized by
     * controllerListener to fit each animated effect before it plays.
     */
    private ViewGroup.LayoutParams mGifLayoutParams;
    /**
     * Polling period in milliseconds; HouseInfoCallBack subtracts the time already spent on the
     * request from it.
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
     * What codes for mUIHandler messages; handleMessage switches on SEND_DANMAKU, CHAT_RECEIVED,
     * GET_ANCHOR_USER_LIST and CHECK_LIVE_STATE among others.
     */
    private static final int CHAT_RECEIVED = 3000;
    /**
     * Rows the chat list must hold below the first visible row before the scroll-to-bottom button
     * appears, see the scroll listener in initAnchorInteractView.
     */
    private static final int CHAT_SCROLL_NUM = 20;
    /**
     * Posted by mChatMessageUpdated with a SendDanmakuInfo in obj; handled by sendDanmaku.
     */
    private static final int SEND_DANMAKU = 2000;
    /**
     * Drives the once-a-minute house info poll; HouseInfoCallBack re-posts it after each reply.
     */
    private static final int GET_ANCHOR_USER_LIST = 1000;
    /**
     * Carries is_live in arg1 and is_push in arg2; handleMessage throttles it to one application
     * per two seconds.
     */
    private static final int CHECK_LIVE_STATE = 1010;

    /**
     * danmakuType values for sendDanmaku: 0 draws the text alone, 1 prefixes the sender's name, 2
     * also pads it and sets isGuest so BackgroundCacheStuffer paints a background.
     */
    private static final int DANMAKU_GIFT = 1;
    private static final int DANMAKU_GLOBAL_GIFT = 2;
    private static final int DANMAKU_CHAT = 0;

    /**
     * Cleared together with mDsExtendMsg once an unmute grant has been sent.
     */
    private BaseChat mSelectedItem;

    /**
     * CHECK_POPULARITY re-queues itself every two seconds through checkPopularity; SEND_POPULARITY
     * reports used popularity to the server; MAX_POPULARITY_ANIM caps how many animation messages
     * addHotAnim queues for one jump.
     */
    private static final int CHECK_POPULARITY = 4001;
    private static final int MAX_POPULARITY_ANIM = 50;
    private static final int SEND_POPULARITY = 4000;
    private static final int LOCAL_POPULARITY = 4002;
    private static final int SERVER_POPULARITY = 4003;
    /**
     * Posted when mAnimListener's animation ends; NavigationListener removes pending ones when the
     * user leaves the live room tab.
     */
    private static final int SPIT_FROTH = 4004;


    /**
     * Text of the last chat handed to the service; sendChat, onClick and the IME listener all
     * reject an identical message, so sending "hi" twice in a row shows the repeat toast the
     * second time.
     */
    private String mLastContent;

    private CheckBox mLiveNotifyCheckbox;

    private ImageView headerImg;

    private int mCurrentCamFacingIndex;

    /**
     * Built once in onCreate, each pointing at its own drawable resource and sharing
     * controllerListener, so the finish-and-play-next chain is the same for all three effects.
     */
    private DraweeController mSeaStarController;
    private DraweeController mPoseidonController;
    private DraweeController mVolcanoController;
    private ControllerListener controllerListener;


    /**
     * Third argument to getCloudVideo; the callback treats 0 as the first load (replace the data
     * or show the empty text) and decrements it when a later request fails.
     */
    private int mAnchorVideoPageSize;

    /**
     * These hold dp or sp values at construction; setSize in onCreate overwrites them with pixel
     * values, so it must run exactly once, before any danmaku or bitmap is sized.
     */
    private int BITMAP_WIDTH = 18;
    private int BITMAP_HEIGHT = 18;
    private float DANMU_TEXT_SIZE = 15f;
    private int DANMU_PADDING = 6;
    private int DANMU_PADDING_INNER = 7;
    private int DANMU_RADIUS = 10;

    boolean isVerticalFullScreen;
    /**
     * Per-sender combo state keyed by nick: gift id, count, last time and combo number; both gift
     * parsers read and update it and let DoubleHitInfo.checkMapsSize prune it.
     */
    private Map<String, DoubleHitInfo> maps;
    /**
     * FIFO queue of pending full-screen gift effects; showGiftEffects appends, playGiftEffects
     * removes from the front.
     */
    private ArrayList<GiftEffect> products;
    boolean isLockScreenShow;

    /**
     * Id of the last navigation tab clicked, 0 until one is clicked; screensSwitch shows the
     * portrait chat input only for 0 or the first tab.
     */
    private int mNavigationViewId;

    private final int[] drawables = {
            R.drawable.live_room_icon,
            R.drawable.anchor_desc_icon,
            R.drawable.honour_icon};
    private final int[] shapes = {
            R.drawable.ll_line_bg_orange_shape,
            R.drawable.ll_line_bg_blue_shape,
            R.drawable.ll_line_bg_green_shape
    };
    /**
     * buttonTexts, ids and textIds are parallel: index i describes tab i of
     * SyncNavigationBlackBar, and NavigationListener compares clicked view ids against ids[0..2].
     */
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
    private SyncNavigationBlackBar navigationLayout;
    private LinearLayout ll_navigation;
    private GiftAnimAdapter mGiftAnimAdpater;
    private OpenChestView mOpenChestView;
    /**
     * Request codes checked in onActivityResult; LIVE_TO_RECHARGE's value 5 is the literal that
     * the recharge buttons pass to WXPayEntryActivity.active and that onActivityResult tests.
     */
    private static final int LIVE_TO_LOGIN = 99;

    private static final int LIVE_TO_OCTOPUS_LOGIN = 6;
    private static final int LIVE_TO_RECHARGE = 5;


    /**
     * Report screen request code; a RESULT_OK return re-runs initData.
     */
    private static final int LIVE_TO_REPORT = 101;

    /**
     * Rotation angle passed to the player; toRotateLive steps it 0, 90, 180, 270, 360 and then
     * back to 0.
     */
    private int mCurrentAngle = 0;

    private FrameLayout mFlContent;
    private FrameLayout mFlHorControl;
    private FrameLayout mFlVerControl;
    private FrameLayout mRlvAnchorHonour;

    /**
     * Created in initDanmaku and added to mVideoFrameLayout; removeDanmaku and onDestroy release
     * and null it, after which every danmaku send method does nothing.
     */
    private DanmakuView mDanmakuView;// 弹幕
    private DanmakuContext mDanmakuContext;

    private RatioFrameLayout mVideoFrameLayout;
    private RelativeLayout mRlBottomControl;
    private RelativeLayout mRlHorTopControl;
    private LinearLayout mLlHorControll;
    private View mDivideView;
    private View mLlWithFous;

    /**
     * loginUser is re-read from Controller in initData and onResume and may be null when logged
     * out; user is read once in onCreate.
     */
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

    /**
     * Screen width in pixels at creation, used to size gift effects and the global gift marquee.
     */
    private float mScreenWidth;

    /** 聊天界面 */
    private LiveChatAdapter2 mChatAdapter;
    private ListView mLvChat;
    private ImageButton mBtnHotWord, mMax;

    private ImageButton mIbtnPlayerRotaten;
    private ImageButton mIbtnLockScreen;

    private RelativeLayout mGiftContentView;
    private LinearLayout mLvGiftAnim; // 礼物动画view

    private GlobalGiftMarquee mGiftMarquee;

    /**
     * Recreated on each portrait gift click unless the previous one is still showing.
     */
    private GiftDialog mGiftDialog;
    private WithFousButton mWithFousButton;
    private ImageButton mShareBtn;
    private EditText mEtChat;
    private ImageButton mIBtnChatSend;

    private ImageButton mIbtnHorBack;
    private ImageButton mIbtnHorRotate;
    private ImageButton mIbtnHorConference;
    private ImageButton mIgbConference;
    /**
     * Both handlers are created in onCreate with this activity as Callback on the main looper, so
     * any message sent to either ends up in handleMessage on the UI thread.
     */
    private Handler mUIHandler;

    private GiftManager mGiftManager;
    private PopularityManager mPopularityManager;
    /**
     * Popularity last seen by HouseInfoCallBack in portrait; the gap to the next reading decides
     * how many popularity animations run.
     */
    public int mCurrentPopularity;

    private HotWordPopDismissListener mDismissListener;

    /**
     * Null until getHotWords succeeds; showHotWordPop hands whatever is here to the adapter.
     */
    protected ArrayList<HotWords> mHotWords;
    private HotWordAdapter mHotWordAdapter;
    private PopupWindow mHotWordPop;
    private ListView mLvHotWords;
    /**
     * Gift id of the effect on screen, 0 when none; showGiftEffects uses it to skip re-queueing
     * the same gift while the queue is empty.
     */
    private int playingGiftId;
    private LiveHouseAuthorityDialog mHouseAuthorityDialog;

    private YRecyclerView mYRvAnchorVideo;
    private LiveAnchorInfoFragment mAnchorInfoFragment;
    private LiveAnchorVideoRecyclerAdapter mAnchorVideoAdapter;
    private RoomChatUserDialog mRoomChatUserDialog;

    private LinearLayout mLiveOperateBarLayout;

    private TextView tv_the_wheat;

    private Intent mIntent;
    /**
     * True between onPause and onResume; blocks both the house info request and its rescheduling.
     */
    private boolean mGetAnchorUserListStoped;

    private Controller mController;
    /**
     * When the latest house info request was sent; HouseInfoCallBack measures the elapsed time
     * against MINUTE.
     */
    private long mCurrentTime;
    private ImageButton mIbtnHorLinkPlay;
    /**
     * Time of the last CHECK_LIVE_STATE that was applied; later ones within two seconds are
     * dropped.
     */
    private long processTime;

    private SimpleDraweeView mSimpleDraweeView;


    /**
     * XMPP connection settings built by copyLiveInfo; null until the enter-house call succeeds,
     * and the chat, gift and moderation senders check it first.
     */
    private Config mConfig;
    private YzmXmppService mXmppService;
    private boolean mIsFirstConnect = false;
    /**
     * isInited is cleared in onPause when there is no player and set again in onResume;
     * setVideoPlayThumb only starts playback while it is true.
     */
    private boolean isInited = true;
    /**
     * Set before calling login so createChatRoom and onServiceConnected cannot both log in;
     * onLoginRefresh clears it after leaving the room so the next login uses the new account.
     */
    private boolean isLoginXmpp = false;


    private String deviceId;
    private XMPPConfigureInfo mXmppInfo;
    private boolean mIsRoomAdmin;
    protected String mDomain;
    private Handler mXmppHandler;
    /**
     * Set false in onCreate and true first thing in onDestroy; handler, callbacks and danmaku
     * senders check it so late replies do nothing.
     */
    private boolean mDestory;

    /**
     * Playback URL after getCdnIp rewriting; setVideoPlayThumb does nothing while it is empty, and
     * refreshData only fills it if it is still empty.
     */
    private String mLiveUrl;
    /**
     * String form of the viewer's last room affiliation, compared by isAdminRights and isAdmin.
     */
    private String mLoginUserAffiliation; // 用户在房间中的角色

    private ProgressDialog mProgressDialog; // xmpp处理各种等待时显示

    private LiveInfo mLiveInfo;

    /**
     * Last is_live/is_push pair applied by setVideoPlayThumb; only a different pair is acted on.
     */
    private int mCurrentLiveStatus;

    /**
     * Reset to 0 on pause, network loss, player failures and before starting other activities, so
     * the next report of a pushing stream is treated as a change and playback restarts.
     */
    private int mCurrentPushStatus;

    private LiveVideoActivity.ConnectionChangeReceiver mConnectionReceiver;

    /**
     * 0 when logged out; sent with enter-house, room token and popularity requests and compared
     * with message senders in showMunePop.
     */
    private int mLoginUserId;

    /**
     * Landscape screen lock; while true, showControls keeps the overlay hidden and back presses
     * only show a toast.
     */
    private boolean isHorLockScreen;
    private boolean mIsActivityPaused = true;

    /**
     * Room id from the intent extras or from the passed LiveInfo, used for entering the house,
     * tokens, gifts and network reports.
     */
    private int anchorHouseId;

    /**
     * Gift count preset popup created by showPopupWindow; dismissed by showControls and onDestroy.
     */
    private PopupWindow mPopupWindow;

    private FrameLayout mLiveRoomLayout;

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
     * mDsExtendMsg is the chat message whose sender the user dialog will act on, set in
     * showMunePop and cleared after block, admin or unmute; mExtendMsg is the last message taken
     * by extendMsgReceived.
     */
    private DsExtendMsg mDsExtendMsg;
    private DsExtendMsg mExtendMsg;



    /**
     * Calls stopConference when the host kicks this viewer out of the conference.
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
     * Both results switch to the UI thread before touching views; success sets the button text and
     * level 2, failure sets level 1, clears mCurrentView and calls stopConference.
     */
    private RTCStartConferenceCallback mRTCStartConferenceCallback = new RTCStartConferenceCallback() {
        @Override
        public void onStartConferenceSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_the_wheat.setText("下麦");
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
                    mCurrentView = null;
                    stopConference();
                }
            });
        }
    };

    private RTCRemoteWindowEventListener mRTCRemoteWindowEventListener = new RTCRemoteWindowEventListener() {
        @Override
        public void onRemoteWindowAttached(final RTCVideoWindow remoteWindow, String s) {
        }

        @Override
        public void onRemoteWindowDetached(final RTCVideoWindow remoteWindow, String s) {
        }
    };

    // Clears spanned danmaku text once its resources are released
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }
        }
    };

    /**
     * Milliseconds the current animated effect plays before the next one starts; playGiftEffects
     * sets it from the effect's show time in seconds, so 5 gives 5000.
     */
    private int mShowGiftTime = 3500;
    /**
     * Empty parser from createParser(null) used to prepare mDanmakuView;
     * sendDanmuWithGift(SendDanmakuInfo) reads the display density from it.
     */
    private BaseDanmakuParser mParser;


    /**
     * Sends chat from the IME send key of either input. Checks run in order: empty text, length
     * over 160 by StringUtils.calcTextSize, the "#@" marker that also opens gift-node strings,
     * then a repeat of mLastContent.
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The action is tested first, so other IME actions never trigger the login toast from
			// isLogined.
			if (actionId == EditorInfo.IME_ACTION_SEND && isLogined()) {
				String content;
				// Landscape reads the overlay field, portrait the field under the video.
				if (isLandscapeScreen()) {
					content = mEtHorChat.getText().toString().trim();
				} else {
					content = mEtChat.getText().toString().trim();
				}
				if (!TextUtils.isEmpty(content)) {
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
								// Both fields are cleared and the keyboard hidden whatever
								// sendChat returns, for example when the service is not bound yet.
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
			// Returning false lets the IME continue its default handling of the key.
			return false;
		}
	};


    /**
     * Marks the chat field and send button selected while the field has text, so their selector
     * drawables can show the send state.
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
    private View mCurrentView;

    private ResultCallback<LiveInfoResult> mEnterHouseResultCallback = new EnterHouseResultCallback();

    /**
     * On success replaces mHotWords with the server list; on failure shows the server's message
     * and leaves the old list.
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

    @Override
    protected int getMainLayout() {
        return R.layout.activity_live_video;
    }

    /**
     * Payload of SEND_DANMAKU messages; the handler passes only name, text and danmakuType to
     * sendDanmaku, while imgUrl and doublehit are read by sendDanmuWithGift(SendDanmakuInfo).
     */
    private static class SendDanmakuInfo {
        String name;
        String text;
        String imgUrl;
        int danmakuType;
        int doublehit;
    }

    /**
     * Portrait header buttons; apart from back, each action also calls delayShowControls.
     */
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
                LiveVideoActivity.this.showLinkPlayDialog(isLandscapeScreen(), mLiveInfo.getVideo_url());
                delayShowControls();
            }

        }
    };


    /**
     * Landscape overlay buttons; most actions also call refreshControlsTime and delayShowControls
     * so the overlay stays up after use.
     */
    private View.OnClickListener mHorPlayBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the overlay background hides the chat keyboard and toggles the controls
            // through this class's showControls.
            if (v == mFlHorControl) {
                AndroidUtils.hideKeyboard(mEtHorChat);
                showControls();
            } else if (v == mIbtnHorBack) {
                // Back in landscape asks for portrait; the layout switch happens in
                // onConfigurationChanged.
                LiveVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (v == mIbtnHorFocus) {//关注
                // Delegates to the portrait follow view's click so both buttons share the same
                // focus() path and state updates.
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
                // Flips the lock; showControls then applies the lock rules to the overlay and lock
                // icon.
                boolean isSelected = mIbtnLockScreen.isSelected();
                mIbtnLockScreen.setSelected(!isSelected);
                isHorLockScreen = !isSelected;
                showControls();
            } else if (v == mIbtnHorGift) {//礼物
                if (!isLogined()) {
                    return;
                }
                // Balances come from loginUser, which isLogined above has confirmed; the gift and
                // management views share mLlHorControll, so one is shown and the other hidden.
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
                // The landscape list is filled later by getObtainList's callback on the UI thread.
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
                // Request code 5, the LIVE_TO_RECHARGE value.
                WXPayEntryActivity.active(LiveVideoActivity.this, 5);
            } else if (v == mBtnHorGive) {
                // After an attempt the count field is locked again and loses focus so the keyboard
                // closes.
                horGiveGift();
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

    /**
     * Receives the two local broadcasts registered in onCreate. A message update becomes a danmaku
     * through mUIHandler; a permission update refreshes the admin UI for this room's chat id only.
     */
    private BroadcastReceiver mChatMessageUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (intent.hasExtra("value")) {
                if ("com.talmeria.ksl.chat.message.update".equals(action)) {
                    ChatItem item = (ChatItem) intent.getSerializableExtra("value");
                    // Items for another chat id are dropped; before mXmppInfo is set by
                    // createChatRoom, items from any chat id pass.
                    if (mXmppInfo != null && !mXmppInfo.getXmpp_live_chat_id().equals(item.chatId)) {
                        LogUtils.d("XMPP","message : getted chatId doesn't equal Info.live_chat_id");
                        return;
                    }

                    Message msg = new Message();
                    SendDanmakuInfo danmakuInfo = new SendDanmakuInfo();
                    danmakuInfo.name = item.name;
                    danmakuInfo.imgUrl = null;
                    danmakuInfo.doublehit = 0;
                    // A non-empty anchorName selects the send-to-all wording and forces the combo
                    // animation below.
                    boolean isPushFLow = !TextUtils.isEmpty(item.anchorName);
                    // types 2, 4 and 8 carry a gift, everything else is plain text
                    if (item.type == 2 || item.type == 4 || item.type == 8) {
                        // When the gift list does not know the product, extend becomes "" and,
                        // since danmaku text is taken from extend, nothing is posted for that
                        // item.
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

                        // A second lookup of the same id; when found, the item is normalised to
                        // type 8 and, if the GiftManager holds a context, extend is rewritten with
                        // the from-user wording, replacing the text chosen above.
                        int giftId = item.productId;
                        Product product = mGiftManager.getProduct(giftId);
                        if (product != null) {
                            item.type = 8;
                            item.imgUrl = product.getImage();
                            item.productId = giftId;
                            // Only SEA_STAR_ID starts showGiftEffects.
                            if(item.productId == SEA_STAR_ID){
                                showGiftEffects(giftId,p);
                            }
                            if (mGiftManager.mContext != null) {
                                item.extend =  mGiftManager.mContext.getString(R.string.gift_send_from_user, " ",
                                        item.quantity, product.getName());
                            }
                            danmakuInfo.imgUrl = item.imgUrl;
                        }

                        // The combo animation runs for a combo above 1 or when a recipient is
                        // named, even on a first hit.
                        if (item.currentDoubleHit > 1 || isPushFLow) {
                            mGiftAnimAdpater.doubleHit(item);
                        }
                        danmakuInfo.text = item.extend;
                        danmakuInfo.doublehit = item.currentDoubleHit;
                    } else {
                        danmakuInfo.danmakuType = 0;
                        danmakuInfo.text = item.content;

                    }

                    // Posted with a 10 ms delay so drawing happens from handleMessage rather than
                    // inside the broadcast.
                    if (!TextUtils.isEmpty(danmakuInfo.text)) {
                        msg.obj = danmakuInfo;
                        msg.what = SEND_DANMAKU;
                        mUIHandler.sendMessageDelayed(msg, 10);
                    }
                } else if ("com.talmeria.ksl.chat.permission.update".equals(action)) {
                    // The affiliation name is parsed and applied on the UI thread only when the
                    // chat id matches the current room.
                    String chatId = intent.getStringExtra("chatId");
                    if (mXmppInfo!=null&&mXmppInfo.getXmpp_live_chat_id().equals(chatId)) {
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
     * Both callbacks act on mDsExtendMsg chosen in showMunePop and do not read isChecked: either
     * toggle sends a block or admin grant for that message's sender.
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

    /**
     * Posts SPIT_FROTH when the animation ends, unless the activity is being destroyed.
     */
    private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!mDestory) {
                mUIHandler.sendEmptyMessage(SPIT_FROTH);
            }
        }
    };

    /**
     * On success the room gets an action 4 notice (the value of CHAT_SHARE_TYPE) and, for a
     * logged-in viewer, the share is reported to the server; failures of that report are shown as
     * a toast.
     */
    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            ToastUtil.showToast(getApplicationContext(), "开始分享", Toast.LENGTH_SHORT);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.d("plat", "platform" + platform);
            ToastUtil.showToast(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT);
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
            // A message containing "2008" gets the not-installed toast; any other message or a
            // null throwable gets the generic failure toast.
            if (t != null) {
                String errorMSg = t.getMessage();
                LogUtils.e("throw", "throw:" + errorMSg);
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
     * The first two overloads hand off to YzmCourseIndexActivity, and the second ignores liveType;
     * only the three-argument overload opens this activity, passing LiveInfo under "live".
     */
    public static void active(Context context, LiveInfo liveInfo) {
        YzmCourseIndexActivity.active(context, liveInfo);
    }

    public static void active(Context context, int anchorHouseId, int liveType) {
        YzmCourseIndexActivity.active(context, anchorHouseId);
    }

    public static void active(Context context, LiveInfo liveInfo, boolean courseInto) {
        Intent intent = new Intent(context, LiveVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("live", liveInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The order matters: setSize before danmaku sizing, GiftManager before initView (the landscape
     * gift grid reads its list), LiveInfo before initView (several init methods read it), initView
     * before initDanmaku (it needs mVideoFrameLayout), and initData last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mController = Controller.getInstance(getApplicationContext());
        user = mController.getUser();
        mIntent = new Intent(this, YzmXmppService.class);
        // Passes this activity as the connection; onServiceConnected may arrive before or after
        // the enter-house reply, and both paths can start the XMPP login.
        bindService(mIntent, this, Context.BIND_AUTO_CREATE);
        setSize(mContext);//初始化屏幕大小
        products = new ArrayList<GiftEffect>();
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // For animated images, sizes the view to 70% of screen width keeping the aspect ratio: a
        // 1080 px screen gives 756 px, and a 400x300 image then gets 756*300/400 = 567 px height.
        // After mShowGiftTime it stops and plays the next queued effect.
        controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                if (anim != null) {
                    anim.start();
                    int GifWidth = (int) (mScreenWidth * 0.7);
                    mGifLayoutParams.height = GifWidth * imageInfo.getHeight() / imageInfo.getWidth();
                    mGifLayoutParams.width = GifWidth;
                    mSimpleDraweeView.setLayoutParams(mGifLayoutParams);
                    // 播放一段时间后停止，再播放队列中的下一个礼物特效
                    mUIHandler.postDelayed(new Runnable() {
                        public void run() {
                            anim.stop();
                            playGiftEffects();
                        }
                    }, mShowGiftTime);
                }
            }
        };
        // Set on mSimpleDraweeView by playGiftEffects; each load ends in controllerListener, which
        // keeps the effect queue moving.
        mSeaStarController = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("res://drawable/2130838629"))
                .setControllerListener(controllerListener)
                .build();
        mVolcanoController = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("res://drawable/2130838865"))
                .setControllerListener(controllerListener)
                .build();
        mPoseidonController = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("res://drawable/2130838527"))
                .setControllerListener(controllerListener)
                .build();
        mDestory = false;
       setIsLive(true);
        maps = new HashMap<String, DoubleHitInfo>();
        // Handler(Callback) binds to the looper of the creating thread, here the main thread, so
        // handleMessage runs on the UI thread.
        mUIHandler = new Handler(this);
        mXmppHandler=new Handler(this);
        mGiftManager = new GiftManager(this);
        mGiftManager.setRequest(mOkHttpRequest);
        mGiftManager.loadData();//加载礼物数据
        mPopularityManager = new PopularityManager();
        mPopularityManager.load();
        mConnectionReceiver = new LiveVideoActivity.ConnectionChangeReceiver();
        // Both receivers are unregistered in onDestroy; the chat receiver uses
        // LocalBroadcastManager, so only in-process broadcasts reach it.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectionReceiver, filter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talmeria.ksl.chat.message.update");
        intentFilter.addAction("com.talmeria.ksl.chat.permission.update");
        LocalBroadcastManager.getInstance(this).registerReceiver(mChatMessageUpdated, intentFilter);
        // Without a LiveInfo extra, a placeholder is built from the house id, used as both anchor
        // id and house id. mLiveUrl stays unset, so playback waits until refreshData fills it.
        mLiveInfo = (LiveInfo) getIntent().getSerializableExtra("live");
        if (mLiveInfo == null) {
            anchorHouseId =  getIntent().getIntExtra("anchor_house_id",0);
            mLiveInfo=new LiveInfo();
            mLiveInfo.setAnchor_id(anchorHouseId);
            mLiveInfo.setAnchor_house_id(anchorHouseId);
            getIntent().getIntExtra("anchor_live_type",0);
        } else {
            anchorHouseId = mLiveInfo.getAnchor_house_id();
            mLiveUrl = getCdnIp(mLiveInfo.getVideo_url());
            StringUtils.toInt(mLiveInfo.getType());
        }
        mImageOptions = ImageUtils.getHeaderImgOptions(com.ixsatro.common.utils.AndroidUtils.dip2px(mContext, 25.0F));
        initView();
        initDanmaku();
        // With a URL from the intent, (1,1) is applied at once; the stored pair starts at (0,0),
        // so the change check passes and playback can start before the server answers.
        if (!TextUtils.isEmpty(mLiveUrl)) {
            setVideoPlayThumb(1, 1);
        }
        initData();
        mGiftManager.clearAllFreeGifts(mContext);
    }

    private void stopConference() {
    }

    /**
     * Re-evaluates the gift buttons, then re-queues itself after two seconds while the popularity
     * manager has some available; once it has none the loop stops until onResume calls it again.
     */
    private void checkPopularity() {
        checkSendGiftAndOctopusEnabled();
        if (mPopularityManager.hasAvailablePopulairty() ) {
            mUIHandler.sendEmptyMessageDelayed(CHECK_POPULARITY, 2000);
        } else {
            LogUtils.d("PopularityManager", "hasAvailablePopulairty = false");
        }
    }

    /**
     * Can run more than once (after login or report returns). It re-reads the user, asks to enter
     * the house (whose callback drives the rest), and hides the manager buttons until an
     * affiliation arrives.
     */
    private void initData() {
        LogUtils.d("XMPP", "initData");
        loginUser=mController.getUser();
        mLoginUserId = loginUser == null ? 0 : loginUser.getUid();
        deviceId=com.ixsatro.common.utils.AndroidUtils.getDeviceId(mContext);
        mRequest.entry_anchor_house(anchorHouseId, mLoginUserId,deviceId, mEnterHouseResultCallback);
        getRoomToken();
        mRequest.getHotWords(mHotWordsResultCallback);
        mTvVideoTitle.setText(mLiveInfo.getName());
        mTvHorTitle.setText(mLiveInfo.getName());
        refreshAdminUI(false);

        mLvChat.setVisibility(View.VISIBLE);
        mBarrageBtn.setVisibility(View.VISIBLE);
        mEtChat.setFocusable(true);
        mEtChat.setFocusableInTouchMode(true);
        mEtChat.clearFocus();
        // Focus goes to the hot-word button so the chat field does not take focus and raise the
        // keyboard on entry.
        mBtnHotWord.requestFocus();
        checkSendGiftAndOctopusEnabled();
    }

    private void getRoomToken(){
        // Asks for the room token with the current house and login ids; a failed result is only
        // logged.
        mRequest.get_room_token(anchorHouseId, mLoginUserId, new ResultCallback<RoomTokenResult>(){

            @Override
            public void onCallback(RoomTokenResult result) {
                if (result.isSuccess()){
                    RoomToken roomToken = result.getResult_data();

                }else {
                    LogUtils.e(TAG,"room token is not null.");
                }
            }
        });

    }

    private void initMessageReceiver() {
        // The service may call back off the UI thread, so each message is posted to the UI thread
        // before extendMsgReceived touches views.
        mXmppService.setMessageReceiver(new YzmXmppService.MessageReceiver() {
            @Override
            public void onExtendMsgReceived(String from, DsExtendMsg msg) {
                final DsExtendMsg extendMsg = msg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        extendMsgReceived(extendMsg);
                    }
                });
            }
        });
    }

    /**
     * Resolves the sender nick (user node, else uuid, then XMPP-unescaped), refreshes admin state
     * for the viewer's own messages, turns gifts and short chat into danmaku, and adds the message
     * to the chat list unless an early return skips it.
     */
    public void extendMsgReceived(DsExtendMsg extendMsg) {
        mExtendMsg = extendMsg;
        String nick = null;
        String url = null;
        Extend extend = mExtendMsg.getExtend();
        if (extend != null) {
            com.ds.xmpp.extend.node.User user = extend.getUser();
            if (user != null) {
                nick = user.getNick();
                url = user.getHeadimg();
            } else {
                nick = mExtendMsg.getUuid();
            }
        } else {
            nick = mExtendMsg.getUuid();
        }
        nick =EscapeUtils.unescape(nick);

        Affiliation affiliation = mExtendMsg.getAffiliation();
        //如果是用户自己的消息，则刷新权限
        if (!TextUtils.isEmpty(nick) && loginUser != null && nick.equals(loginUser.getNick())) {
            refreshAdminUI(affiliation);
        }

        int notice_type = (extend != null && extend.getMsg() != null) ? extend.getMsg().getType() : 0;//通知的类型（-1:进入房间,-3:连接聊天失败）
        if (TextUtils.isEmpty(nick)) {//没有nick的通知
            // The toast for a failed chat connection appears only in landscape; the message still
            // reaches the chat list at the end in either orientation.
            if (notice_type == -3 && isLandscapeScreen()) {
                ToastUtil.showToast(getApplicationContext(), "\u7cfb\u7edf\u63d0\u793a\uff1a\u8fde\u63a5\u804a\u5929\u5ba4\u5931\u8d25,\u65e0\u6cd5\u53d1\u9001\u804a\u5929\u6d88\u606f.", Toast.LENGTH_SHORT);
            }
        } else {//有nick的通知
            if (extend != null) {
                boolean isMyself = mExtendMsg.isMyself();
                // Entry notices of other users who are outcasts return early, so they never reach
                // the chat list.
                if (notice_type == -1 && isMyself == false && Affiliation.outcast == affiliation) {
                    LogUtils.i("test", "the user is outcast and nick is " + nick);
                    return;
                }
                //进入直播间通知，如果是自己则发出友好提示
                if (notice_type == -1 && isMyself == true) {
                    // The viewer's own entry notice adds an extra local message of type -4 before
                    // the original notice.
                    DsExtendMsg mLiveNoticeMessageFriendly = createMsg(-4);//友好的给出其进入直播间的消息
                    mChatAdapter.addExtendMsg(mLiveNoticeMessageFriendly);
                }
                Msg msg = extend.getMsg();
                if (msg != null) {
                    int type = msg.getType();
                    if (msg instanceof Gift) {
                        Gift gift = (Gift) msg;
                        sendDanmuWithExtendGift(nick,url, gift, mExtendMsg);
                        //接收者
                        String receiver = gift.getReceiver();
                        if (!TextUtils.isEmpty(receiver)) {
                            String anchorNick = mLiveInfo.getNick();
                            // A gift addressed to someone other than the anchor still gets its
                            // danmaku, but returns before being added to the chat list.
                            if (!receiver.equals(anchorNick)) {
                                return;
                            }
                        }
                    } else if (type == 98) {
                        int toUserId = StringUtils.toInt(msg.getProperty("toUserId"));
                        User user = mController.getUser();
                        if (user != null) {
                            int userId = user.getUid();
                        }
                    } else if (msg.getType() == 97) {
                        // Type 97 messages are dropped without a chat entry.
                        return;
                    } else if (msg.getType() == 94) {
                        // Type 94 ends the conference only when toUserId matches the logged-in
                        // user, and is never shown in chat.
                        int toUserId = StringUtils.toInt(msg.getProperty("toUserId"));
                        User user = mController.getUser();
                        if (user != null) {
                            int userId = user.getUid();
                            if (toUserId == userId) {
                                stopConference();
                            }
                        }
                        return;
                    } else {
                        // Types below 6 reach the chat list; only types up to 2 also become a
                        // danmaku.
                        if (msg.getType() < 6) {
                            String extendText = mExtendMsg.getExtend().getMsg().getContext();
                            if (type <= 2) {
                                sendDanmuWithChatBody(nick, extendText);
                            }
                        }
                    }
                } else {
                    // Without a Msg node, the raw gift string of the message is parsed instead;
                    // the same happens when the message has no extend node at all.
                    sendDanmuWithGiftNode(nick,mExtendMsg);
                }
            } else {
                sendDanmuWithGiftNode(nick,mExtendMsg);
            }
        }
        mChatAdapter.addExtendMsg(mExtendMsg);
    }

    /**
     * Builds a gift chat item and danmaku for a structured gift. A repeat from the same nick with
     * the same gift id and count within 5 s of the previous one raises the combo: gifts at 0 s and
     * 3 s give hits 1 and 2, one at 9 s restarts at 1.
     */
    private void sendDanmuWithExtendGift(String nick,String imgUrl, Gift gift, DsExtendMsg msg) {
        int id = gift.getId();
        int num = gift.getNum();
        long time = msg.getTime();
        Product p = mGiftManager.getProduct(id);
        String receiver=gift.getReceiver();
        String anchorNick=mLiveInfo.getNick();
        // The three special gifts queue their full-screen effect only when there is no receiver or
        // the receiver is the anchor's nick.
        if ((id == VOLCANO_ERUPTION_ID || id == POSEIDON_FALLS_ID||id==SEA_STAR_ID) && p != null) {
            if(!TextUtils.isEmpty(receiver)){
                if (receiver.equals(anchorNick)) {
                    showGiftEffects(id, p);
                }
            }else{
                showGiftEffects(id, p);
            }
        }
        String content = null;
        if (p != null) {
            ChatItem item = new ChatItem();
            item.productId = id;
            item.imgUrl = p.getImage();
            item.timestamp = time;
            item.name = nick;
            item.quantity = gift.getNum();
            item.currentDoubleHit = 1;
            item.mine = 0;
            item.type = 8;
            item.extend = getString(R.string.gift_send_to_anchor, item.quantity);
            item.giftName = p.getName();
            if(id==SEA_STAR_ID||id==VOLCANO_ERUPTION_ID||id==POSEIDON_FALLS_ID)
                item.userIconUrl=imgUrl;
            // A named receiver makes the marquee item show for 20000 ms, doubled to 40000 when the
            // receiver is the anchor.
            if (!TextUtils.isEmpty(receiver)) {
                item.giftShowTime = 20000L;
                item.receiver = receiver;
                if (receiver.equals(anchorNick)) {
                    item.giftShowTime *= 2L;
                }
                LogUtils.d("System.err", "showTime 0 = " + item.giftShowTime);
            }
            // The combo key is the nick alone, so a different gift or count from the same sender
            // replaces its entry and restarts at 1.
            DoubleHitInfo mDoubleHitInfo = maps.get(nick);
            if (mDoubleHitInfo == null) {
                mDoubleHitInfo = new DoubleHitInfo();
                mDoubleHitInfo.setGiftId(id);
                mDoubleHitInfo.setNum(num);
            } else {
                if ((time - mDoubleHitInfo.getTime()) < 5 * 1000 && mDoubleHitInfo.getNum() == num && mDoubleHitInfo.getGiftId() == id) {
                    item.currentDoubleHit = mDoubleHitInfo.getDoubleHit() + 1;
                }
                mDoubleHitInfo.setGiftId(id);
                mDoubleHitInfo.setNum(num);
            }
            mDoubleHitInfo.setTime(time);
            mDoubleHitInfo.setDoubleHit(item.currentDoubleHit);
            msg.setDoubleHit(item.currentDoubleHit);
            DoubleHitInfo.checkMapsSize(time, maps);
            maps.put(nick, mDoubleHitInfo);
            if (p != null) {
                content = mContext.getString(R.string.gift_send_from_user, " ",
                        item.quantity, p.getName());
            }
            // Combo animation and the count suffix apply only to currency type 2; volcano and
            // Poseidon combos animate only for an empty receiver or the anchor, though the suffix
            // is still appended.
            if (item.currentDoubleHit > 1) {
                if (p.getCurrency_type() == 2) {
                    if(id==VOLCANO_ERUPTION_ID||id==POSEIDON_FALLS_ID){
                        if(!TextUtils.isEmpty(receiver)){
                            if(receiver.equals(anchorNick)){
                                mGiftAnimAdpater.doubleHit(item);
                            }
                        }else{
                            mGiftAnimAdpater.doubleHit(item);
                        }

                    }else{
                        mGiftAnimAdpater.doubleHit(item);
                    }

                    content += (item.currentDoubleHit + "\u8fde\u51fb");
                }
            }
            // With a receiver, the marquee takes the item; if the room info handle is showing,
            // room info is hidden and the marquee animates until hideMarquee restores them. The
            // content is rebuilt with the_send_gift wording, so the suffix above is not used here.
            if (!TextUtils.isEmpty(receiver)) {
                mGiftMarquee.setVisibility(View.VISIBLE);
                mGiftMarquee.addMarqueeData(item);
                if(mTvRoomInfoHandle.getVisibility()==View.VISIBLE){
                    LogUtils.d("System.out","play");
                    mTvRoomInfoHandle.setVisibility(View.GONE);
                    mRlRoomInfo.setVisibility(View.GONE);
                    mGiftMarquee.playAnimation();
                }

                content=getString(R.string.the_send_gift,item.quantity ,p.getName());
                sendDanmuWithGift(nick,item.receiver,content,item.currentDoubleHit);
            } else {
                // Type 1 puts the sender's nick before the content.
                sendDanmaku(nick, content, 1);
            }
        }
    }

    private void sendDanmuWithGiftNode(String nick, DsExtendMsg msg) {
        long time = msg.getTime();
        String extendText = (msg.getExtend() != null && msg.getExtend().getMsg() != null) ? msg.getExtend().getMsg().getContext() : null;
        String extend = msg.getGift();
        if (!TextUtils.isEmpty(extend)) {
            // 礼物节点格式：#@gift_..._礼物ID_数量_@#
            if (extend.startsWith("#@gift_") && extend.endsWith("_@#")) {
                String content = null;
                String[] strs = extend.split("_");
                // Exactly five parts are required, so a field that itself contains "_" changes the
                // count and the gift is only logged.
                if (strs != null && strs.length == 5) {
                    int id = StringUtils.toInt(strs[2]);
                    int num = StringUtils.toInt(strs[3]);
                    Product p = mGiftManager.getProduct(id);
                    if (p == null) {
                        LogUtils.e("XMPP", "show gift chat data error, because product is null, giftNode is " + extend);
                        return;
                    }
                    // Only the sea star effect is queued on this path.
                    if (id == SEA_STAR_ID) {
                        showGiftEffects(id, p);
                    }
                    ChatItem item = new ChatItem();
                    item.productId = id;
                    item.imgUrl = p.getImage();
                    item.timestamp = time;
                    item.name = nick;
                    item.quantity = num;
                    item.currentDoubleHit = 1;
                    item.mine = 0;
                    item.type = 8;
                    item.extend = getString(R.string.gift_send_to_anchor, item.quantity);
                    DoubleHitInfo mDoubleHitInfo = maps.get(nick);
                    if (mDoubleHitInfo == null) {
                        mDoubleHitInfo = new DoubleHitInfo();
                        mDoubleHitInfo.setGiftId(id);
                        mDoubleHitInfo.setNum(num);
                    } else {
                        if ((time - mDoubleHitInfo.getTime()) < 5 * 1000 && mDoubleHitInfo.getNum() == num && mDoubleHitInfo.getGiftId() == id) {
                            item.currentDoubleHit = mDoubleHitInfo.getDoubleHit() + 1;
                        }
                        mDoubleHitInfo.setGiftId(id);
                        mDoubleHitInfo.setNum(num);
                    }
                    mDoubleHitInfo.setTime(time);
                    mDoubleHitInfo.setDoubleHit(item.currentDoubleHit);
                    msg.setDoubleHit(item.currentDoubleHit);
                    DoubleHitInfo.checkMapsSize(time, maps);
                    maps.put(nick, mDoubleHitInfo);
                    if (p != null) {
                        content = mContext.getString(R.string.gift_send_from_user, " ",
                                item.quantity, p.getName());
                    }
                    if (item.currentDoubleHit > 1) {
                        if (p.getCurrency_type() == 2) {
                            mGiftAnimAdpater.doubleHit(item);
                            content += (item.currentDoubleHit + "\u8fde\u51fb");
                        }
                    }
                    sendDanmaku(nick, content, 1);
                } else {
                    LogUtils.e("XMPP", "show gift chat data error, because giftNode is " + extend);
                }
            } else {
                LogUtils.e("XMPP", "show gift chat data error, because giftNode is " + extend);
            }
        } else {
            sendDanmuWithChatBody(nick, extendText);
        }
    }



	/*login user 的 Anchor Id 和 自己主播的id相等 不允许送礼物*/
	private void checkSendGiftAndOctopusEnabled(){
		// Disables both gift buttons when the viewer is this room's anchor; the anchorId > 0 test
		// keeps a logged-out viewer (0) from matching a room without an anchor id. This method
		// only disables, it does not re-enable.
		if(mLiveInfo!=null){
			int anchorId=mLiveInfo.getAnchor_id();
			int login_anchor_id=0;
			if(loginUser!=null){
				login_anchor_id=loginUser.getAnchor_id();
			}
			if (anchorId>0&& anchorId==login_anchor_id) {
				mIgbVerGift.setEnabled(false);
				mIbtnHorGift.setEnabled(false);
			}else if(mPopularityManager.canUsePopulairty()){
			}

		}

	}



	/**
	 * Takes the oldest queued effect, shows the drawee view above other views and loads the
	 * matching controller; controllerListener calls back here when it finishes. An empty queue or
	 * an unknown id hides the view and sets playingGiftId to 0, which ends the chain.
	 */
	private void playGiftEffects() {
		int size = products.size();
		if (size > 0) {
			GiftEffect giftEffect = products.remove(0);
			playingGiftId = giftEffect.getGiftId();
			int showTime = giftEffect.getShowTime();
			// Show time is in seconds: 4 gives 4000 ms before controllerListener stops this
			// effect.
			mShowGiftTime = showTime * 1000;
			if (mSimpleDraweeView.getVisibility() == View.GONE) {
				mSimpleDraweeView.setVisibility(View.VISIBLE);
				mSimpleDraweeView.bringToFront();
			}
			if (playingGiftId == VOLCANO_ERUPTION_ID) {
				mSimpleDraweeView.setController(mVolcanoController);
			} else if (playingGiftId == SEA_STAR_ID) {
				mSimpleDraweeView.setController(mSeaStarController);
			} else if (playingGiftId == POSEIDON_FALLS_ID) {
				mSimpleDraweeView.setController(mPoseidonController);
			} else {
				mSimpleDraweeView.setVisibility(View.GONE);
				playingGiftId = 0;
			}
		} else {
			mSimpleDraweeView.setVisibility(View.GONE);
			playingGiftId = 0;
		}

	}

	/**
	 * Queues an effect unless it repeats the last queued one, or the queue is empty and the same
	 * gift is already playing: with [39] queued, another 39 is skipped and 43 gives [39, 43].
	 * Playback starts here only while the view is hidden, that is, when nothing is playing.
	 */
	private void showGiftEffects(int giftId, Product p) {
		int size = products.size();
		if (size > 0) {
			GiftEffect giftEffect = products.get(size - 1);
			int oldGiftId = giftEffect.getGiftId();
			if (oldGiftId != giftId) {
				GiftEffect GiftEffect = new GiftEffect(giftId,
						p.getGift_interval_time());
				products.add(GiftEffect);
			}

		} else {
			if (playingGiftId != giftId) {
				GiftEffect GiftEffect = new GiftEffect(giftId,
						p.getGift_interval_time());
				products.add(GiftEffect);
			}
		}

		if (mSimpleDraweeView.getVisibility() == View.GONE) {
			playGiftEffects();
		}
	}


	/**
	 * Type 0 shows the text without the nick; empty text adds nothing.
	 */
	private void sendDanmuWithChatBody(String nickName, String info) {
		if (!TextUtils.isEmpty(info)) {
			sendDanmaku(nickName, info, 0);
		}
	}

	/**
	 * initAnchorInteractView and both player layer inits must run before OpenChestView, since it
	 * is handed views created there (chest buttons, progress bars, timers).
	 */
	private void initView() {


		KeyboardListenRelativeLayout ll_root_content = (KeyboardListenRelativeLayout) findViewById(R.id.ll_root_content);
		ll_root_content.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
			@Override
			public void onKeyboardStateChanged(int state) {
				// -3: keyboard hidden
				if (state == -3) {
					mIgbConference.setVisibility(View.GONE);
				}
			}
		});



		ll_navigation = (LinearLayout) findViewById(R.id.ll_navigation);
		mLlNavigationContent = (LinearLayout) findViewById(R.id.ll_navigation_content);
		mLlInterval = (LinearLayout) findViewById(R.id.ll_interval);
		// The tab ids are passed in so NavigationListener can match v.getId() against ids[].
		navigationLayout = new SyncNavigationBlackBar(this, buttonTexts, ids,
				0, true, textIds);
		navigationLayout.setOnClickListener(mNavigationListener);
		LinearLayout navigationBar = navigationLayout.getFixedLinearHeader();
		ll_navigation.addView(navigationBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		mLlWithFous = findViewById(R.id.ll_with_fous);
		mLlWithFous.setOnClickListener(this);


		mFousCountTv = (TextView) findViewById(R.id.tv_fous_count);
		mWithFousButton = (WithFousButton) findViewById(R.id.with_fous_bt);

        mFlContent = (FrameLayout) findViewById(R.id.fl_content);


		mRlBottomControl = (RelativeLayout) findViewById(R.id.rl_bottom_control);
		initAnchorInteractView();
		initRecycleView();
		initAnchorHonourView();


		initVerPlayerLayerView();
		initHorPlayerLayerView();


		mOpenChestView = new OpenChestView(this);
		mOpenChestView.setView(mIgbChest, mUploadProgress, mIbtnHorChest,mUploadProgressHor,mTvChestTime,mTvChestTimeHor,mTvOpenChestTip);
		mOpenChestView.setmYbXdUpdateCallBack(new OpenChestView.YbXdUpdateCallBack() {
			@Override
			public void update() {
				refreshYbXd();
			}
		});

		// Calls the base version directly, skipping this class's toggle override, because neither
		// control layer is set up for toggling yet.
		super.showControls();

        // Applies the layout of the current orientation; onCreate requested landscape, but the
        // configuration may not reflect it yet.
        screensSwitch(isLandscapeScreen());

	}






	/**
	 * Shows a custom-view toast whose image rises by 100 dp and, after one second, fades over a
	 * two-second decelerating animation; the toast floats above the window without changing the
	 * layout.
	 */
	private void showPopularIncreaseAnim() {
		if (!mDestory) {
			// h is 100 dp in pixels; the frame's minimum height of 1.5*h leaves room for the rise,
			// and the toast sits 1.5*h above the bottom.
			int h = com.ixsatro.common.utils.AndroidUtils.dip2px(mContext, 100);
			ImageView iv = new ImageView(mContext);
			iv.setAdjustViewBounds(true);
			iv.setImageResource(R.drawable.popular_increase_100);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			FrameLayout fl = new FrameLayout(mContext);
			fl.setMinimumHeight((int) (h * 1.5));
			fl.addView(iv, lp);

			AnimatorSet animatorSet = new AnimatorSet();
			ObjectAnimator transitionYAnim = ObjectAnimator.ofFloat(iv, "translationY",
					-h);

			ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(iv, "alpha", 0);
			alphaAnim.setStartDelay(1000);
			animatorSet.playTogether(transitionYAnim);
			animatorSet.playTogether(alphaAnim);
			animatorSet.setInterpolator(AnimationUtils.loadInterpolator(this,
					android.R.anim.decelerate_interpolator));
			animatorSet.setDuration(2000);

			Toast me = new Toast(getApplicationContext());
			me.setView(fl);
			me.setDuration(Toast.LENGTH_LONG);
			me.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					(int) (h * 1.5));
			me.show();
			animatorSet.start();
		}
	}



	/**
	 * The inflated header holds the anchor profile views; its pull handlers only end the loading
	 * state without fetching anything, and the list starts hidden.
	 */
	private void initRecycleView() {
		mYRvAnchorVideo = (YRecyclerView) findViewById(R.id.anchor_video_recyclerview);
		mYRvAnchorVideo.setLayoutManager(new LinearLayoutManager(mContext));
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.live_anchor_video_layout, null);
		mYRvAnchorVideo.addHeaderView(v);
		mYRvAnchorVideo.addItemDecoration(new SpaceItemDecoration(
				com.ixsatro.common.utils.AndroidUtils.dip2px(mContext, 10)));
		mAnchorVideoAdapter = new LiveAnchorVideoRecyclerAdapter(mContext);
		mYRvAnchorVideo.setAdapter(mAnchorVideoAdapter);
		mYRvAnchorVideo.setVisibility(View.GONE);
		mYRvAnchorVideo.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onPullDownToRefresh() {
				mYRvAnchorVideo.loadMoreComplete();
			}

			@Override
			public void onPullUpToRefresh() {
				mYRvAnchorVideo.loadMoreComplete();
			}
		});

		mNickNameTv = (TextView) v.findViewById(R.id.nickNameTv);

		mNickNameTv.setTextColor(getResources().getColor(R.color.black));

		mCatNameTv = (TextView) v.findViewById(R.id.tv_cat_name);
		mContentTv = (TextView) v.findViewById(R.id.tv_content);

		headerImg = (ImageView) v.findViewById(R.id.headImg);
		mSexImg = (ImageView) v.findViewById(R.id.sex_img);

		mTvAnchorHouseId = (TextView) v.findViewById(R.id.tv_anchor_id);
		tv_the_wheat= (TextView) v.findViewById(R.id.tv_the_wheat);//上麦文字点击按钮

		mRlUSerItem = (RelativeLayout) v.findViewById(R.id.user_item);
		mRlUSerItem.setOnClickListener(this);


		mTvAnchorVideos = (TextView) v.findViewById(R.id.tv_anchor_videos);
		// Filled from the LiveInfo known at startup; refreshData rewrites it after the enter-house
		// reply.
		mTvAnchorVideos.setText(getString(
				R.string.num_of_videos,
				StringUtils.getShortString(
						mContext,
						StringUtils.toLong(mLiveInfo.getV_count()).longValue())));

		mLiveNotifyLayout = (LinearLayout) v
				.findViewById(R.id.live_notify_layout);// 直播主播开播通知
		mLiveNotifyCheckbox = (CheckBox) v
				.findViewById(R.id.live_notify_anchor_checkbox);
		mLiveNotifyCheckbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only presses by the user reach the server; setChecked from
						// initLiveNotifyCheckbox and the revert in liveNotifyCheckboxChange leave
						// isPressed false and do not re-trigger this.
						if (buttonView.isPressed())
							liveNotifyCheckboxChange(isChecked);
					}
				});

	}

	/**
	 * The notify switch shows only for a logged-in viewer who follows the anchor; then the
	 * server's setting decides the box, with "0" meaning checked. The layout stays hidden if that
	 * request fails.
	 */
	private void initLiveNotifyCheckbox() {
		LogUtils.d("liveVideo", "initLiveNotifyCheckbox!!");

		User loginUser = Controller.getInstance(getApplicationContext())
				.getUser();
		if (loginUser == null) {
			LogUtils.d("liveVideo", "loginUser == null");
			mLiveNotifyLayout.setVisibility(View.GONE);
			mLiveNotifyCheckbox.setClickable(false);
			mLiveNotifyCheckbox.setChecked(false);

		} else {
			if (!isUserFocusAnchor()) {
				LogUtils.d("liveVideo", "isUserFocusAnchor = true");
				mLiveNotifyLayout.setVisibility(View.GONE);
				mLiveNotifyCheckbox.setClickable(false);
				mLiveNotifyCheckbox.setChecked(false);

			} else {
				LogUtils.d("liveVideo", "isUserFocusAnchor = false");

				mRequest.getPushSwitchByAnchorId(loginUser.getUid(),
						mLiveInfo.getAnchor_id(),
						new ResultCallback<SimpleResult>() {
							public void onCallback(SimpleResult result) {
								LogUtils.e("liveVideo",
										"getPushSwitchByAnchorId result = "
												+ result);
								if (result.isSuccess()) {
									boolean isCheck = result.getResult_data()
											.equals("0");
									LogUtils.e("liveVideo",
											"getPushSwitchByAnchorId isCheck = "
													+ isCheck);

									mLiveNotifyLayout
											.setVisibility(View.VISIBLE);
									mLiveNotifyCheckbox.setClickable(true);
									mLiveNotifyCheckbox.setChecked(isCheck);
								}
							}

						});
			}

		}

	}

	/**
	 * For a follower, clicks are blocked until the server answers, and re-enabled on any answer.
	 * For a non-follower the layout is hidden and the box flipped back, since !isChecked ? true :
	 * false is just !isChecked.
	 */
	private void liveNotifyCheckboxChange(boolean isChecked) {
		LogUtils.d("liveVideo", "liveNotifyCheckboxChange isChecked = "
				+ isChecked);
		User loginUser = Controller.getInstance(getApplicationContext())
				.getUser();
		if (loginUser == null) {
			LogUtils.d("liveVideo",
					"liveNotifyCheckboxChange loginUser == null ");
		} else {
			if (isUserFocusAnchor()) {
				mLiveNotifyCheckbox.setClickable(false);
				mRequest.setPushSwitchByAnchorId(isChecked,
						loginUser.getUid(), mLiveInfo.getAnchor_id(),
						new ResultCallback<SimpleResult>() {
							public void onCallback(SimpleResult result) {
								LogUtils.d("liveVideo",
										"setPushSwitchByAnchorId onCallback  result = "
												+ result);
								mLiveNotifyCheckbox.setClickable(true);

							}
						});
			} else {
				LogUtils.e("liveVideo",
						"liveNotifyCheckboxChange isUserFocusAnchor == false ");
				mLiveNotifyLayout.setVisibility(View.GONE);
				mLiveNotifyCheckbox.setClickable(false);
				mLiveNotifyCheckbox.setChecked(!isChecked ? true : false);
			}
		}

	}

	/**
	 * Focus states 1 and 4 count as following; refreshData and focus() test the same pair.
	 */
	private boolean isUserFocusAnchor() {
		int focus_user_state = mLiveInfo.getFocus_user_state();
		if (focus_user_state == 1
				|| focus_user_state == 4) {
			return true;
		}

		return false;
	}



	/**
	 * Portrait layer: header, max, share, barrage and rotation buttons; header and barrage clicks
	 * go through mPlayBtnClickListener, the rest through onClick.
	 */
	private void initVerPlayerLayerView() {
		mVideoHeaderLeftImg = (ImageView) findViewById(R.id.video_header_left_img);
		mVideoHeaderRightImg = (ImageView) findViewById(R.id.video_header_right_img);
		mIvHeaderOtherRight = (ImageView) findViewById(R.id.video_header_other_right_img);
		mTvVideoTitle = (AutoScrollTextView) findViewById(R.id.video_header_mid_title_tv);
		mMax = (ImageButton) findViewById(R.id.live_video_max);

		mLiveOperateBarLayout = (LinearLayout) findViewById(R.id.ll_operate_bar);

		mIbtnPlayerRotaten = (ImageButton) findViewById(R.id.player_rotation);
		mIbtnPlayerRotaten.setOnClickListener(this);

        mFlVerControl = (FrameLayout) findViewById(R.id.fl_ver_control);
		mRlHorTopControl = (RelativeLayout) findViewById(R.id.rl_hor_top_control);


		mVideoFrameLayout = (RatioFrameLayout) findViewById(R.id.video_frame_layout);


        mVideoHeaderLeftImg.setOnClickListener(mPlayBtnClickListener);
		mVideoHeaderRightImg.setOnClickListener(mPlayBtnClickListener);
		mIvHeaderOtherRight.setOnClickListener(mPlayBtnClickListener);
		mMax.setOnClickListener(mPlayBtnClickListener);


		mBarrageBtn = (ImageButton) findViewById(R.id.barrage_checkbox);
		// 分享
		mShareBtn = (ImageButton) findViewById(R.id.ib_share);
		mShareBtn.setOnClickListener(this);
		// 屏幕弹幕
		mBarrageBtn.setSelected(true);
		mBarrageBtn.setOnClickListener(mPlayBtnClickListener);

		// A tap on the video toggles controls and, in landscape, closes the keyboard.
		mVideoFrameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showControls();
                if(isLandscapeScreen()){
                    com.ixsatro.common.utils.AndroidUtils.hideKeyboard(LiveVideoActivity.this);
                }
			}
		});

	}

	/**
	 * Landscape overlay: the gift grid takes the GiftManager's list as it stands at this point,
	 * with its loading views hidden, and the count field starts locked so taps open the preset
	 * popup.
	 */
	private void initHorPlayerLayerView() {
		mFlHorControl = (FrameLayout) findViewById(R.id.fl_hor_control);
		mFlHorControl.setVisibility(View.GONE);
		mIbtnHorBack = (ImageButton) findViewById(R.id.ibtn_hor_back);
		mTvHorTitle = (AutoScrollTextView) findViewById(R.id.tv_hor_video_title);
		mIbtnHorFocus = (ImageButton) findViewById(R.id.ibtn_hor_focus);
		mIbtnHorShare = (ImageButton) findViewById(R.id.ibtn_hor_share);
		mIbtnHorMore = (ImageButton) findViewById(R.id.ibtn_hor_more);
		mIbtnLockScreen = (ImageButton) findViewById(R.id.ibtn_hor_lock_screen);
		mIbtnHorConference = (ImageButton) findViewById(R.id.ibtn_hor_conference);
		mIbtnHorGift = (ImageButton) findViewById(R.id.ibtn_hor_gift);
		mIbtnHorManager = (ImageButton) findViewById(R.id.ibtn_hor_manager);
		mIbtnHorChest = (ImageButton) findViewById(R.id.ibtn_hor_chest);
		mUploadProgressHor = (RoundProgressBar) findViewById(R.id.upload_progress_hor);
		mTvOpenChestTip = (TextView) findViewById(R.id.tv_open_chest_tip);
		mTvChestTimeHor = (TextView) findViewById(R.id.tv_chest_time_hor);
		mIbtnHorRotate = (ImageButton) findViewById(R.id.ibtn_hor_rotate);
		mBtnHorHotWord = (Button) findViewById(R.id.btn_hor_hot_word);
		mEtHorChat = (EditText) findViewById(R.id.et_hor_chat);
		mIbtnHorChatSend = (ImageButton) findViewById(R.id.ibtn_hor_chat_send);
		mIbtnHorBarrage = (ImageButton) findViewById(R.id.ibtn_hor_danmu);
		mIbtnHorBarrage.setSelected(true);

		mLlHorControll = (LinearLayout) findViewById(R.id.ll_hor_controll);
		mLlHorControll.setVisibility(View.GONE);
		mLlHorAuthorityView = (LinearLayout) findViewById(R.id.ll_hor_authority_view);
		mLvHorAuthority = (ListView) findViewById(R.id.lv_hor_manager);
		mHorAuthorityAdapter = new LiveHorFunctionAdapter(mContext, this);
		mLvHorAuthority.setAdapter(mHorAuthorityAdapter);
		mHorWaitingBar = (ProgressBar) findViewById(R.id.hor_progressBar);
		mNoAuthroityData = (TextView) findViewById(R.id.tv_hor_no_data);

		mLlHorGiftView = (LinearLayout) findViewById(R.id.ll_hor_gift_view);
		mTvHorMyXD = (TextView) findViewById(R.id.tv_hor_my_xd);
		mTvHorMyYB = (TextView) findViewById(R.id.tv_hor_my_yb);
		mBtnHorYBRecharge = (Button) findViewById(R.id.btn_hor_yb_recharge);
		mGvHorGift = (LineGridView) findViewById(R.id.gv_hor_gift);
		mHorGiftAdapter = new HorGiftAdapter(mContext, mGiftManager, this);
		List<Product> giftXDList = mGiftManager.getGiftList();
		findViewById(R.id.hor_progress_gift).setVisibility(View.GONE);
		findViewById(R.id.tv_gift_loading).setVisibility(View.GONE);
		mHorGiftAdapter.changeData(giftXDList);
		mGvHorGift.setAdapter(mHorGiftAdapter);

		mEtHorChat.setOnEditorActionListener(mEditorActionListener);
		mEtHorGiftCount = (EditText) findViewById(R.id.edt_hor_gift_count);
		// Input type 0 is TYPE_NULL; showPopupWindow only opens the preset list while the field is
		// in this state.
		mEtHorGiftCount.setInputType(0);
		mBtnHorGive = (Button) findViewById(R.id.btn_hor_give);
		mIbtnHorLinkPlay = (ImageButton) findViewById(R.id.ibtn_hor_link_player);
		mIbtnHorLinkPlay.setVisibility(View.GONE);

		mFlHorControl.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorBack.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorFocus.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorShare.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorMore.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorRotate.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnLockScreen.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorGift.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorConference.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorManager.setOnClickListener(mHorPlayBtnClickListener);
		mBtnHorHotWord.setOnClickListener(mHorPlayBtnClickListener);
		mEtHorGiftCount.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorBarrage.setOnClickListener(mHorPlayBtnClickListener);
		mBtnHorYBRecharge.setOnClickListener(mHorPlayBtnClickListener);
		mLlHorControll.setOnClickListener(mHorPlayBtnClickListener);
		mBtnHorGive.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorLinkPlay.setOnClickListener(mHorPlayBtnClickListener);
		mIbtnHorChatSend.setOnClickListener(this);

		// 礼物数量为空时补0，并去掉开头多余的0
		mEtHorGiftCount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// "" becomes "0"; "05" becomes "5". setText re-enters this watcher, so "005"
				// becomes "05" and then "5"; a single "0" is kept.
				int length = s.toString().length();
				if (length == 0) {
					mEtHorGiftCount.setText("0");
					mEtHorGiftCount.setSelection(1);
				} else if (length > 1 && s.toString().startsWith("0")) {
					mEtHorGiftCount.setText(s.subSequence(1, length));
					mEtHorGiftCount.setSelection(mEtHorGiftCount.getText().length());
				}
			}
		});
	}

	/**
	 * Portrait chat area, gift effect view, room info drawer and guide layer; also builds the
	 * hot-word popup and user dialog, which read mLiveInfo.
	 */
	private void initAnchorInteractView() {
		mLiveRoomLayout = (FrameLayout) findViewById(R.id.live_room_layout);
		mAnchorHeadImg = (ImageView) findViewById(R.id.iv_anchor_head);
		mAnchorHeadImg.setOnClickListener(this);
		mTvAnchorNick = (TextView) findViewById(R.id.tv_anchor_nickname);
		mIvAnchorSex = (ImageView) findViewById(R.id.iv_sex);
		mRoomInfoTv = (TextView) findViewById(R.id.tv_room_info);
		mRoomRankTv = (TextView) findViewById(R.id.tv_room_rank);

		mLvChat = (ListView) findViewById(R.id.lv_chat);
		mIvScrollBottom = (ImageView) findViewById(R.id.iv_scroll_bottom);
		mIvScrollBottom.setOnClickListener(this);
		mEtChat = (EditText) findViewById(R.id.et_chat);
		mIBtnChatSend = (ImageButton) findViewById(R.id.btn_chat_send);

		mIBtnChatSend.setOnClickListener(this);
		mIgbVerManagement = (ImageButton) findViewById(R.id.igb_management);
		mIgbVerManagement.setOnClickListener(this);
		mBtnHotWord = (ImageButton) findViewById(R.id.btn_hot_word);
		mBtnHotWord.setOnClickListener(this);
		/**
		 * 宝箱按钮
		 */
		mIgbChest = (ImageButton) findViewById(R.id.igb_chest);
		mUploadProgress = (RoundProgressBar) findViewById(R.id.upload_progress);
		mTvChestTime = (TextView) findViewById(R.id.tv_chest_time);
		mSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.img_gift);
		mSimpleDraweeView.setVisibility(View.GONE);
		// Kept so controllerListener can resize the effect view in place.
		mGifLayoutParams = mSimpleDraweeView.getLayoutParams();

		mEtChat.addTextChangedListener(mEtChatWatcher);

		// 初始化聊天adapter
		mChatAdapter = new LiveChatAdapter2(this, false, this);
		mChatAdapter.setGiftManager(mGiftManager);
		mLvChat.setAdapter(mChatAdapter);

		initHotWordPop();

		initHotWordPop();
		initAuthorityPop();

		// Follows new messages only while the list is idle at the last row; otherwise transcript
		// mode is NORMAL so reading older lines is not interrupted.
		mLvChat.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean isLastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && isLastItem) {
					mLvChat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				} else {
					mLvChat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				isLastItem = firstVisibleItem + visibleItemCount == totalItemCount;
				// With 100 rows and row 50 first, 100 > 70 shows the button; with row 85 first and
				// 10 visible, the last row is visible and it hides.
				if (totalItemCount > (firstVisibleItem + CHAT_SCROLL_NUM) && !isLastItem) {
					mIvScrollBottom.setVisibility(View.VISIBLE);
				} else {
					mIvScrollBottom.setVisibility(View.GONE);
				}
			}
		});

		mIgbVerGift = (ImageButton) findViewById(R.id.igb_gift);
		mIgbVerGift.setOnClickListener(this);
		mIgbConference = (ImageButton) findViewById(R.id.igb_conference);
		mIgbConference.setOnClickListener(this);

		mDivideView = findViewById(R.id.divider);
		mLlChatInput = (LinearLayout) findViewById(R.id.ll_chat_input);

		mEtChat.setOnEditorActionListener(mEditorActionListener);

		mGiftContentView = (RelativeLayout) findViewById(R.id.rl_gift_content);
		mGiftManager.setGifImageContent(mGiftContentView);
		mLvGiftAnim = (LinearLayout) findViewById(R.id.ll_gift_anim_layer);
		mGiftAnimAdpater = new GiftAnimAdapter(mContext, mLvGiftAnim);

		mTvGiftTotal = (TextView) findViewById(R.id.tv_total_gift);
		mRlRoomInfo = (RelativeLayout) findViewById(R.id.rl_room_info);
		mTvRoomInfoHandle = (ImageButton) findViewById(R.id.ibtn_room_info_handle);

		// After five seconds, slides the room info and its handle up by the info's measured height
		// and flips the handle icon.
		final Runnable roomInfoDisapear = new Runnable() {
			@Override
			public void run() {
				int measuredHeight = mRlRoomInfo.getMeasuredHeight();

				ViewHelper.setTranslationY(mTvRoomInfoHandle, -measuredHeight);
				ViewHelper.setTranslationY(mRlRoomInfo, -measuredHeight);
				mTvRoomInfoHandle.setImageResource(R.drawable.room_info_handle_down);
			}
		};
		mRlRoomInfo.postDelayed(roomInfoDisapear, 5000);

		// Dragging the handle moves both views; nextY is clamped to 0..height and the offset is
		// -height + nextY. On release, below half the height snaps shut, otherwise open with a new
		// five-second hide: height 200 and nextY 80 closes, 150 stays open.
		mTvRoomInfoHandle.setOnTouchListener(new View.OnTouchListener() {

			private float lastY;
			private float nextY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int roomInfoHeight = mRlRoomInfo.getMeasuredHeight();
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						lastY = event.getRawY();
						mRlRoomInfo.removeCallbacks(roomInfoDisapear);
						// Returning true on ACTION_DOWN is what lets the MOVE and UP events reach
						// this listener; the pending auto-hide is cancelled first.
						return true;
					case MotionEvent.ACTION_MOVE:
						float distanceY = lastY - event.getRawY();
						nextY = v.getY() - distanceY;
						if (nextY < 0) {
							nextY = 0;
						} else if (nextY > roomInfoHeight) {
							nextY = roomInfoHeight;
						}
						ViewHelper.setTranslationY(v, -roomInfoHeight + nextY);
						ViewHelper.setTranslationY(mRlRoomInfo, -roomInfoHeight + nextY);
						lastY = event.getRawY();
						break;
					case MotionEvent.ACTION_UP:
						if (nextY < roomInfoHeight / 2) {
							ViewHelper.setTranslationY(v, -roomInfoHeight);
							ViewHelper.setTranslationY(mRlRoomInfo, -roomInfoHeight);
							mTvRoomInfoHandle.setImageResource(R.drawable.room_info_handle_down);
						} else {
							ViewHelper.setTranslationY(v, 0);
							ViewHelper.setTranslationY(mRlRoomInfo, 0);
							mRlRoomInfo.postDelayed(roomInfoDisapear, 5000);
							mTvRoomInfoHandle.setImageResource(R.drawable.room_info_handle_up);
						}
						break;

				}
				return false;
			}
		});
		// Hidden until refreshAdminUI shows it once for an admin, recorded through
		// GPreferencesUtils.
		mRlAnthroityLayer = (RelativeLayout) findViewById(R.id.rl_anthroity_guide_layer);
		mRlAnthroityLayer.setOnClickListener(this);
		mRlAnthroityLayer.setVisibility(View.GONE);

		initMarquee();
	}

	private void initMarquee() {
		mGiftMarquee = (GlobalGiftMarquee) findViewById(R.id.marquee_global_gift);
		// The marquee reports back through hideMarquee on this activity.
		mGiftMarquee.setScreenWidth(mScreenWidth);
		mGiftMarquee.setCallBack(this);
	}

	/**
	 * Loads the honours page for the anchor id (the house id for a placeholder LiveInfo) and the
	 * anchor info fragment in one transaction.
	 */
	private void initAnchorHonourView() {
		mRlvAnchorHonour = (FrameLayout) findViewById(R.id.rlv_anchor_honour);
		String url = Constants.WAP_HOST + "/mobile/honors?anchor_id=" + mLiveInfo.getAnchor_id();
		WebViewFragment mPlayerPageGiftFragment = WebViewFragment.newInstance(url);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.rlv_anchor_honour, mPlayerPageGiftFragment);
		mAnchorInfoFragment = new LiveAnchorInfoFragment();
		mAnchorInfoFragment.setLiveInfo(mLiveInfo);
		transaction.replace(R.id.fl_anchor_info, mAnchorInfoFragment);
		transaction.commit();
	}

	/**
	 * Creates the danmaku view only once, sized to the video frame, with at most 20 items on
	 * screen and the custom background stuffer. The empty parser means items are only added live,
	 * and start waits for the prepared callback.
	 */
	private void initDanmaku() {
		if (mDanmakuView == null) {
			mDanmakuView = new DanmakuView(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.width = FrameLayout.LayoutParams.MATCH_PARENT;
			params.height = FrameLayout.LayoutParams.MATCH_PARENT;
			mDanmakuView.setLayoutParams(params);
			mVideoFrameLayout.addView(mDanmakuView);
			mDanmakuContext = DanmakuContext.create();

			mDanmakuContext.setDanmakuStyle(2, 3.0F).setCacheStuffer(new BackgroundCacheStuffer(), mCacheStufferAdapter)
					.setDuplicateMergingEnabled(false)
					.setMaximumVisibleSizeInScreen(20);
			if (mDanmakuView != null) {
				mParser = createParser(null);
				mDanmakuView.setCallback(new DrawHandler.Callback() {
					@Override
					public void updateTimer(DanmakuTimer timer) {
					}

					@Override
					public void drawingFinished() {
					}

					@Override
					public void danmakuShown(BaseDanmaku danmaku) {

					}

					@Override
					public void prepared() {

						if (mDanmakuView != null) {
							// Starting before prepare completes would have nothing to draw on, so
							// start runs from this callback.
							mDanmakuView.start();
						}
					}

				});
				mDanmakuView.prepare(mParser, mDanmakuContext);
				mDanmakuView.showFPS(false);
				mDanmakuView.enableDanmakuDrawingCache(true);
				mDanmakuView.show();
			}
		}
	}

    /**
     * Converts the dp and sp fields to pixels for the current density; on a 2.0 screen a 6 dp
     * padding becomes about 12 px.
     */
    private void setSize(Context context){
        BITMAP_WIDTH = com.ixsatro.common.utils.AndroidUtils.dp2pxConvertInt(context, BITMAP_HEIGHT);
        BITMAP_HEIGHT = com.ixsatro.common.utils.AndroidUtils.dp2pxConvertInt(context, BITMAP_HEIGHT);
        DANMU_PADDING = com.ixsatro.common.utils.AndroidUtils.dp2pxConvertInt(context, DANMU_PADDING);
        DANMU_PADDING_INNER = com.ixsatro.common.utils.AndroidUtils.dp2pxConvertInt(context, DANMU_PADDING_INNER);
        DANMU_RADIUS = com.ixsatro.common.utils.AndroidUtils.dp2pxConvertInt(context, DANMU_RADIUS);
        DANMU_TEXT_SIZE = com.ixsatro.common.utils.AndroidUtils.sp2px(context, DANMU_TEXT_SIZE);
    }

    /**
     * Removes the row, sends the unmute grant and, when the list becomes empty, shows the empty
     * text instead of the list.
     */
    @Override
    public void onItemRestpose(LiveAuthroity chat, int position) {
        mHorAuthorityAdapter.removeItemData(position);
        onDialogUnMute(chat);
        if(mHorAuthorityAdapter.getCount() == 0){
            mLvHorAuthority.setVisibility(View.GONE);
            mNoAuthroityData.setVisibility(View.VISIBLE);
            mNoAuthroityData.setText(R.string.no_banned_or_black_user);
        }
    }

    /**
     * Each gift choice resets the count to 1; a free gift locks the count field.
     */
    @Override
    public void chooseGift(boolean isFree) {
        mEtHorGiftCount.setText("1");
        if (isFree) {
            mEtHorGiftCount.setEnabled(false);
        } else {
            mEtHorGiftCount.setEnabled(true);
        }
    }

    /**
     * Opens the moderation dialog for another user's message. The uuid falls back to the user
     * node's nick, the sender's room affiliation comes from the service, and the message is kept
     * for the dialog's toggles; messages without a user node or from the viewer do nothing.
     */
    @Override
    public void showMunePop(DsExtendMsg msg, View v, int position) {
        if (msg != null) {
            mRoomChatUserDialog.setIsAdmin(isAdmin());
            String uuid = msg.getUuid();
            com.ds.xmpp.extend.node.User user = msg.getExtend().getUser();
            if (TextUtils.isEmpty(uuid) && user != null) {
                uuid = user.getNick();
            }

            if (user != null && StringUtils.toInt(user.getUid())!= mLoginUserId) {
                Affiliation mCurAffiliation = mXmppService.getUserAffiliationFromRoom(
                        mConfig.getRoomId(), mConfig.getRoomDomain(), uuid);
                mRoomChatUserDialog.setUser(user);
                mDsExtendMsg = msg;
                mRoomChatUserDialog.setAffiliation(mCurAffiliation);
                mRoomChatUserDialog.show();
            }
        }
    }

    /**
     * Marquee callback: brings back the room info and handle hidden when the marquee started.
     */
    @Override
    public void hideMarquee() {
        mTvRoomInfoHandle.setVisibility(View.VISIBLE);
        mRlRoomInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a second danmaku context with scroll speed 1.2 and overlap prevention for scrolling
     * and top-fixed items, replacing mDanmakuContext.
     */
    private void initDanmuConfig() {

        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 8); // 滚动弹幕最大显示8行

        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        mDanmakuContext = DanmakuContext.create();
        mDanmakuContext.setDanmakuStyle(0)
                .setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).
                        setCacheStuffer(new BackgroundCacheStuffer(), mCacheStufferAdapter)
                .preventOverlapping(overlappingEnablePair);
    }


    /**
     * Runs on the UI thread, detaches and releases the view; later sends see a null view and add
     * nothing.
     */
    private void removeDanmaku() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDanmakuView != null) {
                    ViewGroup vg = (ViewGroup) mDanmakuView.getParent();
                    if (vg != null) {
                        vg.removeView(mDanmakuView);
                    }
                    mDanmakuView.release();
                    mDanmakuView = null;
                }
            }
        });
    }


    /**
     * A null stream yields a parser with an empty item set, so only live items are shown;
     * otherwise the stream is loaded as a Bili-format file, and a load failure is printed and an
     * empty source parsed.
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }


    /**
     * Adds one scrolling item 800 ms ahead of the view clock; type 2 is padded and marked guest
     * for a background.
     */
    private void sendDanmaku(String name, String content, int danmakuType) {
        if (!mDestory && mDanmakuContext != null) {
            BaseDanmaku danmaku =  mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);

            if(danmaku != null && mDanmakuView != null){

                if(danmakuType > 0){
                    danmaku.text = name+content;
                }else{
                    danmaku.text = content;
                }

                if(danmakuType == 2){
                    StringBuilder sb = new StringBuilder();
                    sb.append("  ");
                    sb.append(danmaku.text);
                    sb.append("  ");
                    danmaku.text = sb.toString();
                }
                danmaku.isGuest = (danmakuType == 2);

                danmaku.padding = DANMU_PADDING;
                danmaku.priority = 0;  // 可能会被各种过滤器过滤并隐藏显示
                // The context's scroll speed factor is set on each call, so it affects all items,
                // not only this one.
                mDanmakuContext.setScrollSpeedFactor(2.2f);
                danmaku.time = mDanmakuView.getCurrentTime() + 800;
                float density = getResources().getDisplayMetrics().density;

                LogUtils.i("test", "textsize1 = "+(25f*(density-0.6f)));

                danmaku.textSize =  DANMU_TEXT_SIZE;
                if (loginUser != null && loginUser.getUid() > 0) {
                    // A logged-in viewer's danmaku with an empty sender name is dropped; for
                    // logged-out viewers it is still shown in white.
                    if(TextUtils.isEmpty(name))
                        return ;
                    if (name.equals(loginUser.getNick()) || danmakuType > 1) {
                        danmaku.textColor = 0x00FF5215;
                    }else{
                        danmaku.textColor = Color.WHITE;
                    }
                }else {
                    danmaku.textColor = Color.WHITE;
                }

                danmaku.textShadowColor = Color.TRANSPARENT; // 重要：如果有图文混排，最好不要设置描边(设textShadowColor=0)，否则会进行两次复杂的绘制导致运行效率降低
                mDanmakuView.bringToFront();
                mDanmakuView.addDanmaku(danmaku);
            }

        }
    }


    /**
     * Draws a receiver gift line as coloured spans with a guest background, 1200 ms ahead of the
     * view clock.
     */
    private void sendDanmuWithGift(String name, String receiver, String content,int doubleHit) {


        if (!mDestory && mDanmakuContext != null) {
            BaseDanmaku danmaku =  mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            if (danmaku != null && mDanmakuView != null){

                mDanmakuContext.setScrollSpeedFactor(2.2f);
                name = "  "+name;
                SpannableStringBuilder spannable = createSpannable1(name, receiver, content, doubleHit);
                danmaku.text = spannable;
                danmaku.isGuest =true;
                danmaku.padding = DANMU_PADDING;
                danmaku.priority = 0;  // 可能会被各种过滤器过滤并隐藏显示
                danmaku.isLive = false;
                if (mDanmakuView != null) {
                    danmaku.time = mDanmakuView.getCurrentTime() + 1200;
                }
                danmaku.textSize = DANMU_TEXT_SIZE;

                danmaku.textShadowColor = Color.TRANSPARENT; // 重要：如果有图文混排，最好不要设置描边(设textShadowColor=0)，否则会进行两次复杂的绘制导致运行效率降低
                mDanmakuView.addDanmaku(danmaku);
            } else {
                LogUtils.e("sendDanmuWithGift ku = " + danmaku + " view = " + mDanmakuView);
            }
        }
    }


    /**
     * Draws a gift line with the gift image as a circle icon; needs an image URL and loads the
     * bitmap synchronously. Text size is 25*(density - 1.2), so a 3.0 density gives 45.
     */
    private void sendDanmuWithGift(SendDanmakuInfo info) {

        if (!mDestory && mDanmakuContext != null && !TextUtils.isEmpty(info.imgUrl)) {
            BaseDanmaku danmaku =  mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            Bitmap bitmap = getWBitmap(info.imgUrl);
            CircleDrawable circleDrawable = new CircleDrawable(mContext, bitmap, false);
            circleDrawable.setBounds(0, 0, BITMAP_WIDTH, BITMAP_HEIGHT);

            mDanmakuContext.setScrollSpeedFactor(2.2f);
            SpannableStringBuilder spannable = createSpannable(circleDrawable, info.name, info.text, info.doublehit);
            danmaku.text = spannable;
            danmaku.padding = 1;
            danmaku.priority = 1;
            danmaku.isLive = false;
            danmaku.time = mDanmakuView.getCurrentTime() + 1200;
            danmaku.textSize = 25*(mParser.getDisplayer().getDensity() - 1.2f);
            danmaku.textColor = Color.rgb(255, 82, 21);
            danmaku.textShadowColor = Color.TRANSPARENT;
            mDanmakuView.addDanmaku(danmaku);
        }
    }

    /**
     * Scales a drawable resource to BITMAP_WIDTH by BITMAP_HEIGHT pixels; returns null when the
     * resource cannot be decoded.
     */
    private Bitmap getDefaultBitmap(int drawableId) {
        Resources resources = mContext.getResources();
        Bitmap mDefauleBitmap = null;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, drawableId);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            LogUtils.d("test", "width = " + width);
            LogUtils.d("test", "height = " + height);
            float scaleWidth = ((float) BITMAP_WIDTH) / width;
            float scaleHeight = ((float) BITMAP_HEIGHT) / height;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            mDefauleBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            LogUtils.d("test", "mDefauleBitmap getWidth = " + mDefauleBitmap.getWidth());
            LogUtils.d("test", "mDefauleBitmap getHeight = " + mDefauleBitmap.getHeight());
        }
        return mDefauleBitmap;
    }

    /**
     * Loads the image synchronously through the image loader and copies it at scale 1; null when
     * loading fails.
     */
    private Bitmap getWBitmap(String path) {
        Bitmap bitmap = ImageUtils.getImageLoader().loadImageSync(path);
        Bitmap mDefauleBitmap = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            LogUtils.d("test", "width = " + width);
            LogUtils.d("test", "height = " + height);
            float scaleWidth = 1f;
            float scaleHeight = 1f;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            mDefauleBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            LogUtils.d("test", "mDefauleBitmap getWidth = " + mDefauleBitmap.getWidth());
            LogUtils.d("test", "mDefauleBitmap getHeight = " + mDefauleBitmap.getHeight());

        }
        return mDefauleBitmap;
    }

    /**
     * Joins name, a fixed phrase, receiver, a second phrase and content, alternating COLOR_DASHEN
     * and COLOR_WHITE, adds the combo count only when doubleHit > 1, and ends with a space.
     */
    private SpannableStringBuilder createSpannable1(String name, String receiver, String content, int doubleHit) {
        MixTextBuilder builder = new MixTextBuilder();
        builder.addText(name, COLOR_DASHEN);
        builder.addText(" 给良师 ", COLOR_WHITE);
        builder.addText(receiver, COLOR_DASHEN);
        builder.addText(" 送了", COLOR_WHITE);
        builder.addText(content, COLOR_DASHEN);
        if(doubleHit > 1){
            builder.addText(" "+doubleHit+"连击", COLOR_DASHEN);
        }
        builder.addText(" ");
        return builder.getBuilder();
    }

    /**
     * Name in orange and content in white, followed by a space.
     */
    private SpannableStringBuilder createSpannable(Drawable drawable, String name, String content, int doubleHit) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(name);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.argb(255, 255, 82, 21));
        spannableStringBuilder.setSpan(
                span, 0, name.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append(content);
        ForegroundColorSpan spant = new ForegroundColorSpan(Color.WHITE);
        spannableStringBuilder.setSpan(
                spant, name.length() + 1, name.length() + content.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append(" ");
        return spannableStringBuilder;
    }

    /**
     * Applies the enter-house reply. The intent's URL wins over the server's, titles change only
     * when the name is non-empty, and the viewer's own room disables gift and conference buttons.
     */
    private void refreshData(LiveInfo detail) {
        mLiveInfo = detail;

        initLiveNotifyCheckbox();

        if (TextUtils.isEmpty(mLiveUrl)) {
            mLiveUrl = getCdnIp(detail.getVideo_url());

        }
        mNickNameTv.setText(chatName(detail.getNick()));
        String room = getString(R.string.anchor_house_id);
        String roomId = "" + detail.getAnchor_house_id();
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        spanString.append(room).append(roomId);
        ForegroundColorSpan span =
                new ForegroundColorSpan(getResources().getColor(R.color.color_dashen));
        String name = mLiveInfo.getName();
        if(!TextUtils.isEmpty(name)){
            mTvVideoTitle.setText(name);
            mTvHorTitle.setText(name);
        }
        // Colours only the id part; SPAN_EXCLUSIVE_INCLUSIVE would also colour text appended at
        // the end.
        spanString.setSpan(span, room.length(), spanString.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvAnchorHouseId.setText(spanString);

        mFousCountTv.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(detail.getF_count())));
        String gameName = detail.getCat_name();
        mCatNameTv.setText("正在直播:" + (TextUtils.isEmpty(gameName) ? "" : gameName));
        mContentTv.setText(detail.getManifesto());

        LiveUser user_info = mLiveInfo.getUser_info();
        if (user_info != null) {
            int anchor_id = mLiveInfo.getAnchor_id();
            int loginAnchorId = loginUser == null ? 0 : loginUser.getAnchor_id();
            boolean isSelfVideo = anchor_id > 0 && anchor_id == loginAnchorId;//是否是自己的直播间
            if (isSelfVideo) {
                // 自己的直播间，屏蔽礼物按钮
                mIgbVerGift.setEnabled(false);
                mIbtnHorGift.setEnabled(false);
                mIbtnHorConference.setEnabled(false);
                mIgbConference.setEnabled(false);
                // Image levels 3 and 4 give the disabled conference icons;
                // refreshConferenceIgbState uses 1 and 2.
                mIbtnHorConference.setImageLevel(3);
                mIgbConference.setImageLevel(4);
            }
        }
        mTvAnchorVideos.setText(getString(R.string.num_of_videos, StringUtils.getShortString(mContext, StringUtils.toLong(mLiveInfo.getV_count()).longValue())));

        mTvAnchorNick.setText(detail.getNick());
        mIvAnchorSex.setImageLevel(detail.getSex());

        mRoomInfoTv.setText(getResources().getString(R.string.popularity_or_room_value, StringUtils.getShortString(mContext, detail.getPopularity())));
        mRoomRankTv.setText(getResources().getString(R.string.rank_or_room_value, detail.getRank()));

        ArrayList<com.ixsatro.common.model.Gift> gifts = detail.getGift_give_list();
        setAnchorGiftTotal(gifts);

        ImageUtils.getImageLoader().displayImage(detail.getHead_image_url(), mAnchorHeadImg, mImageOptions);
        ImageUtils.getImageLoader().displayImage(detail.getHead_image_url(), headerImg, mImageOptions);
        mSexImg.setImageLevel(detail.getSex());
        int state = detail.getFocus_user_state();
        // The two follow controls use opposite selection: the landscape button is selected when
        // followed, the portrait view when not.
        mWithFousButton.changeState(state);
        if (state == 1 || state == 4) {
            mIbtnHorFocus.setSelected(true);
            mLlWithFous.setSelected(false);
        } else {
            mIbtnHorFocus.setSelected(false);
            mLlWithFous.setSelected(true);
        }
        LogUtils.i("LiveInfo", "mLiveUrl = " + mLiveUrl);

    }

    /**
     * Names over 8 characters keep the first and last 4: "abcdefghij" becomes "abcd...ghij";
     * shorter names and null pass through.
     */
    private String chatName(String name) {
        String newName;
        if (!TextUtils.isEmpty(name) && name.length() > 8) {
            int index1 = name.length() - 4;
            newName = name.substring(0, 4) + "..." + name.substring(index1);
        } else {
            newName = name;
        }
        return newName;
    }

	/**
	 * 根据XMPP协议中的Affiliation更新管理按钮的显示, 并决定是否能发言
	 * 
	 * @param affiliation
	 */
	private void refreshAdminUI(Affiliation affiliation) {

		// Admin, super admin and owner get the manager buttons and chat; temp and outcast are
		// muted with a tip and disabled input; anything else chats without management.
		MixTextBuilder mixTextBuilder = new MixTextBuilder();
		if (affiliation == Affiliation.admin || affiliation == Affiliation.sa
				|| affiliation == Affiliation.owner) {
			// 室管、超管或者房主，显示管理按钮；首次进入时显示权限提示浮层
			boolean isShowLayer = GPreferencesUtils.isFirstShowFloatLayer(mContext);
			if(!isShowLayer){
				mRlAnthroityLayer.setVisibility(View.VISIBLE);
				GPreferencesUtils.setFirstShowFloatLayer(mContext, true);
			}

			
			mixTextBuilder.addText("说点什么吧~");
			mBtnHotWord.setEnabled(true);
			mEtChat.setEnabled(true);
			mIBtnChatSend.setEnabled(true);
			mEtChat.setHintTextColor(getResources().getColor(
					R.color.color_666666));
			mEtChat.setHint(mixTextBuilder.build());
			
			mIgbVerManagement.setVisibility(View.VISIBLE);
			mIbtnHorManager.setVisibility(View.VISIBLE);

			mIsRoomAdmin = true;

		} else if (affiliation == Affiliation.temp
				|| affiliation == Affiliation.outcast) {
			// 被禁言或者踢出房间，不能发言
			mIsRoomAdmin = false;
			mixTextBuilder.addImg(getResources().getDrawable(
					R.drawable.chat_mute_tips));
			mixTextBuilder.addText(" 您已被禁言~");
			mBtnHotWord.setEnabled(false);
			mEtChat.setEnabled(false);
			mEtChat.setHintTextColor(getResources().getColor(
					R.color.color_cccccc));
			mEtChat.setHint(mixTextBuilder.build());
			mIBtnChatSend.setEnabled(false);
			mIgbVerManagement.setVisibility(View.GONE);
			mIbtnHorManager.setVisibility(View.GONE);
		} else {
			mIsRoomAdmin = false;
			mixTextBuilder.addText("说点什么吧~");
			mBtnHotWord.setEnabled(true);
			mEtChat.setEnabled(true);
			mEtChat.setHintTextColor(getResources().getColor(
					R.color.color_666666));
			mEtChat.setHint(mixTextBuilder.build());
			mIBtnChatSend.setEnabled(true);
			mIgbVerManagement.setVisibility(View.GONE);
			mIbtnHorManager.setVisibility(View.GONE);
		}

		// Stored as a string for isAdminRights and isAdmin.
		mLoginUserAffiliation = affiliation.toString();

	}

	/**
	 * Only sets the admin flag and manager buttons; the chat input and mLoginUserAffiliation are
	 * left as they are.
	 */
	private void refreshAdminUI(boolean isShow) {
		mIsRoomAdmin = isShow;
		if (isShow) {
			mIgbVerManagement.setVisibility(View.VISIBLE);
			mIbtnHorManager.setVisibility(View.VISIBLE);
		} else {
			mIgbVerManagement.setVisibility(View.GONE);
			mIbtnHorManager.setVisibility(View.GONE);
		}
	}


	/**
	 * 设置主播收入的贡献礼物
	 * 
	 * @param mSortGifts
	 */
	private void setAnchorGiftTotal(ArrayList<com.ixsatro.common.model.Gift> mSortGifts) {
		// Writes the short-form quantity followed by the name for each gift with a name; a space
		// is added before each entry after index 0, even when earlier entries had no name.
		if (mSortGifts != null) {
				mTvGiftTotal.setText("");
			for (int i = 0; i < mSortGifts.size(); i++) {
				com.ixsatro.common.model.Gift gift = mSortGifts.get(i);

				if (gift.getName() != null) {
					if (i != 0) {
						mTvGiftTotal.append(" ");
					}
					mTvGiftTotal.append(StringUtils.getShortString(mContext,
							Double.valueOf(gift.getQuantity())));
					mTvGiftTotal.append(gift.getName());
				}
			}
		} else {
				mTvGiftTotal.setText("");
		}
	}

	@Override
	protected void onPause() {
		// Without a player, isInited becomes false so a later live-state check will not start
		// playback until onResume.
		if(mStreamingPlayer == null){
			isInited = false;
		}
		super.onPause();
		if (mDanmakuView != null && mDanmakuView.isPrepared()) {
			mDanmakuView.pause();
		}
		// Pausing resets the push status, stops the popularity timer and check loop, and stops
		// house info polling.
		mCurrentPushStatus = 0;
		mPopularityManager.pauseTimer();
		mUIHandler.removeMessages(CHECK_POPULARITY);
		mUIHandler.removeMessages(GET_ANCHOR_USER_LIST);
		mGetAnchorUserListStoped = true;
		mOpenChestView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped entirely while link play is active; otherwise restarts polling at once, after
		// dropping any pending live-state message, then popularity checks and the chest view.
		loginUser = mController.getUser();

		if(!isLinkPlaying){

			isInited = true;
			mGetAnchorUserListStoped = false;
			if (mDanmakuView != null && mDanmakuView.isPrepared()
					&& mDanmakuView.isPaused()) {
				mDanmakuView.resume();
			}
			mUIHandler.removeMessages(CHECK_LIVE_STATE);
			mUIHandler.sendEmptyMessage(GET_ANCHOR_USER_LIST);
			mPopularityManager.resumeTimer();
		
			checkPopularity();
			mOpenChestView.onResume();
		}
	}

	/**
	 * 关注或取消关注主播
	 * @param v
	 */
	private void focus(final WithFousButton v) {
		// checkUserLogin returns null when not logged in, and nothing happens. A non-follower
		// follows at once; a follower must confirm before unfollowing. The callback updates state
		// and count from the button's next state and, on a first follow, posts an action 3 room
		// notice once per user and anchor pair.
		final User mLoginUser = checkUserLogin();
		if (mLoginUser != null) {
			ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>() {

				@Override
				public void onCallback(SimpleResult result) {
					if (result.isSuccess()) {
						int nextState = v.getNextState();
						mLiveInfo.setFocus_user_state(nextState);
						if ( nextState != 1 && nextState != 4) {
							// 取消关注成功
							mLiveInfo.setF_count(String.valueOf(StringUtils.toLong(mLiveInfo.getF_count()) - 1));
							mIbtnHorFocus.setSelected(false);
							mLlWithFous.setSelected(true);
						} else {
							// 增加关注人数
							mLiveInfo.setF_count(String.valueOf(StringUtils.toLong(mLiveInfo.getF_count()) + 1));
							mIbtnHorFocus.setSelected(true);
							mLlWithFous.setSelected(false);
							boolean isShowed = GameShowApp.getIsShowedFousAnchor(mLoginUser.getUid(), StringUtils.toInt(mLiveInfo.getUid()));
							if(!isShowed){
								// 通知直播间关注成功
								sendOperateText(" 关注了良师~", 3);
								
								//标记已关注状态
								GameShowApp.setShowedFousAnchor(mLoginUser.getUid(), StringUtils.toInt(mLiveInfo.getUid()));
							}
						}
						v.changeState(nextState);
						// The count is written as a plain number here, while refreshData shows a
						// short form.
						mFousCountTv.setText(String.valueOf(mLiveInfo.getF_count()));
					}
					// Runs after any reply, successful or not, so the notify switch follows the
					// current follow state.
					initLiveNotifyCheckbox();
				}
			};
			int status = mLiveInfo.getFocus_user_state();
			if (status != 1 && status != 4) {
				// 关注
				mRequest.withFocusUser(mLoginUser.getUid(),
						StringUtils.toInt(mLiveInfo.getUid()), focusCallback);
			} else {
				YSXDialogFragment builder = new YSXDialogFragment.Builder(
						mContext)
						.setCancelable(true)
						.setTitle("提示")
						.setContent(
								"确定要取消关注么？")
						.setConfirmListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// 取消关注
										mRequest.cancelFocusUser(
												mLoginUser.getUid(),
												StringUtils.toInt(mLiveInfo
														.getUid()), focusCallback);
									}
								}).create();

				Dialog mConfirmDialog = builder.createDialog(mContext, v , false);
				mConfirmDialog.show();
			}
		}
	}

	/**
	 * Needs both the service and mConfig; before room entry the notice is dropped. Action 3 is
	 * used for follows and 4 for shares.
	 */
	private void sendOperateText(String info, int action) {
		if (mXmppService != null && mConfig != null) {
			mXmppService.sendText(mConfig.getRoomId(), info, action, null);
		}
	}

	/**
	 * 显示礼物数目的弹框
	 * @param v
	 */
	private void showPopupWindow(View v) {
		// Opens the preset list below the count field only while the field is locked; an item with
		// id > 0 sets the count and re-locks the field, other items unlock numeric input and after
		// 300 ms focus it, open the keyboard and put the cursor after the first character.
		final List<GiftNumberDesc> giftNumberList = mGiftManager.getGiftNumberList();
		if (giftNumberList != null && giftNumberList.size() != 0) {
			
			if (mEtHorGiftCount.getInputType() == InputType.TYPE_NULL) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				ListView listView = new ListView(mContext);
				// 消除分割线
				listView.setDivider(null);
				// 设置选中的颜色
				listView.setSelector(R.color.color_333333);
				final GiftNumDescAdapter descAdapter = new GiftNumDescAdapter(giftNumberList, true);
				listView.setAdapter(descAdapter);
				int width = v.getWidth();
				mPopupWindow = new PopupWindow(listView, width,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				// 设置背景
				mPopupWindow.setBackgroundDrawable(v.getResources().getDrawable(
						R.drawable.hor_gift_count_bg));
				// 设置弹框外可点击
				mPopupWindow.setOutsideTouchable(true);
				// 设置可获取焦点
				mPopupWindow.setFocusable(true);
				int x = location[0];
				int y = location[1];
				mPopupWindow.showAtLocation(v, Gravity.LEFT | Gravity.BOTTOM, x,
						v.getHeight() + com.ixsatro.common.utils.AndroidUtils.dip2px(mContext, 5.0f));
	
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						final GiftNumberDesc desc = descAdapter.getItem(position);
						mPopupWindow.dismiss();
						if (desc.getId() > 0) {
							// 设置礼物数量
							mEtHorGiftCount.setText(desc.getNumber() + "");
							if (mEtHorGiftCount.getInputType() != InputType.TYPE_NULL) {
								mEtHorGiftCount.setInputType(InputType.TYPE_NULL);
								com.ixsatro.common.utils.AndroidUtils.hideKeyboard(LiveVideoActivity.this);
							}
						} else {
							// 将礼物数量设置成编辑状态
							mEtHorGiftCount.setInputType(InputType.TYPE_CLASS_NUMBER);
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									mEtHorGiftCount.requestFocus();
									com.ixsatro.common.utils.AndroidUtils.showKeyboard(mContext, mEtHorGiftCount);
									if(mEtHorGiftCount.getText().length() > 0){
										mEtHorGiftCount.setSelection(1);
									}
								}
							}, 300);
						}
					}
				});
			}
		} else {
			mEtHorGiftCount.requestFocus();
			LogUtils.i("test", "Gift Number Desc is empty.");
		}
	}

	/**
	 * 横屏赠送礼物
	 */
	private void horGiveGift() {
		// Checks login, selection and a non-zero count, then the balance for the gift's currency:
		// type 1 uses XD and type 2 YB; need_yb "10" with count 3 and balance 25 fails since 25 <
		// 30. Other currency types do nothing.
		if (loginUser == null || loginUser.getUid() <= 0) {
			LogUtils.e("CurrentUser is invaild.");
			return;
		}
		final Product product = mHorGiftAdapter.getSelectedProduct();
		if (product == null) {
			ToastUtil.showToast(mContext.getApplicationContext(),
					R.string.gift_choose_tip, 1);
		} else {
			String tmpNum = mEtHorGiftCount.getText().toString();
			if (TextUtils.isEmpty(tmpNum)) {
				ToastUtil.showToast(mContext.getApplicationContext(),
						R.string.gift_num_invalid, 1);
				return;
			}
			int num = StringUtils.toInt(tmpNum);
			if (num == 0) {
				ToastUtil.showToast(mContext.getApplicationContext(),
						R.string.gift_num_invalid, 1);
			} else {
				final int giftTtype = product.getCurrency_type();

				// 1为学豆，2为学币
				if (giftTtype == 1) {
					if (StringUtils.toDouble(loginUser.getXd()) < StringUtils
							.toDouble(product.getNeed_xd()) * num) {
						ToastUtil.showToast(mContext.getApplicationContext(),
								"您的积分不足！", 1);
					} else {
						AndroidUtils.hideKeyboard(mEtHorGiftCount);
						mEtHorGiftCount.setInputType(InputType.TYPE_NULL);
						giveGift(product, num);
					}
				} else if (giftTtype == 2) {
					if (StringUtils.toDouble(loginUser.getYb()) < StringUtils
							.toDouble(product.getNeed_yb()) * num) {
						ToastUtil.showToast(mContext.getApplicationContext(),
								"您的学币不足哦，赶快充值吧！", 1);
					} else {
						AndroidUtils.hideKeyboard(mEtHorGiftCount);
						mEtHorGiftCount.setInputType(InputType.TYPE_NULL);
						giveGift(product, num);
					}
				}
			}
		}
	}

	/**
	 * Deducts the price from the last saved User at once and then asks the server. Success
	 * overwrites both balances and sends the gift to the room; a failure other than code 1137
	 * refunds; code 1137 gets neither refund nor toast here.
	 */
	private void giveGift(final Product gift, final int num) {
		if(mXmppService == null){
			ToastUtil.showToast(getApplicationContext(), "正在进入直播间，请稍后...", 0);
		} else {
			final long giftId = gift.getId();
						
			// 扣除学豆或者学币
			final User user = User.last(User.class);
			if(gift.getCurrency_type() == 1){
				user.setXd(String.valueOf(StringUtils.toDouble(user.getXd())-StringUtils.toDouble(gift.getNeed_xd())*num));
			} else if(gift.getCurrency_type() == 2){
				user.setYb(String.valueOf(StringUtils.toDouble(user.getYb())-StringUtils.toDouble(gift.getNeed_yb())*num));
			} else {
				return ;
			}
			user.save();
			ResultCallback<UserResult> callback = new ResultCallback<UserResult>() {
				@Override
				public void onCallback(UserResult result) {
					final User u = User.last(User.class);
					if (result.isSuccess()) {
						final User result_data = result.getResult_data();
						u.setYb(result_data.getYb());
						LogUtils.i("test", "yb == "+result_data.getYb());
						u.setXd(result_data.getXd());
						u.save();
						int giftId = gift.getId().intValue();
						Gift giftInfo = new Gift();
						giftInfo.setId(gift.getId().intValue());	
						giftInfo.setDesc(gift.getName());
						giftInfo.setNum(num);
						giftInfo.setUrl(gift.getImage());
						// 43 and 46 are the volcano and Poseidon ids; naming the anchor as
						// receiver sends them down the marquee path on receipt.
						if (43 == giftId || 46 == giftId){
							giftInfo.setReceiver(mLiveInfo.getNick());
						}
						mXmppService.sendText(mConfig.getRoomId(), "礼物", 1, giftInfo);
						ToastUtil.showToast(getApplicationContext(), "礼物赠送成功", 1);
					} else if(result.getResult_code() != 1137){
						// 赠送失败，退还已扣除的学豆或者学币
						if(gift.getCurrency_type() == 1){
							u.setXd(String.valueOf(StringUtils.toDouble(u.getXd())+StringUtils.toDouble(gift.getNeed_xd())*num));
							u.save();
						}else if(gift.getCurrency_type() == 2){
							u.setYb(String.valueOf(StringUtils.toDouble(u.getYb())+StringUtils.toDouble(gift.getNeed_yb())*num));
							u.save();
						}
						ToastUtil.showToast(getApplicationContext(), "礼物赠送失败", 1);
					}
					u.save();
					mTvHorMyYB.setText(mContext.getString(R.string.gift_my_yb, StringUtils.getShortString(mContext, StringUtils.toDouble(u.getYb()))));
					mTvHorMyXD.setText(mContext.getString(R.string.gift_my_xd, StringUtils.getShortString(mContext, StringUtils.toDouble(u.getXd()))));
				}
				
			};
			mRequest.giveGifts(user.getUid(), anchorHouseId, gift.getId(), num, callback);	
		}
	}

	/**
	 * Reads loginUser, whose balances may differ from the saved record that the gift paths update.
	 */
	public void refreshYbXd() {
		if (loginUser == null ) {
			LogUtils.e("CurrentUser is null.");
			return;
		}
		mTvHorMyYB.setText(mContext.getString(R.string.gift_my_yb, StringUtils.getShortString(mContext, StringUtils.toDouble(loginUser.getYb()))));
		mTvHorMyXD.setText(mContext.getString(R.string.gift_my_xd, StringUtils.getShortString(mContext, StringUtils.toDouble(loginUser.getXd()))));
	}
	/**
	 * 显示横屏控制界面
	 */
	private void showHorControll() {
		// Slides the panel in from one full width to the right over 300 ms; hideHorControll is the
		// reverse.
		Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, //
				Animation.RELATIVE_TO_SELF, 0.0f, //
				Animation.RELATIVE_TO_SELF, 0.0f, //
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(300);
		mLlHorControll.startAnimation(mShowAction);
	}
	/**
	 * 隐藏横屏控制界面
	 */
	private void hideHorControll() {
		Animation mHideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mHideAction.setDuration(300);
		mLlHorControll.startAnimation(mHideAction);
	}

	/**
	 * Only ORIENTATION_LANDSCAPE counts; portrait, square and undefined all return false.
	 */
	public boolean isLandscapeScreen(){
		Configuration mConfiguration = getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			return false;
		}
		return false;
	}
	
	/**
	 * 判断当前用户是否具有管理员权限
	 * 
	 * @return
	 */
	public boolean isAdminRights() {
		// isAdminRights accepts admin, owner and super admin and governs the landscape manager
		// button; isAdmin accepts admin only and is passed to the user dialog.
		return !TextUtils.isEmpty(mLoginUserAffiliation)
				&& (mLoginUserAffiliation.equals(Affiliation.admin.toString())
						|| mLoginUserAffiliation.equals(Affiliation.owner.toString())
						|| mLoginUserAffiliation
								.equals(Affiliation.sa.toString()));
	}

	public boolean isAdmin() {
		return !TextUtils.isEmpty(mLoginUserAffiliation)
				&& mLoginUserAffiliation
						.equals(Affiliation.admin.toString());
	}

	/**
	 * Built once and cached, so the options reflect the user and room at first open. Items: home,
	 * then report unless it is the viewer's room, then a speed test for one RTMP host; position 1
	 * is report for others, and the network report for the owner.
	 */
	private void showDialog(View v) {
		if (mBottomListDialog == null) {
			ArrayList<String> optionItems = new ArrayList<>();
			User user = mController.getUser();
			boolean isMine = false;
			optionItems.add(getString(R.string.str_return_home));
			if (user == null || mLiveInfo == null
					|| user.getUid() != StringUtils.toInt(mLiveInfo.getUid())) {
				optionItems.add(getString(R.string.report));
			} else {
				isMine = true;
			}
			if (mLiveInfo != null
					&& mLiveInfo.getVideo_url().startsWith("rtmp://live-rtmp.videohost.example")) {
				optionItems.add("网络测速");
			}
			mBottomListDialog = new BottomListDialog(mContext);
			mBottomListDialog.setData(optionItems
					.toArray(new String[optionItems.size()]));
			mBottomListDialog.setCanceledOnTouchOutside(true);
			final boolean finalIsMine = isMine;
			mBottomListDialog
					.setOnItemClick(new BottomListDialog.OnContentClickListener() {

						@Override
						public void onContentItemClick(int position) {
							if (position == 0) {
								// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity
								// forward instead of stacking a new one.
								finish();
								Intent intent = new Intent(mContext, MainActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
								return;
							} else if (position == 1) {
								if (finalIsMine) {
									GameShowService.reportNetwork(mContext,mDomain,anchorHouseId);
								} else {
									Intent intent = new Intent(mContext,
											ReportActivity.class);
									intent.putExtra("report_id",
											mLiveInfo.getAnchor_id());
									intent.putExtra("type", 6);
									intent.putExtra("from", "live");
									startActivityForResult(intent, LIVE_TO_REPORT);
								}

							} else if (position == 2){
								GameShowService.reportNetwork(mContext,mDomain,anchorHouseId);
							}
						}
					});
		}
		mBottomListDialog.show();
	}


	@Override
	public void onLoginRefresh(boolean success) {
		super.onLoginRefresh(success);
		if (success) {
			if (mXmppService != null && mConfig != null) {
				mXmppService.leaveRoomAndDisconnect(mConfig.getRoomId());
				isLoginXmpp = false;
			}
			loadDefaultUserInfo();
			getRoomToken();
		}
	}

	/**
	 * The room's own anchor announces owner affiliation through the app, then the XMPP settings
	 * are copied, an entry notice is added, and login starts if the service is bound; otherwise
	 * onServiceConnected starts it.
	 */
	private void createChatRoom(LiveInfo info) {
		if (info != null) {
			boolean isAnchor = (info.getAnchor_id() == mController
					.getAnchorId() ? true : false);
			if (isAnchor) {
				GameShowApp.getInstance().notifyPermissionChange(
						Affiliation.owner, info.getXmpp_live_chat_id());
			}
			mXmppInfo = new XMPPConfigureInfo();
			mXmppInfo.copyLiveInfo(info);
			copyLiveInfo(info);
			if (mConfig != null) {
				mChatAdapter.addExtendMsg(createMsg(-1));
				mChatAdapter.setAnchorNick(info.getNick());
				if (mXmppService == null) {
					LogUtils.e("XMPP", "mXmppService is null");
				} else if (!isLoginXmpp) {
					LogUtils.v("XMPP", "login create room");
					isLoginXmpp = true;
					mXmppService.login(mConfig);
				}
			}
		}
	}

	/**
	 * The user node is attached only for a logged-in viewer; the device node carries the app
	 * version code and type "Android".
	 */
	private void copyLiveInfo(LiveInfo info) {
		if (info != null) {
			mConfig = new Config();
			mConfig.setDomain(info.getXmpp_domain());
			mConfig.setHost(info.getXmpp_server());
			mConfig.setPort(info.getXmpp_port());
			mConfig.setRoomDomain(info.getXmpp_room_domain());
			mConfig.setRoomId(info.getXmpp_live_chat_id());
			mConfig.setUsername(info.getXmpp_username());
			mConfig.setNick(info.getXmpp_nick());
			mConfig.setPassword(info.getXmpp_password());
			mConfig.setXmpp_c_key(info.getXmpp_c_key());
			mConfig.setXmpp_s_key(info.getXmpp_s_key());
			com.ds.xmpp.extend.node.User user = new com.ds.xmpp.extend.node.User();
			if (loginUser != null) {
				user.setLevel(loginUser.getUser_level());
				user.setUid(String.valueOf(loginUser.getUid()));
				user.setUsername(loginUser.getUsername());
				user.setNick(loginUser.getNick());
				user.setHeadimg(loginUser.getHead_image_url());
				user.setSex(String.valueOf(loginUser.getSex()));
				mConfig.setUser(user);
			}
			Device device = new Device();
			int version = AndroidUtils.getAppVersionCode(mContext);
			device.setVersion(version);
			device.setType("Android");
			mConfig.setDevice(device);
		}
	}

	/**
	 * Builds a local notice holding only a type: -1 entry, -4 own-entry, 200 network failure and
	 * 300 entry failure in the shown callers.
	 */
	private DsExtendMsg createMsg(int type) {
		DsExtendMsg dsExtendMsg = new DsExtendMsg();
		Extend extend = new Extend();
		dsExtendMsg.setExtend(extend);
		Msg msg = new Msg(type);
		extend.setMsg(msg);
		return dsExtendMsg;
	}

	@Override
	public void onDialogUnMute(final LiveAuthroity chat) {
		if (chat != null && mXmppService != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					JID jid = chat.getJid();
					Extend extend = chat.getExtend();
					if (jid != null && extend != null) {
						if (extend.getUser() != null) {
							mXmppService.grant2RestposeByJID(
									mConfig.getRoomId(), jid, extend,
									"to restpose");
						} else {
							mXmppService.grant2RestposeByNick(
									mConfig.getRoomId(), chat.nick, null,
									"to restpose");
						}
					} else {
						mXmppService.grant2RestposeByNick(mConfig.getRoomId(),
								chat.nick, null, "to restpose");
					}

					mDsExtendMsg = null;
					mSelectedItem = null;
				}
			}).start();
		}
	}

	@Override
	public void onConnecting() {
		super.onConnecting();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	@Override
	public void onConnected() {
		super.onConnected();
		mDomain = mStreamingPlayer!=null?mStreamingPlayer.getmDomain():"";
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				linkStartGuide();
				if (mBarrageBtn.isSelected() && mDanmakuView != null) {
					mDanmakuView.show();
				}
			}
		});
	}

	/**
	 * Builds a chat item from an XMPP body and marks it as the viewer's own when the nick matches;
	 * empty text or a destroyed activity stops early.
	 */
	private void processChatMsg(String nick, String text, String extend,
			long timestamp) {
		if (TextUtils.isEmpty(text) || mDestory) {
			return;
		}
		ChatItem chatItem = XmppHelper.processMessage1(mGiftManager, nick,
				text, extend);

		if (chatItem != null) {
			chatItem.timestamp = timestamp;
			if (loginUser != null && !TextUtils.isEmpty(nick)
					&& nick.equals(loginUser.getNick())) {
				chatItem.mine = 1;
			}
		}

	}

	/**
	 * When stopped, playback restarts from the video URL rewritten again by getCdnIp, not from
	 * mLiveUrl; otherwise the base class toggles.
	 */
	@Override
	protected void onPlayPause() {
		if (!isActDestroy()) {
			if (isPlayerStoped()) {
				if (mLiveInfo != null && !TextUtils.isEmpty(mLiveInfo.getVideo_url()) && mStreamingPlayer != null) {
					String url = getCdnIp(mLiveInfo.getVideo_url());
					mStreamingPlayer.play(url,
							true, mPlayerLogPath);
					LogUtils.i("LiveInfo","mLiveUrl = " + url);
				}
			} else {
				super.onPlayPause();
			}
		}
	}

	@Override
	public void onConnectionFailed() {
		// Failure, error stop and end of stream all remove the danmaku view; failure and error
		// also reset the push status so the next live check can restart playback.
		super.onConnectionFailed();
		removeDanmaku();
		mCurrentPushStatus = 0;
	}

	@Override
	public void onPlaying() {
		super.onPlaying();
	}

	@Override
	public void onStoppedByError() {
		super.onStoppedByError();
		removeDanmaku();
		mCurrentPushStatus = 0;

	}

	@Override
	public void onStoppedByEOF() {
		super.onStoppedByEOF();
		removeDanmaku();
	}

	@Override
	public void onPlayTimeChanged(float currentTime) {
		super.onPlayTimeChanged(currentTime);
	}

	/**
	 * Dispatch for views given this as listener: send buttons, share, hot words, management,
	 * gifts, profile, follow, rotation, guide layer and scroll-to-bottom.
	 */
	@Override
	public void onClick(View v) {

		// Checks match the IME path, except that login is checked only once the text is non-empty.
		if (v == mIBtnChatSend || v == mIbtnHorChatSend) {
			String content = null;
			if (v == mIBtnChatSend) {
				content = mEtChat.getText().toString().trim();
			} else {
				content = mEtHorChat.getText().toString().trim();
			}
			if (!TextUtils.isEmpty(content)) {
				if (!isLogined()) {
					return;
				}
				int calcTextSize = StringUtils.calcTextSize(content);
                LogUtils.d("test", "length == " + calcTextSize);
                if (calcTextSize > 160) {
					ToastUtil.showToast(getApplicationContext(),
							R.string.num_of_chat_words_too_much,
							Toast.LENGTH_SHORT);
				} else if (content.contains("#@")) {
					ToastUtil.showToast(getApplicationContext(),
							R.string.chat_words_unavailable,
							Toast.LENGTH_SHORT);
				} else if (content.equals(mLastContent)) {
					ToastUtil.showToast(getApplicationContext(),
							R.string.please_do_not_send_repeat_chat,
							Toast.LENGTH_SHORT);
				} else {
					sendChat(content);
				}
			} else {
				ToastUtil.showToast(getApplicationContext(),
						R.string.num_of_chat_words_is_zero, Toast.LENGTH_SHORT);
			}
		} else if (v == mShareBtn) {
			toShareLive();
			delayShowControls();
			return;
		} else if (v == mBtnHotWord) {
			showHotWordPop(v);
			setBtnHotWordRightDraw(true, (ImageButton) v);
			return;
		} else if (v == mIgbVerManagement) {
			if (!isLogined()) {
				return;
			}
			getObtainList();
			return;
		} else if (v == mIgbVerGift) {
			if (mGiftDialog != null && mGiftDialog.isShowing()) {
				return;
			}
			if (mXmppService == null) {
				ToastUtil.showToast(getApplicationContext(), "正在进入直播间，请稍后...",
						Toast.LENGTH_SHORT);
				return;
			}
			// Each dialog deducts the price locally before the request. Success takes the server
			// balances and sends the gift; code 1137 takes the server balances and prompts a
			// recharge; other failures refund. All replies end by refreshing the dialog's gift
			// button and the labels.
			mGiftDialog = new GiftDialog(mContext, mGiftManager) {
				@Override
				protected void onSendGift(int anchorId, final Product gift,
										  final int num) {
					super.onSendGift(anchorId, gift, num);
					final long productId = gift.getId();
					User user = User.last(User.class);

					if (gift.getCurrency_type() == 1) {
						double xd = StringUtils.toDouble(user.getXd())
								- (StringUtils.toDouble(gift.getNeed_xd()) * num);
						user.setXd(String.valueOf(xd));
					} else if (gift.getCurrency_type() == 2) {
						double yb = StringUtils.toDouble(user.getYb())
								- (StringUtils.toDouble(gift.getNeed_yb()) * num);
						user.setYb(String.valueOf(yb));
					} else {
						return;
					}

					user.save();

					ResultCallback<UserResult> callback = new ResultCallback<UserResult>() {
						@Override
						public void onCallback(UserResult result) {
							User user = User.last(User.class);

							if (result.isSuccess()) {
								User result_data = result
										.getResult_data();
								user.setYb(result_data.getYb());
								LogUtils.i("test", "yb == "
										+ result_data.getYb());
								user.setXd(result_data.getXd());
								user.save();
								int type = (int) productId;
								Gift sendGift = new Gift();
								sendGift.setId(gift.getId().intValue());
								sendGift.setDesc(gift.getName());
								sendGift.setNum(num);
								sendGift.setUrl(gift.getImage());
								if (43 == type || 46 == type) {
									sendGift.setReceiver(mLiveInfo
											.getNick());
								}
								mXmppService.sendText(
										mConfig.getRoomId(),
										"礼物", 1,
										sendGift);
								ToastUtil.showToast(
										getApplicationContext(), "礼物赠送成功",
										Toast.LENGTH_LONG);
							} else {
								int result_code = result.getResult_code();
								if (result_code != 1137) {
									if (gift.getCurrency_type() == 1) {
										double xd = StringUtils.toDouble(user
												.getXd())
												+ (StringUtils.toDouble(gift
														.getNeed_xd()) * num);
										user.setXd(String.valueOf(xd));
										user.save();
									} else if (gift.getCurrency_type() == 2) {
										double yb = StringUtils.toDouble(user
												.getYb())
												+ (StringUtils.toDouble(gift
														.getNeed_yb()) * num);
										user.setYb(String.valueOf(yb));
										user.save();
									}

									ToastUtil.showToast(
											getApplicationContext(), "礼物赠送失败",
											Toast.LENGTH_LONG);
								} else {
									User result_data = result
											.getResult_data();
									user.setYb(result_data.getYb());
									LogUtils.i("test",
											"yb == " + result_data.getYb());
									user.setXd(result_data.getXd());
									user.save();
									ToastUtil.showToast(
											getApplicationContext(),
											"您的学币不足哦，赶快充值吧！",
											Toast.LENGTH_LONG);
								}
							}
							refreshBtnGiftStatus(true);
							user.save();
							refreshYbXd();
						}
					};
					LiveVideoActivity.this.mRequest.giveGifts(anchorId, anchorHouseId, gift.getId(),
							num, callback);
				}

				@Override
				protected void onRecharge(int type) {
					super.onRecharge(type);
					if (2 == type) {
						WXPayEntryActivity.active(LiveVideoActivity.this, 5);
					} else {
						TaskWapActivity
								.active(LiveVideoActivity.this.mContext,
										Constants.WAP_HOST
												+ "/task",
										LiveVideoActivity.this.getString(R.string.xd_task));
					}
				}
			};
			if (isLandscapeScreen()) {
				mGiftDialog.update();
			}
			mGiftDialog.setLoginCallback(new GiftDialog.loginCallback() {

				@Override
				public boolean toLogin() {
					return isLogined();
				}
			});
			mGiftDialog.show();
		} else if (v == mRlUSerItem) {
			// Leaving for the anchor's page stops the player, leaves a retry tip and stops
			// polling, so returning needs the tip or onResume to restart.
			if (mLiveInfo != null && StringUtils.toInt(mLiveInfo.getUid()) > 0) {
				stopPlayer();
				setPlayerTips(
						"连接中断，<a style=\"color:red;\" href='#'>点击重试</a>", true);
				mUIHandler.removeMessages(GET_ANCHOR_USER_LIST);
				PlayerPageActivity.active(this, mLiveInfo.getAnchor_id(),
						StringUtils.toInt(mLiveInfo.getUid()));
			}
		} else if (v == mAnchorHeadImg) {
			PlayerPageActivity.active(this, mLiveInfo.getAnchor_id(),
					StringUtils.toInt(mLiveInfo.getUid()));
		} else if (v == mLlWithFous) {
			focus(mWithFousButton);
		} else if (v == mIbtnPlayerRotaten) {
			toRotateLive();
			delayShowControls();
		} else if (v == mRlAnthroityLayer) {
			mRlAnthroityLayer.setVisibility(View.GONE);
		} else if (v == mIvScrollBottom) {
			// Jumps to the last row and hides the button that just requested it.
			mLvChat.setSelection(mLvChat.getCount() - 1);
			mIvScrollBottom.setVisibility(View.GONE);
		} else if (v == mIgbConference) {
		}
	}

	/**
	 * Applies one level to both conference buttons: 1 after a failed start, 2 after a successful
	 * one.
	 */
	private void refreshConferenceIgbState(int level){
		mIgbConference.setImageLevel(level);
		mIbtnHorConference.setImageLevel(level);
	}

    /**
     * Sends the block grant from a new thread, by a JID built from the user node's username at the
     * config domain, else by uuid. The field is cleared right away; the worker uses the msg
     * parameter.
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

        mDsExtendMsg = null;
    }

    /**
     * Same flow as block, granting admin instead.
     */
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
        mDsExtendMsg = null;
    }

    /**
     * The share is marked as the viewer's own only when a logged-in user's anchor id matches the
     * room's.
     */
    private void toShareLive() {
        boolean isMine = false;
        if (loginUser != null) {
            isMine = mLiveInfo.getAnchor_id() == loginUser.getAnchor_id();
        }
        ShareUtils.shareLive(this, mLiveInfo.getNick(), mLiveInfo.getImage_url(), mLiveInfo.getShare_url(), isMine, true, mLiveInfo.getCat_name(), mLiveInfo.getName(), mLiveInfo.getAnchor_house_id(), mShareListener);
        Util.mobclickAgent(mContext, "click_living_share");
    }
    /**
     * Steps by 90 while below 360: 0, 90, 180, 270, 360, then 0 on the next click; nothing happens
     * without a player.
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
     * The new state is read from the other orientation's button; both buttons are then set, and
     * danmaku is shown only if barrage is on and the player is playing.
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
            if (mBarrageBtn.isSelected() && mStreamingPlayer != null && mStreamingPlayer.isPlaying()) {
                mDanmakuView.show();
            } else {
                mDanmakuView.hide();
            }
        }
    }

    public void stopPlayer() {
        if (mStreamingPlayer != null && !isPlayerStoped()) {
            mStreamingPlayer.stop();
        }
    }

    /**
     * Acts as a toggle: if either control layer is visible, hides them; otherwise the base class
     * shows controls.
     */
    @Override
    protected void showControls() {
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
        // Asks the service for the room's outcast list on a new thread and adds each returned item
        // to the XMPP room as an occupant. Errors and timeouts are only logged.
        if (mXmppService == null) {
            LogUtils.e("XMPP", "mXmppService is null");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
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
                                                // Orientation is checked when the reply arrives:
                                                // landscape shows only outcast rows in the inline
                                                // list, portrait hands the whole list to the dialog.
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

    /**
     * Starting any activity from a room with a real anchor resets the push status and stops
     * polling. Activity's two-argument startActivityForResult delegates to this overload.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (mLiveInfo != null && StringUtils.toInt(mLiveInfo.getUid()) > 0) {
            mCurrentPushStatus = 0;
            mUIHandler.removeMessages(GET_ANCHOR_USER_LIST);
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * The shorter overloads pass a null gift and false; neither affects what is sent.
     */
    private boolean sendChat(String content) {
        return sendChat(content, null);
    }

    private boolean sendChat(String content, com.ixsatro.common.model.Gift gift) {
        return sendChat(content, gift, false);
    }

    /**
     * Repeats the input checks and also needs the service and mConfig; only then is the text sent
     * as action 0, stored as mLastContent and both fields cleared. Returns true only in that case.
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
                mLastContent = content;
                mXmppService.sendText(mConfig.getRoomId(), content, 0, null);
                mEtHorChat.setText("");
                mEtChat.setText("");
                isSuc = true;
            }

        } else {
            ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_is_zero, Toast.LENGTH_SHORT);
        }

        return isSuc;
    }

    /**
     * Fetches the anchor's cloud videos; fewer than 10 results turns off loading more, and an
     * empty first page shows the empty text.
     */
    private void loadAnchorVideo() {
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
                                if (mAnchorVideoPageSize == 0) {
                                    mAnchorVideoAdapter.changeData(videos);
                                } else {
                                    mAnchorVideoAdapter.addData(videos);
                                }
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

    /**
     * Built once with a transparent background and focusable so back and outside taps can close
     * it; its dismissal resets the button's selected state.
     */
    private void initHotWordPop() {
        View popView = LayoutInflater.from(this).inflate(R.layout.hot_word_layout, null);
        mLvHotWords= (ListView) popView.findViewById(R.id.lv_hot_word);
        mHotWordAdapter = new HotWordAdapter(mContext);
        mLvHotWords.setAdapter(mHotWordAdapter);
        mLvHotWords.setOnItemClickListener(this);

        mHotWordPop = new PopupWindow(popView);
        mDismissListener = new HotWordPopDismissListener();
        mHotWordPop.setOnDismissListener(mDismissListener);
        mHotWordPop.setBackgroundDrawable(new ColorDrawable(0));
        mHotWordPop.setFocusable(true);
        mHotWordPop.setOutsideTouchable(false);

    }


    /**
     * Marks the user dialog as opened by the anchor when the viewer's anchor id equals the room's.
     */
    private void initAuthorityPop() {

        mRoomChatUserDialog = new RoomChatUserDialog(mContext);
        mRoomChatUserDialog.setOnAuthorityChange(mOnAuthorityChange);
        int anchorId = mLiveInfo.getAnchor_id();
        int loginAnchorId = Controller.getInstance(getApplicationContext()).getAnchorId();
        if (anchorId > 0 && anchorId == loginAnchorId) {
            mRoomChatUserDialog.setIsAnchor(true);
        }
    }

    /**
     * Landscape: half width and half height on a translucent black list; portrait: half width and
     * 0.3 height. On API 24+ y is counted from the top: a 1920 px display at density 3 in portrait
     * gives 576 px height and 48 dp = 144 px, so y = 1920-144-576 = 1200; older versions use 144.
     */
    private void showHotWordPop(View ancho) {
        AndroidUtils.hideKeyboard(this);
        int width,height;
        Display display = getWindowManager().getDefaultDisplay();
        int dis;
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

        if (Build.VERSION.SDK_INT >= 24) {
            //api >=24
            mHotWordPop.showAtLocation(ancho, Gravity.BOTTOM|Gravity.LEFT, AndroidUtils.dip2px(this, 5f), display.getHeight()- AndroidUtils.dip2px(this, 45+dis) - height);
        } else {
            mHotWordPop.showAtLocation(ancho, Gravity.BOTTOM|Gravity.LEFT, AndroidUtils.dip2px(this, 5f), AndroidUtils.dip2px(this, 45+dis));
        }
        mHotWordPop.update(width,height);
        mHotWordAdapter.chageData(mHotWords);
        delayShowControls();
    }

    /**
     * Calls the base showControls directly, skipping this class's toggle.
     */
    private void refreshControlsTime() {
        super.showControls();
    }

    /**
     * In landscape, returns early when the visible frame ends above two thirds of the display:
     * 1080/3*2 = 720, so a frame bottom of 600 changes nothing. With the lock on, repeated calls
     * cycle the lock icon while the overlay stays hidden.
     */
    @Override
    protected void showControls(boolean show) {
        int showFlag = show ? View.VISIBLE : View.GONE;
        if (isLandscapeScreen()) {
            Rect outRect = new Rect();
            mEtChat.getWindowVisibleDisplayFrame(outRect);
            int h = getWindowManager().getDefaultDisplay().getHeight();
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

        // The portrait control layer is never shown in landscape, whatever show says.
        if (isLandscapeScreen())
            mFlVerControl.setVisibility(View.GONE);
        else
            mFlVerControl.setVisibility(showFlag);
        mFlVerControl.bringToFront();
        if (isLandscapeScreen()) {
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
        mFlHorControl.bringToFront();
        mIbtnLockScreen.bringToFront();
        super.showControls(show);
    }

    /**
     * Toggles orientation; leaving landscape first closes the keyboard.
     */
    @Override
    protected void onMax() {
        if (!isLandscapeScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            com.ixsatro.common.utils.AndroidUtils.hideKeyboard(this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Landscape hides the content and navigation. Portrait resets the bar margin, sets the send
     * IME action, shows the chat input only on the first tab and restores the content.
     */
    private void screensSwitch(boolean type) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLiveOperateBarLayout
                .getLayoutParams();
        if (type) {
            mFlContent.setVisibility(View.GONE);
            mLlNavigationContent.setVisibility(View.GONE);
        } else {
            lp.bottomMargin = 0;
            mEtChat.setOnFocusChangeListener(null);
            mLlChatInput.setBackgroundColor(Color.WHITE);
            mEtChat.setImeOptions(EditorInfo.IME_ACTION_SEND);

            if ((mNavigationViewId == 0) || (mNavigationViewId == ids[0])) {
                mDivideView.setVisibility(View.VISIBLE);
                mLlChatInput.setVisibility(View.VISIBLE);
            } else {
                mLlChatInput.setVisibility(View.GONE);
            }
            mFlContent.setVisibility(View.VISIBLE);
            mLlNavigationContent.setVisibility(View.VISIBLE);
        }
        mLiveOperateBarLayout.setLayoutParams(lp);
        if (mHotWordPop != null && mHotWordPop.isShowing())
            mHotWordPop.dismiss();
    }

    /**
     * Switches soft-input mode, control layers, video height, fullscreen flag, link volume
     * position and chest orientation; landscape gives the video the full display height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoFrameLayout
                .getLayoutParams();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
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
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only mBtnHotWord is affected; any other button passed in is ignored.
     */
    private void setBtnHotWordRightDraw(boolean isShowPop, ImageButton ib) {
        if (ib == mBtnHotWord) {
            if (isShowPop)
                ib.setSelected(true);
            else
                ib.setSelected(false);
        }

    }

    /**
     * In landscape: locked shows a toast, an open panel is hidden without the count reset of a
     * container tap, otherwise the back button's click switches to portrait. In portrait the base
     * behaviour applies.
     */
    @Override
    public void onBackPressed() {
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

    /**
     * Handles the service binding after the enter-house reply: if mConfig is ready and no login
     * has started, it logs in here.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.i("test", "DsXmppService onServiceConnected.");
        mXmppService = ((YzmXmppService.XmppBinder) service).get();
        mXmppService.setLogPath(SDCardFileObserver.getVideoDefaultPath(this) + "/log", "log");
        initMessageReceiver();
        if (!isLoginXmpp && mConfig != null) {
            isLoginXmpp = true;
            LogUtils.v("XMPP", "login get ser");
            mXmppService.login(mConfig);
        }
    }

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

    /**
     * mDestory is set first so late callbacks bail out; then receivers, danmaku, pending messages
     * and popups are cleaned up, the room is left, the service unbound and the chest view closed.
     */
    @Override
    protected void onDestroy() {
        mDestory = true;
        unregisterReceiver(mConnectionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mChatMessageUpdated);
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
        mUIHandler.removeCallbacksAndMessages(null);
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        if (mXmppService != null && mConfig != null) {
            LogUtils.d("XMPP", "leave Chat Room");
            mXmppService.leaveRoom(mConfig.getRoomId());
        }
        this.unbindService(this);
        mOpenChestView.exit();
        super.onDestroy();
    }

    /**
     * A hot word is sent as chat; the list jumps to the bottom only when sendChat accepted it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (mHotWordPop != null && mHotWordPop.isShowing())
            mHotWordPop.dismiss();
        if (isLogined()) {
            HotWords mHotWords = mHotWordAdapter.getItem(position);
            String content = mHotWords.getName();
            if (!TextUtils.isEmpty(content))
                if (sendChat(content)) {
                    mLvChat.setSelection(mLvChat.getCount() - 1);
                    mIvScrollBottom.setVisibility(View.GONE);
                }
        }
    }

    /**
     * Applies a live-state pair only when it differs from the stored one. (1,1) with isInited
     * plays, on mobile data only if allowed; other non-zero pairs only update the stored state. A
     * zero in either shows a tip, disables the overlay and destroys a playing player.
     */
    public void setVideoPlayThumb(int is_live, int is_push) {
        LogUtils.d("EnterHouse", "is_live = " + is_live + ", is_push = "
                + is_push + ", isFinishing = " + isFinishing()
                + ",mCurrentLiveStatus=" + mCurrentLiveStatus
                + ", mCurrentPushStatus=" + mCurrentPushStatus);
        if (!mDestory && !TextUtils.isEmpty(mLiveUrl) && !isFinishing()) {
            // Repeating (1,1) does nothing; after onPause resets the push status to 0, the same
            // (1,1) is applied again.
            if (mCurrentLiveStatus != is_live || mCurrentPushStatus != is_push) {
                mCurrentLiveStatus = is_live;
                mCurrentPushStatus = is_push;
                checkSendGiftAndOctopusEnabled();
                if (is_live != 0 && is_push != 0) {
                    if (is_live == 1 && is_push == 1 && isInited) {
                        isMsgTvClick(true);
                        mFlHorControl.setEnabled(true);
                        if (AndroidUtils.isMobileNetwork(this)) {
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
        // Posts the reported pair as CHECK_LIVE_STATE after 200 ms; failures post nothing.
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
                                msg.what = CHECK_LIVE_STATE;
                                msg.arg1 = StringUtils.toInt(status
                                        .getIs_live());
                                msg.arg2 = StringUtils.toInt(status
                                        .getIs_push());
                                mUIHandler.sendMessageDelayed(msg, 200);
                            }
                        }
                    });
    }

    /**
     * Returns checkLogin's answer and shows the login-required toast when it is false.
     */
    private boolean isLogined() {
        boolean isLogin = false;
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
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == LIVE_TO_LOGIN) {
            if (Activity.RESULT_OK == resultCode) {
                initData();
            }
        } else if (requestCode == LIVE_TO_REPORT) {
            if (Activity.RESULT_OK == resultCode) {
                initData();
            }
        }else if(requestCode == 5){
            if(Activity.RESULT_OK == resultCode){

            }
        }else if(requestCode==LIVE_TO_OCTOPUS_LOGIN){
            if(Activity.RESULT_OK == resultCode){
                initData();
            }
        }else if(requestCode==LOGIN_CODE){
            if(Activity.RESULT_OK == resultCode){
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

    /**
     * 80 by 80, in pixels.
     */
    public ViewGroup.LayoutParams getParams_2() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(80, 80);
        return params;
    }

    /**
     * Queues needCount messages 200 ms apart while the chat list is visible: 3 gives messages at
     * 200, 400 and 600 ms.
     */
    private void addHotAnim(int what, int needCount) {
        if (mLvChat.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < needCount; i++) {
                mUIHandler.sendEmptyMessageDelayed(what, (i + 1) * 200);
            }
        }
    }

    /**
     * A destroyed activity consumes every message without acting. Unlisted codes fall to default;
     * the method returns false for handled ones.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (mDestory)
            return true;
        switch (msg.what) {
            case GET_ANCHOR_USER_LIST:
                if (mLiveInfo != null && !mGetAnchorUserListStoped) {
                    mCurrentTime = System.currentTimeMillis();
                    mRequest.getAnchorHouseInfo(mLiveInfo.getAnchor_house_id(), mLoginUserId, mHouseInfoCallBack);
                }
                break;
            case CHECK_LIVE_STATE: {
                int is_live = msg.arg1;
                int is_push = msg.arg2;
                // Duplicates are removed, then at most one pair is applied per two seconds:
                // accepted at 0 s, dropped at 1.5 s, accepted at 2.5 s. A dropped pair is not
                // retried.
                mUIHandler.removeMessages(CHECK_LIVE_STATE);
                // 2 秒内只处理一次状态刷新
                if (System.currentTimeMillis() - processTime > 2000) {
                    setVideoPlayThumb(is_live, is_push);
                    processTime = System.currentTimeMillis();
                }
                break;
            }
            case SEND_DANMAKU: {
                SendDanmakuInfo info = (SendDanmakuInfo) msg.obj;
                sendDanmaku(info.name, info.text, info.danmakuType);
                break;
            }
            case CHAT_RECEIVED: {
                ChatItem item = (ChatItem) msg.obj;
                processChatMsg(item.name, item.content, item.extend, item.timestamp);
                break;
            }
            // Reports popularity used so far; the manager is told of success so it can account for
            // the sent amount.
            case SEND_POPULARITY: {
                checkSendGiftAndOctopusEnabled();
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
            case CHECK_POPULARITY:
                mUIHandler.removeMessages(CHECK_POPULARITY);
                checkPopularity();
                break;
            default:
                break;
        }
        return false;
    }

    private String getCdnIp(String liveUrl) {
        if (TextUtils.isEmpty(liveUrl)) {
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
    /**
     * During link play hides the landscape top buttons, bottom control and gift button, the lock
     * icon, and the manager button for admins; portrait hides share, menu, rotation and barrage.
     * Outside link play these are shown again, except that the lock icon is left as it is.
     */
    private void setControlState() {
        int visibility = View.VISIBLE;
        if (isLinkPlaying) {
            visibility = View.GONE;
        }
        if (isLandscapeScreen()) {
            mIbtnHorFocus.setVisibility(visibility);
            mIbtnHorShare.setVisibility(visibility);
            mIbtnHorMore.setVisibility(visibility);
            if (isLinkPlaying) {
                mIbtnLockScreen.setVisibility(visibility);
            }
            mRlBottomControl.setVisibility(visibility);
            mIbtnHorGift.setVisibility(visibility);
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


    /**
     * Refreshes loginUser in place from the server's default profile for a logged-in user.
     */
    private void loadDefaultUserInfo() {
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



    /**
     * Only during link play: landscape centres the volume view vertically, portrait pins it to the
     * bottom with a 5 dp margin.
     */
    private void reLinkVolumePos(boolean isLandScreen) {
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

    /**
     * Applies the house info poll. In portrait a popularity rise queues animations capped at
     * MAX_POPULARITY_ANIM: 100 to 180 asks for 80 and gets 50. Landscape replies update the text
     * but not mCurrentPopularity, so a later portrait reply animates the whole gap.
     */
    private class HouseInfoCallBack implements ResultCallback<HouseInfoResult> {

        @Override
        public void onCallback(HouseInfoResult result) {
            if (!mDestory) {
                if (result.isSuccess()) {
                    HouseInfo houseInfo = result.getResult_data();
                    {
                        int popularity = houseInfo.getPopularity();

                        if (!isLandscapeScreen()) {
                            if (popularity > mCurrentPopularity) {
                                int needCount = popularity - mCurrentPopularity;
                                if (needCount > MAX_POPULARITY_ANIM) {
                                    needCount = MAX_POPULARITY_ANIM;
                                }
                                mCurrentPopularity = popularity;
                                // Pending LOCAL_POPULARITY messages are cleared before the SERVER_POPULARITY run is queued;
                                // handleMessage has no case for either.
                                mUIHandler.removeMessages(LOCAL_POPULARITY);
                                addHotAnim(SERVER_POPULARITY, needCount);
                            }
                        }
                        mRoomInfoTv.setText(getResources().getString(R.string.popularity_or_room_value,
                                StringUtils.getShortString(mContext, houseInfo.getPopularity())));

                        ArrayList<com.ixsatro.common.model.Gift> list = houseInfo.getGift_give_list();
                        setAnchorGiftTotal(list);
                    }
                    // Every successful poll also feeds the live-state check, 200 ms later.
                    Message msg = new Message();
                    msg.what = CHECK_LIVE_STATE;
                    msg.arg1 = houseInfo.getIs_live();
                    msg.arg2 = houseInfo.getIs_push();
                    mUIHandler.sendMessageDelayed(msg, 200);
                } else {
                    if (!result.isNetworkErr()) {
                        result.getMsg(mContext);
                    }
                }
                // Reschedules after success or failure: a reply 2 s after the request waits 58000
                // ms more, and one slower than a minute polls at once.
                mUIHandler.removeMessages(GET_ANCHOR_USER_LIST);
                if (!mGetAnchorUserListStoped) {
                    long space = System.currentTimeMillis() - mCurrentTime;
                    if (space > MINUTE) {
                        mUIHandler.sendEmptyMessage(GET_ANCHOR_USER_LIST);

                    } else {
                        mUIHandler.sendEmptyMessageDelayed(GET_ANCHOR_USER_LIST, MINUTE - space);
                    }
                }
            }
        }
    }

    /**
     * Returns the chat list to always-scroll when a popup using this listener is dismissed.
     */
    private class AuthroityPopDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }

    }


    /**
     * Three tabs: live room with chat input, anchor info, and the honours page. The honours layout
     * is made INVISIBLE rather than GONE, so it keeps its laid-out size.
     */
    class NavigationListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final int viewId = v.getId();
            mNavigationViewId = viewId;
            if (viewId == ids[0]) {
                mLiveRoomLayout.setVisibility(View.VISIBLE);
                mRlvAnchorHonour.setVisibility(View.INVISIBLE);
                findViewById(R.id.fl_anchor_info).setVisibility(View.GONE);
                mDivideView.setVisibility(View.VISIBLE);
                mLlChatInput.setVisibility(View.VISIBLE);
                mLlInterval.setVisibility(View.GONE);
            } else if (viewId == ids[1]) {
                // Leaving the live room tab drops pending SPIT_FROTH messages.
                mAnchorInfoFragment.refreshData(mLiveInfo);
                mUIHandler.removeMessages(SPIT_FROTH);
                mLiveRoomLayout.setVisibility(View.GONE);
                mRlvAnchorHonour.setVisibility(View.INVISIBLE);
                findViewById(R.id.fl_anchor_info).setVisibility(View.VISIBLE);
                mDivideView.setVisibility(View.GONE);
                mLlChatInput.setVisibility(View.GONE);
                mLlInterval.setVisibility(View.VISIBLE);
                // Once live info exists, each visit opens the header, which reloads the anchor's
                // first page of videos.
                if (mLiveInfo != null) {
                    ((YRecyclerView) mAnchorInfoFragment.getView()).openHeader();
                }
            } else if (viewId == ids[2]) {
                mUIHandler.removeMessages(SPIT_FROTH);
                mRlvAnchorHonour.setVisibility(View.VISIBLE);
                mLiveRoomLayout.setVisibility(View.GONE);
                findViewById(R.id.fl_anchor_info).setVisibility(View.GONE);
                mDivideView.setVisibility(View.GONE);
                mLlChatInput.setVisibility(View.GONE);
                mLlInterval.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * On success refreshData runs before createChatRoom so mLiveInfo and mLiveUrl are current;
     * live state follows after 200 ms and polling starts at once. On failure a local notice of
     * type 200 (network) or 300 (other errors) goes into the chat list.
     */
    private class EnterHouseResultCallback implements ResultCallback<LiveInfoResult> {

        @Override
        public void onCallback(LiveInfoResult result) {
            if (result.isSuccess()) {
                LiveInfo liveInfo = result.getLiveInfo();
                refreshData(liveInfo);
                Message msg = new Message();
                msg.what = CHECK_LIVE_STATE;
                msg.arg1 = liveInfo.getIs_live();
                msg.arg2 = liveInfo.getIs_push();
                mUIHandler.sendMessageDelayed(msg, 200);
                mUIHandler.sendEmptyMessage(GET_ANCHOR_USER_LIST);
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

    /**
     * Paints a rounded background behind guest items only. The rectangle is inset by
     * DANMU_PADDING_INNER on each side with 6 px added on the right and bottom: paintWidth 200
     * with inset 14 spans left+14 to left+192.
     */
    private class BackgroundCacheStuffer extends SpannedCacheStuffer {
        // 通过扩展SimpleTextCacheStuffer或SpannedCacheStuffer个性化你的弹幕样式
        final Paint paint = new Paint();

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
             super.measure(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            paint.setAntiAlias(true);
            if(danmaku.isGuest){
                // The background colour comes from a resource of another module; other items get a
                // transparent fill.
                paint.setColor(getResources().getColor(com.ds.luyoutools.R.color.chat_float_view_bg));
            }else{
                paint.setColor(Color.TRANSPARENT);
            }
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

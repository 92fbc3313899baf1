/*
 * Runs the broadcaster's side of a live stream: it pushes the camera feed to the RTMP address
 * passed in the intent, registers the session with the server, and runs an XMPP chat room beside
 * it. onCreate starts the camera and binds YzmXmppService, and the XMPP login happens once both
 * the service binding and the startLive response have arrived, in either order, with isLoginXmpp
 * making sure it happens only once. Room messages go through extendMsgReceived on the UI thread
 * and from there into the occupant strip, the co-host request list, gift combo counting and the
 * chat list. While live, a heartbeat request repeats about once a minute and a push request fires
 * five minutes after each successful startLive. Moderation actions run on worker threads against
 * the room named in mConfig, and back or exit ends the session on the server before finishing.
 */
package com.ixsatro.live.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.KuPlays.common.utils.PreferencesUtils;
import com.ds.xmpp.Config;
import com.ds.xmpp.extend.ds.DefaultXmppService;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ds.xmpp.extend.ds.Gift;
import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.data.StewardAddJingOrSilenceNumManager;
import com.zaldato.kuplaycamera.ZaldaToCamera;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.LiveEndResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.XmppConfigResult;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.model.DoubleHitInfo;
import com.ixsatro.common.model.FollowGame;
import com.ixsatro.common.model.LiveAuthroity;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.XMPPConfigureInfo;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.KeyboardListenRelativeLayout;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.live.adapter.LiveChatAdapter2;
import com.ixsatro.live.adapter.OccupantsAdapter;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.live.widget.LiveHouseAuthorityDialog;
import com.ixsatro.live.widget.RoomChatUserDialog;
import com.ixsatro.tools.rec.SDCardFileObserver;
import com.talmeria.ksl.R;
import com.ixsania.YzmXmppService;
import com.ixsatro.video.activity.ZaldaToCameraBaseActivity;
import com.ixsania.model.ConferenceUser;
import com.ixsania.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.core.client.xmpp.utils.EscapeUtils;
import tigase.jaxmpp.j2se.Jaxmpp;

/**
 * Besides the camera base class, it receives chat-name taps from LiveChatAdapter2 through
 * showMunePop and unmute requests from LiveHouseAuthorityDialog through onDialogUnMute.
 */
public class AnchorLiveActivity extends ZaldaToCameraBaseActivity implements
        LiveChatAdapter2.ChatItemNameClick, LiveHouseAuthorityDialog.AuthorityCallBack {
    private final static String TAG = AnchorLiveActivity.class.getSimpleName();

    /**
     * One minute in milliseconds (60,000). It is the heartbeat spacing, and five times it (300,000
     * ms) is the delay before the push request.
     */
    private static final int MINUTE_TIME = 1000 * 60;

    private static final String TYPE_COMMING = "comming";

    private static final String EXTRA_RTMP_URL = "mRtmpUrl";

    private static final String EXTRA_ROOM_NAME = "roomName";

    /**
     * Starts this screen for a given push address. onCreate reads the address back under the same
     * extra key and hands it to the camera as its live URL.
     */
    public static void active(Context context, String rtmpUrl) {
        Intent intent = new Intent(context, AnchorLiveActivity.class);
        intent.putExtra(EXTRA_RTMP_URL, rtmpUrl);
        context.startActivity(intent);
    }

    /**
     * Created as a field, so it posts to the thread that builds the activity. It carries the
     * heartbeat and push runnables, and onDestroy clears every callback on it at once.
     */
    private Handler mHandler = new Handler();
    private String mRtmpUrl;
    private DsXmppServiceConnection mConnection = new DsXmppServiceConnection();
    private YzmXmppService mXmppService;
    private Intent mIntent;
    /**
     * Set by whichever login path runs first, onServiceConnected or the startLive callback, so the
     * service's login is called at most once per activity.
     */
    private boolean isLoginXmpp = false;// 判断是否已经登陆

    // 获取 YzmXmppService
    private class DsXmppServiceConnection implements ServiceConnection {

        /**
         * Keeps the bound service, points its log output at a "log" folder under the video
         * directory, installs the message receiver and logs in if startLive has already produced
         * mConfig. If the server response comes later, its callback does the login instead.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            com.ds.luyoutools.utils.LogUtils.i(TAG, "DsXmppService onServiceConnected.");
            mXmppService = ((YzmXmppService.XmppBinder) service).get();
            mXmppService.setLogPath(
                    SDCardFileObserver.getVideoDefaultPath(AnchorLiveActivity.this)
                            + "/log", "log");
            // Has to come after mXmppService is assigned, because initMsgReceiver calls
            // setMessageReceiver on it.
            initMsgReceiver();
            // mConfig is only non-null after a successful startLive response. When that response
            // beat the binding, its callback skipped the login because the service was still null,
            // so the login happens here.
            if (!isLoginXmpp && mConfig != null) {
                isLoginXmpp = true;
                LogUtils.v("XMPP", "login get ser");
                mXmppService.login(mConfig);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    }

    /**
     * Set to true by onPause and onStopPreview. onStartPreview only starts streaming while it is
     * false, and resets it afterwards.
     */
    public boolean mIsLiveWhenEnterBackground = false;

    /**
     * Wall-clock time at which the last heartbeat was sent. recordingBeat measures from it to
     * decide how long to wait before the next one, and it starts at zero so the first beat is sent
     * at once.
     */
    private long mBeatTime;
    private Runnable mBeatRunnable;
    private GLSurfaceView mCameraPreviewFrameView;

    private CheckBox mCameraSwitchCheckBox;
    private CheckBox mFlashLightCheckBox;
    private CheckBox mBeautyCb;

    private View mRemoteWindow;
    private GLSurfaceView mRemoteGLSurfaceView;
    private RecyclerView mRecyclerview;
    private OccupantsAdapter mOccupantsAdapter;

    private ListView mLvChat;
    private Cursor mCursor;
    private LiveChatAdapter2 mChatAdapter;
    private ImageView mIbtnChat;
    private LinearLayout mLlInput;
    private EditText mEtInput;
    private Button mBtnSend;
    private ImageView iv_house_manage;
    private TextView mLiveDurationTv, mConferenceTv, mConferenceStateTv;
    private PopupWindow mAuthroityPop;
    private LinearLayout mLlPopBg;
    private Button mBtnGag;
    private Button mBtnBlock;
    /**
     * The chat message whose sender the authority popup acts on. showMunePop sets it, and block,
     * beAdmin and onDialogUnMute clear it.
     */
    private DsExtendMsg mDsExtendMsg;
    private GiftManager mGiftManager;
    /**
     * Combo state for each sender nick (last gift id, count, time and hit number), read and
     * updated by both setDoubleHit methods.
     */
    private Map<String, DoubleHitInfo> maps;

    /**
     * Connection and room settings built by copyLiveInfo from the startLive response. Sending,
     * moderation and occupant queries all read the room id and domain from it, so it must be set
     * before they run.
     */
    private Config mConfig;
    private DsExtendMsg mExtendMsg;

    private Controller mController;
    private User user;
    private DefaultXmppService.MessageReceiver mMsgReceiver;
    private Runnable mPushRunnable;
    /**
     * Start of the current live period. startLiveSteaming adjusts it so that a short pause does
     * not reset the elapsed time.
     */
    private long startTime;
    /**
     * Time of the last onPause, or 0 when no pause is pending. startLiveSteaming reads it and then
     * sets it back to 0.
     */
    private long mPauseTime;
    private XMPPConfigureInfo mXmppConfInfo;
    private LiveHouseAuthorityDialog mHouseAuthorityDialog;
    private ConferenceAdapter mConferenceAdapter;
    private boolean isFrist = false;

    /**
     * 聊天信息 广播接收
     */
    private BroadcastReceiver mChatMessageUpdated = new BroadcastReceiver() {
        // Registered for both chat broadcast actions. Everything is ignored until mXmppConfInfo
        // exists. For an intent carrying "value", the ChatItem is read and the method returns
        // early when its chatId differs from the live chat id; the method does nothing else with
        // the item.
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i("cheney", "mChatMessageUpdated onReceive.");
            if (mXmppConfInfo == null) {
                return;
            }

            String _action = intent.getAction();
            ChatItem _chatItem = new ChatItem();
            if (intent.hasExtra("value")) {
                if ("com.talmeria.ksl.chat.message.update"
                        .equals(_action)) {
                    _chatItem = (ChatItem) intent
                            .getSerializableExtra("value");
                } else if ("com.talmeria.ksl.chat.come.message.update"
                        .equals(_action)) {
                    _chatItem = (ChatItem) intent
                            .getSerializableExtra("value");
                }
                // equals is called on the configured id, so an item whose chatId differs, or is
                // null, takes the early return.
                if (mXmppConfInfo != null
                        && !mXmppConfInfo.getXmpp_live_chat_id().equals(
                        _chatItem.chatId)) {
                    com.ds.luyoutools.utils.LogUtils.i("XMPP",
                            "message : getted chatId doesn't equal Info.live_chat_id");
                    return;
                }
            }
        }
    };

    /**
     * Order matters: the camera is given its rotation, live URL and mirror setting before start(),
     * and then the XMPP service is bound. When it connects, onServiceConnected installs the
     * message handler and may log in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mController = Controller.getInstance(mContext);
        user = mController.getUser();
        mRtmpUrl = getIntent().getStringExtra(EXTRA_RTMP_URL);
        LogUtils.i(TAG, "push stream live url :" + mRtmpUrl);
        // Passes the current display rotation to the camera so that captured frames follow the
        // screen orientation.
        mZaldaToCamera.setSurfaceRotation(getWindowManager().getDefaultDisplay().getRotation());
        // Marks the session as live push only, with no local recording, and pushes to the RTMP URL
        // from the intent.
        mZaldaToCamera.mIsLive = true;
        mZaldaToCamera.mIsRecord = false;
        mZaldaToCamera.mLiveUrl = mRtmpUrl;
        mZaldaToCamera.setIsMirrorFrontCamera(true);
        mZaldaToCamera.start();
        maps = new HashMap<String, DoubleHitInfo>();
        // BIND_AUTO_CREATE creates the service if it is not running. The binding is released by
        // unbindService in onDestroy.
        mIntent = new Intent(getApplicationContext(), YzmXmppService.class);
        bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
        createBroadCastReceiver();
        createComeBroadCastReceiver();
        initAuthorityPop();
        YzmXmppService.DEBUG_XMPP_LOG = true;
        // isFront starts as true, so the flash checkbox is unchecked and disabled when the screen
        // opens with the front camera.
        isDisabledFlashLsight();
    }

    private void initMsgReceiver() {
        // The service may call back off the main thread. The handler switches to the UI thread
        // before extendMsgReceived touches adapters and views.
        mXmppService.setMessageReceiver(new YzmXmppService.MessageReceiver() {
            @Override
            public void onExtendMsgReceived(final String chatId,
                                            final DsExtendMsg extendMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        extendMsgReceived(extendMsg);
                    }
                });
            }
        });
    }

    boolean isFirstIn = true;
    /**
     * True while the front camera is in use. The camera-switch checkbox toggles it, with checked
     * meaning the back camera, and it controls whether the flash control is enabled.
     */
    private boolean isFront = true;

    /**
     * Sorts one incoming room message. Some types only update the occupant or co-host lists and
     * return. Gifts get a combo count and may be dropped, and everything that reaches the end is
     * added to the chat list.
     */
    public void extendMsgReceived(DsExtendMsg extendMsg) {
        LogUtils.i("cheney", "onExtendMsgReceived");
        mExtendMsg = extendMsg;
        Extend extend = mExtendMsg.getExtend();
        Affiliation affiliation = mExtendMsg.getAffiliation();
        // The display name is the sender's nick when the extend node carries a user, otherwise the
        // message uuid, and is then unescaped from its XMPP form.
        String nick;
        if (extend != null) {
            com.ds.xmpp.extend.node.User user = extend.getUser();
            if (user != null) {
                nick = user.getNick();
            } else {
                nick = mExtendMsg.getUuid();
            }
        } else {
            nick = mExtendMsg.getUuid();
        }
        nick = EscapeUtils.unescape(nick);

        if (extend != null) {
            // Integer.MIN_VALUE stands for "no msg node", so none of the type comparisons below
            // can match it.
            int type = extend.getMsg() != null ? extend.getMsg().getType() : Integer.MIN_VALUE;
            boolean myself = mExtendMsg.isMyself();
            // Type -1 from a user with outcast affiliation, other than the anchor, is dropped
            // entirely. Any other non-self -1 adds the sender to the occupant strip and then still
            // reaches the chat list.
            if (type == -1 && Affiliation.outcast == affiliation && !myself) {
                LogUtils.i("test", "the user is outcast and nick is " + nick);
                return;
            } else if (type == -1 && !myself) { // 进入群聊
                mOccupantsAdapter.addExtend(extend);
            } else if (type == 100) {
                mOccupantsAdapter.removeExtend(extend);
                com.ds.xmpp.extend.node.User user1 = extend.getUser();
                notifyConferenceAdapter(false, user1);
                return;
            }

            Msg msg = extend.getMsg();
            if (msg != null) {
                if (msg instanceof Gift) {
                    Gift gift = (Gift) msg;
                    String receiver = gift.getReceiver();
                    // user here is the activity's logged-in User, because the local of the same
                    // name above is scoped to its own block. A gift is kept when it has no
                    // receiver, when the anchor has no nick, or when the receiver equals the
                    // anchor's nick; otherwise it is dropped.
                    if (TextUtils.isEmpty(receiver)
                            || TextUtils.isEmpty(user.getNick())
                            || user.getNick().equals(receiver)) {
                        setDoubleHitWithExtendNode(nick, mExtendMsg);
                    } else {
                        return;
                    }
                } else if (msg.getType() == 99) {// 申请连麦
                    com.ds.xmpp.extend.node.User user1 = extend.getUser();
                    LogUtils.i(TAG, "user name = " + user1.getNick() + "正在申请连麦");
                    notifyConferenceAdapter(true, user1);
                } else if (msg.getType() == 97) {// 离开连麦
                    isStart = false;
                    com.ds.xmpp.extend.node.User user1 = extend.getUser();
                    notifyConferenceAdapter(false, user1);
                    return;
                } else if (msg.getType() == 94) {
                    return;
                }
            } else {
                setDoubleHitWithGiftNode(nick, mExtendMsg);
            }
        } else {
            setDoubleHitWithGiftNode(nick, mExtendMsg);
        }
        // Only messages that passed every early return above get here and are shown in the chat
        // list.
        mChatAdapter.addExtendMsg(mExtendMsg);
    }

    private void setLiveDuration(String formater) {
        mLiveDurationTv.setText(formater);
    }

    /**
     * The same receiver is registered here and in createComeBroadCastReceiver, each time with a
     * different action. LocalBroadcastManager.unregisterReceiver removes every registration of
     * that receiver, so the single call in onDestroy covers both.
     */
    private void createBroadCastReceiver() {
        com.ds.luyoutools.utils.LogUtils.i(TAG, "createBroadCastReceiver ");
        IntentFilter _intentfilter = new IntentFilter();
        _intentfilter.addAction("com.talmeria.ksl.chat.message.update");
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mChatMessageUpdated, _intentfilter);
    }

    private void createComeBroadCastReceiver() {
        com.ds.luyoutools.utils.LogUtils.i(TAG, "createComeBroadCastReceiver ");
        IntentFilter _intentfilter = new IntentFilter();
        _intentfilter
                .addAction("com.talmeria.ksl.chat.come.message.update");

        LocalBroadcastManager.getInstance(this).registerReceiver(
                mChatMessageUpdated, _intentfilter);
    }

    /**
     * Counts gift combos per sender. The extend's msg must be a Gift, because it is cast
     * unchecked. A gift continues a combo only if it arrives within 5 seconds of that sender's
     * previous gift and has the same id and count. For example, id 3 × 1 at t=0 gives hit 1, the
     * same gift at t=3000 gives hit 2, and again at t=9000 (6 s gap) restarts at 1.
     */
    private void setDoubleHitWithExtendNode(String nick, DsExtendMsg extendMsg) {
        StringBuffer buffer = new StringBuffer();
        Extend extend = extendMsg.getExtend();
        Msg msg = extend.getMsg();
        Gift gift = (Gift) msg;
        long nowTime = extendMsg.getTime();
        int id = gift.getId();
        int num = gift.getNum();
        mGiftManager.getProduct(id);

        int hit = 1;
        DoubleHitInfo item = maps.get(nick);
        if (item == null) {
            item = new DoubleHitInfo();
            item.setGiftId(id);
            item.setNum(num);
        } else {
            // The window is measured from the previous gift, whose time is overwritten every call,
            // so an unbroken series of gifts each under 5 s apart keeps counting up.
            if ((nowTime - item.getTime()) < 5 * 1000 && item.getNum() == num
                    && item.getGiftId() == id) {
                hit = item.getDoubleHit() + 1;
            }
            item.setGiftId(id);
            item.setNum(num);
        }

        item.setTime(nowTime);
        item.setDoubleHit(hit);

        // The hit number is written onto the message itself and also kept in the map for the next
        // comparison.
        extendMsg.setDoubleHit(hit);
        // DoubleHitInfo.checkMapsSize gets the current time and the map before this sender's entry
        // is stored again.
        DoubleHitInfo.checkMapsSize(nowTime, maps);

        maps.put(nick, item);
    }

    private void setDoubleHitWithGiftNode(String nick, DsExtendMsg extendMsg) {
        String gift = extendMsg.getGift();

        if (TextUtils.isEmpty(gift) || !gift.startsWith("#@gift_")
                || !gift.endsWith("_@#")) {
            return;
        }

        String[] giftMsg = gift.split("_");
        StringBuffer buffer = new StringBuffer();
        if (giftMsg == null || giftMsg.length != 5) {
            return;
        }

        int id = StringUtils.toInt(giftMsg[2]);
        int num = StringUtils.toInt(giftMsg[3]);

        mGiftManager.getProduct(id);

        long nowTime = extendMsg.getTime();
        int hit = 1;
        DoubleHitInfo item = maps.get(nick);
        if (item == null) {
            item = new DoubleHitInfo();
            item.setGiftId(id);
            item.setNum(num);
        } else {
            if ((nowTime - item.getTime()) < 5 * 1000 && item.getNum() == num
                    && item.getGiftId() == id) {
                hit = item.getDoubleHit() + 1;
            }
            item.setGiftId(id);
            item.setNum(num);
        }

        item.setTime(nowTime);
        item.setDoubleHit(hit);

        extendMsg.setDoubleHit(hit);
        DoubleHitInfo.checkMapsSize(nowTime, maps);

        maps.put(nick, item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * If the camera is already previewing, the parent preview start is skipped and streaming
     * begins at once. Otherwise the parent starts the preview, and onStartPreview later starts
     * streaming.
     */
    @Override
    public void startPreview() {
        if (mZaldaToCamera.isPreview()) {
            LogUtils.i(TAG, "startPreview, mZaldaToCamera previewed.");
            startLiveSteaming();
        } else {
            super.startPreview();
        }
    }

    @Override
    public void onStartPreview() {
        super.onStartPreview();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mIsLiveWhenEnterBackground) {
                    LogUtils.i(TAG, "onStartPreview=========>");
                    startLiveSteaming();
                }
                mIsLiveWhenEnterBackground = false;
            }
        });
    }

    @Override
    public void onStopPreview() {
        // Flags the stop so that the next onStartPreview does not start streaming by itself.
        super.onStopPreview();
        mIsLiveWhenEnterBackground = true;
    }

    @Override
    public void onStreamming() {
        super.onStreamming();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    /**
     * Restarts the camera push, asks the server to start the live session, and then fixes
     * startTime.
     */
    private void startLiveSteaming() {
        LogUtils.i(TAG, "startLiveSteaming .");
        mZaldaToCamera.start();
        startLive();

        // With mPauseTime at 0, or a pause longer than 180 s, the period starts over now. With a
        // shorter pause, the time live before the pause is kept and the gap is left out. For
        // example, start 0 and pause at 600,000 ms, then resume at 660,000: startTime becomes
        // 60,000, so 10 minutes still count as elapsed.
        if ((System.currentTimeMillis() - mPauseTime) > (180 * 1000)) {
            startTime = System.currentTimeMillis();
        } else if (mPauseTime > 0) {
            startTime = System.currentTimeMillis() - (mPauseTime - startTime);
        }

        mPauseTime = 0;
    }

    /**
     * Stops the push if it is running and records when the pause happened, which startLiveSteaming
     * uses to decide whether to keep the elapsed time.
     */
    @Override
    protected void onPause() {
        boolean started = mZaldaToCamera.isStarted();
        mIsLiveWhenEnterBackground = true;// 记录从后台切换到前台时是否开始直播
        if (started) {
            LogUtils.i(TAG, "mZaldaToCamera.stop");
            mZaldaToCamera.stop();
        }
        mPauseTime = System.currentTimeMillis();

        super.onPause();
    }

    /**
     * removeCallbacksAndMessages(null) drops both the heartbeat and the push runnable, which stops
     * the self-rescheduling beat loop. The camera listener is then detached, the XMPP service
     * unbound, pending requests for this activity cancelled and the chat receiver unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);

        mZaldaToCamera.setListener(null);

        releaseWakeLock();
        if (mConnection != null) {
            unbindService(mConnection);
        }
        mRequest.cancel(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mChatMessageUpdated);
    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_live_manager;
    }

    @Override
    protected void initView() {
        KeyboardListenRelativeLayout rl_manager_layout = (KeyboardListenRelativeLayout) findViewById(R.id.rl_manager_layout);
        // Touching the root layout hides the keyboard and the chat input bar. Returning false
        // leaves the touch unconsumed for the views underneath.
        rl_manager_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndroidUtils.hideInput(AnchorLiveActivity.this, mEtInput);
                mLlInput.setVisibility(View.GONE);
                return false;
            }
        });
        mConferenceAdapter = new ConferenceAdapter();
        mRemoteWindow = findViewById(R.id.RemoteWindowB);
        mRemoteGLSurfaceView = (GLSurfaceView) findViewById(R.id.RemoteGLSurfaceViewB);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerview
                .setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mOccupantsAdapter = new OccupantsAdapter(mContext);
        // The occupant strip's gag and admin actions act on its currently selected entry. The
        // boolean argument is not read.
        mOccupantsAdapter.setOnAuthorityChange(new RoomChatUserDialog.OnAuthorityChange() {
            @Override
            public void setGag(boolean operate) {
                block(mOccupantsAdapter.getSelected());
            }

            @Override
            public void setAdming(boolean operate) {
                beAdmin(mOccupantsAdapter.getSelected());
            }
        });
        mRecyclerview.setAdapter(mOccupantsAdapter);

        mLvChat = (ListView) findViewById(R.id.lv_chat);
        // Always-scroll keeps new chat lines in view. The authority popup turns it off while open,
        // and its dismiss listener turns it back on.
        mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // The gift manager gets the shared HTTP request object and starts loading its data, and is
        // then handed to the chat adapter.
        mGiftManager = new GiftManager(this);
        mGiftManager.setRequest(mOkHttpRequest);
        mGiftManager.loadData();
        mChatAdapter = new LiveChatAdapter2(this, true, this);
        mLvChat.setAdapter(mChatAdapter);
        mChatAdapter.setGiftManager(mGiftManager);
        mChatAdapter.isShowItemBg(true);

        mIbtnChat = (ImageView) findViewById(R.id.ibtn_chat);
        mIbtnChat.setOnClickListener(this);

        mLlInput = (LinearLayout) findViewById(R.id.ll_chat_input);
        mEtInput = (EditText) findViewById(R.id.et_chat);

        mBtnSend = (Button) findViewById(R.id.btn_chat_send);
        mBtnSend.setOnClickListener(this);

        iv_house_manage = (ImageView) findViewById(R.id.iv_house_manage);
        iv_house_manage.setOnClickListener(this);

        mLiveDurationTv = (TextView) findViewById(R.id.tv_live_duration);
        mConferenceTv = (TextView) findViewById(R.id.tv_conference);
        mConferenceTv.setOnClickListener(this);
        mConferenceStateTv = (TextView) findViewById(R.id.tv_conference_state);
        mConferenceStateTv.setOnClickListener(this);

        mFlashLightCheckBox = (CheckBox) findViewById(R.id.checkbox_flash_light);
        mFlashLightCheckBox.setOnCheckedChangeListener(this);
        mCameraSwitchCheckBox = (CheckBox) findViewById(R.id.checkbox_camera_switch);
        mCameraSwitchCheckBox.setOnCheckedChangeListener(this);

        mBeautyCb = (CheckBox) findViewById(R.id.cb_beauty);
        mBeautyCb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.checkbox_flash_light) {// 开启闪光灯
            mZaldaToCamera.setTorchOn(isChecked);
        } else if (id == R.id.checkbox_camera_switch) {// 切换摄像头
            isFront = !isChecked;
            isDisabledFlashLsight();
            mZaldaToCamera.rotateCamera();
        } else if (id == R.id.cb_beauty) {
            mZaldaToCamera.setFilterType(isChecked ? ZaldaToCamera.FilterType.BEAUTIFY : ZaldaToCamera.FilterType.NONE);
        }
    }

    /**
     * 使用前置摄像头时禁用闪光灯，使用后置摄像头时启用
     */
    @SuppressLint("NewApi")
    private void isDisabledFlashLsight() {
        // On the front camera the flash box is unchecked, which through onCheckedChanged switches
        // the torch off if it was on, and is disabled and dimmed to half opacity. On the back
        // camera it is re-enabled but left unchecked.
        if (isFront) {
            mFlashLightCheckBox.setChecked(false);
            mFlashLightCheckBox.setEnabled(false);
            mFlashLightCheckBox.setFocusable(false);
            mFlashLightCheckBox.setAlpha(0.5f);
        } else {
            mFlashLightCheckBox.setEnabled(true);
            mFlashLightCheckBox.setFocusable(true);
            mFlashLightCheckBox.setAlpha(1.0f);
        }
    }

    private void initUI() {
        KeyboardListenRelativeLayout rl_manager_layout = (KeyboardListenRelativeLayout) findViewById(R.id.rl_manager_layout);
        rl_manager_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndroidUtils.hideInput(AnchorLiveActivity.this, mEtInput);
                mLlInput.setVisibility(View.GONE);
                return false;
            }
        });
        mConferenceAdapter = new ConferenceAdapter();
        setRequestedOrientation(0);// 横屏

        mRemoteWindow = findViewById(R.id.RemoteWindowB);
        mRemoteGLSurfaceView = (GLSurfaceView) findViewById(R.id.RemoteGLSurfaceViewB);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerview
                .setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mOccupantsAdapter = new OccupantsAdapter(mContext);
        mRecyclerview.setAdapter(mOccupantsAdapter);

        mLvChat = (ListView) findViewById(R.id.lv_chat);
        mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mGiftManager = new GiftManager(this);
        mGiftManager.setRequest(mOkHttpRequest);
        mGiftManager.loadData();
        mChatAdapter = new LiveChatAdapter2(this, true, this);
        mLvChat.setAdapter(mChatAdapter);
        mChatAdapter.setGiftManager(mGiftManager);
        mChatAdapter.isShowItemBg(true);

        mIbtnChat = (ImageView) findViewById(R.id.ibtn_chat);
        mIbtnChat.setOnClickListener(this);

        mLlInput = (LinearLayout) findViewById(R.id.ll_chat_input);
        mEtInput = (EditText) findViewById(R.id.et_chat);

        mBtnSend = (Button) findViewById(R.id.btn_chat_send);
        mBtnSend.setOnClickListener(this);

        iv_house_manage = (ImageView) findViewById(R.id.iv_house_manage);
        iv_house_manage.setOnClickListener(this);

        mLiveDurationTv = (TextView) findViewById(R.id.tv_live_duration);
        mConferenceTv = (TextView) findViewById(R.id.tv_conference);
        mConferenceTv.setOnClickListener(this);
        mConferenceStateTv = (TextView) findViewById(R.id.tv_conference_state);
        mConferenceStateTv.setOnClickListener(this);

        mFlashLightCheckBox = (CheckBox) findViewById(R.id.checkbox_flash_light);
        mFlashLightCheckBox.setOnCheckedChangeListener(this);
        mCameraSwitchCheckBox = (CheckBox) findViewById(R.id.checkbox_camera_switch);
        mCameraSwitchCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Registers the live session for the logged-in anchor. A negative anchor id sends no request,
     * so the screen streams video with no chat room and no heartbeat.
     */
    private void startLive() {
        User currentUser = Controller.getInstance(mContext).getUser();

        int anchorId = currentUser.getAnchor_id();
        if (anchorId < 0) {
            LogUtils.w(TAG, "anchorId < 0 ,live filed.");
            return;
        }

        mRequest.startLive(anchorId,
                new ResultCallback<XmppConfigResult>() {
                    @Override
                    public void onCallback(XmppConfigResult result) {
                        // On success the XMPP settings are kept and turned into mConfig, a local
                        // join message is shown, the timers are restarted and, if the service is
                        // already bound, the login runs. On failure the server's message is shown
                        // as a toast.
                        if (result.isSuccess()) {
                            mXmppConfInfo = result.getResult_data();

                            if (mXmppConfInfo != null) {
                                copyLiveInfo(mXmppConfInfo);
                                if (mMsgReceiver != null) {
                                    mMsgReceiver.setChatId(mConfig.getRoomId());
                                }

                                // A locally built message of type -1, the type extendMsgReceived
                                // treats as entering the room. It goes straight into the chat list
                                // without passing through the room.
                                mChatAdapter.addExtendMsg(createJoiningMsg());

                                // Both runnables are removed before being posted again, so calling
                                // startLive again after a resume does not stack duplicate
                                // heartbeat or push timers. This works because the getters always
                                // return the same instances.
                                mHandler.removeCallbacks(getBeatRunnable());
                                mHandler.removeCallbacks(getPushRunnable());
                                recordingBeat();
                                mHandler.postDelayed(getPushRunnable(),
                                        MINUTE_TIME * 5);

                                // If the service is not bound yet, onServiceConnected will see
                                // mConfig and do the login.
                                if (mXmppService == null) {
                                    com.ds.luyoutools.utils.LogUtils.e("XMPP", "mXmppService is null");
                                    return;
                                } else if (!isLoginXmpp) {
                                    com.ds.luyoutools.utils.LogUtils.v("XMPP", "login create room");
                                    isLoginXmpp = true;
                                    mXmppService.login(mConfig);
                                }
                            }
                        } else {
                            Toast.makeText(mContext, result.getMsg(mContext),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }

    /**
     * Builds a message with only an extend node and a Msg of type -1. It has no user, uuid or time
     * set.
     */
    private DsExtendMsg createJoiningMsg() {
        DsExtendMsg dsExtendMsg = new DsExtendMsg();
        Extend extend = new Extend();
        dsExtendMsg.setExtend(extend);

        extend.setMsg(new Msg(-1));

        return dsExtendMsg;
    }

    /**
     * Lazily creates one push runnable and keeps returning it. removeCallbacks only matches the
     * exact instance that was posted, so this sharing matters.
     */
    private Runnable getPushRunnable() {
        return mPushRunnable == null ? initRunnable() : mPushRunnable;
    }

    private Runnable initRunnable() {
        // The push request runs once per post and only logs its result code. It does not
        // reschedule itself.
        return mPushRunnable = new Runnable() {

            @Override
            public void run() {
                mRequest.umengPush(GameShowApp.getInstance()
                        .getUser_2().getAnchor_id(), new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        if (result.isSuccess()) {
                            com.ds.luyoutools.utils.LogUtils.i(TAG, "push successfully");
                        } else {
                            com.ds.luyoutools.utils.LogUtils.i(TAG,
                                    "push failed : code == "
                                            + result.getResult_code());
                        }
                    }

                });
            }
        };
    }

    /**
     * Waits whatever is left of a minute since the last beat was sent. mBeatTime starts at 0, so
     * the first call posts at once; if the last beat went out 20 s ago, the next is posted 40 s
     * from now.
     */
    private void recordingBeat() {
        long l = System.currentTimeMillis() - mBeatTime;
        if (l > MINUTE_TIME) {
            mHandler.post(getBeatRunnable());
        } else {
            mHandler.postDelayed(getBeatRunnable(), MINUTE_TIME - l);
        }
    }

    private Runnable getBeatRunnable() {
        return mBeatRunnable == null ? initBeatRunnable() : mBeatRunnable;
    }

    private Runnable initBeatRunnable() {
        // The send time is recorded before the request. The reply handler calls recordingBeat
        // again whatever the result, so the beat repeats until the handler's callbacks are
        // removed. For example, a reply after 2 s schedules the next beat 58 s later, giving about
        // one beat per minute from send to send.
        return mBeatRunnable = new Runnable() {

            @Override
            public void run() {
                mBeatTime = System.currentTimeMillis();
                mRequest.anchorBeat(GameShowApp.getInstance()
                        .getUser_2().getAnchor_id(), new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        if (result.isSuccess()) {
                            LogUtils.i(TAG, "beat successfully");
                        } else {
                            // Result code 1288 also triggers ForceToExitLogin here. The beat still
                            // reschedules after it.
                            if (1288 == result.getResult_code()) {
                                ForceToExitLogin();
                            } else {
                                LogUtils.i(TAG,
                                        "beat failed : code == "
                                                + result.getResult_code());
                            }
                        }
                        recordingBeat();
                    }

                });
            }
        };
    }

    /**
     * 退出提示
     */
    public void ForceToExitLogin() {
        // Runs only when a user is stored. It wipes the stored User and FollowGame records, the
        // saved password preference, the game position and the engine's user id, then shows a
        // dialog that cannot be dismissed by back or an outside touch. Its confirm button, the
        // only way out, opens MainActivity and finishes this screen.
        final User user = Controller.getInstance(AnchorLiveActivity.this)
                .getUser();
        if (user != null) {
            User.deleteAll(User.class);
            FollowGame.deleteAll(FollowGame.class);
            PreferencesUtils.putString(AnchorLiveActivity.this, "userpwd", "");
            StewardAddJingOrSilenceNumManager.getInstance().setGamePosition(null);
            AppEngine.getInstance().getSettings().setUserId(0);
            String content = "你的账户于" + TimeUtil.getDateYZM() + "在其他设备上登录，如非本人操作，请修改密码！";
            final YSXDialogFragment mConfirmDialog = new YSXDialogFragment.Builder(
                    AnchorLiveActivity.this).setCancelVisible(false)
                    .setTitle("提示").setContent(content).setCancelable(false)
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.active(mContext);
                            finish();
                        }
                    }).create();
            Dialog dialog = mConfirmDialog.createDialog(this, null, false);

            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                endLive();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Asks the server to end the session while a wait dialog shows. A negative anchor id returns
     * before any request, so back then has no effect.
     */
    private void endLive() {
        int anchorId = GameShowApp.getInstance()
                .getUser_2().getAnchor_id();
        if (anchorId < 0) {
            return;
        }

        showWaitDialog();
        mRequest.endLive(anchorId,
                new ResultCallback<LiveEndResult>() {
                    @Override
                    public void onCallback(LiveEndResult result) {
                        hideWaitDialog();
                        // On success only the heartbeat is removed before finishing, and onDestroy
                        // clears the push runnable. On failure the screen stays open, except that
                        // result code 1288 starts the forced logout.
                        if (result.isSuccess()) {
                            mHandler.removeCallbacks(mBeatRunnable);
                            AnchorLiveActivity.this.finish();
                        } else {
                            if (1288 == result.getResult_code()) {
                                ForceToExitLogin();
                            }
                        }
                    }

                });
    }

    /**
     * Same path as the back key: the server end request and then finish on success.
     */
    public void onClickExit(View v) {
        endLive();
    }

    public void onClickKickoutUserB() {

    }

    /**
     * Copies server-supplied XMPP settings into a fresh Config. The room id is the live chat id,
     * the same value mChatMessageUpdated compares against. A user node is attached only when the
     * controller has a logged-in user, and the device node always reports type "Android" and the
     * app's version code.
     */
    private void copyLiveInfo(XMPPConfigureInfo info) {
        mConfig = new Config();
        mConfig.setDomain(info.getXmpp_domain());
        mConfig.setHost(info.getXmpp_server());
        mConfig.setPort(info.getXmpp_port());
        mConfig.setRoomDomain(info.getXmpp_room_domain());
        mConfig.setXmpp_c_key(info.getXmpp_c_key());
        mConfig.setXmpp_s_key(info.getXmpp_s_key());
        mConfig.setRoomId(info.getXmpp_live_chat_id());
        mConfig.setUsername(info.getXmpp_username());
        mConfig.setNick(info.getXmpp_nick());
        mConfig.setPassword(info.getXmpp_password());

        com.ds.xmpp.extend.node.User user = new com.ds.xmpp.extend.node.User();
        User currentUer = mController.getUser();
        if (currentUer != null) {
            user.setLevel(currentUer.getUser_level());
            user.setUid(String.valueOf(currentUer.getUid()));
            user.setUsername(currentUer.getUsername());
            user.setNick(currentUer.getNick());
            user.setHeadimg(currentUer.getHead_image_url());

            mConfig.setUser(user);
        }

        // Device
        Device device = new Device();
        final int version = AndroidUtils.getAppVersionCode(mContext);
        device.setVersion(version);
        device.setType("Android");
        mConfig.setDevice(device);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mIbtnChat) {
            mLlInput.setVisibility(View.VISIBLE);
            mEtInput.requestFocus();
            AndroidUtils.showKeyboard(mContext, mEtInput);
        } else if (v == mBtnSend) {
            // Empty text is not sent, and the input stays open with a toast. Non-empty text is
            // sent, cleared, and the input bar and keyboard are hidden.
            String content = mEtInput.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                sendChat(content);
                mEtInput.setText("");
                mLlInput.setVisibility(View.GONE);
                AndroidUtils.hideInput(this, mEtInput);
            } else {
                ToastUtil.showToast(getApplicationContext(),
                        R.string.num_of_chat_words_is_zero, Toast.LENGTH_SHORT);
            }
        } else if (v == mBtnGag) {
            if (mDsExtendMsg != null) {
                block(mDsExtendMsg);
            }

        } else if (v == mBtnBlock) {
            if (mDsExtendMsg != null) {
                beAdmin(mDsExtendMsg);
            }

        } else if (v == iv_house_manage) {
            getObtainList();
        } else if (v == mConferenceTv) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                showConferenceList(v);
            }
        } else if (v == mConferenceStateTv) {
        }
    }

    /**
     * Latest co-host popup, kept so the next tap can tell whether it is showing.
     */
    PopupWindow popupWindow = null;

    @TargetApi(19)
    private void showConferenceList(View v) {
        ListView listView = new ListView(mContext);
        listView.setAdapter(mConferenceAdapter);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels / 2;
        int height = dm.heightPixels / 2;
        popupWindow = new PopupWindow(listView, width, height);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.conference_bg));
        // 设置点击控件外部是否取消
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v, 0, AndroidUtils.dip2px(mContext, 6f), Gravity.CENTER);
    }

    /**
     * The co-host request list. ConferenceAdapter keeps this same list object after setData, so
     * changes here show after notify.
     */
    private List<ConferenceUser> mConferenceUsers = new ArrayList<ConferenceUser>();

    /**
     * A new wrapper is built on every call, so contains and remove find an existing entry only if
     * ConferenceUser's equality matches on the wrapped user. Adding a present user or removing an
     * absent one changes nothing, but the count label is refreshed either way.
     */
    private void notifyConferenceAdapter(boolean isAdd, com.ds.xmpp.extend.node.User user) {
        ConferenceUser conferenceUser = new ConferenceUser();
        conferenceUser.setUser(user);
        if (isAdd) {
            if (!mConferenceUsers.contains(conferenceUser)) {
                mConferenceUsers.add(conferenceUser);
                mConferenceAdapter.setData(mConferenceUsers);
            }
        } else {
            if (mConferenceUsers.contains(conferenceUser)) {
                mConferenceUsers.remove(conferenceUser);
                mConferenceAdapter.setData(mConferenceUsers);
            }
        }
        refreshConferenceCount(isStart);
    }

    /**
     * Shows active co-hosts over pending requests as "1/N人" or "0/N人" according to isStart. For
     * example, isStart false with three requests gives "0/3人".
     */
    private void refreshConferenceCount(boolean start) {
        if (start) {
            mConferenceTv.setText("1/" + mConferenceUsers.size() + "人");
        } else {
            mConferenceTv.setText("0/" + mConferenceUsers.size() + "人");
        }
    }

    @Override
    protected void onRecordTime(String timeStr) {
        mLiveDurationTv.setText(timeStr);
    }
    /**
     * The XMPP grant call runs on a new thread. With a user node the target is the JID built from
     * its username and the configured domain; otherwise it is the message uuid used as a room
     * nick. The stored message and popup are cleared at once on the calling thread, and the worker
     * holds its own reference in msg.
     */
    private void block(final DsExtendMsg msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Extend extend = msg.getExtend();
                if (extend != null) {
                    com.ds.xmpp.extend.node.User user = extend.getUser();
                    if (user != null) {
                        String username = user.getUsername();
                        JID jid = JID.jidInstance(username, mConfig.getDomain());
                        mXmppService.grant2BlockByJID(
                                mConfig.getRoomId(),
                                jid, extend, "to block");
                    } else {
                        mXmppService.grant2BlockByNick(
                                mConfig.getRoomId(),
                                msg.getUuid(), null, "to block");
                    }

                } else {
                    mXmppService.grant2BlockByNick(mConfig.getRoomId(),
                            msg.getUuid(), null, "to block");
                }
            }
        }).start();
        mDsExtendMsg = null;
        dismissPop();
    }

    /**
     * Same pattern as block, but it grants admin in the room, again by JID when a user node exists
     * and by nick otherwise.
     */
    private void beAdmin(final DsExtendMsg msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Extend extend = msg.getExtend();
                if (extend != null) {
                    com.ds.xmpp.extend.node.User user = extend.getUser();
                    if (user != null) {
                        String username = user.getUsername();
                        JID jid = JID.jidInstance(username, mConfig.getDomain());
                        mXmppService.grant2AdminByJID(
                                mConfig.getRoomId(),
                                jid, extend, "to be admin");
                    } else {
                        mXmppService.grant2AdminByNick(
                                mConfig.getRoomId(),
                                msg.getUuid(), null, "to be admin");
                    }
                } else {
                    mXmppService.grant2AdminByNick(mConfig.getRoomId(),
                            msg.getUuid(), null, "to be admin");
                }

            }
        }).start();
        mDsExtendMsg = null;
        dismissPop();
    }

    private void dismissPop() {
        if (mAuthroityPop != null && mAuthroityPop.isShowing()) {
            mAuthroityPop.dismiss();
        }
    }

    /**
     * Does nothing until the service is bound and mConfig exists.
     */
    private void sendChat(final String chat) {
        if (mXmppService != null && mConfig != null) {
            mXmppService.sendText(mConfig.getRoomId(), chat, 0, null);
        }
    }

    /**
     * Queries the room's outcast affiliations on a worker thread. When the list arrives, a dialog
     * created once and then reused is filled with it and shown on the UI thread. Errors and
     * timeouts are only logged.
     */
    private void getObtainList() {
        if (mXmppService == null) {
            LogUtils.e("XMPP", "mXmppService is null");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                mXmppService.obtain(mConfig.getRoomId(), mConfig.getRoomDomain(), Affiliation.outcast, new MucModule.MucAffiliationItemsAsyncCallback() {
                    @Override
                    public void onError(Stanza stanza, XMPPException.ErrorCondition errorCondition) throws JaxmppException {
                        LogUtils.e("XMPP", " onError");
                    }

                    @Override
                    public void onTimeout() throws JaxmppException {
                        LogUtils.e("XMPP", " onTimeout");
                    }

                    @Override
                    public void affiliationListReceived(BareJID bareJID, final ArrayList<DiscoveryModule.Item> arrayList) {
                        LogUtils.e("XMPP", " affiliationListReceived arrayList size = " + arrayList.size());
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (mHouseAuthorityDialog == null) {
                                    mHouseAuthorityDialog = new LiveHouseAuthorityDialog(mContext, AnchorLiveActivity.this);
                                }

                                mHouseAuthorityDialog.setData(arrayList);
                                mHouseAuthorityDialog.show();

                            }
                        });
                    }
                });
            }
        }).start();
    }


    /**
     * Whether a co-host call is active. It decides the first number in the conference count, and
     * type 97 messages clear it.
     */
    private boolean isStart = false;

    @Override
    public void showMunePop(DsExtendMsg msgItem, View v, int position) {
        if (msgItem != null) {
            String uuid = msgItem.getUuid();
            if (TextUtils.isEmpty(uuid)) {
                com.ds.xmpp.extend.node.User user = msgItem.getExtend().getUser();
                if (user != null) {
                    uuid = user.getNick();
                }
            }

            Affiliation curAffiliation = mXmppService.getUserAffiliationFromRoom(mConfig.getRoomId(), mConfig.getRoomDomain(), uuid);
            if (curAffiliation == Affiliation.none) {
                mDsExtendMsg = msgItem;
                // When the tapped row is the last or second-last visible one, the popup opens
                // upward so it stays on screen. For example, with row 12 last visible, row 11
                // opens up and row 8 opens down. With fewer than six rows showing it always opens
                // down.
                int lastVisiblePosition = mLvChat.getLastVisiblePosition();
                if (lastVisiblePosition < 5) {
                    showAuthorityPop(v);
                } else if (position == lastVisiblePosition || ((position + 1) == lastVisiblePosition)) {
                    showAuthorityPopUp(v);
                } else {
                    showAuthorityPop(v);
                }
            } else if (curAffiliation == Affiliation.outcast) {
                ToastUtil.showToast(getApplicationContext(), "该用户已被禁言", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Built once at creation and reused for every tap. The same pair of buttons serves every
     * target, which is taken from mDsExtendMsg when clicked.
     */
    private void initAuthorityPop() {
        com.ds.luyoutools.utils.LogUtils.i(TAG, "initAuthorityPop");
        View view = LayoutInflater.from(this).inflate(R.layout.authroity_layout, null);
        mLlPopBg = (LinearLayout) view.findViewById(R.id.ll_pop_bg);
        mBtnGag = (Button) view.findViewById(R.id.btn_gag);
        mBtnGag.setOnClickListener(this);
        mBtnBlock = (Button) view.findViewById(R.id.btn_block);
        mBtnBlock.setText(R.string.set_housing);
        mBtnBlock.setOnClickListener(this);
        mAuthroityPop = new PopupWindow(mContext);
        mAuthroityPop.setContentView(view);
        mAuthroityPop.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mAuthroityPop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mAuthroityPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        });
        mAuthroityPop.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));// 需要设置一下此参数，点击外边可消失
        mAuthroityPop.setFocusable(true);// 设置点击menu以外其他地方以及返回键退出
        mAuthroityPop.setOutsideTouchable(false);
    }

    private void showAuthorityPop(View v) {
        // v must be a TextView. The popup moves up 15 dp for each line past the first, so a
        // three-line name gives rows 2 and an offset of -30 dp.
        mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mLlPopBg.setBackgroundResource(R.drawable.bg_authroity);
        int rows = ((TextView) v).getLineCount();
        rows = rows > 1 ? rows - 1 : 0;
        mAuthroityPop.showAsDropDown(v, 0, -com.ds.luyoutools.utils.AndroidUtils.dip2px(mContext, 15 * rows));
    }

    private void showAuthorityPopUp(View v) {
        // The upward variant uses a different background and lifts a further 84 dp, so a
        // three-line name gives -(30 + 84) = -114 dp.
        mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mLlPopBg.setBackgroundResource(R.drawable.bg_authroity_up);
        int rows = ((TextView) v).getLineCount();
        rows = rows > 1 ? rows - 1 : 0;
        mAuthroityPop.showAsDropDown(v, 0, -com.ds.luyoutools.utils.AndroidUtils.dip2px(mContext, (15 * rows + 84)));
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
                            mXmppService.grant2RestposeByJID(mConfig.getRoomId(), jid, extend, "to restpose");
                        } else {
                            mXmppService.grant2RestposeByNick(mConfig.getRoomId(), chat.nick, null, "to restpose");
                        }
                    } else {
                        mXmppService.grant2RestposeByNick(mConfig.getRoomId(), chat.nick, null, "to restpose");
                    }

                    mDsExtendMsg = null;
                }
            }).start();
        }
    }

    /**
     * Rows for the co-host popup. State 1 shows the in-call label and a "下麦" button; any other
     * state shows the request label and "上麦". Each row is inflated fresh rather than reused from
     * convertView.
     */
    private class ConferenceAdapter extends BaseAdapter {

        private List<ConferenceUser> mList = null;
        private DisplayImageOptions mOptions;

        public ConferenceAdapter() {
            // Avatar display options sized to 30 dp, converted to pixels for this screen.
            mOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30));
        }

        /**
         * Keeps the caller's list by reference and redraws, and a null list counts as empty.
         */
        public void setData(List<ConferenceUser> list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @TargetApi(16)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_conference, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            TextView conferenceStateTv = (TextView) view.findViewById(R.id.tv_conference_state);
            TextView agreeTv = (TextView) view.findViewById(R.id.tv_agree);

            ConferenceUser conferenceUser = mList.get(position);
            int state = conferenceUser.getConferenceState();
            conferenceStateTv.setText(state == 1 ? "连麦中..." : "申请连麦...");
            agreeTv.setText(state == 1 ? "下麦" : "上麦");
            agreeTv.setBackgroundResource(state == 1 ? R.drawable.shape_down_conference : R.drawable.shape_up_conference);
            com.ds.xmpp.extend.node.User user = conferenceUser.getUser();
            ImageUtils.getImageLoader().displayImage(user.getHeadimg(), iv, mOptions);
            tv.setText(user.getNick());
            return view;
        }
    }

    /**
     * Starts a background disco query for the room, with room id and domain passed in that order,
     * that reports items to bCallBack. It also asks the service for the room object by its bare
     * JID.
     */
    public void getOccupantsListItem(ItemCallBack bCallBack) throws XMLException, JaxmppException {
        OccupantsListItemAsync occupantsListItemAsync = new OccupantsListItemAsync(bCallBack);
        occupantsListItemAsync.execute(mConfig.getRoomId(), mConfig.getRoomDomain());
        BareJID bareJID = BareJID.bareJIDInstance(mConfig.getRoomId(), mConfig.getRoomDomain());
        mXmppService.getXRoom(bareJID);
    }

    public void getOccupantsListItem() throws XMLException, JaxmppException {
        // Runs a disco items query on the room JID in a pool thread. Each returned item's extend
        // payload is parsed and only its username is logged; a parse failure is printed and the
        // loop moves on to the next item.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final JID roomJID = JID.jidInstance(mConfig.getRoomId(), mConfig.getRoomDomain());
                DiscoveryModule discoveryModule = mXmppService.mXmppClient
                        .getModule(
                                DiscoveryModule.class);
                try {
                    discoveryModule.getItems(roomJID, new DiscoveryModule.DiscoItemsAsyncCallback() {
                        @Override
                        public void onError(Stanza stanza, XMPPException.ErrorCondition errorCondition) throws JaxmppException {
                            com.ds.xmpp.LogUtils.i("XMPP", "occupantsListReceived onError():" + stanza.getAsString());
                        }

                        @Override
                        public void onTimeout() throws JaxmppException {
                            com.ds.xmpp.LogUtils.i("XMPP", "occupantsListReceived onTimeout.");
                        }

                        @Override
                        public void onInfoReceived(String node, ArrayList<DiscoveryModule.Item> arrayList) throws XMLException {
                            com.ds.xmpp.LogUtils.i("XMPP", "occupantsListReceived arrayList size = " + arrayList.size());
                            for (DiscoveryModule.Item item : arrayList) {
                                Extend extend;
                                try {
                                    extend = new Extend().parser(item.getExtend());
                                    LogUtils.i("XMPP", "user name = " + extend.getUser().getUsername());
                                } catch (XMLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (JaxmppException e1) {
                    e1.printStackTrace();
                }
            }
        });


    }

    /**
     * params must be room id and then domain. The occupant callback is created in an instance
     * initializer, before the constructor sets mCallBack, but it reads the field only when results
     * arrive and skips delivery when it is null.
     */
    private class OccupantsListItemAsync extends AsyncTask<String, Void, Void> {

        private ItemCallBack mCallBack;
        private AsyncCallback asyncCallback;

        {
            asyncCallback = new MucModule.MucOccupantsItemsAsyncCallback() {

                @Override
                public void onTimeout() throws JaxmppException {
                }

                @Override
                public void onError(Stanza stanza,
                                    XMPPException.ErrorCondition errorCondition)
                        throws JaxmppException {
                    LogUtils.i(TAG, "occupantsListReceived onError(): errorCode="
                            + errorCondition.getErrorCode());
                }

                @Override
                public void occupantsListReceived(BareJID room, ArrayList<DiscoveryModule.Item> items) {
                    if (mCallBack != null) {
                        mCallBack.occupantsListReceived(items);
                    }
                }

            };
        }

        public OccupantsListItemAsync(ItemCallBack callback) {
            mCallBack = callback;
        }

        @Override
        protected Void doInBackground(String... params) {
            final JID roomJID = JID.jidInstance(params[0], params[1]);

            try {
                DiscoveryModule mDiscoItemsModule = mXmppService.mXmppClient
                        .getModule(DiscoveryModule.class);
                mDiscoItemsModule.getItems(roomJID, asyncCallback);
            } catch (XMLException e) {
                e.printStackTrace();
            } catch (JaxmppException e) {
                e.printStackTrace();
            }
            return null;

        }

    }

    /**
     * Hands the whole Config to the service's occupant query and prints any XMPP exception.
     */
    public void getOccupantList() {
        try {
            mXmppService.getOccupantsListItem(mConfig);
        } catch (JaxmppException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receiver for the room occupant items gathered by OccupantsListItemAsync.
     */
    public interface ItemCallBack {
        void occupantsListReceived(final ArrayList<DiscoveryModule.Item> arrayList);
    }
}

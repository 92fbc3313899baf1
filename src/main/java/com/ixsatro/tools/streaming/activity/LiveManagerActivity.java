/*
 * The anchor's live-room control screen: it binds to an XMPP service, logs into the chat room
 * described by the XMPPConfigureInfo it was started with, and shows room messages with gift combo
 * counts. From here the anchor can chat, block users, grant or revoke admin rights, list outcast
 * or admin members, rename the room, change its category, share the room and toggle hide mode.
 * mTimeHandler updates the live duration every second and polls house info about once a minute
 * while the screen is resumed. Moderation calls run on short-lived threads and post their UI
 * changes back with runOnUiThread. mXmppConfig, built by copyLiveInfo, must exist before any
 * service call, and mDsExtendMsg carries the message chosen in showMunePop to the dialog
 * callbacks.
 */
package com.ixsatro.tools.streaming.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.Constants;
import com.KuPlays.common.utils.LogUtils;
import com.KuPlays.common.utils.PreferencesUtils;
import com.ds.xmpp.Config;
import com.ds.xmpp.extend.ds.DsExtend;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ds.xmpp.extend.ds.DsXmppService;
import com.ds.xmpp.extend.ds.Gift;
import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.ixsania.YzmXmppService;
import com.dordero.core.RecordModeManager;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.HouseInfoResult;
import com.ixsatro.common.http.rs.RankingResultList;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.AnchorHouse;
import com.ixsatro.common.model.BaseChat;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.model.DoubleHitInfo;
import com.ixsatro.common.model.HouseInfo;
import com.ixsatro.common.model.LiveAuthroity;
import com.ixsatro.common.model.Ranking;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.XMPPConfigureInfo;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.AutoScrollTextView;
import com.ixsatro.common.view.MultiEditText;
import com.ixsatro.common.xmpp.XmppClientManager;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.live.adapter.LiveChatAdapter;
import com.ixsatro.live.adapter.LiveChatAdapter2;
import com.ixsatro.live.adapter.LiveFunctionAdapter;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.live.widget.RoomChatUserDialog;
import com.ixsatro.tools.rec.SDCardFileObserver;
import com.ixsatro.tools.streaming.widget.SelectGameDialog;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

/**
 * The activity is its own listener for the chat menu, the function-list item actions, chat name
 * clicks and the service binding, so the adapters, the dialog and the bound service all call back
 * into this one instance and share its fields.
 */
public class LiveManagerActivity extends BaseActivity implements LiveChatAdapter.MuneCallBack, LiveFunctionAdapter.FunctionItemCallBack, ServiceConnection, LiveChatAdapter2.ChatItemNameClick {
    private static final String TAG = LiveManagerActivity.class.getSimpleName();
    /**
     * Minimum number of rows that must lie past the first visible row before onScroll shows the
     * jump-to-bottom button.
     */
    private static final int CHAT_SCROLL_NUM = 20;
    private static final String IS_FROM_FLOAT = "is_from_float";
    /**
     * Values kept in mCurrentNetState so checkNetworkState redraws the status icon only when the
     * network type changes, and can pick the matching disabled icon when neither type is
     * available.
     */
    private static final int NET_WIFI = 1;
    private static final int NET_MOBILE = 2;

    /**
     * Passed to getObtainItems, where it selects Affiliation.outcast; any other value selects
     * Affiliation.admin.
     */
    private static final int TYPE_OUTCAST = 1;


    // add admin
    private static final int TYPE_ADMIN = 2;
    /**
     * Matched against the TYPE column in getBeSelectedUser's query.
     */
    private static final int GIFT_TYPE = 8;
    private static final int MAX_POPULARITY_ANIM = 50;

    /**
     * Message code for the house-info poll on mTimeHandler; the duration tick uses what == 1, so
     * the two never collide.
     */
    private static final int GET_ANCHOR_USER_LIST = 1000;
    /**
     * Millisecond units used both to split the record time into h:m:s and to space the house-info
     * polls.
     */
    private static final int MINUTE_TIME = 60 * 1000;
    private static final int HOUR_TIME = 60 * 60 * 1000;

    private GiftManager mGiftManager;
    private int mCurrentUserId;
    private int mCurrentUserAnchorId;
    protected ArrayList<LiveAuthroity> mLiveAuthroityList;
    private BaseChat mSelectedItem;
    private LiveChatAdapter mAdapter;
    private Handler mHandler;
    private RecordModeManager mModeManager;
    private Cursor mCursor;
    private DsXmppService mXmppService;
    private Config mXmppConfig;
    private RoomChatUserDialog mRoomChatUserDialog;
    private LiveFunctionAdapter mAdminAdapter;
    private LiveFunctionAdapter mAuthorityAdapter;
    private Intent mIntent;
    private XMPPConfigureInfo mConfig;
    private Handler mXmppHandler;
    private DsExtendMsg mExtendMsg;
    private Controller mController;
    private DsExtendMsg mDsExtendMsg;
    /**
     * These select which success branch updateAnchorHouse runs; the request itself carries both
     * the category id and the title either way.
     */
    private static final int UPDATE_GAME_ONLY = 0x01;
    private static final int UPDATE_HOUSE_NAME_ONLY = 0x02;
    private String mHouseTitleStr;
    private long mGameCid;
    public int mCurrentPopularity;
    /**
     * Last gift state per sender nick, used to count combos; it is read and written only inside
     * runnables posted to the UI thread.
     */
    private Map<String, DoubleHitInfo> maps;
    private XmppClientManager.ItemCallBack bCallBack;
    private boolean mDestory;
    /**
     * Wall-clock time at which the last house-info request was sent; HouseInfoCallBack subtracts
     * it to decide how long to wait before the next poll.
     */
    private Long mCurrentTime;
    /**
     * Set in onPause and onDestroy and cleared in onResume; while it is true the handler ignores a
     * pending poll and HouseInfoCallBack schedules no new one.
     */
    private boolean mGetAnchorUserListStoped;
    private Handler mTimeHandler;

    private TextView mTvPopularity;
    private TextView mTvLiveTime;
    private Button mBtnSend;
    private ListView mLvChat;
    private EditText mEtInput;
    private LinearLayout mLlFunction;
    private LinearLayout mLlTimeAndNetStatus;
    private ImageView mIvScrollBottom;
    private LinearLayout mLlInput;
    private TextView mTvNetStatus;
    private ListView mLvFunctionUser;
    private ImageButton mIbtnExpiry;
    private ImageButton mIbtnAdmin;
    private TextView mTvNoData;
    private TextView mTvFunctionTips;
    private TextView mTvFunctionTitle;
    private ProgressBar mWaitingBar;
    private View mFilterView;
    private RelativeLayout mRlManagerLayout;
    private ImageButton mIBtnHideMode;
    private ImageButton mIbtnChat;
    private ImageButton mIbtnShare;
    private ImageButton mIbtnBack;

    private AutoScrollTextView mHouseTitleTv;
    private TextView mChoseGameTv;
    private String mLiveGameName;

    private ConnectivityManager connectivityManager;
    private int mCurrentNetState;
    private RelativeLayout mGuideLayout;
    private ImageView mGuideIv1;
    private LinearLayout mGuideView2;
    private TextView mGuideView1;
    private ImageView mGuideIv2;
    private TextView mGuideTv2;
    /**
     * Step of the first-run guide: it starts at 1, onClick moves it to 2, and the next click hides
     * the guide.
     */
    private int mShowGuideItem = 1;

    private ResultCallback<HouseInfoResult> mHouseInfoCallBack = new HouseInfoCallBack();// 讨好值更新回调
    private LiveChatAdapter2 mChatAdapter;
    /**
     * Replaced in onCreate by the "chatData" extra when the launching intent carries one.
     */
    private ArrayList<DsExtendMsg> mDsExtendMsgs = new ArrayList<>();

    /**
     * The chat-user dialog reports its actions here, and both act on the message stored in
     * mDsExtendMsg by showMunePop. block and beAdmin clear that field, so a second callback from
     * the same dialog finds null and does nothing.
     */
    private RoomChatUserDialog.OnAuthorityChange mOnAuthorityChange = new RoomChatUserDialog.OnAuthorityChange() {

        @Override
        public void setGag(boolean isSet) {
            if (mDsExtendMsg != null) {
                block(mDsExtendMsg);
            }
        }

        @Override
        public void setAdming(boolean isSet) {
            // As with setGag, the flag is not consulted; a stored message is always passed to
            // beAdmin.
            if (mDsExtendMsg != null) {
                beAdmin(mDsExtendMsg);
            }
        }

    };

    /**
     * Guards the login so it runs once, whichever of onCreate or onServiceConnected first sees
     * both the service and the config.
     */
    private boolean isLoginXmpp = false;
    private long oldGiftNodeTime = 0;
    private int oldGiftNodeNum = 0;
    private int oldGiftNodeId = 0;
    private int giftNodeDoubleHit = 0;

    /**
     * On an affiliation list it adds each item as an occupant of the room that XmppClientManager
     * holds for that JID. It then rebuilds mLiveAuthroityList, keeping only admin items. Errors
     * and timeouts are ignored.
     */
    MucModule.MucAffiliationItemsAsyncCallback roomObtainAsyncCallback = new MucModule.MucAffiliationItemsAsyncCallback() {

        @Override
        public void onTimeout() throws JaxmppException {
        }

        @Override
        public void onError(Stanza responseStanza, XMPPException.ErrorCondition condition) throws JaxmppException {
        }

        @Override
        public void affiliationListReceived(BareJID roomJid, ArrayList<DiscoveryModule.Item> items) {
            Room room = XmppClientManager.getInstance().getRoom(roomJid);
            if (room != null) {
                for (DiscoveryModule.Item item : items) {
                    Occupant oc = new Occupant(item.getJid(),
                            item.getName(), item.getAffiliation(), item.getExtend());
                    try {
                        room.add(oc);
                    } catch (XMLException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A fresh list is built on each call, so entries from an earlier list do not carry
            // over.
            mLiveAuthroityList = new ArrayList<>();
            if (items != null) {
                for (DiscoveryModule.Item item : items) {
                    Affiliation affiliation = item.getAffiliation();
                    if (affiliation == Affiliation.admin) {
                        LiveAuthroity authroity = new LiveAuthroity();
                        authroity.username = item.getName();
                        authroity.setAffiliation(affiliation.toString());
                        // Fills the remaining LiveAuthroity fields from the item's extend element.
                        LiveAuthroity.analysisExtend(item.getExtend(), authroity);
                        mLiveAuthroityList.add(authroity);
                        LogUtils.i("XMPP", " " + authroity.toString());
                    }
                }
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as a service start this screen. The
     * config travels as a Serializable under "value", which onCreate reads.
     */
    public static void active(Context context, XMPPConfigureInfo value) {
        Intent intent = new Intent(context, LiveManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("value", value);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same as the other overload, but it also passes earlier chat messages under "chatData", which
     * onCreate replays into the chat list.
     */
    public static void active(Context context, XMPPConfigureInfo value, ArrayList<DsExtendMsg> dsExtendMsgs) {
        Intent intent = new Intent(context, LiveManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("value", value);
        bundle.putSerializable("chatData", dsExtendMsgs);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_manager);

        // Created before the service is bound, because the message receiver set in
        // onServiceConnected writes to it.
        maps = new HashMap<>();

        mIntent = new Intent(this, YzmXmppService.class);
        // bindService reports the connection later through onServiceConnected on the main thread,
        // which is where the message receiver is installed and, usually, where login happens. The
        // binding is released in onDestroy.
        bindService(mIntent, this, Context.BIND_AUTO_CREATE);
        mXmppHandler = new Handler();
        mController = Controller.getInstance(getApplicationContext());
        User user = mController.getUser();
        mModeManager = RecordModeManager.getInstance(getApplicationContext());
        mCurrentUserId = user.getUid();
        mCurrentUserAnchorId = user.getAnchor_id();
        mDestory = false;

        mGiftManager = new GiftManager(this);
        // The request object is set before loadData, and the same manager is handed to the chat
        // adapter so it can resolve gift ids.
        mGiftManager.setRequest(mOkHttpRequest);
        mGiftManager.loadData();
        mChatAdapter = new LiveChatAdapter2(this, true, this);
        mChatAdapter.setGiftManager(mGiftManager);
        mChatAdapter.isShowItemBg(true);

        // Order matters here. initView attaches mChatAdapter, which is created above, to the list.
        // initHandler must run before getLiveTime and the sendEmptyMessage call, because both use
        // mTimeHandler. initAuthorityPop creates the dialog that showMunePop needs.
        initView();
        initCallBack();
        setListeners();
        initHandler();
        initAuthorityPop();
        getLiveTime();
        // This starts the first house-info poll at once. HouseInfoCallBack then spaces later polls
        // about a minute apart.
        mTimeHandler.sendEmptyMessage(GET_ANCHOR_USER_LIST);

        Intent intent = getIntent();
        // The config is read here, before copyLiveInfo turns it into mXmppConfig.
        mConfig = (XMPPConfigureInfo) intent.getSerializableExtra("value");
        if(intent.hasExtra("chatData")){
            // The replayed history replaces the default empty list and is added to the adapter
            // only when it holds at least one message.
            mDsExtendMsgs = (ArrayList<DsExtendMsg>) intent.getSerializableExtra("chatData");
            if(mDsExtendMsgs!=null&&mDsExtendMsgs.size()>0){
            mChatAdapter.addExtendMsgs(mDsExtendMsgs);
            // The jump to the last row is posted 300 ms later rather than done at once, giving the
            // list time to take in the replayed rows before it is scrolled.
            mLvChat.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLvChat.setSelection(mLvChat.getCount() - 1);
                }
            },300);
            }
        }
        // This builds mXmppConfig, which login, sendChat, the obtain and grant calls and leaveRoom
        // all read, so it must come before any of them.
        copyLiveInfo(mConfig, user);
        // The service is normally still null here because the connection arrives asynchronously;
        // in that case login happens in onServiceConnected.
        if (mXmppService == null) {
            LogUtils.e("XMPP", "mXmppService is null");
        } else {
            if (!isLoginXmpp) {
                LogUtils.v("XMPP", "login create room");
                isLoginXmpp = true;
                mXmppService.login(mXmppConfig);
            }
        }
    }

    /**
     * Looks up every view and wires the title, category and guide clicks to onClick. It uses two
     * separate LiveFunctionAdapter instances so onItemRestpose can tell which list is showing by
     * comparing the list's current adapter.
     */
    private void initView() {
        mRlManagerLayout = (RelativeLayout) findViewById(R.id.rl_manager_layout);
        mIbtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        mHouseTitleTv = (AutoScrollTextView) findViewById(R.id.tv_house_title);
        mChoseGameTv = (TextView) findViewById(R.id.tv_chose_game);
        mLlTimeAndNetStatus = (LinearLayout) findViewById(R.id.ll_time_and_net_status);
        mTvLiveTime = (TextView) findViewById(R.id.tv_live_duration);
        mTvNetStatus = (TextView) findViewById(R.id.tv_net_status);
        mTvPopularity = (TextView) findViewById(R.id.tv_popularity);
        mLvChat = (ListView) findViewById(R.id.lv_chat);
        mLvChat.setAdapter(mChatAdapter);
        mIvScrollBottom = (ImageView) findViewById(R.id.iv_scroll_bottom);
        mIbtnChat = (ImageButton) findViewById(R.id.ibtn_chat);
        mIbtnExpiry = (ImageButton) findViewById(R.id.ibtn_expiry);
        mIbtnAdmin = (ImageButton) findViewById(R.id.ibtn_admin);
        mIBtnHideMode = (ImageButton) findViewById(R.id.ibtn_hide_mode);
        mIbtnShare = (ImageButton) findViewById(R.id.ibtn_share);
        mFilterView = findViewById(R.id.filter_view);
        mLlInput = (LinearLayout) findViewById(R.id.ll_chat_input);
        mEtInput = (EditText) findViewById(R.id.et_chat);
        mBtnSend = (Button) findViewById(R.id.btn_chat_send);
        mLlFunction = (LinearLayout) findViewById(R.id.ll_function);
        mTvFunctionTitle = (TextView) findViewById(R.id.tv_function_title);
        mTvFunctionTips = (TextView) findViewById(R.id.tv_function_tips);
        mWaitingBar = (ProgressBar) findViewById(R.id.pb_waiting);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data);
        mLvFunctionUser = (ListView) findViewById(R.id.lv_function_user);
        mGuideLayout = (RelativeLayout) findViewById(R.id.rl_guide);
        mGuideIv1 = (ImageView) findViewById(R.id.iv_guide1);
        mGuideView1 = (TextView) findViewById(R.id.tv_guide1);
        mGuideIv2 = (ImageView) findViewById(R.id.iv_guide2);
        mGuideView2 = (LinearLayout) findViewById(R.id.ll_guide2);
        mGuideTv2 = (TextView) findViewById(R.id.tv_guide2);
        mHouseTitleTv.setOnClickListener(this);
        mChoseGameTv.setOnClickListener(this);
        mGuideLayout.setOnClickListener(this);
        mHandler = new Handler();
        mAdminAdapter = new LiveFunctionAdapter(this, this);
        mAuthorityAdapter = new LiveFunctionAdapter(this, this);
    }

    /**
     * Counts consecutive identical gifts from one sender. A gift within 5000 ms of that sender's
     * previous gift, with the same id and count, gets the previous combo plus 1; any other gift
     * starts at 1. Example: id 7 count 1 at t=1000 gives 1, and the same gift at t=4000 gives 2.
     * The next one at t=10000 gives 1 again, because 10000 - 4000 is not under 5000.
     */
    private void setDoubleHitWithExtendNode(String nick, DsExtendMsg extendMsg) {
        StringBuffer stringBuffer = new StringBuffer();
        Extend extend = extendMsg.getExtend();
        Msg msg = extend.getMsg();
        Gift gift = (Gift) msg;
        long time = extendMsg.getTime();
        int giftId = gift.getId();
        int giftNum = gift.getNum();
        mGiftManager.getProduct(giftId);
        int doubleHint = 1;
        DoubleHitInfo doubleHitInfo = maps.get(nick);
        if (doubleHitInfo == null) {
            doubleHitInfo = new DoubleHitInfo();
            doubleHitInfo.setGiftId(giftId);
            doubleHitInfo.setNum(giftNum);
        } else {
            // The window slides, because each gift stores its own time below: a steady stream with
            // gaps under 5 s keeps the count climbing.
            if (time - doubleHitInfo.getTime() < 5 * 1000 && doubleHitInfo.getNum() == giftNum && doubleHitInfo.getGiftId() == giftId) {
                doubleHint = doubleHitInfo.getDoubleHit() + 1;
            }
            doubleHitInfo.setGiftId(giftId);
            doubleHitInfo.setNum(giftNum);
        }
        doubleHitInfo.setTime(time);
        doubleHitInfo.setDoubleHit(doubleHint);
        // The combo is written both into the saved state and onto the message, so the adapter can
        // show it when the message is added.
        extendMsg.setDoubleHit(doubleHint);
        // This is called with the current time before the new entry is stored; how the map is
        // trimmed is up to DoubleHitInfo.
        DoubleHitInfo.checkMapsSize(time, maps);
        maps.put(nick, doubleHitInfo);
    }

    private void setDoubleHitWithGiftNode(String nick, DsExtendMsg msg) {
        String gift = msg.getGift();
        if (!TextUtils.isEmpty(gift) && gift.startsWith("#@gift_") && gift.endsWith("_@#")) {
            String[] strs = gift.split("_");
            StringBuffer stringBuffer = new StringBuffer();
            // Text with any other field count is skipped, so the message keeps whatever combo
            // value it already had.
            if (strs != null && strs.length == 5) {
                int giftId = StringUtils.toInt(strs[2]);
                int giftNum = StringUtils.toInt(strs[3]);
                mGiftManager.getProduct(giftId);
                long time = msg.getTime();
                int giftNodeDoubleHit = 1;
                DoubleHitInfo doubleHitInfo = maps.get(nick);
                if (doubleHitInfo == null) {
                    doubleHitInfo = new DoubleHitInfo();
                    doubleHitInfo.setGiftId(giftId);
                    doubleHitInfo.setNum(giftNum);
                } else {
                    // Same 5-second, same-id, same-count rule as setDoubleHitWithExtendNode,
                    // sharing the same map, so the two kinds of gift message from one nick affect
                    // each other's counts.
                    if (time  - doubleHitInfo.getTime() < 5 * 1000 && doubleHitInfo.getNum() == giftNum && doubleHitInfo.getGiftId() == giftId) {
                        giftNodeDoubleHit = doubleHitInfo.getDoubleHit() + 1;
                    }
                    doubleHitInfo.setGiftId(giftId);
                    doubleHitInfo.setNum(giftNum);
                }
                doubleHitInfo.setTime(time);
                doubleHitInfo.setDoubleHit(giftNodeDoubleHit);
                msg.setDoubleHit(giftNodeDoubleHit);
                DoubleHitInfo.checkMapsSize(time, maps);
                maps.put(nick, doubleHitInfo);
            }
        }
    }

    private void initCallBack() {
        // Turns an occupant list into LiveAuthroity entries on the calling thread, then switches
        // to the UI thread to fill the admin list or show the empty text.
        bCallBack = new XmppClientManager.ItemCallBack() {
            @Override
            public void occupantsListReceived(final ArrayList<DiscoveryModule.Item> items) {
                final List<LiveAuthroity> authroitys = new ArrayList<>();
                if (items != null && items.size() > 0) {
                    for (DiscoveryModule.Item item : items) {
                        LiveAuthroity authroity = new LiveAuthroity();
                        authroity.username = item.getName();
                        authroity.setAffiliation(item.getAffiliation().toString());
                        authroitys.add(authroity);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When there are no stored authorities, no converted entries and no raw
                        // items, the "no admins" text is shown straight away.
                        if ((mLiveAuthroityList == null || mLiveAuthroityList.size() == 0) &&
                                (authroitys == null || authroitys.size() == 0) &&
                                (items == null || items.size() == 0)) {
                            mTvNoData.setVisibility(View.VISIBLE);
                            mTvNoData.setText(R.string.no_admin_or_beadmin);
                            mLvFunctionUser.setVisibility(View.GONE);
                        } else {
                            // checkToShowData returns only a copy of its first argument, so what
                            // is shown is mLiveAuthroityList. For example, if that list is empty
                            // but authroitys has two entries, this still takes the no-data branch
                            // below.
                            List<LiveAuthroity> adminData = checkToShowData(mLiveAuthroityList, authroitys, null);
                            if (adminData == null || adminData.size() == 0) {
                                mTvNoData.setVisibility(View.VISIBLE);
                                mTvNoData.setText(R.string.no_admin_or_beadmin);
                                mLvFunctionUser.setVisibility(View.GONE);
                            } else {
                                mAdminAdapter.setData(adminData);
                                mTvNoData.setVisibility(View.GONE);
                                mLvFunctionUser.setVisibility(View.VISIBLE);
                                mLvFunctionUser.setAdapter(mAdminAdapter);
                            }
                        }
                        // The spinner is hidden on both branches.
                        mWaitingBar.setVisibility(View.GONE);
                    }
                });
            }
        };
    }

    /**
     * One handler serves two jobs: what == 1 redraws the live duration from the record manager,
     * and GET_ANCHOR_USER_LIST sends a house-info request.
     */
    private void initHandler() {
        mTimeHandler = new Handler() {
            private int hours;
            private int minutes;
            private int seconds;

            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 1) {
                    long time = mModeManager.getRecordTime();
                    // time is cast to int before the division. Example: 3,725,000 ms gives hours
                    // 1, remainder 125,000, minutes 2 and seconds 5, shown as "1:02:05".
                    hours = (int) time / HOUR_TIME;
                    int y = (int) time % HOUR_TIME;
                    minutes = y / MINUTE_TIME;
                    seconds = (y % MINUTE_TIME) / 1000;
                    if (mTvLiveTime != null) {
                        // Under an hour the hour field is dropped, so 125,000 ms shows as "02:05".
                        if (hours > 0)
                            mTvLiveTime.setText(String.format("%d:%02d:%02d", hours, minutes, seconds));
                        else
                            mTvLiveTime.setText(String.format("%02d:%02d", minutes, seconds));
                    }
                } else if (msg.what == GET_ANCHOR_USER_LIST && !mGetAnchorUserListStoped) {
                    mCurrentTime = System.currentTimeMillis();
                    mRequest.getAnchorHouseInfo(mCurrentUserAnchorId, mCurrentUserId, mHouseInfoCallBack);
                }
            }
        };

    }

    /**
     * Copies the server, room and credential fields from the launch config into a fresh Config. A
     * user node is attached only when user is non-null. A device node with the app version code
     * and type "Android" is always attached.
     */
    private void copyLiveInfo(XMPPConfigureInfo configureInfo, User user) {
        mXmppConfig = new Config();
        mXmppConfig.setDomain(configureInfo.getXmpp_domain());
        mXmppConfig.setHost(configureInfo.getXmpp_server());
        mXmppConfig.setPort(configureInfo.getXmpp_port());
        mXmppConfig.setRoomDomain(configureInfo.getXmpp_room_domain());
        mXmppConfig.setRoomId(configureInfo.getXmpp_live_chat_id());
        mXmppConfig.setUsername(configureInfo.getXmpp_username());
        mXmppConfig.setNick(configureInfo.getXmpp_nick());
        mXmppConfig.setPassword(configureInfo.getXmpp_password());
        mXmppConfig.setXmpp_c_key(configureInfo.getXmpp_c_key());
        mXmppConfig.setXmpp_s_key(configureInfo.getXmpp_s_key());
        com.ds.xmpp.extend.node.User user2 = new com.ds.xmpp.extend.node.User();
        if (user != null) {
            user2.setLevel(user.getUser_level());
            user2.setUid(String.valueOf(user.getUid()));
            user2.setUsername(user.getUsername());
            user2.setNick(user.getNick());
            user2.setHeadimg(user.getHead_image_url());
            mXmppConfig.setUser(user2);
        }

        Device device = new Device();
        int version = AndroidUtils.getAppVersionCode(mContext);
        device.setVersion(version);
        device.setType("Android");
        mXmppConfig.setDevice(device);
    }

    /**
     * Runs on the main thread once the bind from onCreate succeeds. It stores the service, sets a
     * log directory under the default video path, installs the message receiver, and logs in if
     * onCreate could not.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.i("XMPP", "DsXmppService onServiceConnected.");
        mXmppService = ((DsXmppService.XmppBinder) service).get();
        mXmppService.setLogPath(SDCardFileObserver.getVideoDefaultPath(this) + "/log", "log");
        // 聊天消息在界面线程里显示，礼物先算连击
        ((YzmXmppService) mXmppService).setMessageReceiver(new YzmXmppService.MessageReceiver() {
            @Override
            public void onExtendMsgReceived(String roomID, final DsExtendMsg msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Extend extend = msg.getExtend();
                        // The sender key is the nick from the extend's user node, or the message
                        // uuid when there is no extend or no user.
                        String nick = extend != null && extend.getUser() != null ? extend.getUser().getNick() : msg.getUuid();
                        // A Gift node goes to the node-based combo counter. A message with no
                        // extend, or an extend with no msg, is tried as a text gift marker. Any
                        // other extend message is added with no combo.
                        if (extend != null && extend.getMsg() instanceof Gift) {
                            setDoubleHitWithExtendNode(nick, msg);
                        } else if (extend == null || extend.getMsg() == null) {
                            setDoubleHitWithGiftNode(nick, msg);
                        }
                        // Every message is added after its combo is set, so the adapter sees the
                        // final count.
                        mChatAdapter.addExtendMsg(msg);
                    }
                });
            }
        });
        // This needs mConfig, because mXmppConfig was built from it in onCreate.
        if (!isLoginXmpp) {
            if (mConfig != null) {
                isLoginXmpp = true;
                LogUtils.v("XMPP", "login get ser");
                mXmppService.login(mXmppConfig);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * Opens the user dialog for a tapped chat message. The key used to look up the sender's
     * affiliation is the message uuid, or the user's nick when the uuid is empty. Messages with no
     * user node open nothing.
     */
    @Override
    public void showMunePop(DsExtendMsg extendMsg, View anchorView, int position) {
        // An open function panel is closed first, and the button highlight is reset to match
        // anchorView.
        if (mLlFunction.getVisibility() != View.GONE) {
            mLlFunction.setVisibility(View.GONE);
            refreshUI(anchorView);
        }

        if (extendMsg != null) {
            String uuid = extendMsg.getUuid();
            com.ds.xmpp.extend.node.User user = extendMsg.getExtend() != null ? extendMsg.getExtend().getUser() : null;

            if (TextUtils.isEmpty(uuid) && user != null) {
                uuid = user.getNick();
            }
            if (user != null) {
                // the anchor's own messages open no dialog
                if (StringUtils.toInt(user.getUid()) == mCurrentUserId) {
                    return;
                }
                // This looks up the current affiliation in the room so the dialog can show the
                // right grant or revoke options.
                Affiliation mCurAffiliation = mXmppService.getUserAffiliationFromRoom(mXmppConfig.getRoomId(), mXmppConfig.getRoomDomain(), uuid);
                mRoomChatUserDialog.setUser(user);
                // Stored for mOnAuthorityChange, which acts on it once the anchor picks an action
                // in the dialog.
                mDsExtendMsg = extendMsg;
                mRoomChatUserDialog.setAffiliation(mCurAffiliation);
                mRoomChatUserDialog.show();
            }
        }

    }

    /**
     * The dialog is created once and reused; it is told the viewer is both admin and anchor, and
     * its callbacks go to mOnAuthorityChange.
     */
    private void initAuthorityPop() {
        mRoomChatUserDialog = new RoomChatUserDialog(mContext);
        mRoomChatUserDialog.setOnAuthorityChange(mOnAuthorityChange);
        mRoomChatUserDialog.setIsAdmin(true);
        mRoomChatUserDialog.setIsAnchor(true);
    }

    private void setListeners() {
        mRlManagerLayout.setOnClickListener(this);
        mIbtnBack.setOnClickListener(this);
        mIBtnHideMode.setOnClickListener(this);
        mIbtnChat.setOnClickListener(this);
        mIbtnShare.setOnClickListener(this);
        mIbtnExpiry.setOnClickListener(this);
        mIbtnAdmin.setOnClickListener(this);
        mFilterView.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mTvNoData.setOnClickListener(this);
        mIvScrollBottom.setOnClickListener(this);
        // A long press on the time and network bar reads a saved address from preferences (empty
        // if unset) and reports the network on a new thread, keeping that call off the UI thread.
        mLlTimeAndNetStatus.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Thread mDnsThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String cdnIp = PreferencesUtils.getString(getApplicationContext(), "get_dns", "");
                        GameShowService.reportNetwork(mContext, cdnIp, mCurrentUserAnchorId);
                    }
                });
                mDnsThread.start();
                return false;
            }
        });
        // The list follows new messages only while the user rests at the bottom: idle on the last
        // row switches to ALWAYS_SCROLL, and anything else switches to NORMAL so reading history
        // is not interrupted.
        mLvChat.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean isLastItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLastItem) {
                    mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                } else {
                    mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 100 rows, first visible 50 and 10 visible. The list is not at the end
                // and 100 > 50 + 20, so the jump-to-bottom button shows. At first visible 90 the
                // sum reaches 100, so it hides.
                isLastItem = (firstVisibleItem + visibleItemCount) == totalItemCount;
                if (totalItemCount > firstVisibleItem + CHAT_SCROLL_NUM && !isLastItem) {
                    mIvScrollBottom.setVisibility(View.VISIBLE);
                } else {
                    mIvScrollBottom.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * After the default back handling, the whole task is also moved to the background.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View v) {
        // refreshUI runs first so the admin or outcast button highlight is set before
        // getObtainItems. Its result callback later reads isSelected to choose the empty text.
        refreshUI(v);
        if (v == mRlManagerLayout) {
            if (mLlFunction.getVisibility() != View.GONE)
                mLlFunction.setVisibility(View.GONE);
        } else if (v == mIbtnBack) {
            onBackPressed();
        } else if (v == mIbtnChat) {
            mLlFunction.setVisibility(View.GONE);
            mFilterView.setVisibility(View.VISIBLE);
            mLlInput.setVisibility(View.VISIBLE);
            mEtInput.requestFocus();
            AndroidUtils.showKeyboard(mContext, mEtInput);
        } else if (v == mIbtnShare) {
            mLlFunction.setVisibility(View.GONE);
            // The share title appends the anchor id from preferences, and the link is built from
            // the anchor id held by this screen.
            String roomTitle = mContext.getString(R.string.share_my_live_title) + GPreferencesUtils.getAnchorId(mContext);
            String catName = GPreferencesUtils.getLiveCatName(mContext);
            String url = Constants.WAP_HOST + "/live/index/" + mCurrentUserAnchorId;
            ShareUtils.shareAnchorLive(this, "", "", url, catName, roomTitle);

        } else if (v == mIbtnExpiry) {
            // Opens the function panel in a loading state: list hidden, spinner shown.
            // getObtainItems' callback then swaps in the list or the empty text.
            mLlFunction.setVisibility(View.VISIBLE);
            mLvFunctionUser.setVisibility(View.GONE);
            mWaitingBar.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
            mTvFunctionTips.setVisibility(View.GONE);
            mTvFunctionTitle.setText(R.string.banned_or_black);
            getObtainItems(TYPE_OUTCAST);
        } else if (v == mIbtnAdmin) {
            mLlFunction.setVisibility(View.VISIBLE);
            mLvFunctionUser.setVisibility(View.GONE);
            mWaitingBar.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
            mTvFunctionTips.setVisibility(View.GONE);
            mTvFunctionTitle.setText(R.string.set_housing_tips);
            getObtainItems(TYPE_ADMIN);
        } else if (v == mBtnSend) {
            String content = mEtInput.getText().toString();
            // Empty text is refused with a toast. Otherwise it is sent, the field is cleared and
            // the input bar and keyboard are closed.
            if (!TextUtils.isEmpty(content)) {
                sendChat(content);
                mEtInput.setText("");
                mLlInput.setVisibility(View.GONE);
                AndroidUtils.hideInput(this, mEtInput);
            } else {
                ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_is_zero, Toast.LENGTH_SHORT);
            }
        } else if (v == mFilterView) {
            AndroidUtils.hideInput(this, mEtInput);
            mLlInput.setVisibility(View.GONE);
            mFilterView.setVisibility(View.GONE);
        } else if (v == mTvNoData) {
            mLlFunction.setVisibility(View.GONE);
        } else if (v == mLlTimeAndNetStatus) {
            // handled by the long-click listener
        } else if (v == mIvScrollBottom) {
            mLvChat.setSelection(mLvChat.getCount() - 1);
            mIvScrollBottom.setVisibility(View.GONE);
        } else if (v == mIBtnHideMode) {
            // This relies on onResume having stored a Boolean in the tag. The new state, the
            // opposite of the old one, is both shown and passed to the record manager.
            boolean isHide = (Boolean) mIBtnHideMode.getTag();
            if (!isHide) {
                mIBtnHideMode.setImageResource(R.drawable.hide_mode_open);
                mIBtnHideMode.setTag(true);
                ToastUtil.showToast(mContext, R.string.entered_privacy_mode, 0);
            } else {
                mIBtnHideMode.setImageResource(R.drawable.hide_mode_close);
                mIBtnHideMode.setTag(false);
                ToastUtil.showToast(mContext, R.string.exit_privacy_mode, 0);
            }
            RecordModeManager.getInstance(getApplicationContext()).setHideMode(!isHide);
        } else if (v == mHouseTitleTv) {
            showRenameHouseTitleView();
        } else if (v == mChoseGameTv) {
            showChoseGameDialog();
        } else if (v == mGuideLayout) {
            // Two-step guide: the first tap swaps the first hint for the second, and the second
            // tap hides the overlay and stops it taking clicks.
            if (mShowGuideItem == 1) {
                mGuideIv1.setVisibility(View.GONE);
                mGuideView1.setVisibility(View.INVISIBLE);
                mGuideIv2.setVisibility(View.VISIBLE);
                mGuideView2.setVisibility(View.VISIBLE);
                mShowGuideItem++;
            } else {
                mGuideLayout.setVisibility(View.GONE);
                mGuideLayout.setClickable(false);
            }
        }
    }

    /**
     * Edits the room title in a full-width dialog at the top of the screen, prefilled with the
     * current title. A title that is empty or longer than 35 characters is refused with a toast
     * and the dialog stays open.
     */
    private void showRenameHouseTitleView() {
        LogUtils.d(TAG, "showRenameHouseTitleView");
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.live_manager_rename_title);
        final MultiEditText renameEditView = (MultiEditText) dialog.findViewById(R.id.live_house_title_rename_input_edit);
        renameEditView.isShowDeleteBtn(true);
        renameEditView.setEditText(mHouseTitleStr);
        Button renameSureBtn = (Button) dialog.findViewById(R.id.live_house_title_rename_sure);
        renameSureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field is updated before the check, so a refused title is what the next
                // dialog opens with.
                mHouseTitleStr = renameEditView.getEditText();
                LogUtils.d(TAG, "showRenameHouseTitleView onClick mHouseTitleStr = " + mHouseTitleStr);
                if (TextUtils.isEmpty(mHouseTitleStr) || mHouseTitleStr.length() > 35) {
                    ToastUtil.showToast(getApplicationContext(), mContext.getString(R.string.live_title_illegal), Toast.LENGTH_SHORT);
                } else {
                    dialog.dismiss();
                    updateAnchorHouse(UPDATE_HOUSE_NAME_ONLY, mGameCid, mHouseTitleStr);
                }
            }
        });
        Window window = dialog.getWindow();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        window.setLayout(outMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP);
        dialog.show();
    }

    /**
     * Sends the anchor id, the category id cast to int, a fixed type of 1 and the title in one
     * update. type only decides which success branch runs: UPDATE_GAME_ONLY shows the new category
     * name and saves its id, and UPDATE_HOUSE_NAME_ONLY shows and saves the title.
     */
    private void updateAnchorHouse(final int type, long cid, final String mHouseTitleStr) {
        LogUtils.i(TAG, "editLiveRoomTitle");
        AnchorHouse anchorHouse = new AnchorHouse();
        anchorHouse.setAnchor_id(mController.getAnchorId());
        anchorHouse.setCid((int) cid);
        anchorHouse.setType(1);
        anchorHouse.setName(mHouseTitleStr);

        mRequest.updateAnchorHouse(anchorHouse, null, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()) {
                    switch (type) {
                        case UPDATE_GAME_ONLY:
                            ToastUtil.showToast(getApplicationContext(), "修改课程成功", Toast.LENGTH_SHORT);
                            mChoseGameTv.setText(mLiveGameName);
                            GPreferencesUtils.saveLiveCatId(mContext, mGameCid);
                            break;
                        case UPDATE_HOUSE_NAME_ONLY:
                            ToastUtil.showToast(getApplicationContext(), "修改房间标题成功", Toast.LENGTH_SHORT);
                            mHouseTitleTv.setText(mHouseTitleStr);
                            GPreferencesUtils.setLiveRoomTitle(mContext, mHouseTitleStr);
                            break;
                    }
                } else {
                    // A network failure gets a fixed message. Other failures show the server's
                    // message.
                    if (result.isNetworkErr()) {
                        ToastUtil.showToast(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Shows the category picker at the bottom of the screen. A pick stores the id and name and
     * sends an update that keeps the current title.
     */
    private void showChoseGameDialog() {
        final SelectGameDialog gameDialog = new SelectGameDialog(this);
        gameDialog.setCanceledOnTouchOutside(true);
        Window window = gameDialog.getWindow();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        LogUtils.i(TAG, "showChoseGameDialog outMetrics.widthPixels = " + outMetrics.widthPixels + " outMetrics.heightPixels = " + outMetrics.heightPixels);
        // The width is the shorter screen side, so a 1920x1080 display gets a 1080-pixel dialog in
        // either orientation; the height is 280 dp.
        window.setLayout(outMetrics.widthPixels > outMetrics.heightPixels ? outMetrics.heightPixels : outMetrics.widthPixels, AndroidUtils.dip2px(this, 280));
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        gameDialog.setResultCallBack(new SelectGameDialog.SelectGameResultCallBack() {
            @Override
            public void onSelectResult(long gameCid, String gameName) {
                LogUtils.d(TAG, "onSelectResult gameCid = " + gameCid + " gameName = " + gameName);
                gameDialog.dismiss();
                mGameCid = gameCid;
                mLiveGameName = gameName;
                updateAnchorHouse(UPDATE_GAME_ONLY, mGameCid, mHouseTitleStr);
            }
        });
        gameDialog.show();
    }

    /**
     * Clears both function buttons, then selects the one matching anchorView, so at most one stays
     * highlighted.
     */
    private void refreshUI(View anchorView) {
        mIbtnExpiry.setSelected(false);
        mIbtnAdmin.setSelected(false);
        if (anchorView == mIbtnExpiry) {
            mIbtnExpiry.setSelected(true);
        } else if (anchorView == mIbtnAdmin) {
            mIbtnAdmin.setSelected(true);
        }
    }

    /**
     * Each run queues a duration tick and then schedules itself again one second later, so the
     * loop runs until onDestroy removes mTimeHandler's callbacks.
     */
    private void getLiveTime() {
        mTimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = mTimeHandler.obtainMessage();
                message.what = 1;
                mTimeHandler.sendMessage(message);
                getLiveTime();
            }
        }, 1000L);
    }

    /**
     * Fetches the outcast or admin list for the room on a new thread. The items are added to the
     * service's room as occupants, then converted on the UI thread into list rows for the function
     * panel. Errors and timeouts are only logged, so the spinner stays visible in those cases.
     */
    private void getObtainItems(final int type) {
        if (mXmppService == null) {
            LogUtils.e("XMPP", "mXmppService is null");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mXmppService.obtain(mXmppConfig.getRoomId(), mXmppConfig.getRoomDomain(), type == TYPE_OUTCAST ? Affiliation.outcast : Affiliation.admin
                            , new MucModule.MucAffiliationItemsAsyncCallback() {

                                @Override
                                public void onError(Stanza responseStanza, XMPPException.ErrorCondition condition) throws JaxmppException {
                                    LogUtils.e("XMPP", " onError");
                                }

                                @Override
                                public void onTimeout() throws JaxmppException {
                                    LogUtils.e("XMPP", " onTimeout");
                                }

                                @Override
                                public void affiliationListReceived(final BareJID userId, final ArrayList<DiscoveryModule.Item> items) {
                                    LogUtils.e("XMPP", " affiliationListReceived");
                                    Room room = mXmppService.getXRoom(userId);
                                    if (room != null) {
                                        for (DiscoveryModule.Item item : items) {
                                            Occupant oc = new Occupant(item.getJid(),
                                                    item.getName(), item.getAffiliation(), item.getExtend());
                                            try {
                                                room.add(oc);
                                            } catch (XMLException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<LiveAuthroity> obtainList = new ArrayList<>();
                                            // Only items whose affiliation matches the requested
                                            // type are kept, even if the server returns others.
                                            Affiliation targetAffiliation = type == TYPE_OUTCAST ? Affiliation.outcast : Affiliation.admin;
                                            if (items != null) {
                                                for (DiscoveryModule.Item item : items) {
                                                    Affiliation affiliation = item.getAffiliation();
                                                    Element element = item.getExtend();
                                                    if (affiliation == targetAffiliation) {
                                                        try {
                                                            LiveAuthroity authroity = new LiveAuthroity();
                                                            authroity.username = item.getName();
                                                            authroity.setAffiliation(affiliation.toString());
                                                            authroity.setJid(item.getJid());
                                                            // With an extend element, it is parsed into an
                                                            // Extend for later JID-based grants. Without one,
                                                            // the name doubles as the nick that nick-based
                                                            // grants use.
                                                            if (element != null) {
                                                                Extend extend = new DsExtend().parser(item.getExtend());
                                                                authroity.setExtend(extend);
                                                            } else {
                                                                authroity.nick = item.getName();
                                                            }
                                                            LiveAuthroity.analysisExtend(item.getExtend(), authroity);
                                                            obtainList.add(authroity);
                                                            LogUtils.i("XMPP", " " + authroity.toString());
                                                        } catch (XMLException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                            if (obtainList != null && obtainList.size() > 0) {
                                                mAuthorityAdapter.setData(obtainList);
                                                mLvFunctionUser.setVisibility(View.VISIBLE);
                                                mTvNoData.setVisibility(View.GONE);
                                                mLvFunctionUser.setAdapter(mAuthorityAdapter);
                                            } else {
                                                mLvFunctionUser.setVisibility(View.GONE);
                                                // The empty text follows whichever button refreshUI
                                                // highlighted when the panel was opened.
                                                if (mIbtnAdmin.isSelected()) {
                                                    mTvNoData.setText(R.string.no_admin_or_beadmin);
                                                } else if (mIbtnExpiry.isSelected()) {
                                                    mTvNoData.setText(R.string.no_banned_or_black_user);
                                                }
                                                mTvNoData.setVisibility(View.VISIBLE);
                                            }
                                            mWaitingBar.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            });

                }
            }).start();
        }
    }

    private void getAdminList() {
    }

    /**
     * Does nothing until the service is connected.
     */
    private void sendChat(String content) {
        if (mXmppService != null)
            mXmppService.sendText(mXmppConfig.getRoomId(), content, 0, null);
    }

    /**
     * Clears the selected chat item and sends no request.
     */
    private void mute(final BaseChat item) {
        mSelectedItem = null;

    }

    private void block(final BaseChat item) {
        mSelectedItem = null;
    }

    /**
     * Blocks the sender on a new thread. With a user node, the JID is built from the username and
     * the config domain, and the extend goes along with it. Otherwise, or with no extend, the
     * block goes by the message uuid.
     */
    private void block(final DsExtendMsg msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (msg.getExtend() != null) {
                    com.ds.xmpp.extend.node.User user = msg.getExtend().getUser();
                    if (user != null) {
                        String username = user.getUsername();
                        JID userJID = JID.jidInstance(username, mXmppConfig.getDomain());
                        mXmppService.grant2BlockByJID(mXmppConfig.getRoomId(), userJID,
                                msg.getExtend(), "to block");
                    } else {
                        mXmppService.grant2BlockByNick(mXmppConfig.getRoomId(), msg.getUuid(),
                                null, "to block");
                    }
                } else {
                    mXmppService.grant2BlockByNick(mXmppConfig.getRoomId(), msg.getUuid(), null,
                            "to block");
                }
            }
        }).start();

        // Cleared on the calling thread right after the thread starts. The runnable holds its own
        // reference through the final parameter, so the block still runs.
        mDsExtendMsg = null;
    }

    /**
     * Same routing as block: a JID built from the username when a user node exists, the uuid
     * otherwise. The stored message is cleared the same way.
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
                        JID userJID = JID.jidInstance(username, mXmppConfig.getDomain());
                        mXmppService.grant2AdminByJID(mXmppConfig.getRoomId(), userJID, extend, "to be admin");
                    } else {
                        mXmppService.grant2AdminByNick(mXmppConfig.getRoomId(), msg.getUuid(),
                                null, "to be admin");
                    }
                } else {
                    mXmppService.grant2AdminByNick(mXmppConfig.getRoomId(), msg.getUuid(), null, "to be admin");
                }
            }
        }).start();

        mDsExtendMsg = null;
    }

    /**
     * Queries saved chat rows for this room's chat id, oldest first. The notification URI lets the
     * cursor hear content changes, and startManagingCursor ties its lifetime to the activity. It
     * returns early when no config was passed.
     */
    private void getChatData() {
        if (mConfig == null) {
            LogUtils.i(TAG, "mConfigInfo is null");
            return;
        }
        mCursor = ChatItem.getCursor(ChatItem.class, "CHAT_ID = ? ", new String[]{mConfig.getXmpp_live_chat_id()}, null, "TIMESTAMP ASC", null);
        mCursor.setNotificationUri(getContentResolver(), ChatItem.NOTIFICATION_URI);
        mAdapter.setGiftManager(mGiftManager);
        mAdapter.setIsAnchor(true);
        mAdapter.isShowItemBg(true);
        mAdapter.setMuneCallBack(this);
        mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        startManagingCursor(mCursor);
    }

    /**
     * Wi-Fi wins when connected. Otherwise any mobile info means mobile, and with neither, the
     * disabled icon matches the last known type. Icons are redrawn only when the type changes, and
     * the method reschedules itself every 5 seconds on mHandler.
     */
    private void checkNetworkState() {
        NetworkInfo wifiNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
            if (mCurrentNetState != NET_WIFI) {
                mTvNetStatus
                        .setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.net_wifi), null,
                                null, null);
            }
            mCurrentNetState = NET_WIFI;
        } else {
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobNetInfo != null) {
                if (mCurrentNetState != NET_MOBILE) {
                    mTvNetStatus.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.net_3g), null, null,
                            null);
                }
                mCurrentNetState = NET_MOBILE;
            } else {
                LogUtils.w("no mobile net info");
                if (mCurrentNetState == NET_WIFI) {
                    mTvNetStatus.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.net_wifi_disable), null,
                            null, null);
                } else {
                    mTvNetStatus.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.net_3g_disable), null, null,
                            null);
                }
            }
        }
        // While recording the quality text is cleared. Otherwise lost frames pick one of four
        // tiers: up to 0.03, up to 0.1, up to 0.3, or above. For example, 0.05 shows the second,
        // green tier; a negative value shows nothing.
        if (mModeManager.isRecording()) {
            if (mTvNetStatus != null) {
                mTvNetStatus.setText("");
            }
        } else {
            float lost = mModeManager.getVideoLostFrame();
            LogUtils.d("getVideoLostFrame = " + lost);
            if (mTvNetStatus != null) {
                if (lost >= 0 && lost <= 0.03f) {
                    mTvNetStatus.setText("极好");
                    mTvNetStatus.setTextColor(Color.GREEN);
                } else if (lost > 0.03f && lost <= 0.1f) {
                    mTvNetStatus.setText("良好");
                    mTvNetStatus.setTextColor(Color.GREEN);
                } else if (lost > 0.1f && lost <= 0.3f) {
                    mTvNetStatus.setText("不佳");
                    mTvNetStatus.setTextColor(Color.RED);
                } else if (lost > 0.3f) {
                    mTvNetStatus.setText("很差");
                    mTvNetStatus.setTextColor(Color.RED);
                } else {
                    mTvNetStatus.setText("");
                }
            }
        }

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                checkNetworkState();
            }
        }, 5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.w("test", "onResume");
        // A pending poll is removed before a new one is sent, so only one poll is queued,
        // including right after onCreate queued its own.
        mGetAnchorUserListStoped = false;
        mTimeHandler.removeMessages(GET_ANCHOR_USER_LIST);
        mTimeHandler.sendEmptyMessage(GET_ANCHOR_USER_LIST);
        // The record manager's stand-out windows are hidden while this screen is in front and
        // shown again in onPause.
        mModeManager.hideStandOutWindows(1);
        // Scrolls the chat to its last row and hides the jump button, through the same path as a
        // user tap.
        mIvScrollBottom.performClick();
        // The tag is set here from the saved mode, which the hide-mode branch of onClick reads and
        // flips.
        boolean isHide = RecordModeManager.getInstance(getApplicationContext()).getHideMode();
        mIBtnHideMode.setTag(isHide);
        if (isHide) {
            mIBtnHideMode.setImageResource(R.drawable.hide_mode_open);
        } else {
            mIBtnHideMode.setImageResource(R.drawable.hide_mode_close);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.w("test", "onPause");
        // Stops the house-info poll chain; onResume restarts it.
        mGetAnchorUserListStoped = true;
        mModeManager.showStandOutWindows(1);
    }

    @Override
    protected void onDestroy() {
        com.ds.luyoutools.utils.LogUtils.d("XMPP", "onDestroy");
        // Removing every callback stops the duration loop, the network check loop and any queued
        // poll.
        mHandler.removeCallbacksAndMessages(null);
        mTimeHandler.removeCallbacksAndMessages(null);
        if (mXmppService != null) {
            com.ds.luyoutools.utils.LogUtils.d("XMPP", "mXmppHelper.leaveRoom");
            mXmppService.leaveRoom(mXmppConfig.getRoomId());
            // Leave only when the service is connected.
        }
        // The binding made in onCreate is released even if the connection never arrived.
        unbindService(this);

        mGetAnchorUserListStoped = true;
        super.onDestroy();
    }

    /**
     * Returns a new list holding the entries of opList, or an empty list when it is null or empty.
     * The other two arguments are not read.
     */
    private List<LiveAuthroity> checkToShowData(List<LiveAuthroity> opList,
                                                final List<LiveAuthroity> adminList, final List<ChatItem> gitUserList) {
        List<LiveAuthroity> filterList = new ArrayList<>();
        if (opList != null && opList.size() > 0) {
            filterList.addAll(opList);
        }
        return filterList;
    }

    /**
     * Closes an open function panel and resets the button highlight; beyond that it only logs when
     * item is null.
     */
    @Override
    public void showMunePop(BaseChat item, View anchorView, int position) {
        if (mLlFunction.getVisibility() != View.GONE) {
            mLlFunction.setVisibility(View.GONE);
            refreshUI(anchorView);
        }

        if (item == null) {
            LogUtils.i(TAG, "chat item user name is null");
        } else {
            mConfig.getXmpp_live_chat_id();
        }
    }

    /**
     * True when at least one stored LiveAuthroity row has this username.
     */
    private boolean isAdaminUser(String randomStr) {
        List<LiveAuthroity> authroity = LiveAuthroity.find(LiveAuthroity.class, "USERNAME = ? ", randomStr);
        return authroity != null && authroity.size() > 0;
    }

    /**
     * One row per username among chat rows of GIFT_TYPE. An empty result is returned as null, not
     * as an empty list.
     */
    private List<ChatItem> getBeSelectedUser() {
        List<ChatItem> items = ChatItem.findWithQuery(ChatItem.class, "Select * from CHAT_ITEM where TYPE = ? GROUP BY USERNAME", String.valueOf(GIFT_TYPE));
        if (items == null || items.size() <= 0) items = null;
        return items;
    }

    /**
     * Stored authority rows with admin affiliation, or null when there are none.
     */
    private List<LiveAuthroity> getAdminUser() {
        List<LiveAuthroity> items = LiveAuthroity.find(LiveAuthroity.class, "AFFILIATION = ?", Affiliation.admin.toString());
        if (items == null || items.size() <= 0) items = null;
        return items;
    }

    /**
     * Requests the gift ranking for this anchor. A failed request shows the server's message as a
     * long toast.
     */
    private void loadGiftRanking() {
        mRequest.getGiftRanking(mCurrentUserAnchorId, new ResultCallback<RankingResultList>() {
            @Override
            public void onCallback(RankingResultList result) {
                if (result.isSuccess()) {
                    ArrayList<Ranking> result_data = (ArrayList<Ranking>) result.getResult_data();
                    if (result.isEmpty()) {

                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Revokes the entry's current role on a new thread, then updates the visible list on the UI
     * thread. Without a JID or extend, or when the extend has no user node, the revoke goes by
     * nick; otherwise it goes by JID.
     */
    @Override
    public void onItemRestpose(final LiveAuthroity chat, final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JID jid = chat.getJid();
                Extend extend = chat.getExtend();
                if (jid == null || extend == null) {
                    mXmppService.grant2RestposeByNick(mXmppConfig.getRoomId(), chat.nick,
                            null, "to restpose");
                } else {
                    if (extend.getUser() != null) {
                        mXmppService.grant2RestposeByJID(mXmppConfig.getRoomId(), jid,
                                extend, "to restpose");
                    } else {
                        mXmppService.grant2RestposeByNick(mXmppConfig.getRoomId(), chat.nick,
                                null, "to restpose");
                    }

                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter now on the list shows which panel is open. The outcast/admin
                        // panel removes the row, while the admin list from bCallBack marks it
                        // through cancelAdmin. Either shows the empty text once no rows remain.
                        if (mLvFunctionUser.getAdapter() == mAuthorityAdapter) {
                            mAuthorityAdapter.removeItemData(position);
                            if (mAuthorityAdapter.getCount() == 0) {
                                mLvFunctionUser.setVisibility(View.GONE);
                                mTvNoData.setVisibility(View.VISIBLE);
                                if (mIbtnAdmin.isSelected()) {
                                    mTvNoData.setText(R.string.no_admin_or_beadmin);
                                } else if (mIbtnExpiry.isSelected()) {
                                    mTvNoData.setText(R.string.no_banned_or_black_user);
                                }
                            }
                        } else {
                            mAdminAdapter.cancelAdmin(position);
                            if (mAdminAdapter.getCount() == 0) {
                                mLvFunctionUser.setVisibility(View.GONE);
                                mTvNoData.setVisibility(View.VISIBLE);
                                mTvNoData.setText(R.string.no_admin_or_beadmin);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemBeAdamin(LiveAuthroity chat) {
        // Only updates the admin adapter's row for this username; no room request is sent here.
        mAdminAdapter.changeData(chat.username);
    }

    /**
     * Restores auto-scroll of the chat when a popup closes, undoing the NORMAL mode set while
     * scrolling.
     */
    private class AuthroityPopDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }

    }

    /**
     * Shows the room popularity and keeps the poll chain going. mCurrentPopularity only ever
     * increases, but the label always shows the value just received.
     */
    private class HouseInfoCallBack implements ResultCallback<HouseInfoResult> {

        @Override
        public void onCallback(HouseInfoResult result) {
            if (mDestory)
                return;
            if (result.isSuccess()) {
                HouseInfo result_data = result.getResult_data();
                int popularity = result_data.getPopularity();
                // 讨好值
                if (popularity > mCurrentPopularity) {
                    if (popularity - mCurrentPopularity > MAX_POPULARITY_ANIM) {
                    }
                    mCurrentPopularity = popularity;
                }
                String popularityStr = getResources().getString(R.string.live_manager_popularity_value, StringUtils.getShortString(mContext,
                        result_data.getPopularity()));
                mTvPopularity.setText(popularityStr);
            } else if (!result.isNetworkErr()) {
                result.getMsg(mContext);
            }
            // The next poll is spaced one minute from when the last request was sent. If the
            // response took 800 ms, the next is sent 59,200 ms later; if it took over a minute, it
            // is sent at once. Any queued poll is removed first so only one is pending.
            mTimeHandler.removeMessages(GET_ANCHOR_USER_LIST);
            if (!mGetAnchorUserListStoped) {
                long time = System.currentTimeMillis() - mCurrentTime;
                if (time > MINUTE_TIME) {
                    mTimeHandler.sendEmptyMessage(GET_ANCHOR_USER_LIST);
                } else {
                    mTimeHandler.sendEmptyMessageDelayed(GET_ANCHOR_USER_LIST, MINUTE_TIME - time);
                }
            }
        }
    }

}

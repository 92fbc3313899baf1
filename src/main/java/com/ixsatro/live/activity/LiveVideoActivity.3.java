package com.ixsatro.live.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Animatable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.KuPlays.common.utils.LogUtils;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ds.xmpp.extend.ds.Gift;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.activity.BasePlayerActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.LiveInfoResult;
import com.ixsatro.common.http.rs.RoomTokenResult;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.model.DoubleHitInfo;
import com.ixsatro.common.model.GiftEffect;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.AutoScrollTextView;
import com.ixsatro.dashen.Controller;
import com.ixsatro.live.adapter.HorGiftAdapter;
import com.ixsatro.live.adapter.LiveChatAdapter2;
import com.ixsatro.live.adapter.LiveHorFunctionAdapter;
import com.ixsatro.live.gift.GiftAnimAdapter;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.live.gift.PopularityManager;
import com.ixsatro.live.view.GlobalGiftMarquee;
import com.ixsatro.live.widget.LiveHouseAuthorityDialog;
import com.talmeria.ksl.R;
import com.ixsania.YzmXmppService;
import com.ixsania.model.RoomToken;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.utils.EscapeUtils;

/**
 * Livehouse 立即观看界面
 */
public class LiveVideoActivity extends BasePlayerActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback, LiveHouseAuthorityDialog.AuthorityCallBack, LiveHorFunctionAdapter.FunctionItemCallBack, HorGiftAdapter.ChooseGiftCallBack, LiveChatAdapter2.ChatItemNameClick,GlobalGiftMarquee .HideMarqueeCallback {
    private static final String TAG = LiveVideoActivity.class.getSimpleName();

    private Handler mUIHandler;
    private Handler mXmppHandler;
    private int mShowGiftTime = 3500;
    private LiveInfo mLiveInfo;
    private String mLiveUrl;
    private int mLoginUserId;//观看直播用户ID
    private EditText mEtChat;

    private ImageButton mBtnHotWord;
    private ListView mLvChat;//弹幕（聊天）区

    private boolean mDestory;//是否销毁
    private Controller mController;
    private ImageButton mBarrageBtn;//弹幕
    private RelativeLayout mRlRoomInfo;

    private GiftAnimAdapter mGiftAnimAdpater;


    private int anchorHouseId;
    private Intent mIntent;
    private User user;
    private float mScreenWidth;
    private ViewGroup.LayoutParams mGifLayoutParams;
    private ControllerListener controllerListener;
    private ArrayList<GiftEffect> products;
    private GlobalGiftMarquee mGiftMarquee;//全局礼物更新事件滚动条
    private DraweeController mSeaStarController;//梦之星海
    private DraweeController mVolcanoController;//火山
    private DraweeController mPoseidonController;//波塞冬之怒
    private AutoScrollTextView mTvVideoTitle, mTvHorTitle;
    private SimpleDraweeView mSimpleDraweeView;
    private ImageButton mTvRoomInfoHandle;//视频页面手动隐藏/显示房间名称
    private Map<String,DoubleHitInfo> maps;

    private GiftManager mGiftManager;
    private PopularityManager mPopularityManager;
    private User loginUser;

    private LiveChatAdapter2 mChatAdapter;
    private DisplayImageOptions mImageOptions;
    private String deviceId;
    private DsExtendMsg mExtendMsg;
    private LiveVideoActivity.ConnectionChangeReceiver mConnectionReceiver;
    private YzmXmppService mXmppService;
    private ResultCallback<LiveInfoResult> mEnterHouseResultCallback = new EnterHouseResultCallback();


    /**
     * On losing an available network, resets the push status to 0 and drops queued free gifts.
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = manager.getActiveNetworkInfo();
            if (activeInfo == null || !activeInfo.isAvailable()) {
                mCurrentPushStatus=0;
                mGiftManager.clearAllFreeGifts(LiveVideoActivity.this.mContext);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mController = Controller.getInstance(getApplicationContext());
        user = mController.getUser();
        mIntent = new Intent(this, YzmXmppService.class);
        // The activity itself is the ServiceConnection for the XMPP service.
        bindService(mIntent, this, Context.BIND_AUTO_CREATE);
        setSize(mContext);//初始化屏幕大小
        products = new ArrayList<GiftEffect>();
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // One listener serves all three effect controllers. An animated image is resized to 70% of
        // screen width with its aspect ratio kept. Multiplying before dividing avoids integer
        // truncation: at 1920 px wide the width is 1344, and a 400x300 image gets height 1344 *
        // 300 / 400 = 1008.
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
        // Both handlers route to this activity's handleMessage and run on the main thread, because
        // they are created in onCreate.
        mUIHandler = new Handler(this);
        mXmppHandler=new Handler(this);
        mGiftManager = new GiftManager(this);
        mGiftManager.setRequest(mOkHttpRequest);
        mGiftManager.loadData();//加载礼物数据
        mPopularityManager = new PopularityManager();
        mPopularityManager.load();
        mConnectionReceiver = new LiveVideoActivity.ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mConnectionReceiver, filter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talmeria.ksl.chat.message.update");
        intentFilter.addAction("com.talmeria.ksl.chat.permission.update");
        LocalBroadcastManager.getInstance(this).registerReceiver(mChatMessageUpdated, intentFilter);
        mLiveInfo = (LiveInfo) getIntent().getSerializableExtra("live");
        // Without a LiveInfo extra, a minimal one is built whose anchor id and house id are both
        // "anchor_house_id" (0 if absent). mLiveUrl then stays null and no play thumbnail is set.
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
        if (!TextUtils.isEmpty(mLiveUrl)) {
            setVideoPlayThumb(1, 1);
        }
        initData();
        // Runs after initData, so queued free gifts are cleared on every entry to the room.
        mGiftManager.clearAllFreeGifts(mContext);
    }

    private void stopConference() {
    }

    private void checkPopularity() {
        checkSendGiftAndOctopusEnabled();
        if (mPopularityManager.hasAvailablePopulairty() ) {
            // Message 4001 reaches handleMessage after 2000 ms, and only while popularity is
            // available.
            mUIHandler.sendEmptyMessageDelayed(4001, 2000);
        } else {
            LogUtils.d("PopularityManager", "hasAvailablePopulairty = false");
        }
    }

    private void initData() {
        LogUtils.d("XMPP", "initData");
        loginUser=mController.getUser();
        // Anonymous viewers use id 0. This must be set before getRoomToken, which reads
        // mLoginUserId.
        mLoginUserId = loginUser == null ? 0 : loginUser.getUid();
        deviceId=com.ixsatro.common.utils.AndroidUtils.getDeviceId(mContext);
        mRequest.entry_anchor_house(anchorHouseId, mLoginUserId,deviceId, mEnterHouseResultCallback);
        getRoomToken();
        mRequest.getHotWords(mHotWordsResultCallback);
        mTvVideoTitle.setText(mLiveInfo.getName());
        mTvHorTitle.setText(mLiveInfo.getName());
        // Admin controls start hidden until an affiliation arrives in the user's own message.
        refreshAdminUI(false);

        mLvChat.setVisibility(View.VISIBLE);
        mBarrageBtn.setVisibility(View.VISIBLE);
        mEtChat.setFocusable(true);
        mEtChat.setFocusableInTouchMode(true);
        // Focus moves to the hot-word button so the chat field does not start focused.
        mEtChat.clearFocus();
        mBtnHotWord.requestFocus();
        checkSendGiftAndOctopusEnabled();
    }

    private void getRoomToken(){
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
        mXmppService.setMessageReceiver(new YzmXmppService.MessageReceiver() {
            @Override
            public void onExtendMsgReceived(String from, DsExtendMsg msg) {
                final DsExtendMsg extendMsg = msg;
                // Moves handling to the UI thread, because extendMsgReceived updates views and
                // adapters.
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
     * Dispatches one room message, always on the UI thread. The nick comes from the extend user,
     * falling back to the message uuid, and is unescaped before any comparison. Most branches end
     * by adding the message to the chat list. Gifts addressed to someone other than the anchor,
     * and types 97 and 94, return before that.
     */
    public void extendMsgReceived(DsExtendMsg msg) {
        mExtendMsg = msg;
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

        int notice_type = mExtendMsg.getExtend().getMsg().getType();//通知的类型（-1:进入房间,-3:连接聊天失败）
        if (TextUtils.isEmpty(nick)) {//没有nick的通知
            if (notice_type == -3 && isLandscapeScreen()) {
                ToastUtil.showToast(getApplicationContext(), "\u7cfb\u7edf\u63d0\u793a\uff1a\u8fde\u63a5\u804a\u5929\u5ba4\u5931\u8d25,\u65e0\u6cd5\u53d1\u9001\u804a\u5929\u6d88\u606f.", Toast.LENGTH_SHORT);
            }
        } else {//有nick的通知
            if (extend != null) {
                boolean isMyself = mExtendMsg.isMyself();
                // Entry notices for outcast users are dropped entirely when they come from others.
                if (notice_type == -1 && isMyself == false && Affiliation.outcast == affiliation) {
                    LogUtils.i("test", "the user is outcast and nick is " + nick);
                    return;
                }
                //进入直播间通知，如果是自己则发出友好提示
                if (notice_type == -1 && isMyself == true) {
                    // The user's own entry also gets a friendly notice (type -4), added ahead of
                    // the raw entry message.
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
                            // A gift to someone else still produces its danmaku and marquee above,
                            // but is kept out of the chat list.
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
                        return;
                    } else if (msg.getType() == 94) {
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
                        // Only types up to 2 become danmaku, including negative notice types such
                        // as -1. Types 3 to 5 reach only the chat list.
                        if (msg.getType() < 6) {
                            String extendText = mExtendMsg.getExtend().getMsg().getContext();
                            if (type <= 2) {
                                sendDanmuWithChatBody(nick, extendText);
                            }
                        }
                    }
                } else {
                    sendDanmuWithGiftNode(nick,mExtendMsg);
                }
            } else {
                sendDanmuWithGiftNode(nick,mExtendMsg);
            }
        }
        mChatAdapter.addExtendMsg(mExtendMsg);
    }

    private void sendDanmuWithExtendGift(String nick,String imgUrl, Gift gift, DsExtendMsg msg) {
        int id = gift.getId();
        int num = gift.getNum();
        long time = msg.getTime();
        Product p = mGiftManager.getProduct(id);
        String receiver=gift.getReceiver();
        String anchorNick=mLiveInfo.getNick();
        // Full-screen effects for gifts 43, 46 and 39 play only when the gift has no receiver or
        // is sent to the anchor.
        if (id == 43 || id == 46||id==39) {
            if(!TextUtils.isEmpty(receiver)){
                if (receiver.equals(anchorNick)) {
                    showGiftEffects(id, p);
                }
            }else{
                showGiftEffects(id, p);
            }
        }
        String content = null;
        // An unknown gift id produces no chat item and no danmaku.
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
            if(id==39||id==43||id==46)
                item.userIconUrl=imgUrl;
            // Gifts with a receiver stay in the marquee for 20000, doubled to 40000 when the
            // receiver is the anchor.
            if (!TextUtils.isEmpty(receiver)) {
                item.giftShowTime = 20000L;
                item.receiver = receiver;
                if (receiver.equals(anchorNick)) {
                    item.giftShowTime *= 2L;
                }
                LogUtils.d("System.err", "showTime 0 = " + item.giftShowTime);
            }
            DoubleHitInfo mDoubleHitInfo = maps.get(nick);
            if (mDoubleHitInfo == null) {
                mDoubleHitInfo = new DoubleHitInfo();
                mDoubleHitInfo.setGiftId(id);
                mDoubleHitInfo.setNum(num);
            } else {
                // Combo rule: the same sender, gift id and quantity within 5 * 1000 time units of
                // that sender's last gift adds one to the combo, otherwise it restarts at 1. For
                // example, three identical gifts 2000 apart count 1, 2, 3, and a fourth 6000 later
                // counts 1 again.
                if ((time - mDoubleHitInfo.getTime()) < 5 * 1000 && mDoubleHitInfo.getNum() == num && mDoubleHitInfo.getGiftId() == id) {
                    item.currentDoubleHit = mDoubleHitInfo.getDoubleHit() + 1;
                }
                mDoubleHitInfo.setGiftId(id);
                mDoubleHitInfo.setNum(num);
            }
            mDoubleHitInfo.setTime(time);
            mDoubleHitInfo.setDoubleHit(item.currentDoubleHit);
            msg.setDoubleHit(item.currentDoubleHit);
            // Called before the put, so the sender's new entry is never passed to it.
            DoubleHitInfo.checkMapsSize(time, maps);
            maps.put(nick, mDoubleHitInfo);
            if (p != null) {
                content = mContext.getString(R.string.gift_send_from_user, " ",
                        item.quantity, p.getName());
            }
            if (item.currentDoubleHit > 1) {
                // Combo animation and the combo suffix apply only to currency type 2. Gifts 43 and
                // 46 animate only when undirected or sent to the anchor.
                if (p.getCurrency_type() == 2) {
                    if(id==43||id==46){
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
            // Directed gifts show the marquee and replace the content with the "the_send_gift"
            // text. The room title bar is hidden only when its toggle button is visible, and the
            // marquee animation starts then.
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
                sendDanmaku(nick, content, 1);
            }
        }
    }

    private void sendDanmuWithGiftNode(String nick, DsExtendMsg msg) {
        long time = msg.getTime();
        String extendText = msg.getExtend().getMsg().getContext();
        String extend = msg.getGift();
        if (!TextUtils.isEmpty(extend)) {
            // 礼物节点格式：#@gift_..._礼物ID_数量_@#
            if (extend.startsWith("#@gift_") && extend.endsWith("_@#")) {
                String content = null;
                String[] strs = extend.split("_");
                if (strs != null && strs.length == 5) {
                    int id = StringUtils.toInt(strs[2]);
                    int num = StringUtils.toInt(strs[3]);
                    Product p = mGiftManager.getProduct(id);
                    // In this format only gift 39 triggers a full-screen effect.
                    if (id == 39) {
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
                        // Same combo rule as the Gift-node path. Combos are tracked per nick in
                        // the shared maps, so either message format continues the other's count.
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
}

/*
 * Runs the anchor's floating live window as a recording service: a movable StandOut window with a
 * live timer, a network icon and the latest chat line, plus a persistent notification, all tied to
 * a server-side live room and an XMPP chat room. Recording callbacks from the base class set
 * mNotifType, which picks the notification text and tap intent and decides whether the
 * once-per-second tick on mHandler counts up. When recording starts, startLive fetches the room's
 * XMPP settings, copies them into mConfig, starts a 30-second heartbeat chain and a delayed push
 * request, and logs into the bound XMPP service. isLoginXmpp allows only one login, whether it
 * comes from that callback or from the service connection arriving later. Chat items arrive as
 * local broadcasts and are drawn into the single message line, and a popup on chat entries lets
 * the anchor block a user or grant admin.
 */
package com.dordero.core.zaldato;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.luyoutools.LuYouV2Service;
import com.ds.luyoutools.utils.AndroidUtils;
import com.ds.luyoutools.utils.LogUtils;
import com.ds.luyoutools.utils.ToastUtil;
import com.ds.xmpp.Config;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ds.xmpp.extend.ds.DsXmppService;
import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.User;
import com.ixsania.YzmXmppService;
import com.ixsania.okhttp.OkHttpRequest;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.RankingResultList;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.XmppConfigResult;
import com.ixsatro.common.model.AnchorHouse;
import com.ixsatro.common.model.BaseChat;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.model.DoubleHitInfo;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.model.Ranking;
import com.ixsatro.common.model.XMPPConfigureInfo;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.view.MixTextBuilder;
import com.ixsatro.common.view.URLDrawable;
import com.ixsatro.common.xmpp.RoomsManager;
import com.ixsatro.common.xmpp.XmppHelper;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.live.adapter.LiveChatAdapter;
import com.ixsatro.live.adapter.LiveChatAdapter2;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.tools.rec.SDCardFileObserver;
import com.ixsatro.tools.streaming.activity.LiveEndActivity;
import com.ixsatro.tools.streaming.activity.LiveFailedActivity;
import com.ixsatro.tools.streaming.activity.LiveManagerActivity;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

/**
 * 悬浮窗服务
 */
public class DsV2LiveToolbar extends LuYouV2Service implements View.OnClickListener, LiveChatAdapter2.ChatItemNameClick {

    /**
     * Id of the one StandOut window this service shows. onConfigurationChanged looks the window up
     * by it, and the persistent notification is built for it.
     */
    public static final int LIVE_WINDOWS_ID = 1;

    private static final String TYPE_COMMING = "comming";

    /**
     * Request code that onReceiveData answers by opening LiveManagerActivity, but only once
     * mXmppConfInfo is known.
     */
    public static final int REQUEST_LIVE_MANAGER = 100;

    /**
     * Both actions are registered for the same receiver, mChatMessageUpdated, which reads a
     * ChatItem from the "value" extra in either case.
     */
    public static final String COME_BROADCAST_ACTION = "com.talmeria.ksl.chat.come.message.update";
    public static final String CHAT_BROADCAST_ACTION = "com.talmeria.ksl.chat.message.update";



    /**
     * 网络类型标识
     */
    private static final int NET_WIFI = 1;

    /**
     * mCurrentNetState holds NET_WIFI or NET_MOBILE once checkNetworkState has seen a connection,
     * and 0 before that.
     */
    private static final int NET_MOBILE = 2;

    /**
     * 录屏时间
     */
    private int mRecordTime;

    /**
     * 当前网络状态
     */

    private int mCurrentNetState;
    /**
     * 录屏状态
     */
    private static final int RECORD_NONE = 1;

    /**
     * mNotifType always holds one of these four. The handler tick adds time to mRecordTime only
     * under RECORD_START and resets it to 0 under any other state.
     */
    private static final int RECORD_START = 2;

    private static final int RECORD_STOP = 3;

    private static final int RECORD_FAIL = 4;

    /**
     * Milliseconds per hour (3,600,000) and per minute (60,000), used to split mRecordTime into
     * h:mm:ss for the notification and the window label.
     */
    private static final int HOUR_TIME = 60 * 60 * 1000;

    private static final int MINUTE_TIME = 60 * 1000;

    private static String TAG = DsV2LiveToolbar.class.getSimpleName();
    private Controller mController;
    public Request mRequest;
    /**
     * Set in onCreate as 250 dp and 40 dp converted to pixels. They act as the window's width and
     * minimum height, the width of every popup here, and the basis for the expanded height and the
     * gift icon size.
     */
    private int mMinWidth, mMinHeight;
    private LayoutInflater mInflater;
    /**
     * Raw screen coordinates recorded by onMove, so that a touch that barely moves can be turned
     * into a click.
     */
    private float xLast;
    private float xDown;
    private float yLast;
    private float yDown;
    private DsXmppServiceConnection mConnection;
    private ImageView mIvNetworkState, mIvCorner;
    private ConnectivityManager mConnectivityManager;
    private View mFlContent;
    private PopupWindow mAuthroityPop;
    private Button mBtnGag, mBtnBlock;

    /**
     * Last gift seen per sender nick, keyed by nick, so sendMsgWithGiftNode can tell whether a new
     * gift continues a combo.
     */
    private Map<String, DoubleHitInfo> maps;

    private LinearLayout mLlPopBg;
    /**
     * Main-thread handler created in onCreate. Message 1 is the self-repeating one-second timer
     * tick and message 2 swaps the logo for the time label. The beat, push and network-check
     * runnables also run on it, and onDestroy clears all of them at once.
     */
    private Handler mHandler;
    /**
     * Cursor-backed adapter built by createCursor. onHide detaches its cursor before closing it.
     */
    private LiveChatAdapter mLiveChatAdapter;
    /**
     * Adapter that createAndAttachView attaches to mLvChat, and that startLive feeds with the
     * joining message.
     */
    private LiveChatAdapter2 mChatAdapter;
    private ListView mLvChat;

    /**
     * Last known screen size in pixels. onConfigurationChanged uses it to turn the window position
     * into fractions before reading the new size.
     */
    private int mViewWidth;
    private int mViewHeight;
    private Context mContext;
    /**
     * Null until DsXmppServiceConnection.onServiceConnected runs. Every XMPP call here goes
     * through it.
     */
    private DsXmppService mXmppService;
    private XmppHelper mXmppHelper;
    /**
     * Null until the first successful startLive response. The broadcast receiver ignores chat
     * items while it is null, and the live manager request refuses to open.
     */
    private XMPPConfigureInfo mXmppConfInfo;
    /**
     * Built from mXmppConfInfo by copyLiveInfo and used for login, for leaving the room and for
     * every block/admin grant.
     */
    private Config mConfig;
    private String mLiveUrl;
    /**
     * Makes the automatic dropdown opening in createAndAttachView happen at most once per service
     * instance.
     */
    private boolean mOperateTip;
    private GiftManager mGiftManager;
    /**
     * Created lazily and then reused, so that removeCallbacks can find the same instances that
     * were posted.
     */
    private Runnable mPushRunnable, mBeatRunnable;
    /**
     * Wall-clock time at which the last beat request was sent. recordingBeat measures the
     * 30-second spacing from it. Its initial 0 makes the first beat fire at once.
     */
    private long mBeatTime;

    private int mNotifType = RECORD_NONE;
    /**
     * Rewritten on every getPersistentNotificationMessage call, so its initial value matters only
     * before the first call.
     */
    private String mNotifMessage = "点击开始直播";
    private View mTitleBar;
    private TextView mTvLiveLogo, mTvLiveStatusAndTime, mTvMsg;
    private DsExtendMsg mDsExtendMsg;
    private BaseChat mSelectedItem;
    private Intent mIntent;
    /**
     * Set to true just before either login path calls mXmppService.login, and cleared when the
     * room is left, so each live session logs in once.
     */
    private boolean isLoginXmpp = false;

    /**
     * Rebuilds the persistent notification from the current mNotifType and reposts it. The handler
     * tick calls this every second while live, and clearing tickerText keeps those repeated posts
     * from carrying ticker text.
     */
    private void upDateNotification() {
        Notification notification = getPersistentNotification(LIVE_WINDOWS_ID, true);
        if (notification != null) {
            notification.tickerText = null;
            // Posting again under the same id replaces the shown notification instead of adding
            // another.
            mNotificationManager.notify(getClass().hashCode() - 1, notification);
        }
    }

    @Override
    public String getPersistentNotificationMessage(int id) {
        // While live, the text shows the elapsed time. For example, mRecordTime 3,725,000 gives
        // hours 1, minutes 125,000/60,000 = 2 and seconds 5,000/1000 = 5, so the label reads
        // "1:02:05". A value of 65,000 has no hours and becomes "01:05".
        switch (mNotifType) {
            case RECORD_NONE:
                mNotifMessage = "点击开始直播";
                break;
            case RECORD_START:
                int hours = mRecordTime / HOUR_TIME;
                int minutes = mRecordTime % HOUR_TIME / MINUTE_TIME;
                int seconds = mRecordTime % MINUTE_TIME / 1000;

                String time;
                if (hours > 0) {
                    time = String.format("%d:%02d:%02d", hours, minutes, seconds);
                } else {
                    time = String.format("%02d:%02d", minutes, seconds);
                }
                mNotifMessage = "已直播" + time + ",点击结束直播";
                break;
            case RECORD_STOP:
                mNotifMessage = "点击开始直播";
                break;
            case RECORD_FAIL:
                mNotifMessage = "直播失败";
                break;
        }
        return mNotifMessage;
    }


    @Override
    public Intent getPersistentNotificationIntent(int id) {
        Intent intent = null;
        // Tapping the notification sends TYPE_STOP back to this service while live, and
        // TYPE_START_LIVE before or after a session. For RECORD_FAIL no case matches, so the
        // intent stays null.
        switch (mNotifType) {
            case RECORD_NONE:
                intent = createIntent(getApplicationContext(), DsV2LiveToolbar.class, TYPE_START_LIVE, null);
                break;
            case RECORD_START:
                intent = createIntent(getApplicationContext(), DsV2LiveToolbar.class, TYPE_STOP, null);
                break;
            case RECORD_STOP:
                intent = createIntent(getApplicationContext(), DsV2LiveToolbar.class, TYPE_START_LIVE, null);
                break;

        }
        return intent;
    }

    /**
     * 录屏失败
     */
    @Override
    protected void onRecordingFailed(final int errCode, final String msg) {
        // The immediate part cancels the pending beat and push runnables and switches the
        // notification to the failure state. The view changes and the failure screen follow on the
        // handler after 1000 ms.
        super.onRecordingFailed(errCode, msg);
        LogUtils.i(TAG, "onLivingFailed errCode = " + errCode + " msg = " + msg);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null mTvLiveLogo means the window's views were never created. In that case
                // only the toast below is shown, and liveRecordingFailed is not called.
                if (mTvLiveLogo != null) {
                    mTvLiveLogo.setVisibility(View.VISIBLE);
                    mTvLiveStatusAndTime.setVisibility(View.GONE);
                    mTvLiveStatusAndTime.setText("00:00");
                    mTvMsg.setText("欢迎进入直播间，开启直播吧");
                    liveRecordingFailed(errCode, "直播失败");
                }
                // The toast depends on the error code: 500 reports that the stream push address
                // could not be fetched, 600 reports that screen capture permission was not
                // granted, and any other code gets a generic failure toast.
                if(errCode ==500){
                    ToastUtil.showToast(getApplicationContext(), "获取直播推流地址失败", Toast.LENGTH_LONG);
                }else if(errCode==600){
                    ToastUtil.showToast(getApplicationContext(), "没有获取到录屏权限", Toast.LENGTH_LONG);
                }else{
                    ToastUtil.showToast(getApplicationContext(), "直播失败", Toast.LENGTH_LONG);
                }
            }
        }, 1000);

        // removeCallbacks matches by instance, which works because getPushRunnable and
        // getBeatRunnable return the cached runnable once it exists.
        mHandler.removeCallbacks(getPushRunnable());
        mHandler.removeCallbacks(getBeatRunnable());
        mNotifType = RECORD_FAIL;
        upDateNotification();
    }

    @Override
    protected void onRecordingStarted() {
        // mNotifType is set before startLive, so the next timer tick begins counting even though
        // the server response in startLive arrives later.
        super.onRecordingStarted();
        LogUtils.i(TAG, "onRecordingStarted");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTvLiveStatusAndTime != null && mTvLiveStatusAndTime.getVisibility() != View.VISIBLE) {
                    mTvLiveLogo.setVisibility(View.GONE);
                    mTvLiveStatusAndTime.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);

        mNotifType = RECORD_START;
        // Requests the room config from the server. The heartbeat and the XMPP login start only in
        // its success callback.
        startLive();
        upDateNotification();
    }

    /**
     * 停止直播
     */
    @Override
    protected void onRecordingStoped() {
        // Mirrors the failure path without opening the failed screen. The label is reset after
        // 1000 ms, the beat and push runnables are cancelled, and the next tick returns
        // mRecordTime to 0 because the state is no longer RECORD_START.
        super.onRecordingStoped();
        LogUtils.i(TAG, "onRecordingStoped");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTvLiveLogo != null) {
                    mTvLiveLogo.setVisibility(View.VISIBLE);
                    mTvLiveStatusAndTime.setVisibility(View.GONE);
                    mTvLiveStatusAndTime.setText("00:00");
                    mTvMsg.setText("欢迎进入直播间，开启直播吧");
                }
            }
        }, 1000);

        mHandler.removeCallbacks(getPushRunnable());
        mHandler.removeCallbacks(getBeatRunnable());
        mNotifType = RECORD_STOP;
        upDateNotification();
    }

    @Override
    protected void onRecordingWarning(int errCode, String msg) {
        super.onRecordingWarning(errCode, msg);
        LogUtils.i(TAG, "onRecordingWarning  : errCode = " + errCode + ", msg = " + msg);
        // Posted to the main-thread handler so the toast is shown from that thread. Only code 15
        // produces a toast; any other warning is only logged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (15 == errCode) {
                    ToastUtil.showToast(getApplicationContext(), mContext.getString(R.string.recorder_code_5), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void onMediaProjectionResult(boolean isSuccess) {
        super.onMediaProjectionResult(isSuccess);
        LogUtils.i(TAG, "onMediaProjectionResult isSuccess = " + isSuccess);
        // Permission granted leads to startLiving, which changes only the window labels and the
        // notification state. A refusal shows the same permission toast as error code 600.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    startLiving();
                }else{
                    ToastUtil.showToast(getApplicationContext(), "没有获取到录屏权限", Toast.LENGTH_LONG);
                }
            }
        });
    }


    /**
     * 推流失败
     */
    private void liveRecordingFailed(int code, String message) {
        // Opens LiveFailedActivity with the code and message as extras. When the XMPP service and
        // config are ready, it first leaves the room and disconnects, and clears isLoginXmpp so a
        // later startLive logs in again. FLAG_ACTIVITY_NEW_TASK is required to start an activity
        // from a service context.
        LogUtils.i(TAG, "liveRecordingFailed  : errCode = " + code + ", msg = " + message + ", and show failed view");

        if (mXmppService == null || mConfig == null) {
            Intent intent = new Intent(mContext, LiveFailedActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("message", message);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mContext.startActivity(intent);
            return;
        }
        com.KuPlays.common.utils.LogUtils.d("XMPP", "mXmppHelper.leaveRoom");
        mXmppService.leaveRoomAndDisconnect(mConfig.getRoomId());
        isLoginXmpp = false;


        Intent intent = new Intent(mContext, LiveFailedActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("message", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(intent);
    }

    /**
     * Returned by onBind so a client bound in the same process can reach this service instance
     * directly.
     */
    public class ZaldaToLiveToolbarBinder extends Binder {
        public DsV2LiveToolbar getService() {
            return DsV2LiveToolbar.this;
        }
    }
    /**
     * Wires up shared state before any window exists: it binds to the XMPP service, registers the
     * chat receiver, builds the authority popup and the chat adapter, and creates mHandler.
     * mContext is set first because the later steps use it.
     */
    @Override
    public void onCreate() {
        LogUtils.i(TAG, "onCreate");
        super.onCreate();
        maps = new HashMap<String, DoubleHitInfo>();
        mContext = this;
        mController = Controller.getInstance(mContext);
        mMinWidth = AndroidUtils.dip2px(this, 250);
        mMinHeight = AndroidUtils.dip2px(this, 40);
        // Snapshots the screen size so the first onConfigurationChanged can express the window
        // position as fractions of it.
        mViewWidth = getApplication().getResources().getDisplayMetrics().widthPixels;
        mViewHeight = getApplication().getResources().getDisplayMetrics().heightPixels;
        mConnection = new DsXmppServiceConnection();
        mXmppHelper = XmppHelper.getInstance(mContext);
        mRequest = Request.getInstance(getApplicationContext());
        createBroadCastReceiver();
        createComeBroadCastReceiver();
        mIntent = new Intent(getApplicationContext(), YzmXmppService.class);
        // BIND_AUTO_CREATE starts YzmXmppService if it is not running. mXmppService is filled in
        // later, when DsXmppServiceConnection is called back.
        bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
        initMsgReceiver();
        mChatAdapter = new LiveChatAdapter2(this, true, this);

        // createAndAttachView hands the gift manager to this adapter again after it has created
        // one.
        mChatAdapter.setGiftManager(mGiftManager);
        initAuthorityPop();
        mHandler = new Handler() {
            private int hours;
            private int minutes;
            private int seconds;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A what == 1 message reposts itself every second, so one tick chain runs until
                // onDestroy removes all messages. The label uses the same h:mm:ss split as the
                // notification: 59,000 ms shows "00:59", and 3,600,000 ms shows "1:00:00".
                if (msg.what == 1) {
                    // Counts up by the tick while live, and reads zero otherwise.
                    mRecordTime = mNotifType == RECORD_START ? mRecordTime + 1000 : 0;
                    upDateNotification();
                    hours = mRecordTime / HOUR_TIME;
                    minutes = mRecordTime % HOUR_TIME / MINUTE_TIME;
                    seconds = mRecordTime % MINUTE_TIME / 1000;
                    LogUtils.i(TAG, "hours = " + hours + ", minutes = " + minutes + ", seconds = " + seconds);
                    // Only updates the label when the window views exist. The time itself is still
                    // counted and sent to the notification.
                    if (mTvLiveLogo != null){
                        if (hours > 0) {
                            mTvLiveStatusAndTime.setText(String.format("%d:%02d:%02d", hours, minutes, seconds));
                        } else {
                            mTvLiveStatusAndTime.setText(String.format("%02d:%02d", minutes, seconds));
                        }
                    }

                    sendEmptyMessageDelayed(1, 1000);
                } else if (msg.what == 2) {
                    if (mTvLiveLogo != null && mTvLiveLogo.getVisibility() == View.VISIBLE) {
                        mTvLiveLogo.setVisibility(View.GONE);
                        mTvLiveStatusAndTime.setVisibility(View.VISIBLE);
                    }
                }

            }
        };
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    /**
     * Returns the cached push runnable, creating it on first use.
     */
    private Runnable getPushRunnable() {
        return null == mPushRunnable ? initRunnable() : mPushRunnable;
    }
    private Runnable initRunnable() {
        if (mPushRunnable == null) {
            mPushRunnable = new Runnable() {
                @Override
                public void run() {
                    // Sends one push request for the current user's anchor id and only logs the
                    // result. startLive schedules it once, five minutes after a successful start.
                    mRequest.umengPush(GameShowApp.getInstance().getUser_2().getAnchor_id(), new ResultCallback<SimpleResult>() {
                        @Override
                        public void onCallback(SimpleResult result) {
                            if (result.isSuccess()) {
                                LogUtils.i(TAG, "push successfully");
                            } else {
                                LogUtils.i(TAG, "push failed : code == " + result.getResult_code());
                            }
                        }
                    });
                }
            };
        }
        return mPushRunnable;
    }

    /**
     * Schedules the next beat so that beats are about 30 s apart, measured from when the previous
     * one was sent. For example, a beat sent at time t whose response returns at t+2000 gives an
     * offset of 2000, so the next is posted after 28,000 ms, at t+30,000. An offset over 30,000
     * posts at once, and any state other than RECORD_START ends the chain.
     */
    private void recordingBeat() {
        boolean isRecording = mNotifType == RECORD_START;
        LogUtils.w(TAG, " isRecording == " + isRecording);
        if (isRecording) {
            long offset = System.currentTimeMillis() - mBeatTime;
            if (offset > 30 * 1000) {
                mHandler.post(getBeatRunnable());
            } else {
                mHandler.postDelayed(getBeatRunnable(), 30 * 1000 - offset);
            }
        }
    }

    private Runnable getBeatRunnable() {
        return null == mBeatRunnable ? initBeatRunnable() : mBeatRunnable;
    }

    private Runnable initBeatRunnable() {
        if (mBeatRunnable == null) {
            mBeatRunnable = new Runnable() {
                @Override
                public void run() {
                    // Stamped before the request is sent, so the request's own duration counts
                    // toward the 30-second spacing.
                    mBeatTime = System.currentTimeMillis();
                    mRequest.anchorBeat(GameShowApp.getInstance().getUser_2().getAnchor_id(), new ResultCallback<SimpleResult>() {
                        @Override
                        public void onCallback(SimpleResult result) {
                            if (result.isSuccess()) {
                                LogUtils.i(TAG, "beat successfully");
                            } else {
                                LogUtils.i(TAG, "beat failed : code == " + result.getResult_code());
                            }
                            // Every response, success or failure, schedules the next beat, so the
                            // chain keeps itself alive for as long as recording is live.
                            recordingBeat();
                        }
                    });
                }
            };
        }
        return mBeatRunnable;
    }

    /**
     * 弹出主播禁言菜单操作
     */
    @Override
    public void showMunePop(DsExtendMsg msg, View v, int position) {
        if (msg == null) {
            return;
        }
        String uuid = msg.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            User user = msg.getExtend().getUser();
            if (user != null) {
                uuid = user.getNick();
            }
        }
        Affiliation mCurAffiliation = mXmppService.getUserAffiliationFromRoom(mConfig.getRoomId(), mConfig.getRoomDomain(), uuid);
        if (mCurAffiliation == Affiliation.none) {
            mDsExtendMsg = msg;
            // Chooses where the popup opens. It opens below when fewer than 5 rows are visible,
            // and above when the tapped row is the last or second-to-last visible one. For
            // example, with last visible position 12, position 11 opens above and position 8 opens
            // below.
            int lastVisiblePosition = mLvChat.getLastVisiblePosition();
            if (lastVisiblePosition < 5) {
                showAuthorityPop(v);
            } else if (position == lastVisiblePosition || (position + 1) == lastVisiblePosition) {
                showAuthorityPopUp(v);
            } else {
                showAuthorityPop(v);
            }
        } else if (mCurAffiliation == Affiliation.outcast) {
            com.ixsatro.common.utils.ToastUtil.showToast(getApplicationContext(), "该用户已被禁言", Toast.LENGTH_SHORT);
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Creates a new binder object for each bind; each one returns this same service.
        return new ZaldaToLiveToolbarBinder();
    }

    @Override
    public void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        if (mConnection != null){
            unbindService(mConnection);
        }
        mRequest.cancel(this);
        mHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mChatMessageUpdated);
        super.onDestroy();
    }
    @Override
    public String getAppName() {
        return "考上了";
    }
    @Override
    public int getAppIcon() {
        return R.drawable.dashen_logo;
    }

    @Override
    protected String getPushUrl() {
        // Blocks until the request returns a push URL for the controller's anchor id.
        return mRequest.getLiveUrlSync(mContext, mController.getAnchorId());
    }

    /**
     * 开始直播,显示直播时间
     */
    private void startLiving() {
        LogUtils.i(TAG, "click icon_start_live_normal btn!");
        //隐藏开始直播按钮
        if (mTvLiveLogo != null) {
            mTvLiveLogo.setVisibility(View.GONE);
            mTvLiveStatusAndTime.setVisibility(View.VISIBLE);
        }
        mNotifType = RECORD_START;
        upDateNotification();
    }

    @Override
    protected void endLiveByUser() {
        Intent intent = new Intent(mContext, LiveEndActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(intent);
    }

    @Override
    public List<StandOutWindow.DropDownListItem> getDropDownItems(final int id) {
        List<StandOutWindow.DropDownListItem> items = new ArrayList<StandOutWindow.DropDownListItem>();

        items.add(new StandOutWindow.DropDownListItem(R.drawable.icon_start_live_normal, "开始直播", new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "click icon_start_live_normal btn!");
                LuYouV2Service.startLive(getApplicationContext(), DsV2LiveToolbar.class, null);
            }
        }));

        items.add(new StandOutWindow.DropDownListItem(R.drawable.icon_edit_title_normal, "修改标题", new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "click icon_edit_title_normal btn!");
                initEditTitlePop(mTitleBar);
            }
        }));


        items.add(new StandOutWindow.DropDownListItem(R.drawable.icon_exit_normal, "退出直播", new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "click icon_exit_normal btn!");
                // When the helper reports false, the main activity is brought up by its class name
                // before the windows close, so the user lands back in the app.
                boolean isForeground = com.ixsatro.common.utils.AndroidUtils.getRunningAppProcesses(getApplicationContext(), getPackageName());
                if (!isForeground) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(mContext, "com.ixsatro.dashen.activity.MainActivity"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.getApplicationContext().startActivity(intent);
                }
                // Windows are closed before the listener hears METHOD_LIVE_QUIT.
                closeAll();
                if(mRecListener !=null){
                    mRecListener.onCustomMethod(LuyouV2RecordApi.METHOD_LIVE_QUIT);
                }
            }
        }));
        return items;
    }

    @Override
    public PopupWindow getDropDown(final int id) {
        List<StandOutWindow.DropDownListItem> dropDownListItems = getDropDownItems(id);
        final List<StandOutWindow.DropDownListItem> items;
        if (dropDownListItems != null) {
            items = dropDownListItems;
        } else {
            items = new ArrayList<StandOutWindow.DropDownListItem>();
            items.add(new StandOutWindow.DropDownListItem(android.R.drawable.ic_menu_close_clear_cancel, "Quit "
                    + getAppName(), new Runnable() {
                @Override
                public void run() {
                    closeAll();
                }
            }));
        }

        // A horizontal row in which every item has weight 1, so the items share the popup's
        // mMinWidth equally.
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        LayoutInflater mLayoutInflater = LayoutInflater.from(this);

        // create pop up view
        final PopupWindow dropDown;
       // The popup is focusable, and with the background drawable set below it also dismisses on
       // an outside touch.
       dropDown = new PopupWindow(list, mMinWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (final StandOutWindow.DropDownListItem item : items) {
            ViewGroup listItem = (ViewGroup) mLayoutInflater.inflate(R.layout.chat_drop_down_item, null);
            listItem.setLayoutParams(lp);
            list.addView(listItem);
            // set attributes
            ImageView icon = (ImageView) listItem.findViewById(R.id.icon);
            icon.setImageResource(item.icon);
            TextView description = (TextView) listItem.findViewById(R.id.description);
            description.setText(item.description);
            listItem.setBackgroundColor(getResources().getColor(R.color.transparent));
            // set on click listener
            listItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs the item's action first, then closes the dropdown, so the action can
                    // open its own popup from the title bar.
                    item.action.run();
                    dropDown.dismiss();
                }
            });
        }

        ColorDrawable bg = new ColorDrawable(getResources().getColor(R.color.color_cc000000));

        dropDown.setBackgroundDrawable(bg);
        return dropDown;
    }

    @Override
    public void createAndAttachView(final int id, FrameLayout frame) {
        LogUtils.i(TAG, "createAndAttachView");
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.chat_float_view2, frame, true);
        mFlContent = view.findViewById(R.id.fl_content);
        mFlContent.setVisibility(View.GONE);
        mLvChat = (ListView) view.findViewById(R.id.lv_chat_msg);

        // The gift manager is created and loaded only once per service instance, so later window
        // recreations reuse it.
        if (mGiftManager == null) {
            mGiftManager = new GiftManager(getApplication());
            mGiftManager.setRequest(OkHttpRequest.getInstance(getApplicationContext()));
            mGiftManager.loadData();
        }

        // The adapter is swapped only when the list holds a different one. Passing null first
        // detaches the old adapter before the gift manager is set and the adapter reattached.
        if (mLvChat.getAdapter() != mChatAdapter) {
            mLvChat.setAdapter(null);
            mChatAdapter.setGiftManager(mGiftManager);
            mLvChat.setAdapter(mChatAdapter);
        }

        mIvCorner = (ImageView) view.findViewById(R.id.corner);
        mIvCorner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without a live window for this id, the touch is consumed and nothing moves.
                if (getWindow(id) == null) {
                    LogUtils.i(TAG, "onTouch mIvCorner null == getWindow(id)");
                    return true;
                }
                return onTouchHandleResize(id, getWindow(id), v, event);
            }
        });
        mTitleBar = view.findViewById(R.id.titlebar);
        mTvLiveLogo = (TextView) view.findViewById(R.id.tv_arrow);
        mTvLiveLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindow dropDown = getDropDown(id);
                if (dropDown != null) {
                    dropDown.showAsDropDown(mTitleBar, 0, AndroidUtils.dip2px(getApplicationContext(), 2));
                }
            }
        });
        mTvLiveLogo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getWindow(id) == null) {
                    LogUtils.i(TAG, "onTouch mTvLiveLogo null == getWindow(id)");
                    return true;
                }
                return onTouchHandleMove(id, getWindow(id), v, event);
            }
        });
        mTvLiveStatusAndTime = (TextView) view.findViewById(R.id.tv_arrow_time);
        mTvLiveStatusAndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindow dropDown = getDropDown(id);
                if (dropDown != null) {
                    dropDown.showAsDropDown(mTitleBar, 0, AndroidUtils.dip2px(getApplicationContext(), 2));
                }
            }
        });
        mTvLiveStatusAndTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getWindow(id) == null) {
                    LogUtils.i(TAG, "onTouch mTvLiveStatusAndTime null == getWindow(id)");
                    return true;
                }
                return onTouchHandleMove(id, getWindow(id), v, event);
            }
        });
        // Carries the last shown message over to the new view, because mTvMsg is about to point at
        // the freshly inflated one.
        String historyContentStr = null;
        if (mTvMsg != null) {
                LogUtils.d(TAG, "createAndAttachView mTvMsg.getText = " + mTvMsg.getText().toString());
                historyContentStr = mTvMsg.getText().toString();
        }
        mTvMsg = (TextView) view.findViewById(R.id.atv_chat_msg);
        if (historyContentStr != null){
            mTvMsg.setText(historyContentStr);
        }
        mTvMsg.setHorizontallyScrolling(true);
        mTvMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getWindow(id) == null) {
                    LogUtils.i(TAG, "onTouch mTvMsg null == getWindow(id)");
                    return true;
                }
                return onTouchHandleMove(id, getWindow(id), v, event);
            }
        });
        mTvMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Window currentWindow = getWindow(id);
                if (currentWindow != null) {
                    StandOutWindow.StandOutLayoutParams lp = currentWindow.getLayoutParams();
                    if (mFlContent.getVisibility() == View.VISIBLE) {
                        mFlContent.setVisibility(View.GONE);
                        lp.minHeight = mMinHeight;
                    } else {
                        mFlContent.setVisibility(View.VISIBLE);
                        lp.minHeight = mMinHeight * 2;
                    }
                    if (lp.height > mMinHeight) {
                        lp.height = mMinHeight;
                    } else {
                        lp.height = (int) (mMinWidth * 0.8f);
                    }
                    updateViewLayout(id, lp);
                }
            }
        });

        mIvNetworkState = (ImageView) view.findViewById(R.id.iv_network_status);
        if (mGiftManager == null) {
            mGiftManager = new GiftManager(getApplication());
            mGiftManager.setRequest(OkHttpRequest.getInstance(getApplicationContext()));
            mGiftManager.loadData();
        }
        // Starts the network-icon polling, which reschedules itself every 5000 ms.
        checkNetworkState();
        LogUtils.i(TAG, "mOperateTip = " + mOperateTip + ", isXiaoMi ? " + isXiaoMi());
        // When isXiaoMi() is true, the first attach clicks the logo after 300 ms to open the
        // dropdown, provided the logo is still showing.
        if (!mOperateTip && isXiaoMi()) {
            mTvLiveLogo.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTvLiveLogo.getVisibility() == View.VISIBLE) {
                        mTvLiveLogo.performClick();
                    }
                }
            }, 300);
            mOperateTip = true;
        }
        // Scrolls the chat list to its last row. With an empty list this selects -1.
        mLvChat.setSelection(mLvChat.getCount() - 1);
        // Message 2 runs before the first tick, so when the logo is showing, the time label
        // replaces it before the timer text is written.
        mHandler.sendEmptyMessage(2);
        mHandler.sendEmptyMessage(1);
    }

    private void initMsgReceiver() {

    }


    /**
     * Expects a gift string that split on "_" yields exactly 5 parts, with part 2 the gift id and
     * part 3 the count; any other shape is ignored. A gift counts as a combo when the same nick
     * repeats the same id and count within 5000 ms of their previous gift. For example, gifts at
     * 0, 3000 and 9000 ms score 1, 2 and then 1 again, because 9000 - 3000 is not under 5000.
     */
    private void sendMsgWithGiftNode(String gift, DsExtendMsg msg, String nick) {
        String[] strs = gift.split("_");
        StringBuffer sb = new StringBuffer();
        if (strs != null && strs.length == 5) {
            int giftId = StringUtils.toInt(strs[2]);
            int giftNum = StringUtils.toInt(strs[3]);
            Product p = mGiftManager.getProduct(giftId);
            long time = msg.getTime();
            int giftNodeDoubleHit = 1;
            DoubleHitInfo info = maps.get(nick);
            if (info == null) {
                info = new DoubleHitInfo();
                info.setGiftId(giftId);
                info.setNum(giftNum);
            } else {

                /**
                 * 如果礼物id和礼物数量与上次一致并且收到礼物的时间在连击的时间间隔内
                 * 则判定为连击
                 */
                if (((time - info.getTime()) < 5000L)
                        && (info.getNum() == giftNum)
                        && (info.getGiftId() == giftId)) {
                    giftNodeDoubleHit = info.getDoubleHit() + 1;
                }
                info.setGiftId(giftId);
                info.setNum(giftNum);
            }
            // The stored time is refreshed on every gift, so the 5-second window runs from the
            // latest gift and not from the first of the combo.
            info.setTime(time);
            info.setDoubleHit(giftNodeDoubleHit);
            msg.setDoubleHit(giftNodeDoubleHit);
            DoubleHitInfo.checkMapsSize(time, maps);
            maps.put(nick, info);
            sb.append(nick);
            // The shown line is the nick, the formatted "sent N × gift" text, and a "N连击" suffix
            // when the combo exceeds 1. p comes from the gift manager by id.
            String content = getString(R.string.gift_send_from_user, " ", StringUtils.toInt(strs[3]), p.getName());
            sb.append(content);
            if (giftNodeDoubleHit > 1) {
                sb.append(giftNodeDoubleHit).append("连击");
            }
            if (mTvMsg != null){
                mTvMsg.setText(sb.toString());
            }

        }
    }

    @Override
    public boolean onHide(int id, Window window) {
       LogUtils.i(TAG, "onHide , id = " + id);
        if (mLiveChatAdapter != null) {
            mLiveChatAdapter.swapCursor(null);
        }
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        return super.onHide(id, window);
    }

    @Override
    public StandOutWindow.StandOutLayoutParams getParams(int id, Window window) {
        StandOutWindow.StandOutLayoutParams layoutParams = new StandOutWindow.StandOutLayoutParams(id, mMinWidth, StandOutWindow.StandOutLayoutParams.WRAP_CONTENT, 0, 0);
        layoutParams.y = getResources().getDisplayMetrics().heightPixels / 3;
        layoutParams.minWidth = mMinWidth;
        layoutParams.minHeight = mMinHeight;
        layoutParams.maxHeight = (int) (mMinWidth * 2.0f);

        // On devices matched by isXiaoMi(), the window uses the TYPE_TOAST window type instead of
        // the library default.
        if (isXiaoMi()) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        return layoutParams;
    }

    private boolean isXiaoMi() {
        // Upper-casing the manufacturer string makes the match case-insensitive.
        return Build.MANUFACTURER.toUpperCase().contains("XIAOMI");
    }


    @Override
    public int getFlags(int id) {
        return StandOutFlags.FLAG_BODY_MOVE_ENABLE | StandOutFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE | StandOutFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TOUCH | StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE;
    }

    @TargetApi(15)
    @Override
    public void onMove(int id, Window window, View view, MotionEvent e) {
        super.onMove(id, window, view, e);
        boolean hasClick = view.hasOnClickListeners();
        if (hasClick) {
            int action = e.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    xDown = e.getRawX();
                    yDown = e.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    xLast = e.getRawX();
                    yLast = e.getRawY();
                    LogUtils.i(TAG, String.format("%f, %f, %f, %f, %f, %f", xLast - xDown, yLast - yDown, xLast, xDown, yLast, yDown));
                    if (Math.abs(xLast - xDown) < 10 && Math.abs(yLast - yDown) < 10) {
                        view.performClick();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    xLast = e.getRawX();
                    yLast = e.getRawY();
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.i(TAG, "onConfigurationChanged");
        Window window = getWindow(LIVE_WINDOWS_ID);
        if (window != null) {
            StandOutWindow.StandOutLayoutParams params = window.getLayoutParams();
            float xPercent = ((float) params.x) / mViewWidth;
            float yPercent = ((float) params.y) / mViewHeight;
            mViewWidth = getApplication().getResources().getDisplayMetrics().widthPixels;
            mViewHeight = getApplication().getResources().getDisplayMetrics().heightPixels;
            int xPosition = (int) (mViewWidth * xPercent);
            int yPosition = (int) (mViewHeight * yPercent);
            window.edit().setPosition(xPosition, yPosition).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnGag) {
            if (mDsExtendMsg != null) {
                block(mDsExtendMsg);
            }
        } else if (v == mBtnBlock) {
            if (mDsExtendMsg != null) {
                beAdmin(mDsExtendMsg);
            }
        }
    }


    /**
     * 禁言
     */
    private void block(final DsExtendMsg msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Extend extend = msg.getExtend();
                if (extend != null) {
                    User user = extend.getUser();
                    if (user != null) {
                        String username = user.getUsername();
                        JID userJID = JID.jidInstance(username, mConfig.getDomain());
                        mXmppService.grant2BlockByJID(mConfig.getRoomId(), userJID, extend, "to block");
                    } else {
                        mXmppService.grant2BlockByNick(mConfig.getRoomId(), msg.getUuid(), null, "to block");
                    }
                } else {
                    mXmppService.grant2BlockByNick(mConfig.getRoomId(), msg.getUuid(), null, "to block");
                }
            }
        }).start();
        mDsExtendMsg = null;
        dismissPop();
    }

    /**
     * 授权房管
     */
    private void beAdmin(final DsExtendMsg msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Extend extend = msg.getExtend();
                if (extend != null) {
                    User user = extend.getUser();
                    if (user != null) {
                        String username = user.getUsername();
                        JID userJID = JID.jidInstance(username, mConfig.getDomain());
                        mXmppService.grant2AdminByJID(mConfig.getRoomId(), userJID, extend, "to be admin");
                    } else {
                        mXmppService.grant2AdminByNick(mConfig.getRoomId(), msg.getUuid(), null, "to be admin");
                    }
                } else {
                    mXmppService.grant2AdminByNick(mConfig.getRoomId(), msg.getUuid(), null, "to be admin");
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

    @Override
    public void onReceiveData(final int id, final int requestCode, final Bundle data, Class<? extends StandOutWindow> fromCls, final int fromId) {
        super.onReceiveData(id, requestCode, data, fromCls, fromId);
        switch (requestCode) {
            case REQUEST_LIVE_MANAGER:
                if (mXmppConfInfo != null) {
                    LiveManagerActivity.active(DsV2LiveToolbar.this, mXmppConfInfo);
                } else {
                    com.ixsatro.common.utils.ToastUtil.showToast(getApplicationContext(), "正在连接直播间，请稍后再试", Toast.LENGTH_SHORT);
                    com.KuPlays.common.utils.LogUtils.e("can not go to live manager without xmppConfinfo");
                }
                break;
        }
    }

    @Override
    public int getHiddenIcon() {
        return R.mipmap.ksl_logo;
    }

    @Override
    public String getHiddenNotificationTitle(int id) {
        return "考上了";
    }

    @Override
    public String getHiddenNotificationMessage(int id) {
        return "点击显示直播聊天信息窗";
    }

    @Override
    public Intent getHiddenNotificationIntent(int id) {
        // Tapping the hidden-window notification sends StandOut's show intent for the same id,
        // which brings the window back.
        return StandOutWindow.getShowIntent(this, getClass(), id);
    }

    @Override
    public Animation getHideAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    /**
     * 监听网络状态并显示
     */
    private void checkNetworkState() {

        boolean connected = true;
        NetworkInfo wifiNetInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
            if (mCurrentNetState != NET_WIFI) {
                mIvNetworkState.getDrawable().setLevel(0);
            }
            mCurrentNetState = NET_WIFI;
        } else {
            NetworkInfo mobNetInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobNetInfo != null && mobNetInfo.isConnected()) {
                if (mCurrentNetState != NET_MOBILE) {
                    mIvNetworkState.getDrawable().setLevel(5);
                }
                mCurrentNetState = NET_MOBILE;
            } else {
                LogUtils.w("no mobile net info");
                connected = false;
                if (mCurrentNetState == NET_WIFI) {
                    mIvNetworkState.getDrawable().setLevel(4);
                } else {
                    mIvNetworkState.getDrawable().setLevel(9);
                }
            }
        }

        // 按丢包率显示信号等级
        if (mIvNetworkState != null && connected) {
            // The loss value is fixed at 0 here, so the bands below resolve to level 0 on wifi and
            // 5 on mobile. The bands are up to 0.03, up to 0.1, up to 0.3 and above 0.3.
            float lost = 0;
            LogUtils.i("getVideoLostFrame = " + lost);
            if (mCurrentNetState == NET_WIFI) {
                if (lost >= 0 && lost <= 0.03f) {
                    mIvNetworkState.getDrawable().setLevel(0);
                } else if (lost > 0.03f && lost <= 0.1f) {
                    mIvNetworkState.getDrawable().setLevel(1);
                } else if (lost > 0.1f && lost <= 0.3f) {
                    mIvNetworkState.getDrawable().setLevel(2);
                } else if (lost > 0.3f) {
                    mIvNetworkState.getDrawable().setLevel(3);
                } else {
                    mIvNetworkState.getDrawable().setLevel(3);
                }
            } else {
                if (lost >= 0 && lost <= 0.03f) {
                    mIvNetworkState.getDrawable().setLevel(5);
                } else if (lost > 0.03f && lost <= 0.1f) {
                    mIvNetworkState.getDrawable().setLevel(6);
                } else if (lost > 0.1f && lost <= 0.3f) {
                    mIvNetworkState.getDrawable().setLevel(7);
                } else if (lost > 0.3f) {
                    mIvNetworkState.getDrawable().setLevel(8);
                } else {
                    mIvNetworkState.getDrawable().setLevel(8);
                }
            }
        }
        // Each call schedules the next one on mHandler after 5000 ms. onDestroy ends the polling
        // by clearing the handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNetworkState();
            }
        }, 5000);
    }

    /**
     * 开启直播主播心跳保活
     */
    private void startLive() {

        final int anchor_id = mController.getAnchorId();
        if (anchor_id >= 0) {
            mRequest.startLive(anchor_id, new ResultCallback<XmppConfigResult>() {
                @Override
                public void onCallback(XmppConfigResult result) {
                    if (result.isSuccess()) {
                        LogUtils.i("start live successfully");
                        XMPPConfigureInfo xmppInfo = result.getResult_data();
                        mXmppConfInfo = xmppInfo;
                        copyLiveInfo(mXmppConfInfo);
                        mChatAdapter.addExtendMsg(createJoiningMsg());
                        // Removing both runnables before rescheduling leaves only one pending beat
                        // and one pending push after repeated starts.
                        mHandler.removeCallbacks(getBeatRunnable());
                        mHandler.removeCallbacks(getPushRunnable());
                        recordingBeat();
                        mHandler.postDelayed(getPushRunnable(), 1000 * 60 * 5);
                        if(mXmppService == null){
                            LogUtils.e("XMPP","mXmppService is null");
                        }else if(!isLoginXmpp){
                            LogUtils.v("XMPP","login create room");
                            isLoginXmpp = true;
                            mXmppService.login(mConfig);
                        }
                    }
                }
            });
        }
    }

    /**
     * A message carrying only an empty Extend, which startLive adds to the chat adapter when the
     * session starts.
     */
    private DsExtendMsg createJoiningMsg() {
        DsExtendMsg dsExtendMsg = new DsExtendMsg();
        Extend extend = new Extend();
        dsExtendMsg.setExtend(extend);
        return dsExtendMsg;
    }

    private void comesOrChange(DsExtendMsg extendMsg, String nick) {
        if (mTvMsg != null) {
            String type = "";
            Extend extend = extendMsg.getExtend();
            boolean isMyself = extendMsg.isMyself();
            Affiliation affiliation = extendMsg.getAffiliation();
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("comes")) {
                    if (isMyself) {
                        mTvMsg.setText("直播已经开启！");
                    } else {
                        User user = extend.getUser();
                        if (user != null) {
                            mTvMsg.setText(nick + " 进入房间");
                        }
                    }
                } else if (type.equals("change")) {
                    User user = extend.getUser();
                    Affiliation oldAffiliation = extendMsg.getOldAffiliation();
                    if (user != null) {
                        // For a "change" event, a previous admin or outcast affiliation means that
                        // role was removed. From none, the new affiliation decides: admin means
                        // the user was made room admin, and outcast means the user was blocked.
                        if (oldAffiliation == Affiliation.admin) { //解除房管
                            mTvMsg.setText(user.getNick() + "解除房管");
                        } else if (oldAffiliation == Affiliation.outcast) {//解除禁言
                            mTvMsg.setText(user.getNick() + "解除禁言");
                        } else if (oldAffiliation == Affiliation.none) {
                            if (affiliation == Affiliation.admin) {
                                mTvMsg.setText(user.getNick() + "设为房管");
                            } else if (affiliation == Affiliation.outcast) {
                                mTvMsg.setText(user.getNick() + "已被禁言");
                            }
                        }
                    }
                }
            } else {
                String body = "";
                if (!TextUtils.isEmpty(body)) {
                    String content = nick + ": " + body;
                    if (extend != null) {
                        Msg msg = extend.getMsg();
                        if (msg != null) {
                            int bodyType = msg.getType();
                            if (3 == bodyType) {
                                content = nick + body;
                            }
                        }
                    }
                    mTvMsg.setText(content);
                }
            }
        }
    }

    /**
     * Leaves the room and disconnects only when both the service and the config exist, and clears
     * isLoginXmpp so the next startLive logs in again.
     */
    private void endLive() {

        if (mXmppService == null || mConfig == null) {
            return;
        }
        LogUtils.d("XMPP", "mXmppHelper.leaveRoom");
        mXmppService.leaveRoomAndDisconnect(mConfig.getRoomId());
        isLoginXmpp = false;
    }

    /**
     * Joins the chat room through XmppHelper only when the controller has a user with a positive
     * uid and the helper does not already hold that room for the chat id and domain.
     */
    private void createChatRoom(XMPPConfigureInfo xmppInfo, boolean isReconnect) {
        LogUtils.i("XMPP","createChatRoom");
        if (xmppInfo != null) {
            com.ixsatro.common.model.User user = mController.getUser();
            if (user == null || user.getUid() <= 0) {
                LogUtils.e("XMPP","user is null!");
                return;
            }
            String xmpp_live_chat_id = xmppInfo.getXmpp_live_chat_id();
            LogUtils.e(TAG, "xmpp_live_chat_id = " + xmpp_live_chat_id);
            RoomsManager.XRoom room = mXmppHelper.getXRoom(xmpp_live_chat_id, xmppInfo.getXmpp_room_domain());
            if (room != null) {
                LogUtils.i("XMPP","chat Id = " + xmpp_live_chat_id + ", this room has entered");
                return;
            } else {
                //创建聊天室
                mXmppHelper.joinChatRoom(xmppInfo);
            }
        }
    }

    /**
     * Ignores every broadcast until mXmppConfInfo exists, and any intent without a "value" extra.
     * A ChatItem whose chatId differs from the current live chat id is dropped. The rest are drawn
     * into mTvMsg, replacing the previous line.
     */
    private BroadcastReceiver mChatMessageUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (mXmppConfInfo != null) {
                String action = intent.getAction();
                ChatItem item = new ChatItem();
                if (intent.hasExtra("value")) {
                    if (CHAT_BROADCAST_ACTION.equals(action)) {
                        item = (ChatItem) intent.getSerializableExtra("value");
                    }else if (COME_BROADCAST_ACTION.equals(action)) {
                        item = (ChatItem) intent.getSerializableExtra("value");
                    }

                    if (mXmppConfInfo != null && !mXmppConfInfo.getXmpp_live_chat_id().equals(item.chatId)) {
                        LogUtils.i("XMPP","message : getted chatId doesn't equal Info.live_chat_id");
                        return;
                    }
                    if (mTvMsg == null) {
                        LogUtils.i("XMPP", "mTvMsg is null!");
                    } else {
                        parseChatItem(item, mTvMsg);
                    }
                }
            }
        }
    };

    /**
     * Builds the cursor and adapter once, and only after mXmppConfInfo is set. The cursor holds
     * the ChatItem rows for the current chat id, oldest first, and is notified of changes at
     * ChatItem.NOTIFICATION_URI.
     */
    private void createCursor() {
        LogUtils.i(TAG, "createCursor and create chatAdapter and mXmppConfInfo == null ? " + (mXmppConfInfo == null));
        LogUtils.i(TAG, "mCursor == null " + (mCursor == null));
        if (mCursor == null) {
            mCursor = ChatItem.getCursor(ChatItem.class, "CHAT_ID = ? ", new String[]{mXmppConfInfo.getXmpp_live_chat_id()}, null, "ADD_TIME ASC", null);
            mCursor.setNotificationUri(getContentResolver(), ChatItem.NOTIFICATION_URI);
            mLiveChatAdapter = new LiveChatAdapter(this, mCursor, true, mXmppHelper, mXmppConfInfo.getXmpp_live_chat_id());
            mLiveChatAdapter.isShowItemBg(false);
            mLiveChatAdapter.setIsAnchor(true);
            mLiveChatAdapter.setMuneCallBack(new LiveChatAdapter.MuneCallBack() {
                @Override
                public void showMunePop(BaseChat chat, View v, int position) {
                    if (TextUtils.isEmpty(chat.username)) {
                        LogUtils.i(TAG, "chat item user name is null");
                        return;
                    }
                    String xmppChatId = mXmppConfInfo.getXmpp_live_chat_id();
                    // Users the helper's DB does not hold get the popup, placed above when the
                    // row's bottom plus 65 dp would pass the screen bottom. For example, a bottom
                    // of 1800 plus 195 (65 dp at density 3) is 1995, over 1920, so the popup opens
                    // upward. Users it does hold get only an "already blocked" toast when their
                    // affiliation is outcast.
                    if (!mXmppHelper.isUserInDB(xmppChatId, chat.username)) {
                        mSelectedItem = chat;
                        int heightPixels = getResources().getDisplayMetrics().heightPixels;
                        Rect r = new Rect();
                        v.getGlobalVisibleRect(r);
                        if (r.bottom + AndroidUtils.dip2px(mContext, 65) > heightPixels) {
                            showAuthorityPopUp(v);
                        } else {
                            showAuthorityPop(v);
                        }
                    } else {
                        String affiliation = mXmppHelper.getAdaminUserAffiliation(xmppChatId, chat.username);
                        if (Affiliation.outcast.toString().equals(affiliation)) {
                            ToastUtil.showToast(getApplicationContext(), "该用户已被禁言", Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the block/admin popup once, in onCreate, and both buttons report to onClick. Opening
     * the popup disables the chat list's transcript scrolling, so dismissal turns it back to
     * always-scroll.
     */
    private void initAuthorityPop() {
        LogUtils.i(TAG, "initAuthorityPop");
        View view = LayoutInflater.from(this).inflate(R.layout.authroity_layout, null);
        mLlPopBg = (LinearLayout) view.findViewById(R.id.ll_pop_bg);
        mBtnGag = (Button) view.findViewById(R.id.btn_gag);
        mBtnGag.setOnClickListener(this);
        mBtnBlock = (Button) view.findViewById(R.id.btn_block);
        mBtnBlock.setText(R.string.set_housing);
        mBtnBlock.setOnClickListener(this);
        mAuthroityPop = new PopupWindow(mContext);
        mAuthroityPop.setContentView(view);
        mAuthroityPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置弹出窗体的宽
        mAuthroityPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置弹出窗体的高
        mAuthroityPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        });
        mAuthroityPop.setBackgroundDrawable(new ColorDrawable(0)); // 要为popWindow设置一个背景才有效
        mAuthroityPop.setFocusable(true);                                                // 设置popWindow弹出窗体可点击，这句话必须添加，并且是true
        mAuthroityPop.setOutsideTouchable(false);
    }

    /**
     * 往下弹出
     */
    private void showAuthorityPop(View view) {
        mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mLlPopBg.setBackgroundResource(R.drawable.bg_authroity);
        int lines = ((TextView) view).getLineCount();
        lines = lines > 1 ? lines - 1 : 0;
        mAuthroityPop.showAsDropDown(view, 0, -AndroidUtils.dip2px(mContext, lines * 15));
    }

    /**
     * 向上弹出
     */
    private void showAuthorityPopUp(View view) {
        mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mLlPopBg.setBackgroundResource(R.drawable.bg_authroity_up);
        int lines = ((TextView) view).getLineCount();
        lines = lines > 1 ? lines - 1 : 0;
        mAuthroityPop.showAsDropDown(view, 0, -AndroidUtils.dip2px(mContext, lines * 15 + 84));
    }

    /**
     * The same receiver is registered once per action, here and in createComeBroadCastReceiver.
     * The single unregister in onDestroy removes both registrations.
     */
    private void createBroadCastReceiver() {
        LogUtils.i(TAG, "createBroadCastReceiver ");
        IntentFilter filter = new IntentFilter();
        filter.addAction(CHAT_BROADCAST_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mChatMessageUpdated,
                filter);
    }

    private void createComeBroadCastReceiver() {
        LogUtils.i(TAG, "createComeBroadCastReceiver ");
        IntentFilter filter = new IntentFilter();
        filter.addAction(COME_BROADCAST_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mChatMessageUpdated,
                filter);
    }


    /**
     * Owned by this service: createCursor opens it and onHide closes it and clears it.
     */
    private Cursor mCursor;

    /**
     * 解析聊天信息
     */
    private void parseChatItem(ChatItem item, final TextView view) {
        if (item != null) {
            if (item.type == 2 || item.type == 4 || item.type == 8) {
                MixTextBuilder builder = new MixTextBuilder();
                Product p = mGiftManager.getProduct(item.productId);
                // When the product is not found, the gift text is empty and item.imgUrl keeps
                // whatever the item already carried.
                if (p != null) {
                    item.extend = mGiftManager.mContext.getString(R.string.gift_send_from_user, " ", item.quantity, p.getName());
                    item.imgUrl = p.getImage();
                } else {
                    item.extend = "";
                }
                builder.addText(item.name + item.extend);
                final URLDrawable drawable = new URLDrawable(mContext);
                ImageUtils.getImageLoader().loadImage(item.imgUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View v) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View v, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View v, Bitmap bitmap) {
                        drawable.setDrawable(new BitmapDrawable(bitmap));
                        if (view != null) {
                            view.requestLayout();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View v) {

                    }
                });
                builder.addImg(drawable, mMinHeight / 2, mMinHeight / 2);
                if (item.currentDoubleHit > 1) {
                    builder.addText(item.currentDoubleHit + "连击", Color.RED);
                }
                view.setText(builder.build());
            } else if (item.type == 1
                    || item.type == 16) {
                view.setText(item.content);
            } else if (!TextUtils.isEmpty(item.name)) {
                view.setText(item.name + ":");
                view.append(item.content);
            } else {
                view.setText(item.content);
            }
        }
    }

    /**
     * Builds a new title popup on each call, with the stored title as the hint. Save accepts a
     * trimmed title of 1 to 35 characters, so "  abc  " is sent as "abc" and an empty or
     * 36-character entry shows the invalid-title toast. Dismissing the popup clears the field.
     */
    private void initEditTitlePop(View view) {
        com.KuPlays.common.utils.LogUtils.i(TAG, "initEditTitlePop");
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        final PopupWindow mPopEditTitle = new PopupWindow(list, mMinWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_live_edit_title, null);
        String liveTitle = GPreferencesUtils.getLiveRoomTitle(mContext);
        final long cid = GPreferencesUtils.getLiveCatId(mContext);
        final EditText etTitle = (EditText) contentView.findViewById(R.id.et_live_title);
        if (!TextUtils.isEmpty(liveTitle)) {
            etTitle.setHint(liveTitle);
        } else {
            com.KuPlays.common.utils.LogUtils.w(TAG, "live room title is null");
        }
        Button btnSave = (Button) contentView.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = etTitle.getText().toString().trim();
                if (!TextUtils.isEmpty(title) && title.length() <= 35) {
                    editLiveRoomTitle(cid, title);
                    mPopEditTitle.dismiss();
                } else {
                    com.ixsatro.common.utils.ToastUtil.showToast(getApplicationContext(), mContext
                            .getString(R.string.live_title_illegal), Toast.LENGTH_SHORT);
                }
            }
        });
        list.addView(contentView);
        mPopEditTitle.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                etTitle.setText("");
            }
        });
        ColorDrawable bg = new ColorDrawable(getResources().getColor(R.color.color_cc000000));
        mPopEditTitle.setBackgroundDrawable(bg);
        mPopEditTitle.showAsDropDown(view, 0, com.ixsatro.common.utils.AndroidUtils.dip2px(mContext, 2));
    }

    /**
     * Sends an AnchorHouse of type 1 with the anchor id, the category id and the new name. The
     * (int) cast keeps only the low 32 bits of cid. On success the title is also saved locally,
     * which makes it the hint the next time the edit popup opens.
     */
    private void editLiveRoomTitle(long cid, final String title) {
        com.KuPlays.common.utils.LogUtils.i(TAG, "editLiveRoomTitle");

        AnchorHouse anchorHouse = new AnchorHouse();
        anchorHouse.setAnchor_id(mController.getAnchorId());
        anchorHouse.setCid((int) cid);
        anchorHouse.setType(1);
        anchorHouse.setName(title);
        mRequest.updateAnchorHouse(anchorHouse, null, new ResultCallback<SimpleResult>() {

            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()) {
                    com.ixsatro.common.utils.ToastUtil.showToast(getApplicationContext(), "修改房间标题成功", Toast.LENGTH_SHORT);
                    GPreferencesUtils.setLiveRoomTitle(mContext, title);
                } else if (result.isNetworkErr()) {
                    com.ixsatro.common.utils.ToastUtil.showToast(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT);
                } else {
                    com.ixsatro.common.utils.ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }

        });
    }

    /**
     * Returns the popup right away with a loading label. loadGiftRanking later replaces the label
     * with the results inside the same layout.
     */
    private PopupWindow initRankingPop2(ArrayList<Ranking> rankingList) {
        com.KuPlays.common.utils.LogUtils.i(TAG, "initRankingPop");
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // create pop up view
        final PopupWindow mRankingPop2;
        mRankingPop2 = new PopupWindow(list, mMinWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable bg = new ColorDrawable(getResources().getColor(R.color.color_cc000000));
        mRankingPop2.setBackgroundDrawable(bg);
        final TextView tv = new TextView(mContext);
        tv.setText("正在加载...");
        tv.setPadding(0, 30, 0, 30);
        list.addView(tv);
        loadGiftRanking(list);
        return mRankingPop2;
    }

    /**
     * On success it replaces the loading label with either a "no gifts received" line or up to
     * three ranking rows, each showing position index + 1, the nick and the total followed by
     * "学币". Five entries give three rows and two give two. On failure it shows a toast and the
     * loading label stays.
     */
    private void loadGiftRanking(final LinearLayout parentView) {
        int anchorId = mController.getAnchorId();
        mRequest.getGiftRanking(anchorId, new ResultCallback<RankingResultList>() {
            @Override
            public void onCallback(RankingResultList result) {
                if (result.isSuccess()) {
                    ArrayList<Ranking> list = (ArrayList<Ranking>) result.getResult_data();
                    parentView.removeAllViews();
                    if (result.isEmpty()) {
                        com.KuPlays.common.utils.LogUtils.i(TAG, "no gifts ");
                        TextView tv = new TextView(mContext);
                        tv.setText("没有收到礼物哦。");
                        tv.setPadding(0, 30, 0, 30);
                        parentView.addView(tv);
                    } else {
                        LayoutInflater mLayoutInflater = LayoutInflater.from(DsV2LiveToolbar.this);
                        int count = list.size() > 3 ? 3 : list.size();
                        com.KuPlays.common.utils.LogUtils.i(TAG, "there are some gifts and gifts size is " + count);
                        for (int index = 0; index < count; index++) {
                            Ranking rank = list.get(index);
                            View view = mLayoutInflater.inflate(R.layout.item_live_ranking, null);
                            TextView position = (TextView) view.findViewById(R.id.tv_ranking_position);
                            position.setText(String.valueOf(index + 1));
                            TextView name = (TextView) view.findViewById(R.id.tv_ranking_name);
                            name.setText(rank.getNick());
                            TextView wealth = (TextView) view.findViewById(R.id.tv_ranking_wealth);
                            wealth.setText(rank.getTotal_use_yb() + "学币");
                            parentView.addView(view);
                        }
                    }
                } else {
                    com.ixsatro.common.utils.ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Whichever finishes second, this binding or the startLive response, performs the login. This
     * side logs in only when mConfig already exists and isLoginXmpp is false.
     */
    private class DsXmppServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.i(TAG, "DsXmppService onServiceConnected.");
            mXmppService = ((DsXmppService.XmppBinder) service).get();
            // Points the service's log output at a "log" folder under the default video path.
            mXmppService.setLogPath(SDCardFileObserver.getVideoDefaultPath(DsV2LiveToolbar.this) + "/log","log");
            if (!isLoginXmpp && mConfig != null){
                isLoginXmpp = true;
                com.KuPlays.common.utils.LogUtils.v("XMPP","login get ser");
                mXmppService.login(mConfig);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }
    /**
     * 复制直播配置信息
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
        //用户
        User user = new User();
        com.ixsatro.common.model.User currentUer = mController.getUser();
        if (currentUer != null) {
            user.setLevel(currentUer.getUser_level());
            user.setUid(String.valueOf(currentUer.getUid()));
            user.setUsername(currentUer.getUsername());
            user.setNick(currentUer.getNick());
            user.setHeadimg(currentUer.getHead_image_url());
            mConfig.setUser(user);
        }

        //设备信息
        Device device = new Device();
        int version = com.ixsatro.common.utils.AndroidUtils.getAppVersionCode(mContext);
        device.setVersion(version);
        device.setType("Android");
        mConfig.setDevice(device);
    }


}

package com.ds.luyoutools;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ds.luyoutools.adaptation.LuyouCapManager;
import com.ds.luyoutools.utils.LogUtils;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

/**
 * 进行录屏的Service
 */
public class LuYouService extends StandOutWindow {
    private static final String TAG = LuYouService.class.getSimpleName();

    /**
     * Command codes travel in the "TYPE" extra. A missing extra reads as 0, which matches no code,
     * so that intent is ignored.
     */
    private static final int TYPE_CHECK_PERMISSON = 100;
    private static final int TYPE_CHECK_LUYOU = 110;

    /**
     * These values equal LuYouV2Service's codes 1 to 9, so an intent built by either class decodes
     * the same way in both.
     */
    protected static final int TYPE_START_REC = 1; //开始录制视频
    protected static final int TYPE_START_LIVE = 2; //开始直播
    protected static final int TYPE_PAUSE = 3; //暂停
    protected static final int TYPE_RESUME = 4; //继续录制视频
    protected static final int TYPE_STOP = 5; //停止录制视频
    private static final int TYPE_TIMER = 6; //计时

    private static final int TYPE_OPEN_HIDEMODE = 7;
    private static final int TYPE_CLOSE_HIDEMODE = 8;
    private static final int GET_MEDIAPROJECTION_RESULT = 9;

    private volatile Looper mServiceLooper;
    private volatile ServiceHandler mServiceHandler;
    public RecordListener mRecListener;
    private PowerManager.WakeLock mWakeLock;

    private String mRecVideoPath;
    private boolean mIsLive;
    private Intent mIntent;
    private MediaProjection mMediaProjection;

    private int mSupport;
    private int mScreenWidth;
    private int mScreenHeight;
    private int nSysVersion;

    private LuyouCapManager mLuyouCapManager;

    /**
     * Only TYPE_START_REC stores data as "PATH" and only TYPE_START_LIVE stores it as "URL". For
     * other types, or null data, the intent carries just "TYPE".
     */
    protected static Intent createIntent(Context context, Class<? extends LuYouService> cls, int type, String data) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("TYPE", type);
        if (data != null) {
            if (type == TYPE_START_REC) {
                intent.putExtra("PATH", data);
            } else if (type == TYPE_START_LIVE) {
                intent.putExtra("URL", data);
            }
        }
        return intent;
    }

    protected static Intent createIntent(Context context, Class<? extends LuYouV2Service> cls, int type, boolean data) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("TYPE", type);
        // The boolean is stored only for GET_MEDIAPROJECTION_RESULT and is dropped for every other
        // type.
        if (type == GET_MEDIAPROJECTION_RESULT) {
            intent.putExtra("result", data);
        }
        return intent;
    }

    /**
     * Each helper only queues a command through startService. The work runs later, in arrival
     * order, on the service's handler thread.
     */
    public static void checkLuyou(Context context, Class<? extends LuYouService> cls) {
        context.startService(createIntent(context, cls, TYPE_CHECK_LUYOU, null));
    }

    public static void startRec(Context context, Class<? extends LuYouService> cls, String path) {
        context.startService(createIntent(context, cls, TYPE_START_REC, path));
    }

    public static void startLive(Context context, Class<? extends LuYouService> cls, String url) {
        context.startService(createIntent(context, cls, TYPE_START_LIVE, url));
    }

    public static void pause(Context context, Class<? extends LuYouService> cls) {
        context.startService(createIntent(context, cls, TYPE_PAUSE, null));
    }

    public static void resume(Context context, Class<? extends LuYouService> cls) {
        context.startService(createIntent(context, cls, TYPE_RESUME, null));
    }

    public static void stop(Context context, Class<? extends LuYouService> cls) {
        context.startService(createIntent(context, cls, TYPE_STOP, null));
    }

    public static void openHideMode(Context context, Class<? extends LuYouService> cls) {
        context.startService(createIntent(context, cls, TYPE_OPEN_HIDEMODE, null));
    }

    public static void closeHideMode(Context context, Class<? extends LuYouService> cls) {
        context.startService(createIntent(context, cls, TYPE_CLOSE_HIDEMODE, null));
    }

    public static void setMediaProjectionResult(Context context, Class<? extends LuYouV2Service> cls, boolean isSuccess) {
        context.startService(createIntent(context, cls, GET_MEDIAPROJECTION_RESULT, isSuccess));
    }


    @TargetApi(21)
    public void setMediaProjection(MediaProjection projection) {
        LogUtils.d(TAG, "setMediaProjection projection = " + projection);
        this.mMediaProjection = projection;
    }


    public void setRecListener(RecordListener listener) {
        this.mRecListener = listener;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same instance, so bound
        // clients can set the listener and call the getters directly.
        return new LuYouBinder();
    }

    public class LuYouBinder extends Binder {
        public LuYouService get() {
            return LuYouService.this;
        }
    }

    @Override
    public String getAppName() {
        String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        return appName;
    }

    @Override
    public int getAppIcon() {
        ApplicationInfo info = getApplicationInfo();
        // Falls back to the logo when the application declares no icon (resource id 0).
        return info.icon == 0 ? info.logo : info.icon;
    }

    @Override
    public String getPersistentNotificationMessage(int id) {
        return "点击关闭信息窗";
    }


    @Override
    public Intent getPersistentNotificationIntent(int id) {
        // The persistent notification hides the window, and the hidden notification's intent shows
        // it again.
        return StandOutWindow.getHideIntent(this, getClass(), id);
    }

    @Override
    public int getHiddenIcon() {
        return getAppIcon();
    }

    @Override
    public String getHiddenNotificationTitle(int id) {
        return getAppName();
    }

    @Override
    public String getHiddenNotificationMessage(int id) {
        return "点击显示信息窗";
    }

    @Override
    public Intent getHiddenNotificationIntent(int id) {
        return StandOutWindow.getShowIntent(this, getClass(), id);
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {

    }

    @Override
    public StandOutLayoutParams getParams(int id, Window window) {
        return null;
    }


    public int getSupport() {
        return this.mSupport;
    }

    public boolean isRecording() {
        return false;
    }

    public boolean isPaused() {
        return false;
    }

    public int getRecTime() {
        return 0;
    }


    public float getVideoLostFrame() {
        return 0;
    }


    public boolean isSupportHdRecord() {
        return false;
    }

    public boolean isWindowShow() {
        // Only window id 1 is checked. A missing window, or any visibility other than VISIBLE,
        // counts as not shown.
        Window window = getWindow(1);
        if (window == null) {
            return false;
        }

        if (window.visibility == Window.VISIBILITY_GONE) {
            return false;
        } else if (window.visibility == Window.VISIBILITY_VISIBLE) {
            return true;
        }
        return false;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "onCreate");
        // The handler must exist before onStartCommand runs, because onStartCommand posts to
        // mServiceHandler without a null check.
        HandlerThread thread = new HandlerThread("LuYouService");
        thread.start();
        // Picks up a projection that was cached before this service was created.
        setMediaProjection(LuyouDataCacheStatic.getMediaProjection());
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);


        // Screen size and version are read once here. A later rotation does not update
        // mScreenWidth or mScreenHeight.
        nSysVersion = android.os.Build.VERSION.SDK_INT;
        DisplayMetrics dm = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        LogUtils.i(TAG, "mScreenWidth = " + mScreenWidth + " mScreenHeight = " + mScreenHeight + " nSysVersion = " +
                nSysVersion);
        this.mLuyouCapManager = new LuyouCapManager(getApplicationContext());

    }

    public void startLuyoucap() {
        this.mLuyouCapManager.startLuyoucap();


    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(TAG, "onStartCommand intent = " + intent + " flags = " + flags + " startId = " + startId);
        // Commands are handled one at a time on the handler thread. startId travels in arg1 but
        // handleMessage does not read it.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        // mIntent is replaced on the calling thread as each command arrives, so it holds the
        // newest intent, not necessarily the one being handled.
        mIntent = intent;
        mServiceHandler.sendMessage(msg);
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Any earlier lock is dropped first so that at most one lock is held. The context parameter is
     * not used.
     */
    private void startWakeLock(Context context) {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LuYouService.class.getName());
        // The lock is not reference-counted, so a single release frees it no matter how often
        // acquire ran.
        mWakeLock.setReferenceCounted(false);
        LogUtils.i(TAG, "Start Recording startWakeLock");
        // Acquired with no timeout, so it stays held until releaseWakeMode runs.
        mWakeLock.acquire();
    }

    /**
     * Calling this when no lock exists, or when the lock is already released, does nothing.
     */
    private void releaseWakeMode() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                LogUtils.i(TAG, "Stop Recording releaseWakeMode");
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            onHandleIntent((Intent) msg.obj);
        }
    }


    private void onHandleIntent(Intent intent) {
        // A null intent is ignored.
        if (intent != null) {
            int type = intent.getIntExtra("TYPE", 0);
            LogUtils.d(TAG, "onHandleIntent type = " + type);
            // The two check commands are matched before the mSupport test, so they run even when
            // mSupport is negative. Every later command is refused with a toast while mSupport <
            // 0.
            if(type == TYPE_CHECK_PERMISSON) {
            }else if(type == TYPE_CHECK_LUYOU){
                startLuyoucap();
            }else if (mSupport < 0) {   //不支持录屏或直播
                Toast.makeText(this, "Not support.", Toast.LENGTH_SHORT).show();
            } else if (type == TYPE_START_REC) {
                mIsLive = false;
                mRecVideoPath = intent.getStringExtra("PATH");
                // On API 21 and above, the start waits for the user's screen-capture consent and
                // continues in onMediaProjectionResult. The path is saved first because that call
                // comes from a later command.
                if (android.os.Build.VERSION.SDK_INT > 20) {
                    reQuestRecordPermission();
                } else {
                    startLiveOrRec(mRecVideoPath, false);
                }

            } else if (type == TYPE_START_LIVE) {
                mIsLive = true;
                if (android.os.Build.VERSION.SDK_INT > 20) {
                    reQuestRecordPermission();
                } else {
                    startLiveOrRec(intent.getStringExtra("URL"), true);
                }
            } else if (type == TYPE_PAUSE || type == TYPE_RESUME) {
                //do nothing
            } else if (type == TYPE_STOP) {

                endLiveByUser();

                int result = 0;
                LogUtils.i(TAG, "stop recording. result = " + result);
                // Below API 21, the stop is reported here at once, which also releases the wake
                // lock.
                if (result == 0 && nSysVersion < 21) {
                    onRecordingStoped();
                }
            } else if (type == TYPE_TIMER) {
                //do nothing
            } else if (type == TYPE_OPEN_HIDEMODE) {
                LogUtils.i(TAG, "TYPE_OPEN_HIDEMODE.");
            } else if (type == TYPE_CLOSE_HIDEMODE) {
                LogUtils.i(TAG, "TYPE_CLOSE_HIDEMODE.");
            } else if (type == GET_MEDIAPROJECTION_RESULT) {
                // A missing "result" extra counts as denied.
                boolean result = intent.getBooleanExtra("result", false);
                LogUtils.e(TAG, "GET_MEDIAPROJECTION_RESULT. result = " + result);
                onMediaProjectionResult(result);
            }
        }
    }

    protected void endLiveByUser() {
    }


    private void startLiveOrRec(String path, boolean bLive) {
        RecordConfig config = RecordConfig.getConfig(getApplicationContext());
        LogUtils.i(TAG, "startLiveOrRec config = " + config);
        // The projection is re-read from LuyouDataCacheStatic on every start. If it is null, the
        // start ends with a toast and no listener callback.
        if(nSysVersion >= 21){
            setMediaProjection(LuyouDataCacheStatic.getMediaProjection());
            if(this.mMediaProjection == null){
                LogUtils.e(TAG,"User denied screen sharing permission.");
                Toast.makeText(this,"User denied screen sharing permission.",Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            this.mLuyouCapManager.startLuyoucap();
        }

        if (nSysVersion >= 21) {
        }
    }


    /**
     * 获取推流URL
     *
     * @return
     */
    protected String getPushUrl() {
        return null;
    }

    /**
     * 开始录制后的回调
     */
    protected void onRecordingStarted() {
        // A partial wake lock is held from here until onRecordingStoped releases it. The listener
        // may be null.
        startWakeLock(getApplicationContext());
        if (mRecListener != null) {
            mRecListener.onRecordStart();
        }
    }

    /**
     * 开始直播后的回调
     */

    protected void onLivingStarted() {
    }

    /**
     * 暂停后的回调
     */

    protected void onRecordingPaused() {
        if (mRecListener != null) {
            mRecListener.onRecordPause();
        }
    }

    /**
     * 恢复后的回调
     */
    protected void onRecordingResumed() {
    }

    /**
     * 录制失败后的回调
     */
    protected void onRecordingFailed(int error, String detail) {
        if (mRecListener != null) {
            mRecListener.onRecordFail(error, detail);
        }
    }

    /**
     * 录制警告后的回调
     */
    protected void onRecordingWarning(int error, String detail) {

    }

    /**
     * 录制停止后的回调
     */
    protected void onRecordingStoped() {
        releaseWakeMode();
        if (mRecListener != null) {
            mRecListener.onRecordStop();
        }
    }

    /**
     * 重新请求录屏权限
     */
    private void reQuestRecordPermission() {
        Intent intent = new Intent(this, GetMediaProjectionActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service.
        // EXCLUDE_FROM_RECENTS keeps the consent screen out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // getClass() passes the concrete subclass, not LuYouService itself.
        intent.putExtra("class", getClass());
        startActivity(intent);
    }

    /**
     * 录屏权限申请回调
     *
     * @param result true:有权限 false:木有权限
     */
    protected void onMediaProjectionResult(boolean result) {
        // A denied result starts nothing and notifies no listener.
        if (result) {
            if (mIsLive) {
                startLiveOrRec(mIntent.getStringExtra("URL"), true);
            } else {
                startLiveOrRec(mRecVideoPath, false);
            }
        }
    }

    @Override
    @TargetApi(21)
    public void onDestroy() {
        LogUtils.e(TAG, "onDestroyed.");
        // Quitting the looper drops any commands still queued.
        mServiceLooper.quit();
        releaseWakeMode();
        super.onDestroy();
    }

}

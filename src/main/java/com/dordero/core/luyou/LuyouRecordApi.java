/*
 * Puts the RecordApi interface in front of one of two bound toolbar services, DsRecToolBar for
 * recording or DsLiveToolbar for live, chosen by mRecordType. bindRecordService stores the
 * requested type and binds to it. When onServiceConnected runs, it takes the LuYouService from
 * that type's binder, shows the floating window if asked, installs the inner RecListener, caches
 * HD support and wakes any thread blocked in waitForServiceInit. RecListener passes service events
 * on to the registered listeners; on the back, share or quit method ids it first unbinds and stops
 * the service. The start, stop, show and hide calls do nothing unless their type matches the type
 * currently requested.
 */
package com.dordero.core.luyou;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.ds.luyoutools.LuYouService;
import com.ds.luyoutools.RecordConfig;
import com.ds.luyoutools.RecordListener;
import com.ds.luyoutools.utils.LogUtils;
import com.dordero.core.RecordApi;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 结合录屏工具。
 */
public class LuyouRecordApi implements RecordApi {
    private final static String TAG = "LuyouRecordApi";
    /**
     * Method ids that RecListener treats as ending the session: it unbinds, stops the service and
     * resets its flags before passing the id on.
     */
    public static final int METHOD_REC_BACK = 1;
    public static final int METHOD_REC_SHARE = 2;
    public static final int METHOD_LIVE_QUIT = 3;
    /**
     * NO_ALIVE means nothing is requested, and the other two values pick the toolbar class.
     * mRecordType is set before binding, so it can name a type while mService is still null.
     */
    private static final int NO_ALIVE = -1;
    private static final int REC_TYPE = 0;
    private static final int LIVE_TYPE = 1;
    private int mRecordType = NO_ALIVE;
    /**
     * Says whether the window is shown once the service connects. The end-session ids clear it, so
     * a later bindRecordService with true shows the window again.
     */
    private boolean mIsShowWindow = true;
    /**
     * One thread shared by all instances and started in the static block. mHandler runs the
     * blocking isHDSupport work and the delayed hide-mode toggles on it, keeping the caller's
     * thread free.
     */
    private static HandlerThread mHandlerThread = new HandlerThread(TAG);
    private Handler mHandler;
    private LuyouServiceConnection mConnection;
    private LuYouService mService;
    private RecordListener mRecListener = new RecListener();

    private Context mContext;
    private boolean isServiceBound = false;
    /**
     * A copy-on-write list lets RecListener iterate while listeners register or unregister,
     * without ConcurrentModificationException.
     */
    private List<RecordListener> recorderListeners = new CopyOnWriteArrayList<RecordListener>();
    /**
     * Monitor that hands off from onServiceConnected to waitForServiceInit.
     */
    private Object mWaitLock = new Object();
    private boolean isHideModeOpen = false;

    static {
        mHandlerThread.start();
    }

    public LuyouRecordApi(Context context) {
        LogUtils.d(TAG, "LuyouRecordApi");
        // Keeps the application context, so binding and the toolbar calls do not depend on the
        // lifetime of the component passed in.
        mContext = context.getApplicationContext();
        mHandler = new Handler(mHandlerThread.getLooper());
        mConnection = new LuyouServiceConnection();
    }

    @Override
    public synchronized void registerListener(RecordListener listener) {
        // Duplicates are ignored, so a listener registered twice still gets each event once.
        if (recorderListeners != null && !recorderListeners.contains(listener)) {
            recorderListeners.add(listener);
        }
    }

    @Override
    public synchronized void unRegisterListener(RecordListener listener) {
        if (recorderListeners != null && recorderListeners.contains(listener)) {
            recorderListeners.remove(listener);
        }
    }

    /**
     * Asks the service only while the stored value is -1 (not yet known), then stores 1 or 0.
     * After that, calls read the stored value and never reach the service again.
     */
    private void saveSupportHdState() {
        if (mService != null) {
            int isSupportHD = GPreferencesUtils.isSupportHdRecord(mContext);
            LogUtils.d(TAG, "saveSupportHdState isSupportHD = " + isSupportHD);
            if (isSupportHD == -1) {
                boolean isSupportHDRecord = mService.isSupportHdRecord();
                LogUtils.d(TAG, "saveSupportHdState isSupportHDRecord = " + isSupportHDRecord);
                GPreferencesUtils.setSupportHdRecord(mContext, isSupportHDRecord ? 1 : 0);
            }
        }
    }

    private class LuyouServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.d(TAG, "onServiceConnected REC_TYPE = " + REC_TYPE);
            isServiceBound = true;
            // The binder class depends on the requested type, so mRecordType must be set before
            // bindService runs. Casting to the other toolbar's binder would throw.
            if (mRecordType == REC_TYPE) {
                mService = ((DsRecToolBar.RecToolBarBinder) service).getService();
                LogUtils.d(TAG, "onServiceConnected  REC_TYPE mService = " + mService);
                if (mIsShowWindow) {
                    DsRecToolBar.show(mContext, DsRecToolBar.class, DsRecToolBar.REC_WINDOWS_ID);
                }
                if (Build.VERSION.SDK_INT <= 20) {
                    LuYouService.checkLuyou(mContext, DsRecToolBar.class);
                }
                // Installing RecListener here sends every service event through this class to the
                // registered listeners.
                mService.setRecListener(mRecListener);
                saveSupportHdState();
            } else if (mRecordType == LIVE_TYPE) {
                mService = ((DsLiveToolbar.DsLiveToolbarBinder) service).getService();
                LogUtils.d(TAG, "onServiceConnected LIVE_TYPE mService = " + mService);
                if (mIsShowWindow) {
                    DsLiveToolbar.show(mContext, DsLiveToolbar.class, 1);
                }
                if (Build.VERSION.SDK_INT <= 20) {
                    LuYouService.checkLuyou(mContext, DsLiveToolbar.class);
                }
                mService.setRecListener(mRecListener);
                saveSupportHdState();

            }
            // Wakes one thread waiting in waitForServiceInit. If mRecordType matched neither
            // branch, mService is still null, and the waiting isHDSupport task reports -1.
            synchronized (mWaitLock) {
                mWaitLock.notify();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.d(TAG, "onServiceDisconnected");
            // Clears the service, so the getters fall back to their idle values: NO_ALIVE, false,
            // 0 and -1.
            mService = null;
            mRecordType = NO_ALIVE;
        }
    }


    private class RecListener implements RecordListener {

        @Override
        public void onCustomMethod(int methodId) {
            LogUtils.d(TAG, "onCustomMethod methodId = " + methodId + " REC_TYPE = " + REC_TYPE);
            // Only these three ids end the session. If the connection is already unbound, the
            // method returns here, and the event does not reach the listeners at all. This also
            // avoids a second unbindService, which throws for a connection that is not registered.
            if (methodId == METHOD_REC_BACK || methodId == METHOD_REC_SHARE || methodId == METHOD_LIVE_QUIT) {
                if (!isServiceBound) {
                    return;
                }
                mContext.unbindService(mConnection);
                isServiceBound = false;
                mService = null;
                if (mRecordType == REC_TYPE) {
                    Intent intent = new Intent(mContext, DsRecToolBar.class);
                    mContext.stopService(intent);
                    mRecordType = NO_ALIVE;
                } else if (mRecordType == LIVE_TYPE) {
                    Intent intent = new Intent(mContext, DsLiveToolbar.class);
                    mContext.stopService(intent);
                    mRecordType = NO_ALIVE;
                }
                // Resets the window and hide flags, so the next session starts from its defaults.
                mIsShowWindow = false;
                isHideModeOpen = false;
            }

            // Ids other than the three session-ending ones reach this loop without changing any
            // state.
            if (recorderListeners != null) {
                for (RecordListener listener : recorderListeners) {
                    if (listener != null) {
                        listener.onCustomMethod(methodId);
                    }
                }
            }
        }

        @Override
        public void onRecordStart() {
            LogUtils.d(TAG, "onRecordStart");
            if (recorderListeners != null) {
                for (RecordListener listener : recorderListeners) {
                    if (listener != null) {
                        listener.onRecordStart();
                    }
                }
            }

            // Sends the config snapshot for the live or recording settings, chosen by the current
            // type. Nothing is sent when the type is NO_ALIVE.
            if (mRecordType == LIVE_TYPE) {
                uMengMobclickAgent(true);
            } else if (mRecordType == REC_TYPE) {
                uMengMobclickAgent(false);
            }

        }

        @Override
        public void onRecordStop() {
            LogUtils.d(TAG, "onRecordStop");
            if (recorderListeners != null) {
                for (RecordListener listener : recorderListeners) {
                    if (listener != null) {
                        listener.onRecordStop();
                    }
                }
            }
            // Hide mode is reported off after a recording stops, and after it fails as well.
            isHideModeOpen = false;
        }

        @Override
        public void onRecordPause() {
            LogUtils.d(TAG, "onRecordPause");
            if (recorderListeners != null) {
                for (RecordListener listener : recorderListeners) {
                    if (listener != null) {
                        listener.onRecordPause();
                    }
                }
            }
        }

        @Override
        public void onRecordFail(int errorCode, String msg) {
            LogUtils.d(TAG, "onRecordFail");
            if (recorderListeners != null) {
                for (RecordListener listener : recorderListeners) {
                    if (listener != null) {
                        listener.onRecordFail(errorCode, msg);
                    }
                }
            }
            isHideModeOpen = false;
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. The connection reports back later through
     * LuyouServiceConnection, so mService is still null when this method returns.
     */
    private void bindService(int type) {
        LogUtils.d(TAG, "bindService");
        if (type == REC_TYPE) {
            Intent service = new Intent(mContext, DsRecToolBar.class);
            mContext.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
            LogUtils.d(TAG, "bindService run REC_TYPE bindservice end");
        } else if (type == LIVE_TYPE) {
            Intent service = new Intent(mContext, DsLiveToolbar.class);
            mContext.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
            LogUtils.d(TAG, "bindService run LIVE_TYPE bindservice end");
        }
    }

    /**
     * Returns at once if the service is already connected; otherwise it blocks for up to 5000 ms.
     * A timeout or an interrupt just returns, so callers must check mService for null. It runs on
     * mHandlerThread because onServiceConnected is delivered on the main thread, and waiting there
     * would block the wake-up.
     */
    private void waitForServiceInit() {
        if (mService == null) {
            synchronized (mWaitLock) {
                try {
                    LogUtils.d(TAG, "waitForServiceInit wati start");
                    mWaitLock.wait(5000);
                    LogUtils.d(TAG, "waitForServiceInit wati end");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void bindRecordService(int type, boolean isShowWindow) {
        // There are three cases. If nothing is bound, the requested type is bound. If a different
        // type is bound, it is replaced only while not recording; otherwise the request is
        // ignored. If the same type is bound, the window is only re-shown when it was bound hidden
        // and is now asked to show. For example, with REC_TYPE recording,
        // bindRecordService(LIVE_TYPE, true) returns with nothing changed.
        if (type == NO_ALIVE) {
            return;
        }

        if (mRecordType == NO_ALIVE) {
            mRecordType = type;
            mIsShowWindow = isShowWindow;
            bindService(type);
        } else if (mRecordType != type) {
            if (!isRecording()) {
                LogUtils.i(TAG, "bindRecordService when other window is showing");
                unBindRecordService();
                mRecordType = type;
                mIsShowWindow = isShowWindow;
                bindService(type);
            }
            return;
        } else {
            LogUtils.i(TAG, "bindRecordService this type service is started");
            // Repeats what onServiceConnected does for a visible window, but needs mService
            // already connected. If mService is still null, the request is dropped and
            // mIsShowWindow stays false.
            if (!mIsShowWindow && isShowWindow) {
                LogUtils.d(TAG, "bindRecordService !mIsShowWindow && isShowWindow");
                if (mService != null) {
                    if (mRecordType == REC_TYPE) {
                        DsRecToolBar.show(mContext, DsRecToolBar.class, DsRecToolBar.REC_WINDOWS_ID);
                        mService.setRecListener(mRecListener);
                        mIsShowWindow = isShowWindow;
                        saveSupportHdState();
                    } else if (mRecordType == LIVE_TYPE) {
                        DsLiveToolbar.show(mContext, DsLiveToolbar.class, 1);
                        mService.setRecListener(mRecListener);
                        mIsShowWindow = isShowWindow;
                        saveSupportHdState();
                    }
                }
            }
        }
    }

    @Override
    public void unBindRecordService() {
        // Works whether or not the connection ever arrived. Unbinding happens only while bound,
        // but the toolbar's windows are closed and the toolbar is torn down in both cases.
        if (mRecordType == NO_ALIVE) {
            LogUtils.i(TAG, "unBindRecordService mRecordType == NO_ALIVE");
            return;
        }
        if (isServiceBound) {
            mContext.unbindService(mConnection);
            isServiceBound = false;
        }
        mService = null;
        if (mRecordType == REC_TYPE) {
            DsRecToolBar.closeAll(mContext, DsRecToolBar.class);
            DsRecToolBar.distory(mContext, DsRecToolBar.class);
            mRecordType = NO_ALIVE;
        } else if (mRecordType == LIVE_TYPE) {
            DsLiveToolbar.closeAll(mContext, DsLiveToolbar.class);
            DsLiveToolbar.distory(mContext, DsLiveToolbar.class);
            mRecordType = NO_ALIVE;
        }

    }

    @Override
    public int getRecordType() {
        // Reports NO_ALIVE until the connection arrives, even though mRecordType is already set.
        return mService == null ? NO_ALIVE : mRecordType;
    }

    @Override
    public boolean isRecording() {
        // Like the two getters below, this returns an idle value (false here, 0 or -1 below) when
        // there is no service or no type.
        return mService == null || mRecordType == NO_ALIVE ? false : mService.isRecording();
    }

    @Override
    public long getRecordTime() {
        return mService == null || mRecordType == NO_ALIVE ? 0 : mService.getRecTime();
    }

    @Override
    public float getVideoLostFrame() {
        return mService == null || mRecordType == NO_ALIVE ? -1 : mService.getVideoLostFrame();
    }

    @Override
    public void isHDSupport(final LuyouRecordDataListener listener) {
        // The answer comes through the listener, not a return value. It is -1 at once when nothing
        // is requested. Otherwise it arrives on mHandlerThread after waiting for the connection: 1
        // or 0 from the service, or -1 if the service did not connect within 5000 ms.
        if (mRecordType == NO_ALIVE) {
            listener.onHDSupportRespone(-1);
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                waitForServiceInit();
                LuYouService service = mService;
                if (service == null) {
                    listener.onHDSupportRespone(-1);
                    return;
                }
                listener.onHDSupportRespone(service.isSupportHdRecord() ? 1 : 0);
            }
        });
    }

    @Override
    public boolean getHideMode() {
        return isHideModeOpen;
    }

    @Override
    public void setHideMode(final boolean isHide) {
        LogUtils.d(TAG, "setHideMode");
        // Acts only for the live toolbar. With no service, or with the recording type,
        // isHideModeOpen is left unchanged.
        if (mService == null) {
            LogUtils.d(TAG, "setHideMode null == mService");
            return;
        }
        if (mRecordType == LIVE_TYPE) {
            // Opening waits 1700 ms and closing waits 200 ms. isHideModeOpen is updated at once,
            // so getHideMode reports the new value before the toolbar actually toggles.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isHide) {
                        DsLiveToolbar.openHideMode(mContext, DsLiveToolbar.class);
                    } else {
                        DsLiveToolbar.closeHideMode(mContext, DsLiveToolbar.class);
                    }
                }
            }, isHide ? 1700 : 200);
            isHideModeOpen = isHide;
        }
    }

    @Override
    public void startRecord(int recordType) {
        // A type that does not match the one requested is logged and ignored. The call itself does
        // not need mService to be connected.
        if (recordType != mRecordType) {
            LogUtils.d(TAG, "startRecord type not equal");
            return;
        }
        if (recordType == REC_TYPE) {
            DsRecToolBar.startRec(mContext, DsRecToolBar.class, DsRecToolBar.getVideoPath(mContext));
        } else if (recordType == LIVE_TYPE) {
            DsLiveToolbar.startLive(mContext, DsLiveToolbar.class, null);
        }
    }

    @Override
    public void stopRecord(int recordType) {
        if (recordType != mRecordType) {
            LogUtils.d(TAG, "stopRecord type not equal");
            return;
        }
        if (recordType == REC_TYPE) {
            DsRecToolBar.stop(mContext, DsRecToolBar.class);
        } else if (recordType == LIVE_TYPE) {
            DsLiveToolbar.stop(mContext, DsLiveToolbar.class);
        }
    }

    @Override
    public void hideStandOutWindows(int recordType) {
        if (recordType != mRecordType) {
            LogUtils.d(TAG, "hideStandOutWindows type not equal");
            return;
        }
        if (recordType == REC_TYPE) {
            DsRecToolBar.hide(mContext, DsRecToolBar.class, DsRecToolBar.REC_WINDOWS_ID);
        } else if (recordType == LIVE_TYPE) {
            // The live window id passed here is LIVE_TYPE (1), the same value onServiceConnected
            // uses when showing the window.
            DsLiveToolbar.hide(mContext, DsLiveToolbar.class, LIVE_TYPE);
        }
    }

    @Override
    public void showStandOutWindows(int recordType) {
        if (recordType != mRecordType) {
            LogUtils.d(TAG, "hideStandOutWindows type not equal");
            return;
        }
        if (recordType == REC_TYPE) {
            // The recording window uses DsRecToolBar.REC_WINDOWS_ID, matching the id used in
            // onServiceConnected and the hide call above.
            DsRecToolBar.show(mContext, DsRecToolBar.class, DsRecToolBar.REC_WINDOWS_ID);
        } else if (recordType == LIVE_TYPE) {
            DsLiveToolbar.show(mContext, DsLiveToolbar.class, LIVE_TYPE);
        }
    }

    /**
     * Builds a string map from the current RecordConfig and passes it to Util.mobclickAgent with a
     * start-live or start-rec event name. Live sessions report liveQuality and always report audio
     * as open; recordings report videoQuality, bitRate and the configured audio setting.
     */
    private void uMengMobclickAgent(boolean isLive) {
        Map<String, String> map = new HashMap<>();
        RecordConfig config = RecordConfig.getConfig(mContext);
        map.put("androidversion", String.valueOf(Build.VERSION.SDK_INT));
        map.put("recversion", "1.0");
        map.put("videoReverseColour", config.colorInverse ? "open" : "close");
        map.put("videoRotate", String.valueOf(config.rotate));
        if (isLive) {
            map.put("videoDefinition", config.liveQuality);
            map.put("audioEnable", "open");
        } else {
            map.put("videoDefinition", config.videoQuality);
            map.put("videoBitrate", String.valueOf(config.bitRate));
            map.put("audioEnable", config.audioEnable ? "open" : "close");
        }

        // The capture method is added only below Lollipop (API 21).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            map.put("videoCaptureMethod", config.recMethodLow21);
        }
        if (isLive) {
            Util.mobclickAgent(mContext, "click_start_live_configure", map);
        } else {
            Util.mobclickAgent(mContext, "click_start_rec_configure", map);
        }
    }

}

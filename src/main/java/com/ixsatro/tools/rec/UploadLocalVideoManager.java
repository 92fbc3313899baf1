/*
 * Sends local video uploads to a bound UploadService and posts every service call onto one shared
 * background HandlerThread. When a video has no token, a start first fetches one through
 * Request.getChunk, and then passes the path, id and token to the service. Each video id gets a
 * MyUploadStateListener. It writes status and progress into the LocalVideo, tells the caller's
 * listener, and then tells each globally registered UploadStatusListener. A stop sets that
 * wrapper's flag at once, and each posted service call first waits in reBindService until the
 * connection has supplied the service reference.
 */
package com.ixsatro.tools.rec;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.KuPlays.common.utils.LogUtils;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.ChunkResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.QnResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class UploadLocalVideoManager {
    private static final String TAG = "UploadLocalVideoManager";
    private Context mContext;
    private Request mRequest;

    private UploadService.UploadBinder mUploadBinder;
    private UploadService mService;
    private UploadServiceConnection mConnection = new UploadServiceConnection();

    private Map<String, MyUploadStateListener> mListenerMaps = new ConcurrentHashMap<>();

    /**
     * Shared by the class and started when the class loads, so its looper already exists when the
     * constructor builds mHandler; nothing in this class quits it.
     */
    private static HandlerThread mHandlerThread = new HandlerThread("UploadLocalVideoManager");

    static {
        mHandlerThread.start();
    }

    private Handler mHandler;

    private static UploadLocalVideoManager mInstance = null;

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static UploadLocalVideoManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (UploadLocalVideoManager.class) {
                if (mInstance == null)
                    mInstance = new UploadLocalVideoManager(context);
            }
        }
        return mInstance;
    }

    private UploadLocalVideoManager(Context context) {
        // Keeps the application context so the long-lived singleton does not hold an activity or
        // other short-lived context.
        mContext = context.getApplicationContext();
        mRequest = Request.getInstance(mContext);
        mHandler = new MyHandler(mHandlerThread.getLooper());
        // Binding is posted, so it may not have happened when the constructor returns;
        // reBindService covers that gap before each service call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                bindUploadService();
            }
        });
    }

    /**
     * Adds nothing to Handler; all work reaches this thread as posted Runnables.
     */
    private static class MyHandler extends Handler{
        private MyHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * onServiceDisconnected clears only mService and leaves mUploadBinder set, and reBindService
     * looks at mService alone.
     */
    private class UploadServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mUploadBinder = (UploadService.UploadBinder) service;
            mService = mUploadBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    }

    /**
     * Calls bindService again and sleeps 200 ms, recursing until onServiceConnected has set
     * mService. It runs on the handler thread while connection callbacks arrive on the main
     * thread, so the sleep does not block them. An interrupt is only logged and the loop goes on.
     */
    private void reBindService() {
        if (mService == null) {
            bindUploadService();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                LogUtils.e(TAG, "bindService InterruptedException ", e);
            }
            reBindService();
        } else {
            LogUtils.i(TAG, "reBindService  mService = " + mService);
        }
    }

    private void bindUploadService() {
        Intent intent = new Intent(mContext, UploadService.class);
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Each call replaces the wrapper for this video id, so its stop flag starts cleared. A video
     * without a token first gets one for uid; a refusal is reported as an upload error, and a token
     * that arrives once the task is paused or cancelled (status no longer 2 or 4) starts nothing.
     */
    private void initQiniuToken(final LocalVideo video, int uid, UploadService.UploadStateListener listener) {
        // The wrapper is read back from the map so that the token callback below captures that
        // same object, whose stop flag stopUploadVideo later sets.
        mListenerMaps.put(video.getVideo_id(), new MyUploadStateListener(video, listener));
        final UploadService.UploadStateListener managerListener = mListenerMaps.get(video.getVideo_id());
        if (!TextUtils.isEmpty(video.getQiniuToken())) {
            uploadVideo(video, managerListener);
        } else {
            mRequest.getChunk(video, uid, new ResultCallback<ChunkResult>() {
                @Override
                public void onCallback(ChunkResult result) {
                    if (!result.isSuccess()) {
                        managerListener.upLoadError(result.getResult_code(), result.getMsg(mContext));
                    } else {
                        video.setQiniuToken(result.getResult_data().getQiniu_token());
                        if (video.getVideo_status() == 2 || video.getVideo_status() == 4) {
                            uploadVideo(video, managerListener);
                        }
                    }
                }
            });
        }
    }

    private void saveVideoData(final LocalVideo video, final QnResult result) {
        LogUtils.d(TAG, "saveVideoData");
        // Both the video and the parsed response must exist. The save result is only logged, so a
        // failed save leaves the video's status as it already is.
        if (video != null && result != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRequest.saveVideoData(video, result, new ResultCallback<IntegralResult>() {
                        @Override
                        public void onCallback(IntegralResult result) {
                            LogUtils.i(TAG, "saveVideoData onCallback result = " + result.toString());
                        }
                    });
                }
            });
        } else {
            LogUtils.e(TAG, "saveVideoData video = " + video + " result = " + result);
        }
    }

    private void uploadVideo(final LocalVideo video, final UploadService.UploadStateListener listener) {
        // Posting keeps the rebind wait and the service call off the caller's thread and in order
        // with posted stops and cancels. The token is read when the runnable runs, so it is the
        // one initQiniuToken stored on the video.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                reBindService();
                String data = video.getVideo_path();
                String key = video.getVideo_id();
                String token = video.getQiniuToken();
                mService.startUploadVideo(data, key, token, listener);
            }
        });
    }

    /**
     * In the service, an already stopped key has its entries and resume record removed at once;
     * otherwise it is flagged, and the running upload cleans up when it cancels.
     */
    public void cancleUploadVideo(final LocalVideo video) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                reBindService();
                mService.cancelUploadVideo(video.getVideo_id(), video.getVideo_path());
            }
        });
    }

    public void stopUploadVideo(final LocalVideo video) {
        // The flag is set before the posted service call, so progress that arrives in between no
        // longer updates the video or the caller. Global listeners still get it.
        MyUploadStateListener listener = mListenerMaps.get(video.getVideo_id());
        if (listener != null) {
            listener.setmIsStop(true);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                reBindService();
                mService.stopUploadVideo(video.getVideo_id());
            }
        });
    }

    /**
     * Stops the videos in list order; an empty list does nothing.
     */
    public void stopUploadVideoLists(List<LocalVideo> videoLists) {
        for (LocalVideo video : videoLists) {
            stopUploadVideo(video);
        }
    }

    public void startUploadVideo(LocalVideo video, int uid, UploadService.UploadStateListener listener) {
        initQiniuToken(video, uid, listener);
    }

    public void startUploadVideoLists(List<LocalVideo> videoLists, int uid, List<UploadService.UploadStateListener> listenerLists) {
        // Videos and listeners are paired by index, so listenerLists needs at least as many
        // entries as videoLists or get throws IndexOutOfBoundsException.
        for (int i = 0; i < videoLists.size(); i++) {
            initQiniuToken(videoLists.get(i), uid, listenerLists.get(i));
        }
    }

    /**
     * Adapts one caller's listener for one LocalVideo. Each callback saves the video's new state
     * with update() before it notifies the caller and then each registered UploadStatusListener.
     */
    private class MyUploadStateListener implements UploadService.UploadStateListener {
        private LocalVideo video;
        private UploadService.UploadStateListener listener;
        private boolean mIsStop = false;

        public MyUploadStateListener(LocalVideo video, UploadService.UploadStateListener listener) {
            this.video = video;
            this.listener = listener;
        }


        public boolean ismIsStop() {
            return mIsStop;
        }

        public void setmIsStop(boolean mIsStop) {
            this.mIsStop = mIsStop;
        }

        @Override
        public void upLoadComplete(String key, ResponseInfo info, JSONObject res) {
            // Cancelled and network-broken results get status 5. Only an OK result with a body
            // goes on to parse the response and save it.
            if (info.isCancelled() || info.isNetworkBroken()) {
                video.setVideo_status(5);
                video.update();
            } else {
                if (info.isOK()) {
                    video.setVideo_status(6);
                    video.update();
                    if (res != null) {
                        Gson gson = new Gson();
                        QnResult qiniuResponse = gson.fromJson(res.toString(), QnResult.class);
                        saveVideoData(video, qiniuResponse);
                    }
                } else {
                    // 614 gets the same status 6 as success but saves no data, because no response
                    // body is parsed on this path.
                    if (info.statusCode == 614) {
                        video.setVideo_status(6);
                        video.update();
                    }
                }
            }
            // Unlike progress, completion reaches the caller even after a stop.
            this.listener.upLoadComplete(key, info, res);

            for (UploadStatusListener listener : mUploadStatusListeners) {
                listener.complete(key, info, res);
            }
        }

        @Override
        public void upLoadProgress(String key, double percent) {
            if (!mIsStop) {
                // Example: percent 0.456 gives 100.0 * 0.456 = 45.6, and the int cast truncates it
                // to 45.
                video.setUploadProgress((int) (100.0 * percent));
                video.setVideo_status(4);
                video.update();
                this.listener.upLoadProgress(key, percent);
            }

            for (UploadStatusListener listener : mUploadStatusListeners) {
                listener.progerss(key, percent);
            }

        }

        @Override
        public void upLoadError(int errorCode, String errorMsg) {
            //这两个错误码视为上传成功
            if (errorCode == 1061 || errorCode == 10611) {
                video.setVideo_status(6);
                video.setUploadProgress(100);
            } else {
                video.setVideo_status(7);
                video.setUploadProgress(0);
            }
            // The video is saved for either branch before any listener is told, so listeners that
            // read it see the new status.
            video.update();
            this.listener.upLoadError(errorCode, errorMsg);

            for (UploadStatusListener listener : mUploadStatusListeners) {
                listener.error(errorCode, errorMsg);
            }
        }
    }

    /**
     * CopyOnWriteArrayList lets listeners register or unregister while a callback loop is
     * iterating; each loop sees the list as it was when the loop began.
     */
    private List<UploadStatusListener> mUploadStatusListeners = new CopyOnWriteArrayList<>();

    /**
     * Duplicates are allowed: a listener added twice gets each event twice, and one unregister
     * removes only the first copy.
     */
    public void registerUploadStateListener(UploadStatusListener listener) {
        mUploadStatusListeners.add(listener);
    }

    public void unRegisterUploadStateListener(UploadStatusListener listener) {
        if (mUploadStatusListeners.contains(listener)) {
            mUploadStatusListeners.remove(listener);
        }
    }


    /**
     * Receives events from every video's upload, told apart by key; error carries no key.
     */
    public interface UploadStatusListener {
        void complete(String key, ResponseInfo info, JSONObject res);

        void progerss(String key, double percent);

        void error(int errorCode, String errorMsg);
    }

}

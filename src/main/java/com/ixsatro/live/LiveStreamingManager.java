/*
 * Wraps an RTC media streaming manager so that one screen can run a live broadcast with
 * co-hosting, either as the anchor, who publishes a mixed stream, or as a viewer, who only joins
 * the conference. The constructor stores the views and identifiers and then calls init, which
 * configures the camera, the encoding options, the remote window and the prepare mode based on the
 * anchor flag. The activity then drives capture through resume and pause and finishes with deInit.
 * Library callbacks land in this object, which updates its started/ready flags and then forwards
 * each event to an optional outer listener set through the setter methods.
 */
package com.ixsatro.live;

import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceState;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;

import java.net.URISyntaxException;
import java.util.List;

public class LiveStreamingManager implements RTCConferenceStateChangedListener, RTCRemoteWindowEventListener,
        StreamingStateChangedListener {
    private static final String TAG = "StreamingManager";

    private Context mContext;
    /**
     * Chooses between the two configurations in init, and decides whether the publish-stream path
     * is used at all.
     */
    private boolean anchorState = false; //true:主播 false：观众
    private String url; //推流地址
    private int anchorId; //主播ID
    private String roomToken;//房间 token
    private AspectFrameLayout afl;
    private GLSurfaceView mCameraPreviewFrameView; //本地摄像头预览
    private GLSurfaceView mRemoteGLSurfaceView;  //远端画面
    private View mRemoteWindow;//远端窗口

    private RTCMediaStreamingManager mRTCStreamingManager;
    private CameraStreamingSetting cameraStreamingSetting;
    private StreamingProfile mStreamingProfile;
    private RTCVideoWindow mRTCVideoWindowB;
    /**
     * Holds the ordinal of the current camera facing enum, not a device camera index; switchCamera
     * and isCameraFront compare against enum ordinals.
     */
    private int mCurrentCamFacingIndex;
    private ProgressDialog mProgressDialog;
    /**
     * Set by onStateChanged on READY and on SHUTDOWN; startPublishStreaming refuses to run while
     * it is false.
     */
    private boolean mIsInReadyState = false;
    private boolean mIsPublishStreamStarted = false;
    private boolean mIsConferenceStarted = false;
    /**
     * Starts true so that a conference join completing before the first resume is stopped at once
     * in the success callback.
     */
    private boolean mIsActivityPaused = true;
    /**
     * The outer listeners below are optional; each forwarding site checks for null, so they can be
     * set or replaced at any time after construction.
     */
    private RTCConferenceStateChangedListener mRTCConferenceStateChangedListener;
    private RTCRemoteWindowEventListener mRTCRemoteWindowEventListener;
    private RTCStartConferenceCallback mRTCStartConferenceCallback;
    private StreamingStateChangedListener mStreamingStateChangedListener;

    /**
     * Calls init at the end, so every field that init reads must be assigned above; the anonymous
     * listener fields further down are already set because field initializers run before the
     * constructor body.
     */
    public LiveStreamingManager(Context context, boolean state, String url, int anchorId, String roomToken, AspectFrameLayout aspectFrameLayout, GLSurfaceView cameraPreviewFrameView, View remoteWindow, GLSurfaceView remoteGLSurfaceView) {
        LogUtils.i(TAG, "roomToken = " + roomToken);
        mContext = context;
        anchorState = state;
        this.url = url;
        this.anchorId = anchorId;
        this.roomToken = roomToken;
        afl = aspectFrameLayout;
        mCameraPreviewFrameView = cameraPreviewFrameView;
        mRemoteWindow = remoteWindow;
        mRemoteGLSurfaceView = remoteGLSurfaceView;
        init();
    }

    /**
     * Only affects the next startConference call; a conference that is already running keeps its
     * token.
     */
    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }

    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }


    /**
     * Must run once, before resume; it calls the library's static init, so deInit must pair with
     * it. The camera and encoder setup here is fixed for the lifetime of the object.
     */
    public void init() {
        RTCMediaStreamingManager.init(mContext);

        // The preferred facing is the third camera, then front, then back; see
        // chooseCameraFacingId.
        CameraStreamingSetting.CAMERA_FACING_ID facingId = chooseCameraFacingId();
        mCurrentCamFacingIndex = facingId.ordinal();
        cameraStreamingSetting = new CameraStreamingSetting();
        cameraStreamingSetting.setCameraFacingId(facingId)
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setResetTouchFocusDelayInMs(3000)
                .setFocusMode("continuous-video")
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.LARGE)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setBuiltInFaceBeautyEnabled(false);

        new AspectFrameLayout(mContext);

        mRTCStreamingManager = new RTCMediaStreamingManager(mContext, mCameraPreviewFrameView, AVCodecType.HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC);
        mRTCStreamingManager.setConferenceStateListener(this);
        mRTCStreamingManager.setRemoteWindowEventListener(this);
        // mRTCUserEventListener is a field initialized before the constructor runs, so it is
        // non-null here even though it is declared later in the class.
        mRTCStreamingManager.setUserEventListener(mRTCUserEventListener);

        mRTCStreamingManager.setDebugLoggingEnabled(false);  //不开启调试模式

        RTCConferenceOptions options = new RTCConferenceOptions();
        // Anchors encode at a fixed 800 kbps (min equals max) and 10 fps, while viewers may vary
        // between 300 and 800 kbps at 20 fps.
        if (anchorState) {
            // 16:9
            options.setVideoEncodingSizeRatio(RTCConferenceOptions.VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9);
            options.setVideoEncodingSizeLevel(0);
            options.setVideoBitrateRange(800 * 1000, 800 * 1000);
            options.setVideoEncodingFps(10);
        } else {
            // 4:3
            options.setVideoEncodingSizeRatio(RTCConferenceOptions.VIDEO_ENCODING_SIZE_RATIO.RATIO_4_3);
            options.setVideoEncodingSizeLevel(0);
            options.setVideoBitrateRange(300 * 1000, 800 * 1000);
            options.setVideoEncodingFps(20);

        }
        // 强制硬编
        options.setHWCodecEnabled(true);
        mRTCStreamingManager.setConferenceOptions(options);
        // The remote window pairs the container view with the GL surface that renders the other
        // party's video.
        RTCVideoWindow windowB = new RTCVideoWindow(mRemoteWindow, mRemoteGLSurfaceView);
        if (!anchorState) {
            windowB.setZOrderMediaOverlay(false);
        }
        // 设置合流时 B 的位置
        if (anchorState) {
            // Sets where window B is drawn inside the mixed stream; only the anchor publishes a
            // mixed stream, so viewers skip it.
            windowB.setAbsolutetMixOverlayRect(0, 310, 360, 188);
        }
        // 添加远端窗口
        mRTCStreamingManager.addRemoteWindow(windowB);
        // Kept so the click handler below can reach the remote GL surface when swapping render
        // targets.
        mRTCVideoWindowB = windowB;


        // Only the anchor registers streaming-state callbacks, so onStateChanged, and with it
        // startPublishStreaming, is reached only in anchor mode, where mStreamingProfile is
        // non-null.
        if (anchorState) {
            // 这些回调只关注直播即可
            mRTCStreamingManager.setStreamStatusCallback(mStreamStatusCallback);
            mRTCStreamingManager.setStreamingStateListener(LiveStreamingManager.this);
            mRTCStreamingManager.setStreamingSessionListener(mStreamingSessionListener);

            mStreamingProfile = new StreamingProfile();
            mStreamingProfile.setVideoQuality(2)
                    .setAudioQuality(1)
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY)
                    .setPreferredVideoEncodingSize(options.getVideoEncodingWidth(), options.getVideoEncodingHeight())
                    .setAdaptiveBitrateEnable(true)
                    .setFpsControllerEnable(true)
                    .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));
            // Forces landscape encoding for the published stream.
            mStreamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.LAND);
            // The four-argument prepare also hands over the streaming profile, enabling
            // publishing; the viewer's two-argument prepare only sets up the camera for the
            // conference.
            mRTCStreamingManager.prepare(cameraStreamingSetting, null, null, mStreamingProfile);
        } else {
            mRTCStreamingManager.prepare(cameraStreamingSetting, null);
        }
        mProgressDialog = new ProgressDialog(mContext);
        if (anchorState) {
            // Tapping the remote window swaps which surface shows the local preview and which
            // shows the remote video.
            mRemoteWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assumes the remote window is a FrameLayout with at least one child; if that
                    // child is the local preview surface, the swap goes one way, otherwise it goes
                    // back.
                    if (((FrameLayout) (v)).getChildAt(0).getId() == mCameraPreviewFrameView.getId()) {
                        mRTCStreamingManager.switchRenderView(mCameraPreviewFrameView, mRTCVideoWindowB.getGLSurfaceView());
                    } else {
                        mRTCStreamingManager.switchRenderView(mRTCVideoWindowB.getGLSurfaceView(), mCameraPreviewFrameView);
                    }
                }
            });
        }
    }

    /**
     * Clears the paused flag before starting capture so a conference join finishing afterwards is
     * not torn down by its success callback.
     */
    public void resume() {
        mIsActivityPaused = false;
        mRTCStreamingManager.startCapture();
    }

    /**
     * Sets the paused flag first so a join that is still in flight stops itself on success;
     * stopConference here only acts if a conference had already started.
     */
    public void pause() {
        mIsActivityPaused = true;
        mRTCStreamingManager.stopCapture();
        stopConference();
        if (anchorState) {
            // pause ignores the return value.
            stopPublishStreaming();
        }
    }

    /**
     * Destroys this instance before the library-wide deinit; no other method may be called
     * afterwards.
     */
    public void deInit() {
        mRTCStreamingManager.destroy();
        RTCMediaStreamingManager.deinit();
    }

    /**
     * 开始推流，成功时返回 true
     */
    private boolean startPublishStreaming() {
        // Reached only from onStateChanged on READY, so publishing starts automatically once the
        // library is ready.
        boolean ret = true;
        if (!mIsInReadyState) {
            ToastUtil.showToast(mContext, "当前不在就绪状态，不能开启直播", Toast.LENGTH_LONG);
            return false;
        }

        // Mirrors the encoded output on every start, overriding any earlier setEncodingMirror
        // call.
        mRTCStreamingManager.setEncodingMirror(true);

        try {
            // A malformed URL throws URISyntaxException, which is shown as an invalid-address
            // toast and returns false without touching the stream.
            mStreamingProfile.setPublishUrl(url);
        } catch (URISyntaxException e) {
            LogUtils.e(TAG, "error : " + e.getMessage().toString());
            ToastUtil.showToast(mContext, "无效的推流地址 ", Toast.LENGTH_LONG);
            return false;
        }
        // Applies the profile again after the URL changed so the library picks up the new publish
        // address.
        mRTCStreamingManager.setStreamingProfile(mStreamingProfile);

        // 开始推流

        if (!mRTCStreamingManager.startStreaming()) {
            ToastUtil.showToast(mContext, "无法成功开启直播", Toast.LENGTH_LONG);
            return false;
        } else {
            mIsPublishStreamStarted = true;
        }
        // ret is never changed, so reaching this line returns true.
        return ret;
    }

    /**
     * Returns true without a toast when nothing was being published; otherwise stops the stream,
     * clears the flag, shows a toast and returns false.
     */
    private boolean stopPublishStreaming() {
        boolean ret = true;
        if (mIsPublishStreamStarted) {
            mRTCStreamingManager.stopStreaming();
            mIsPublishStreamStarted = false;
        } else {
            return ret;
        }
        ToastUtil.showToast(mContext, "停止直播", Toast.LENGTH_LONG);
        return false;
    }

    /**
     * Does nothing when a conference is already running, and always returns true, including when
     * the room token is empty or the join later fails; the real outcome arrives through the
     * callback.
     */
    public boolean startConference() {
        if (!mIsConferenceStarted) {
            if (TextUtils.isEmpty(roomToken)) {
                ToastUtil.showToast(mContext, "无法获取房间信息", Toast.LENGTH_LONG);
                LogUtils.w(TAG, "qiniu room token is null.");
            } else {
                mProgressDialog.setMessage("正在加入连麦 ... ");
                mProgressDialog.show();

                // The current user's uid becomes the conference user id and the anchor id becomes
                // the room name, both converted to strings.
                User user = Controller.getInstance(mContext).getUser();
                int userId = user.getUid();
                // The join is asynchronous; the progress dialog stays up until one of the two
                // callbacks dismisses it.
                mRTCStreamingManager.startConference(String.valueOf(userId), String.valueOf(anchorId), roomToken, new RTCStartConferenceCallback() {
                            @Override
                            public void onStartConferenceSuccess() {
                                dismissProgressDialog();
                                ToastUtil.showToast(mContext, "开始连麦", Toast.LENGTH_LONG);
                                // The flag is only set on success, so a stopConference issued
                                // while the join is pending finds it false and does nothing.
                                mIsConferenceStarted = true;
                                if (mRTCStartConferenceCallback != null) {
                                    mRTCStartConferenceCallback.onStartConferenceSuccess();
                                }
                                // Covers the case where pause ran during the join: the conference
                                // that has just started is stopped right away.
                                if (mIsActivityPaused) {
                                    stopConference();
                                }
                            }

                            @Override
                            public void onStartConferenceFailed(int errorCode) {
                                LogUtils.w(TAG, "onStartConferenceFailed error code = " + errorCode);
                                dismissProgressDialog();
                                // Two specific error codes get dedicated hints, and any other code
                                // gets the generic failure toast; the code is always forwarded to
                                // the outer callback.
                                if (errorCode == 2003) {
                                    ToastUtil.showToast(mContext, "请检查摄相头、录音权限是否允许", Toast.LENGTH_LONG);
                                } else if (errorCode == 1016) {
                                    ToastUtil.showToast(mContext, "请检查网络连接是否正常", Toast.LENGTH_LONG);
                                } else {
                                    ToastUtil.showToast(mContext, "无法成功开启连麦", Toast.LENGTH_LONG);
                                }
                                if (mRTCStartConferenceCallback != null) {
                                    mRTCStartConferenceCallback.onStartConferenceFailed(errorCode);
                                }
                            }
                        }
                );
            }
        }
        return true;
    }

    /**
     * Idempotent: it only calls the library when a conference is marked started, and always
     * returns true.
     */
    public boolean stopConference() {
        LogUtils.i(TAG, "stopConference mIsConferenceStarted = " + mIsConferenceStarted);
        if (mIsConferenceStarted) {
            mRTCStreamingManager.stopConference();
            mIsConferenceStarted = false;
        }
        return true;
    }

    public void switchCamera() {
        // Cycles through the camera count; with two cameras and an index of 1, (1 + 1) % 2 gives
        // 0.
        mCurrentCamFacingIndex = (mCurrentCamFacingIndex + 1) % CameraStreamingSetting.getNumberOfCameras();
        CameraStreamingSetting.CAMERA_FACING_ID facingId;
        // Maps the new index back to the enum by ordinal; any index matching neither the back nor
        // the front ordinal becomes the third camera.
        if (mCurrentCamFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        } else if (mCurrentCamFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }
        Log.i(TAG, "switchCamera:" + facingId);
        mRTCStreamingManager.switchCamera(facingId);
    }

    public void turnLight(boolean isTurnOn) {
        if (isTurnOn) {
            mRTCStreamingManager.turnLightOn();
        } else {
            mRTCStreamingManager.turnLightOff();
        }
    }

    public void setEncodingMirror(boolean isMirror) {
        mRTCStreamingManager.setEncodingMirror(isMirror);
    }

    public void setPreviewMirror(boolean isMirror) {
        mRTCStreamingManager.setPreviewMirror(isMirror);
    }

    public boolean isCameraFront() {
        // Reflects the last facing chosen by init or switchCamera, not a query of the hardware.
        return mCurrentCamFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal();
    }

    /**
     * An empty or null id is logged and ignored instead of being passed to the library.
     */
    public void kickoutUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            LogUtils.w(TAG, "userId is not null.");
            return;
        }
        mRTCStreamingManager.kickoutUser(userId);
    }

    public boolean isConferenceStarted() {
        return mIsConferenceStarted;
    }

    public int getCameraDisplayOrientation() {
        // Delegates to the camera setting built in init, so it depends on that configuration.
        return cameraStreamingSetting.getCameraDisplayOrientation();
    }

    /**
     * Only logs joins and leaves; no state in this class changes when a remote user comes or goes.
     */
    private RTCUserEventListener mRTCUserEventListener = new RTCUserEventListener() {

        @Override
        public void onUserJoinConference(String remoteUserId) {
            LogUtils.d(TAG, "onUserJoinConference: " + remoteUserId);
        }

        @Override
        public void onUserLeaveConference(String remoteUserId) {
            Log.d(TAG, "onUserLeaveConference: " + remoteUserId);
        }
    };

    /**
     * Safe to call when the dialog was never shown, so both conference callbacks can call it
     * unconditionally.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Prefers the third camera, then the front camera, and falls back to the back camera when
     * neither is reported.
     */
    private CameraStreamingSetting.CAMERA_FACING_ID chooseCameraFacingId() {
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
    }

    /**
     * Logs the event and passes it on unchanged so the host screen can react, for example by
     * showing the remote window.
     */
    @Override
    public void onRemoteWindowAttached(RTCVideoWindow rtcVideoWindow, String remoteUserId) {
        Log.d(TAG, "onRemoteWindowAttached: " + remoteUserId);
        if (mRTCRemoteWindowEventListener != null) {
            mRTCRemoteWindowEventListener.onRemoteWindowAttached(rtcVideoWindow, remoteUserId);
        }
    }

    /**
     * Mirrors onRemoteWindowAttached for the detach event.
     */
    @Override
    public void onRemoteWindowDetached(RTCVideoWindow window, String remoteUserId) {
        Log.d(TAG, "onRemoteWindowDetached: " + remoteUserId);
        if (mRTCRemoteWindowEventListener != null) {
            mRTCRemoteWindowEventListener.onRemoteWindowDetached(window, remoteUserId);
        }
    }

    /**
     * Receives streaming states only in anchor mode; the local handling runs first and the outer
     * listener is always notified afterwards, for every state.
     */
    @Override
    public void onStateChanged(StreamingState state, Object o) {
        switch (state) {
            case PREPARING:
                Log.d(TAG, "onStateChanged state:preparing");
                break;
            case READY:
                // The flag must be set before the call, because startPublishStreaming returns
                // early while it is false.
                mIsInReadyState = true;
                startPublishStreaming();
                Log.d(TAG, "onStateChanged state:ready");
                break;
            case CONNECTING:
                Log.d(TAG, "onStateChanged state:connecting");
                break;
            case STREAMING:
                Log.d(TAG, "onStateChanged state:streaming");
                break;
            case SHUTDOWN:
                // SHUTDOWN also marks the stream ready, so a later publish attempt is not blocked
                // after a stop.
                mIsInReadyState = true;
                Log.d(TAG, "onStateChanged state:shutdown");
                break;
            case UNKNOWN:
                Log.d(TAG, "onStateChanged state:unknown");
                break;
            case SENDING_BUFFER_EMPTY:
                Log.d(TAG, "onStateChanged state:sending buffer empty");
                break;
            case SENDING_BUFFER_FULL:
                Log.d(TAG, "onStateChanged state:sending buffer full");
                break;
            // Camera, microphone, network and disconnect states show a toast in addition to the
            // log.
            case OPEN_CAMERA_FAIL:
                Log.d(TAG, "onStateChanged state:open camera failed");
                ToastUtil.showToast(mContext, "无法打开摄像头", Toast.LENGTH_LONG);
                break;
            case AUDIO_RECORDING_FAIL:
                Log.d(TAG, "onStateChanged state:audio recording failed");
                ToastUtil.showToast(mContext, "无法打开麦克风", Toast.LENGTH_LONG);
                break;
            case IOERROR:
                Log.d(TAG, "onStateChanged state:io error");
                ToastUtil.showToast(mContext, "网络连接错误", Toast.LENGTH_LONG);
                break;
            case DISCONNECTED:
                Log.d(TAG, "onStateChanged state:disconnected");
                ToastUtil.showToast(mContext, "连接断开", Toast.LENGTH_LONG);
                break;
        }
        if (mStreamingStateChangedListener != null) {
            mStreamingStateChangedListener.onStateChanged(state, o);
        }
    }

    @Override
    public void onConferenceStateChanged(RTCConferenceState rtcConferenceState, int extra) {
        // Only logs; the started flag is managed by startConference and stopConference, not by
        // these state events.
        LogUtils.i(TAG, "onConferenceStateChanged state = " + rtcConferenceState.toString() + " ,extra = " + extra);
        if (mRTCConferenceStateChangedListener != null) {
            mRTCConferenceStateChangedListener.onConferenceStateChanged(rtcConferenceState, extra);
        }
    }

    private StreamStatusCallback mStreamStatusCallback = new StreamStatusCallback() {
        @Override
        public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {
            // Converts the bitrate to kbps by dividing by 1024; for example 819200 becomes 800.
            // The summary is only logged.
            String stat = "bitrate: " + streamStatus.totalAVBitrate / 1024 + " kbps" + "\naudio: " + streamStatus.audioFps + " fps" + "\nvideo: " + streamStatus.videoFps + " fps";
            LogUtils.i(TAG, "notifyStreamStatusChanged stat :" + stat);
        }
    };

    private StreamingSessionListener mStreamingSessionListener = new StreamingSessionListener() {

        @Override
        public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
            // Returns no size, leaving the preview size choice to the library's own selection.
            return null;
        }

        @Override
        public boolean onRecordAudioFailedHandled(int code) {
            // Returns false, reporting that this class does not handle audio recording failures
            // itself.
            return false;
        }

        @Override
        public boolean onRestartStreamingHandled(int code) {
            Log.d(TAG, "onRestartStreamingHandled, reconnect ...");
            // Retries publishing by restarting the stream and reports whether that restart
            // succeeded.
            return mRTCStreamingManager.startStreaming();
        }
    };

    /**
     * The listeners set through these methods receive events after this class has done its own
     * handling.
     */
    public void setRTCConferenceStateChangedListener(RTCConferenceStateChangedListener rtcConferenceStateChangedListener) {
        this.mRTCConferenceStateChangedListener = rtcConferenceStateChangedListener;
    }

    public void setRTCRemoteWindowEventListener(RTCRemoteWindowEventListener rtcRemoteWindowEventListener) {
        this.mRTCRemoteWindowEventListener = rtcRemoteWindowEventListener;
    }

    public void setRTCStartConferenceCallback(RTCStartConferenceCallback rtcStartConferenceCallback) {
        this.mRTCStartConferenceCallback = rtcStartConferenceCallback;
    }

    public void setStreamingStateChangedListener(StreamingStateChangedListener streamingStateChangedListener) {
        this.mStreamingStateChangedListener = streamingStateChangedListener;
    }
}

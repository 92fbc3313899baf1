/*
 * Runs a portrait camera push to the RTMP address passed in by active, using the RTC streaming
 * manager with one remote video window mixed over the picture. onCreate reads the URL, and init
 * sets up the camera, conference options, remote window, profile and watermark, ending with
 * prepare. Pushing itself starts from the streaming listener: its READY state sets mIsInReadyState
 * and calls startPublishStreaming, which installs the URL and starts streaming. onResume and
 * onPause start and stop capture, and onPause also ends any conference and push. onDestroy
 * destroys the manager and deinitialises the library, mirroring prepare and init.
 */
package com.ixsatro.live.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceState;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.WatermarkSetting;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import java.net.URISyntaxException;
import java.util.List;

public class CopyAnchorLiveActivity extends BaseActivity {

    private static final String TAG = CopyAnchorLiveActivity.class.getSimpleName();
    /**
     * Intent extra key written by active and read back in onCreate, so both sides must use this
     * constant.
     */
    private static final String EXTRA_RTMP_URL = "mRtmpUrl";

    private String mRtmpUrl;


    private GLSurfaceView mCameraPreviewFrameView;
    private RTCMediaStreamingManager mRTCStreamingManager;
    private StreamingProfile mStreamingProfile;
    /**
     * Ordinal of the camera facing in use; onClickSwitchCamera advances it modulo the camera
     * count.
     */
    private int mCurrentCamFacingIndex;
    private boolean mIsActivityPaused = true;

    /**
     * Guards stopConference, so the manager's stopConference is only called while this flag is
     * true.
     */
    private boolean mIsConferenceStarted = false;

    /**
     * Taken from the result of startStreaming, so stopPublishStreaming only stops a push that
     * actually started.
     */
    private boolean mIsPublishStreamStarted = false;

    private RTCVideoWindow mRTCVideoWindowA;
    private RTCVideoWindow mRTCVideoWindowB;

    /**
     * Gate checked by startPublishStreaming; it is set by the READY and SHUTDOWN streaming states.
     */
    private boolean mIsInReadyState = false;


    /**
     * Starts this activity carrying the push address that onCreate stores in mRtmpUrl.
     */
    public static void active(Context context, String rtmpUrl) {
        Intent intent = new Intent(context, CopyAnchorLiveActivity.class);
        intent.putExtra(EXTRA_RTMP_URL, rtmpUrl);
        context.startActivity(intent);
    }

    /**
     * The conference, user and remote-window callbacks only log; no state in this class depends on
     * them.
     */
    private RTCConferenceStateChangedListener mRTCStreamingStateChangedListener = new RTCConferenceStateChangedListener() {
        @Override
        public void onConferenceStateChanged(RTCConferenceState state, int extra) {

            LogUtils.i(TAG, "onConferenceStateChanged state = " + state.toString());
        }
    };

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

    private RTCRemoteWindowEventListener mRTCRemoteWindowEventListener = new RTCRemoteWindowEventListener() {
        @Override
        public void onRemoteWindowAttached(RTCVideoWindow remoteWindow, String remoteUserId) {
            Log.d(TAG, "onRemoteWindowAttached: " + remoteUserId);
        }

        @Override
        public void onRemoteWindowDetached(RTCVideoWindow remoteWindow, String remoteUserId) {
            Log.d(TAG, "onRemoteWindowDetached: " + remoteUserId);
        }
    };

    private StreamingStateChangedListener mStreamingStateChangedListener = new StreamingStateChangedListener() {
        @Override
        public void onStateChanged(StreamingState state, Object extra) {
            // Only READY and SHUTDOWN change fields; the camera, microphone, IO and disconnect
            // states also show a long toast, and the rest only log.
            switch (state) {
                case PREPARING:
                    Log.d(TAG, "onStateChanged state:preparing");
                    break;
                case READY:
                    // READY triggers publishing, and the flag must be set first because
                    // startPublishStreaming refuses to run while it is false.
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
                    // SHUTDOWN also sets the ready flag, so a later startPublishStreaming call is
                    // not refused with the not-ready toast.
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
        }
    };

    private StreamingSessionListener mStreamingSessionListener = new StreamingSessionListener() {
        @Override
        public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
            return null;
        }

        @Override
        public boolean onRecordAudioFailedHandled(int i) {
            return false;
        }

        // Reports the restart as handled only when startStreaming returns true.
        @Override
        public boolean onRestartStreamingHandled(int i) {
            Log.d(TAG, "onRestartStreamingHandled, reconnect ...");
            return mRTCStreamingManager.startStreaming();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_manager);
        // Read before init, so the URL is in place when the READY callback that follows prepare
        // triggers publishing.
        mRtmpUrl = getIntent().getStringExtra(EXTRA_RTMP_URL);
        init();
    }

    /**
     * Builds the pipeline once, in this order: camera setting, manager and listeners, conference
     * options, remote window, profile and watermark. It finishes with prepare, which takes the
     * camera setting, watermark and profile built before it.
     */
    private void init() {
        // Library-wide setup runs before any manager is constructed; onDestroy undoes it with
        // deinit.
        RTCMediaStreamingManager.init(getApplicationContext());

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        CameraStreamingSetting.CAMERA_FACING_ID facingId = chooseCameraFacingId();
        // Stored as an ordinal so onClickSwitchCamera can step through the cameras by number.
        mCurrentCamFacingIndex = facingId.ordinal();

        CameraStreamingSetting cameraStreamingSetting = new CameraStreamingSetting();
        // Continuous picture focus, a medium 16:9 preview and built-in beauty with the strengths
        // 0.8, 0.8 and 0.6.
        cameraStreamingSetting.setCameraFacingId(facingId)
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setResetTouchFocusDelayInMs(3000)
                .setFocusMode("continuous-picture")
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setBuiltInFaceBeautyEnabled(true)
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.8f, 0.8f, 0.6f))
                .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);         //滤镜

        mCameraPreviewFrameView = (GLSurfaceView) findViewById(R.id.surfaceView);
        // Builds the manager on the preview surface with software video and audio codecs.
        mRTCStreamingManager = new RTCMediaStreamingManager(getApplicationContext(), null, mCameraPreviewFrameView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        mRTCStreamingManager.setConferenceStateListener(mRTCStreamingStateChangedListener);
        mRTCStreamingManager.setRemoteWindowEventListener(mRTCRemoteWindowEventListener);
        mRTCStreamingManager.setUserEventListener(mRTCUserEventListener);
        mRTCStreamingManager.setDebugLoggingEnabled(true);

        // for conference
        RTCConferenceOptions options = new RTCConferenceOptions();
        options.setVideoEncodingSizeRatio(RTCConferenceOptions.VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9); // 选择视频分辨率比例
        options.setVideoEncodingSizeLevel(1);
        // Conference video bitrate is bounded between 100 000 and 300 000, encoded at 20 fps with
        // hardware coding on.
        options.setVideoBitrateRange(100 * 1000, 300 * 1000);
        options.setVideoEncodingFps(20);
        options.setHWCodecEnabled(true);
        mRTCStreamingManager.setConferenceOptions(options);

        RTCVideoWindow remoteWindowB = new
                RTCVideoWindow(findViewById(R.id.RemoteWindowB),
                (GLSurfaceView) findViewById(R.id.RemoteGLSurfaceViewB));
        // The first coordinate is the encoding height minus 240, so the overlay follows the size
        // level and ratio set in options above; the other three values are fixed at 420, 240 and
        // 320.
        remoteWindowB.setAbsolutetMixOverlayRect(options.getVideoEncodingHeight() - 240, 420, 240, 320);
        mRTCStreamingManager.addRemoteWindow(remoteWindowB);
        mRTCVideoWindowB = remoteWindowB;

        mRTCStreamingManager.setStreamingStateListener(mStreamingStateChangedListener);
        mRTCStreamingManager.setStreamingSessionListener(mStreamingSessionListener);

        mStreamingProfile = new StreamingProfile();
        // Publishing profile with bitrate-priority rate control, adaptive bitrate and fps control.
        // The encoding size is copied from the conference options, so the pushed stream and the
        // conference share one size.
        mStreamingProfile.setVideoQuality(11)
                .setAudioQuality(10)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY)
                .setPreferredVideoEncodingSize(options.getVideoEncodingWidth(), options.getVideoEncodingHeight())
                .setAdaptiveBitrateEnable(true)
                .setFpsControllerEnable(true)
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));
        // Portrait encoding, matching the portrait lock set earlier in init.
        mStreamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT);

        // Watermark at medium size and alpha 100, placed at the relative point 0.5, 0.5.
        WatermarkSetting watermarksetting = new WatermarkSetting(this);
        watermarksetting.setSize(WatermarkSetting.WATERMARK_SIZE.MEDIUM)
                .setAlpha(100)
                .setCustomPosition(0.5f, 0.5f);
        // Prepare comes last because it consumes the camera setting, watermark and profile built
        // above; the streaming state callbacks, including READY, follow from it.
        mRTCStreamingManager.prepare(cameraStreamingSetting, null, watermarksetting, mStreamingProfile);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mIsActivityPaused = false;
        // 在 Home 键切到后台，onPause() 会调用，在这里调用了 stopCapture
        // 因此必须在 Resume 的时候调用 startCapture
        mRTCStreamingManager.startCapture();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsActivityPaused = true;
        // 在 Home 键切到后台，onPause() 会调用，在这里调用了 stopCapture
        // 因此必须在 Resume 的时候调用 startCapture
        mRTCStreamingManager.stopCapture();

        // Pausing ends any conference and any started push as well; only the READY handler calls
        // startPublishStreaming.
        stopConference();

        stopPublishStreaming();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 销毁流媒体类
        // 与 prepare 对应，在 releast 的时候需要调用 destroy
        mRTCStreamingManager.destroy();

        // Runs after destroy and pairs with the static init call at the start of init.
        RTCMediaStreamingManager.deinit();
    }

    /**
     * Sets the publish URL, starts streaming and returns true when streaming has started.
     */
    private boolean startPublishStreaming() {
        // Returns false without touching the manager while not ready; the push URL is installed
        // only here, just before startStreaming.
        boolean rtnFlag = false;
        if (!mIsInReadyState) {
            ToastUtil.showToast(mContext, "当前不在就绪状态，不能开启直播", Toast.LENGTH_LONG);
            return rtnFlag;
        }
        // 初始化流参数
        try {
            // setPublishUrl can throw URISyntaxException for a malformed address; streaming is
            // then not started and false is returned after a toast.
            mStreamingProfile.setPublishUrl(mRtmpUrl);
            mRTCStreamingManager.setStreamingProfile(mStreamingProfile);
            rtnFlag = mRTCStreamingManager.startStreaming();
            mIsPublishStreamStarted = rtnFlag;
        } catch (java.net.URISyntaxException e) {
            LogUtils.e(TAG, "error : " + e.getMessage().toString());
            ToastUtil.showToast(mContext, "无效的推流地址 ", Toast.LENGTH_LONG);
        }
        return rtnFlag;
    }

    private boolean stopPublishStreaming() {
        // Stops only a push that is marked started and clears the flag, so a second call does
        // nothing. The method returns false after stopping and true when nothing was running.
        if (mIsPublishStreamStarted) {
            mRTCStreamingManager.stopStreaming();
            mIsPublishStreamStarted = false;
            ToastUtil.showToast(mContext, "停止直播", Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    private boolean stopConference() {
        if (mIsConferenceStarted) {
            mRTCStreamingManager.stopConference();
            mIsConferenceStarted = false;
        }
        return true;
    }


    /**
     * Prefers a third camera, then the front one, then falls back to the back one, checking each
     * with hasCameraFacing.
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


    //点击切换摄像头
    public void onClickSwitchCamera(View v) {
        // Cycles the ordinal from 0 to the camera count minus 1. With two cameras, index 1 becomes
        // (1+1)%2 = 0 and maps to whichever facing has ordinal 0; any index matching neither back
        // nor front selects the third camera.
        mCurrentCamFacingIndex = (mCurrentCamFacingIndex + 1) % CameraStreamingSetting.getNumberOfCameras();
        CameraStreamingSetting.CAMERA_FACING_ID facingId;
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

    public void onClickExit(View v) {
        // Stops the push before finishing; the stops in onPause that follow do nothing once the
        // flags are cleared.
        stopPublishStreaming();
        finish();
    }

}

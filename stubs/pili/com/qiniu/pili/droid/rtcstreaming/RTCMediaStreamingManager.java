// Stand-in for Pili RTC streaming (com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager): takes the settings, reports
// its states to the listeners the code sets and pushes nothing. prepare() reports PREPARING,
// startCapture() READY, startStreaming() CONNECTING then STREAMING, stopStreaming() SHUTDOWN;
// startConference() joins no server (there is none here) and reports success and CONNECTED.
package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.WatermarkSetting;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

/**
 * In this stub no camera is opened, no media is encoded or sent and startConference reaches no
 * server; the methods only set flags and report states to the listeners that were set, and most
 * setters and the static init and deinit do nothing, whereas the real Pili SDK captures, encodes
 * and publishes the stream and joins the conference room.
 */
public class RTCMediaStreamingManager {
    private StreamingStateChangedListener mStateListener;
    private RTCConferenceStateChangedListener mConferenceListener;
    private CameraStreamingSetting mCameraSetting;
    private StreamingProfile mProfile;
    private boolean mReady;
    private boolean mStreaming;

    public static void init(Context context) {
    }

    public static void deinit() {
    }

    public RTCMediaStreamingManager(Context context, GLSurfaceView preview, AVCodecType codecType) {
    }

    public RTCMediaStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView preview, AVCodecType codecType) {
    }

    private void report(StreamingState state) {
        if (mStateListener != null) {
            mStateListener.onStateChanged(state, null);
        }
    }

    public void setConferenceStateListener(RTCConferenceStateChangedListener listener) {
        mConferenceListener = listener;
    }

    public void setRemoteWindowEventListener(RTCRemoteWindowEventListener listener) {
    }

    public void setUserEventListener(RTCUserEventListener listener) {
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        mStateListener = listener;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    public void setDebugLoggingEnabled(boolean enabled) {
    }

    public void setConferenceOptions(RTCConferenceOptions options) {
    }

    public void addRemoteWindow(RTCVideoWindow window) {
    }

    public boolean prepare(CameraStreamingSetting camera, Object microphone) {
        return prepare(camera, microphone, null, null);
    }

    public boolean prepare(CameraStreamingSetting camera, Object microphone, WatermarkSetting watermark, StreamingProfile profile) {
        mCameraSetting = camera;
        mProfile = profile;
        report(StreamingState.PREPARING);
        return true;
    }

    public boolean startCapture() {
        if (mCameraSetting == null) {
            return false;
        }
        if (!mReady) {
            mReady = true;
            report(StreamingState.READY);
        }
        return true;
    }

    public void stopCapture() {
        mReady = false;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        mProfile = profile;
    }

    public boolean startStreaming() {
        if (!mReady || mProfile == null || mProfile.getPublishUrl() == null) {
            return false;
        }
        if (!mStreaming) {
            mStreaming = true;
            report(StreamingState.CONNECTING);
            report(StreamingState.STREAMING);
        }
        return true;
    }

    public boolean stopStreaming() {
        if (!mStreaming) {
            return false;
        }
        mStreaming = false;
        report(StreamingState.SHUTDOWN);
        return true;
    }

    public void startConference(String userId, String roomName, String roomToken, RTCStartConferenceCallback callback) {
        callback.onStartConferenceSuccess();
        if (mConferenceListener != null) {
            mConferenceListener.onConferenceStateChanged(RTCConferenceState.CONNECTED, 0);
        }
    }

    public void stopConference() {
    }

    public void kickoutUser(String userId) {
    }

    public void switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facingId) {
        mCameraSetting.setCameraFacingId(facingId);
    }

    public void switchRenderView(GLSurfaceView a, GLSurfaceView b) {
    }

    public void turnLightOn() {
    }

    public void turnLightOff() {
    }

    public void setEncodingMirror(boolean mirror) {
    }

    public void setPreviewMirror(boolean mirror) {
    }

    public void destroy() {
        stopStreaming();
        mReady = false;
    }
}

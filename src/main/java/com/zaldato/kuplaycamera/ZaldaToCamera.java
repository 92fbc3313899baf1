/*
 * Drives one camera through a single shared instance for preview, MP4 recording and live
 * streaming. Preview opens the system Camera and draws on the view's Surface. start either records
 * to mFilePath with MediaRecorder or, when mIsLive is set, releases the Camera and hands capture
 * to an RTCMediaStreamingManager that publishes to mLiveUrl. Callers set the mode flags, paths,
 * view and listener before start. mPreview and mStarted guard repeated calls, and stopping a
 * stream reopens the Camera when preview is still wanted.
 */
package com.zaldato.kuplaycamera;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

import java.util.List;

/**
 * 摄像头预览、录制与推流：预览和录制用系统 Camera + MediaRecorder，写入 mFilePath；
 * 直播时摄像头交给 Pili 推流到 mLiveUrl
 */
public class ZaldaToCamera implements StreamingStateChangedListener {
    private static final String TAG = "ZaldaToCamera";

    public enum FilterType {NONE, BEAUTIFY}

    public interface Listener {
        void onStartPreview();

        void onStopPreview();

        void onStartSucceeded();

        void onStartFailed();

        void onStreamming();

        void onStopped(int error);
    }

    /**
     * Created on the first getInstance call; the method is synchronized, so two threads cannot
     * create two instances.
     */
    private static ZaldaToCamera sInstance;

    public boolean mIsLive;
    public boolean mIsRecord;
    public String mFilePath;
    public String mLiveUrl;

    private Listener mListener;
    private GLSurfaceView mView;
    private Camera mCamera;
    private MediaRecorder mRecorder;
    private RTCMediaStreamingManager mPusher;
    private FilterType mFilterType = FilterType.NONE;
    /**
     * mFront starts on the front camera. mPreview means preview is wanted, and mStarted means a
     * recording or stream is running or being set up.
     */
    private boolean mFront = true, mMirror, mTorch, mPreview, mStarted;
    /**
     * Display rotation in quarter turns, multiplied by 90 wherever it is used.
     */
    private int mRotation;

    public static synchronized ZaldaToCamera getInstance() {
        if (sInstance == null) sInstance = new ZaldaToCamera();
        return sInstance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** 预览画面直接输出到这个 View 的 Surface，不走 GL 渲染 */
    public void setGLSurfaceView(GLSurfaceView view) {
        mView = view;
        // GLSurfaceView registers itself as a callback on its holder; removing that callback keeps
        // its GL thread from taking the Surface when the Surface is created.
        view.getHolder().removeCallback(view);
    }

    public void setIsMirrorFrontCamera(boolean mirror) {
        mMirror = mirror;
    }

    public void setSurfaceRotation(int rotation) {
        mRotation = rotation;
        // Applied at once when a Camera is open; otherwise it is used the next time openCamera
        // runs.
        if (mCamera != null) mCamera.setDisplayOrientation(getOrientation());
    }

    public void setFilterType(FilterType type) {
        mFilterType = type;
        // Only an open system Camera is updated; during streaming, the beauty setting chosen in
        // startPush stays in effect.
        applyParameters();
    }

    public boolean isFrontCamera() {
        return mFront;
    }

    public boolean isPreview() {
        return mPreview;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void startPreview() {
        if (mPreview) return;
        mPreview = true;
        // While streaming, the manager owns the camera, so no Camera is opened. The listener is
        // told only once preview is actually running.
        if (mPusher == null && !openCamera()) return;
        if (mListener != null) mListener.onStartPreview();
    }

    public void stopPreview() {
        if (!mPreview) return;
        mPreview = false;
        // Any recording or stream is ended before the Camera is released.
        if (mStarted) stop();
        releaseCamera();
        if (mListener != null) mListener.onStopPreview();
    }

    public void resume() {
        startPreview();
    }

    public void pause() {
        // Only the recording or stream stops; preview stays wanted.
        if (mStarted) stop();
    }

    /** 录制到 mFilePath，或直播推流到 mLiveUrl */
    public void start() {
        if (mStarted) return;
        // Set before starting so that re-entrant calls return early; it is then overwritten with
        // the real outcome.
        mStarted = true;
        if (mIsLive) {
            // 推流结果在 onStateChanged 中回调
            mStarted = startPush();
            return;
        }
        // With neither mIsLive nor mIsRecord set, start fails at once and reports onStartFailed.
        mStarted = mIsRecord && startRecord();
        if (mListener != null) {
            if (mStarted) mListener.onStartSucceeded();
            else mListener.onStartFailed();
        }
    }

    public void stop() {
        if (!mStarted) return;
        mStarted = false;
        int error = 0;
        // MediaRecorder.stop throws when no valid data was recorded, for example when stopping
        // right after start. That case is reported as error -1, and the recorder is still
        // released.
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                error = -1;
            }
            mRecorder.release();
            mRecorder = null;
            // startRecord unlocked the Camera for the recorder; locking it again gives it back to
            // this process for preview and later parameter changes.
            mCamera.lock();
        }
        if (mPusher != null) {
            mPusher.stopStreaming();
            mPusher.stopCapture();
            mPusher.destroy();
            mPusher = null;
            // The streaming manager held the camera, so the system Camera is reopened when preview
            // is still wanted.
            if (mPreview) openCamera();
        }
        // onStopped fires after either teardown, with 0 for a clean stop.
        if (mListener != null) mListener.onStopped(error);
    }

    /** 返回闪光灯的实际状态 */
    public boolean setTorchOn(boolean on) {
        // While streaming, the manager drives the light, and the requested state is returned as
        // given.
        if (mPusher != null) {
            if (on) mPusher.turnLightOn();
            else mPusher.turnLightOff();
            mTorch = on;
            return on;
        }
        if (mCamera == null) return false;
        Camera.Parameters p = mCamera.getParameters();
        List<String> modes = p.getSupportedFlashModes();
        // Without torch support nothing changes, and false is returned whatever was asked.
        if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) return false;
        mTorch = on;
        p.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(p);
        return on;
    }

    /** 录制中不切换 */
    public void rotateCamera() {
        // Switching is refused only while MediaRecorder holds the Camera. A stream switches
        // through the manager, and plain preview reopens the other Camera.
        if (mRecorder != null) return;
        mFront = !mFront;
        // Clearing the torch makes applyParameters open the other camera with the flash off.
        mTorch = false;
        if (mPusher != null) {
            mPusher.switchCamera(facingId());
        } else if (mCamera != null) {
            releaseCamera();
            openCamera();
        }
    }

    private CameraStreamingSetting.CAMERA_FACING_ID facingId() {
        return mFront ? CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
                : CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    private int cameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            // Picks the first camera whose facing matches mFront; if none matches, or there are no
            // cameras, 0 is used.
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == mFront) return i;
        }
        return 0;
    }

    private int getOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId(), info);
        // The front formula equals (360 - (orientation + degrees)) mod 360, which allows for the
        // mirrored preview. Example: front orientation 270 with rotation 1 gives (720 - 270 - 90)
        // % 360 = 0, and back orientation 90 with rotation 0 gives 90.
        int degrees = mRotation * 90;
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (720 - info.orientation - degrees) % 360
                : (info.orientation - degrees + 360) % 360;
    }

    private boolean openCamera() {
        try {
            // A failure in opening, orientation, parameters or preview start releases whatever was
            // opened and returns false.
            mCamera = Camera.open(cameraId());
            mCamera.setDisplayOrientation(getOrientation());
            applyParameters();
            if (mView != null) mCamera.setPreviewDisplay(mView.getHolder());
            mCamera.startPreview();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "open camera failed", e);
            releaseCamera();
            return false;
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** 美颜用人像场景模式，闪光灯保持当前状态 */
    private void applyParameters() {
        if (mCamera == null) return;
        Camera.Parameters p = mCamera.getParameters();
        List<String> scenes = p.getSupportedSceneModes();
        String scene = mFilterType == FilterType.BEAUTIFY ? Camera.Parameters.SCENE_MODE_PORTRAIT : Camera.Parameters.SCENE_MODE_AUTO;
        // Scene and flash modes are set only when the device lists them as supported.
        if (scenes != null && scenes.contains(scene)) p.setSceneMode(scene);
        List<String> flash = p.getSupportedFlashModes();
        if (flash != null && flash.contains(Camera.Parameters.FLASH_MODE_TORCH))
            p.setFlashMode(mTorch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(p);
    }

    private boolean startRecord() {
        // Opens the Camera when preview has not, so recording can start without preview.
        if (mCamera == null && !openCamera()) return false;
        // The preview size is read before unlock, while this process still holds the Camera, and
        // becomes the video size.
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        // MediaRecorder.setCamera needs an unlocked Camera.
        mCamera.unlock();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setCamera(mCamera);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            if (size != null) mRecorder.setVideoSize(size.width, size.height);
            // 2 * 1024 * 1024 = 2097152 bits per second.
            mRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId(), info);
            // Rotation hint stored in the file: the front camera adds the display rotation and the
            // back camera subtracts it. Example: back orientation 90 with rotation 1 gives (90 -
            // 90 + 360) % 360 = 0.
            mRecorder.setOrientationHint(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (info.orientation + mRotation * 90) % 360
                    : (info.orientation - mRotation * 90 + 360) % 360);
            mRecorder.setOutputFile(mFilePath);
            if (mView != null) mRecorder.setPreviewDisplay(mView.getHolder().getSurface());
            mRecorder.prepare();
            mRecorder.start();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "start record failed", e);
            // On any setup failure the recorder is released and the Camera is locked again, so
            // preview carries on as it was before start.
            mRecorder.release();
            mRecorder = null;
            mCamera.lock();
            return false;
        }
    }

    /** 摄像头交给 Pili，就绪后开始推流 */
    private boolean startPush() {
        StreamingProfile profile = new StreamingProfile();
        try {
            // An invalid publish URL fails before the Camera is released, so preview carries on.
            profile.setPublishUrl(mLiveUrl);
        } catch (Exception e) {
            if (mListener != null) mListener.onStartFailed();
            return false;
        }
        // The system Camera is closed before the streaming manager takes the device.
        releaseCamera();
        RTCMediaStreamingManager.init(mView.getContext());
        mPusher = new RTCMediaStreamingManager(mView.getContext(), mView, AVCodecType.HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC);
        mPusher.setStreamingStateListener(this);
        CameraStreamingSetting setting = new CameraStreamingSetting();
        setting.setCameraFacingId(facingId()).setBuiltInFaceBeautyEnabled(mFilterType == FilterType.BEAUTIFY);
        mPusher.prepare(setting, null, null, profile);
        // Mirroring of the encoded picture applies only to the front camera.
        mPusher.setEncodingMirror(mMirror && mFront);
        mPusher.startCapture();
        // true only means setup has begun; success or failure arrives later in onStateChanged once
        // the manager reports READY.
        return true;
    }

    @Override
    public void onStateChanged(StreamingState state, Object extra) {
        // Events that arrive after stop has cleared mPusher, or with no listener set, are ignored.
        if (mPusher == null || mListener == null) return;
        switch (state) {
            case READY:
                if (mPusher.startStreaming()) mListener.onStartSucceeded();
                else mListener.onStartFailed();
                break;
            case STREAMING:
                mListener.onStreamming();
                break;
            case SHUTDOWN:
                // A shutdown while running tears the stream down through stop, which also reopens
                // preview if wanted.
                if (mStarted) stop();
                break;
        }
    }
}

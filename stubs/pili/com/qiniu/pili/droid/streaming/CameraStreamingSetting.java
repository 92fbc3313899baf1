// Stand-in for Pili streaming (com.qiniu.pili.droid.streaming.CameraStreamingSetting): takes the camera settings; the
// facing is answered from android.hardware.Camera.
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

/**
 * The focus, preview-size, face-beauty and video-filter setters in this stub store nothing and
 * only return this, while the real Pili SDK applies these settings to the camera preview.
 */
public class CameraStreamingSetting {
    public enum CAMERA_FACING_ID {
        CAMERA_FACING_BACK, CAMERA_FACING_FRONT, CAMERA_FACING_3RD
    }

    public enum PREVIEW_SIZE_LEVEL {
        MEDIUM, LARGE
    }

    public enum PREVIEW_SIZE_RATIO {
        RATIO_16_9
    }

    public enum VIDEO_FILTER_TYPE {
        VIDEO_FILTER_BEAUTY
    }

    public static class FaceBeautySetting {
        public FaceBeautySetting(float beautyLevel, float whiten, float redden) {
        }
    }

    private CAMERA_FACING_ID mFacingId = CAMERA_FACING_ID.CAMERA_FACING_BACK;

    public static int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /** The camera id for a facing (the 3rd is any camera after the first two), or -1. */
    static int cameraId(CAMERA_FACING_ID facingId) {
        if (facingId == CAMERA_FACING_ID.CAMERA_FACING_3RD) {
            return getNumberOfCameras() > 2 ? 2 : -1;
        }
        int facing = facingId == CAMERA_FACING_ID.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    public static boolean hasCameraFacing(CAMERA_FACING_ID facingId) {
        return cameraId(facingId) >= 0;
    }

    public CameraStreamingSetting setCameraFacingId(CAMERA_FACING_ID facingId) {
        mFacingId = facingId;
        return this;
    }

    public int getCameraDisplayOrientation() {
        int id = cameraId(mFacingId);
        if (id < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        return info.orientation;
    }

    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
        return this;
    }

    public CameraStreamingSetting setRecordingHint(boolean hint) {
        return this;
    }

    public CameraStreamingSetting setResetTouchFocusDelayInMs(int delay) {
        return this;
    }

    public CameraStreamingSetting setFocusMode(String mode) {
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
        return this;
    }

    public CameraStreamingSetting setBuiltInFaceBeautyEnabled(boolean enabled) {
        return this;
    }

    public CameraStreamingSetting setFaceBeautySetting(FaceBeautySetting setting) {
        return this;
    }

    public CameraStreamingSetting setVideoFilter(VIDEO_FILTER_TYPE filter) {
        return this;
    }
}

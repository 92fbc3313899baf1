// Stand-in for Pili RTC streaming (com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow): a remote user's window (its view and GL surface).
package com.qiniu.pili.droid.rtcstreaming;

import android.opengl.GLSurfaceView;
import android.view.View;

public class RTCVideoWindow {
    private final GLSurfaceView mGLSurfaceView;

    public RTCVideoWindow(View rootView, GLSurfaceView glSurfaceView) {
        mGLSurfaceView = glSurfaceView;
    }

    public GLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void setZOrderMediaOverlay(boolean overlay) {
        mGLSurfaceView.setZOrderMediaOverlay(overlay);
    }

    public void setAbsolutetMixOverlayRect(int x, int y, int w, int h) {
    }
}

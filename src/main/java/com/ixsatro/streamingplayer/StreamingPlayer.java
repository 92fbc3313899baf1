/*
 * Wraps a system MediaPlayer that draws on a SurfaceView placed at the bottom of the given
 * container. init adds the surface, and play creates a player for a URL and prepares it
 * asynchronously. The MediaPlayer callbacks then move a small state machine (stopped, connecting,
 * playing, paused, finished) and forward events to the listener. A main-looper handler runs a
 * 15-second connect timeout and a half-second play-time tick. stop cancels both timers and
 * releases the player; the timeout, error, completion and new-play paths all go through stop. The
 * surface holder arrives through the SurfaceHolder callbacks and is attached to whichever player
 * exists at the time.
 */
package com.ixsatro.streamingplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * 播放器：用系统 MediaPlayer 播放给定地址，画面显示在传入的 FrameLayout 里
 */
public class StreamingPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
    /**
     * play sets CONNECTING, onPrepared sets PLAYING, pause and resume switch between PLAYING and
     * PAUSED, completion sets FINISHED, and stop sets STOPPED.
     */
    private static final int STOPPED = 0, CONNECTING = 1, PLAYING = 2, PAUSED = 3, FINISHED = 4;
    /**
     * Both values are in milliseconds.
     */
    private static final long TIMEOUT = 15000, TICK = 500;

    private final Context mContext;
    private final FrameLayout mContainer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private MediaPlayer mPlayer;
    private StreamingPlayerListener mListener;
    private int mState = STOPPED;
    /**
     * Host of the last URL passed to play. It is empty before the first play, and can be null when
     * the URL has no host part.
     */
    private String mDomain = "";
    /**
     * mViewRatio holds the mode from setViewRatio. The video sizes come from onVideoSizeChanged
     * and stay 0 until then.
     */
    private int mViewRatio, mVideoWidth, mVideoHeight;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            // Acts only if the player is still connecting; onPrepared and stop also remove this
            // callback.
            if (mState == CONNECTING) {
                stop();
                if (mListener != null) mListener.onTimeout();
            }
        }
    };

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself every TICK ms only while playing, so pausing or stopping ends the
            // chain and resume starts it again. Play time is sent in seconds: 12500 ms becomes
            // 12.5.
            if (mPlayer != null && mState == PLAYING) {
                if (mListener != null) mListener.onPlayTimeChanged(mPlayer.getCurrentPosition() / 1000f);
                mHandler.postDelayed(this, TICK);
            }
        }
    };

    public StreamingPlayer(Context context, FrameLayout container) {
        mContext = context;
        mContainer = container;
    }

    public void init() {
        mSurfaceView = new SurfaceView(mContext);
        mSurfaceView.getHolder().addCallback(this);
        // Index 0 places the surface beneath any views already in the container, so overlays stay
        // on top of the video.
        mContainer.addView(mSurfaceView, 0, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
    }

    public void deinit() {
        if (mSurfaceView != null) {
            mContainer.removeView(mSurfaceView);
            mSurfaceView = null;
        }
        mHolder = null;
    }

    public void setStreamingPlayerListener(StreamingPlayerListener listener) {
        mListener = listener;
    }

    /** 播放地址，isLive 为直播流，logPath 是播放日志目录（系统播放器不写日志） */
    public void play(String url, boolean isLive, String logPath) {
        // Releases any earlier player and pending timers first, so each play starts on a fresh
        // MediaPlayer.
        stop();
        mDomain = Uri.parse(url).getHost();
        mState = CONNECTING;
        if (mListener != null) mListener.onConnecting();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        try {
            mPlayer.setDataSource(mContext, Uri.parse(url));
            // If the surface already exists it is attached now; otherwise surfaceCreated attaches
            // it later.
            if (mHolder != null) mPlayer.setDisplay(mHolder);
            mPlayer.prepareAsync();
            // The timeout is armed only after prepareAsync returns; onPrepared or stop removes it.
            mHandler.postDelayed(mTimeout, TIMEOUT);
        } catch (Exception e) {
            // If setDataSource or prepareAsync throws, the new player is released and a connection
            // failure is reported.
            stop();
            if (mListener != null) mListener.onConnectionFailed();
        }
    }

    public String getmDomain() {
        return mDomain;
    }

    public void pause() {
        if (mState == PLAYING) {
            mPlayer.pause();
            mState = PAUSED;
        }
    }

    public void resume() {
        if (mState == PAUSED) {
            mPlayer.start();
            mState = PLAYING;
            // Removes any queued tick before posting, so at most one tick chain runs.
            mHandler.removeCallbacks(mTick);
            mHandler.post(mTick);
            if (mListener != null) mListener.onPlaying();
        }
    }

    public void seek(float second) {
        if (mState == PLAYING || mState == PAUSED) {
            // Seconds are converted to milliseconds: 2.5 becomes 2500. In any other state the seek
            // is refused through onSeekFailed.
            mPlayer.seekTo((int) (second * 1000));
        } else if (mListener != null) {
            mListener.onSeekFailed();
        }
    }

    public void onDestroy() {
        stop();
    }

    public void stop() {
        mHandler.removeCallbacks(mTimeout);
        mHandler.removeCallbacks(mTick);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mState = STOPPED;
    }

    /** 视频时长，单位秒；直播或未连接时为 0 */
    public float getDuration() {
        // MediaPlayer reports -1 when no duration is known; max clamps that to 0 before it is
        // converted to seconds.
        return mPlayer != null && (mState == PLAYING || mState == PAUSED) ? Math.max(mPlayer.getDuration(), 0) / 1000f : 0;
    }

    public boolean isPlaying() {
        return mState == PLAYING;
    }

    public boolean isPaused() {
        return mState == PAUSED;
    }

    public boolean isStopped() {
        return mState == STOPPED;
    }

    public boolean isFinished() {
        return mState == FINISHED;
    }

    public boolean isConnecting() {
        return mState == CONNECTING;
    }

    /** 0 按比例完整显示，1 按比例裁剪铺满，2 拉伸铺满 */
    public void setViewRatio(int mode) {
        mViewRatio = mode;
        layoutSurface();
    }

    public void rotate(int angle) {
        if (mSurfaceView != null) mSurfaceView.setRotation(angle);
    }

    /**
     * Mode 2 or any unknown size fills the container. Example: a 1080x1920 container with 1280x720
     * video. Mode 0 uses min(0.84375, 2.67), giving 1080x607, which fits inside. Mode 1 uses the
     * max, 2.67, giving about 3413x1920, which is centred and cropped by the container.
     */
    private void layoutSurface() {
        if (mSurfaceView == null) return;
        int cw = mContainer.getWidth(), ch = mContainer.getHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
        if (mViewRatio != 2 && mVideoWidth > 0 && mVideoHeight > 0 && cw > 0 && ch > 0) {
            float scale = mViewRatio == 1 ? Math.max((float) cw / mVideoWidth, (float) ch / mVideoHeight)
                    : Math.min((float) cw / mVideoWidth, (float) ch / mVideoHeight);
            lp.width = (int) (mVideoWidth * scale);
            lp.height = (int) (mVideoHeight * scale);
        }
        mSurfaceView.setLayoutParams(lp);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Preparation finished in time, so the pending timeout is cancelled before playback
        // starts.
        mHandler.removeCallbacks(mTimeout);
        mState = PLAYING;
        mp.start();
        if (mListener != null) {
            mListener.onConnected();
            mListener.onPlaying();
        }
        mHandler.post(mTick);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
        // stop leaves the state at STOPPED; it is then set to FINISHED so isFinished can tell
        // end-of-stream apart from a manual stop.
        mState = FINISHED;
        if (mListener != null) mListener.onStoppedByEOF();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The state is read before stop resets it. Errors while connecting report a connection
        // failure; later errors report a stop by error. Returning true marks the error as handled,
        // so MediaPlayer does not go on to call onCompletion.
        boolean connecting = mState == CONNECTING;
        stop();
        if (mListener != null) {
            if (connecting) mListener.onConnectionFailed();
            else mListener.onStoppedByError();
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // A 100 percent update is not forwarded.
        if (mListener != null && percent < 100) mListener.onBuffering(percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mListener != null) mListener.onSeekFinished();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        layoutSurface();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mPlayer != null) mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the player from the surface that is going away; the next surfaceCreated
        // attaches the new one.
        mHolder = null;
        if (mPlayer != null) mPlayer.setDisplay(null);
    }
}

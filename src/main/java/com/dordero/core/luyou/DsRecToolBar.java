/*
 * Floating timer button run as a recording service. createAndAttachView builds a square label that
 * starts or stops recording on tap. The start and stop callbacks flip mRecording and drive a
 * once-a-second ticker on the main thread. Subclasses change the idle label and the tap action
 * through getIdleText and onToggle.
 */
package com.dordero.core.luyou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.KuPlays.common.utils.DateUtil;
import com.ds.luyoutools.LuYouService;
import com.ds.luyoutools.utils.AndroidUtils;
import com.ixsatro.tools.rec.SDCardFileObserver;
import com.talmeria.ksl.R;

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

/**
 * 录屏悬浮窗（root 方案）：点击开始/停止并显示时长，长按返回录屏页
 */
public class DsRecToolBar extends LuYouService {
    public static final int REC_WINDOWS_ID = 1;

    /**
     * A main-looper handler, so the ticker and the label reset change the view on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTvTime;
    private long mStartTime;
    private boolean mRecording;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            // The ticker stops rescheduling once mRecording is false or the view is gone. After 65
            // seconds of recording it shows 00:01:05.
            if (mRecording && mTvTime != null) {
                mTvTime.setText(DateUtil.showTimeCount(System.currentTimeMillis() - mStartTime));
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public class RecToolBarBinder extends Binder {
        public DsRecToolBar getService() {
            return DsRecToolBar.this;
        }
    }

    public static String getVideoPath(Context context) {
        // Names the file from the current local time, to the second, inside the default video
        // directory.
        return SDCardFileObserver.getVideoDefaultPath(context) + "/" + DateUtil.getDateFormat(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".mp4";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new RecToolBarBinder();
    }

    /** 悬浮窗空闲时的文字 */
    protected int getIdleText() {
        return R.string.rec_float_start;
    }

    protected void onToggle(boolean recording) {
        if (recording) {
            // Uses getClass() rather than a class literal, so a subclass stops and starts itself.
            stop(this, getClass());
        } else {
            startRec(this, getClass(), getVideoPath(this));
        }
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        mTvTime = new TextView(this);
        mTvTime.setTextColor(Color.WHITE);
        mTvTime.setGravity(Gravity.CENTER);
        mTvTime.setBackgroundColor(0xcc000000);
        mTvTime.setText(getIdleText());
        mTvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToggle(mRecording);
            }
        });
        mTvTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press goes back to the recording page only while idle. It always consumes
                // the event, so no click follows.
                if (!mRecording && mRecListener != null) {
                    mRecListener.onCustomMethod(LuyouRecordApi.METHOD_REC_BACK);
                }
                return true;
            }
        });
        // -1 is MATCH_PARENT, so the label fills the whole window frame.
        frame.addView(mTvTime, new FrameLayout.LayoutParams(-1, -1));
        // If the view is rebuilt mid-recording, the ticker is restarted so the time keeps
        // updating.
        if (mRecording) mHandler.post(mTicker);
    }

    @Override
    public StandOutLayoutParams getParams(int id, Window window) {
        int size = AndroidUtils.dip2px(this, 64);
        // A 64dp square at the left edge, one third of the way down; on a 1920-pixel-high screen,
        // y is 640.
        return new StandOutLayoutParams(id, size, size, 0, getResources().getDisplayMetrics().heightPixels / 3);
    }

    @Override
    public int getFlags(int id) {
        return StandOutFlags.FLAG_BODY_MOVE_ENABLE | StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE;
    }

    @Override
    protected void onRecordingStarted() {
        super.onRecordingStarted();
        // The start time is taken when the service reports that recording began, so the shown
        // duration excludes startup delay.
        mStartTime = System.currentTimeMillis();
        mRecording = true;
        mHandler.post(mTicker);
    }

    @Override
    protected void onRecordingStoped() {
        super.onRecordingStoped();
        mRecording = false;
        // The label reset goes through the main-looper handler, so the view is changed on the UI
        // thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mTvTime != null) mTvTime.setText(getIdleText());
            }
        });
    }
}

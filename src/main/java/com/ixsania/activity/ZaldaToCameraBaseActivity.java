/*
 * Drives the shared ZaldaToCamera instance: onCreate binds it to this activity as listener and to
 * the layout's R.id.surfaceView, and sets the beautify filter. The instance reports preview and
 * stream events back through the Listener methods. Only onStartSucceeded does more than log: it
 * starts the ticker, which feeds onRecordTime. The flash, start and camera-switch checkboxes and
 * the record and live flags are declared but not wired in the code shown.
 */
package com.ixsania.activity;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.KuPlays.common.utils.DateUtil;
import com.KuPlays.common.utils.LogUtils;
import com.zaldato.kuplaycamera.ZaldaToCamera;
import com.zaldato.kuplaycamera.ZaldaToCamera.FilterType;
import com.ixsatro.common.activity.BaseActivity;
import com.talmeria.ksl.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Base for camera screens. It links preview start and stop to resume and pause, and holds a
 * screen-on wake lock while the activity is resumed. It also runs a once-per-second elapsed-time ticker
 * after a successful start. Subclasses supply the layout through getMainLayout and receive ticks
 * through onRecordTime.
 */
public abstract class ZaldaToCameraBaseActivity extends BaseActivity implements
        OnCheckedChangeListener, ZaldaToCamera.Listener, OnClickListener {

    private final static String TAG = ZaldaToCameraBaseActivity.class
            .getSimpleName();

    /**
     * Shared instance obtained in onCreate. onDestroy clears its listener so it stops calling back
     * into this activity.
     */
    protected ZaldaToCamera mZaldaToCamera;

    private String mRecordPath;

    private boolean mIsRecord;

    private boolean mIsLive;

    private CheckBox mFlashLightCheckbox;

    private CheckBox mStartCheckBox;

    private CheckBox mCameraSwitchCheckbox;

    private WakeLock mWakeLock;

    /**
     * Keeps two parallel lists: names[i] is the label for filters[i]. addFilter appends to both so
     * the indexes stay aligned.
     */
    private static class FilterList {
        public List<String> names = new LinkedList<String>();
        public List<ZaldaToCamera.FilterType> filters = new LinkedList<ZaldaToCamera.FilterType>();

        public void addFilter(final String name,
                final ZaldaToCamera.FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    final FilterList mFilterList = new FilterList();

    private Handler stepTimeHandler;
    private Runnable mTicker;
    private long startTime;
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Subclasses must return a layout containing R.id.surfaceView, because that view is cast
        // and handed to the camera right after.
        setContentView(getMainLayout());

        mZaldaToCamera = ZaldaToCamera.getInstance();
        mZaldaToCamera.setListener(this);
        mZaldaToCamera
                .setGLSurfaceView((GLSurfaceView) findViewById(R.id.surfaceView));
        mZaldaToCamera.setFilterType(FilterType.BEAUTIFY);

        // initView runs after the camera is wired, so subclass views can already use
        // mZaldaToCamera.
        initView();
        initFilterList();
        // The lock is taken here and again in onResume. acquireWakeLock drops any existing lock
        // first, so the double call leaves one lock held.
        acquireWakeLock();
    }

    protected int getMainLayout() {
        return -1;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // Teardown order: the listener is cleared first, then the lock is released, and finally
        // any pending tick is removed so onRecordTime is not called after destroy.
        mZaldaToCamera.setListener(null);
        releaseWakeLock();
        super.onDestroy();
        if (stepTimeHandler != null && mTicker != null) {
            stepTimeHandler.removeCallbacks(mTicker);
            stepTimeHandler = null;
            mTicker = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        acquireWakeLock();
        startPreview();
        LogUtils.i(TAG, "onResume1, startPreview");
    }

    /**
     * Makes startPreview reapply the beautify filter only on its first call, after the preview has
     * started.
     */
    boolean isFirstIn = true;

    public void startPreview() {
        Log.i(TAG, "startPreview: ");
        mZaldaToCamera.startPreview();
        if (isFirstIn) {
            isFirstIn = false;
            mZaldaToCamera.setFilterType(FilterType.BEAUTIFY);
        }
    }

    @Override
    protected void onPause() {
        LogUtils.i(TAG, "onPause1 stopPreview");
        // The preview stops before super.onPause, and the lock is released so the screen may turn
        // off while paused.
        mZaldaToCamera.stopPreview();
        releaseWakeLock();
        super.onPause();
    }

    @SuppressWarnings("deprecation")
    protected void acquireWakeLock() {
        // Releasing and dropping the previous lock before creating a new one keeps repeated calls
        // from leaving an earlier lock held.
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on at full brightness. The tag is the concrete
        // subclass's name.
        mWakeLock = pm
                .newWakeLock(PowerManager.FULL_WAKE_LOCK, getClass()
                        .getName());
        // Not reference-counted, so a single release frees the lock however many times acquire
        // ran.
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();
    }

    protected void releaseWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    private void initFilterList() {
        // Resulting indexes: 0 is no filter and 1 is beautify, matching the filter set in
        // onCreate.
        mFilterList.addFilter("正常", FilterType.NONE);
        mFilterList.addFilter("美肤", FilterType.BEAUTIFY);
    }

    protected void initView() {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    private void setFlashLight(boolean checkedChanged, boolean isChecked) {
    }

    @Override
    public void onStartPreview() {
        LogUtils.i(TAG, "onStartPreview");
    }

    @Override
    public void onStopPreview() {
        LogUtils.i(TAG, "onStopPreview");
    }

    @Override
    public void onStartSucceeded() {
        LogUtils.i(TAG, "onStartSucceeded");
        // The ticker's Handler is built with the no-argument constructor, which binds to the
        // calling thread's Looper. Running setup through runOnUiThread therefore puts every tick
        // on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRecordOrLiveTime();
            }
        });
    }

    @Override
    public void onStartFailed() {
        LogUtils.i(TAG, "onStartFailed");
        // Start streaming failed.
    }

    private void setRecordOrLiveTime() {
        // Cancels a running ticker, so a second successful start restarts the count from zero
        // instead of running two tickers.
        if (stepTimeHandler != null && mTicker != null) {
            stepTimeHandler.removeCallbacks(mTicker);
        }
        stepTimeHandler = new Handler();
        // Elapsed time is measured on the wall clock, while ticks are scheduled on uptime.
        startTime = System.currentTimeMillis();
        mTicker = new Runnable() {
            public void run() {
                time = DateUtil.showTimeCount((System.currentTimeMillis() - startTime));
                onRecordTime(time);
                long now = SystemClock.uptimeMillis();
                // Re-post on the next whole second
                long next = now + (1000 - now % 1000);
                // Example: an uptime of 12345 ms gives 12345 + (1000 − 345) = 13000. Later ticks
                // land on whole uptime seconds, so the second tick can come less than a second
                // after the first.
                stepTimeHandler.postAtTime(mTicker, next);
            }
        };
        // The first tick runs synchronously, so elapsed time is shown immediately after a start.
        mTicker.run();
    }

    @Override
    public void onStreamming() {
        LogUtils.i(TAG, "onStreamming");
        // Running.
    }

    @Override
    public void onStopped(int code) {
        LogUtils.i(TAG, "onStopped error = " + code);
        // Streaming stopped.
    }

    /**
     * Called on the main thread once per tick with the elapsed time formatted by
     * DateUtil.showTimeCount.
     */
    protected abstract void onRecordTime(String time);
}

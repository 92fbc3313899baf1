/*
 * Ties the shared ZaldaToCamera to the lifecycle of a subclass screen: preview starts in onResume
 * and stops in onPause, and a full wake lock is taken in onCreate and onResume and dropped in
 * onPause and onDestroy. When the camera reports a successful start, the UI thread restarts an
 * elapsed-time ticker that passes formatted text to onRecordTime each second, until onStopped or
 * onDestroy removes it.
 */
package com.ixsatro.video.activity;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.KuPlays.common.utils.DateUtil;
import com.KuPlays.common.utils.LogUtils;
import com.zaldato.kuplaycamera.ZaldaToCamera;
import com.ixsatro.common.activity.BaseActivity;
import com.talmeria.ksl.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Base screen for camera preview and streaming: it wires the shared ZaldaToCamera to this
 * activity's surface and listener, keeps the screen awake, and drives a once-per-second
 * elapsed-time tick for subclasses.
 */
public abstract class ZaldaToCameraBaseActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, ZaldaToCamera.Listener,
		View.OnClickListener {

	private static final String TAG = "ZaldaToCameraBaseActivity";

	private PowerManager.WakeLock mWakeLock;
	
	private CheckBox mFlashLightCheckbox;
	private CheckBox mCameraSwitchCheckbox;
	private CheckBox mStartCheckBox;

	protected ZaldaToCamera mZaldaToCamera;

	private boolean mIsRecord;
	private boolean mIsLive;
	private String mRecordPath;

	/**
	 * Parallel lists: names.get(i) labels filters.get(i), which holds only while entries are added
	 * through addFilter.
	 */
	private static class FilterList {
		public List<String> names = new LinkedList<String>();
		public List<ZaldaToCamera.FilterType> filters = new LinkedList<ZaldaToCamera.FilterType>();

		public void addFilter(final String name, final ZaldaToCamera.FilterType filter) {
			names.add(name);
			filters.add(filter);
		}
	}

	final FilterList mFilterList = new FilterList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.i("ZaldaToCameraBaseActivity", "onCreate");
		super.onCreate(savedInstanceState);

		 // The layout must be set before findViewById; subclasses override getMainLayout to supply
		 // a layout that contains R.id.surfaceView.
		 setContentView(getMainLayout());
		mZaldaToCamera = ZaldaToCamera.getInstance();

		// The camera is a shared instance, so this activity registers as its listener here and
		// clears that in onDestroy.
		mZaldaToCamera.setListener(this);
		mZaldaToCamera.setGLSurfaceView((GLSurfaceView) findViewById(R.id.surfaceView));
		mZaldaToCamera.setIsMirrorFrontCamera(true);
		mZaldaToCamera.setFilterType(ZaldaToCamera.FilterType.BEAUTIFY);

		initView();
		initFilterList();
		acquireWakeLock();
	}

	/**
	 * Returns -1 unless a subclass overrides it.
	 */
	protected int getMainLayout() {
		return -1;
	};

	@Override
	protected void onDestroy() {
		mZaldaToCamera.setListener(null);

		releaseWakeLock();
		super.onDestroy();

		// Removes any pending tick so the ticker stops after the activity is gone.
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
	
	public void startPreview() {
		LogUtils.i(TAG, "startPreview: ");
		mZaldaToCamera.startPreview();
		// The beautify filter is applied again only on the first preview start after creation;
		// later resumes keep the filter already set.
		if (isFirstIn) {
			isFirstIn = false;
			mZaldaToCamera.setFilterType(ZaldaToCamera.FilterType.BEAUTIFY);
		}
		
		
	}

	boolean isFirstIn = true;

	@Override
	protected void onPause() {
		LogUtils.i(TAG, "onPause1 stopPreview");
		mZaldaToCamera.stopPreview();
		releaseWakeLock();
		super.onPause();
	}

	protected void acquireWakeLock() {
		// Any earlier lock is released first, so calls from both onCreate and onResume leave one
		// lock held; because it is not reference-counted, a single release frees it.
		if (mWakeLock != null) {
			if (mWakeLock.isHeld())
				mWakeLock.release();
			mWakeLock = null;
		}
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, getClass()
				.getName());
		mWakeLock.setReferenceCounted(false);
		mWakeLock.acquire();
	}

	protected void releaseWakeLock() {
		if (mWakeLock != null) {
			if (mWakeLock.isHeld())
				mWakeLock.release();
			mWakeLock = null;
		}
	}

	private void initFilterList() {
		mFilterList.addFilter("正常", ZaldaToCamera.FilterType.NONE);
		mFilterList.addFilter("美肤", ZaldaToCamera.FilterType.BEAUTIFY);
	}

	protected void initView(){
		
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {

	}
	
	
	private void setFlashLight(boolean onClick, boolean checked){
	}

	@Override
	public void onClick(View v) {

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
		// Posted to the UI thread because setRecordOrLiveTime creates a Handler bound to the
		// calling thread's looper.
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

	}

	
	private long startTime;
	
	/**
	 * 设置直播，录制和播放的时间
	 */
	private void setRecordOrLiveTime(){
		
		// Cancels a ticker left from an earlier start so two never run at once; the count restarts
		// from the current time.
		if (stepTimeHandler != null && mTicker != null) {
			stepTimeHandler.removeCallbacks(mTicker);
		}
		stepTimeHandler  = new Handler();
		startTime = System.currentTimeMillis();
		mTicker = new Runnable() {
			public void run() {
				time = DateUtil.showTimeCount(System.currentTimeMillis() - startTime);

				onRecordTime(time);

				// schedule the next tick on the next full second
				long now = SystemClock.uptimeMillis();
				// Aligns ticks to whole uptime seconds: at uptime 12345 ms the next tick is posted
				// for 13000 ms.
				long next = now + (1000L - now % 1000L);
				stepTimeHandler.postAtTime(mTicker, next);
			}   
		};
		
		// Runs the first tick at once so onRecordTime gets a value without waiting a second.
		mTicker.run();
		
	}
	
	private String time;
	

	
	private Handler stepTimeHandler;
	private Runnable mTicker;
	/**
	 * Called on the UI thread with the elapsed-time text after each tick.
	 */
	protected abstract void onRecordTime(String time);
	
	
	@Override
	public void onStreamming() {
		LogUtils.i(TAG, "onStreamming");
		
	}

	@Override
	public void onStopped(int error) {
		LogUtils.i(TAG, "onStopped error = " + error);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only removes the pending tick; the next onStartSucceeded builds a new handler
				// and counts from zero again.
				if (stepTimeHandler != null && mTicker != null) {
					stepTimeHandler.removeCallbacks(mTicker);
				}
			}
		});
	
		
	}

}

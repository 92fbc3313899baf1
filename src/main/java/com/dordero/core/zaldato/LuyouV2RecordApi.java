/*
 * Implements RecordApi by binding to one of two toolbar services, DsV2RecToolBar for REC_TYPE and
 * DsV2LiveToolbar for LIVE_TYPE, and driving them through their static helpers. bindRecordService
 * stores the wanted type first. The connection callback then uses that type to cast the binder,
 * get the LuYouV2Service, show the window if asked and install RecListener. RecListener passes
 * service events on to the registered listeners and resets local flags on stop, failure or a quit
 * method id. Start, stop, hide and show act only when their type equals the bound type.
 */
package com.dordero.core.zaldato;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.ds.luyoutools.LuYouV2Service;
import com.ds.luyoutools.RecordConfig;
import com.ds.luyoutools.RecordListener;
import com.ds.luyoutools.utils.LogUtils;
import com.dordero.core.RecordApi;
import com.ixsatro.common.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LuyouV2RecordApi implements RecordApi {
	private static final String TAG = "ZaldaToRecordApi";
	private static final int NO_ALIVE = -1;
	private static final int REC_TYPE = 0;
	private static final int LIVE_TYPE = 1;
	/**
	 * These are the method ids that onCustomMethod treats as a request to unbind and stop the
	 * current toolbar service before forwarding the id.
	 */
	public static final int METHOD_REC_BACK = 1;
	public static final int METHOD_REC_SHARE = 2;
	public static final int METHOD_LIVE_QUIT = 3;
	private Context mContext;
	private LuYouV2Service mService;
	/**
	 * Set before binding so that onServiceConnected knows which binder class to cast. NO_ALIVE
	 * means no toolbar is wanted.
	 */
	private int mRecordType = NO_ALIVE;
	private boolean mIsShowWindow = true;
	private RecListener mRecListener = new RecListener();
	/**
	 * Becomes true only in onServiceConnected, so an unbind that comes before the connection skips
	 * unbindService.
	 */
	private boolean isServiceBound = false;

	/**
	 * The copy-on-write list lets RecListener iterate while listeners are added or removed,
	 * without a ConcurrentModificationException.
	 */
	private List<RecordListener> recorderListeners = new CopyOnWriteArrayList<RecordListener>();

	/**
	 * Registering the same listener twice has no effect. synchronized keeps the contains check and
	 * the add together.
	 */
	public synchronized void registerListener(RecordListener listener) {
		if (recorderListeners != null) {
			if (!recorderListeners.contains(listener)) {
				recorderListeners.add(listener);
			}
		}
	}

	public synchronized void unRegisterListener(RecordListener listener) {
		if (recorderListeners != null) {
			if (recorderListeners.contains(listener)) {
				recorderListeners.remove(listener);
			}
		}
	}
	private ZaldaToServiceConnection mConnection = new ZaldaToServiceConnection();
	private Object mWaitLock = new Object();
	/**
	 * One thread is shared by every instance and started once in the static block. Each instance
	 * posts to it through its own Handler, which carries the delayed hide-mode actions.
	 */
	private static HandlerThread mHandlerThread = new HandlerThread("LuyouV2RecordApi");
	private Handler mHandler;
	static {
		mHandlerThread.start();
	}
	public LuyouV2RecordApi(Context context) {
		LogUtils.d(TAG, "LuyouV2RecordApi");
		mContext = context.getApplicationContext();
		mHandler = new Handler(mHandlerThread.getLooper());
	}

	/**
	 * Types other than REC_TYPE and LIVE_TYPE bind nothing. BIND_AUTO_CREATE starts the service if
	 * needed, and mService is filled in only later, by onServiceConnected.
	 */
	private void bindService(int type){
		LogUtils.d(TAG, "bindService");
		if (type == REC_TYPE) {
			Intent service = new Intent(mContext, DsV2RecToolBar.class);
			mContext.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
		}else if(type == LIVE_TYPE){
			Intent service = new Intent(mContext, DsV2LiveToolbar.class);
			mContext.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	private void  waitForServiceInit(){
		if (mService == null) {
			synchronized (mWaitLock) {
				try {
				    mWaitLock.wait(5000);
				} catch (InterruptedException e) {
				    e.printStackTrace();
				}
			  }
		}
	}
	@Override
	public void bindRecordService(int type, boolean isShowWindow) {
		if (type == NO_ALIVE) {
		} else if (mRecordType == NO_ALIVE) {
			mRecordType = type;
			mIsShowWindow = isShowWindow;
			bindService(type);
		} else if (mRecordType != type) {
			if(!isRecording()){
				LogUtils.i(TAG, "bindRecordService when other window is showing");
				unBindRecordService();
				mRecordType = type;
				mIsShowWindow = isShowWindow;
				bindService(type);
			}
		} else {
			// When the same type is already bound, only a change from hidden to shown does
			// anything, and only once mService is connected. If the bind was made hidden and a
			// show request comes before the connection, mIsShowWindow stays false, so
			// onServiceConnected does not show the window.
			LogUtils.i(TAG, "bindRecordService this type service is started");
			if (!mIsShowWindow && isShowWindow) {
				LogUtils.d(TAG, "bindRecordService !mIsShowWindow && isShowWindow");
				 if(mService != null){
					 if (mRecordType == REC_TYPE) {
						 DsV2RecToolBar.show(mContext, DsV2RecToolBar.class, DsV2RecToolBar.REC_WINDOWS_ID);
						 mService.setRecListener(mRecListener);
						 mIsShowWindow = isShowWindow;
					 } else if (mRecordType == LIVE_TYPE) {
						 DsV2LiveToolbar.show(mContext, DsV2LiveToolbar.class, DsV2LiveToolbar.LIVE_WINDOWS_ID);
						 mService.setRecListener(mRecListener);
						 mIsShowWindow = isShowWindow;
					 }
				 }
			}
		}
	}

	@Override
	public void unBindRecordService() {
		if (mRecordType == NO_ALIVE) {
			LogUtils.i(TAG, "unBindRecordService mRecordType == NO_ALIVE");
		} else {
			if (isServiceBound) {
				mContext.unbindService(mConnection);
				isServiceBound = false;
			}
			mService = null;
			if (mRecordType == REC_TYPE) {
				DsV2RecToolBar.closeAll(mContext, DsV2RecToolBar.class);
				DsV2RecToolBar.distory(mContext, DsV2RecToolBar.class);
				mRecordType = NO_ALIVE;
			} else if (mRecordType == LIVE_TYPE) {
				DsV2LiveToolbar.closeAll(mContext, DsV2LiveToolbar.class);
				DsV2LiveToolbar.distory(mContext, DsV2LiveToolbar.class);
				mRecordType = NO_ALIVE;
			}
		}
	}

	@Override
	public int getRecordType() {
		// mRecordType is set as soon as binding starts. So between bindRecordService(REC_TYPE,
		// true) and the connection callback, this still returns NO_ALIVE (-1).
		return (mService != null) ? mRecordType : NO_ALIVE;
	}

	// Always reports not recording.
	@Override
	public boolean isRecording() {
		boolean recording = false;
		if (null != mService && mRecordType == NO_ALIVE) {
		}
		return recording;
	}

	@Override
	public long getRecordTime() {
		long time = 0;
		if (null != mService && mRecordType == NO_ALIVE) {
		}
		return time;
	}

	@Override
	public float getVideoLostFrame() {
		float videoFrame = -1;
		if (mService != null && mRecordType != NO_ALIVE) {
			videoFrame = 0;
		}
		return videoFrame;
	}

	/**
	 * Holds the last requested hide mode. RecListener resets it on stop, on failure and on the
	 * quit method ids.
	 */
	private boolean isHideModeOpen = false;

	@Override
	public boolean getHideMode() {
		return isHideModeOpen;
	}

	@Override
	public void setHideMode(final boolean isOpen) {
		LogUtils.d(TAG, "setHideMode");
		if (mService == null) {
			LogUtils.e(TAG, "setHideMode null == mService");
		} else {
			if (mRecordType == LIVE_TYPE) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isOpen) {
							DsV2LiveToolbar.openHideMode(mContext,DsV2LiveToolbar.class);
						} else {
							DsV2LiveToolbar.closeHideMode(mContext,DsV2LiveToolbar.class);
						}
					}
				}, isOpen ? 1700 : 200);
				
				isHideModeOpen = isOpen;
			}
		}
	}

	@Override
	public void isHDSupport(RecordApi.LuyouRecordDataListener listener) {
		listener.onHDSupportRespone(1);
	}
	
	@Override
	public void startRecord(int type){
		if (type != mRecordType){
			LogUtils.d(TAG, "startRecord type not equal");
		}else if (type == REC_TYPE) {
			DsV2RecToolBar.startRec(mContext,  DsV2RecToolBar.class, DsV2RecToolBar.getVideoPath(mContext));
		}else if (type == LIVE_TYPE) {
			DsV2LiveToolbar.startLive(mContext,  DsV2LiveToolbar.class, null);
		}
	}
	
	@Override
	public void stopRecord(int type){
		if (type != mRecordType){
			LogUtils.d(TAG, "stopRecord type not equal");
		} 
		else if (type == REC_TYPE) {
			DsV2RecToolBar.stop(mContext, DsV2RecToolBar.class);
		} else if (type == LIVE_TYPE) {
			DsV2LiveToolbar.stop(mContext, DsV2LiveToolbar.class);
		} 
	}
	
	@Override
	public void hideStandOutWindows(int type){
		if (type != mRecordType){
			LogUtils.d(TAG, "hideStandOutWindows type not equal");
		}else if (type == REC_TYPE) {
			DsV2RecToolBar.hide(mContext, DsV2RecToolBar.class, DsV2RecToolBar.REC_WINDOWS_ID);
		}else if (type == LIVE_TYPE) {
			DsV2LiveToolbar.hide(mContext, DsV2LiveToolbar.class, DsV2LiveToolbar.LIVE_WINDOWS_ID);
		}
	}
	
	@Override
	public void showStandOutWindows(int type){
		if (type != mRecordType){
			LogUtils.d(TAG, "hideStandOutWindows type not equal");
		}else if (type == REC_TYPE) {
			DsV2RecToolBar.show(mContext, DsV2RecToolBar.class, DsV2RecToolBar.REC_WINDOWS_ID);
		}else if (type == LIVE_TYPE) {
			DsV2LiveToolbar.show(mContext, DsV2LiveToolbar.class, DsV2LiveToolbar.LIVE_WINDOWS_ID);
		}
	}

	/**
	 * Installed on the service in onServiceConnected and in bindRecordService. Each callback
	 * forwards to every non-null registered listener, in registration order.
	 */
	private class RecListener implements RecordListener {

		@Override
		public void onRecordStart() {
			LogUtils.d(TAG, "onRecordStart");
			if (recorderListeners != null) {
				for (RecordListener recorderListener : recorderListeners) {
					if (recorderListener != null)
						recorderListener.onRecordStart();
				}
			}
			// Reports the start together with the current RecordConfig, choosing the live or the
			// recording event from mRecordType. Any other type reports nothing.
			if(mRecordType == LIVE_TYPE){
				uMengMobclickAgent(true);
			}else if(mRecordType == REC_TYPE){
				uMengMobclickAgent(false);
			}
		}


		@Override
		public void onRecordStop() {
			LogUtils.d(TAG, "onRecordStop");
			if (recorderListeners != null) {
				for (RecordListener recorderListener : recorderListeners) {
					if (recorderListener != null)
						recorderListener.onRecordStop();
				}
			}
			isHideModeOpen = false;
		}

		@Override
		public void onRecordPause() {
			LogUtils.d(TAG, "onRecordPause");
			if (recorderListeners != null) {
				for (RecordListener recorderListener : recorderListeners) {
					if (recorderListener != null)
						recorderListener.onRecordPause();
				}
			}
		}

		@Override
		public void onRecordFail(int errCode, String path) {
			LogUtils.d(TAG, "onRecordFail");
			if (recorderListeners != null) {
				for (RecordListener recorderListener : recorderListeners) {
					if (recorderListener != null)
						recorderListener.onRecordFail(errCode, path);
				}
			}
			isHideModeOpen = false;
		}

		@Override
		public void onCustomMethod(int methodId) {
			LogUtils.d(TAG, "onCustomMethod methodId = " + methodId + " REC_TYPE = " + REC_TYPE);
			if (methodId == METHOD_REC_BACK || methodId == METHOD_REC_SHARE
					|| methodId == METHOD_LIVE_QUIT) {
				// If nothing is bound the method returns here, so listeners never hear about the
				// quit id.
				if(isServiceBound == false){
					return;
				}
				mContext.unbindService(mConnection);
				isServiceBound = false;
				if (mRecordType == REC_TYPE) {
					Intent service = new Intent(mContext, DsV2RecToolBar.class);
					mContext.stopService(service);
					mRecordType = NO_ALIVE;
				} else if (mRecordType == LIVE_TYPE) {
					Intent service = new Intent(mContext,
							DsV2LiveToolbar.class);
					mContext.stopService(service);
					mRecordType = NO_ALIVE;
				}
				mIsShowWindow = false;
				isHideModeOpen = false;
			}
			if (recorderListeners != null) {
				for (RecordListener recorderListener : recorderListeners) {
					if (recorderListener != null)
						recorderListener.onCustomMethod(methodId);
				}
			}
		}
	}

	private class ZaldaToServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtils.d(TAG, "onServiceConnected REC_TYPE = " + REC_TYPE);
			isServiceBound = true;
			if (mRecordType == REC_TYPE) {
				mService = ((DsV2RecToolBar.ZaldaToRecToolBarBinder) service).getService();
				LogUtils.d(TAG, "onServiceConnected  REC_TYPE mService = " + mService);
				if (mIsShowWindow) {
					DsV2RecToolBar.show(mContext, DsV2RecToolBar.class, DsV2RecToolBar.REC_WINDOWS_ID);
				}
				mService.setRecListener(mRecListener);
			}else if(mRecordType == LIVE_TYPE){
				mService = ((DsV2LiveToolbar.ZaldaToLiveToolbarBinder) service).getService();
				LogUtils.d(TAG, "onServiceConnected LIVE_TYPE mService = " + mService);
				if (mIsShowWindow) {
					DsV2LiveToolbar.show(mContext, DsV2LiveToolbar.class, DsV2LiveToolbar.LIVE_WINDOWS_ID);
				}
				mService.setRecListener(mRecListener);
			}
			synchronized(mWaitLock){
				mWaitLock.notify();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtils.d(TAG, "onServiceDisconnected");
			mService = null;
			mRecordType = NO_ALIVE;
		}
	}
		
	/**
	 * Builds a string map from RecordConfig and sends it through Util.mobclickAgent under
	 * click_start_live_configure or click_start_rec_configure. Live always reports audio as open
	 * and uses liveQuality. Recording uses videoQuality and adds bitRate and the audioEnable
	 * setting.
	 */
	private void uMengMobclickAgent(boolean isLive){
		Map<String,String> mobeMap  = new HashMap<String,String>();
		RecordConfig config = RecordConfig.getConfig(mContext);
		mobeMap.put("androidversion", String.valueOf(Build.VERSION.SDK_INT));
		mobeMap.put("recversion", "2.0");
		mobeMap.put("videoReverseColour", config.colorInverse?"open":"close");
		mobeMap.put("videoRotate", String.valueOf(config.rotate));
		if(isLive){
			mobeMap.put("videoDefinition", config.liveQuality);
			mobeMap.put("audioEnable","open");
		}else{
			mobeMap.put("videoDefinition", config.videoQuality);
			mobeMap.put("videoBitrate", String.valueOf(config.bitRate));
			mobeMap.put("audioEnable", config.audioEnable?"open":"close");
		}
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ){
			//<21
			mobeMap.put("videoCaptureMethod",config.recMethodLow21);
		}
		if(isLive)
			Util.mobclickAgent(mContext, "click_start_live_configure",mobeMap);
		else
			Util.mobclickAgent(mContext, "click_start_rec_configure",mobeMap);
	}
}

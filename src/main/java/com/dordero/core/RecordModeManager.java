/*
 * Chooses one RecordApi implementation per process and forwards every recording, window, hide-mode
 * and listener call to it. The choice is made once in the constructor from the SDK level and a
 * stored preference. setPlanChanged can later save a new choice and replace the implementation.
 * Callers reach the manager only through getInstance, which builds the single instance on first
 * use.
 */
package com.dordero.core;

import android.content.Context;
import android.os.Build;

import com.ds.luyoutools.RecordListener;
import com.ds.luyoutools.utils.LogUtils;
import com.dordero.core.zaldato.LuyouV2RecordApi;
import com.dordero.core.luyou.LuyouRecordApi;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.tools.rec.SDCardFileObserver;

public class RecordModeManager {
	public static final int NO_ALIVE = -1;
	public static final int REC_TYPE = 0;
	public static final int LIVE_TYPE = 1;

	private static final String TAG = RecordModeManager.class.getSimpleName();
	private static RecordModeManager mInstance = null;
	private Context mContext = null;
	private RecordApi mApi = null;
	private boolean isNewPlan = false;

	private RecordModeManager(Context context) {
		// The log path is set before the first LogUtils call, so this line and all later log lines
		// go under the default video folder.
		LogUtils.setPath(SDCardFileObserver.getVideoDefaultPath(context)+"/log","","log");
		LogUtils.d(TAG, "RecordModeManager");
		mContext = context.getApplicationContext();
		// Must run after mContext is assigned, because isNewPlanForRecord reads the preference
		// through it.
		isNewPlan = isNewPlanForRecord();
		if (isNewPlan) {
			mApi = new LuyouV2RecordApi(mContext);
		} else {
			mApi = new LuyouRecordApi(mContext);
		}
	}
	
	public boolean isNewPlan() {
		return isNewPlan;
	}

	/**
	 * The context argument matters only on the first call; later calls return the existing
	 * instance and ignore it.
	 */
	public static RecordModeManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized (RecordModeManager.class) {
				if (mInstance == null) {
					mInstance = new RecordModeManager(context);
				}
			}
		}
		return mInstance;
	}
	
	private boolean isNewPlanForRecord(){
		 // SDK_INT > 20 means API 21 or higher, so on API 19, for example, the result is false
		 // whatever the preference says.
		 return Build.VERSION.SDK_INT>20 &&GPreferencesUtils.isUsedNewPlan(mContext);
	}
	
	/**
	 * Writes the preference every time but rebuilds mApi only when the choice differs. Unlike the
	 * constructor it applies isNew without the SDK check, so setPlanChanged(true) on API 19
	 * switches to LuyouV2RecordApi for this process.
	 */
	public void setPlanChanged(boolean isNew){
		GPreferencesUtils.setUsedNewPlan(mContext,isNew);
		if(isNewPlan!=isNew){
			if (isNew) {
				mApi = new LuyouV2RecordApi(mContext);
			} else {
				mApi = new LuyouRecordApi(mContext);
			}
			isNewPlan =isNew;
		}
		
	}
	public boolean getHideMode() {
		return mApi.getHideMode();
	}

	public void setHideMode(boolean isHide) {
		mApi.setHideMode(isHide);
	}

	public void bindRecordService(int type, boolean isShow) {
		mApi.bindRecordService(type, isShow);
	}

	public void unBindRecordService() {
		mApi.unBindRecordService();
	}
	
	public int getRecordType(){
		return mApi.getRecordType();
	}

	public boolean isRecording() {
		return mApi.isRecording();
	}

	public long getRecordTime() {
		return mApi.getRecordTime();
	}

	public float getVideoLostFrame(){
		return mApi.getVideoLostFrame();
	}

	public void isHDSupport(RecordApi.LuyouRecordDataListener listener){
		mApi.isHDSupport(listener);
	}

	public void startRecord(int type){
		mApi.startRecord(type);
	}
	
	public void stopRecord(int type){
		mApi.stopRecord(type);
	}
	
	public void hideStandOutWindows(int type){
		mApi.hideStandOutWindows(type);
	}
	
	public void showStandOutWindows(int type){
		mApi.showStandOutWindows(type);
	}
	
    public void registerListener(RecordListener listener) {
        mApi.registerListener(listener);
    }

    public void unRegisterListener(RecordListener listener) {
        mApi.unRegisterListener(listener);
    }

}

/*
 * Wraps the cast SDK's shared controller and a device browser in one object so callers can search,
 * pick a device and drive playback on it. searchDevice creates the browser that stopSearchDevice,
 * getCastDevices and getCastDeviceNames read, and either list getter fills the cached list that
 * connectDevice(int) indexes into, so that order of calls is required. Each playback and volume
 * command runs its SDK call on a new background thread and returns at once; results are logged, or
 * passed to a ResultCallBack on that worker thread.
 */
package com.dorvelio.linkplay;

import android.app.Activity;
import android.util.Log;

import com.happly.link.HpplayLinkControl;
import com.happly.link.HpplayLinkReversedControl;
import com.happly.link.device.CastDevice;
import com.happly.link.device.Device;
import com.happly.link.util.ReversedCallBack;

import java.util.ArrayList;
import java.util.List;

public class LinkPlayController {
	// 乐播相关构造类
	private Activity mContext;
	/**
	 * SDK instance fetched once in the constructor; every command goes through it.
	 */
	private HpplayLinkControl mLinkController;
	/**
	 * Null until searchDevice runs; a later searchDevice replaces it with a new browser, so
	 * stopSearchDevice stops only the latest one.
	 */
	private Device device;
	/**
	 * Snapshot from the last list getter; connectDevice(int) indexes this and not a fresh list, so
	 * positions match the names last returned.
	 */
	private List<CastDevice> mCastDevices;
	private static final String LINK_PLAY_TAG = "LinkPlay";

	// 乐播控制回调
	public interface ResultCallBack {
		void result(boolean isSucceed);
	}

	public LinkPlayController(Activity context) {
		Log.i(LINK_PLAY_TAG, "LinkPlayController init");
		mContext = context;
		mLinkController = HpplayLinkControl.getInstance();
	}

	public String getLinkAction() {
		// Same action string that MainActivity filters for in its device-update receiver.
		return "com.hpplaysdk.happycast.updatedevice";
	}

	// 开始设备搜索
	public void searchDevice() {
		Log.i(LINK_PLAY_TAG, "start searching Device");
		device = new Device(mContext);
		device.startBrowse();
		
	}

	// 停止设备搜索
	public void stopSearchDevice() {
		Log.i(LINK_PLAY_TAG, "stop searching Device");
		// Throws if searchDevice has not run, since device is still null.
		device.stopBrowse();
	}

	// 获取投屏设备列表
	public List<CastDevice> getCastDevices() {
		mCastDevices = device.getDeviceList();

		return mCastDevices;
	}

	// 获取投屏设备名称列表
	public List<String> getCastDeviceNames() {
		Log.i(LINK_PLAY_TAG, "stop searching Device");

		List<String> names = new ArrayList<String>();
		mCastDevices = device.getDeviceList();

		for (CastDevice castDevice : mCastDevices) {
			String name = castDevice.getAirPlayName();
			names.add(name);
		}

		return names;
	}

	// 设置投屏设备
	public void connectDevice(final int position) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread, so an out-of-range position throws there, not in the
				// caller.
				CastDevice device = mCastDevices.get(position);
				mLinkController.setCastDevice(mContext, device);
                Log.d("test", "connectDevice name = "+device.getAirPlayName());
			}
		}).start();
	}
	
	// 设置投屏设备
	public void connectDevice(final CastDevice device) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mLinkController.setCastDevice(mContext,device);
			}
		}).start();
	}

	// 投影视频
	public void pushVideoToTv(final String videoUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSucceed = mLinkController.setPlayVideo(videoUrl);
				Log.d("test", "pushVideoToTv isSucceed ? " + isSucceed);
			}
		}).start();

	}

	// 投影直播
	public void pushLiveToTv(final String liveUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSucceed = mLinkController.setPlayVideo(liveUrl);
				Log.d("test", "isSucceed ? " + isSucceed);
			}
		}).start();
	}

	// 停止推送
	public void stopPushing() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSucceed = mLinkController.setStopVideo();
				Log.d("test", "isSucceed ? " + isSucceed);
			}
		}).start();
	}

	// 逆向获取tv播放状态
	public void getTvState(final ReversedCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HpplayLinkReversedControl hpplayLinkReversedControl = HpplayLinkReversedControl.getInstance();
				// The callback receives the SDK result later; the query is made for whatever
				// device the controller holds at that moment.
				hpplayLinkReversedControl.getPlayRateControl(mLinkController.getCastDevice(), callBack, 1);
			}
		}).start();
	}


	/**
	 * 设置音量,在现有的音量基础上进行增加和减小
	 * @param isAdd 实现为true时，音量增加。为false时，音量减小
	 */
	public void setPlayVolume(final boolean isAdd){

		new Thread(new Runnable() {
			@Override
			public void run() {
				mLinkController.setPlayVolume(isAdd);
			}
		}).start();
	}
	
	/** 设置乐播音量
	 * @param volume 音量
	 */
	public void setPlayVolume(final int volume, final ResultCallBack callBack){
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSucceed = mLinkController.setPlayVolume(volume);
				// result is called on the worker thread, so a callback that touches views must
				// post to the UI thread itself.
				callBack.result(isSucceed);
			}
		}).start();
	}

	/** 设置乐播音量
	 * @param volume 音量
	 */
	public void setPlayVolume(final int volume){

		new Thread(new Runnable() {
			@Override
			public void run() {
				mLinkController.setPlayVolume(volume);
			}
		}).start();
	}
	
	
	// 控制播放、暂停
	public void setPlayControl(final boolean isPlay){
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSucceed = mLinkController.setPlayControl(isPlay);
				Log.d("test", "isPlay =" + isPlay+" isSucceed="+isSucceed);
			}
		}).start();
	}
	
	// 控制播放跳转
	public void setPlayRateControl(final int rate){
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSucceed = mLinkController.setPlayRateControl(rate);
				Log.d("test", "rate =" + rate+" isSucceed="+isSucceed);
			}
		}).start();
	}
	
	// 投屏暂停后台播放
	public void setIsBackgroundPlay(final boolean isBackGround){
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSucceed = mLinkController.setIsBackgroundPlay(isBackGround);
				Log.d("test", "isBackGround =" + isBackGround+" isSucceed="+isSucceed);
			}
		}).start();
	}

	public void colseHpplayLink(){
		mLinkController.colseHpplayLink();
	}

	public void release(){
		// Only the context is dropped; later calls would pass a null context to the SDK, so call
		// this last.
		mContext = null;
	}
}

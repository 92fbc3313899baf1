/*
 * Demo screen that calls the cast SDK directly rather than through LinkPlayController, with one
 * button per step. Search registers a device-update receiver and starts a browser; the device-list
 * button logs what was found and keeps the first entry in mCastDevice, which the connect button
 * hands to the SDK. Push, stop, volume and background buttons each send one SDK command on a new
 * thread and log the result. The state button makes this activity the reverse callback, and
 * onReversedCallBack moves the result onto the UI thread to size and fill the two seek bars and
 * toast state changes.
 */
package com.dorvelio.linkplay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import com.happly.link.HpplayLinkControl;
import com.happly.link.HpplayLinkReversedControl;
import com.happly.link.HpplayLinkWindow;
import com.happly.link.bean.VideoInfo;
import com.happly.link.device.CastDevice;
import com.happly.link.device.Device;
import com.happly.link.util.LogCat;
import com.happly.link.util.ReversedCallBack;

import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener, ReversedCallBack {

	private Button mBtnSearchDevice;
	private Button mBtnStopSearch;
	private Button mBtnNumOfDevice;
	private Button mBtnConnectDevice;
	private Button mBtnIsConnectTv;
	private Button mBtnPushVideoToTv;
	private Button mBtnPushLiveToTv;
	private Button mBtnOpenDevices;
	private Button mBtnVolumePlus;
	private Button mBtnVolumeMinus;
	private Button mBtnTvStopWithApp;
	private Button mBtnStopPush;
	private Button mBtnGetTvState;
	private SeekBar mSbVoice;
	private SeekBar mSbVideo;
	private VideoInfo mVideoInfo;
	private CastDevice mCastDevice;
	/**
	 * Last playback state announced; a toast appears only when a reported state differs from it.
	 */
	private String mSatet = "";
	private HpplayLinkControl linkControl;
	private Device device;
	/**
	 * Built in onCreate but registered only by the search and open-window buttons.
	 */
	private IntentFilter intentFilter;
	private ReceiveBroad mReceiveBroad;
	/**
	 * Tracks registration so the stop button and onDestroy unregister only when registered, since
	 * unregistering a receiver that is not registered throws.
	 */
	private boolean mReceiverRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mBtnSearchDevice = (Button) findViewById(R.id.btn_search_device);
		mBtnSearchDevice.setOnClickListener(this);
		
		mBtnStopSearch = (Button) findViewById(R.id.btn_stop_search);
		mBtnStopSearch.setOnClickListener(this);
		
		mBtnNumOfDevice = (Button) findViewById(R.id.btn_num_of_device);
		mBtnNumOfDevice.setOnClickListener(this);
		
		mBtnConnectDevice = (Button) findViewById(R.id.btn_connect_device);
		mBtnConnectDevice.setOnClickListener(this);
		
		mBtnIsConnectTv = (Button) findViewById(R.id.btn_is_connect_tv);
		mBtnIsConnectTv.setOnClickListener(this);
		
		mBtnPushVideoToTv = (Button) findViewById(R.id.btn_push_video_to_tv);
		mBtnPushVideoToTv.setOnClickListener(this);
		
		mBtnPushLiveToTv = (Button) findViewById(R.id.btn_push_live_to_tv);
		mBtnPushLiveToTv.setOnClickListener(this);
		
		mBtnOpenDevices = (Button) findViewById(R.id.btn_open_devices);
		mBtnOpenDevices.setOnClickListener(this);
		
		mBtnVolumePlus = (Button) findViewById(R.id.btn_volume_plus);
		mBtnVolumePlus.setOnClickListener(this);
		
		mBtnVolumeMinus = (Button) findViewById(R.id.btn_volume_minus);
		mBtnVolumeMinus.setOnClickListener(this);
		
		mBtnTvStopWithApp = (Button) findViewById(R.id.btn_tv_stop_with_app);
		mBtnTvStopWithApp.setOnClickListener(this);
		
		mBtnStopPush = (Button) findViewById(R.id.btn_stop_push);
		mBtnStopPush.setOnClickListener(this);
		
		mBtnGetTvState = (Button) findViewById(R.id.btn_get_tv_state);
		mBtnGetTvState.setOnClickListener(this);
		
		// Fetched before the listeners below can fire, since every handler reads this field.
		linkControl = HpplayLinkControl.getInstance();
		
		mSbVoice = (SeekBar) findViewById(R.id.sb_voice);
		mSbVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// Sends the absolute progress as the volume only when the drag ends, off the UI
				// thread, so dragging does not issue a call per step.
				new Thread(new Runnable() {
					@Override
					public void run() {
						linkControl.setPlayVolume(seekBar.getProgress());
					}
				}).start();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
		
		mSbVideo = (SeekBar) findViewById(R.id.sb_video);
		mSbVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						LogCat.e("－－－－－－－－－", "~~~~~~~~~~~~~~~~~~~~~~~~~");
						// Progress is used as the seek target; onReversedCallBack sets this bar's
						// max from the reported duration, so the units follow that value.
						linkControl.setPlayRateControl(seekBar.getProgress());
					}
				}).start();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		mReceiveBroad = new ReceiveBroad();
		intentFilter = new IntentFilter();
		// Same action that LinkPlayController.getLinkAction returns.
		intentFilter.addAction("com.hpplaysdk.happycast.updatedevice");
		
	}

	@Override
	public void onClick( View v ) {
		if (v == mBtnSearchDevice) {
			// 搜索乐播设备
			registerReceiver(mReceiveBroad, intentFilter);
			mReceiverRegistered = true;
			// Each search builds a new browser, so only the latest one can be stopped by the stop
			// button.
			device = new Device(this);
			device.startBrowse();
			
		} else if (v == mBtnStopSearch) {
			// 关闭搜索乐播设备
			if (mReceiverRegistered) {
				unregisterReceiver(mReceiveBroad);
				mReceiverRegistered = false;
			}
			if (device != null) {
				device.stopBrowse();
			}
			
		} else if (v == mBtnNumOfDevice) {
			// 设备列表
			if (device == null) {
				// No search has run yet, so there is no browser to ask.
				return;
			}
			List<CastDevice> castDevices = device.getDeviceList();
			int num = castDevices.size();
			Log.d("test", "onClick device num == "+num);
			for (int i = 0; i < num; i++) {
				Log.d("test", "device name = "+castDevices.get(i).getAirPlayName());
				// Only the first device is kept; an empty list leaves mCastDevice as it was, null
				// if never set.
				if (i == 0) {
					mCastDevice = castDevices.get(i);
				}
			}
			
		} else if (v == mBtnConnectDevice) {
			// connect tv
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Uses whatever the device-list button last stored, so that button must be
					// pressed after a search before connecting.
					linkControl.setCastDevice(MainActivity.this, mCastDevice);
				}
			}).start();
					
		} else if (v == mBtnIsConnectTv) {
			// is connect to tv
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					boolean isSuccessful = linkControl.connectDevice();
					Log.d("test", "is connected ? "+isSuccessful);
				}
			}).start();
			
		} else if (v == mBtnPushVideoToTv) {
			// push video to tv 
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean isSucceed = linkControl.setPlayVideo("http://source.media.example/72044f58fef80c6f6b52d93c9a942eed0.05232981452718377");
					Log.d("test", "isSucceed ? "+isSucceed);
				}
			}).start();
			
		} else if (v == mBtnPushLiveToTv) {
			// push live to tv
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean isSucceed = linkControl.setPlayVideo("rtmp://live.media.example/live/z1.stream1.55c4a2f9fb16df702d000549");
					Log.d("test", "isSucceed ? "+isSucceed);
				}
			}).start();
			
		} else if (v == mBtnOpenDevices) {
			// open the device window
			registerReceiver(mReceiveBroad, intentFilter);
			mReceiverRegistered = true;
			// Registers the receiver before opening the SDK's device window for the given stream
			// address.
			new HpplayLinkWindow(this,
					"http://pl.youku.com/playlist/m3u8?ts=1465871312&keyframe=0&pid=YOUR_PARTNER_ID&vid=401760176&type=hd2&r=YOUR_R_TOKEN&oip=YOUR_OIP&sid=YOUR_SID&token=YOUR_TOKEN&did=YOUR_DEVICE_ID&ev=1&ctype=20&ep=YOUR_EP");
			
		} else if (v == mBtnVolumePlus) {
			// volume plus
			new Thread(new Runnable() {
				@Override
				public void run() {
					linkControl.setPlayVolume(true);
				}
			}).start();
			
		} else if (v == mBtnVolumeMinus) {
			// volume minus
			new Thread(new Runnable() {
				@Override
				public void run() {
					linkControl.setPlayVolume(false);
				}
			}).start();
			
		} else if (v == mBtnTvStopWithApp) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean isSucceed = linkControl.setIsBackgroundPlay(false);
					Log.d("test", "isSucceed ? "+isSucceed);
				}
			}).start();
			
		} else if(v == mBtnStopPush) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean isSucceed = linkControl.setStopVideo();
					Log.d("test", "isSucceed ? "+isSucceed);
				}
			}).start();
			
		} else if (v == mBtnGetTvState) {
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					HpplayLinkReversedControl hpplayLinkReversedControl = HpplayLinkReversedControl.getInstance();
					// This activity is the callback, so the reply arrives in onReversedCallBack on
					// whatever thread the SDK calls it from.
					hpplayLinkReversedControl.getPlayRateControl(linkControl.getCastDevice(), MainActivity.this, 1);
				}
			}).start();
			
		}
		
	}
	
	@Override
	public void onReversedCallBack( Object data ) {
		// The cast runs on the calling thread, so data that is not a VideoInfo throws there. The
		// UI thread reads the value captured here, not the field.
		final VideoInfo videoInfo = (VideoInfo) data;
		mVideoInfo = videoInfo;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A null data object passes the cast and is ignored here.
				if (videoInfo != null) {
					if (mSbVoice != null) {
						// Max values are set before progress so the new progress is not clamped to
						// the old range; a position of 90 against an old max of 60 would show as
						// 60.
						mSbVoice.setMax(videoInfo.getVolumemax());
						mSbVoice.setProgress(videoInfo.getCurrentvolume());
						mSbVideo.setMax(videoInfo.getDuration());
						mSbVideo.setProgress(videoInfo.getPosition());
					}
					
					// Compares the reported state with the last one toasted: state A then A again
					// shows one toast, then B shows a second.
					if (!mSatet.equals(videoInfo.getState())) {
						mSatet = videoInfo.getState();
						Toast.makeText(MainActivity.this, "播放状态"+videoInfo.getState(), Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters only if a button registered it, avoiding the exception for an unregistered
		// receiver.
		if (mReceiverRegistered) {
			unregisterReceiver(mReceiveBroad);
			mReceiverRegistered = false;
		}
		super.onDestroy();
	}
	
	// 设备更新广播接收器
	private class ReceiveBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only logs; the device list is read on demand by the device-list button, not from
			// this broadcast.
			Log.d("test", "BroadcastReceiver ");

		}

	}

}

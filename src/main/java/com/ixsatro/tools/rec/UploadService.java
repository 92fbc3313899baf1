/*
 * A bound service that runs resumable uploads through the Qiniu UploadManager, with resume records
 * stored as files under the cache directory. For each key it keeps the request in mListenerMaps, a
 * stop flag in mIsStopMaps, a cancel flag in mIsCancleMaps and reusable handlers in
 * mUploadListenerMaps. The uploader polls a cancellation signal that reads those flags, so stop
 * and cancel take effect only at its next check. startUploadVideo creates a key's entries, and
 * stopUploadVideo and cancelUploadVideo then set flags. A network receiver stops unstopped uploads
 * or restarts stopped ones as Wi-Fi changes.
 */
package com.ixsatro.tools.rec;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcelable;
import android.widget.Toast;

import com.KuPlays.common.Constants;
import com.KuPlays.common.utils.LogUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.qiniu.android.utils.UrlSafeBase64;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class UploadService extends Service {

	private static final String TAG = "UploadService";

	private UploadManager mUploadManager;
	private Configuration mConfig;
	/**
	 * Entries are never removed, so a later start of the same key reuses its handlers and its
	 * isUploading flag.
	 */
	private Map<String, UploadProgressListener> mUploadListenerMaps = new ConcurrentHashMap<>();
	/**
	 * Removed on success or on cancellation; startAllUpload restarts from this map.
	 */
	private Map<String, UploadData> mListenerMaps = new ConcurrentHashMap<>();
	/**
	 * A key with no entry here is never reported as cancelled by the signal.
	 */
	private Map<String, Boolean> mIsStopMaps = new ConcurrentHashMap<>();
	private Map<String, Boolean> mIsCancleMaps = new ConcurrentHashMap<>();
	public Request mRequest;

	private String mDirPath;

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder, but every binder returns this same service.
		return new UploadBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initUploadManager();
		regesiterWifiConnect();
		mListenerMaps.clear();
		mIsCancleMaps.clear();
		mIsStopMaps.clear();
		mRequest = Request.getInstance(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; unregisterReceiver throws IllegalArgumentException
		// for a receiver that is not registered.
		unRegesiterWifiConnect();
		LogUtils.d(TAG, "onDestroy");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtils.d(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	private void initUploadManager() {
		mDirPath = getCacheDir() + File.separator + "uploadfile";
		Recorder recorder = null;
		// If FileRecorder throws, the IOException is only printed and recorder stays null when the
		// configuration is built.
		try {
			recorder = new FileRecorder(mDirPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		KeyGenerator keyGen = new KeyGenerator() {
			public String gen(String key, File file) {
				// The record name is the upload key, "_._", and the file's absolute path reversed.
				// For example, key "v1" and path "/a/b.mp4" give "v1_._4pm.b/a/". deleteUploadFile
				// builds the same string from the path it is given, URL-safe Base64-encodes it and
				// deletes that name under mDirPath.
				String returnStr = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
				LogUtils.d(TAG, "gen returnStr = " + returnStr + " UrlSafeBase64.encodeToString(returnStr) = " + UrlSafeBase64.encodeToString(returnStr));
				return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
			}
		};
		// Both settings come from Constants.QINIU_HOST: its authority becomes the single upload
		// host, and HTTPS is used only when its scheme is exactly "https".
		mConfig = new Configuration.Builder().zone(new FixedZone(new String[]{URI.create(Constants.QINIU_HOST).getAuthority()}))
				.useHttps("https".equals(URI.create(Constants.QINIU_HOST).getScheme())).recorder(recorder, keyGen).build();

		mUploadManager = new UploadManager(mConfig);
	}

	/**
	 * Holds what startAllUpload needs to restart a key; startUploadVideo replaces its listener
	 * each time a known key is started.
	 */
	private class UploadData {
		public String key;
		public String dataPath;
		public String token;
		public UploadStateListener listener;

		public UploadData(String key, String dataPath, String token, UploadStateListener listener) {
			this.key = key;
			this.dataPath = dataPath;
			this.token = token;
			this.listener = listener;
		}
	}

	/**
	 * Holds the completion handler and options for one key. The cancellation signal reads key and
	 * dataPath from this object, which is why uploadVideo refreshes dataPath before each put.
	 */
	private class UploadProgressListener {
		private String key;
		private String dataPath;
		public UpCompletionHandler mUpCompletionHandler;
		public UploadOptions mUploadOptions;
		/**
		 * Refuses a second put for the same key while one is running; the completion handler
		 * clears it on every outcome.
		 */
		private boolean isUploading = false;

		public UploadProgressListener(String key, String dataPath) {
			this.key = key;
			this.dataPath = dataPath;
			init();
		}

		public synchronized boolean isUploading() {
			return isUploading;
		}

		public synchronized void setUploading(boolean uploading) {
			isUploading = uploading;
		}

		private void init() {
			mUpCompletionHandler = new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject res) {
					LogUtils.i(TAG, "complete key = " + key + ",\r\n  info = " + info + ",\r\n  res = " + res);
					// A completion with no remembered request, as after a cancel removed it,
					// notifies no one but still clears isUploading below.
					if (mListenerMaps.get(key) != null) {
						UploadStateListener uploadListener = mListenerMaps.get(key).listener;
						if (uploadListener != null) {
							uploadListener.upLoadComplete(key, info, res);
							// A failure other than a pause (cancelled, network broken) or a file already stored (614)
							if (!info.isOK() && !info.isCancelled() && !info.isNetworkBroken() && info.statusCode != 614) {
								uploadListener.upLoadError(info.statusCode, info.error);
							}
						}
					}
                    // On success, the restart data and stop flag are dropped so a network
                    // reconnect won't restart the key. isUploading is cleared on every outcome
                    // so a later start can put again.
                    setUploading(false);
                    if (info.isOK()) {
						mListenerMaps.remove(key);
						mIsStopMaps.remove(key);
					} else if (info.isCancelled()) {
						setUploading(false);
					}
				}
			};

			// No extra params, no mime type and no CRC check; progress and cancellation are the
			// only hooks used.
			mUploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
				public void progress(String key, double percent) {
					LogUtils.d(TAG, "progress key = " + key + " percent = " + percent);
					if (mListenerMaps.get(key) != null) {
						UploadStateListener uploadListener = mListenerMaps.get(key).listener;
						if (uploadListener != null) {
							uploadListener.upLoadProgress(key, percent);
						}
					}
				}
			}, new UpCancellationSignal() {
				@Override
				public boolean isCancelled() {
					// The uploader polls this during the put. A stop flag alone returns true,
					// pausing the upload and leaving its resume record on disk. If the cancel flag
					// is also set, every map entry for the key and the resume record are dropped
					// before it reports cancelled.
					Boolean isStop = mIsStopMaps.get(key);
					LogUtils.d(TAG, "isCancelled isStop = " + isStop);
					if (isStop != null) {
						Boolean isCancle = mIsCancleMaps.get(key);
						if (isCancle != null && isCancle) {
							mListenerMaps.remove(key);
							mIsStopMaps.remove(key);
							mIsCancleMaps.remove(key);
							deleteUploadFile(key, dataPath);
							return true;
						}
						return isStop;
					}
					// A key never started, or already cleaned up, keeps uploading.
					return false;
				}
			});
		}
	}

	private void uploadVideo(String dataPath, String key, String token) {
		LogUtils.i(TAG, "uploadVideo dataPath = " + dataPath + " key = " + key);
		UploadProgressListener listener;
		// Clearing the cancel flag before put means a restart is not cancelled at once by a flag
		// left from an earlier cancel. isUploading is set before put, so a second call while the
		// upload runs is only logged.
		if (mUploadListenerMaps.containsKey(key)) {
			 listener = mUploadListenerMaps.get(key);
		} else {
			listener = new UploadProgressListener(key, dataPath);
			mUploadListenerMaps.put(key, listener);
		}
		if (!listener.isUploading()) {
			LogUtils.d(TAG, "uploadVideo listener.isUploading() = false");
			listener.dataPath = dataPath;
			mIsCancleMaps.remove(key);
			listener.setUploading(true);
			mUploadManager.put(dataPath, key, token,
					listener.mUpCompletionHandler, listener.mUploadOptions);
		} else {
			LogUtils.d(TAG, "uploadVideo listener.isUploading() = true do not start upload again!!");
		}
	}

	private void deleteUploadFile(String key, String videoPath) {
		String returnStr = key + "_._" + new StringBuffer(videoPath).reverse();
		String path = mDirPath + File.separator + UrlSafeBase64.encodeToString(returnStr);
		LogUtils.d(TAG , "deleteUploadFile path = " + path);
		File file = new File(path);
		// A missing record file is only logged.
		if (file != null && file.exists()) {
			boolean result = file.delete();
			LogUtils.d(TAG, "deleteUploadFile result = " + result);
		} else {
			LogUtils.e(TAG, "deleteUploadFile file not exist!!");
		}
	}

	private void startAllUpload() {
		// startUploadVideo restarts only keys whose stop flag is true; running keys just keep
		// their listener. The ConcurrentHashMap key set tolerates removals by other threads during
		// the loop.
		Set<String> isStopSet = mListenerMaps.keySet();
		for (String key : isStopSet) {
			UploadData data = mListenerMaps.get(key);
			startUploadVideo(data.dataPath, data.key, data.token, data.listener);
		}
	}

	private void stopAllUpload() {
		LogUtils.d(TAG, "stopAllUpload");
		// Only keys not already stopped get the flag; each upload ends at the uploader's next
		// cancellation check.
		Set<String> isStopSet = mIsStopMaps.keySet();
		for (String key : isStopSet) {
			if (!mIsStopMaps.get(key)) {
				stopUploadVideo(key);
			}
		}
	}


	public void startUploadVideo(String dataPath, String key, String token, UploadStateListener listener) {
		LogUtils.d(TAG, "startUploadVideo");
		// For a known key that is not stopped, only the listener changes. A stopped one is
		// restarted with the path and token passed in, not the stored ones. A new key gets stop
		// false and starts at once.
		if (mListenerMaps.containsKey(key)) {
			UploadData data = mListenerMaps.get(key);
			data.listener = listener;
			mListenerMaps.put(key, data);
			Boolean isStop = mIsStopMaps.get(key);
			if (isStop) {
				mIsStopMaps.put(key, false);
				uploadVideo(dataPath, key, token);
			}
		} else {
			UploadData data = new UploadData(key, dataPath, token, listener);
			mListenerMaps.put(key, data);
			mIsStopMaps.put(key, false);
			uploadVideo(dataPath, key, token);
		}
	}

	public void stopUploadVideo(String key) {
		LogUtils.d(TAG, "stopUploadVideo");
		// The running upload notices only at the next cancellation check, so progress and
		// completion callbacks may still arrive until then.
		mIsStopMaps.put(key, true);
	}

	public void cancelUploadVideo(String key, String videoPath) {
		Boolean isStop = mIsStopMaps.get(key);
		LogUtils.i(TAG, "cancelUploadVideo isStop = " + isStop);
		// With the stop flag already true, the entries and resume record are removed here.
		// Otherwise both flags are set and the cancellation signal does that cleanup at its next
		// check; a never-started key also takes this branch.
		if (isStop != null && isStop) {
			mListenerMaps.remove(key);
			mIsStopMaps.remove(key);
			mIsCancleMaps.remove(key);
			LogUtils.i(TAG, "cancelUploadVideo  mConfig.recorder.del(key);");
			deleteUploadFile(key, videoPath);
		} else {
			mIsStopMaps.put(key, true);
			mIsCancleMaps.put(key, true);
		}
	}

	/**
	 * A local binder: the manager casts the IBinder to this type, which works only inside the same
	 * process.
	 */
	public class UploadBinder extends Binder {
		public UploadService getService() {
			return UploadService.this;
		}
	}

	public interface UploadStateListener {
		void upLoadComplete(String key, ResponseInfo info, JSONObject res);

		void upLoadProgress(String key, double percent);

		void upLoadError(int errorCode, String errorMsg);
	}

	private void regesiterWifiConnect() {
        // Listens for Wi-Fi state, Wi-Fi network state and general connectivity changes, but
        // onReceive acts only on the first two.
        mNetReciver = new NetBroadCastReciver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetReciver, filter);
    }

    private void unRegesiterWifiConnect() {
        unregisterReceiver(mNetReciver);
    }

    private NetBroadCastReciver mNetReciver;

    /**
     * Holds the service weakly so the registered receiver does not keep it alive; once the service
     * is collected, onReceive returns.
     */
    private static class NetBroadCastReciver extends BroadcastReceiver {
        private WeakReference<UploadService> ref;

        public NetBroadCastReciver(UploadService service) {
            if (service != null) {
                ref = new WeakReference<UploadService>(service);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        	UploadService service = ref.get();
            if (service == null) {
                return;
            }
            LogUtils.d(TAG, "onReceive intent = " + intent);
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                    LogUtils.d(TAG, "onReceive wifiState"+ wifiState);
                    boolean canUpload;
                    // Only disabling and disabled are handled. If another network is still
                    // connected, isNotWifiCanUpload false stops all uploads, while true keeps them
                    // running and shows a data-usage toast.
                    switch (wifiState) {
                        case WifiManager.WIFI_STATE_DISABLING:
                        case WifiManager.WIFI_STATE_DISABLED:
                            if (AndroidUtils.isConnect(context)) {
                                canUpload = !GPreferencesUtils.isNotWifiCanUpload(context.getApplicationContext());
                                if (canUpload) {
                                    service.stopAllUpload();
                                } else {
                                    ToastUtil.showToast(context.getApplicationContext(), "当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关",
                                            Toast.LENGTH_SHORT);
                                }
                            } else {
                                ToastUtil.showToast(context.getApplicationContext(), "网络不可用",
                                        Toast.LENGTH_SHORT);
                            }
                            break;
                    }
                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    LogUtils.d(TAG, "onReceive WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)");
                    Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (parcelableExtra != null) {
                        NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                        NetworkInfo.State state = networkInfo.getState();
                        boolean isConnected = state == NetworkInfo.State.CONNECTED;
                        LogUtils.d(TAG, "onReceive isConnected = " + isConnected);
                        if (isConnected) {
                        	// A connected Wi-Fi network restarts each remembered upload whose stop
                        	// flag is set.
                        	service.startAllUpload();
                        } else {
                            LogUtils.d(TAG, "onReceive AndroidUtils.isConnect(context) = " + AndroidUtils.isConnect(context));
                            if (AndroidUtils.isConnect(context)) {
                                LogUtils.d(TAG, "onReceive GPreferencesUtils.isNotWifiCanUpload(context.getApplicationContext() = " + GPreferencesUtils.isNotWifiCanUpload(context.getApplicationContext()));
                                // Same choice as in the Wi-Fi state branch: a false setting stops
                                // uploads, and a true one keeps them and only shows the toast.
                                if (!GPreferencesUtils.isNotWifiCanUpload(context.getApplicationContext())) {
                                	service.stopAllUpload();
                                } else {
                                    ToastUtil.showToast(context.getApplicationContext(), "当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关",
                                            Toast.LENGTH_SHORT);
                                }
                            } else {
                                ToastUtil.showToast(context.getApplicationContext(), "网络不可用",
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }
            }
        }
    }
}

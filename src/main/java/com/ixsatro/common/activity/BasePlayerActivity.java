/*
 * Plays a video stream locally through StreamingPlayer and can hand playback over to a cast
 * device, as a base activity that subclasses extend with their own layout and start logic. Player
 * callbacks are posted through mPlayerHandler so UI changes run on the thread that created the
 * activity, and every posted step first checks isDestroy. Controls auto-hide: each interaction
 * re-arms a single HIDE_CONTROLS message 5000 ms ahead. onCreate builds the player and controls,
 * onPause pauses the player or tears it down when finishing, and onResume rebuilds it when mDeInit
 * is set. Cast state arrives by broadcast: setLinkPlayState flips isLinkPlaying, and device
 * reports flow through mLinkHandler into videoInfoUpdate. A connectivity receiver holds playback
 * on mobile networks behind a dialog and stored preferences.
 */
package com.ixsatro.common.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.linkplay.LinkPlayController;
import com.happly.link.HpplayLinkWindow;
import com.happly.link.bean.VideoInfo;
import com.happly.link.util.ReversedCallBack;
import com.ixsatro.common.GameShowVideoService;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.ClickableTextView;
import com.ixsatro.common.view.LinkExitDialog;
import com.ixsatro.common.widget.VerticalSeekBar;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.streamingplayer.StreamingPlayer;
import com.ixsatro.streamingplayer.StreamingPlayerListener;
import com.ixsatro.tools.rec.SDCardFileObserver;
import com.talmeria.ksl.R;

/**
 * 视频播放基类
 */

public class BasePlayerActivity extends BaseActivity implements StreamingPlayerListener, ServiceConnection {
	private static final String TAG = BasePlayerActivity.class.getSimpleName();
	/**投屏播放Log*/
	protected static final String LINK_PLAY_TAG = "LinkPlay";
	/**更新投屏视频进度*/
	protected static final int LINK_VIDEO_INDO = 10;
	/** 投屏音量*/
	protected static final int LINK_VOLUME = 12;
	/**
	 * Preference key that the connectivity receiver writes false whenever an available network is
	 * reported.
	 */
	public static final String IS_NOT_NETWORK = "is_not_network";
	/**
	 * SVOD is defined as the negation of SLIVE, so the two constants always differ.
	 */
	protected static final boolean SLIVE = true;
	protected static final boolean SVOD = !SLIVE;

	/**
	 * Held per instance. True means the player was torn down, and
	 * the next onResume builds a new one.
	 */
	private boolean mDeInit = false;
	/** 正常模式，裁剪模式, 拉伸模式 */
	int mScreenMode = 0;

	protected SimpleDraweeView mPlayerLoadingView;
	protected ImageView mPlayerStatusView;
	protected ClickableTextView mTvPlayerStatus;
	protected RelativeLayout mRlPlayerStatus;
	/**
	 * Its progress and max are in milliseconds, while the player reports time in float seconds, so
	 * every write multiplies by 1000.
	 */
	SeekBar mSeekbar;
	/**
	 * Drives the cast device volume; its max comes from the device's volumemax on the first report
	 * after casting starts.
	 */
	VerticalSeekBar mVolumeSeekbar;
	protected TextView txtcurTime, txtAllTime;
	protected ImageButton mPlayPause, mMax;
	protected LinearLayout mControlPannel;
	protected LinearLayout mLlLinkVolume;
	private ImageButton mIbLinkCloselume;
	protected FrameLayout mVideoPlayerView;
	protected StreamingPlayer mStreamingPlayer;
	private TextView mVideoProgressView;
	private DraweeController mVolcanoController;
	protected String mPlayerLogPath;

	/**
	 * mIsDrag is true while a finger is on the seek bar. mIsSeeking stays true from release until
	 * onPlaying, onSeekFinished, onSeekFailed or an error. While either is set, play-time ticks
	 * leave the thumb alone, so it does not jump back during a seek.
	 */
	boolean mIsDrag, mIsSeeking;

	/**
	 * Set true when the user confirms the mobile-network dialog, and false when they cancel it.
	 */
	protected boolean m3GPlayerContinue = false;

	/**
	 * Set in onDestroy, and in onPause when finishing; both handlers and every posted runnable
	 * return early while it is true.
	 */
	private boolean isDestroy = false;
	/**
	 * While true, play/pause and seeks go to the cast controller instead of the local player, and
	 * setPlayerTips does nothing.
	 */
	public boolean isLinkPlaying = false;
	private Intent mAudioService;
	/**
	 * Last mute state drawn on the cast volume icon. It starts true, so a first update with volume
	 * 0 leaves the icon untouched.
	 */
	private boolean mMute = true;
	/**
	 * Live streams skip seeking on release and skip duration and position sync from the cast
	 * device.
	 */
	private boolean mIsLive;
	/**
	 * Picks between the horizontal and vertical variants of the cast volume icons.
	 */
	private boolean isLandScreen;
	private HpplayLinkWindow mHappyLinkWindow;
	private RelativeLayout mLinkStartGuideLayer;
	private ImageView mLinkGuideImage;
	private ImageView mLinkMuteImage;
	private ConnectionChangeReceiver mConnectionReceiver;
	protected LinkExitDialog mExitDialog;
	/**
	 * Last state reported by the cast device; null until the first getTvState callback.
	 */
	private VideoInfo mVideoInfo;

	/**
	 * Handler for the link inside the status text. It resets the text, hides the loading and
	 * status images and toggles playback through onPlayPause, then hides the status layer 200 ms
	 * later.
	 */
	protected void onStatusTextClick() {
		mTvPlayerStatus.setText("正在拼命加载中...");
		mPlayerLoadingView.setVisibility(View.GONE);
		mPlayerStatusView.setVisibility(View.GONE);
		onPlayPause();
		mPlayerHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setPlayerTips("", false);
			}
		},200);
	}
	/**
	 * Repeats the player setup from onCreate and registers this activity as listener, so the
	 * StreamingPlayerListener callbacks below fire again.
	 */
	protected void reInitPlayer() {
		LogUtils.i(TAG, "reInitPlayer.");
		mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView);
		mStreamingPlayer.init();
		mStreamingPlayer.setStreamingPlayerListener(this);
	}

	/**
	 * Needs a non-null player. Afterwards mStreamingPlayer is null until reInitPlayer runs, and
	 * isPlayerStoped treats null as stopped.
	 */
	protected void deInitPlayer() {
		LogUtils.i(TAG, "deInitPlayer.");
		mStreamingPlayer.onDestroy();
		mStreamingPlayer.deinit();
		mStreamingPlayer = null;
	}

	protected static final int SHOW_CONTROLS = 7;
	protected static final int HIDE_CONTROLS = 8;
	/**
	 * Runs posted runnables and three messages. EVENT_SEEK carries the target in milliseconds in
	 * arg1: 65500 becomes 65.5 s for the local player, or (int) 65 for the cast device.
	 */
	protected final Handler mPlayerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(isDestroy) {
				return;
			}
			if (msg.what == EVENT_SEEK) {
				float nPos = ((float) msg.arg1) / 1000;
				if(isLinkPlaying){
					mLinkPlayController.setPlayRateControl((int) nPos);
				}else {
					mStreamingPlayer.seek(nPos);
				}
			} else if (msg.what == HIDE_CONTROLS) {
				showControls(false);
			} else if (msg.what == SHOW_CONTROLS) {
				showControls(true);
			}
		}
	};
	/**
	 * Moves cast updates onto its thread: LINK_VIDEO_INDO applies the latest device report, and
	 * LINK_VOLUME redraws the volume controls from mCurrentVolume.
	 */
	private Handler mLinkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(isDestroy){
				return;
			}
			switch (msg.what) {
			case LINK_VIDEO_INDO:
				videoInfoUpdate();
				break;
			case LINK_VOLUME:
				updateVolume(mCurrentVolume, false);
				break;
			}
		}
	};
	protected static final int FADE_OUT_INFO = 4;
	protected static final int EVENT_SEEK = 1;
	/**
	 * Milliseconds the controls stay visible after the last interaction.
	 */
	protected static final int HIDE_TIMESPACE = 5000;
	/**
	 * Volume remembered when the mute button silences the device, so the next tap can restore it.
	 */
	private int mRecordVolume;
	private PowerManager.WakeLock sWakeLock;
	protected LinkPlayController mLinkPlayController;

	/**
	 * Last volume sent to the cast device, read back when LINK_VOLUME is handled.
	 */
	private int mCurrentVolume;
	/**
	 * Set when casting starts, so the first device report also sets the volume bar's max.
	 */
	private boolean mVolumeInit;

	/**
	 * Order matters: the layout must be set before any findViewById, and the player is built
	 * before initPlayerContoller so its state can seed the play button. initLinkPlayer registers
	 * the cast receiver that onDestroy unregisters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d(TAG, "onCreate DE_INIT=" + mDeInit);
		setContentView(getMainLayout());

		mAudioService = new Intent(this, GameShowVideoService.class);
		isShow3GTips = GPreferencesUtils.isVisible3GTips(this);
		mConnectionReceiver = new ConnectionChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectionReceiver, filter);

		mIsSeeking = false;
		mPlayerLogPath = SDCardFileObserver.getPlayerLogDir(getApplicationContext());
		mVideoPlayerView = (FrameLayout) findViewById(R.id.videoPlayerView);
		mVideoPlayerView.setOnClickListener(mClickListener);
		mVideoProgressView = (TextView) findViewById(R.id.video_progress_view);

		mRlPlayerStatus = (RelativeLayout) findViewById(R.id.rl_player_status);
		mRlPlayerStatus.setOnClickListener(mClickListener);

		mPlayerLoadingView = (SimpleDraweeView) findViewById(R.id.img_player_loading);
		// Builds an auto-playing animated controller for the loading view from a drawable resource
		// URI.
		mVolcanoController = Fresco.newDraweeControllerBuilder()
				.setUri(Uri.parse("res://drawable/2130838514"))
				.setAutoPlayAnimations(true)
				.build();
		mPlayerLoadingView.setController(mVolcanoController);
		mPlayerStatusView = (ImageView) findViewById(R.id.img_player_status);
		mTvPlayerStatus = (ClickableTextView) findViewById(R.id.tv_player_status_tips);
		mTvPlayerStatus.setOnLinkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStatusTextClick();
			}
		});

		// The listener is set after init; a torn-down player is rebuilt in onResume the same way.
		mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView);
		mStreamingPlayer.init();

		mStreamingPlayer.setStreamingPlayerListener(this);
		mDeInit = false;
		initPlayerContoller();
		startWakeLock(this);
		// Stored consent to play over mobile networks; the connectivity receiver reads it before
		// showing the dialog.
		isPlayVideoBy3G = (Boolean) GPreferencesUtils.getBoolean(this,
				"3gcanplayvideo");
		initLinkPlayer();
	}

	/**
	 * Tapping the video or the status area shows the controls and restarts the 5 s hide timer.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showControls();
		}
	};

	private boolean isPlayVideoBy3G;

	/**
	 * 主布局资源ID，由子类提供
	 */
	protected int getMainLayout() {
		// -1 is not a valid layout id, so setContentView in onCreate depends on a subclass
		// override.
		return -1;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.d(TAG, "Activity onNewIntent");
		// A new intent tears down a running player and marks mDeInit, so onResume rebuilds it. The
		// old resume position is also dropped.
		if (!isPlayerStoped()) {
			mStreamingPlayer.onDestroy();
			mStreamingPlayer.deinit();
			mDeInit = true;
		}
		// With both times at zero, getResumeTime returns 0, so the new video starts from the
		// beginning.
		mCurrentTime = 0;
		mDuration = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending show, hide and seek messages and any posted runnables for the local
		// player.
		mPlayerHandler.removeCallbacksAndMessages(null);
		mLinkHandler.removeCallbacks(null);
		LogUtils.d(TAG, "Activity onDestroy［" + isDestroy + "］");
		isDestroy = true;
		if (mLinkPlayController !=null){
			mLinkPlayController.release();
		}
		// 关闭广播
		if (mConnectionReceiver != null) {
			unregisterReceiver(mConnectionReceiver);
			mConnectionReceiver = null;
		}
		unregisterReceiver(myBroadcastReceiver);
		releaseWakeMode();
	}

	/**
	 * Turns tapping on the status area and its text on or off together.
	 */
	protected void isMsgTvClick(boolean b) {
		mRlPlayerStatus.setEnabled(b);
		mTvPlayerStatus.setEnabled(b);
	}

	/** 按视频时长更新拖动条最大值 */
	protected void initSeekBarDura() {
		if (mSeekbar != null && mStreamingPlayer != null) {
			float nFmin = mStreamingPlayer.getDuration();
			int nMax = mSeekbar.getMax();
			if (nMax != (int) (nFmin * 1000)) {
				mSeekbar.setMax((int) (nFmin * 1000));
			}
		}
	}

	/**
	 * Cycles the view ratio 0 → 1 → 2 → 0 and applies it at once; nothing happens without a
	 * player.
	 */
	private void onCropScreen() {
		if (mStreamingPlayer != null) {
			switch (mScreenMode) {
			case 0:
				mScreenMode = 1;
				break;
			case 1:
				mScreenMode = 2;
				break;
			case 2:
				mScreenMode = 0;
				break;
			}
			mStreamingPlayer.setViewRatio(mScreenMode);
		}
	}

	// 播放暂定切换
	protected void onPlayPause() {
		if(isLinkPlaying){
			// Before the first device report sets mVideoInfo, and while the device is loading,
			// only the icon changes.
			if(mVideoInfo == null || mVideoInfo.getState().equals("loading")){
				mPlayPause.setImageResource(R.drawable.btn_video_play);
			}else if(mVideoInfo.getState().equals("playing")){
				mLinkPlayController.setPlayControl(false);
				mPlayPause.setImageResource(R.drawable.btn_video_play);
			}else {
				mLinkPlayController.setPlayControl(true);
				mPlayPause.setImageResource(R.drawable.btn_video_pause);
			}
		}else {
			// Locally: a paused player resumes and a playing one pauses, while a finished one is
			// only logged. Each branch then shows the controls and re-arms the hide timer.
			if (mStreamingPlayer != null) {
				if (mStreamingPlayer.isPaused()) {
					mStreamingPlayer.resume();
					LogUtils.d(TAG, "player onPlayPause.resume");
					if (mPlayPause != null) {
						mPlayPause.setImageResource(R.drawable.btn_playerpause);
					}
				} else if (mStreamingPlayer.isPlaying()) {
					mStreamingPlayer.pause();
					LogUtils.d(TAG, "player onPlayPause.pause");
					if (mPlayPause != null) {
						mPlayPause.setImageResource(R.drawable.btn_playerplay);
					}
				} else if (mStreamingPlayer.isFinished()) {
					LogUtils.w("mStreamingPlayer isFinished!");
				}
				mPlayerHandler.removeMessages(HIDE_CONTROLS);
				mPlayerHandler.sendEmptyMessage(SHOW_CONTROLS);
				mPlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLS,
						HIDE_TIMESPACE);
			}
		}
	}


	/**
	 * Removing first keeps one pending HIDE_CONTROLS, so the 5 s count starts from the latest
	 * interaction.
	 */
	protected void delayShowControls() {
		mPlayerHandler.removeMessages(HIDE_CONTROLS);
		mPlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_TIMESPACE);
	}

	protected void showControls() {
		mPlayerHandler.removeMessages(HIDE_CONTROLS);
		mPlayerHandler.sendEmptyMessage(SHOW_CONTROLS);
		mPlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_TIMESPACE);
	}

	/**
	 * Pairs with resendMsg: this cancels auto-hide, and resendMsg shows the controls and arms a
	 * new hide.
	 */
	protected void removeHandlerMsg() {
		mPlayerHandler.removeMessages(HIDE_CONTROLS);
	}

	protected void resendMsg() {
		mPlayerHandler.sendEmptyMessage(SHOW_CONTROLS);
		mPlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_TIMESPACE);
	}

	/**
	 * The cast volume bar follows the panel only while casting, and a visible guide layer is
	 * raised again so the panel does not cover it.
	 */
	protected void showControls(boolean show) {
		if (mControlPannel != null) {
			mControlPannel.setVisibility(show ? View.VISIBLE : View.GONE);
			mPlayPause.setVisibility(show ? View.VISIBLE : View.GONE);
			mControlPannel.bringToFront();
		}
		if(isLinkPlaying){
			mLlLinkVolume.setVisibility(show?View.VISIBLE:View.GONE);
			mLlLinkVolume.bringToFront();
		}
		if (mLinkStartGuideLayer!=null&&mLinkStartGuideLayer.getVisibility()== View.VISIBLE){
			mLinkStartGuideLayer.bringToFront();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(mHappyLinkWindow!=null) {
			mHappyLinkWindow.stopAirPlay();
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			isLandScreen = true;
		}else
			isLandScreen = false;
		if (isLinkPlaying)
			updateVolume(-1, true);
	}

	/**
	 * Null counts as stopped, so callers can use it before any null check.
	 */
	public boolean isPlayerStoped() {
		return mStreamingPlayer == null || mStreamingPlayer.isStopped()
				|| mStreamingPlayer.isFinished();
	}
	private boolean isShow3GTips;

	@Override
	public void onConnecting() {
		LogUtils.d(TAG, "player onConnecting");
		setPlayerTips("正在拼命加载中...",true);
	}

	@Override
	public void onReconnecting() {

	}

	@Override
	public void onConnected() {
		LogUtils.d(TAG, "player onConnected  getResumeTime=" + getResumeTime());
		if (mStreamingPlayer != null) {
			final float nFmin = mStreamingPlayer.getDuration();
			if (mControlPannel != null) {
				mPlayerHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!isDestroy) {
							mPlayPause.setEnabled(true);
							mSeekbar.setEnabled(true);
							linkStartGuide();
							mSeekbar.setMax((int) (nFmin * 1000));
							if (getResumeTime() == 0) {
								mSeekbar.setProgress(0);
							}
							txtAllTime.setText(AndroidUtils.secToString(nFmin));
							if (mStreamingPlayer != null) {
								mPlayPause.setImageResource(mStreamingPlayer.isPlaying() ? R.drawable.btn_video_pause
										: R.drawable.btn_video_play);
							}
						}
					}
				});
			}
		}
	}

	@Override
	public void onConnectionFailed() {
		LogUtils.d(TAG, "player onConnectionFailed.");
		if (mStreamingPlayer != null) {
			mStreamingPlayer.stop();
		}
		setPlayerTips("连接失败, <a style=\"color:red;\" href='#'>点击重试</a>",true);
	}

	@Override
	public void onBuffering(final int percent) {
		if(mRlPlayerStatus.getVisibility()!=View.VISIBLE){
			mPlayerHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!isDestroy) {
						mVideoProgressView.setText(percent+"%");
						if (mVideoProgressView.getVisibility()!=View.VISIBLE){
							mVideoProgressView.setVisibility(View.VISIBLE);
							mVideoProgressView.bringToFront();
						}
					}
				}
			});
		}
	}

	@Override
	public void onPlaying() {
		LogUtils.d(TAG, "player onPlaying");
		mIsSeeking = false;
		setPlayerTips("",false);
		mPlayerHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isDestroy) {
					if (mVideoProgressView.getVisibility()!=View.GONE) {
						mVideoProgressView.setVisibility(View.GONE);
					}
					if (mControlPannel != null) {
						mPlayPause.setImageResource(R.drawable.btn_video_pause);
					}
				}
			}
		});
	}

	@Override
	public void onSeekFinished() {
		mIsSeeking = false;
		LogUtils.d(TAG, "player onSeekFinished");
	}

	@Override
	public void onSeekFailed() {
		mIsSeeking = false;
	}

	@Override
	public void onStoppedByError() {
		LogUtils.d(TAG, "player onStopedByError");
		if (mStreamingPlayer != null) {
			mStreamingPlayer.stop();
		}
		mIsSeeking = false;
		setPlayerTips("播放失败, <a style=\"color:white;\" href='#'>点击重试</a>", true);
	}

	public void setIsLive(boolean isLive) {
		mIsLive = isLive;
	}

	@Override
	public void onStoppedByEOF() {
		LogUtils.d(TAG, "player onStopedByEOF");
		if (mStreamingPlayer != null) {
		}
		setPlayerTips("播放结束, <a style=\"color:white;\" href='#'>点击重播</a>",true);
		mIsSeeking = false;
		mCurrentTime = 0;
		mDuration = 0;
	}

	@Override
	public void onTimeout() {
		mPlayerHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(getApplicationContext(), R.string.connect_url_timeout, Toast.LENGTH_LONG);
			}
		});
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	/**
	 * Playback position in seconds, fed by play-time ticks and, after casting, by the device's
	 * last position.
	 */
	private float mCurrentTime;
	/**
	 * Hook called on each play-time tick with the formatted duration.
	 */
	protected void durationChanged(String duration) {

	}

	/**
	 * Hook called on each play-time tick with the position in milliseconds.
	 */
	protected void onTimeChanged(int nPlayTime) {

	}

	/**
	 * Hook for the max button; the base does nothing.
	 */
	protected void onMax() {

	}

	/**
	 * Returns 0 and clears the position when it is under 3 s, within 3 s of the end, or the
	 * duration is unknown. Duration 100, position 98.5 → 0; position 2 → 0; position 40 → 40.
	 */
	protected float getResumeTime() {
		if (mCurrentTime < 3 || (mDuration - mCurrentTime < 3)
				|| mDuration == 0) {
			mCurrentTime = 0;
			return 0;
		}
		return mCurrentTime;
	}

	public float getCurrentTime() {
		return mCurrentTime;
	}

	/**
	 * Duration in seconds; 0 means unknown, which videoInfoUpdate uses to spot the first device
	 * report.
	 */
	private float mDuration;

	@Override
	public void onPlayTimeChanged(final float fplayTime) {
		if (mControlPannel != null) {
			mPlayerHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!isDestroy) {
						if (mStreamingPlayer != null) {
							mDuration = mStreamingPlayer.getDuration();
							mCurrentTime = fplayTime;
							if (!mIsDrag && !mIsSeeking) {
								mSeekbar.setProgress((int) (fplayTime * 1000));
								txtAllTime.setText(AndroidUtils.secToString(mDuration));
							}
							txtcurTime.setText(AndroidUtils.secToString(fplayTime));
							durationChanged(AndroidUtils.secToString(mDuration));
						}
						onTimeChanged((int) (fplayTime * 1000));
					}
				}
			});
		}
	}

	/**
	 * On release of a non-live bar, an older pending seek is dropped and a new one is sent 100 ms
	 * later. The label shows whole seconds because arg1 / 1000 divides ints: 65500 gives 65.
	 */
	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		private float mTime = 0;

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			mIsDrag = true;
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromuser) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			mIsDrag = false;
			if (isDestroy || mIsLive) {
				return;
			}
			mIsSeeking = true;
			mPlayerHandler.removeMessages(EVENT_SEEK);
			Message msg = mPlayerHandler.obtainMessage(EVENT_SEEK);
			final int progress = bar.getProgress();
			msg.arg1 = progress;
			mPlayerHandler.sendMessageDelayed(msg, 100);
			mTime = msg.arg1 / 1000;
			txtcurTime.setText(AndroidUtils.secToString(mTime));
			delayShowControls();
		}
	};

	/**
	 * Each progress change sends the volume to the device, stores it, and queues a LINK_VOLUME
	 * redraw.
	 */
	private final SeekBar.OnSeekBarChangeListener mVolumeSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			mLinkPlayController.setPlayVolume(progress);
			mCurrentVolume = progress;
			mLinkHandler.sendEmptyMessage(LINK_VOLUME);
			delayShowControls();
		}
	};

	// 数据初始化
	public void initPlayerContoller() {
		mControlPannel = (LinearLayout) findViewById(R.id.bottomPannel);
		if (mControlPannel != null) {
			txtcurTime = (TextView) findViewById(R.id.txtcurTime);
			txtAllTime = (TextView) findViewById(R.id.txtAllTime);
			mSeekbar = (SeekBar) findViewById(R.id.seekBar);
			mSeekbar.setOnSeekBarChangeListener(mSeekListener);
			mPlayPause = (ImageButton) findViewById(R.id.btnPlay);
			mPlayPause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onPlayPause();
					delayShowControls();
				}
			});
			if (mStreamingPlayer != null) {
				mPlayPause
						.setImageResource(mStreamingPlayer.isPlaying() ? R.drawable.btn_video_pause
								: R.drawable.btn_video_play);
			} else {
				mPlayPause.setImageResource(R.drawable.btn_video_play);
			}
			mMax = (ImageButton) findViewById(R.id.max);
			mMax.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					onMax();
					delayShowControls();
				}
			});
			if (mStreamingPlayer != null) {
				float nFmin = mStreamingPlayer.getDuration();
				mSeekbar.setMax((int) (nFmin * 1000));
			}
			mPlayPause.setEnabled(false);
			mSeekbar.setEnabled(false);
		}
	}


	/**
	 * With screenChange true, the stored mute state is kept and only its icon is redrawn for the
	 * orientation. Otherwise the bar is synced and mute means volume 0, with the icon swapped only
	 * on change: mMute false and volume 0 draws the closed icon.
	 */
	protected void updateVolume(int currentVolume, boolean screenChange){
		if (!screenChange&&mVolumeSeekbar.getProgress()!=currentVolume){
			mVolumeSeekbar.setProgress(currentVolume);
		}
		boolean mute;
		if (screenChange){
			mute = mMute;
		}else {
			mute = currentVolume == 0;
		}
		if (mute != mMute || screenChange) {
			if (mute) {
				if (isLandScreen) {
					mIbLinkCloselume.setImageResource(R.drawable.icon_hor_link_volume_close);
				} else {
					mIbLinkCloselume.setImageResource(R.drawable.icon_ver_link_volume_close);
				}
			} else {
				if (isLandScreen) {
					mIbLinkCloselume.setImageResource(R.drawable.icon_hor_link_volume_open);
				} else {
					mIbLinkCloselume.setImageResource(R.drawable.icon_ver_link_volume_open);
				}
			}
			mMute = mute;
		}
	}


	/** 保持屏幕唤醒 */
	protected void startWakeLock(Context context) {
		if (sWakeLock != null) {
			if (sWakeLock.isHeld())
				sWakeLock.release();
			sWakeLock = null;
		}
		PowerManager pw = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		sWakeLock = pw.newWakeLock(PowerManager.FULL_WAKE_LOCK, "VideoPlay");
		sWakeLock.setReferenceCounted(false);
		sWakeLock.acquire();
	}

	protected void releaseWakeMode() {
		if (sWakeLock != null) {
			if (sWakeLock.isHeld()) {
				LogUtils.i("Stop Recording releaseWakeMode");
				sWakeLock.release();
			}
			sWakeLock = null;
		}
	}

	public boolean isActDestroy() {
		return isDestroy;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mStreamingPlayer != null) {
			LogUtils.i(TAG, "[" + this + "] : isPlaying ="
					+ mStreamingPlayer.isPlaying() + ",isPaused ="
					+ mStreamingPlayer.isPaused() + ",isFinished ="
					+ mStreamingPlayer.isFinished() + ",isStopped ="
					+ mStreamingPlayer.isStopped() + ",deinit =" + mDeInit);
		}
		if (isActDestroy()) {
			return;
		}
		isDestroy = false;
		startWakeLock(this);
		if(isLinkPlaying){
			return;
		}
		if (mDeInit) {
			setPlayerTips("加载中...",true);
			mVideoPlayerView.removeAllViews();
			mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView);
			mStreamingPlayer.init();
			mStreamingPlayer.setStreamingPlayerListener(this);
			allowPlay();
			mDeInit = false;
		} else {
			if (mStreamingPlayer != null && mStreamingPlayer.isPaused()) {
				mStreamingPlayer.resume();
				if (mControlPannel != null) {
					mPlayPause.setImageResource(R.drawable.btn_video_pause);
				}
			}
		}
	}

	/**
	 * Hook where a subclass starts playback, called after a rebuild in onResume and when the
	 * mobile-network dialog is confirmed.
	 */
	public void allowPlay() {

	}

	// 设置播放状态提示
	protected void setPlayerTips(final String msg,final boolean isShow) {
		if(isLinkPlaying){
			return;
		}
		mPlayerHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isDestroy) {
					if (mVideoProgressView.getVisibility()!=View.GONE) {
						mVideoProgressView.setVisibility(View.GONE);
					}
					if (isShow) {
						if (mRlPlayerStatus.getVisibility()!= View.VISIBLE) {
							mRlPlayerStatus.setVisibility(View.VISIBLE);
							mRlPlayerStatus.bringToFront();
						}
						mTvPlayerStatus.setText(msg);
						if (mControlPannel !=null) {
							if(!isLinkPlaying){
								mSeekbar.setEnabled(false);
							}
							mPlayPause.setImageResource(R.drawable.btn_video_play);
						}
					} else {
						mRlPlayerStatus.setVisibility(View.GONE);
						if(mControlPannel !=null){
							mSeekbar.setEnabled(true);

						}
					}
					if("正在拼命加载中...".equals(msg)) {
						mPlayerLoadingView.setVisibility(View.GONE);
						mPlayerStatusView.setVisibility(View.GONE);
					} else {
						mPlayerLoadingView.setVisibility(View.GONE);
						mPlayerStatusView.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseWakeMode();
		if (mStreamingPlayer == null) {
			return;
		}

		LogUtils.d(TAG, "[" + this + "]isPlaying=" + mStreamingPlayer.isPlaying() + ",isConnecting="
				+ mStreamingPlayer.isConnecting() + ", isDestroy = "
				+ isDestroy + ", isFinishing=" + isFinishing());
		if (isFinishing()) {
			if (mStreamingPlayer != null) {
				isDestroy = true;
				if(!isPlayerStoped()) {  //播放流已结束时不调用onDestroy
					mStreamingPlayer.onDestroy();
				}
				mStreamingPlayer.deinit();
				mDeInit = true;
			}
			mStreamingPlayer = null;
		} else {
			if (mStreamingPlayer.isPlaying()) {
				mStreamingPlayer.pause();
			}
		}
	}

	/**
	 * Ignores unavailable networks. On an available one it dismisses any earlier dialog and clears
	 * the no-network flag; on a mobile network without stored consent it shows the dialog if tips
	 * are enabled, else a toast.
	 */
	private class ConnectionChangeReceiver extends BroadcastReceiver {
		private YSXDialogFragment ysxDialogFragment;

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
				return;
			} else {
				if (ysxDialogFragment != null && ysxDialogFragment.isVisible()) {
					ysxDialogFragment.dismiss();
				}
				GPreferencesUtils.putBoolean(mContext, IS_NOT_NETWORK, false);
				if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE &&!isPlayVideoBy3G) {
					if (GPreferencesUtils.isVisible3GTips(BasePlayerActivity.this)) {   //需要提示
						// The tag lookup prevents a second dialog when several connectivity
						// broadcasts arrive.
						if (getFragmentManager().findFragmentByTag("tipsDialog") == null) {

							YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(
									BasePlayerActivity.this);
							builder.setCheckboxVisible(true)
									.setCheckboxListener(checkedChangeListener)
									.setCancelListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {

													// Cancel stores the tip choice, stops the player and
													// leaves a tip pointing to settings.
													GPreferencesUtils
															.setVisible3GTips(
																	BasePlayerActivity.this,
																	isShow3GTips);
													if (mStreamingPlayer != null) {
														mStreamingPlayer.stop();
													}
													m3GPlayerContinue = false;
													setPlayerTips(
															"当前为2G/3G/4G网络,可以到设置页里开启允许哦!",true);
												}
											})
									.setConfirmListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {

													// A ticked checkbox makes the consent permanent;
													// either way the tip choice is stored and playback
													// continues through allowPlay.
													if (!isShow3GTips) {
														GPreferencesUtils
																.putBoolean(
																		BasePlayerActivity.this,
																		"3gcanplayvideo",
																		true);
														isPlayVideoBy3G = true;
													}
													GPreferencesUtils
															.setVisible3GTips(
																	BasePlayerActivity.this,
																	isShow3GTips);
													m3GPlayerContinue = true;
													allowPlay();
												}
											})
									.setConfirmStr(
											getResources().getString(
													R.string.dialog_continue))
									.setContent(
											getResources().getString(
													R.string.dialog_play_content))
									.setCancelable(false);
							ysxDialogFragment = builder.create();
							ysxDialogFragment.show(getFragmentManager(),
									"tipsDialog");
							// Playback pauses while the dialog waits for an answer.
							if (mStreamingPlayer != null
									&& mStreamingPlayer.isPlaying()) {
								mStreamingPlayer.pause();
							}

						}

					} else {
						if (!isPlayVideoBy3G) {
							ToastUtil.showToast(getApplicationContext(),
									"当前为2G/3G/4G网络,未允许观看视频，可以到设置页里开启允许哦!",
									Toast.LENGTH_LONG);
						}
					}
				}
			}
		}

		/**
		 * A checked box means the tip is no longer shown; the value is stored when either button
		 * is pressed.
		 */
		private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				isShow3GTips = !isChecked;
			}
		};

	}

	/**
	 * The play_state extra switches casting on or off. Entering casting marks the volume for
	 * initialisation and asks the device for its state, and the callback hands it to mLinkHandler.
	 * Leaving shows an interruption toast for live streams or an end toast otherwise.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isInPlayMode = intent.getBooleanExtra(
					"play_state", false);
			setLinkPlayState(isInPlayMode);
			if (isInPlayMode) {
				mVolumeInit = true;
				mLinkPlayController.setIsBackgroundPlay(false);
				mLinkPlayController.getTvState(new ReversedCallBack() {
					@Override
					public void onReversedCallBack(Object object) {
						mVideoInfo = (VideoInfo) object;
						mLinkHandler.sendEmptyMessage(LINK_VIDEO_INDO);
					}
				});
			} else{
				if (mIsLive){
					ToastUtil.showToast(mContext,R.string.screen_interrupt,Toast.LENGTH_SHORT);
				}else {
					ToastUtil.showToast(mContext,R.string.end_of_screen,Toast.LENGTH_SHORT);
				}
			}
		}
	};
	/**
	 * On the first report the volume max is set and the icon redrawn. A stoped state ends casting.
	 * For non-live video, the first report with a duration sets the bar and seeks the device to
	 * the local position: 300 s and 42.7 s give a max of 300000 and a seek to 42.
	 */
	private void videoInfoUpdate() {
		if (mVolumeInit) {
			mVolumeInit = false;
			mVolumeSeekbar.setMax(mVideoInfo.getVolumemax());
			updateVolume(mVideoInfo.getCurrentvolume(),true);
		}else{
			updateVolume(mVideoInfo.getCurrentvolume(),false);
		}
		if (mVideoInfo.getState().equals("stoped")) {
			mLinkPlayController.stopPushing();
			setLinkPlayState(false);
		}
		if (!mIsLive) {
			if (mDuration == 0 && mVideoInfo.getDuration() > 0) {
				mDuration = mVideoInfo.getDuration();
				mSeekbar.setMax((int) mDuration * 1000);
				txtAllTime.setText(AndroidUtils.secToString(mDuration));
				mPlayPause.setImageResource(R.drawable.btn_video_pause);
				mLinkPlayController.setPlayRateControl((int) mCurrentTime);
			}
			int position = mVideoInfo.getPosition();
			// Device position is in whole seconds; it is skipped while dragging or when negative.
			if (!mIsDrag && position >= 0) {
				mSeekbar.setProgress(position * 1000);
				txtcurTime.setText(AndroidUtils.secToString(position));
			}
		}
	}

	/**
	 * While casting, it asks before stopping the push; otherwise it opens the device search window
	 * for the URL and keeps the orientation for the icons.
	 */
	protected void showLinkPlayDialog(boolean isLandScreen, String videoUrl) {
		if (isLinkPlaying) {
			mExitDialog.showDialog(new LinkExitDialog.OnLinkCallBack() {
				@Override
				public void confirm() {
					mLinkPlayController.stopPushing();
					setLinkPlayState(false);
				}
			});
		} else {
			LogUtils.i(LINK_PLAY_TAG, "showLinkPlayDialog and search devices videoUrl=" + videoUrl);
			this.isLandScreen = isLandScreen;
			mHappyLinkWindow = new HpplayLinkWindow(this, videoUrl);
		}
	}
	/**
	 * Runs only until its preference flag is stored, so the guide is handled once and then
	 * skipped.
	 */
	protected void linkStartGuide() {
		if (!GPreferencesUtils.isLinkStartFloatLayer(mContext)){
			if (mLinkStartGuideLayer==null) {
				linkGuideInit();
			}
			mLinkGuideImage = (ImageView) findViewById(R.id.iv_link_guide);
			mLinkMuteImage = (ImageView) findViewById(R.id.iv_link_mute);
			mLinkGuideImage.setVisibility(View.GONE);
			mLinkMuteImage.setVisibility(View.GONE);
			mLinkStartGuideLayer.setVisibility(View.GONE);
			mLinkStartGuideLayer.bringToFront();
			GPreferencesUtils.setLinkStartFloatLayer(mContext,true);
		}
	}

	/**
	 * Acts once, like linkStartGuide, and marks the mute hint image visible.
	 */
	private void muteGuid(){
		if (!GPreferencesUtils.isLinkMuteFloatLayer(mContext)){
			if (mLinkStartGuideLayer==null) {
				linkGuideInit();
			}
			mLinkGuideImage = (ImageView) findViewById(R.id.iv_link_guide);
			mLinkMuteImage = (ImageView) findViewById(R.id.iv_link_mute);
			mLinkStartGuideLayer.setVisibility(View.GONE);
			mLinkStartGuideLayer.bringToFront();
			mLinkGuideImage.setVisibility(View.GONE);
			mLinkMuteImage.setVisibility(View.VISIBLE);
			GPreferencesUtils.setLinkMuteFloatLayer(mContext,true);
		}
	}
	/**
	 * A tap anywhere on the guide layer hides it.
	 */
	private void linkGuideInit() {
		mLinkStartGuideLayer = (RelativeLayout) findViewById(R.id.rl_link_start_guide_layer);
		mLinkStartGuideLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLinkStartGuideLayer.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Registers the cast state receiver, builds the exit dialog and wires the mute button and
	 * volume bar; the layout must contain these views.
	 */
	private void initLinkPlayer() {
		LogUtils.i(LINK_PLAY_TAG, " init Link Play");
		mLinkPlayController = new LinkPlayController(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.hpplay.happycast.paly.state");
		mContext.registerReceiver(myBroadcastReceiver, intentFilter);
		mExitDialog = new LinkExitDialog(mContext);
		mLlLinkVolume = (LinearLayout) findViewById(R.id.ll_link_volume);
		mIbLinkCloselume = (ImageButton) findViewById(R.id.ib_close_volume);
		mIbLinkCloselume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles mute: a current volume of 30 is remembered and 0 is sent; the next tap
				// sends 30 back. With both at 0 nothing happens, and the redraw waits for the
				// device to confirm.
				int current = mVolumeSeekbar.getProgress();
				if (current != 0 || mRecordVolume != 0) {
					int volume;
					if (current > 0) {
						mRecordVolume = current;
						volume = 0;
					} else {
						volume = mRecordVolume;
					}
					mCurrentVolume = volume;
					mLinkPlayController.setPlayVolume(volume, new LinkPlayController.ResultCallBack() {
						@Override
						public void result(boolean isSuccess) {
							if (isSuccess) {
								mLinkHandler.sendEmptyMessage(LINK_VOLUME);
							}
						}
					});
					delayShowControls();
				}
			}
		});
		this.mVolumeSeekbar = (VerticalSeekBar) findViewById(R.id.volumekBar);
		this.mVolumeSeekbar.setOnSeekBarChangeListener(mVolumeSeekListener);
	}

	protected void setLinkPlayState(boolean isInPlayMode) {
		if (isInPlayMode) {
			// This runs before isLinkPlaying is set, so the casting message still shows; later
			// tips are suppressed until casting ends.
			setPlayerTips("正在投屏中...",true);
		}
		this.isLinkPlaying = isInPlayMode;
		if (isInPlayMode) {
			// Entering casting stops local playback and clears mDuration, so the first device
			// report sets the bar again.
			if (mStreamingPlayer != null && mStreamingPlayer.isPlaying()) {
				mStreamingPlayer.stop();
			}
			if (!mIsLive){
				mDuration = 0;
				mPlayPause.setImageResource(R.drawable.btn_video_play);
				mPlayPause.setEnabled(true);
				mSeekbar.setEnabled(true);
			}
			muteGuid();
		} else {
			// isLinkPlaying is already false here, so onPlayPause toggles the local player. The
			// device's last position becomes mCurrentTime, which getResumeTime then offers.
			onPlayPause();
			setPlayerTips("加载中...",false);
			mLlLinkVolume.setVisibility(View.GONE);
			if (!mIsLive&&mVideoInfo!=null) {
				mCurrentTime = mVideoInfo.getPosition();
			}
		}
	}
}

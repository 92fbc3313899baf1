/*
 * Starts and stops screen recording through the shared RecordModeManager, and swaps the horizontal
 * and vertical record buttons for a stop button while a type 0 recording runs. On API 21 and above
 * the root flag is set directly. On older versions a background thread probes su and reports to
 * mHandler, which shows or hides the root button and enables recording. A record press may first
 * show a one-time overlay-permission notice. A worker thread then posts POSSESS_ROOT, whose
 * handler saves the rotation into RecordConfig, sends the user to the home screen and binds the
 * record service. recordListener is registered in onResume and removed in onPause, and its
 * callbacks redraw the buttons through refreshUI, which always hops to the UI thread.
 */
package com.ixsatro.tools.rec.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.Constants;
import com.KuPlays.common.utils.LogUtils;
import com.KuPlays.common.utils.PreferencesUtils;
import com.ds.luyoutools.RecordConfig;
import com.ds.luyoutools.RecordListener;
import com.dordero.core.RecordModeManager;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.SystemPropertiesUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.CommentDialog;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.activity.ForumActivity;
import com.talmeria.ksl.R;

import eu.chainfire.libsuperuser.Debug;
import eu.chainfire.libsuperuser.Shell;

import java.util.List;

public class RecActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = RecActivity.class.getSimpleName();

    private Button horizontalBtn;
    private Button verticalBtn;
    private Button stopBtn;
    private TextView videoListBtn;
    private TextView openRootBtn;
    private GameShowApp mGameShowApp;
    private Controller mController;
    private boolean isLiveing = false;
    private TextView headerRightView;
    /**
     * Message codes for mHandler: NOT_ROOT and OPENBTN_GONE come from the su probe, and
     * POSSESS_ROOT comes from a record-button press and carries the pressed button in msg.obj.
     */
    private static final int NOT_ROOT = 100;
    private static final int POSSESS_ROOT = 200;
    private static final int OPENBTN_GONE = 201;
    /**
     * Holds either the su-probe thread or the thread that posts POSSESS_ROOT. onClick ignores
     * record presses while it is alive, so a second tap cannot queue a second start.
     */
    private Thread mCheckedRootThread;
    private TextView openFaq;
    private RecordModeManager mRecordApi;
    private RelativeLayout mRlSetLayer;
    private ImageButton mLiveSet;
    private ImageButton mLiveOk;
    private Thread mThread;
    /**
     * Loop condition for the timer thread in startRecordingTime; onRecordStop clears it.
     */
    private boolean mIsTimerStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        setContentView(R.layout.activity_luyou);
        setBarTitle("录游");

        mGameShowApp = (GameShowApp) getApplication();
        mRecordApi = RecordModeManager.getInstance(getApplicationContext());

        headerRightView = (TextView) findViewById(R.id.tv_header_right);
        headerRightView.setVisibility(View.VISIBLE);
        headerRightView.setText(R.string.my_setting);

        horizontalBtn = (Button) findViewById(R.id.hengpingBt);
        verticalBtn = (Button) findViewById(R.id.shupingBt);
        stopBtn = (Button) findViewById(R.id.stopBt);
        videoListBtn = (TextView) findViewById(R.id.videolist_btn);
        openRootBtn = (TextView) findViewById(R.id.open_root_btn);
        openFaq = (TextView) findViewById(R.id.open_faq);

        verticalBtn.setOnClickListener(this);
        horizontalBtn.setOnClickListener(this);
        stopBtn.setOnClickListener(this);
        videoListBtn.setOnClickListener(this);
        openRootBtn.setOnClickListener(this);
        headerRightView.setOnClickListener(this);
        openFaq.setOnClickListener(this);
        setLeftTitleOnClick();

        mController = Controller.getInstance(getApplicationContext());

        // 初始化录屏设置新功能引导层
        initSetLayer();

        LogUtils.i(TAG, "this device android version is " + Build.VERSION.SDK_INT);
        // 说明能够开启系统权限
        if (Build.VERSION.SDK_INT > 20) {
            GameShowApp.getInstance().setRoot(true);
        } else {
            // Shell.SU.available runs a su shell and blocks, so the probe runs off the UI thread
            // and reports back through mHandler.
            mCheckedRootThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Debug.setDebug(false);
                    boolean isRoot = Shell.SU.available();
                    GameShowApp.getInstance().setRoot(isRoot);
                    if (GameShowApp.getInstance().isRoot()) {
                        mHandler.sendEmptyMessage(OPENBTN_GONE);
                    } else {
                        mHandler.sendEmptyMessage(NOT_ROOT);
                    }
                }
            });
            // The probe runs only when idle and root is not already known. Otherwise the thread is
            // created but never started, and onClick sees it as not alive.
            if (!mRecordApi.isRecording() && !GameShowApp.getInstance().isRoot()) {
                mCheckedRootThread.start();
            }
        }
    }

    private void initSetLayer() {
        mRlSetLayer = ((RelativeLayout) findViewById(R.id.rl_set_layer));
        mLiveSet = ((ImageButton) findViewById(R.id.live_set));
        mLiveOk = ((ImageButton) findViewById(R.id.ib_ok));

        mLiveSet.setOnClickListener(this);
        mLiveOk.setOnClickListener(this);

        // The guide layer appears at most once, on API 21 and above. The flag is set as soon as it
        // is shown, and mLiveSet or mLiveOk hide it again.
        if (!GPreferencesUtils.isFirstShowNewPlanLayer(mContext) && Build.VERSION.SDK_INT > 20) {
            mRlSetLayer.setVisibility(View.VISIBLE);
            GPreferencesUtils.setFirstShowNewPlanLayer(mContext, true);
        }
    }

    protected boolean checkRootPermission() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onResume() {
        LogUtils.d(TAG, "-----onResume()");

        // Registered here and removed in onPause, so recording callbacks only reach this screen
        // while it is in the foreground.
        mRecordApi.registerListener(recordListener);
        super.onResume();

        // Record buttons are usable only with root and no active recording. refreshUI then sets
        // visibility and enabled state for the current recording state.
        if ((GameShowApp.getInstance().isRoot() && !mRecordApi.isRecording())) {
            setRecordEnabled(true);
        } else {
            setRecordEnabled(false);
        }

        if (!mRecordApi.isRecording()) {
            refreshUI(false);
        } else {
            refreshUI(true);
        }
    }

    /**
     * The record type is read on the caller's thread and passed in, and the redraw is posted with
     * runOnUiThread, so recording callbacks on any thread can call this.
     */
    private void refreshUI(final boolean isRecording) {
        final int type = mRecordApi.getRecordType();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mainThreadRefresh(isRecording, type);
            }
        });
    }

    private RecordListener recordListener = new RecordListener() {

        @Override
        public void onRecordStart() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    refreshUI(true);
                }
            });

            // Starts the one-second refresh loop that keeps calling refreshUI(true).
            startRecordingTime();
        }

        @Override
        public void onCustomMethod(int num) {

        }

        @Override
        public void onRecordPause() {

        }

        @Override
        public void onRecordStop() {
            LogUtils.d("-----onRecordingStopped");
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    refreshUI(false);
                    // A LIVE_TYPE session ends with a toast, and any other type opens the share
                    // dialog for the saved video.
                    if (mRecordApi.getRecordType() == RecordModeManager.LIVE_TYPE) {
                        ToastUtil.showToast(getApplicationContext(), "直播结束，辛苦啦~",
                                Toast.LENGTH_LONG);
                    } else {
                        showShareDialog();
                    }
                    mIsTimerStart = false;
                }
            });
        }

        @Override
        public void onRecordFail(int errorCode, String errorMsg) {
            LogUtils.d("onRecordFail");
            // refreshUI posts to the UI thread itself, so this callback calls it directly instead
            // of wrapping it in runOnUiThread.
            refreshUI(false);
        }

    };

    /**
     * When idle, both record buttons are shown and the stop button is hidden, and the buttons are
     * enabled only if root is known. While recording with type 0, the record buttons are replaced
     * by the stop button. While recording with type 1, the record buttons stay visible but
     * disabled.
     */
    private void mainThreadRefresh(boolean isRecording, int type) {
        if (!isRecording) {
            horizontalBtn.setVisibility(View.VISIBLE);
            verticalBtn.setVisibility(View.VISIBLE);
            stopBtn.setVisibility(View.GONE);
            if (GameShowApp.getInstance().isRoot()) {
                verticalBtn.setEnabled(true);
                horizontalBtn.setEnabled(true);
                verticalBtn.setClickable(true);
                horizontalBtn.setClickable(true);
                verticalBtn.setBackgroundResource(R.drawable.rec_btn);
                horizontalBtn.setBackgroundResource(R.drawable.rec_btn);
            } else {
                verticalBtn.setClickable(false);
                horizontalBtn.setClickable(false);
                verticalBtn.setEnabled(false);
                horizontalBtn.setEnabled(false);
                verticalBtn.setBackgroundResource(R.drawable.no_click_bt);
                horizontalBtn.setBackgroundResource(R.drawable.no_click_bt);
            }
            ((View) horizontalBtn.getParent()).invalidate();
        } else {
            if (type == 0) {
                horizontalBtn.setVisibility(View.GONE);
                verticalBtn.setVisibility(View.GONE);
                stopBtn.setVisibility(View.VISIBLE);
                stopBtn.setText("停止录制");
                ((View) stopBtn.getParent()).invalidate();
                LogUtils.d("dev_user", "((View) stopBtn.getParent()).invalidate()");
            }
            if (type == 1 && isRecording) {
                verticalBtn.setClickable(false);
                horizontalBtn.setClickable(false);
                verticalBtn.setEnabled(false);
                horizontalBtn.setEnabled(false);
                verticalBtn.setBackgroundResource(R.drawable.no_click_bt);
                horizontalBtn.setBackgroundResource(R.drawable.no_click_bt);
            }
        }
    }

    @Override
    protected void onPause() {
        LogUtils.d("-----onPause()");
        // Paired with the registration in onResume, so the manager holds no listener for a paused
        // screen.
        mRecordApi.unRegisterListener(recordListener);
        // 记录当前的top Activity
        PreferencesUtils.putString(mContext, "current_top_task",
                getTopActivity());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtils.d("-----onDestroy()");
        super.onDestroy();
        // Drops pending NOT_ROOT, OPENBTN_GONE and POSSESS_ROOT messages so they cannot touch
        // views after destroy. handleMessage also checks isFinishing for messages already being
        // handled.
        mHandler.removeCallbacksAndMessages(null);
    }

    public String getTopActivity() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most the front task, and its topActivity ComponentName is
        // turned into a string.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager
                .getRunningTasks(1);
        if (null != runningTaskInfos)
            return (runningTaskInfos.get(0).topActivity).toString();
        else
            return null;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is created during construction on the main thread, so every branch runs
            // on the UI thread. Messages that arrive while the activity is finishing are ignored.
            if (!isFinishing()) {

                if (msg.what == NOT_ROOT) {
                    openRootBtn.setVisibility(View.VISIBLE);
                    final CommentDialog commentDialog = new CommentDialog();
                    commentDialog.createAlertDialog(RecActivity.this, "获取ROOT", "录屏操作需要获取ROOT权限").show();
                    setRecordEnabled(false);
                } else if (msg.what == OPENBTN_GONE) {
                    openRootBtn.setVisibility(View.GONE);
                    setRecordEnabled(true);
                } else if (msg.what == POSSESS_ROOT) {
                    // msg.obj is the pressed record button. getRotate maps it to a rotation
                    // string, which is converted to an int and stored in RecordConfig before the
                    // service is bound.
                    final View view = (View) msg.obj;

                    // Both record buttons are disabled at once so no further start can be
                    // requested until onResume or refreshUI enables them again.
                    verticalBtn.setClickable(false);
                    horizontalBtn.setClickable(false);
                    verticalBtn.setEnabled(false);
                    horizontalBtn.setEnabled(false);

                    RecordConfig recordConfig = RecordConfig.getConfig(RecActivity.this);
                    recordConfig.rotate = StringUtils.toInt(getRotate(view));
                    recordConfig.saveConfig(RecActivity.this);

                    mRecordApi.registerListener(recordListener);
                    // 回到桌面
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);

                    Handler handler = new Handler(Looper.getMainLooper()); // 获得消息处理器Handler
                    // Looper.getMainLooper() 获得应用程序的主消息循环
                    handler.post(new Runnable() { // 将记录执行的Runnable放入消息队列
                        @Override
                        public void run() {
                            // This runs on a later pass of the main loop, after the home intent
                            // has been sent, and binds the service with mode 0.
                            mRecordApi.bindRecordService(0, true);
                        }
                    });
                }

            }
        }
    };

    /**
     * Shown only while the is_frist_show_out_windows_notifi preference is true. Confirming starts
     * recording the same way recBtnResponse does and clears the flag, so later presses skip this
     * notice.
     */
    private void showPermissionNotifi(View view) {
        final View selectBtn = view;

        Dialog mConfirmDialog = null;
        YSXDialogFragment dialogFragment = new YSXDialogFragment.Builder(mContext)
                .setCancelVisible(false)
                .setTitle("提示").setConfirmStr("我知道了").setContent(
                        "录屏需要允许悬浮框权限，可在常见问题页”怎样录制视频“里查看开启方法哦~")
                .setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mCheckedRootThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = POSSESS_ROOT;
                                msg.obj = selectBtn;
                                mHandler.sendMessage(msg);
                            }
                        });
                        mCheckedRootThread.start();
                        GPreferencesUtils.putBoolean(getApplicationContext(), "is_frist_show_out_windows_notifi", false);
                    }
                }).create();
        mConfirmDialog = dialogFragment.createDialog(mContext, selectBtn, false);
        mConfirmDialog.show();
    }

    /**
     * The preference defaults to true, so the first press shows the notice. After that, a worker
     * thread posts POSSESS_ROOT with the pressed button, and the recording start continues in
     * mHandler.
     */
    private void recBtnResponse(View view) {
        boolean isFristShowOutWindowsNotifi = GPreferencesUtils.getBoolean(
                getApplicationContext(), "is_frist_show_out_windows_notifi", true);
        if (isFristShowOutWindowsNotifi) {
            showPermissionNotifi(view);
        } else {
            final View v = view;
            mCheckedRootThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = POSSESS_ROOT;
                    msg.obj = v;
                    mHandler.sendMessage(msg);
                }
            });
            mCheckedRootThread.start();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == horizontalBtn || v == verticalBtn) {
            if (mCheckedRootThread == null || !mCheckedRootThread.isAlive()) {
                recBtnResponse(v);
            }
        } else if (v == stopBtn) {
            if (mRecordApi.isRecording()) {
                // stopRecord(0) is sent only while a recording runs. The buttons change only when
                // onRecordStop arrives.
                mRecordApi.stopRecord(0);
            }
        } else if (v == openRootBtn) {
            RootToolsActivity.active(this);
        } else if (v == videoListBtn) {
            Intent intent = new Intent(this, RecordVideoActivity.class);
            startActivity(intent);
        } else if (v == headerRightView) {
            RecSettingActivity.active(mContext);
        } else if (v == openFaq) {
            ForumActivity.active(mContext, Constants.WAP_HOST + "/faq", "录制常见问题");
        } else if (v == mLiveSet) {
            //直播设置
            mRlSetLayer.setVisibility(View.GONE);
            RecSettingActivity.active(mContext);
        } else if (v == mLiveOk) {
            //现在开启
            mRlSetLayer.setVisibility(View.GONE);
        }
    }

    private void showShareDialog() {
        new YSXDialogFragment.Builder(this).setCancelable(true)
                .setCancelStr("暂时不分享").setConfirmStr("现在去分享").setTitle("提示")
                .setContent("录制成功").setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RecActivity.this,
                                RecordVideoActivity.class);
                        startActivity(intent);
                    }
                }).create().show(getFragmentManager(), "tipsDialog");
    }

    /**
     * Starts from the ro.sf.hwrotation system property, default "0". For "0", horizontal gives
     * "270" and vertical gives "0". For "180", a recMethodLow21 of "gpu" keeps those same values;
     * otherwise horizontal gives "90" and vertical gives "180". Any other property value is
     * returned unchanged. Example: property "180", recMethodLow21 "cpu", horizontal pressed gives
     * "90".
     */
    private String getRotate(View view) {
        RecordConfig recordConfig = RecordConfig.getConfig(this);
        String rotate = SystemPropertiesUtils.getProperties("ro.sf.hwrotation", "0");
        if ("0".equals(rotate)) {
            System.out.println("rotate == 0");
            if (view == horizontalBtn) {
                rotate = "270";
            } else if (view == verticalBtn) {
                rotate = "0";
            }
        } else if ("180".equals(rotate)) {
            if ("gpu".equals(recordConfig.recMethodLow21)) {
                if (view == horizontalBtn) {
                    rotate = "270";
                } else if (view == verticalBtn) {
                    rotate = "0";
                }
            } else {
                if (view == horizontalBtn) {
                    rotate = "90";
                } else if (view == verticalBtn) {
                    rotate = "180";
                }
            }
        }
        return rotate;
    }

    /**
     * At most one timer thread runs, because a new one is created only when none is alive. While
     * mIsTimerStart is true, it wakes every 1000 ms, sets isLiveing and calls refreshUI(true).
     */
    public void startRecordingTime() {
        if (mThread == null || !mThread.isAlive()) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (mIsTimerStart) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        isLiveing = true;
                        refreshUI(true);
                    }
                }
            });
            mIsTimerStart = false;

            mThread.start();
        }
    }

    /**
     * Sets clickability, enabled state and background of both record buttons. For record type 0 it
     * also chooses between the record buttons and the stop button from isRecording, matching
     * mainThreadRefresh. It is called from onResume and mHandler, both on the UI thread.
     */
    public void setRecordEnabled(boolean enabled) {
        if (enabled) {
            verticalBtn.setClickable(true);
            horizontalBtn.setClickable(true);
            verticalBtn.setEnabled(true);
            horizontalBtn.setEnabled(true);
            verticalBtn.setBackgroundResource(R.drawable.rec_btn);
            horizontalBtn.setBackgroundResource(R.drawable.rec_btn);
        } else {
            verticalBtn.setClickable(false);
            horizontalBtn.setClickable(false);
            verticalBtn.setEnabled(false);
            horizontalBtn.setEnabled(false);
            verticalBtn.setBackgroundResource(R.drawable.no_click_bt);
            horizontalBtn.setBackgroundResource(R.drawable.no_click_bt);
        }

        if (mRecordApi.getRecordType() == 0) {
            if (mRecordApi.isRecording()) {
                horizontalBtn.setVisibility(View.GONE);
                verticalBtn.setVisibility(View.GONE);
                stopBtn.setVisibility(View.VISIBLE);
                stopBtn.setText("停止录制");
                ((View) stopBtn.getParent()).invalidate();
            } else {
                horizontalBtn.setVisibility(View.VISIBLE);
                verticalBtn.setVisibility(View.VISIBLE);
                stopBtn.setVisibility(View.GONE);
            }
        }
    }
}

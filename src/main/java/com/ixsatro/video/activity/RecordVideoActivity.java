/*
 * Records a camera clip to an mp4 file on external storage, stores it in the per-user video
 * database and opens the editor for it. The camera object and its callbacks come from the base
 * class. onResume picks a fresh file path and resumes the camera, the record button starts or
 * stops the camera, and onStopped resets the button. In comment mode the clip list button is
 * hidden, and onStartSucceeded runs a 30 second countdown on a worker thread. Its ticks go through
 * mUiHandler, which stops the camera when the count reaches zero.
 */
package com.ixsatro.video.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.KuPlays.common.utils.LogUtils;
import com.zaldato.kuplaycamera.ZaldaToCamera;
import com.ixsatro.common.utils.FileUtil;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.Controller;
import com.ixsatro.video.db.DbManager;
import com.ixsatro.video.db.Video;
import com.talmeria.ksl.R;

import java.io.File;

public class RecordVideoActivity extends ZaldaToCameraBaseActivity implements CompoundButton.OnCheckedChangeListener {


    private static final String EXTRA_ACTIVITY_ID = "activity_id";
    private static final String EXTRA_IS_COMMENT = "isComment";

    private boolean isFonrt = true;

    private CheckBox mCameraSwitchCheckbox;
    private RelativeLayout rl_bottom;
    private CheckBox mFlashLightCheckbox;
    private CheckBox mBeautyCb;
    private ImageView btnRecord;
    private TextView mRecordTimeTv;
    private ImageView mVideoListIv;
    private ImageView mCloseRecordImg;
    private TextView mThirtySecTv;

    private String mRecordPath;
    private Video mVideo = null;

    private String activityID;
    private boolean isComment;

    /**
     * Each message carries the seconds left in arg1; the label shows that number, and at 0 the
     * camera is stopped, which in turn leads to onStopped. The handler is created on the main
     * thread, so handleMessage runs there and may touch views.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int time = msg.arg1;
            mThirtySecTv.setText(time + "s");
            if (time == 0) {
                mZaldaToCamera.stop();
            }
        }
    };
    /**
     * Set in startRecord and cleared only in onStopped; it picks the button image and decides
     * whether closing asks for confirmation.
     */
    private boolean isRecording = false;

    /**
     * activityID is passed on to the editor together with the saved clip; isCommnet switches on
     * the 30 second comment mode.
     */
    public static void actives(Context context, String activityID, boolean isCommnet) {
        Intent intent = new Intent(context, RecordVideoActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityID);
        intent.putExtra(EXTRA_IS_COMMENT, isCommnet);
        context.startActivity(intent);
    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_record_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityID = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
        isComment = getIntent().getBooleanExtra(EXTRA_IS_COMMENT, false);
        // The clip goes to the database of the user logged in now, which the clip list reads
        DbManager.getInstance().initVideoDB(mContext, Controller.getInstance(mContext).getUser());
        initView();
    }

    @Override
    protected void initView() {
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        // The bar background uses alpha 80 of 255 while idle; startRecord drops it to 0 and
        // stopRecord restores 80.
        rl_bottom.getBackground().setAlpha(80);
        mFlashLightCheckbox = (CheckBox) findViewById(R.id.checkbox_flash_light);
        mFlashLightCheckbox.setOnCheckedChangeListener(this);
        mCameraSwitchCheckbox = (CheckBox) findViewById(R.id.checkbox_camera_switch);
        mCameraSwitchCheckbox.setOnCheckedChangeListener(this);
        btnRecord = (ImageView) findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(this);
        mCloseRecordImg = (ImageView) findViewById(R.id.iv_close_record);
        mCloseRecordImg.setOnClickListener(this);
        mThirtySecTv = (TextView) findViewById(R.id.tv_thirty_sec);
        mRecordTimeTv = (TextView) findViewById(R.id.tv_record_time);
        mVideoListIv = (ImageView) findViewById(R.id.iv_video_list);
        mBeautyCb = (CheckBox) findViewById(R.id.cb_beauty);
        mBeautyCb.setOnCheckedChangeListener(this);
        mVideoListIv.setOnClickListener(this);
        // Comment mode hides the clip list button and shows the countdown label instead.
        mVideoListIv.setVisibility(isComment ? View.GONE : View.VISIBLE);
        mThirtySecTv.setVisibility(isComment ? View.VISIBLE : View.GONE);
    }

    private void prepareRecordFile() {
        // Files go in a chengniu folder at the external storage root and are named by the current
        // time to the second, so the pattern yyMMddHHmmss gives twelve digits followed by .mp4.
        // The folder is created if it is missing.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "chengniu";
        mRecordPath = path + File.separator + FileUtil.getTimeFileName(System.currentTimeMillis(), "yyMMddHHmmss") + ".mp4";
        File videoFile = new File(path);
        if (!videoFile.exists()) {
            FileUtil.createDir(path);
        }
        // The camera is told to record to that file rather than stream live.
        mZaldaToCamera.mIsLive = false;
        mZaldaToCamera.mIsRecord = true;
        mZaldaToCamera.mFilePath = mRecordPath;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume resets the countdown label and picks a new file before resuming the camera,
        // so a clip never reuses the previous path.
        mThirtySecTv.setText("30s");
        prepareRecordFile();
        mZaldaToCamera.resume();
    }


    @Override
    protected void onPause() {
        // The camera is paused before the base class pauses.
        mZaldaToCamera.pause();
        super.onPause();
    }

    @Override
    public void onStopped(int errorCode) {
        // Reached after any stop, including the countdown stop, so the button state is reset here
        // rather than in stopRecord.
        super.onStopped(errorCode);
        isRecording = false;
        changeBtnRecordBg();
    }

    private void saveVideo() {
        // Only an existing file ending in .mp4 is stored, and the Video returned by addVideoToDb
        // supplies the id the editor needs. Otherwise the path is only logged and nothing opens.
        File videoFile = new File(mRecordPath);
        LogUtils.d(videoFile.getAbsolutePath());
        if (videoFile.exists() && videoFile.getName().endsWith(".mp4")) {
            mVideo = Controller.getInstance(mContext)
                    .addVideoToDb(videoFile);
            LogUtils.i("cheney", "video name : " + mVideo.getVideoName());
            VideoEditActivity.actives(mContext, mRecordPath, activityID, mVideo.getVideoId());
        } else {
            LogUtils.d("the file is not existed or not endswith .mp4! path = " + mRecordPath);
        }
    }

    @Override
    public void onStartPreview() {
        super.onStartPreview();
        // The flash checkbox is a view, so it is updated on the UI thread; it is reset to
        // unchecked each time preview starts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setFlashLight(mZaldaToCamera.isFrontCamera(), false);
            }
        });

    }

    @Override
    public void onStartSucceeded() {
        // In comment mode the countdown replaces the base handling; other modes defer to the base
        // class.
        if (isComment) {
            Runnable runnable = new Runnable() {
                int count = 30;

                @Override
                public void run() {
                    // Counts 30 down to 0, sleeping one second before each message. The first
                    // tick, after about a second, carries 29; the last, after about 30 seconds,
                    // carries 0 and stops the camera. An interrupt is only printed, and the loop
                    // goes on.
                    while (count > 0) {
                        count--;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        msg.arg1 = count;
                        mUiHandler.sendMessage(msg);
                    }
                }
            };
            new Thread(runnable).start();
        } else {
            super.onStartSucceeded();
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkbox_flash_light) {
            // The torch call's result is written back, so the box stays unchecked when the torch
            // can't be turned on.
            boolean result = mZaldaToCamera.setTorchOn(isChecked);
            buttonView.setChecked(result);
        } else if (buttonView.getId() == R.id.checkbox_camera_switch) {
            // Any toggle of this box flips the camera; the checked value itself is not used.
            mZaldaToCamera.rotateCamera();
        } else if (buttonView.getId() == R.id.cb_beauty) {
            mZaldaToCamera.setFilterType(isChecked ? ZaldaToCamera.FilterType.BEAUTIFY : ZaldaToCamera.FilterType.NONE);
        }
    }

    private void startRecord() {
        // Does nothing if the camera is already running, so a double tap won't restart it.
        if (!mZaldaToCamera.isStarted()) {
            mZaldaToCamera.start();
            mVideoListIv.setVisibility(View.GONE);
            mRecordTimeTv.setVisibility(View.VISIBLE);
            isRecording = true;
            changeBtnRecordBg();
            rl_bottom.getBackground().setAlpha(0);
        }
    }

    private void stopRecord() {
        // isRecording is left set here; it is cleared when the camera reports the stop through
        // onStopped.
        mZaldaToCamera.stop();
        mVideoListIv.setVisibility(View.VISIBLE);
        mRecordTimeTv.setVisibility(View.GONE);
        rl_bottom.getBackground().setAlpha(80);
    }

    /**
     * Called with the camera's isFrontCamera() result as the first argument. When that is true,
     * the box is unchecked, disabled and dimmed to half opacity; otherwise it is enabled and set
     * to the second argument.
     */
    private void setFlashLight(boolean isBack, final boolean mIsOpenedFlashlightend) {
        if (isBack) {
            mFlashLightCheckbox.setChecked(false);
            mFlashLightCheckbox.setEnabled(false);
            mFlashLightCheckbox.setFocusable(false);
            mFlashLightCheckbox.setAlpha(0.5f);
        } else {
            mFlashLightCheckbox.setChecked(mIsOpenedFlashlightend);
            mFlashLightCheckbox.setEnabled(true);
            mFlashLightCheckbox.setFocusable(true);
            mFlashLightCheckbox.setAlpha(1f);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close_record:
                // While recording, closing needs confirmation; otherwise the screen just closes.
                if (isRecording) {
                    showDialog();
                } else {
                    finish();
                }
                break;
            case R.id.iv_video_list:
                RecordVideoListActivity.actives(mContext, "");
                break;
            case R.id.btn_record:
                if (isRecording) {
                    stopRecord();
                    // A second tap stops the camera and right away stores the file and opens the
                    // editor.
                    saveVideo();
                } else {
                    startRecord();
                }
                break;
        }
    }

    private void showDialog() {
        YSXDialogFragment dialogFragment = new YSXDialogFragment.Builder(mContext).setContent(getString(R.string.str_finish_record))
                .setTitle(getString(R.string.dialog_title)).setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming only stops the recording; it neither stores the clip nor
                        // closes the screen. The cancel listener does nothing extra.
                        stopRecord();
                    }
                }).setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).create();
        Dialog dialog = dialogFragment.createDialog(mContext, null, false);
        dialog.show();
    }

    @Override
    public void onRecordTime(String time) {
        mRecordTimeTv.setText(time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back asks the camera itself whether it is running, rather than checking isRecording.
        if (mZaldaToCamera.isStarted()) {
            showDialog();
        } else {
            finish();
        }
    }

    private void changeBtnRecordBg() {
        if (isRecording) {
            btnRecord.setImageResource(R.drawable.ic_end_record);
        } else {
            btnRecord.setImageResource(R.drawable.ic_start_record);
        }
    }
}

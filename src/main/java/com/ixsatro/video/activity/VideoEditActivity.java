/*
 * Trims a local video to a chosen range and hands the result to the publishing screen. onCreate
 * reads the path and two ids from the intent, loads the video and sizes a two-thumb seek bar to
 * its length in milliseconds. Dragging a thumb while paused records the range and seeks the
 * preview through a debounced handler; later releases cut a temporary clip in the background.
 * Finish cuts the range again, puts the clip in place of the original file, updates the database
 * row and opens publishing, while cancel and back delete the temporary clip first.
 */
package com.ixsatro.video.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.DateUtil;
import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.tools.rec.widget.SeekBarPressure;
import com.ixsatro.video.db.DbManager;
import com.ixsatro.video.tools.ClipUtil;
import com.ixsatro.video.upload.UploadType;
import com.ixsatro.video.view.FullScreenVideoView;
import com.ixsatro.video.view.PDialog;
import com.talmeria.ksl.R;

import java.io.File;
import java.io.IOException;

public class VideoEditActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,
        SeekBarPressure.OnSeekBarChangeListener {

    /**
     * Also the base of the 12-second threshold in isDisableCut.
     */
    private final static int CUT_MIN_SEC = 10 * 1000;// 剪切视频的最小时间

    private String mVideoPath;
    private FullScreenVideoView mVideoView;
    private String mCutFilePath;

    private Handler mCutHandler = null;
    private Handler mPlayHandler = null;
    /**
     * Positions in milliseconds: mSumSec is the full length, and mStartSec and mEndSec are the
     * selected range, which every clip call divides by 1000 into whole seconds.
     */
    private long mSumSec;
    private long mStartSec = 0;
    private long mEndSec;
    private SeekBarPressure mSeek;
    private TextView mFinishTv;

    private ImageButton mVideoPlayBtn;
    private TextView mDurationTv;
    private TextView mSeekTips;
    private AudioManager mAudioManager;

    private long videoMax = 0;
    private TextView mCanelTv;
    /**
     * Path of the latest temporary clip from cutVideo, or null. It is deleted before each new cut,
     * on finish and on close, and the play button prefers it over the original.
     */
    private String tempVideos = null;
    /**
     * isCut and num together gate onActionUp: isCut is cleared on every resume, while num only
     * grows.
     */
    private boolean isCut = false;

    private int num = 0;

    private static final String EXTRA_VIDEO_PATH = "videoPath";

    private static final String EXTRA_ACTIVITY_ID = "activity_id";
    private static final String VIDEOID = "videoid";

    private String activityID;

    private String videoId;


    public static void actives(Context context, String videoPath, String activityID, String videoId) {
        Intent edit = new Intent(context, VideoEditActivity.class);
        edit.putExtra(EXTRA_VIDEO_PATH, videoPath);
        edit.putExtra(EXTRA_ACTIVITY_ID, activityID);
        edit.putExtra(VIDEOID, videoId);
        context.startActivity(edit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mVideoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        activityID = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
        videoId = getIntent().getStringExtra(VIDEOID);
        initView();
        initMiniatureView();
        initHandler();
    }

    private void initView() {

        mVideoView = (FullScreenVideoView) findViewById(R.id.video_view);
        mSeek = (SeekBarPressure) findViewById(R.id.seek);
        mFinishTv = (TextView) findViewById(R.id.tv_finish);
        mVideoPlayBtn = (ImageButton) findViewById(R.id.ib_video_play);
        mDurationTv = (TextView) findViewById(R.id.tv_duration);
        mSeekTips = (TextView) findViewById(R.id.tv_seek_tips);
        mCanelTv = (TextView) findViewById(R.id.tv_canel);

        videoMax = AndroidUtils.getMediaDuration(mVideoPath);
        mDurationTv.setText(DateUtil.showTimeCount2(videoMax));


        mFinishTv.setOnClickListener(this);
        mVideoPlayBtn.setOnClickListener(this);
        mCanelTv.setOnClickListener(this);
    }

    private void initMiniatureView() {
        mVideoView.setVideoPath(mVideoPath);

        mSumSec = AndroidUtils.getMediaDurationTime(mVideoPath);
        mEndSec = mSumSec;

        mSeek.setMin(0d);
        mSeek.setMax(mSumSec);

        mSeek.setProgressHigh(mEndSec);

        mSeek.setDuration(CUT_MIN_SEC);
        // Integer division by 1000: 10999 ms gives 10 and locks the thumbs, while 11000 ms gives
        // 11 and lets them slide.
        if (mSumSec / 1000 <= 10) {
            mSeek.setIsSlipping(false);
        }

        mVideoView.setOnPreparedListener(this);
        mSeek.setOnSeekBarChangeListener(this);
    }

    private void initHandler() {
        // msg.what carries the seek target in milliseconds, so a message with what = 15000 seeks
        // the preview to 15 s.
        mCutHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                int seekPos = msg.what;
                mVideoView.seekTo(seekPos);
                mVideoView.invalidate();
            }
        };
        // On message 1000, the low thumb follows arg1 while the video plays and arg1 is before
        // mEndSec; otherwise stopPlayVideo runs.
        mPlayHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 1000) {
                    long position = msg.arg1;
                    if (mVideoView.isPlaying() && position < mEndSec) {
                        mSeek.setProgressLow(position);
                    } else {
                        stopPlayVideo();
                    }
                }
            };
        };
    }

    private void startPlayVideo() {
    }

    private void stopPlayVideo() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning with a start already chosen seeks back to it; with start at 0, a first frame
        // is drawn through initVideoPicture instead.
        if (mStartSec > 0)
            mVideoView.seekTo((int) mStartSec);
        else
            initVideoPicture();
        // Clearing isCut makes the next thumb release skip cutting.
        isCut = false;
    }

    private void initVideoPicture() {
        // Playing muted for 500 ms and then pausing puts a frame on screen without sound; the
        // music stream volume read before muting is restored in the delayed task.
        mVideoView.start();
        final int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        mVideoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mVideoView.pause();
                mVideoView.invalidate();
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
            }
        }, 500);
        mVideoView.invalidate();
    }

    private boolean isDisableCut() {
        // Re-reads the length and resets the end to it, so a call also drops any chosen end point;
        // 12000 ms or less counts as too short.
        mSumSec = AndroidUtils.getMediaDurationTime(mVideoPath);
        mEndSec = mSumSec;
        if (mSumSec <= CUT_MIN_SEC + 2 * 1000) {// 当视频时间小于12秒时不允许剪切
            return true;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Once the player is ready, it jumps to the stored start, which is 0 on first load.
        mVideoView.seekTo((int) mStartSec);
    }

    @Override
    public void onProgressChanged(SeekBarPressure pressure, double progressLow,
                                  double progressHigh, int lowPixel, int highPixel, double max, double min) {
        // Thumb moves only seek and update the range while paused; during playback they are
        // ignored.
        if (!mVideoView.isPlaying()) {
            // The low thumb takes priority: at most one seek is queued per callback, to the low
            // value if the start moved, otherwise to the high value if the end moved.
            if (mStartSec != (int) progressLow) {
                // Removing queued messages with the same what before re-sending debounces repeats,
                // so the seek fires 200 ms after the last matching move.
                mCutHandler.removeMessages((int) progressLow);
                mCutHandler.sendEmptyMessageDelayed((int) progressLow, 200);
            } else if (mEndSec != (int) progressHigh) {
                mCutHandler.removeMessages((int) progressHigh);
                mCutHandler.sendEmptyMessageDelayed((int) progressHigh, 200);
            }

            // Values are truncated to whole milliseconds, e.g. 12345.9 becomes 12345.
            mStartSec = (long) progressLow;
            mEndSec = (long) progressHigh;

            if (mStartSec >= 0) {
                mSeekTips.setVisibility(View.VISIBLE);
                // Shows the range and its length; for example, 5000 and 20000 ms give a 15000 ms
                // duration.
                mSeekTips.setText(DateUtil.showTimeCount2(mStartSec) + "-" + DateUtil.showTimeCount2(mEndSec));
                mDurationTv.setText(DateUtil.showTimeCount2(mEndSec - mStartSec));
            }
            LogUtils.d("xx", "mStartSec=" + mStartSec + ",mEndSec=" + mEndSec);
        }
    }

    public void onActionUp() {
        mSeekTips.setVisibility(View.GONE);
        // num starts at 0. The first release sets isCut and raises num to 1, the second only
        // raises num to 2, and the third and later releases cut. After onResume clears isCut, one
        // more release passes before cuts resume.
        if (isCut && num > 1) {
            cutVideo();
        }
        isCut = true;
        num++;
    }

    private void cutVideo() {
        PDialog.show(this);
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String viddeoPath = null;
                try {
                    // The previous temporary clip is removed before cutting, so only the newest
                    // one stays on disk.
                    if (tempVideos != null) {
                        deleteTempVideo(tempVideos);
                    }
                    // Start and end are passed in whole seconds, so 12500 ms to 30999 ms becomes
                    // 12 to 30.
                    viddeoPath = ClipUtil.clipVideo(mContext, mVideoPath, mStartSec / 1000, mEndSec / 1000);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return viddeoPath;
            }

            @Override
            protected void onPostExecute(String path) {
                super.onPostExecute(path);
                // On IOException the path is null, so tempVideos is cleared and the play button
                // falls back to the original.
                tempVideos = path;
                PDialog.dismiss();
            }
        }.execute();
    }

    private void deleteTempVideo(String path) {
        // Deletes only when the path is non-empty and the file exists.
        if (!TextUtils.isEmpty(path) != false) {
            File videoFile = new File(path);
            if (videoFile.exists()) {
                videoFile.delete();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mFinishTv) {
            PDialog.show(this);
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    Boolean b;
                    try {
                        // The final clip is cut again from mVideoPath rather than reused from
                        // tempVideos. removeFile then swaps it in for the original before the
                        // temporary clip is deleted.
                        mCutFilePath = ClipUtil.clipVideo(mContext, mVideoPath, mStartSec / 1000, mEndSec / 1000);
                        removeFile();
                        deleteTempVideo(tempVideos);
                        b = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        b = false;
                    }
                    return b;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    PDialog.dismiss();
                    // Publishing opens only when clipping threw no IOException; otherwise a
                    // failure toast is shown and the screen stays open.
                    if (aBoolean) {
                        PublishVideoActivity.actives(mContext, videoId, mCutFilePath, activityID);
                    } else {
                        Toast.makeText(VideoEditActivity.this, "视频剪切失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        } else if (v == mVideoPlayBtn) {
            Intent it = new Intent(Intent.ACTION_VIEW);
            String playPath;
            // Plays the latest temporary clip when one exists, otherwise the original, through an
            // external viewer; a missing file does nothing.
            if (TextUtils.isEmpty(tempVideos)) {
                playPath = mVideoPath;
            } else {
                playPath = tempVideos;
            }
            File file = new File(playPath);
            if (file.exists()) {
                it.setDataAndType(Uri.fromFile(file), "video/*");
                mContext.startActivity(it);
            }
        } else if (v == mCanelTv) {
            closeActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces the original with the cut. The original video and its same-named preview are
     * deleted (a.mp4 gives a.jpg in the same folder), the clip is renamed to the original file
     * name in its own folder, and the database row for videoId gets the new path and thumbnail.
     */
    private void removeFile() {
        if (!TextUtils.isEmpty(mCutFilePath)) {
            File videoFile = new File(mVideoPath);

            String fileName = videoFile.getName();// 获取原视频文件名称
            // 获取视频预览图
            File jpgFile = new File(videoFile.getParent() + File.separator
                    + videoFile.getName().substring(0, videoFile.getName().lastIndexOf("."))
                    + ".jpg");
            if (videoFile.exists()) {
                videoFile.delete();
            }
            if (jpgFile.exists()) {
                jpgFile.delete();
            }
            File cutFile = new File(mCutFilePath);
            String newFilePath = cutFile.getParent() + File.separator + fileName;// 获取剪切后文件夹并拼接原视频文件名称
            boolean type = cutFile.renameTo(new File(newFilePath));// 重命名剪切后视频文件名称
            // If the rename fails or the new file is missing, mCutFilePath keeps the clip's own
            // path, and that path is what gets stored.
            if (type) {
                File newFile = new File(newFilePath);
                if (newFile.exists()) {
                    mCutFilePath = newFile.getAbsolutePath();
                    mVideoPath = mCutFilePath;
                }
            }
            DbManager.getInstance().updateDbTitleAndThumb(videoId, mCutFilePath, "", AndroidUtils.getVideoThumbnail(mContext, mCutFilePath), UploadType.UNKNOW.value(), activityID,"");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through closeActivity so the temporary clip is deleted before the screen
        // closes; returning true stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeActivity() {
        PDialog.show(this);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Deletion runs off the main thread under the progress dialog, and finish is
                // called only after it ends.
                if (!TextUtils.isEmpty(tempVideos)) {
                    deleteTempVideo(tempVideos);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                PDialog.dismiss();
                VideoEditActivity.this.finish();
            }
        }.execute();
    }
}

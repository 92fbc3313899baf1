/*
 * Lets the user give a recorded video, identified by its local database id, a title, description,
 * course and tags, then queues it for upload. The course comes from SelectGameActivity and the
 * tags from AddTagActivity, both through onActivityResult. publish writes the fields and the
 * PREPARED state into DbManager's row for mVideoId. For comment videos it then starts an
 * UploadTaskThread at once; for other videos it opens the recorded video list for the same
 * activity id.
 */
package com.ixsatro.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.Tag;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.tools.rec.activity.AddTagActivity;
import com.ixsatro.tools.rec.activity.SelectGameActivity;
import com.ixsatro.video.db.DbManager;
import com.ixsatro.video.db.Video;
import com.ixsatro.video.upload.UploadType;
import com.ixsatro.video.upload.UploadTaskThread;
import com.talmeria.ksl.R;

import java.util.ArrayList;

/**
 * 发布拍摄的视频：填写标题、简介、课程和标签后加入上传队列
 * （评论视频直接开始上传，其余进入视频列表上传）
 */
public class PublishVideoActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_VIDEO_ID = "video_id";
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_ACTIVITY_ID = "activity_id";
    private static final String EXTRA_IS_COMMENT = "is_comment";
    private static final int SELECT_GAME = 1;
    private static final int ADD_TAG = 2;

    private EditText mEtTitle, mEtDesc;
    private TextView mTvGame, mTvTags;
    private String mVideoId, mPath, mActivityId;
    private boolean mIsComment;
    private long mGameId;
    private ArrayList<Tag> mTags = new ArrayList<Tag>();

    /**
     * Overload for a fresh recording whose file path is known.
     */
    public static void actives(Context context, String videoId, String path, String activityID) {
        Intent intent = new Intent(context, PublishVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityID);
        context.startActivity(intent);
    }

    /**
     * Overload with no path; onCreate then takes the path from the stored row.
     */
    public static void actives(Context context, String videoId, String activityID, boolean isComment) {
        Intent intent = new Intent(context, PublishVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityID);
        intent.putExtra(EXTRA_IS_COMMENT, isComment);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video);
        setBarTitle(getString(R.string.publish_video_title));
        setLeftTitleOnClick();
        mVideoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);
        mPath = getIntent().getStringExtra(EXTRA_PATH);
        mActivityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
        mIsComment = getIntent().getBooleanExtra(EXTRA_IS_COMMENT, false);
        mEtTitle = (EditText) findViewById(R.id.et_video_title);
        mEtDesc = (EditText) findViewById(R.id.et_video_desc);
        mTvGame = (TextView) findViewById(R.id.tv_video_game);
        mTvTags = (TextView) findViewById(R.id.tv_video_tags);
        mTvGame.setOnClickListener(this);
        mTvTags.setOnClickListener(this);
        findViewById(R.id.btn_publish_video).setOnClickListener(this);
        // Pre-fills title and description from the stored row; with no row the form starts empty
        // and publish later just closes.
        Video video = DbManager.getInstance().getVideoInfo(mVideoId);
        if (video != null) {
            if (mPath == null) mPath = video.getVideoUrl();
            mEtTitle.setText(video.getVideoTitle());
            mEtDesc.setText(video.getVideoDesc());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTvGame) {
            startActivityForResult(new Intent(mContext, SelectGameActivity.class), SELECT_GAME);
        } else if (v == mTvTags) {
            // The current tags are sent under "datas" so the tag screen starts from them and
            // returns the edited list under the same key.
            startActivityForResult(new Intent(mContext, AddTagActivity.class).putExtra("datas", mTags), ADD_TAG);
        } else if (v.getId() == R.id.btn_publish_video) {
            publish();
        }
    }

    private void publish() {
        String title = mEtTitle.getText().toString().trim();
        // Read before validation, but used only after the title and course checks pass.
        Video video = DbManager.getInstance().getVideoInfo(mVideoId);
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(getApplicationContext(), R.string.publish_video_no_title, Toast.LENGTH_SHORT);
            return;
        }
        // 0 is the default when no course was picked, as onActivityResult stores
        // getLongExtra("id", 0).
        if (mGameId <= 0) {
            ToastUtil.showToast(getApplicationContext(), R.string.publish_video_no_game, Toast.LENGTH_SHORT);
            return;
        }
        if (video == null) {
            finish();
            return;
        }
        StringBuilder tags = new StringBuilder();
        for (Tag tag : mTags) {
            // Tag ids are joined by commas with no trailing separator: ids 3 and 7 give "3,7", and
            // no tags give an empty string.
            if (tags.length() > 0) tags.append(',');
            tags.append(tag.getTid());
        }
        DbManager db = DbManager.getInstance();
        // PREPARED makes this row eligible for DbManager.getNextPrepareUploadVideoInfo; the stored
        // thumbnail is written back unchanged.
        db.updateDbTitleAndThumb(mVideoId, mPath, title, video.getVideoIconUrl(), UploadType.PREPARED.value(),
                mActivityId, mEtDesc.getText().toString().trim());
        db.updateDbCidAndTag(mVideoId, String.valueOf(mGameId), tags.toString());
        if (mIsComment) {
            // Started with the application context so the thread does not hold this activity,
            // which finishes right after.
            new UploadTaskThread(getApplicationContext(), mRequest, mActivityId, true).start();
        } else {
            RecordVideoListActivity.actives(mContext, mActivityId);
        }
        finish();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and missing result data leave the current course and tags unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        if (requestCode == SELECT_GAME) {
            // Reads the "id" and "name" extras that SelectGameActivity puts in its result.
            mGameId = data.getLongExtra("id", 0);
            mTvGame.setText(data.getStringExtra("name"));
        } else if (requestCode == ADD_TAG) {
            mTags = (ArrayList<Tag>) data.getSerializableExtra("datas");
            StringBuilder names = new StringBuilder();
            for (Tag tag : mTags) names.append(tag.getName()).append(' ');
            // Tag names are shown space-separated, with the trailing space trimmed.
            mTvTags.setText(names.toString().trim());
        }
    }
}

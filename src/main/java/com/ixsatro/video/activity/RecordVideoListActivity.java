/*
 * Shows the clips recorded by the logged-in user, read from that user's video database, and drives
 * their uploads. Each onResume loads the rows on a background task and starts a fresh
 * UploadTaskThread, which reports back through the UploadCallBack methods; onPause quits it. Those
 * callbacks find the matching entries in mVideoList by video id, copy the new progress or share
 * state and refresh the adapter. The adapter receives mHandler, and any message sent to it cancels
 * the current upload.
 */
package com.ixsatro.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.adapter.NoDataAdapter;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ArrayUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.video.adapter.RecordVideoListAdapter;
import com.ixsatro.video.db.DbManager;
import com.ixsatro.video.db.Video;
import com.ixsatro.video.upload.UploadTaskThread;
import com.talmeria.ksl.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class RecordVideoListActivity extends BaseActivity implements UploadTaskThread.UploadCallBack {


    private static final String ACTIVITY_ID ="activity_id";

    /**
     * Filled by the load task with the files of rows whose file exists and whose id isn't "0".
     */
    private List<File> mFiles = new ArrayList<File>();
    private ImageView mBackImg;
    private TextView mRightTitleTv;
    private ListView mListView;
    /**
     * Replaced wholesale by each load, and it may become null when no rows are found. The adapter
     * holds this same list, so edits made by the callbacks show after notifyDataSetChanged.
     */
    private List<Video> mVideoList = new ArrayList<Video>();
    public RecordVideoListAdapter mVideoListAdapter;
    private boolean isFrom;
    private DbManager mDbManager;
    private UploadTaskThread task;
    private String activityID;
    /**
     * Any message, whatever its content, cancels the current upload.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            cancelUpload();
        }
    };

    public static void actives(Context context ,String activityID){
        Intent intent = new Intent(context ,RecordVideoListActivity.class);
        intent.putExtra(ACTIVITY_ID ,activityID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video_list);
        activityID = getIntent().getStringExtra(ACTIVITY_ID);
        mDbManager = DbManager.getInstance();
        User user = Controller.getInstance(mContext).getUser();
        // The database must be bound to the current user before the load task reads it in
        // onResume.
        mDbManager.initVideoDB(mContext, user);
        initView();
    }


    private  void initView(){
        setBarTitle("视频列表");
        setLeftTitleOnClick();
        mRightTitleTv = (TextView)findViewById(R.id.tv_header_right);
        // The right header text is set but kept invisible.
        mRightTitleTv.setVisibility(View.INVISIBLE);
        mRightTitleTv.setText("确定");
        mListView = (ListView)findViewById(R.id.listview);
        mRightTitleTv.setOnClickListener(this);
    }


    /**
     * This runs on every onResume. Each call starts a load on a new cached pool and a new upload
     * thread, and onPause quits that thread.
     */
    private void initData(){
        // 加载本地视频
        RecordVideoListActivity.LoadDataTask mLoadDataTask = new RecordVideoListActivity.LoadDataTask();
        mLoadDataTask.executeOnExecutor(Executors
                .newCachedThreadPool());

        // The thread gets the request helper and the activityID passed to actives(); the callback
        // registered right after start routes reports to this activity's update methods.
        task = new UploadTaskThread(mContext,mRequest, activityID, false);
        task.start();
        task.setUploadCallBack(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the thread started by the latest initData, so each resume is paired with one
        // pause.
        task.quitTask();
    }

    private void cancelUpload(){
        task.cancelUpload();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == mBackImg){
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setIntentClass();
        }
        // Default back handling still runs after setIntentClass.
        return super.onKeyDown(keyCode, event);
    }

    private void  setIntentClass(){

    }

    @Override
    public void onUploadFinish(String link, String thumbUrl) {

    }

    @Override
    public void onCancelled(Video video) {
        LogUtils.d("xx", "onCancelled");
        // Every entry with an equal id gets the cancelled video's share type, and then the list is
        // redrawn.
        for (Video value : mVideoList) {
            if (value.getVideoId().equals(video.getVideoId())) {
                value.setShareType(video.getShareType());
            }
        }
        mVideoListAdapter.notifyDataSetChanged();
    }


    @Override
    public void updataVideoProgress(Video video) {
        // Only the progress field is copied onto the matching entries.
        for (Video value : mVideoList) {
            if (value.getVideoId().equals(video.getVideoId())) {
                value.setUploadProgress(video.getUploadProgress());
            }
        }
        mVideoListAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateStatus(Video video) {
        for (Video value : mVideoList) {
            if (value.getVideoId().equals(video.getVideoId())) {
                value.setShareType(video.getShareType());
            }
        }
        mVideoListAdapter.notifyDataSetChanged();
    }


    class LoadDataTask extends AsyncTask<Void, Void, List<Video>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Video> doInBackground(Void... parms) {
            // Without an SD card the task returns null, which onPostExecute shows as the no-data
            // view.
            if (!AndroidUtils.hasSdcard()) {
                ToastUtil.showToast(RecordVideoListActivity.this, "没有sd卡", Toast.LENGTH_SHORT);
                LogUtils.d("RecorderVideoListActivity doInBackground", "!AndroidUtils.hasSdcard()");

                return null;
            }
            List<Video> vList = null;
            if (mDbManager != null) {
                vList = mDbManager.getVideoFromDb();
                // An empty result is turned into null, so onPostExecute treats empty and missing
                // the same way. All rows are returned, even those whose file is gone; the file
                // check only affects mFiles.
                if (vList != null && !vList.isEmpty()) {
                    mFiles.clear();
                    int count = vList.size();
                    for (int i = 0; i < count; i++) {
                        final Video value = vList.get(i);
                        File file = new File(value.getVideoUrl());
                        if(file.exists()){
                            if(!value.getVideoId().equals("0")){
                                mFiles.add(file);
                            }
                        }
                    }
                } else {
                    vList = null;
                }
            } else {
                LogUtils.w("DbManager", "DbManager is not inited!");
            }
            return vList;
        }

        @Override
        protected void onPostExecute(List<Video> vList) {
            super.onPostExecute(vList);
            // the previous load may have left the list null
            if (mVideoList != null) {
                mVideoList.clear();
            }
            // The new list, or null, becomes the shared list, and each non-empty load builds a new
            // adapter with the request helper and mHandler.
            mVideoList = vList;
            if (!(ArrayUtils.isEmpty(vList))) {
                mVideoListAdapter = new RecordVideoListAdapter(mContext, mVideoList, mRequest, mHandler);
                mListView.setAdapter(mVideoListAdapter);
                mVideoListAdapter.notifyDataSetChanged();
            } else {
                // An empty or null result swaps in NoDataAdapter, so the previous rows disappear.
                mListView.setAdapter(new NoDataAdapter(mContext, 0));
            }
        }
    }


}

/*
 * Lists the videos whose uploads are running or paused. It starts their uploads under the current
 * network rules and lets the user pause, resume or cancel them, one row at a time or as a checked
 * batch. Each resume rebuilds two index-aligned lists from the database, one of videos and one of
 * upload listeners, and each listener stores its own row index so its callbacks can remove the
 * right row. Upload callbacks refresh or remove rows. A long press switches the screen into a
 * checkbox selection mode, and the bottom buttons act on the checked rows. Before any upload
 * starts, the network type and a user preference decide whether it starts at once, starts with a
 * warning, or waits for a confirmation dialog.
 */
package com.ixsatro.tools.rec.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ArrayUtils;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.tools.rec.UploadLocalVideoManager;
import com.ixsatro.tools.rec.UploadService;
import com.ixsatro.tools.rec.adapter.UploadManagerListAdapter;
import com.talmeria.ksl.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles both taps and long presses on rows, and reuses the inherited click handler for the
 * selection-mode buttons.
 */
public class UploadManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private static final String TAG = "UploadManagerActivity";
    private FrameLayout mNoUploadVideoLayout;
    private ListView mListView;
    private UploadManagerListAdapter mUploadManagerListAdapter;
    private UploadLocalVideoManager mUploadManager;
    /**
     * Rows shown by the adapter, kept in step with mUploadListenerLists so that index i in one
     * list pairs with index i in the other; every add or remove here must be mirrored there.
     */
    private List<LocalVideo> mUploadVideoLists = new ArrayList<LocalVideo>();
    /**
     * One VideoUploadStateListener per row, in the same order as mUploadVideoLists; each entry's
     * mPostion is rewritten whenever an earlier row is removed.
     */
    private List<UploadService.UploadStateListener> mUploadListenerLists = new ArrayList<UploadService.UploadStateListener>();
    private LinearLayout mContinueTv;//继续上传
    private LinearLayout mPauseTv;//暂停上传
    private TextView mSelectCancelTv;//取消按钮
    private TextView mSelectAllTv;//全选
    private LinearLayout mCancelTv;//删除按钮

    private LinearLayout mLongClickSelectLayout;//长按item时显示的按钮界面
    private RelativeLayout mDeleteLayout;//长按后删除按钮及与它相关的layout
    private LinearLayout mListViewLayout;//用于显示item和按钮的layout
    /**
     * Set only by startUploadVideo, which runs only when initData finds at least one row; while
     * this is null, resuming a single row and the batch continue button do nothing.
     */
    private User mCurUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_video_manager_layout);

        setBarTitle("上传管理");
        setLeftTitleOnClick();
        mUploadManager = UploadLocalVideoManager.getInstance(this);
        initView();
    }

    private void initView() {
        mNoUploadVideoLayout = (FrameLayout) findViewById(R.id.no_upload_video_layout);
        mListView = (ListView) findViewById(R.id.upload_manager_listview);
        // The adapter is given mUploadVideoLists itself, and initData refills that same list in
        // place rather than replacing it, so notifyDataSetChanged is enough to redraw.
        mUploadManagerListAdapter = new UploadManagerListAdapter(this,mUploadVideoLists);
        mListView.setAdapter(mUploadManagerListAdapter);

        mLongClickSelectLayout = (LinearLayout) findViewById(R.id.long_click_select_layout);
        // Selection-mode layouts start hidden and are shown only by showLongItemClickView(true).
        mLongClickSelectLayout.setVisibility(View.GONE);
        mContinueTv = (LinearLayout) findViewById(R.id.continue_upload);
        mPauseTv = (LinearLayout) findViewById(R.id.pause_upload);
        mCancelTv = (LinearLayout) findViewById(R.id.cancel_upload);

        mDeleteLayout = (RelativeLayout) findViewById(R.id.upload_long_click_delete_layout);
        mDeleteLayout.setVisibility(View.GONE);

        mListViewLayout = (LinearLayout) findViewById(R.id.upload_list_view_layout);

        mSelectCancelTv = (TextView) findViewById(R.id.upload_delete_all_cancel);
        mSelectAllTv = (TextView) findViewById(R.id.upload_delete_all_query);


        // The five selection-mode buttons get this activity as their click listener but stay
        // unclickable until a long press enables them.
        mSelectCancelTv.setOnClickListener(this);
        mSelectAllTv.setOnClickListener(this);
        mSelectCancelTv.setClickable(false);
        mSelectAllTv.setClickable(false);

        mContinueTv.setOnClickListener(this);
        mContinueTv.setClickable(false);
        mPauseTv.setOnClickListener(this);
        mPauseTv.setClickable(false);
        mCancelTv.setOnClickListener(this);
        mCancelTv.setClickable(false);

        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

    }

    /**
     * Runs on every onResume, so both lists are cleared first; otherwise returning to the screen
     * would add every row a second time.
     */
    private void initData() {
        mUploadVideoLists.clear();
        mUploadListenerLists.clear();
        // Records come newest upload time first, which sets the row order.
        List<LocalVideo> lists = LocalVideo.listAll(LocalVideo.class,"UPLOAD_TIME DESC");
        LogUtils.d(TAG, "initData lists = " + lists);
        for (LocalVideo video : lists) {
            // isUploading is checked here and again inside checkVideo; only complete records that
            // are in an upload state become rows.
            if (LocalVideo.isUploading(video) && checkVideo(video)) {
                mUploadVideoLists.add(video);
                // After the add, size() - 1 is the new row's index, so the listener's position
                // matches its video; for example, the third accepted video gets position 2.
                mUploadListenerLists.add(new VideoUploadStateListener(UploadManagerActivity.this,mUploadVideoLists.size() - 1));
            }
        }

        LogUtils.d(TAG, "initData mUploadVideoLists = " + mUploadVideoLists);
        // An empty result shows the placeholder; otherwise the list is redrawn and uploads are
        // started again on every resume.
        if (ArrayUtils.isEmpty(mUploadVideoLists)) {
            showNoUploadView(true);
        } else {
            showNoUploadView(false);
            mUploadManagerListAdapter.notifyDataSetChanged();
            startUploadVideo();
        }
    }

    //判断视频数据是否完整
    private boolean checkVideo(LocalVideo video) {
        // A row needs a name, a positive size, a title, a video id and a cid; a record with size 0
        // or any of these fields null is neither shown nor uploaded.
        if (LocalVideo.isUploading(video) && video.getVideo_name() != null && video.getVideo_size() > 0 && video.getVideoTitle() != null
                && video.getVideo_id() != null && video.getCid() != null) {
            return true;
        }
        return false;
    }

    private void showNoUploadView(boolean isShow) {
        // Exactly one of the placeholder and the list layout is visible at a time.
        if (isShow) {
            mNoUploadVideoLayout.setVisibility(View.VISIBLE);
            mListViewLayout.setVisibility(View.GONE);
        } else {
            mNoUploadVideoLayout.setVisibility(View.GONE);
            mListViewLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideHeadLayout(boolean isHide) {
        // The header is hidden while selection mode is active and shown again when it ends.
        View view = findViewById(R.id.head_fame_layout);
        view.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    private void showLongItemClickView(boolean isShow) {
        // Enters or leaves selection mode by toggling the header, the bottom buttons and their
        // clickability together; callers also set mIsItemClickCan and the adapter's checkbox
        // visibility to match.
        hideHeadLayout(isShow);
        if (isShow) {
            mLongClickSelectLayout.setVisibility(View.VISIBLE);
            mDeleteLayout.setVisibility(View.VISIBLE);
            mContinueTv.setClickable(true);
            mPauseTv.setClickable(true);
            mCancelTv.setClickable(true);
            mSelectCancelTv.setClickable(true);
            mSelectAllTv.setClickable(true);
        } else {
            mLongClickSelectLayout.setVisibility(View.GONE);
            mDeleteLayout.setVisibility(View.GONE);
            mContinueTv.setClickable(false);
            mPauseTv.setClickable(false);
            mCancelTv.setClickable(false);
            mSelectCancelTv.setClickable(false);
            mSelectAllTv.setClickable(false);
        }

    }

    /**
     * 若视频需要上传（判断视频的上传状态），则加入上传队列
     */
    private void startUploadVideo() {
        // If checkUserLogin returns null, nothing starts and mCurUser stays null.
        mCurUser = checkUserLogin();
        if (mCurUser != null) {
            // With no connection the user gets a toast and no upload is queued.
            if (!AndroidUtils.isConnect(UploadManagerActivity.this)) {
                LogUtils.d(TAG, "startUploadVideo !AndroidUtils.isConnect(this)");
                ToastUtil.showToast(getApplicationContext(), "当前网络不可用",
                        Toast.LENGTH_SHORT);
                return;
            } else {
                // On Wi-Fi uploads start directly; otherwise the non-Wi-Fi preference either
                // allows a start with a warning toast or defers it to a confirmation dialog.
                if (AndroidUtils.isWifiValid(mContext)) {
                    LogUtils.d(TAG, "startUploadVideo AndroidUtils.isWifiValid(mContext)");
                    initUploadVideoLists(mUploadVideoLists, mCurUser.getUid(), mUploadListenerLists);
                } else {
                    if (GPreferencesUtils.isNotWifiCanUpload(mContext)) {
                        LogUtils.d(TAG, "startUploadVideo GPreferencesUtils.isNotWifiCanUpload(mContext)");
                        ToastUtil.showToast(mContext, "当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关", Toast.LENGTH_SHORT);
                        initUploadVideoLists(mUploadVideoLists, mCurUser.getUid(), mUploadListenerLists);
                    } else {
                        LogUtils.d(TAG, "startUploadVideo GPreferencesUtils.isNotWifiCanUpload(mContext) = false");
                        noWifidialogShow(null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Runs only when the dialog is confirmed, using the lists as they
                                // are at that moment.
                                initUploadVideoLists(mUploadVideoLists, mCurUser.getUid(), mUploadListenerLists);
                            }
                        });
                    }
                }
            }
        }
    }
    private void initUploadVideoLists(List<LocalVideo> videoLists,int userId,List<UploadService.UploadStateListener> listenerLists) {
        // Only rows with status 2 or 4 are started; paused rows (status 5) stay paused. Passing
        // listener i keeps each upload's callbacks tied to its own row.
        for (int i = 0; i < videoLists.size(); i++) {
            LocalVideo video = videoLists.get(i);
            if(video.getVideo_status() == 2 || video.getVideo_status() == 4){
                mUploadManager.startUploadVideo(videoLists.get(i),userId,listenerLists.get(i));
            }
        }
    }

    /**
     * 完成或失败删除上传管理list中的文件 更新item view
     *
     * @param mPostion
     */
    private void uploadCompleteOrError(int mPostion) {
        // Removes the row from both lists at the same index, then shifts every later listener's
        // mPostion down by one. For example, with four rows, removing index 1 renumbers old rows 2
        // and 3 to 1 and 2. Without this, a later callback would remove the wrong row or run past
        // the end.
        mUploadVideoLists.remove(mPostion);
        mUploadListenerLists.remove(mPostion);
        for (int i = mPostion; i < mUploadListenerLists.size(); i++) {
            VideoUploadStateListener listener = (VideoUploadStateListener) mUploadListenerLists.get(i);
            listener.mPostion = i;
        }
        mUploadManagerListAdapter.notifyDataSetChanged();
        // The placeholder returns once the last row is gone.
        if (mUploadVideoLists.size() <= 0) {
            showNoUploadView(true);
        }
    }

    /**
     * Receives upload callbacks for one row. It holds the activity weakly so a pending upload does
     * not keep a closed activity alive; once the activity is gone, callbacks only log.
     */
    private static class VideoUploadStateListener implements UploadService.UploadStateListener{
        private WeakReference<UploadManagerActivity> ref;
        /**
         * Row index, rewritten by uploadCompleteOrError and by the delete confirmation when
         * earlier rows are removed.
         */
        public int mPostion;
        public VideoUploadStateListener(UploadManagerActivity activity,int postion){
            // With a null activity, ref stays null and every callback only logs.
            if(activity != null){
                ref = new WeakReference<UploadManagerActivity>(activity);
            }
            mPostion = postion;
        }
        @Override
        public void upLoadComplete(String key, ResponseInfo info, JSONObject res) {
            LogUtils.d(TAG,"upLoadComplete key = " + key + " info = " + info + " res = " + res);
            if(ref != null) {
                UploadManagerActivity activity = ref.get();
                if(activity != null) {
                    // A cancelled upload only redraws and keeps its row; this check comes before
                    // the success test.
                    if (info.isCancelled()) {
                        activity.mUploadManagerListAdapter.notifyDataSetChanged();
                        return;
                    }
                    // Success and status 614 both remove the row. A broken network keeps the row
                    // and redraws. Any other failed response changes nothing here.
                    if (info.isOK()) {// 完成
                        ToastUtil.showToast(activity.getApplicationContext(), R.string.file_success_upload,
                                Toast.LENGTH_SHORT);
                        activity.uploadCompleteOrError(mPostion);
                    } else if (info.isNetworkBroken()) {
                        ToastUtil.showToast(activity.getApplicationContext(), "网络不可用",Toast.LENGTH_SHORT);
                        activity.mUploadManagerListAdapter.notifyDataSetChanged();
                    } else if (info.statusCode == 614) {// 文件已上传
                        ToastUtil.showToast(activity.getApplicationContext(), "文件已上传",Toast.LENGTH_SHORT);
                        activity.uploadCompleteOrError(mPostion);
                    }
                }
            }
        }
        @Override
        public void upLoadProgress(String key, double percent) {
            LogUtils.d(TAG,"upLoadProgress key = " + key + " percent = " + percent);
            if(ref != null) {
                UploadManagerActivity activity = ref.get();
                if (activity != null) {
                    activity.mUploadManagerListAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void upLoadError(int errorCode, String errorMsg) {
            LogUtils.d(TAG,"upLoadError errorCode = " + errorCode +" errorMsg = " + errorMsg);
            if(ref != null) {
                UploadManagerActivity activity = ref.get();
                if (activity != null) {
                    activity.uploadCompleteOrError(mPostion);
                }
            }
        }
    }

    /**
     * False while selection mode is active; taps then toggle checkboxes instead of pausing or
     * resuming.
     */
    private boolean mIsItemClickCan = true;
    /**
     * Time of the last tap, updated even when a tap is dropped.
     */
    private long mItemClickLastTime = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        LogUtils.d(TAG, "onItemClick  position = " + position);
        // A tap within 1000 ms of the previous one is dropped, and the timestamp still moves
        // forward, so steady tapping keeps being dropped. For example, of taps at 0, 800 and 1700
        // ms only the first is handled, because 1700 is just 900 ms after 800.
        long curTime = System.currentTimeMillis();
        if ((curTime - mItemClickLastTime) <= 1000) {
            mItemClickLastTime = curTime;
            return;
        }
        mItemClickLastTime = curTime;
        final LocalVideo video = mUploadVideoLists.get(position);
        // In selection mode, a tap flips the row's checkbox and its mCheckState entry (1 checked,
        // 0 unchecked), which the batch buttons read later.
        if (!mIsItemClickCan) {// 若正在长按删除操作,则不响应item单击事件
            //改变checkbox的状态
            UploadManagerListAdapter.ViewHolder viewHolder = (UploadManagerListAdapter.ViewHolder) view.getTag();
            boolean isChecked = viewHolder.mCheckBox.isChecked();
            if (isChecked) {
                viewHolder.mCheckBox.setChecked(false);
                mUploadManagerListAdapter.mCheckState[position] = 0;
            } else {
                viewHolder.mCheckBox.setChecked(true);
                mUploadManagerListAdapter.mCheckState[position] = 1;
            }
        } else {
            // Resuming sets status 4, saves it and redraws before starting, under the same network
            // rules as startUploadVideo.
            if (video.getVideo_status() == 5) {//当视频暂停上传时,点击则自动上传
                // Without a logged-in user from startUploadVideo, the tap is ignored.
                if (mCurUser == null) {
                    return;
                }
                if (!AndroidUtils.isConnect(UploadManagerActivity.this)) {
                    LogUtils.d(TAG, "onItemClick !AndroidUtils.isConnect(this) = true");
                    ToastUtil.showToast(getApplicationContext(), "当前网络不可用",
                            Toast.LENGTH_SHORT);
                } else {
                    if (AndroidUtils.isWifiValid(mContext)) {
                        LogUtils.d(TAG, "onItemClick AndroidUtils.isWifiValid(mContext) = true");
                        video.setVideo_status(4);
                        video.update();
                        mUploadManagerListAdapter.notifyDataSetChanged();
                        mUploadManager.startUploadVideo(video,mCurUser.getUid(),mUploadListenerLists.get(position));
                    } else {
                        if (GPreferencesUtils.isNotWifiCanUpload(mContext)) {
                            LogUtils.d(TAG, "onItemClick GPreferencesUtils.isNotWifiCanUpload(mContext) = true");
                            ToastUtil.showToast(mContext,"当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关",Toast.LENGTH_SHORT);
                            video.setVideo_status(4);
                            video.update();
                            mUploadManagerListAdapter.notifyDataSetChanged();
                            mUploadManager.startUploadVideo(video,mCurUser.getUid(),mUploadListenerLists.get(position));
                        }else {
                            LogUtils.d(TAG, "onItemClick GPreferencesUtils.isNotWifiCanUpload(mContext) = false");
                            noWifidialogShow(view, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    video.setVideo_status(4);
                                    video.update();
                                    mUploadManagerListAdapter.notifyDataSetChanged();
                                    mUploadManager.startUploadVideo(video,mCurUser.getUid(),mUploadListenerLists.get(position));
                                }
                            });
                        }
                    }
                }
            }else if (video.getVideo_status() == 2
                    || video.getVideo_status() == 3
                    || video.getVideo_status() == 4) {
                // Statuses 2, 3 and 4 are paused by saving status 5 before stopping the upload; a
                // row in any other state ignores the tap.
                video.setVideo_status(5);
                video.update();
                mUploadManagerListAdapter.notifyDataSetChanged();
                mUploadManager.stopUploadVideo(video);

            }
        }
    }

    /**
     * 非wifi状态展示dialog
     *
     * @param v
     * @param clickListener
     */
    private void noWifidialogShow(View v, View.OnClickListener clickListener) {
        // The listener runs only on confirm; dismissing the dialog leaves everything unchanged.
        Dialog mConfirmDialog = new YSXDialogFragment.Builder(UploadManagerActivity.this)
                .setCancelable(true).setTitle("提示").setContent("当前为非WIFI网络，上传视频会消耗大量流量，是否继续上传任务？")
                .setConfirmListener(clickListener).create().createDialog(UploadManagerActivity.this, v, false);
        mConfirmDialog.show();
    }

    /**
     * Enters selection mode and pre-checks the pressed row. Returning true consumes the press, so
     * onItemClick does not also fire for it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d(TAG, "onItemLongClick position = " + position);
        mIsItemClickCan = false;
        showLongItemClickView(true);
        mUploadManagerListAdapter.showCheckBox(true);
        UploadManagerListAdapter.ViewHolder viewHolder = (UploadManagerListAdapter.ViewHolder) view.getTag();
        viewHolder.mCheckBox.setChecked(true);
        mUploadManagerListAdapter.mCheckState[position] = 1;
        return true;
    }

    /**
     * Every click reaches super first, then operationSelectAllBtn for delete, continue and pause,
     * then the cancel and select-all checks below. Select all acts as a toggle: when every row is
     * already checked it unchecks them all.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        operationSelectAllBtn(v);
        if (v == mSelectCancelTv) {
            mIsItemClickCan = true;
            showLongItemClickView(false);
            mUploadManagerListAdapter.showCheckBox(false);
        } else if (v == mSelectAllTv) {
            if (mUploadManagerListAdapter.isAllChecked()) {
                mUploadManagerListAdapter.unCheckAll();
            } else {
                mUploadManagerListAdapter.checkAll();
            }
        }
    }

    /**
     * Collects the checked videos and their listeners from the highest index down, so the batch
     * lists are in reverse row order but each video stays paired with its listener. This runs on
     * every click, even when the lists go unused.
     */
    private void operationSelectAllBtn(View v) {
        LogUtils.d(TAG, "operationSelectAllBtn");
        final int[] checkStates = mUploadManagerListAdapter.getCheckState();
        final List<LocalVideo> selectVideoLists = new ArrayList<LocalVideo>();
        final List<UploadService.UploadStateListener> selectListenerLists = new ArrayList<UploadService.UploadStateListener>();
        for (int i = checkStates.length - 1; i >= 0; i--) {
            if (checkStates[i] == 1) {
                LogUtils.d(TAG, "operationSelectAllBtn checkStates[i] == 1");
                selectVideoLists.add(mUploadVideoLists.get(i));
                selectListenerLists.add(mUploadListenerLists.get(i));
            }
        }

        if (v == mCancelTv) {
            LogUtils.d(TAG, "operationSelectAllBtn v == mCancelTv");
            // With nothing checked, the user gets a toast and selection mode stays open.
            if (mUploadManagerListAdapter.isNothingCheck()) {
                ToastUtil.showToast(mContext.getApplicationContext(), "未选中任何视频", Toast.LENGTH_SHORT);
                return;
            }
            showDeleteConfirmDialog(v, checkStates);

        }

        if (v == mContinueTv) {
            LogUtils.d(TAG, "operationSelectAllBtn v == mContinueTv");
            // Without a current user, continue does nothing and selection mode stays open.
            if (mCurUser == null) {
                return;
            }
            if (mUploadManagerListAdapter.isNothingCheck()) {
                ToastUtil.showToast(mContext.getApplicationContext(), "未选中任何视频", Toast.LENGTH_SHORT);
            } else {
                if (!AndroidUtils.isConnect(UploadManagerActivity.this)) {
                    ToastUtil.showToast(UploadManagerActivity.this, "当前网络不可用",
                            Toast.LENGTH_SHORT);
                } else {
                    // Each start path leaves selection mode, saves status 4 on every selected
                    // video, hides the checkboxes and starts the batch. When the preference blocks
                    // non-Wi-Fi uploads, all of that waits for the dialog's confirm.
                    if (AndroidUtils.isWifiValid(mContext)) {
                        mIsItemClickCan = true;
                        showLongItemClickView(false);
                        for(LocalVideo video:selectVideoLists) {
                            video.setVideo_status(4);
                            video.update();
                        }
                        mUploadManagerListAdapter.showCheckBox(false);
                        mUploadManager.startUploadVideoLists(selectVideoLists,mCurUser.getUid(),selectListenerLists);
                    } else {
                        if (GPreferencesUtils.isNotWifiCanUpload(mContext)) {
                            ToastUtil.showToast(mContext, "当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关",
                                    Toast.LENGTH_SHORT);
                            mIsItemClickCan = true;
                            showLongItemClickView(false);
                            for(LocalVideo video:selectVideoLists) {
                                video.setVideo_status(4);
                                video.update();
                            }
                            mUploadManagerListAdapter.showCheckBox(false);
                            mUploadManager.startUploadVideoLists(selectVideoLists,mCurUser.getUid(),selectListenerLists);
                        } else {
                            noWifidialogShow(null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mIsItemClickCan = true;
                                    showLongItemClickView(false);
                                    for(LocalVideo video:selectVideoLists) {
                                        video.setVideo_status(4);
                                        video.update();
                                    }
                                    mUploadManagerListAdapter.showCheckBox(false);
                                    mUploadManager.startUploadVideoLists(selectVideoLists,mCurUser.getUid(),selectListenerLists);
                                }
                            });

                        }
                    }
                }

            }
        }

        // Pausing needs neither a user nor a network; it saves status 5 on each selected video,
        // then stops the batch.
        if (v == mPauseTv) {
            LogUtils.d(TAG, "operationSelectAllBtn v == mPauseTv");
            if (mUploadManagerListAdapter.isNothingCheck()) {
                ToastUtil.showToast(mContext.getApplicationContext(), "未选中任何视频", Toast.LENGTH_SHORT);
                return;
            } else {
                mIsItemClickCan = true;
                showLongItemClickView(false);
                for(LocalVideo video:selectVideoLists) {
                    video.setVideo_status(5);
                    video.update();
                }
                mUploadManagerListAdapter.showCheckBox(false);
                mUploadManager.stopUploadVideoLists(selectVideoLists);
            }
        }
    }

    /**
     * checkStates is the array read when delete was pressed; the confirm listener uses that array
     * later.
     */
    private void showDeleteConfirmDialog(View v, final int[] checkStates) {
        Dialog mConfirmDialog = new YSXDialogFragment.Builder(UploadManagerActivity.this)
                .setCancelable(true).setTitle("提示").setConfirmStr("删除")
                .setContent("确定删除上传任务（本地视频不删除）？")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Walks from the highest index down, so removing row i never shifts
                            // the lower rows still to visit. For example, with rows 0 and 2
                            // checked, row 2 goes first and row 0 keeps index 0.
                            for (int i = checkStates.length - 1; i >= 0; i--) {
                                if (checkStates[i] == 1) {
                                    LocalVideo video = mUploadVideoLists.get(i);
                                    // Cancels the upload, then resets status to 1, progress to 0
                                    // and user id to -1 and saves, so the record no longer counts
                                    // as uploading when initData reloads.
                                    mUploadManager.cancleUploadVideo(video);
                                    //清空视频上传状态
                                    video.setVideo_status(1);
                                    video.setUploadProgress(0);
                                    video.setUploadUserId(-1);
                                    video.update();
                                    mUploadVideoLists.remove(i);
                                    mUploadListenerLists.remove(i);
                                    // Renumbers later listeners the same way uploadCompleteOrError
                                    // does.
                                    for (int j = i; j < mUploadListenerLists.size(); j++) {
                                        VideoUploadStateListener listener = (VideoUploadStateListener) mUploadListenerLists.get(j);
                                        listener.mPostion = j;
                                    }
                                    if (mUploadVideoLists.size() <= 0) {
                                        showNoUploadView(true);
                                    }
                                    // Runs once per removed row; repeating it gives the same end
                                    // state.
                                    mIsItemClickCan = true;
                                    showLongItemClickView(false);
                                    mUploadManagerListAdapter.showCheckBox(false);
                                }
                            }
                        } catch (Exception e) {
                            // If any step throws, the loop stops with this toast, and rows already
                            // removed stay removed.
                            ToastUtil.showToast(getApplicationContext(), "上传任务不存在!", Toast.LENGTH_SHORT);
                        }
                    }
                }).create().createDialog(UploadManagerActivity.this, v, false);
        mConfirmDialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the rows from the database and may start uploads every time the screen returns
        // to the foreground.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

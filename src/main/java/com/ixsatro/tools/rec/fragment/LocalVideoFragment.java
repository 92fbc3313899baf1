/*
 * Shows the local videos stored in the LocalVideo table as a list, with a storage usage bar,
 * per-item rename, delete, upload and share actions, and a long-press multi-select delete mode.
 * initData rebuilds everything from the database. onResume calls it, and it is called again once
 * an SDCardFileObserver save finishes and on every upload complete or error callback.
 * mIsItemClickCan is the mode flag shared by the click handlers: true means taps expand an item's
 * button row, false means taps toggle check boxes through the adapter's mCheckState, the delete
 * bar is shown and the host header is hidden through mHeadListener.
 */
package com.ixsatro.tools.rec.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.Constants;
import com.KuPlays.common.utils.LogUtils;
import com.KuPlays.common.utils.MD5Utils;
import com.qiniu.android.http.ResponseInfo;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.IntegralNodeResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ArrayUtils;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.StorageUtil;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.tools.rec.SDCardFileObserver;
import com.ixsatro.tools.rec.UploadLocalVideoManager;
import com.ixsatro.tools.rec.activity.RecActivity;
import com.ixsatro.tools.rec.activity.RecordVideoActivity;
import com.ixsatro.tools.rec.activity.UploadActivity;
import com.ixsatro.tools.rec.activity.UploadManagerActivity;
import com.ixsatro.tools.rec.adapter.LocalVideoListAdapter;
import com.talmeria.ksl.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocalVideoFragment extends BaseFragment {

    private static final String TAG = "LocalVideoFragment";

    private ListView mVideoListView;

    private LocalVideoListAdapter mVideoListAdapter;

    /**
     * Refilled by initData from the database, newest first. Positions passed to list and adapter
     * callbacks are used as indexes into this list, and it is given to the adapter when the
     * adapter is built.
     */
    private List<LocalVideo> mVideoList = new ArrayList<LocalVideo>();

    private TextView tvVideoPath;

    private Activity mActivity;

    private FrameLayout mNoDataLayout;

    /**
     * Receives the adapter's rename and delete requests with a list position.
     */
    private DialogCallback mDialogCallback = new DialogCallback();

    /**
     * Receives the adapter's upload and share requests with the LocalVideo itself.
     */
    private UploadLinstener mUploadLinstener = new UploadLinstener();

    private UploadLocalVideoManager mUploadLocalVideoManager;

    private RelativeLayout mDeleteLayout;

    private TextView mSelectCancelTv;

    private TextView mSelectAllTv;

    private TextView mDeleteAllIv;

    private LinearLayout mListViewLayout;

    /**
     * Files of listed videos that exist on disk and whose id is not "0". toRename checks new names
     * against these, and toRename and toDelete keep it up to date between reloads.
     */
    private List<File> mFiles = new ArrayList<>();

    private RecordVideoActivity.HeadHideListener mHeadListener;

    /**
     * Created on first use and reused by later showProgressDialog calls.
     */
    private ProgressDialog mDialog;

    /**
     * Set in onResume and kept so onDestroy can unregister mVideoListener from the same observer.
     */
    private SDCardFileObserver mObserver;

    private SDCardFileObserver.VideoSaveListener mVideoListener;

    private TextView mMemoryTv;

    private ProgressBar mMemoryProBar;

    private ImageView mRecIv;

    /**
     * Registered in onCreateView and unregistered in onDestroy, so upload state changes reload the
     * list only while the fragment exists.
     */
    private UploadLocalVideoManager.UploadStatusListener mUploadStatusListener = new MyUploadStatusListener();

    /**
     * True in normal mode and false in multi-select delete mode. A long press sets it to false. It
     * goes back to true in onCreateView, on cancel, after a confirmed delete and on back.
     */
    private boolean mIsItemClickCan = true;

    /**
     * Root view kept so scrollToTop can scroll it later.
     */
    private View mView;

    public LocalVideoFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        // Inflated with a null parent, so the layout_ parameters on the layout's root element are
        // not applied from a container.
        mView = inflater.inflate(R.layout.fragment_un_upload_video, null);
        initView(mView);
        // The singleton manager is given the application context rather than the activity.
        mUploadLocalVideoManager = UploadLocalVideoManager.getInstance(getContext().getApplicationContext());
        mUploadLocalVideoManager.registerUploadStateListener(mUploadStatusListener);
        //隐藏长按删除布局
        showLongItemClickView(false);
        // A freshly created view always starts in normal mode, even if this fragment instance was
        // in select mode before.
        mIsItemClickCan = true;
        return mView;
    }

    /**
     * Binds the views, routes clicks of the record button and the three delete-bar controls to
     * onClick, and builds the adapter. All four controls start non-clickable. showNoDataView
     * enables the record button and showLongItemClickView enables the delete-bar controls.
     */
    private void initView(View view) {
        mMemoryTv = (TextView) view.findViewById(R.id.record_video_memory_tv);
        mMemoryProBar = (ProgressBar) view.findViewById(R.id.record_video_memory_progress);
        tvVideoPath = (TextView) view.findViewById(R.id.tv_video_path);
        mVideoListView = (ListView) view.findViewById(R.id.fragment_upload_video_list);
        mNoDataLayout = (FrameLayout) view.findViewById(R.id.no_video_data_layout);
        mDeleteLayout = (RelativeLayout) view.findViewById(R.id.long_click_delete_layout);
        mListViewLayout = (LinearLayout) view.findViewById(R.id.list_view_layout);
        mSelectCancelTv = (TextView) view.findViewById(R.id.delete_all_cancel);
        mSelectAllTv = (TextView) view.findViewById(R.id.delete_all_query);
        mDeleteAllIv = (TextView) view.findViewById(R.id.delete_all);
        mRecIv = (ImageView) view.findViewById(R.id.rec_video_iv);
        mRecIv.setOnClickListener(this);
        mSelectCancelTv.setOnClickListener(this);
        mSelectAllTv.setOnClickListener(this);
        mDeleteAllIv.setOnClickListener(this);
        mRecIv.setClickable(false);
        mSelectCancelTv.setClickable(false);
        mSelectAllTv.setClickable(false);
        mDeleteAllIv.setClickable(false);
        mVideoListAdapter = new LocalVideoListAdapter(mContext, mVideoList, mDialogCallback, mUploadLinstener);
        mVideoListView.setAdapter(mVideoListAdapter);
        // Uses mActivity, which onAttach sets before onCreateView runs.
        tvVideoPath.setText("视频位置:" + SDCardFileObserver.getVideoDefaultPath(mActivity));
    }

    /**
     * Stores the host activity, which this fragment uses for dialogs, toasts, intents and
     * UI-thread posting.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }


    /**
     * Shows the header and reloads the list. If the observer reports a video still being saved,
     * the current list is shown at once under a progress dialog. A listener then closes the dialog
     * and reloads when the save is done, so the new video appears without another resume.
     */
    @Override
    public void onResume() {
        LogUtils.d(TAG, "onResume");
        if (mHeadListener != null) {
            mHeadListener.showHead();
        }
        //视频正在保存时注册监听,保存完成后刷新列表
        mObserver = SDCardFileObserver.getInstance(mActivity);
        if (mObserver.isVideoSaving()) {
            initData();
            showProgressDialog();
            mVideoListener = new SDCardFileObserver.VideoSaveListener() {
                @Override
                public void onSaved() {
                    LogUtils.d(TAG, "onSaved");
                    //更新UI,刷新视频列表,关闭加载条,  必须在主线程更新UI
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dimssProgressDialog();
                            initData();
                        }
                    });
                }
            };
            mObserver.registertListener(mVideoListener);
        } else {
            initData();
        }
        super.onResume();
    }

    private void showProgressDialog() {
        LogUtils.d(TAG, "showProgressDialog");
        if (mDialog == null) {
            // The second argument is a dialog theme value passed straight to ProgressDialog.
            mDialog = new ProgressDialog(mActivity, 3);
        }
        mDialog.setMessage("正在生成视频...");
        mDialog.setIndeterminate(true);
        // The dialog can be dismissed with back but not by touching outside it. Either way, the
        // list is still reloaded when onSaved fires.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void dimssProgressDialog() {
        LogUtils.d(TAG, "dimssDialog");
        // This is a no-op when the dialog was never created.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both listeners so neither callback reaches this fragment after it is
        // destroyed.
        mUploadLocalVideoManager.unRegisterUploadStateListener(mUploadStatusListener);
        // mObserver stays null if onResume never ran.
        if (mObserver != null) {
            mObserver.unRegistertListener(mVideoListener);
        }
    }

    /**
     * 从数据库加载本地视频列表
     */
    public void initData() {
        // Rebuilds mVideoList and mFiles, switches between the list and the empty view, recomputes
        // the storage bar, and then reapplies the current mode. Because of that last step, a
        // reload during select mode keeps the delete bar visible and the header hidden.
        LogUtils.d(TAG, "initData");
        mVideoList.clear();
        // The order clause sorts by creation time, newest first, so position 0 is the most recent
        // video.
        List<LocalVideo> lists = LocalVideo.listAll(LocalVideo.class, "VIDEOCREATETIME DESC");
        LogUtils.d(TAG, "initData lists = " + lists.toString());
        for (int i = 0; i < lists.size(); i++) {
            LocalVideo video = lists.get(i);
            mVideoList.add(video);
        }
        mFiles.clear();
        for (int i = 0, mVideoListSize = mVideoList.size(); i < mVideoListSize; i++) {
            LocalVideo video = mVideoList.get(i);
            File file = new File(video.getVideo_path());
            // A video whose id is "0" is left out of mFiles even if its file exists, so it is
            // never counted as a name clash in toRename.
            if (file.exists() && !video.getVideo_id().equals("0")) {
                mFiles.add(file);
            }
        }
        if (!ArrayUtils.isEmpty(mVideoList)) {
            showNoDataView(false);
            LogUtils.d(TAG, "initData mVideoList = " + mVideoList.toString());
            mVideoListView.setDividerHeight(1);
            // Check states are reinitialised through the adapter before the redraw.
            mVideoListAdapter.initCheckState();
            mVideoListAdapter.notifyDataSetChanged();
            // Click listeners are installed only once the list has rows. Installing them again on
            // a later reload replaces the earlier ones.
            setItemClickListener();
            setLongClickListener();
        } else {
            showNoDataView(true);
        }
        initProgressbar();
        // Reapplies the mode flag: normal mode hides the delete bar and shows the header, and
        // select mode does the reverse.
        if (mIsItemClickCan) {
            showLongItemClickView(false);
            if (mHeadListener != null) {
                mHeadListener.showHead();
            }
        } else {
            showLongItemClickView(true);
            if (mHeadListener != null) {
                mHeadListener.hideHead();
            }
        }
    }

    public void setHeadListener(RecordVideoActivity.HeadHideListener listener) {
        mHeadListener = listener;
    }

    /**
     * Computes the count and total size of listed videos and the used-storage percentage, then
     * formats the sizes into the memory string. Example: total 64 GiB and available 16 GiB gives
     * (64-16)*100/64 = 75. A video total of 157286400 bytes is shown as "150.0" MB. Storage
     * amounts are shown in GB with one decimal.
     */
    private void initProgressbar() {
        int videoCount = 0;
        long videoTotalSize = 0;
        if (!ArrayUtils.isEmpty(mVideoList)) {
            videoCount = mVideoList.size();
            for (LocalVideo video : mVideoList) {
                videoTotalSize += video.getVideo_size();
            }
        }
        long availableSize = StorageUtil.getAvailableExternalMemorySize();
        long totalSize = StorageUtil.getTotalExternalMemorySize();
        LogUtils.d(TAG, "initProgressbar availableSize = " + availableSize + " totalSize = " + totalSize);
        int progerss = 0;
        // If either size is 0 the percentage stays 0, which also avoids dividing by zero.
        if (totalSize > 0 && availableSize > 0) {
            // Multiplies before dividing in long arithmetic, so the integer percentage is not
            // truncated to 0 early.
            progerss = (int) ((totalSize - availableSize) * 100 / totalSize);
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String videoSize = decimalFormat.format(videoTotalSize / 1024.0 / 1024.0);
        String available = decimalFormat.format(availableSize / 1024.0 / 1024.0 / 1024.0);
        String total = decimalFormat.format(totalSize / 1024.0 / 1024.0 / 1024.0);
        // getString throws when the fragment is not attached. This method also runs from delete
        // and upload callbacks, so the UI update is skipped in that state.
        if (isAdded()) {
            String textStr = getString(R.string.local_video_memory_size, videoCount, videoSize, available, total);
            upDateMemoryUi(textStr, progerss);
        }
    }

    private void upDateMemoryUi(String textStr, int progress) {
        mMemoryTv.setText(textStr);
        mMemoryProBar.setProgress(progress);
    }

    /**
     * Item taps behave by mode. In select mode, a video for which LocalVideo.isUploading is true
     * cannot be checked and a toast explains why. Any other video has its check box flipped and
     * mCheckState[position] set to 1 or 0. In normal mode, an uploading video opens
     * UploadManagerActivity, and any other video toggles its action button row and divider and
     * swaps the arrow icon.
     */
    private void setItemClickListener() {
        mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d(TAG, "onItemClick position = " + position);
                if (view == null) {
                    LogUtils.e(TAG, "onItemClick view == null ");
                } else {
                    // The row's tag holds the adapter's ViewHolder, which gives access to the
                    // check box, button row and icon of the tapped row.
                    LocalVideoListAdapter.ViewHolder viewHolder = (LocalVideoListAdapter.ViewHolder) view.getTag();
                    if (!mIsItemClickCan) {
                        boolean isItemClickCan = LocalVideo.isUploading(mVideoList.get(position));
                        if (isItemClickCan) {
                            ToastUtil.showToast(mActivity, "上传中或暂停中的视频不可删除", Toast.LENGTH_SHORT);
                        } else {
                            boolean ischeck = viewHolder.mCheckBox.isChecked();
                            if (ischeck) {
                                viewHolder.mCheckBox.setChecked(false);
                                mVideoListAdapter.mCheckState[position] = 0;
                            } else {
                                viewHolder.mCheckBox.setChecked(true);
                                mVideoListAdapter.mCheckState[position] = 1;
                            }
                        }
                    }else{
                        // 如果正在上传则点击跳转到上传管理界面
                        boolean isUploading = LocalVideo.isUploading(mVideoList.get(position));
                        if (isUploading) {
                            Intent intent = new Intent(mActivity, UploadManagerActivity.class);
                            startActivity(intent);
                        } else {
                            int visibility = viewHolder.mBtnsLayout.getVisibility();
                            if(visibility == View.VISIBLE){
                                viewHolder.mBtnsLayout.setVisibility(View.GONE);
                                viewHolder.mBtnsLayoutLine.setVisibility(View.GONE);
                                viewHolder.mIcon.setImageResource(R.drawable.local_video_pull_btn);
                            }else{
                                viewHolder.mBtnsLayout.setVisibility(View.VISIBLE);
                                viewHolder.mBtnsLayoutLine.setVisibility(View.VISIBLE);
                                viewHolder.mIcon.setImageResource(R.drawable.local_video_up_btn);
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * A long press enters select mode from either mode. It shows check boxes and the delete bar,
     * pre-checks the pressed row unless it is uploading, clears the flag and hides the header.
     * Returning true consumes the event, so the normal item click does not also fire.
     */
    private void setLongClickListener() {
        mVideoListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d(TAG, "onItemLongClick position = " + position);
                showLongItemClickView(true);
                // Unlike the item click handler, the row view is not null-checked here before its
                // tag is read.
                LocalVideoListAdapter.ViewHolder viewHolder = (LocalVideoListAdapter.ViewHolder) view.getTag();
                boolean isItemClickCan = LocalVideo.isUploading(mVideoList.get(position));
                if (!isItemClickCan) {
                    viewHolder.mCheckBox.setChecked(true);
                    mVideoListAdapter.mCheckState[position] = 1;
                }
                mIsItemClickCan = false;
                if (mHeadListener != null) {
                    mHeadListener.hideHead();
                }
                return true;
            }
        });
    }

    /**
     * The record button is clickable only while the empty view is shown, which matches its
     * non-clickable start in initView.
     */
    private void showNoDataView(boolean isShow) {
        if (isShow) {
            mNoDataLayout.setVisibility(View.VISIBLE);
            mListViewLayout.setVisibility(View.GONE);
            mRecIv.setClickable(true);
        } else {
            mNoDataLayout.setVisibility(View.GONE);
            mListViewLayout.setVisibility(View.VISIBLE);
            mRecIv.setClickable(false);
        }
    }

    /**
     * Shows or hides the adapter's check boxes together with the delete bar. The bar's three
     * controls are clickable only while the bar is visible, so onClick never sees them in normal
     * mode.
     */
    private void showLongItemClickView(boolean isShow) {
        mVideoListAdapter.showCheckBox(isShow);
        if (isShow) {
            mDeleteLayout.setVisibility(View.VISIBLE);
            mDeleteAllIv.setVisibility(View.VISIBLE);
            mSelectAllTv.setClickable(true);
            mSelectCancelTv.setClickable(true);
            mDeleteAllIv.setClickable(true);
        } else {
            mDeleteAllIv.setVisibility(View.GONE);
            mDeleteLayout.setVisibility(View.GONE);
            mSelectAllTv.setClickable(false);
            mSelectCancelTv.setClickable(false);
            mDeleteAllIv.setClickable(false);
        }
    }

    /**
     * Handles the adapter's per-item file actions. Both methods take a position into mVideoList
     * and keep mFiles in step with the change on disk.
     */
    private class DialogCallback implements LocalVideoListAdapter.FileCallback {

        /**
         * 重命名
          */
        @Override
        public void toRename(int position, String name) {
            // Checks run in order: empty name, a limit of 70 as measured by
            // StringUtils.calcTextSize, a clash with a name in mFiles, and only then the rename on
            // disk. The first failure shows its toast and stops.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast(mActivity, getString(R.string.vadio_title_not_null), Toast.LENGTH_LONG);
            } else {
                if (StringUtils.calcTextSize(name) <= 70) {
                    boolean isSameName = false;
                    for (File f : mFiles) {
                        // The comparison adds ".mp4", so the name "clip" clashes with an existing
                        // file named clip.mp4.
                        if ((name + ".mp4").equals(f.getName())) {
                            ToastUtil.showToast(mContext.getApplicationContext(), name + ".mp4文件已经存在", Toast.LENGTH_SHORT);
                            isSameName = true;
                            break;
                        }
                    }
                    if (!isSameName) {
                        try {
                            // java.lang.IndexOutOfBoundsException
                            File oldFile = new File(mVideoList.get(position).getVideo_path());
                            if (oldFile.exists()) {
                                // The new file is created in the same folder as the old one, with
                                // the typed name plus ".mp4".
                                File newfile = new File(oldFile.getParent() + File.separator + name + ".mp4");
                                // renameTo reports failure by returning false rather than by
                                // throwing.
                                boolean rename = oldFile.renameTo(newfile);
                                if (rename) {
                                    // Replace the matching entry so later renames and
                                    // deletes see the new file name and not the old one.
                                    int fileIndex = mFiles.indexOf(oldFile);
                                    if (fileIndex >= 0) {
                                        mFiles.set(fileIndex, newfile); // 更新mFiles数据,否则点击能重复命名,删除
                                    }
                                    ToastUtil.showToast(mContext.getApplicationContext(), R.string.rename_successful,
                                            Toast.LENGTH_SHORT);
                                    // 封面
                                    if (!mVideoList.isEmpty()) {
                                        // The record is rebuilt around the renamed file. The old
                                        // thumbnail is deleted and a new one is generated from the
                                        // new path. The id becomes the file's MD5, and the create
                                        // time becomes its last-modified time. update then saves
                                        // the record.
                                        LocalVideo video = mVideoList.get(position);  // java.lang.IndexOutOfBoundsException
                                        if (video != null) {
                                            if (video.getVideo_icon_url() != null) {  // 老的封面删除
                                                File jpgfile = new File(video.getVideo_icon_url());
                                                if (jpgfile.exists()) {
                                                    jpgfile.delete();
                                                }
                                            }

                                            String videoUrl = newfile.getAbsolutePath();
                                            String videoId = MD5Utils.getFileMd5(newfile);
                                            video.setVideo_id(videoId);
                                            video.setVideo_create_time(newfile.lastModified());
                                            video.setVideo_icon_url(com.KuPlays.common.utils.AndroidUtils.getVideoThumbnail(
                                                    getContext().getApplicationContext(), videoUrl));
                                            video.setVideo_path(videoUrl);
                                            // The name is cut at the last dot, so "new.mp4"
                                            // becomes "new" and a typed "a.b" stored as "a.b.mp4"
                                            // becomes "a.b".
                                            video.setVideo_name(newfile.getName().substring(0, newfile.getName().lastIndexOf(".")));
                                            video.setVideoNewName(name);
                                            video.update();
                                        }
                                    }
                                    mVideoListAdapter.notifyDataSetChanged();
                                } else {
                                    // When the rename fails, any file at the target path is
                                    // deleted before the failure toast is shown.
                                    newfile.delete();
                                    ToastUtil.showToast(mContext.getApplicationContext(), R.string.rename_failed,
                                            Toast.LENGTH_SHORT);
                                }
                            } else {
                                ToastUtil.showToast(mContext.getApplicationContext(), R.string.file_not_exist,
                                        Toast.LENGTH_SHORT);
                            }
                        } catch (IndexOutOfBoundsException e) {
                            // A position beyond the list end is logged here, and nothing is
                            // renamed or shown.
                            LogUtils.e(TAG, "toRename e = ", e);
                        }
                    }
                } else {
                    ToastUtil.showToast(mActivity, getString(R.string.character_of_title_more_than_70), Toast.LENGTH_LONG);
                }
            }
        }

        /**
         * 删除文件
         */
        @Override
        public void toDelete(int position) {
            // The path is read before deleteFile runs, while the position still refers to the
            // video being deleted.
            File deletedFile = new File(mVideoList.get(position).getVideo_path());
            mVideoListAdapter.deleteFile(position);
            // Recomputes the count, size and storage bar after the adapter's delete.
            initProgressbar();
            try {
                // java.lang.IndexOutOfBoundsException
                mFiles.remove(deletedFile);// 更新mFiles数据,否则点击能重复命名,删除
            } catch (IndexOutOfBoundsException e) {
                LogUtils.e(TAG, "toRename e = ", e);
            }
            // Once the adapter has no rows left, the empty view replaces the list and the record
            // button becomes clickable.
            if (mVideoListAdapter.getCount() == 0) {
                showNoDataView(true);
            }
        }

    }

    /**
     * Handles the adapter's upload and share requests for a single video.
     */
    private class UploadLinstener implements LocalVideoListAdapter.UploadCallback {

        /**
         * 跳转到上传
         */
        @Override
        public void jumpToUploadActivity(LocalVideo video) {
            LogUtils.d(TAG, " jumpToShareActivity video = " + video);
            // Uploading requires a logged-in user through checkLogin and a network connection,
            // checked in that order. Without a connection, only a toast is shown.
            if (checkLogin()) {
                if (AndroidUtils.isConnect(getContext())) {
                    toUpload(video);
                } else {
                    ToastUtil.showToast(getContext(), "网络不可用", Toast.LENGTH_SHORT);
                }
            }
        }

        /**
         * 分享
         */
        @Override
        public void shareVideo(final LocalVideo video) {
            LogUtils.d(TAG, " shareVideo video = " + video);
            // The share link is built from the video id. For example, id "abc" gives SHARE_HOST +
            // "/video/play/abc".
            String shareUrl = Constants.SHARE_HOST + "/video/play/" + video.getVideo_id();
            ShareUtils.shareUploadedVideo(mActivity, video.getVideoTitle(),video.getVideo_path(),video.getGameName(), shareUrl, new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    LogUtils.d(TAG, " shareUploadedVideo onStart ");
                    ToastUtil.showToast(mActivity, "开始分享", Toast.LENGTH_SHORT);
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    LogUtils.d(TAG, " onComplete");
                    ToastUtil.showToast(mActivity, "分享成功", Toast.LENGTH_SHORT);
                    Controller controller = Controller.getInstance(getContext());
                    // uid stays 0 when no user is logged in, and the share is still reported.
                    int uid = 0;
                    if (controller.getUser() != null) {
                        uid = controller.getUser().getUid();
                    }
                    // mRequest is created here on first use and reused after that.
                    if (mRequest == null) {
                        mRequest = Request.getInstance(mActivity.getApplicationContext());
                    }
                    // After a reported success, user info is refreshed and the reward text is
                    // shown if it is not empty. The promote tip is shown only when is_promote is 1
                    // and the tip is not empty. A null result_data shows nothing.
                    mRequest.addShareInfo(2, uid, share_media, video.getVideo_id(), new ResultCallback<IntegralResult>() {
                        @Override
                        public void onCallback(IntegralResult result) {
                            LogUtils.d(TAG, " onCallback result = " + result.toString());
                            if (result.isSuccess()) {
                                IntegralNodeResult<Integral> result_data = result.getResult_data();
                                if (result_data != null) {
                                    GameShowService.refreshUserInfo(mContext);
                                    Integral integral = result_data.getIntegral();
                                    String reward_info = integral.getReward_info();
                                    if (!TextUtils.isEmpty(reward_info)) {
                                        ToastUtil.showToast(getContext(), reward_info, Toast.LENGTH_LONG);
                                    }
                                    String promote_tip = integral.getPromote_tip();
                                    if (integral.getIs_promote() == 1 && !TextUtils.isEmpty(promote_tip)) {
                                        ToastUtil.showToast(getContext(), promote_tip, Toast.LENGTH_LONG);
                                    }
                                }
                            } else {
                                LogUtils.d("share", "" + result.getResult_code());
                            }
                        }
                    });
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    // A message containing "2008" gets its own toast. Any other message, a null
                    // message or a null throwable gets the generic failure toast.
                    if (throwable != null) {
                        String errorMSg = throwable.getMessage();
                        LogUtils.e("throw", "throw:" + errorMSg);
                        if (errorMSg != null && errorMSg.contains("2008")) {
                            ToastUtil.showToast(mActivity, "未安装该应用，请安装后重试", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(mActivity, "分享失败啦", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastUtil.showToast(mActivity, "分享失败啦", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    ToastUtil.showToast(mActivity, "分享取消了", Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * The upload screen receives only the video id, under the key "localvideomd5", and is started
     * with request code 0.
     */
    private void toUpload(LocalVideo video) {
        Bundle bundle = new Bundle();
        bundle.putString("localvideomd5", video.getVideo_id());
        Intent intent = new Intent(mActivity, UploadActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * 将界面滚动到顶部
     */
    public void scrollToTop() {
        // Scrolls the root view rather than the list, and does nothing before onCreateView has
        // run.
        if (mView != null) {
            mView.scrollTo(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the record button and the delete-bar controls after the base
        // class has handled them.
        super.onClick(v);
        if (v == mRecIv) {
            startActivity(new Intent(mContext, RecActivity.class));
        } else if (v == mSelectCancelTv) {
            // Cancel leaves select mode and shows the header again.
            mIsItemClickCan = true;
            showLongItemClickView(false);
            if (mHeadListener != null) {
                mHeadListener.showHead();
            }
        } else if (v == mSelectAllTv) {
            LogUtils.d(TAG, "v == mSelectAllTv mVideoListAdapter.isAllChecked = " + mVideoListAdapter.isAllChecked());
            // Select-all acts as a toggle: if every row is already checked, it unchecks all of
            // them instead.
            if (mVideoListAdapter.isAllChecked()) {
                mVideoListAdapter.unCheckAll();
            } else {
                mVideoListAdapter.checkAll();
            }
        } else if (v == mDeleteAllIv) {
            LogUtils.d(TAG, "v == mDeleteAllIv");
            boolean isCheckNothig = mVideoListAdapter.isCheckNoThing();
            LogUtils.d(TAG, "onClick isCheckNothig = " + isCheckNothig);
            // Delete asks for confirmation only when at least one row is checked.
            if (isCheckNothig) {
                ToastUtil.showToast(mContext.getApplicationContext(), "未选中任何视频", Toast.LENGTH_SHORT);
            } else {
                showDeleteConfirmDialog(v);
            }
        }
    }

    /**
     * Asks for confirmation before deleting. On confirm, the adapter deletes the checked videos,
     * the storage bar is recomputed, the empty view is shown if no rows remain, and the fragment
     * returns to normal mode with the header shown.
     */
    private void showDeleteConfirmDialog(View v) {
        YSXDialogFragment create = new YSXDialogFragment.Builder(mActivity)
                .setCancelable(true).setTitle("提示").setConfirmStr("删除").setContent("确定删除所选视频？")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVideoListAdapter.deleteSelectFile();
                        initProgressbar();
                        if (mVideoListAdapter.getCount() == 0) {
                            showNoDataView(true);
                        }
                        mIsItemClickCan = true;
                        showLongItemClickView(false);
                        if (mHeadListener != null) {
                            mHeadListener.showHead();
                        }
                    }
                }).create();
        Dialog mConfirmDialog = create.createDialog(mActivity, v, false);
        mConfirmDialog.show();
    }

    /**
     * Returns true when back was used to leave select mode. Returns false in normal mode, leaving
     * the back press to the caller.
     */
    public boolean onBackPressed() {
        if (!mIsItemClickCan) {
            mIsItemClickCan = true;
            showLongItemClickView(false);
            if (mHeadListener != null) {
                mHeadListener.showHead();
            }
            return true;
        }
        return false;
    }

    /**
     * 上传状态监听
     */
    private class MyUploadStatusListener implements UploadLocalVideoManager.UploadStatusListener {

        /**
         * A finished upload reloads the list from the database so the video's new state appears.
         * An error reloads it the same way.
         */
        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            initData();
        }

        /**
         * Progress updates are ignored, so the list changes only on completion or error.
         */
        @Override
        public void progerss(String key, double percent) {

        }

        @Override
        public void error(int errorCode, String errorMsg) {
            initData();
        }
    }

}

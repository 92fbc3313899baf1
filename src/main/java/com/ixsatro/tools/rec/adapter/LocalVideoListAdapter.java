/*
 * Backs a list of locally recorded videos: it draws each row, opens the file in an external player
 * when the thumbnail is tapped, sends upload and share taps to UploadCallback, and sends confirmed
 * rename and delete requests to FileCallback. A parallel int array, mCheckState, holds one 0/1
 * check mark per list position for a multi-select mode that showCheckBox switches on and off;
 * checkAll, isAllChecked and isCheckNoThing skip videos that LocalVideo.isUploading reports as
 * busy, and deleteSelectFile deletes the marked rows. The array is sized from the list only when
 * initCheckState runs, so its indices match rows only while the list keeps that size.
 */
package com.ixsatro.tools.rec.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.utils.DateUtil;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.talmeria.ksl.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoListAdapter extends BaseAdapter {

    private static final String TAG = "LocalVideoListAdapter";

    private Context context;
    private UploadCallback mShareCallback;

    /**
     * Handles a tap on a row's upload button for the video it was built with, so a recycled row
     * gets a fresh listener bound to its current video.
     */
    private class UploadOnclickListener implements View.OnClickListener {
        private LocalVideo video;

        public UploadOnclickListener(LocalVideo video) {
            this.video = video;
        }

        @Override
        public void onClick(View v) {
            // The first upload goes through a notice dialog instead; both of that dialog's buttons
            // still continue to the upload screen.
            if (GPreferencesUtils.isFirstUploadVideo(context)) {
                showFirstUploadVideoDialog(v, video);
            } else if (mShareCallback != null) {
                mShareCallback.jumpToUploadActivity(video);
            }
        }
    }

    public interface FileCallback {
        public void toRename(int position, String newName);

        public void toDelete(int position);
    }

    public interface UploadCallback {
        public void jumpToUploadActivity(LocalVideo video);

        public void shareVideo(LocalVideo video);
    }

    private FileCallback mCallback;

    private LayoutInflater mLayoutInflater;

    /**
     * Holds the caller's own list reference rather than a copy, so rows removed by deleteFile or
     * deleteSelectFile also disappear from the caller's list.
     */
    public List<LocalVideo> mVideoList = new ArrayList<LocalVideo>();
 
    private List<LocalVideo> mSelectVideoList = new ArrayList<LocalVideo>();

    /**
     * One entry per list position: 1 means checked and 0 means unchecked.
     */
    public int[] mCheckState;

    private boolean mIsShowCheckBox = false;

    public LocalVideoListAdapter(Context ctx, List<LocalVideo> list, FileCallback callback, UploadCallback sharecallback) {
        this.mLayoutInflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.mVideoList = list;
        this.mCallback = callback;
        this.mShareCallback = sharecallback;
        // The list must not be null here, because initCheckState reads its size, even though
        // getCount allows null.
        initCheckState();
    }

    @Override
    public int getCount() {
        return mVideoList != null ? mVideoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtils.d(TAG, "getView  position = " + position);

        final LocalVideo video = mVideoList.get(position);
        final ViewHolder viewHolder;

        LogUtils.d(TAG, "getView  video = " + video.toString());
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.record_local_video_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mVideoDuration = (TextView) convertView.findViewById(R.id.video_duration);
            viewHolder.mVideoSize = (TextView) convertView.findViewById(R.id.video_size);
            viewHolder.mVideoIcon = (ImageView) convertView.findViewById(R.id.video_image);
            viewHolder.mVideoNameText = (TextView) convertView.findViewById(R.id.video_name);
            viewHolder.mVideoCreateTime = (TextView) convertView.findViewById(R.id.local_video_create_name);
            viewHolder.mUploadedTv = (TextView) convertView.findViewById(R.id.video_uploaded);
            viewHolder.mItemLayout = (LinearLayout) convertView.findViewById(R.id.record_video_list_item_layout);
            viewHolder.mMainLayout = (RelativeLayout) convertView.findViewById(R.id.video_image_layout);
            viewHolder.mBtnsLayout = (LinearLayout) convertView.findViewById(R.id.btns_layout);
            viewHolder.mBtnsLayoutLine = (TextView) convertView.findViewById(R.id.btns_layout_line);
            viewHolder.mUploadBtn = (LinearLayout) convertView.findViewById(R.id.upload_btn_layout);
            viewHolder.mRenameBtn = (LinearLayout) convertView.findViewById(R.id.rename_btn_layout);
            viewHolder.mDeleteBtn = (LinearLayout) convertView.findViewById(R.id.delete_btn_layout);
            viewHolder.mShareBtnLayout = (LinearLayout) convertView.findViewById(R.id.share_btn_layout);
            viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.video_item_iv);
            viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.video_item_check_box);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Detaching the old listener first stops the setChecked calls below, made for this
        // position on a possibly recycled view, from firing the previous row's listener and
        // writing into that row's slot.
        viewHolder.mCheckBox.setOnCheckedChangeListener(null);
        if (this.mCheckState != null && this.mCheckState.length > 0) {
            if (this.mCheckState[position] == 0) {
                viewHolder.mCheckBox.setChecked(false);
            } else {
                viewHolder.mCheckBox.setChecked(true);
            }
        }
        // In selection mode the checkbox takes the place of the pull-down icon.
        if (mIsShowCheckBox) {
            if (LocalVideo.isUploading(video)) {
                viewHolder.mCheckBox.setVisibility(View.VISIBLE);
                viewHolder.mIcon.setVisibility(View.GONE);
                // A row whose video is uploading or paused is always shown unchecked, and its
                // listener snaps it back to unchecked with a toast, so it never gets a check mark
                // from a tap.
                viewHolder.mCheckBox.setChecked(false);
                viewHolder.mCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                        LogUtils.d(TAG, "onCheckedChanged");
                        viewHolder.mCheckBox.setChecked(false);
                        ToastUtil.showToast(context.getApplicationContext(), "上传中或暂停中的视频不可删除", Toast.LENGTH_SHORT);
                    }
                });

            } else {
                viewHolder.mCheckBox.setVisibility(View.VISIBLE);
                viewHolder.mIcon.setVisibility(View.GONE);
                viewHolder.mCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                        LogUtils.d(TAG, "onCheckedChanged isChecked = " + isChecked);
                        // An index past the end of the array is caught and printed instead of
                        // crashing, so the tap simply is not recorded.
                        try {
                            if (isChecked) {
                                mCheckState[position] = 1;
                            } else {
                                mCheckState[position] = 0;
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

        } else {
            viewHolder.mCheckBox.setVisibility(View.GONE);
            viewHolder.mIcon.setVisibility(View.VISIBLE);
        }
        // Status decides which of the upload, rename and share buttons are shown; the row's icon,
        // name, time and size are filled in afterwards.
        showVideoUploadedView(viewHolder, video.getVideo_status());
        viewHolder.mBtnsLayout.setVisibility(View.GONE);
        viewHolder.mBtnsLayoutLine.setVisibility(View.GONE);
        viewHolder.mIcon.setImageResource(R.drawable.local_video_pull_btn);
        viewHolder.mVideoNameText.setText(video.getVideo_name());
        String createTime;
        // A missing or non-positive creation time shows the current time instead.
        if (video.getVideo_create_time() > 0) {
            createTime = DateUtil.getDateFormat(video.getVideo_create_time(), "yyyy-MM-dd HH:mm:ss");
        } else {
            createTime = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        }
        viewHolder.mVideoCreateTime.setText(createTime);
        if (video.getVideo_icon_url() != null) {
            viewHolder.mVideoIcon.setImageURI(Uri.parse(video.getVideo_icon_url()));
        }

        String videoDuration = DateUtil.formatDate(video.getVideo_duration());
        viewHolder.mVideoDuration.setText(videoDuration);
        // The byte count is cut down to whole megabytes: 5,500,000 bytes gives 5 and shows "5M",
        // while 700,000 bytes gives 0 and shows "<1M".
        int videoSize = (int) (video.getVideo_size() / 1024 / 1024);
        if (videoSize < 1) {
            viewHolder.mVideoSize.setText("<1M");
        } else {
            viewHolder.mVideoSize.setText(videoSize + "M");
        }

        viewHolder.mUploadBtn.setOnClickListener(new UploadOnclickListener(video));

        viewHolder.mRenameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The current name is read from the list at tap time and pre-filled in the rename
                // dialog.
                showReNameDialog(arg0, position, mVideoList.get(position).getVideo_name());
            }
        });

        viewHolder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDeleteConfirmDialog(arg0, position);
            }
        });

        viewHolder.mVideoIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playVideo(position);
            }
        });

        viewHolder.mShareBtnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "mShareBtnLayout onClick!!");
                if (mShareCallback != null) {
                    mShareCallback.shareVideo(video);
                }
            }
        });

        // The tag is set on both new and recycled rows, so the getTag call above finds the holder
        // the next time this view is reused.
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Only asks for confirmation; on confirm the position goes to FileCallback.toDelete, and this
     * adapter removes nothing by itself here.
     */
    private void showDeleteConfirmDialog(View v, final int postion) {
        YSXDialogFragment create = new YSXDialogFragment.Builder(context).setCancelable(true).setTitle("提示")
                .setConfirmStr("删除").setContent("确定删除本地视频？").setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.toDelete(postion);
                    }
                }).create();
        final Dialog mConfirmDialog = create.createDialog(context, v, false);
        mConfirmDialog.show();

    }

    /**
     * Passes whatever text was entered to FileCallback.toRename without checking it, together with
     * the row position.
     */
    private void showReNameDialog(View v, final int postion, String videoName) {
        YSXDialogFragment create = new YSXDialogFragment.Builder(context).setCancelable(true).setTitle("请输入新名称")
                .setConfirmStr("确定").setEditTextVisible(true).setEditDefault(videoName)
                .setConfirmEditListener(new YSXDialogFragment.OnClickEditListener() {
                    @Override
                    public void onClick(View v, String editViewStr) {
                        mCallback.toRename(postion, editViewStr);
                    }
                }).create();
        final Dialog mConfirmDialog = create.createDialog(context, v, false);
        mConfirmDialog.show();
    }

    /**
     * Both buttons go on to the upload screen; only the confirm button also clears the
     * first-upload preference so this notice is not shown again.
     */
    private void showFirstUploadVideoDialog(View v, final LocalVideo video) {
        YSXDialogFragment create = new YSXDialogFragment.Builder(context).setCancelable(true).setTitle("提示")
                .setConfirmStr("不再提醒").setContent("视频上传后需经审核后才可观看，请耐心等待审核通过").setCancelStr("知道了")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GPreferencesUtils.setIsFirstUploadVideo(context, false);
                        if (mShareCallback != null) {
                            mShareCallback.jumpToUploadActivity(video);
                        }
                    }
                }).setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mShareCallback != null) {
                            mShareCallback.jumpToUploadActivity(video);
                        }
                    }
                }).create();
        final Dialog mConfirmDialog = create.createDialog(context, v, false);
        mConfirmDialog.show();
    }

    /**
     * Status 6 gives the share-only layout: upload and rename are hidden and share is shown.
     * Statuses 2 to 5 show a progress label. Every other value restores upload and rename and
     * hides share.
     */
    private void showVideoUploadedView(ViewHolder viewHolder, int uploadStatus) {
        LogUtils.i(TAG, "showVideoUploadedView uploadStatus = " + uploadStatus);
        if (uploadStatus == 6) {
            viewHolder.mUploadBtn.setVisibility(View.GONE);
            viewHolder.mUploadBtn.setClickable(false);
            viewHolder.mUploadedTv.setVisibility(View.VISIBLE);
            viewHolder.mUploadedTv.setText("已上传");
            viewHolder.mRenameBtn.setClickable(false);
            viewHolder.mRenameBtn.setVisibility(View.GONE);

            viewHolder.mShareBtnLayout.setVisibility(View.VISIBLE);
            viewHolder.mShareBtnLayout.setClickable(true);

        } else if (uploadStatus == 5 || uploadStatus == 2
                || uploadStatus == 3 || uploadStatus == 4) {
            // 5 is paused, the other states are still uploading
            if (uploadStatus == 5) {
                viewHolder.mUploadedTv.setText("暂停中");
            } else {
                viewHolder.mUploadedTv.setText("上传中");
            }
            // The pull-down icon is hidden here as well, so for these statuses getView's later
            // setImageResource changes an invisible view.
            viewHolder.mIcon.setVisibility(View.GONE);
            viewHolder.mUploadedTv.setVisibility(View.VISIBLE);
            viewHolder.mBtnsLayout.setVisibility(View.GONE);
        } else {
            viewHolder.mUploadBtn.setVisibility(View.VISIBLE);
            viewHolder.mUploadBtn.setClickable(true);
            viewHolder.mUploadedTv.setVisibility(View.GONE);
            viewHolder.mRenameBtn.setClickable(true);
            viewHolder.mRenameBtn.setVisibility(View.VISIBLE);
            viewHolder.mShareBtnLayout.setVisibility(View.GONE);
            viewHolder.mShareBtnLayout.setClickable(false);

        }
    }

    /**
     * Opens the file with any app that handles a generic video MIME type; if the file is gone from
     * disk the tap does nothing.
     */
    private void playVideo(int position) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        File file = new File(mVideoList.get(position).getVideo_path());
        if (file.exists()) {
            it.setDataAndType(Uri.fromFile(file), "video/*");
            context.startActivity(it);
        }
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; it is stored as
     * the row view's tag.
     */
    public static class ViewHolder {
        public CheckBox mCheckBox;
        public ImageView mIcon;
        private ImageView mVideoIcon;
        private TextView mVideoNameText;
        private TextView mVideoCreateTime;
        private TextView mVideoSize;
        private TextView mUploadedTv;
        private TextView mVideoDuration;
        private LinearLayout mItemLayout;
        private RelativeLayout mMainLayout;
        public LinearLayout mBtnsLayout;
        public TextView mBtnsLayoutLine;
        private LinearLayout mUploadBtn;
        private LinearLayout mRenameBtn;
        private LinearLayout mDeleteBtn;
        private LinearLayout mOpenFileBtn;
        private LinearLayout mShareBtnLayout;
    }

    /**
     * Rebuilds the array at the current list size with every entry at 0, which drops all earlier
     * check marks.
     */
    public void initCheckState() {
        LogUtils.d(TAG, "initCheckState mVideoList.size = " + mVideoList.size());
        this.mCheckState = new int[mVideoList.size()];
        for (int i = 0; i < this.mCheckState.length; i++) {
            this.mCheckState[i] = 0;
        }

    }

    /**
     * Entering or leaving selection mode always starts with nothing checked, then redraws so the
     * checkboxes appear or disappear.
     */
    public void showCheckBox(boolean isShow) {
        mIsShowCheckBox = isShow;
        initCheckState();
        notifyDataSetChanged();
    }

    /**
     * Rows that are uploading never count as unchecked, so a list of only uploading videos, or an
     * empty one, reports true.
     */
    public boolean isAllChecked() {

        for (int i = 0; i < this.mCheckState.length; i++) {
            if ((mCheckState[i] == 0) && !LocalVideo.isUploading(mVideoList.get(i))) {
                return false;
            }
        }
        return true;
    }

    public void unCheckAll() {
        for (int i = 0; i < this.mCheckState.length; i++) {
            mCheckState[i] = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Marks every row except those uploading, matching how getView keeps those rows unchecked.
     */
    public void checkAll() {
        for (int i = 0; i < this.mCheckState.length; i++) {
            if (!LocalVideo.isUploading(mVideoList.get(i))) {
                mCheckState[i] = 1;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * If the video file is deleted, its thumbnail path is deleted too, and the row and its
     * LocalVideo record are removed. If the file cannot be deleted, only a failure toast appears
     * and the row stays. If the file no longer exists, the row and record are removed anyway with
     * a not-found toast. Any exception is printed and swallowed.
     */
    public void deleteFile(int position) {
        try {
            LocalVideo video = mVideoList.get(position);
            File file = new File(video.getVideo_path());
            if (file != null && file.exists()) {
                if (file.delete()) {
                    if (video.getVideo_icon_url() != null) {
                        File jpgFile = new File(video.getVideo_icon_url());
                        if (jpgFile.exists()) {
                            jpgFile.delete();
                        }
                    }
                    mVideoList.remove(position);
                    notifyDataSetChanged();
                    ToastUtil.showToast(context.getApplicationContext(), R.string.delete_successful,
                            Toast.LENGTH_SHORT);
                    boolean isResult = LocalVideo.delete(video);
                    LogUtils.i(TAG, "deleteFile isResult = " + isResult);
                } else {
                    ToastUtil
                            .showToast(context.getApplicationContext(), R.string.delete_failed, Toast.LENGTH_SHORT);
                }
            } else {
                mVideoList.remove(position);
                boolean isdelete = LocalVideo.delete(video);
                LogUtils.i(TAG, "deleteFile isdelete = " + isdelete);
                notifyDataSetChanged();
                ToastUtil.showToast(context.getApplicationContext(), R.string.file_not_exist, Toast.LENGTH_SHORT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True when no row that is not uploading is marked, so an empty list also counts as nothing
     * checked.
     */
    public boolean isCheckNoThing() {
        for (int i = 0; i < this.mCheckState.length; i++) {

            if ((1 == mCheckState[i]) && !LocalVideo.isUploading(mVideoList.get(i))) {
                return false;
            }
        }
        return true;
    }

    public void deleteSelectFile() {
        LogUtils.d(TAG, "deleteSelectFile");
        int deleteSucessCount = 0;
        int deleteFailCount = 0;
        // Walking from the last index down keeps the lower indices still to be visited valid after
        // mVideoList.remove(i) shifts the later entries.
        for (int i = this.mCheckState.length - 1; i >= 0; i--) {
            if (mCheckState[i] == 1) {
                LocalVideo video = mVideoList.get(i);
                File file = new File(video.getVideo_path());
                if (file != null && file.exists()) {
                    if (file.delete()) {
                        if (video.getVideo_icon_url() != null) {
                            File jpgFile = new File(video.getVideo_icon_url());
                            if (jpgFile.exists()) {
                                jpgFile.delete();
                            }
                        }
                        mVideoList.remove(i);
                        LocalVideo.delete(video);
                        deleteSucessCount++;
                    } else {
                        deleteFailCount++;
                    }
                } else {
                    mVideoList.remove(i);
                    LocalVideo.delete(video);
                    deleteSucessCount++;
                }
            }
        }

        // A toast appears only for all success or all failure; a mixed result, or nothing marked,
        // shows none.
        if (deleteSucessCount != 0 && deleteFailCount == 0) {
            LogUtils.d(TAG, "deleteSelectFile all delete_successful");
            ToastUtil.showToast(context.getApplicationContext(), R.string.delete_successful, Toast.LENGTH_SHORT);
        } else if (deleteSucessCount == 0 && deleteFailCount != 0) {
            LogUtils.d(TAG, "deleteSelectFile all delete_failed");
            ToastUtil.showToast(context.getApplicationContext(), R.string.delete_failed, Toast.LENGTH_SHORT);
        }
        // Selection mode is switched off without notifyDataSetChanged, so the list shows the
        // change only on its next redraw.
        mIsShowCheckBox = false;
    }

}

/*
 * Binds a list of LocalVideo upload entries to rows that show a thumbnail, title, size, upload
 * time, duration and upload state. A selection mode, switched by showCheckBox(boolean), swaps each
 * row's progress ring and state icon for a checkbox. Checks are stored by position in mCheckState
 * as 0 or 1, and every call to showCheckBox(boolean) rebuilds that array to match the list size.
 * checkAll, unCheckAll, isAllChecked and isNothingCheck all read or write the same array.
 * Durations are formatted on a background thread and cached in a static map that every adapter
 * instance shares.
 */
package com.ixsatro.tools.rec.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.utils.DateUtil;
import com.ixsatro.common.view.RoundProgressBar;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UploadManagerListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * the caller makes to that list show up in getCount and getView.
     */
    private List<LocalVideo> mUploadVideoLists = new ArrayList<>();

    private LayoutInflater mLayoutInflater;

    private Context mContext;

    private final static String TAG = "UploadManagerListAdapter";

    private boolean mIsShowCheckBox = false;

    /**
     * Keyed by video path and shared by all instances. Both the UI thread and worker threads touch
     * it, so every access synchronizes on the map itself.
     */
    public static HashMap<String, String> durationMap = new HashMap<String, String>();
    /**
     * One slot per list position, where 0 means unchecked and 1 means checked. Its length comes
     * from the list size at the last initCheckState call, and notifyDataSetChanged alone does not
     * resize it.
     */
    public int[] mCheckState;

    public UploadManagerListAdapter(Context mContext, List<LocalVideo> uploadVideoLists) {

        this.mContext = mContext;
        this.mUploadVideoLists = uploadVideoLists;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        initCheckState();
    }

    /**
     * A new Java int array already starts at 0, so every item begins unchecked; the loop sets that
     * value explicitly.
     */
    private void initCheckState() {
        mCheckState = new int[mUploadVideoLists.size()];
        for (int i = 0; i < mCheckState.length; i++) {
            mCheckState[i] = 0;
        }
    }

    @Override
    public int getCount() {
        return mUploadVideoLists != null ? mUploadVideoLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mUploadVideoLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The holder is found once per inflated row and reached again through the row's tag, which
        // is set at the end of getView.
        ViewHolder viewHolder;
        final LocalVideo uploadVideoInfo = mUploadVideoLists.get(position);
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.record_uploading_video_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mVideoIcon = (ImageView) convertView.findViewById(R.id.video_image);
            viewHolder.mTitleTv = (TextView) convertView.findViewById(R.id.loading_video_name);
            viewHolder.mLoadTimeTv = (TextView) convertView.findViewById(R.id.loading_time);
            viewHolder.mProgressBar = (RoundProgressBar) convertView.findViewById(R.id.upload_progress);

            viewHolder.mStateTv = (ImageView) convertView.findViewById(R.id.upload_state);
            viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.uploading_video_item_check_box);
            viewHolder.mUploadStateTv = (TextView) convertView.findViewById(R.id.upload_state_tv);
            viewHolder.mVideoSizeTv = (TextView) convertView.findViewById(R.id.upload_video_size);
            viewHolder.mVideoDurTv = (TextView) convertView.findViewById(R.id.upload_video_duration);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A reused row may have been drawn in the other mode, so visibility is applied on every
        // bind.
        showCheckBox(viewHolder, mIsShowCheckBox);

        // 复用的选框可能还挂着其他位置的监听,先移除再设置勾选状态
        viewHolder.mCheckBox.setOnCheckedChangeListener(null);
        // An empty array means the list was empty when initCheckState last ran, so there is no
        // state to show.
        if (mCheckState != null && mCheckState.length > 0) {

            if (mCheckState[position] == 0) {
                viewHolder.mCheckBox.setChecked(false);
            } else {
                viewHolder.mCheckBox.setChecked(true);
            }
        }
        viewHolder.initMediaDuration(uploadVideoInfo.getVideo_path(), uploadVideoInfo.getVideo_duration());

        // Long division truncates toward zero. For example, 5,767,168 bytes / 1024 / 1024 = 5.5,
        // which shows as "5M", and anything under 1 MiB shows "0M".
        int videoSize = (int) (uploadVideoInfo.getVideo_size() / 1024 / 1024);
        viewHolder.mVideoSizeTv.setText(videoSize + "M");

        String uploadTime;
        // An upload time of zero or less falls back to the current clock time.
        if (uploadVideoInfo.getUploadTime() > 0) {
            uploadTime = DateUtil.getDateFormat(uploadVideoInfo.getUploadTime(), "yyyy-MM-dd HH:mm:ss");
        } else {
            uploadTime = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        }

        // Status 5 shows a pause label with no icon. Statuses 2, 3 and 4 show an icon with the
        // percentage. Any other status leaves these views as the reused row last had them.
        if (uploadVideoInfo.getVideo_status() == 5) {
            viewHolder.mUploadStateTv.setText("上传暂停");
            viewHolder.mUploadStateTv.setCompoundDrawables(null, null, null, null);

            // In selection mode mStateTv is hidden, so its image is only changed when the checkbox
            // is not shown.
            if (!mIsShowCheckBox) {
                viewHolder.mStateTv.setImageResource(R.drawable.upload_state_continue);
            }
        } else if (uploadVideoInfo.getVideo_status() == 4
                || uploadVideoInfo.getVideo_status() == 3
                || uploadVideoInfo.getVideo_status() == 2) {
            Drawable img_off = mContext.getResources().getDrawable(R.drawable.uploading);
            // setCompoundDrawables uses the drawable's bounds as they are, so bounds are set to
            // its minimum size first; without them the icon would not be drawn.
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
            viewHolder.mUploadStateTv.setCompoundDrawables(img_off, null, null, null);
            viewHolder.mUploadStateTv.setText(uploadVideoInfo.getUploadProgress() + "%");
            if (!mIsShowCheckBox) {
                viewHolder.mStateTv.setImageResource(R.drawable.upload_state_pause);
            }
        }

        // The listener exists only in selection mode, and it writes to the position this row was
        // bound for.
        if (mIsShowCheckBox) {
            viewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtils.d(TAG, "onCheckedChanged isChecked = " + isChecked);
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

        viewHolder.mLoadTimeTv.setText(uploadTime);
        if (uploadVideoInfo.getVideo_icon_url() != null) {
            viewHolder.mVideoIcon.setImageURI(Uri.parse(uploadVideoInfo.getVideo_icon_url()));
        }
        viewHolder.mTitleTv.setText(uploadVideoInfo.getVideoTitle());
        viewHolder.mProgressBar.setProgress(uploadVideoInfo.getUploadProgress());

        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * The checkbox and the progress ring with state icon are shown one at a time: one group
     * visible, the other gone.
     */
    private void showCheckBox(ViewHolder view, boolean isShow) {
        if (isShow) {
            view.mCheckBox.setVisibility(View.VISIBLE);
            view.mProgressBar.setVisibility(View.GONE);
            view.mStateTv.setVisibility(View.GONE);
        } else {
            view.mCheckBox.setVisibility(View.GONE);
            view.mProgressBar.setVisibility(View.VISIBLE);
            view.mStateTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entering or leaving selection mode clears every check and resizes the array to the current
     * list before redrawing.
     */
    public void showCheckBox(boolean isShow) {
        mIsShowCheckBox = isShow;
        initCheckState();
        notifyDataSetChanged();
    }

    /**
     * 判断是否全部选中
     */
    public boolean isAllChecked() {

        // Returns false at the first 0. For example, {1, 0, 1} gives false, while an empty array
        // never enters the loop and gives true.
        boolean isAllChecked = false;
        for (int state : mCheckState) {
            if (state == 0) {
                return isAllChecked;
            }
        }
        isAllChecked = true;
        return isAllChecked;
    }

    /**
     * 判断是否一项也没选中
     */
    public boolean isNothingCheck() {

        // Returns false at the first 1. For example, {0, 1} gives false, while an all-zero or
        // empty array gives true.
        boolean isNothingCheck = false;
        for (int state : mCheckState) {
            if (1 == state) {
                return isNothingCheck;
            }
        }
        isNothingCheck = true;
        return isNothingCheck;
    }

    public void unCheckAll() {

        for (int i = 0; i < mCheckState.length; i++) {
            mCheckState[i] = 0;
        }
        // The redraw makes the visible checkboxes show the cleared state.
        notifyDataSetChanged();
    }

    public void checkAll() {

        for (int i = 0; i < mCheckState.length; i++) {
            mCheckState[i] = 1;
        }
        // The redraw makes the visible checkboxes show the new checked state.
        notifyDataSetChanged();
    }

    public int[] getCheckState() {

        // Returns the adapter's own array, so writes by the caller change the adapter's check
        // state.
        return mCheckState;
    }

    /**
     * Holds one row's views; getView stores it in the row's tag so a reused row does not search
     * for its views again.
     */
    public static class ViewHolder {
        //上传进度
        public RoundProgressBar mProgressBar;
        //上传标题
        private TextView mTitleTv;
        //视频图片
        private ImageView mVideoIcon;
        //加载时间
        private TextView mLoadTimeTv;
        //视频上传状态
        public ImageView mStateTv;
        //选框
        public CheckBox mCheckBox;
        //视频上传状态
        private TextView mUploadStateTv;
        //视频大小
        private TextView mVideoSizeTv;
        //视频时长
        private TextView mVideoDurTv;

        /**
         * The path key is stored in the duration view's tag so a late result can tell whether the
         * row still shows that video. A cache hit sets the text at once. On a miss, a new thread
         * formats the value, caches it, and posts it to the view. An empty key leaves the text
         * unchanged.
         */
        void initMediaDuration(final String key, final long date) {
            if (!TextUtils.isEmpty(key)) {
                mVideoDurTv.setTag(key);
                synchronized (durationMap) {
                    if (durationMap.containsKey(key)) {
                        mVideoDurTv.setText(durationMap.get(key));
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final String videoDuration = DateUtil.formatDate(date);
                                synchronized (durationMap) {
                                    durationMap.put(key, videoDuration);
                                }
                                // post runs the update on the UI thread, because the view must not
                                // be changed from the worker thread.
                                mVideoDurTv.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // While formatting ran, the row may have been reused for
                                        // another path; the tag check stops an old duration from
                                        // overwriting the new row.
                                        if (key.equals(mVideoDurTv.getTag())) {
                                            mVideoDurTv.setText(videoDuration);
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                }
            }
        }
    }
}

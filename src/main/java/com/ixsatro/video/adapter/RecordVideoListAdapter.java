/*
 * Shows locally recorded videos as rows with thumbnail, creation time, title and an upload-state
 * label, and lets the user play, delete, edit, pause or start uploading each one. getView reads
 * each row's state from DbManager by video id rather than from the list item, so the labels follow
 * the database. A tap on the label writes a new state back through DbManager, and a pause also
 * sends message 0 to the caller's Handler. Deleting removes the files, the database record and the
 * list entry, then refreshes the rows.
 */
package com.ixsatro.video.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.utils.DateUtil;
import com.ixsatro.common.utils.FileUtil;
import com.ixsatro.common.widget.RatioFrameLayout;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.video.activity.PublishVideoActivity;
import com.ixsatro.video.db.DbManager;
import com.ixsatro.video.db.Video;
import com.ixsatro.video.upload.UploadType;
import com.talmeria.ksl.R;

import java.io.File;
import java.util.List;

public class RecordVideoListAdapter extends BaseAdapter {
	private Context mContext;

	private Request mRequest;

	private List<Video> mList;

	private DbManager mDbManager;
	private Handler mHandler;

	/**
	 * The list is kept by reference, so deletions made from the confirm dialog also remove entries
	 * from the caller's list.
	 */
	public RecordVideoListAdapter(Context mContext, List<Video> mList,
			Request request, Handler mHandler) {
		this.mContext = mContext;
		this.mRequest = request;
		this.mList = mList;
		this.mDbManager = DbManager.getInstance();
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Video getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row inflates the layout, caches its views in a holder and fixes the thumbnail
		// frame at ratio 1.0; the recycled branch relies on the setTag call further down.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_record_video_list, null);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mRecordStateTv = (TextView) convertView
					.findViewById(R.id.tv_upload_state);
			holder.mVideoThumbImg = (ImageView) convertView
					.findViewById(R.id.iv_video_thumb);
			holder.mVideoTitleTv = (TextView) convertView
					.findViewById(R.id.tv_video_title);
			holder.mIbtnVideoDelete = (ImageButton) convertView
					.findViewById(R.id.btn_video_delete);
			RatioFrameLayout ratioFrameLayout = (RatioFrameLayout) convertView
					.findViewById(R.id.fl);
			ratioFrameLayout.setRatio(1.0f);
			holder.mRatioFrameLayout = ratioFrameLayout;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebind on every call so recycled rows play their current video
		holder.mRatioFrameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playVideo(position);
			}
		});
		
		final Video video = getItem(position);
		// The state comes from the stored record, not this list item, and is captured here, so the
		// label click acts on this snapshot until the row is rebound.
		final int status = getVideoStatus(video.getVideoId());
		switch (status) {
		case -1:
			holder.mRecordStateTv.setText("编辑");
			break;
		case 2:
			holder.mRecordStateTv.setText("等待上传");
			break;
		case 3:
			// Only the uploading state shows a number: an upload progress of 42 becomes "42%".
			holder.mRecordStateTv
					.setText(String.valueOf(video.getUploadProgress()) + "%");
			break;
		case 5:
			holder.mRecordStateTv.setText("上传完成");
			break;
		case 7:
			holder.mRecordStateTv.setText("继续上传");
			break;
		case 8:
			holder.mRecordStateTv.setText("开始上传");
			break;
		default:
			break;
		}
		holder.mTimeTv.setText(DateUtil.getDateFormat(
				video.getVideoCreateTime(), "yyyy-MM-dd HH:mm:ss"));
		final String videoIconUrl = video.getVideoIconUrl();
		if (!TextUtils.isEmpty(videoIconUrl) && videoIconUrl.startsWith("http")) {
			ImageLoader.getInstance().displayImage(videoIconUrl,
					holder.mVideoThumbImg);
		} else {
			ImageLoader.getInstance().displayImage("file://" + videoIconUrl,
					holder.mVideoThumbImg);
		}
		holder.mVideoTitleTv.setText(video.getVideoTitle());
		convertView.setTag(holder);
		
		holder.mRecordStateTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// State 3 pauses and tells the Handler, states 7 and 8 queue the upload by setting
				// PREPARED, and -1 opens PublishVideoActivity for editing; other states ignore the
				// tap.
				if (status == 3) {
					// 正在上传
					mDbManager.updataVideoStatus(video.getVideoId(),
							UploadType.PAUSE.value());
					mHandler.sendEmptyMessage(0);
				} else if (status == 7 || status == 8) {
					// 开始上传
					mDbManager.updataVideoStatus(video.getVideoId(),
							UploadType.PREPARED.value());
				} else if (status == -1) {
					// 编辑
					PublishVideoActivity.actives(mContext, video.getVideoId(), "", false);
				}
			}
		});
		
		holder.mIbtnVideoDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(video);
			}
		});
		return convertView;
	}
	
	/**
	 * Cancel does nothing; confirm removes both files, then deletes the database entry by video
	 * path, then drops the item and rebuilds the rows.
	 */
	private void showDialog(final Video video) {
		YSXDialogFragment create = new YSXDialogFragment.Builder(mContext)
				.setContent(mContext.getString(R.string.str_delete_video))
				.setTitle(mContext.getString(R.string.str_video_delete_dialog_tips))
				.setConfirmListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						FileUtil.removeFile(video.getVideoUrl());
						FileUtil.removeFile(video.getVideoIconUrl());
						mDbManager.deleteAndUpdateDbByPath(video.getVideoUrl());
						mList.remove(video);
						notifyDataSetChanged();
						
					}
				}).setCancelListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
					}
				}).create();
		
		Dialog dialog = create.createDialog(mContext, null, false);
		dialog.show();
	}

	/**
	 * Returns the stored record's share type as the upload state, falling back to
	 * UploadType.UNKNOW's value when there is no DbManager or no record for the id.
	 */
	private int getVideoStatus(String id) {
		int status = UploadType.UNKNOW.value();

		if (mDbManager != null) {
			Video video = mDbManager.getVideoInfo(id);
			if (video != null) {
				status = video.getShareType();
			}
		}
		return status;
	}

	private void playVideo(int position) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		File file = new File(mList.get(position).getVideoUrl());
		if (file.exists()) {
			it.setDataAndType(Uri.fromFile(file), "video/*");
			mContext.startActivity(it);
		}
	}

	static class ViewHolder {
		private TextView mTimeTv;
		private TextView mRecordStateTv;
		private ImageView mVideoThumbImg;
		private TextView mVideoTitleTv;
		public ImageButton mIbtnVideoDelete;
		private RatioFrameLayout mRatioFrameLayout;
	}
}

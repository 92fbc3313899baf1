/*
 * Feeds a RecyclerView of HomeVideoView cards: the first ten positions carry a rank number, and
 * tapping a card opens VideoInforActivity for that video. addData appends, changeData replaces and
 * then appends, and removeLiveData empties the list. All three notify, so the whole list is
 * redrawn.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.video.activity.VideoInforActivity;
import com.ixsatro.video.view.HomeVideoView;

import java.util.ArrayList;
import java.util.List;

public class Top10VideoRecyclerAdapter extends RecyclerView.Adapter<Top10VideoRecyclerAdapter.ViewHolder> {

	private List<Video> mVideoDataList;

	private Context mContext;

	private int padding;

	public Top10VideoRecyclerAdapter(Context context) {
		mContext = context;
		// The base padding of 5dp is converted to pixels once; rows use this value and its double.
		padding = AndroidUtils.dip2px(mContext, 5);
	}

	public Video getItem(int position) {
		return mVideoDataList.get(position);
	}


	/**
	 * Creates the list on first use and appends only a non-empty batch, but notifies even when
	 * nothing was added.
	 */
	public void addData(List<Video> videos) {
		if (mVideoDataList == null) {
			mVideoDataList = new ArrayList<Video>();
		}
		if (videos != null && !videos.isEmpty()) {

			mVideoDataList.addAll(videos);
		}
		notifyDataSetChanged();
	}


	@Override
	public int getItemCount() {
		return mVideoDataList == null ? 0 : mVideoDataList.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int showType) {
		HomeVideoView videoView = new HomeVideoView(mContext);

		return new ViewHolder(videoView);
	}

	
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		View view = viewHolder.itemView;
		final Video data = getItem(position);
		viewHolder.video.bindValue(data);
		// Ranks are one-based: position 0 shows 1 and position 9 shows 10.
		if (position < 10) {
			viewHolder.video.setmTop(position + 1);
		}
		// Even positions get the double padding on the left and odd ones on the right; with a
		// padding of 10 px, position 0 gets (20,10,10,10) and position 1 gets (10,10,20,10).
		if (position % 2 == 0) {
			view.setPadding(padding * 2, padding, padding, padding);
		} else {
			view.setPadding(padding, padding, padding * 2, padding);
		}
		view.setOnClickListener(new View.OnClickListener() {
			// 跳转到视频详情界面
			@Override
			public void onClick(View view) {
				VideoInforActivity.active(mContext, data);
			}
		});

	}
	
	public static class ViewHolder extends  RecyclerView.ViewHolder {
		HomeVideoView video;
		public ViewHolder(HomeVideoView video) {
			super(video);
			this.video = video;
		}
	}

	public void changeData(List<Video> videos) {
		mVideoDataList = new ArrayList<Video>();
		addData(videos);
	}

	/**
	 * This replaces the list and notifies, so shown rows are cleared.
	 */
	public void removeLiveData() {
		mVideoDataList = new ArrayList<Video>();
		notifyDataSetChanged();
	}
	
}

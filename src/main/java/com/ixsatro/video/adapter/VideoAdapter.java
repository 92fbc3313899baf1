/*
 * Backs a list of videos shown in VideoItemView rows on top of FixedHeaderListViewBaseAdapter. The
 * owner id and display flags set on the adapter are copied into a row only when that row is first
 * created, so later changes reach only rows created afterward. Rows report removals through
 * VideoItemView.CallBack, which drops the video from the list and refreshes.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.adapter.FixedHeaderListViewBaseAdapter;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.Video;
import com.ixsatro.video.view.VideoItemView;

import java.util.ArrayList;

public class VideoAdapter extends FixedHeaderListViewBaseAdapter implements VideoItemView.CallBack {
	private ArrayList<Video> mList;
	private Request mRequest;
	//作者id
	private int mOwnerId;
	
	//是否隐藏分割线
	private boolean mHideDivier = false;
	//是否是关注
	private boolean mIsWithFous = false;
	//是都不是自己
	private boolean mIsDynamic;
	//是否显示删除
	private boolean mIsShow;
	

	public VideoAdapter(Context context, Request request) {
		super(context);
		mRequest = request;
	}
	//设置作者id
	public void setOwnerId(int mOwner) {
		mOwnerId = mOwner;
	}

	public void isDynamic(boolean isDynamic) {
		this.mIsDynamic = isDynamic;
	}

	public void isShowDeleteButton(boolean isShow) {
		mIsShow = isShow;
	}

	public void setHideDivier(boolean mHideDivier) {
		this.mHideDivier = mHideDivier;
	}
	public void setIsWithFous(boolean mIsWithFous) {
		this.mIsWithFous = mIsWithFous;
	}
	
	@Override
	public int getType() {
		return 1;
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
		// The video's vid serves as the row id.
		return getItem(position).getVid();
	}
	
	public void changeData(ArrayList<Video> list) {
		mList = list;
		notifyDataSetChanged();
	}
	
	public void addData(ArrayList<Video> list) {
		// Appending works only after changeData has supplied a list; with no list yet, or a null
		// or empty batch, the call returns without a refresh.
		if (mList == null || list == null || list.size() <= 0) {
			return;
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Configuration happens only here: a recycled row keeps the flags it was built with and
		// receives only the new item through bindValue.
		if (convertView == null) {
			VideoItemView view = new VideoItemView(mContext, mRequest);
            view.setWithFous(mIsWithFous);
            view.setCallBack(this);
            view.setOwnerId(mOwnerId);
            view.isShowDeleteButton(mIsShow);
            view.isDynamic(mIsDynamic);
			convertView = view;
		}
		((VideoItemView) convertView).bindValue(getItem(position));
		return convertView;
	}

	@Override
	public void onRefresh(Integral integral) {
		
	}

	@Override
	public void onRemoveVideo(Video video) {
		// Removes the video from the backing list and reuses changeData with that same list only
		// to trigger the refresh.
		mList.remove(video);
		changeData(mList);
	}

}

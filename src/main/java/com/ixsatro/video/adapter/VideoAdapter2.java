/*
 * Each holder wraps a VideoItemView that gets the owner id and display flags when it is created;
 * binding passes only the video. changeData replaces the list reference and addData appends to it.
 * A row's remove callback deletes the video from that list and refreshes.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixsatro.common.http.Request;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.Video;
import com.ixsatro.video.view.VideoItemView;

import java.util.ArrayList;

/**
 * 视频列表适配器(RecyclerView)
 *
 * Adapter for video list(RecyclerView)
 */
public class VideoAdapter2 extends RecyclerView.Adapter<VideoAdapter2.ViewHolder> implements VideoItemView.CallBack {
	
	private ArrayList<Video> mList;
	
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
    private Context mContext;

    private Request mRequest;
	

	/**
	 * The context and request are passed on to every VideoItemView this adapter creates.
	 */
	public VideoAdapter2(Context context, Request request) {
        mContext = context;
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


	public Video getItem(int position) {
		return mList.get(position);
	}

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The flags are read when a holder is created, so setting them after holders exist affects
        // only holders created later.
        VideoItemView view = new VideoItemView(mContext, mRequest);
        view.setWithFous(mIsWithFous);
        view.setCallBack(this);
        view.setOwnerId(mOwnerId);
        view.isShowDeleteButton(mIsShow);
        view.isDynamic(mIsDynamic);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.view.bindValue(getItem(position));
    }


    /**
     * RecyclerView uses this vid-based id only when stable ids are enabled.
     */
    @Override
	public long getItemId(int position) {
		return getItem(position).getVid();
	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	public void changeData(ArrayList<Video> list) {
		mList = list;
		notifyDataSetChanged();
	}
	
	public void addData(ArrayList<Video> list) {
		// Does nothing until changeData has provided a list, and nothing for a null or empty
		// batch; otherwise it appends in place and refreshes everything.
		if (mList == null || list == null || list.size() <= 0) {
			return;
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}

    @Override
    public void onRefresh(Integral integral) {

    }

    @Override
    public void onRemoveVideo(Video video) {
		// Called back by a row; changeData with the same list serves only to notify.
		mList.remove(video);
		changeData(mList);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        VideoItemView view;
        public ViewHolder(VideoItemView view) {
            super(view);
            this.view = view;
        }
    }
}

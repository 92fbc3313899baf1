/*
 * Lists Video items one VideoItemView per row, reusing recycled rows and rebinding them each time.
 * changeData adopts the passed list as it is and addData extends it, and both notify the view. The
 * playmate flag and callback are pushed into the row on every getView, so setting them before a
 * refresh applies them to all visible rows.
 */
package com.ixsatro.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsatro.common.http.Request;
import com.ixsatro.common.model.Video;
import com.ixsatro.video.view.VideoItemView;
import com.ixsatro.video.view.VideoItemView.CallBack;

import java.util.ArrayList;

public class PlaymateAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Video> mlist;
	private Request mRequest;
	private boolean mShowFousBtn;
	private boolean mIsPlaymate;
	public CallBack mCallBack;

	public PlaymateAdapter(Context context, Request request) {
		// Defaults to showing the focus button.
		this(context, request, true);
	}

    public PlaymateAdapter(Context context, Request request,boolean showFocus) {
        this.mContext = context;
        mShowFousBtn = showFocus;
        this.mRequest = request;
    }

	public void isPlaymate(boolean isPlaymate) {
		mIsPlaymate = isPlaymate;
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Video getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the video's vid, not its position.
		return getItem(position).getVid();
	}

	public void changeData(ArrayList<Video> list) {
		this.mlist = list;
		notifyDataSetChanged();
	}

	/**
	 * Null or empty pages are ignored. The first page becomes the held list itself, and later
	 * pages are added into that same list object, so the caller's first list grows too.
	 */
	public void addData(ArrayList<Video> list) {
		if (list == null || list.size() == 0)
			return;
		if (mlist == null) {
			mlist = list;
		} else {
			mlist.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void setCallBack(CallBack back) {
		this.mCallBack = back;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new VideoItemView(mContext,mRequest, mShowFousBtn);
		}
		VideoItemView item = (VideoItemView) convertView;
		item.isPlaymate(mIsPlaymate);
		Video video = getItem(position);
		item.bindValue(video);
		// The callback is set only when it is non-null, so clearing mCallBack does not remove one
		// already set on a reused row.
		if (mCallBack != null) {
			item.setCallBack(mCallBack);
		}

		return convertView;
	}
}

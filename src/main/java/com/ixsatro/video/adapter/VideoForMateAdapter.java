/*
 * Lists videos in VideoItemView rows and can put a prompt layout first when tips are on.
 * getItemViewType makes position 0 type 1 (the prompt) and every other position type 0. getView
 * tags each view it creates with its type, so a recycled view of the wrong type is replaced
 * instead of reused. changeData supplies the data and addData appends to it.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.adapter.FixedHeaderListViewBaseAdapter;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.model.Video;
import com.ixsatro.video.view.VideoItemView;
import com.talmeria.ksl.R;

import java.util.ArrayList;

public class VideoForMateAdapter extends FixedHeaderListViewBaseAdapter {
	private ArrayList<Video> mList;
	private Request mRequest;
	private boolean mTips;
	private int mOwnerId;

	public VideoForMateAdapter(Context context, Request request) {
		super(context);
		mRequest = request;
	}
	
	public void setOwnerId(int mOwner) {
		mOwnerId = mOwner;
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
		return getItem(position).getVid();
	}

	public void changeData(ArrayList<Video> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<Video> list) {
		// Ignored when no list has been set yet or when the batch is null or empty.
		if (mList == null || list == null || list.size() <= 0) {
			return;
		}
		mList.addAll(list);

		notifyDataSetChanged();
	}

	public void isShowTips(boolean isShow) {
		mTips = isShow;
	}

	@Override
	public int getItemViewType(int position) {
		boolean tips = mTips;
		// With tips on, position 0 maps to 1 and all others to 0; with tips off, every position
		// maps to 0.
		return tips ? (position == 0 ? 1 : 0) : 0;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the types getItemViewType can return: two with tips, one without.
		return mTips ? 2 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = -1, currentItemType = -1;
		if (convertView != null) {
			// Every view this method creates carries this tag, so the cast finds a value on any
			// view it handed out earlier.
			currentItemType = (Integer) convertView.getTag(R.id.tag_view_type_item);
		}

		viewType = getItemViewType(position);
		if (viewType != currentItemType) {
			switch (viewType) {
			case 0:
				VideoItemView itemView = new VideoItemView(mContext, mRequest);
				itemView.setOwnerId(mOwnerId);
				convertView = itemView;
				convertView.setTag(R.id.tag_view_type_item, Integer.valueOf(viewType));
				break;
			case 1:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.demand_prompt_layout, null);
				convertView.setTag(R.id.tag_view_type_item, Integer.valueOf(viewType));
				break;
			default:
				break;
			}
		}
		// Only video rows bind data; the prompt row keeps its inflated layout.
		if (viewType == 0) {
			((VideoItemView) convertView).bindValue(getItem(position));
		}
		return convertView;
	}

}

/*
 * Feeds live-room entries into LiveVideoView rows, one row per entry, and opens LiveVideoActivity
 * for the tapped entry. Data arrives through addData, which appends, or changeData, which replaces
 * the list; both redraw. The value from setType is passed to each row on every getView.
 * setCameraLive makes taps require a logged-in user from Controller and sends anyone else to the
 * LoginCallBack.
 */
package com.ixsatro.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsatro.common.http.Request;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.dashen.Controller;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.live.view.LiveVideoView;

import java.util.ArrayList;

public class LiveListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<LiveInfo> mlist;
	/**
	 * Row count reported while no list is set; nothing here assigns it, so it stays 0.
	 */
	private int count;

	/**
	 * 5dp converted to pixels once in the constructor; getView doubles it on one side of each row.
	 */
	private int padding;

	private boolean mCameraLive;

	private LoginCallBack mLoginCallBack;

	public interface LoginCallBack {
		/**
		 * @param info
		 *            回调点击的item信息
		 */
		public void toLogin(LiveInfo info);
	}

	public void setCallBack(LoginCallBack callBack) {
		this.mLoginCallBack = callBack;
	}

	private static final int DEFAULT_TYPE = 0;

	private int type = DEFAULT_TYPE;

	private Request mRequest;
	private boolean mIsShow;

	public void isShowHeaderView(boolean isShow) {
		mIsShow = isShow;
	}

	public LiveListAdapter(Context context, Request request) {
		this(context, request, true);
	}

	public LiveListAdapter(Context context, Request request, boolean showFousBtn) {
		this.mContext = context;
		padding = AndroidUtils.dip2px(mContext, 5);// 默认边距
		mRequest = request;
	}

	/**
	 * Null or empty input is ignored; the first non-empty list is kept by reference and later ones
	 * are appended to it.
	 */
	public void addData(ArrayList list) {
		if (list == null || list.size() == 0) {
			return;
		}
		if (mlist == null) {
			mlist = list;
		} else {
			mlist.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int size = 0;
		if (mlist != null) {
			size = mlist.size();
		} else {
			size = count;
		}
		return size;
	}

	@Override
	public LiveInfo getItem(int position) {
		LiveInfo info = mlist.get(position);
		return info;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeData(ArrayList<LiveInfo> list) {
		mlist = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LiveVideoView mLiveVideoLayout = new LiveVideoView(mContext);
			convertView = mLiveVideoLayout;
		}
		// Sides alternate by parity: if padding is 10px, even positions get left 20 and right 10,
		// odd ones left 10 and right 20.
		if (position % 2 == 0) {
			convertView.setPadding(padding * 2, padding, padding, padding);
		} else {
			convertView.setPadding(padding, padding, padding * 2, padding);
		}
		((LiveVideoView) convertView).setType(type);
		final LiveInfo liveInfo = getItem(position);
		LiveVideoView mLiveVideoLayout = (LiveVideoView) convertView;
		mLiveVideoLayout.bindValue(liveInfo);

		// A new listener per bind captures this position's liveInfo and replaces the one left from
		// the view's previous use.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果为主播直播
				if (mCameraLive) {
					User user = Controller.getInstance(mContext.getApplicationContext()).getUser();
					// With camera live on, a missing user or uid 0 counts as logged out: the
					// callback gets the entry, and if no callback is set the tap does nothing.
					if ((user == null || user.getUid() == 0) && mLoginCallBack != null) {
						// 如果没有登陆
						mLoginCallBack.toLogin(liveInfo);
					} else if (user != null && user.getUid() != 0) {
						LiveVideoActivity.active(mContext, liveInfo);
					}
				} else {
					LiveVideoActivity.active(mContext, liveInfo);
				}
			}
		});
		return convertView;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCameraLive(boolean b) {
		this.mCameraLive = b;
	}

}

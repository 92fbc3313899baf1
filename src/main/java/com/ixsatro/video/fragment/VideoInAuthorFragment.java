/*
 * Shows a paged list of videos by one author, loaded from the request helper into a recycler list
 * topped by a thin header view. Pull-down goes back to page 0 and pull-up asks for the next page.
 * The shared callback replaces or appends the list depending on the page index, and steps the
 * index back when a load fails.
 */
package com.ixsatro.video.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.Controller;
import com.ixsatro.video.adapter.VideoAdapter2;

import java.util.ArrayList;

public class VideoInAuthorFragment extends RecyclerViewFragment {
	private VideoAdapter2 mVideoOwnerAdapter;
	private Controller mController;
	/**
	 * Total count reported by the last successful load.
	 */
	public int mVideoTotalCount;

	private int mVideoPageIndex;
	/**
	 * Author whose videos are listed; it is set through changeUserId and stays 0 until then.
	 */
	private int mUserId;

	@Override
	public void onPullDownToRefresh() {
		super.onPullDownToRefresh();
		mVideoPageIndex = 0;
		loadData();
	}

	@Override
	public void onPullUpToRefresh() {
		super.onPullUpToRefresh();
		// Advanced before the request so the callback knows which page it is handling; it is
		// stepped back on failure.
		mVideoPageIndex++;
		loadData();
	}

	@Override
	protected void initView(View parent, YRecyclerView mYRecyclerList) {
		super.initView(parent, mYRecyclerList);
		mYRecyclerList.addItemDecoration(new SpaceItemDecoration(AndroidUtils.dip2px(mContext, 10)));

		View view2 = new View(mContext);
		view2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 0.5f)));
		mYRecyclerList.addHeaderView(view2);

		mVideoOwnerAdapter = new VideoAdapter2(mContext,mRequest);
		mVideoOwnerAdapter.setHideDivier(false);
		mYRecyclerList.setAdapter(mVideoOwnerAdapter);

		mController = Controller.getInstance(getContext());
	}


	private void loadData() {
		User user = mController.getUser();
		// 0 is sent as the viewer id when nobody is signed in.
		int mUid = 0;
		if (user != null) {
			mUid = user.getUid();
		}
		mRequest.loadVideoByAuthor(mUserId, mUid, mVideoPageIndex, mSameAuthorVideoCallback);
	}

	private ResultCallback<VideoResultList> mSameAuthorVideoCallback = new ResultCallback<VideoResultList>() {

		@Override
		public void onCallback(VideoResultList result) {
			// Called first so the list leaves its loading state whatever the outcome.
			mYRecyclerList.loadMoreComplete();
			if (result.isSuccess()) {
				mVideoTotalCount = result.getTotalCount();
				ArrayList<Video> mList = result.getList();

				if (result.isEmpty()) {
					// An empty first page shows the empty state; an empty later page only stops
					// further paging.
					if (mVideoPageIndex == 0) {
						mYRecyclerList.noData(null);
					} else {
						mYRecyclerList.setLoadingMoreEnabled(false);
					}
				} else {
					if (mVideoPageIndex == 0) {
						mVideoOwnerAdapter.changeData(mList);
					} else {
						mVideoOwnerAdapter.addData(mList);
					}
					// A full page of 10 means more may follow; a shorter page ends paging.
					mYRecyclerList.setLoadingMoreEnabled(mList.size() == 10);
				}
			} else {
				if (mVideoPageIndex > 0) {
					// Undoes the increment from onPullUpToRefresh so the next pull asks for the
					// same page again.
					mVideoPageIndex--;
				}
				if (result.isNetworkErr()) {
					mYRecyclerList.networkErr();
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		}

	};

	public void clear() {
	}

	public void changeUserId(int userId) {
		// Ids of 0 or less are ignored and leave the current author in place.
		if (userId > 0) {
			mUserId = userId;

			if (mYRecyclerList != null) {
				mYRecyclerList.openHeader();
			}
		}
	}

}

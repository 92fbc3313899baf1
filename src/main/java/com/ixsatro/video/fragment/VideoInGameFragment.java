/*
 * Lists videos from one game under a header that shows that game, loading them page by page into a
 * recycler list. The header is built in initView and bound to the game whenever setmGame supplies
 * one, whichever of the two runs first, and tapping it opens the game's screen. Pull-down reloads
 * page 0, pull-up requests the next page, and the callback replaces the list, appends to it or
 * rolls back the page index.
 */
package com.ixsatro.video.fragment;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.GameItemView;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.ixsatro.video.adapter.VideoAdapter2;
import com.talmeria.ksl.R;

import java.util.ArrayList;

public class VideoInGameFragment extends RecyclerViewFragment {

	private VideoAdapter2 mGameOwnerAdapter;
	private Controller mController;
	/**
	 * Total count reported by the server; hasMoreData compares it with the number of pages loaded
	 * so far.
	 */
	private int mVideoTotalCount;

	/**
	 * Kept so the header can still be bound if the game arrives before the header view exists.
	 */
	private Game mGame;
	private GameItemView mGameView;

	private int mVideoPageIndex;
	private int mGameId;

	@Override
	public void onPullDownToRefresh() {
		super.onPullDownToRefresh();
		mVideoPageIndex = 0;
		loadData();
	}

	@Override
	public void onPullUpToRefresh() {
		super.onPullUpToRefresh();
		mVideoPageIndex++;
		loadData();
	}

	@Override
	protected void initView(View parent, YRecyclerView mYRecyclerList) {
		super.initView(parent, mYRecyclerList);
		mGameOwnerAdapter = new VideoAdapter2(mContext, mRequest);
		mGameOwnerAdapter.setHideDivier(false);

		mController = Controller.getInstance(getContext());

		// Runs after the superclass setup because it adds a header view to the list.
		initHead();

		mYRecyclerList.addItemDecoration(new SpaceItemDecoration(AndroidUtils.dip2px(mContext, 10)));
		mYRecyclerList.setAdapter(mGameOwnerAdapter);
	}

	public void changeGameId(int gameId) {
		mGameId = gameId;
		openHeader();
	}

	private void initHead() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);

		View view3 = new View(mContext);
		// A 10dp blank gap and then a 0.5dp grey divider sit above the game row.
		layout.addView(view3, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 10)));

		View view = new View(mContext);
		view.setBackgroundColor(mContext.getResources().getColor(R.color.color_e5e5e5));
		layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 0.5f)));

		mGameView = new GameItemView(mContext);
		mGameView.setOnClickListener(mGameLayoutClickListener);
		ImageView imgview = (ImageView) mGameView.findViewById(R.id.img);
		ViewGroup.LayoutParams para = imgview.getLayoutParams();
		// The game icon is forced to a 40 by 40 dp square.
		para.width = AndroidUtils.dip2px(mContext, 40);
		para.height = AndroidUtils.dip2px(mContext, 40);
		imgview.setLayoutParams(para);
		mGameView.setRequest(mRequest);
		mGameView.setFousCountTvColor(Color.rgb(196, 196, 196));
		layout.addView(mGameView);

		// Binds now if setmGame already ran; otherwise setmGame binds it later.
		if (mGame != null) {
			mGameView.bindValue(mGame);
		}

		mYRecyclerList.addHeaderView(layout);
	}

	private void loadData() {
		User user = mController.getUser();
		int mUid = 0;
		if (user != null) {
			mUid = user.getUid();
		}
		mRequest.loadVideoBySameGame(mGameId, mUid, mVideoPageIndex, mSameGameVideoCallback);

	}

	private ResultCallback<VideoResultList> mSameGameVideoCallback = new ResultCallback<VideoResultList>() {

		@Override
		public void onCallback(VideoResultList result) {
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
						mGameOwnerAdapter.changeData(mList);
					} else {
						mGameOwnerAdapter.addData(mList);
					}

					// Only a full page of 10 keeps load-more enabled.
					mYRecyclerList.setLoadingMoreEnabled(mList.size() == 10);
				}
			} else {
				if (mVideoPageIndex > 0) {
					// Restores the page index after a failed load-more so the next pull retries
					// that page.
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

	public void setmGame(Game game) {
		// A null game is ignored and the previous one is kept.
		if (game != null) {
			mGame = game;
			if (mGameView != null) {
				mGameView.bindValue(game);
			}
		}
	}

	private View.OnClickListener mGameLayoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Does nothing until a game has been set.
			if (mGame != null) {
				GamesRecyclerActivity.active(mContext, mGame);
			}
		}
	};

	private boolean hasMoreData() {
		int pageIndex = mVideoPageIndex;
		// Assumes pages of 10: with 25 videos, page index 1 gives 25 > 20 (more to load) and index
		// 2 gives 25 > 30 (none left).
		return mVideoTotalCount > (pageIndex + 1) * 10;
	}

}

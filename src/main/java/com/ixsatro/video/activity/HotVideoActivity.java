/*
 * Shows hot videos in a pull-to-refresh list created in code and added to the layout's content
 * frame. The list opens its header at start; pull-down resets pageIndex to 0 and pull-up advances
 * it, and both then call initData(). initData() sends one request, and the shared callback field
 * either replaces the adapter data (page 0) or appends to it. On failure the page counter is
 * rolled back so the next pull-up retries the same page. Tapping a row opens VideoInforActivity
 * for that row's id.
 */
package com.ixsatro.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.video.adapter.VideoAdapter;
import com.talmeria.ksl.R;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;
import net.erenxing.pullrefresh.RefreshableListView;

public class HotVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private FrameLayout mContent;
	private RefreshableListView mListView;
	private VideoAdapter vAdapter;

	/**
	 * Zero-based page requested by the next initData() call; changed by the refresh listener and
	 * rolled back by failures.
	 */
	private int pageIndex = 0;

	/**
	 * Total video count from the last successful response, used by hasMoreData().
	 */
	private int totalCount = 0;

	public static void active(Context context) {
		Intent intent = new Intent(context, HotVideoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_common);
		// Built before initView() so it can be attached to the list there; mRequest and mContext
		// come from BaseActivity.
		vAdapter = new VideoAdapter(mContext, mRequest);
		initView();
	}

	private void initView() {
		setLeftTitleOnClick();
		setBarTitle(getResources().getString(R.string.hot_video_title));
		findViewById(R.id.ll_root_content).setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
		mContent = (FrameLayout) findViewById(R.id.fl_content);
		mListView = new RefreshableListView(this);
		mContent.addView(mListView);
		mListView.setListViewDivider();
		mListView.setOnItemClickListener(this);
		// The list is added to the frame and configured before its refresh listener and adapter
		// are attached.
		mListView.setup();
		mListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullDownToRefresh() {
				pageIndex = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh() {
				// Unlike the first page, pull-up advances the page without checking hasMoreData();
				// the list's has-more flag set in the callback is what limits further requests.
				pageIndex++;
				initData();
			}
		});
		mListView.setAdapter(vAdapter);
		mListView.openHeader();
	}

	private void initData() {
		// An anonymous user is sent as uid 0.
		int userId = 0;
		User user = Controller.getInstance(getApplicationContext()).getUser();
		if (user != null) {
			userId = user.getUid();
		}
		mRequest.loadHotVideo(this.pageIndex, userId, callback);
	}

	/**
	 * A single callback object serves every page request and reads pageIndex when the response
	 * arrives, so pageIndex must not change between sending a request and its reply.
	 */
	private ResultCallback<VideoResultList> callback = new ResultCallback<VideoResultList>() {

		@Override
		public void onCallback(VideoResultList result) {
			loadFinished();
			if (result.isSuccess()) {
				totalCount = result.getTotalCount();
				// With ten videos per page, a total of 25 on page 1 gives 25 > 20, so the list
				// still offers more.
				mListView.setHasMoreData(hasMoreData());

				ArrayList<Video> vList = result.getList();
				if (pageIndex == 0) {
					// An empty first page shows the list's no-data state instead of clearing the
					// adapter.
					if (result.isEmpty()) {
						mListView.noData();
					} else {
						vAdapter.changeData(vList);
					}
				} else {
					vAdapter.addData(vList);
				}
			} else {
				if (result.isNetworkErr()) {
					networkErr();
				} else {
					// A non-network failure on a later page moves the counter back so that page is
					// requested again next time.
					if (pageIndex > 0) {
						pageIndex -= 1;
					}
					ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
				}
			}
		}
	};

	private void loadFinished() {
		mListView.loadFinished();
	}

	private boolean hasMoreData() {
		// Assumes ten videos per page: more data exists while the total exceeds the count of pages
		// loaded so far times ten.
		return totalCount > (pageIndex + 1) * 10;
	}

	private void networkErr() {
		// A failed load-more request gives back its page and shows a toast; on the first page the
		// error state replaces the list only when it has no rows yet.
		if (pageIndex > 0) {
			pageIndex -= 1;
			ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
		} else {
			if (mListView.isEmpty()) {
				mListView.networkErr();
			} else {
				ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's row id is narrowed to int and passed as the video id.
		VideoInforActivity.active(mContext, (int)id);
	}
}

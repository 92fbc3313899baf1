/*
 * Shows a pull-to-refresh list of hot games fetched page by page, under a header strip of locally
 * stored watched games. Pulling down resets pageIndex to 0 and pulling up increments it, and both
 * call initData. Its callback replaces the adapter data for page 0, appends for later pages, and
 * rolls pageIndex back when a later page fails. The header strip is rebuilt from stored HotGame
 * records at creation and on every resume.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.HotGame;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.HorizontalListView;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.adapter.HotGamesRecyclerAdapter;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

import net.erenxing.pullrefresh.OnRefreshListener;

public class GameAreaActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * A page with exactly this many rows keeps load-more enabled; a shorter one means the end was
	 * reached.
	 */
	private static final int PAGE_SIZE = 15;
	private YRecyclerView mListView;
	private HotGamesRecyclerAdapter mAdapter;

	/**
	 * Zero-based page last requested; failures on later pages decrement it so the next pull-up
	 * retries the same page.
	 */
	private int pageIndex;
	private ArrayList<Game> mList;

	private ImageButton mAreaCloseIb;

	private TextView mCommonGameTv;

	protected int totalCount;

	private Controller mController;

	private HorizontalListView mLlCommonGame;

	public static void active(Context context) {
		Intent i = new Intent(context, GameAreaActivity.class);
		context.startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_area);
		initView();
	}

	private void initView() {
		mController = Controller.getInstance(mContext.getApplicationContext());
		mAreaCloseIb = (ImageButton) findViewById(R.id.ib_area_close);
		mAreaCloseIb.setOnClickListener(this);
		mListView = (YRecyclerView) findViewById(R.id.listview);
		mListView.setLayoutManager(new LinearLayoutManager(mContext));

		View headView = LayoutInflater.from(mContext).inflate(R.layout.game_area_head, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		headView.setLayoutParams(layoutParams);
		mListView.addHeaderView(headView);
		mCommonGameTv = (TextView) headView.findViewById(R.id.tv_common_game);
		mListView.addItemDecoration(new SpaceItemDecoration(AndroidUtils.dip2px(mContext, 5.0f)));
		mLlCommonGame = (HorizontalListView) headView.findViewById(R.id.horizontal_list_view);

		  mLlCommonGame.setItemResource(R.layout.hot_game_item);

		mAdapter = new HotGamesRecyclerAdapter();
		mListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onPullDownToRefresh() {
				pageIndex = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh() {
				pageIndex++;
				initData();
			}
		});
		watchGames();
		mListView.setAdapter(mAdapter);
		mListView.openHeader();

	}

	@Override
	public void onClick(View v) {
		if (v == mAreaCloseIb) {
			this.finish();
		}
	}

	private void initData() {
		// Signed-out users request as user id 0.
		int userId = mController.getUser() == null ? 0 : mController.getUser().getUid();
		mRequest.loadHotGame(userId,pageIndex, callback);
	}

	private void watchGames() {
		// Reads all stored records ordered by descending LOOKTIME; the label and strip show only
		// when at least one exists.
		java.util.List<HotGame> hotGameList = HotGame.listAll(HotGame.class, "LOOKTIME DESC");
		if (hotGameList.size() > 0) {
			mLlCommonGame.setVisibility(View.VISIBLE);
			mLlCommonGame.setList(hotGameList);
			mCommonGameTv.setVisibility(View.VISIBLE);
		} else {
			mLlCommonGame.setVisibility(View.GONE);
			mCommonGameTv.setVisibility(View.GONE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		watchGames();
	}

	/**
	 * Page 0 with no rows shows the list's empty state, while an empty later page just stops
	 * further loading; non-network failures show the server message as a toast.
	 */
	private ResultCallback<GameResultList> callback = new ResultCallback<GameResultList>() {

		@Override
		public void onCallback(GameResultList rs) {
			mListView.loadMoreComplete();
			if (rs.isSuccess()) {
				mList = rs.getList();
				if (rs.isEmpty()) {
					if (pageIndex == 0) {
						mListView.noData(null);
					} else {
						mListView.setLoadingMoreEnabled(false);
					}
				} else {
					if (pageIndex == 0) {
						mAdapter.changeData(mList);
					} else {
						mAdapter.addData(mList);
					}
					// For example, 15 rows keep load-more on, while 9 rows turn it off.
					mListView.setLoadingMoreEnabled(mList.size() == PAGE_SIZE);
				}
			} else {
				if (rs.isNetworkErr()) {
					GameAreaActivity.this.networkErr();
				} else {
					if (pageIndex > 0) {
						pageIndex--;
					}
					ToastUtil.showToast(mContext, rs.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		}
	};

	/**
	 * A later page undoes its increment and shows a toast; page 0 with no rows yet shows the
	 * list's full network-error state; page 0 with existing rows keeps them and only shows a
	 * toast.
	 */
	private void networkErr() {
		if (pageIndex > 0) {
			pageIndex--;
			ToastUtil.showToast(mContext.getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
		} else if (mListView.isEmpty()) {
			mListView.networkErr();
		} else {
			ToastUtil.showToast(mContext.getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
		}
	}
}

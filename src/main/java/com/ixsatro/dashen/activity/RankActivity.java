/*
 * Shows three ranking lists, one per ViewPager page, with a switch between week and month
 * rankings. The tab strip, the pager and a row of indicator dots stay in step: a tab change moves
 * the pager, and onPageSelected moves the tab strip, repaints the dots and calls setChange. A
 * pull-down on a page calls initListViewData, whose MyResultCallback ends the refresh, fills that
 * page's adapter and caches the list in mListDataMap under page index and date type. setChange
 * reuses the cached list for the current page and date type, or opens the list's header when none
 * is cached.
 */
package com.ixsatro.dashen.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.RankingResultList;
import com.ixsatro.common.model.Ranking;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.adapter.RankAdapter;
import com.ixsatro.dashen.view.RankTabScrollView;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.erenxing.pullrefresh.OnRefreshListener;
import net.erenxing.pullrefresh.RefreshableListView;

public class RankActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private static final String TAG = RankActivity.class.getSimpleName();

	/**
	 * Page shown first; index 1 is the middle of the three pages.
	 */
	private static final int SHOW_ITEM_POSITION = 1;

	private static final int DATE_TYPE_RANK_MONTH = 2;

	private static final int DATE_TYPE_RANK_WEEK = 3;

	/**
	 * Current week or month choice; it is sent with each request and decides which cached list
	 * setChange shows.
	 */
	private int mRankDateType = DATE_TYPE_RANK_WEEK;

	private RankTabScrollView mTabScrollView;

	private ViewPager mListViewPager;

	private TextView mTvRankWeek;

	private TextView mTvRankMonth;

	private TextView mHeaderRightView;

	/**
	 * One drawable per ranking page; its length sets the number of dots, list views and adapters,
	 * so these all stay the same size.
	 */
	private int[] imgIdArray = { R.drawable.rank_wealth,
            R.drawable.rank_richman, R.drawable.rank_hardworker };

	/**
	 * Indexed by page; the list views are built once and reused by the pager, so a page keeps its
	 * data after destroyItem.
	 */
	private ArrayList<RefreshableListView> mListViewLists;

	/**
	 * Parallel to mListViewLists: index i holds the adapter set on list view i.
	 */
	private ArrayList<RankAdapter> mRankAdapterLists;

	private ImageView[] tips;

	/**
	 * Index of the page the pager shows; onPageSelected updates it.
	 */
	private int mCurItemPosition = SHOW_ITEM_POSITION;

//	第一个Integer是排行表中索引，第二个integer 是DateType
	private Map<Integer, Map<Integer, ArrayList<Ranking>>> mListDataMap = new HashMap<Integer, Map<Integer, ArrayList<Ranking>>>();

	public static void active(Context context) {
		Intent intent = new Intent(context, RankActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		LogUtils.d(TAG, "onCreate");
		setContentView(R.layout.activity_rank_new);
		initView();
	}

	/**
	 * Order matters: initListViewPager reads mCurItemPosition and builds the list views, and the
	 * tab listener set earlier drives the pager created here.
	 */
	private void initView() {
		initHeaderView();
		initTabView();
		initTipView();
		initListViewPager();
		initDateTypeSelect();
	}

	private void initHeaderView() {
		setBarTitle("排行榜");
		setLeftTitleOnClick();
		mHeaderRightView = (TextView) findViewById(R.id.tv_header_right);
		mHeaderRightView.setVisibility(View.VISIBLE);
		mHeaderRightView.setText("榜单说明");
		mHeaderRightView.setOnClickListener(this);
	}

	private void initTabView() {
		LogUtils.d(TAG, "initTabView");
		mTabScrollView = (RankTabScrollView) findViewById(R.id.rank_v2_scrollview);
		mTabScrollView.setHorizontalScrollBarEnabled(false);
		mTabScrollView.setItem(imgIdArray);
		mTabScrollView.moveToItem(mCurItemPosition);
		// The null check is needed because initTabView runs before initListViewPager creates the
		// pager.
		mTabScrollView.setOnItemChangeListener(new RankTabScrollView.OnItemChangeListener() {
			@Override
			public void OnItemChange(int position) {
				if (mListViewPager != null) {
					mListViewPager.setCurrentItem(position);
				}

			}
		});
	}

	private void initTipView() {
		LogUtils.d(TAG, "initTipView");
		ViewGroup group = (ViewGroup) findViewById(R.id.rank_v2_viewGroup);
		tips = new ImageView[imgIdArray.length];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			tips[i] = imageView;
			// The first dot starts focused; page selection later repaints every dot through
			// setImageBackground.
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			// These margins are raw pixels, not dp.
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;

			group.addView(imageView, layoutParams);
		}
	}

	private void initListViewPager() {
		LogUtils.i(TAG, "initListViewPager");
		initListView();
		mListViewPager = (ViewPager) findViewById(R.id.rank_v2_view_pager);
		mListViewPager.setAdapter(new MyAdapter());

		mListViewPager.setOnPageChangeListener(this);
		mListViewPager.setCurrentItem(mCurItemPosition);
		// With three pages and a limit of 1, the middle page keeps both neighbours attached; from
		// an end page the far page may be destroyed, which only detaches its list view.
		mListViewPager.setOffscreenPageLimit(1);
	}

	private void initListView() {
		LogUtils.i(TAG, "initListView");
		mListViewLists = new ArrayList<RefreshableListView>();
		mRankAdapterLists = new ArrayList<RankAdapter>();
		for (int i = 0; i < imgIdArray.length; i++) {

			final RefreshableListView listView = new RefreshableListView(
					this.getApplicationContext());

			ListView list = listView.getRefreshableView();
			list.setDivider(getDrawable1(R.color.color_e5e5e5));
			list.setDividerHeight(1);

			RankAdapter rankAdapter = new RankAdapter(this);
			listView.setAdapter(rankAdapter);
			// Page index i maps to rank type i + 1, the inverse of the rankType - 1 used for
			// callback positions; for example, page 2 requests rank type 3.
			final int rankType = i + 1;
			listView.setOnRefreshListener(new OnRefreshListener(){
				@Override
				public void onPullDownToRefresh() {
                    LogUtils.d(TAG,"onPullDownToRefresh");
					// Scrolls to the top before requesting, so the refreshed list starts at its
					// first entry.
					listView.getRefreshableView().smoothScrollToPosition(0);
					initListViewData(rankType);
				}

                @Override
                public void onPullUpToRefresh() {

                }
            });

			mListViewLists.add(listView);
			mRankAdapterLists.add(rankAdapter);
		}
		// Only the first page shown has its header opened here; other pages reach openHeader
		// through setChange when they are selected.
		mListViewLists.get(mCurItemPosition).openHeader();
	}

	private void initDateTypeSelect() {
		mTvRankWeek = (TextView) findViewById(R.id.rb_rank_v2_week);
		mTvRankMonth = (TextView) findViewById(R.id.rb_rank_v2_month);

		// Week is the default; this selection must match mRankDateType, which the click handler
		// compares before switching.
		mTvRankWeek.setSelected(true);
		mRankDateType = DATE_TYPE_RANK_WEEK;
		mTvRankWeek.setOnClickListener(this);
		mTvRankMonth.setOnClickListener(this);
	}

	/**
	 * rankType 1..3 selects the request, and any other value sends nothing. The callback records
	 * the page index rankType - 1 and mRankDateType as it is when the request is sent.
	 */
	private void initListViewData(int rankType) {
		LogUtils.d(TAG, "initListViewData ");
		switch (rankType) {
		case RankAdapter.RANK_TYPE_WEALTH:
			LogUtils.d(TAG, "initListViewData RankAdapter.RANK_TYPE_WEALTH");
			mRequest.getWealthRank(mRankDateType, new MyResultCallback( rankType - 1, mRankDateType));
			break;
		case RankAdapter.RANK_TYPE_RICHMAN:
			LogUtils.d(TAG, "initListViewData RankAdapter.RANK_TYPE_RICHMAN");
			mRequest.getRachmanRank(mRankDateType, new MyResultCallback( rankType - 1, mRankDateType));
			break;
		case RankAdapter.RANK_TYPE_WORKHEARD:
			LogUtils.d(TAG, "initListViewData RankAdapter.RANK_TYPE_WORKHEARD");
			mRequest.getWorkHeardRank(mRankDateType, new MyResultCallback( rankType - 1, mRankDateType));
			break;

        default:
            break;
		}
	}

	/**
	 * Carries the page index and date type of its own request, so a late response is written to
	 * the page and cache slot it was sent for, not to the current ones.
	 */
	private class MyResultCallback implements
			ResultCallback<RankingResultList> {
		private int mItemPostion;
		private int mRankDateType;

		public MyResultCallback(int curItemPosition,
				int mRankDateType) {
			mItemPostion = curItemPosition;
			this.mRankDateType = mRankDateType;
		}

		@Override
		public void onCallback(RankingResultList result) {
			LogUtils.d(TAG, " onCallback result = " + result
					+ " mItemPostion = " + mItemPostion + " mRankDateType = "
					+ mRankDateType);
			// The refresh indicator is ended first, so it stops on success, on network error and
			// on any other failure alike.
			LoadFinished(mItemPostion);
			if (result.isSuccess()) {
                ArrayList<Ranking> rankingList = (ArrayList<Ranking>) result.getResult_data();
                LogUtils.e(TAG, " onCallback rankingList = " + rankingList);

               mRankAdapterLists.get(mItemPostion).changeData(rankingList,getRankType(mItemPostion));
				// Cached under the date type of the request, which can differ from mRankDateType
				// if the user switched while the request was pending.
				putDataListMap(rankingList, mItemPostion, mRankDateType);
			} else if (result.isNetworkErr()) {
				mListViewLists.get(mItemPostion).networkErr();
			}

		}
	}

	/**
	 * Maps page index 0..2 to the adapter's rank type; any other index yields 0.
	 */
	private int getRankType(int curItemPosition) {
		int rankType = 0;
		switch (curItemPosition) {
		case 0:
			rankType = RankAdapter.RANK_TYPE_WEALTH;
			break;
		case 1:
			rankType = RankAdapter.RANK_TYPE_RICHMAN;
			break;
		case 2:
			rankType = RankAdapter.RANK_TYPE_WORKHEARD;
			break;
		}
		return rankType;
	}

	/**
	 * Creates the inner map for a page on first use; a second put for the same page and date type
	 * replaces the older list.
	 */
	private void putDataListMap(ArrayList<Ranking> list, int position,
			int rankDateType) {

		Map<Integer, ArrayList<Ranking>> dateMap = mListDataMap.get(position);
		if (dateMap == null) {
			dateMap = new HashMap<Integer, ArrayList<Ranking>>();
			mListDataMap.put(position, dateMap);
		}

		dateMap.put(rankDateType, list);

	}

	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			int count = mListViewLists.size();
			return count;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the list view itself as the page key, so an identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			LogUtils.i(TAG, "destroyItem position = " + position);
			ViewPager viewPager = ((ViewPager) container);
			// Only detaches the view; the list view and its adapter stay in mListViewLists for
			// reuse.
			viewPager.removeView(mListViewLists.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			LogUtils.i(TAG, "instantiateItem position = " + position);
			ViewPager viewPager = ((ViewPager) container);
			viewPager.addView(mListViewLists.get(position));
			return mListViewLists.get(position);
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		LogUtils.d(
				TAG,
				"onPageScrolled position = " + position + " positionOffset = "
						+ positionOffset + " positionOffsetPixels = "
						+ positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		LogUtils.d(TAG, "onPageSelected position = " + position);
		mCurItemPosition = position;
		setImageBackground(position);
		setChange();
		mTabScrollView.moveToItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		LogUtils.d(TAG, "onPageScrollStateChanged state = " + state);
	}

	/**
	 * Looks up the current page, then the current date type; a missing page map or a missing list
	 * both fall back to openHeader, and a hit swaps the adapter data without sending a request.
	 */
	private void setChange() {
		Map<Integer, ArrayList<Ranking>> rankTypeLists = mListDataMap
				.get(mCurItemPosition);
		if (rankTypeLists != null) {
			ArrayList<Ranking> dateList = rankTypeLists.get(mRankDateType);
			if (dateList == null) {
				if (mListViewLists.get(mCurItemPosition) != null) {
					mListViewLists.get(mCurItemPosition).openHeader();
				}
			} else {
				mRankAdapterLists.get(mCurItemPosition).changeData(dateList,getRankType(mCurItemPosition));
			}
		} else {
			if (mListViewLists.get(mCurItemPosition) != null) {
				mListViewLists.get(mCurItemPosition).openHeader();
			}
		}
	}

	/**
	 * Logs and skips when mListViewLists is null; position must still be a valid index into it.
	 */
	private void LoadFinished(int position) {
		LogUtils.d(TAG, "LoadFinished position = " + position);
		if (mListViewLists == null) {
			LogUtils.e(TAG, "LoadFinished null == mListViewLists!!!");
		} else {
			RefreshableListView listView = mListViewLists.get(position);
			if (listView != null) {
				LogUtils.i(TAG,"LoadFinished listView.loadFinished  position = "+ position);
				listView.loadFinished();
			} else {
				LogUtils.e(TAG, "LoadFinished null == listView");
			}
		}
	}

	/**
	 * Only the dot at selectItems is focused; an index out of range leaves every dot unfocused.
	 */
	private void setImageBackground(int selectItems) {

		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}

	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Week and month clicks act only when the choice changes, so repeated taps on the selected
		// one do nothing.
		if(v == mHeaderRightView){
			showRankExplainDialog(v);
		}else if (v == mTvRankWeek) {
			LogUtils.d(TAG, "onClick v == mTvRankWeek");
			if (mRankDateType != DATE_TYPE_RANK_WEEK) {
				mTvRankWeek.setSelected(true);
				mTvRankMonth.setSelected(false);
				mRankDateType = DATE_TYPE_RANK_WEEK;
				setChange();
			}

		} else if (v == mTvRankMonth) {
			LogUtils.d(TAG, "onClick v == mTvRankMonth");
			if (mRankDateType != DATE_TYPE_RANK_MONTH) {
				mTvRankWeek.setSelected(false);
				mTvRankMonth.setSelected(true);
				mRankDateType = DATE_TYPE_RANK_MONTH;
				setChange();
			}

		}
	}
	
	/**
	 * The dialog hides its cancel button and shows the rank_explain string as its body.
	 */
	private void showRankExplainDialog(View v) {
		String contentStr = getResources().getString(R.string.rank_explain);

		LogUtils.d(TAG, "showRankExplainDialog content = " + contentStr);

		YSXDialogFragment explainDialog = new YSXDialogFragment.Builder(this)
					.setCancelVisible(false)
					.setTitle("榜单说明")
					.setContent(contentStr).create();
		Dialog mConfirmDialog = explainDialog.createDialog(this, v, false);

		mConfirmDialog.show();

	}
	
}

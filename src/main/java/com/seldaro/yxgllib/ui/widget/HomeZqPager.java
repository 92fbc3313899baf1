/*
 * Horizontally paged view of followed games, with one PluginView page per game and a page
 * indicator bound to the pager. refresh pulls the followed list from WanbaFocusManager, trims it
 * to MAX_HOME_GAME entries and swaps it in as the data. The adapter reads mDataList directly, so
 * it always sees whatever setDataList last stored. mPageStatusList, shared by setDataList and the
 * adapter, makes each existing page be rebuilt once after every refresh. clean reaches only the
 * most recently built page.
 */
package com.seldaro.yxgllib.ui.widget;

import CSProtocol.CSProto;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seldaro.yxgllib.utils.CommonUtils;
import com.ixsatro.community.WanbaFocusManager;
import com.ixsatro.dashen.view.MainViewPager;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class HomeZqPager extends LinearLayout {

    public static final int MAX_HOME_GAME = 5;
    private static final int HOME_MAX_SHOW_ITEM = 7;

    private LayoutInflater mInflater = null;
    private Context mActivity = null;
    private MainViewPager mViewpager;
    private HomeZqPagerAdapter mAdapter;
    private HomeZqPageIndicator mIndicator;
    private List<CSProto.GameMiniInfo> mDataList;
    private List<Integer> mPageStatusList;

    public HomeZqPager(Context context) {
        super(context);
        init();
    }

    public HomeZqPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Overwritten in genItemView each time a page is built, so it holds the newest page, not
     * necessarily the one on screen.
     */
    private PluginView mPluginView;

    public void clean() {
        if (mPluginView != null) {
            mPluginView.clean();
        }
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());
        mDataList = new ArrayList<>();
        mPageStatusList = new ArrayList<>();
        setOrientation(LinearLayout.VERTICAL);
        mInflater.inflate(R.layout.home_zq_pager, this);
        mViewpager = (MainViewPager) findViewById(R.id.viewpager);
        mAdapter = new HomeZqPagerAdapter(getContext());
        mViewpager.setAdapter(mAdapter);
        mIndicator = (HomeZqPageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewpager);
        // Overrides the pager's layout height from the XML with the plugin view height, so every
        // page gets that height.
        int height = CommonUtils.getPluginViewHeight(getContext());
        mViewpager.getLayoutParams().height = height;
    }

    public void setActivity(Context context) {
        mActivity = context;
    }

    public void refresh() {
        List<CSProto.GameMiniInfo> list = WanbaFocusManager.getFollowWanbaGame();
        refresh(list);
    }

    /**
     * The list must not be null, because size() is read first. A longer list is cut with subList,
     * a view backed by the caller's list; for example, 8 games keep entries 0 to 4, giving five
     * pages.
     */
    public void refresh(List<CSProto.GameMiniInfo> list) {
        if (list.size() > MAX_HOME_GAME) {
            list = list.subList(0, MAX_HOME_GAME);
        }
        setDataList(list);
    }

    /**
     * Marks every position POSITION_NONE before notifyDataSetChanged so the pager discards and
     * rebuilds each page with the new game, then moves the indicator back to the first page. A
     * null list is ignored and the old data stays.
     */
    private void setDataList(List<CSProto.GameMiniInfo> dataList) {
        if (dataList != null) {
            mDataList = dataList;
            mPageStatusList.clear();
            for (CSProto.GameMiniInfo gameInfo : mDataList) {
                mPageStatusList.add(PagerAdapter.POSITION_NONE);
            }
            mAdapter.notifyDataSetChanged();
            mIndicator.setCurrentItem(0);
        }
    }

    public class HomeZqPagerAdapter extends PagerAdapter {

        private LayoutInflater mInflater;

        public HomeZqPagerAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((PageInfo) object).page == view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mDataList.get(position).getName();
        }

        @Override
        public PageInfo instantiateItem(ViewGroup container, int position) {
            View v = genItemView(container, position);
            container.addView(v);
            return new PageInfo(v, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((PageInfo) object).page);
        }

        /**
         * Answers POSITION_NONE once per position after each refresh and flips that slot to
         * POSITION_UNCHANGED, so later checks keep the rebuilt page. Example: after a refresh with
         * three games, the first query for the page at position 1 returns NONE and stores
         * UNCHANGED; a page at position 3 or more, past the list size, always gets NONE and is
         * removed.
         */
        @Override
        public int getItemPosition(Object object) {
            int pos = ((PageInfo) object).position;
            Integer status = POSITION_NONE;
            if (mPageStatusList.size() > pos) {
                status = mPageStatusList.get(pos);
                if (status == POSITION_NONE) {
                    mPageStatusList.set(pos, POSITION_UNCHANGED);
                }
            }
            return status;
        }

        /**
         * Each page is a new PluginView loaded with the game's two ids; the two true flags are
         * passed to reFreshData as they stand.
         */
        private View genItemView(ViewGroup container, int position) {
            CSProto.GameMiniInfo gameInfo = mDataList.get(position);
            mPluginView = new PluginView(getContext());
            mPluginView.reFreshData(gameInfo.getGameId(), gameInfo.getYsxGameId(), true, true);
            return mPluginView;
        }
    }

    /**
     * Returned from instantiateItem. It pairs the page view with the position it was built for,
     * which getItemPosition uses as its index.
     */
    public class PageInfo {
        View page;
        int position;

        public PageInfo(View page, int position) {
            this.page = page;
            this.position = position;
        }
    }
}

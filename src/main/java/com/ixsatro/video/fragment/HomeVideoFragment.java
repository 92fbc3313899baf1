/*
 * Shows a game's video list under a header of four top videos of the week, with the same paging
 * scheme as the game list: pull-down resets the page index, pull-up increments it, and
 * mVideosCallback replaces or appends adapter data by that index. The top videos come from a
 * separate request in getTopVideos, sent when the view is set up and again whenever setCateSelect
 * switches the game. An AppBarLayout listener copies the bar's vertical offset into
 * mVerticalOffset, which mOffsetListener hands to the recycler view. Tapping the tip text opens
 * Top10VideoActivity for the current game id.
 */
package com.ixsatro.video.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.listener.AppBarOffsetChangedListener;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.video.activity.Top10VideoActivity;
import com.ixsatro.video.adapter.GamesVideoRecyclerAdapter1;
import com.ixsatro.video.view.HomeVideoView;
import com.talmeria.ksl.R;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;

public class HomeVideoFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private YRecyclerView mYRecyclerList;
    private GamesVideoRecyclerAdapter1 mGamesVideoAdapter;
    private int mVideoPageIndex, mUid, mVideoCount;
    private long mGameId;
    private RadioGroup mRbSort;
    private LinearLayout mLlHead;
    private HomeVideoView mHomeVideo1, mHomeVideo2, mHomeVideo3, mHomeVideo4;
    private TextView mTvVideoTipText;
    /**
     * Sort code for list requests; the initial 3 is the value onCheckedChanged gives the hot tab.
     */
    private int mSortType = 3;
    private ResultCallback<VideoResultList> mVideosCallback;
    private boolean mHaveTop = false;

    public static HomeVideoFragment newInstance(long gameId) {
        HomeVideoFragment newFragment = new HomeVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("gameId", gameId);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * Switches the game in place: later page requests use the new id starting from index 0, and
     * the top-four header is fetched again for it. No list request is sent directly here.
     */
    public void setCateSelect(long gameId) {
        this.mGameId = gameId;
        resetPageIndex();
        getTopVideos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_type_fragment, container, false);
        // Read from arguments each time the view is created, so an id set through setCateSelect
        // gives way to the argument value if the view is rebuilt.
        mGameId = getArguments().getLong("gameId");
        mYRecyclerList = (YRecyclerView) view.findViewById(R.id.yv_list);
        mYRecyclerList.setLayoutManager(getLayoutManager());
        mYRecyclerList.setRefreshProgressStyle(22);// 刷新
        mYRecyclerList.setLoadingMoreProgressStyle(7);// 加载更多
        mYRecyclerList.addItemDecoration(new SpaceItemDecoration(AndroidUtils.dip2px(getActivity(), 10)));
        mLlHead = (LinearLayout) view.findViewById(R.id.ll_head);
        mTvVideoTipText = (TextView) view.findViewById(R.id.tv_video_tip_text);
        mTvVideoTipText.setOnClickListener(this);
        mHomeVideo1 = (HomeVideoView) view.findViewById(R.id.home_video1);
        mHomeVideo2 = (HomeVideoView) view.findViewById(R.id.home_video2);
        mHomeVideo3 = (HomeVideoView) view.findViewById(R.id.home_video3);
        mHomeVideo4 = (HomeVideoView) view.findViewById(R.id.home_video4);
        // mOffsetListener is a field initializer, so it is already set here even though it is
        // declared at the bottom of the class.
        mYRecyclerList.setOffsetListener(mOffsetListener);// 依靠AppBar消隐头部
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mVerticalOffset = verticalOffset;
            }
        });
        // Must be assigned before initView, because initView calls getTopVideos, which sends its
        // request through mRequest.
        mRequest = Request.getInstance(mContext);
        mYRecyclerList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // These two callbacks are the only callers of loadData; each changes the page
                // index first so the response handler can tell a first page from a later one.
                resetPageIndex();
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                pageIndexIncrease();
                loadData();
            }
        });
        initView(view);
        return view;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    protected void initView(View parent) {
        // 初始化顶部
        mRbSort = (RadioGroup) parent.findViewById(R.id.rg_navigation);
        mRbSort.setOnCheckedChangeListener(this);
        mGamesVideoAdapter = new GamesVideoRecyclerAdapter1(mContext);
        mYRecyclerList.setAdapter(mGamesVideoAdapter);
        initResultCallBack();
        getTopVideos();// 请求TOP10
    }

    @Override
    public void onClick(View v) {
        if (mTvVideoTipText == v) {
            Top10VideoActivity.active(mContext, mGameId);
        }
    }

    private void loadData() {
        User user = User.last(User.class);
        mUid = (user == null) ? 0 : user.getUid();
        mRequest.loadDataByGame(1, mGameId, mUid, mVideoPageIndex, mSortType, mVideosCallback);
    }

    private void getTopVideos() {
        // A failed result is ignored, so the header keeps whatever it showed before.
        mRequest.loadTopVideos(mGameId, "week", new ResultCallback<VideoResultList>() {
            @Override
            public void onCallback(VideoResultList result) {
                if (result.isSuccess()) {
                    ArrayList<Video> list = result.getList();
                    updateTOP10(list);
                }
            }
        });
    }

    private void updateTOP10(ArrayList<Video> list) {
        mHaveTop = true;
        mYRecyclerList.openHeader();
        // A null list or one with fewer than four videos hides the whole header rather than
        // showing it partly filled; entries past the fourth are never shown.
        if (list != null && list.size() >= 4) {
            mLlHead.setVisibility(View.VISIBLE);
            mHomeVideo1.bindValue(list.get(0));
            mHomeVideo2.bindValue(list.get(1));
            mHomeVideo3.bindValue(list.get(2));
            mHomeVideo4.bindValue(list.get(3));
        } else {
            mLlHead.setVisibility(View.GONE);
        }
    }

    private void initResultCallBack() {
        mVideosCallback = new ResultCallback<VideoResultList>() {
            @Override
            public void onCallback(VideoResultList result) {
                // Clears the load-more indicator before the result is checked, on success and
                // failure alike.
                mYRecyclerList.loadMoreComplete();
                if (result.isSuccess()) {
                    ArrayList<Video> mList = result.getList();
                    mVideoCount = result.getTotalCount();
                    if (result.isEmpty()) {
                        // An empty first page shows the no-data state; an empty later page only
                        // disables load-more.
                        if (mVideoPageIndex == 0) {
                            mYRecyclerList.noData(null);
                        } else {
                            mYRecyclerList.setLoadingMoreEnabled(false);
                        }
                    } else {
                        if (mVideoPageIndex == 0) {
                            mGamesVideoAdapter.changeVideoData(mList);
                        } else {
                            mGamesVideoAdapter.addVideoData(mList);
                        }
                        // Exactly 10 items keeps load-more on; a shorter page, such as 4 items, is
                        // treated as the last.
                        mYRecyclerList.setLoadingMoreEnabled(mList.size() == 10);
                    }
                } else {
                    // Rolls back the pull-up increment so a retry asks for the same page: index 3
                    // returns to 2, index 0 stays 0.
                    if (mVideoPageIndex > 0) {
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
    }

    private void resetPageIndex() {
        mVideoPageIndex = 0;
    }

    private void pageIndexIncrease() {
        mVideoPageIndex++;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_hot) {
            mSortType = 3;
        } else if (checkedId == R.id.rb_newest) {
            mSortType = 2;
        } else if (checkedId == R.id.rb_clickest) {
            mSortType = 1;
        }
        // Reset so the next load for the new sort replaces the adapter data from page 0.
        resetPageIndex();
        mYRecyclerList.refreshTab();
        mYRecyclerList.openHeader();// 显示头部刷新
    }

    private AppBarOffsetChangedListener mOffsetListener = new AppBarOffsetChangedListener() {
        @Override
        public int getTopAndBottomOffset() {
            // Returns the latest offset recorded by the AppBarLayout listener; it is 0 until the
            // bar first reports a change.
            return mVerticalOffset;
        }
    };
    private int mVerticalOffset;
}

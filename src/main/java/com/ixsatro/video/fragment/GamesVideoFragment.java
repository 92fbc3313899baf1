/*
 * Shows one game's videos in a pull-to-refresh list, with a radio group that picks the sort order.
 * The game id arrives through the arguments set in newInstance and is read back in initView.
 * Pull-down resets the page index to 0 and pull-up increments it; both then call loadData, whose
 * shared mVideosCallback replaces or appends adapter data depending on that index. Changing the
 * sort tab only resets the index and reopens the refresh header, since loadData is called only
 * from the two pull callbacks.
 */
package com.ixsatro.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.video.adapter.GamesVideoRecyclerAdapter1;
import com.talmeria.ksl.R;

import java.util.ArrayList;

public class GamesVideoFragment extends RecyclerViewFragment implements RadioGroup.OnCheckedChangeListener {

    private GamesVideoRecyclerAdapter1 mGamesVideoAdapter;
    private int mGameHotVideoPageIndex, mUid, mGameVideoTotalCount;
    private long mGameId;
    private RadioGroup mRbSort;
    /**
     * Sort code sent with every request; it starts at 3, the value onCheckedChanged gives the hot
     * tab, so a first load uses that order before any tab is picked.
     */
    private int mSortType = 3;
    /**
     * Built once in initView and reused for every page request, so every response goes through the
     * same page-index logic.
     */
    private ResultCallback<VideoResultList> mVideosCallback;

    public static GamesVideoFragment newInstance(long gameId) {
        GamesVideoFragment newFragment = new GamesVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("gameId", gameId);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onPullDownToRefresh() {
        super.onPullDownToRefresh();
        resetPageIndex();
        loadData();
    }

    @Override
    public void onPullUpToRefresh() {
        super.onPullUpToRefresh();
        pageIndexIncrease();
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_select_view,container,false);
        mYRecyclerList = (YRecyclerView) view.findViewById(R.id.yv_list);
        mYRecyclerList.setLayoutManager(getLayoutManager());
        mYRecyclerList.setRefreshProgressStyle(22);// 刷新
        mYRecyclerList.setLoadingMoreProgressStyle(7);// 加载更多
        mYRecyclerList.setOffsetListener(mOffsetListener);// 依靠AppBar消隐头部
        mYRecyclerList.setOnRefreshListener(this);// 上下拉监听
        initView(view, mYRecyclerList);
        return view;
    }
    @Override
    protected void initView(View parent, YRecyclerView mYRecyclerList) {
        super.initView(parent,mYRecyclerList);
        mGameId = getArguments().getLong("gameId");
        //初始化顶部
        mRbSort = (RadioGroup) parent.findViewById(R.id.rg_navigation);
        mRbSort.setOnCheckedChangeListener(this);
        mGamesVideoAdapter = new GamesVideoRecyclerAdapter1(getActivity());
        mYRecyclerList.addItemDecoration(new SpaceItemDecoration(AndroidUtils.dip2px(getActivity(), 10)));
        mYRecyclerList.setAdapter(mGamesVideoAdapter);
        // Creates mVideosCallback, which loadData passes to every request, so it must run before
        // any load can start.
        initResultCallBack();
        mYRecyclerList.openHeader();//显示头部刷新
    }

    private void loadData() {
        User user = User.last(User.class);
        // The uid is read again on every load, so a login or logout between pages changes it; 0 is
        // sent when no User is stored.
        mUid = (user == null) ? 0 : user.getUid();
        mRequest.loadDataByGame(1, mGameId, mUid, mGameHotVideoPageIndex, mSortType, mVideosCallback);
    }

    private void initResultCallBack() {
        mVideosCallback = new ResultCallback<VideoResultList>() {
            @Override
            public void onCallback(VideoResultList result) {
                // Ends the refresh indicator before the result is inspected, so it stops on
                // success and failure alike.
                loadFinished2();
                if (result.isSuccess()) {
                    mGameVideoTotalCount = result.getTotalCount();
                    setDataToAdapter(result);
                } else {
                    // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
                    // same page again: index 2 becomes 3 for the request and returns to 2 on
                    // failure, while index 0 stays at 0.
                    if (mGameHotVideoPageIndex > 0) {
                        mGameHotVideoPageIndex--;
                    }
                    if (result.isNetworkErr()) {
                        networkErr();
                    } else {
                        ToastUtil.showToast(getActivity().getBaseContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            }

        };
    }

    private void loadFinished2() {
        mYRecyclerList.refreshComplete();
    }

    public void setDataToAdapter(VideoResultList result) {
        ArrayList<Video> mList = result.getList();
        // An empty first page shows the empty view; an empty later page means the end was reached,
        // so load-more is switched off instead.
        if (result.isEmpty()) {
            if (mGameHotVideoPageIndex == 0) {
                showEmptyView();
            } else {
                mYRecyclerList.setLoadingMoreEnabled(false);
            }
        } else {
            if (mGameHotVideoPageIndex == 0) {
                mGamesVideoAdapter.changeVideoData(mList);
            } else {
                mGamesVideoAdapter.addVideoData(mList);
            }
            // A full page of 10 keeps load-more on; any shorter page, say 7 items, is taken as the
            // last one and turns it off.
            mYRecyclerList.setLoadingMoreEnabled((mList.size() == 10));
        }
    }

    private void resetPageIndex() {
        mGameHotVideoPageIndex = 0;
    }

    private void pageIndexIncrease() {
        mGameHotVideoPageIndex++;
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
        // Reset so the next load under the new sort starts from the first page and replaces,
        // rather than appends to, the adapter data.
        resetPageIndex();
        mYRecyclerList.refreshTab();
        mYRecyclerList.openHeader();//显示头部刷新
    }
}

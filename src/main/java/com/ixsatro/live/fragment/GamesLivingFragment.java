/*
 * Shows a two-column grid of live entries for one game, paged by a zero-based index that pull-down
 * resets and pull-up advances before each loadData call. The game id travels in the arguments
 * bundle written by newInstance and is read in initView, so the fragment must be built through
 * newInstance. The callback reads the shared page index to stop the matching indicator. It then
 * replaces or appends adapter data and turns load-more on or off from the size of the returned
 * page.
 */
package com.ixsatro.live.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.live.adapter.GamesLivingRecyclerAdapter;

import java.util.ArrayList;

public class GamesLivingFragment extends RecyclerViewFragment {
    private GamesLivingRecyclerAdapter mGamesLivingAdapter;
    private int mGameLivePageIndex;
    private int PAGE_SIZE = 12;
    private long mGameId;
    private ResultCallback<LiveResultList> mLivesCallback;

    public static GamesLivingFragment newInstance(long gameId) {
        GamesLivingFragment newFragment = new GamesLivingFragment();
        Bundle bundle = new Bundle();
        // The key written here must match the one read in initView.
        bundle.putLong("gameId", gameId);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onPullDownToRefresh() {
        super.onPullDownToRefresh();
        mGameLivePageIndex = 0;
        loadData();
    }

    @Override
    public void onPullUpToRefresh() {
        super.onPullUpToRefresh();
        // Advanced before the request; a non-network failure steps it back, so the same page is
        // requested on the next pull-up.
        mGameLivePageIndex++;
        loadData();
    }

    @Override
    protected void initView(View parent, YRecyclerView mYRecyclerList) {
        super.initView(parent, mYRecyclerList);
        // Fails if the fragment was not created by newInstance, because getArguments would then
        // return null.
        mGameId = getArguments().getLong("gameId");
        mGamesLivingAdapter = new GamesLivingRecyclerAdapter(getActivity());
        mYRecyclerList.setAdapter(mGamesLivingAdapter);

        mGamesLivingAdapter.setType(1);
        // Built before any pull handler can call loadData, which passes this field as it stands.
        initResultCallBack();
        mYRecyclerList.openHeader();
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }

    private void initResultCallBack() {
        mLivesCallback = new ResultCallback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList result) {
                // The page index at response time decides whether the refresh or the load-more
                // indicator is stopped.
                if (mGameLivePageIndex == 0) {
                    mYRecyclerList.refreshComplete();
                } else {
                    mYRecyclerList.loadMoreComplete();
                }

                if (result.isSuccess()) {
                    ArrayList<LiveInfo> mList = result.getList();
                    // An empty first page shows the no-data view; an empty later page means
                    // nothing more is left, so load-more is switched off.
                    if (result.isEmpty()) {
                        if (mGameLivePageIndex == 0) {
                            mYRecyclerList.noData(null);
                        } else {
                            mYRecyclerList.setLoadingMoreEnabled(false);
                        }
                    } else {
                        if (mGameLivePageIndex == 0) {
                            mGamesLivingAdapter.changeData(mList);
                        } else {
                            mGamesLivingAdapter.addData(mList);
                        }
                        // Only a full page keeps load-more on: with PAGE_SIZE 12, a page of 12
                        // items leaves it enabled, while a page of 7 disables it.
                        mYRecyclerList.setLoadingMoreEnabled(mList.size()==PAGE_SIZE);
                    }
                } else {
                    if (result.isNetworkErr()) {
                        networkErr();
                    } else {
                        // roll back the page of a failed load-more
                        if (mGameLivePageIndex > 0) {
                            mGameLivePageIndex--;
                        }
                        ToastUtil.showToast(getActivity().getBaseContext(), result.getMsg(getActivity().getBaseContext()), Toast.LENGTH_LONG);
                    }
                }
            }
        };
    }

    private void loadData() {
        // Sends the page index, game id and page size; the response arrives in mLivesCallback.
        mRequest.loadLiveListByGameId(mGameLivePageIndex, mGameId, PAGE_SIZE, mLivesCallback);
    }
}

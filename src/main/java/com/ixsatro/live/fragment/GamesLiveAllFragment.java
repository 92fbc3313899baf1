/*
 * Shows a two-column grid of live entries fetched page by page: pulling down reloads from page 0
 * and pulling up asks for the next page. Both pull handlers change the shared page index and then
 * call loadData. The single callback built in initView reads that same index when the response
 * arrives. It uses it to pick which indicator to stop and whether to replace or append the
 * adapter's data.
 */
package com.ixsatro.live.fragment;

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

public class GamesLiveAllFragment extends RecyclerViewFragment {
    private GamesLivingRecyclerAdapter mGamesLivingAdapter;

    /**
     * Zero-based page for the next request; the callback reads it again to tell a first-page
     * response from a load-more response.
     */
    private int mGameLivePageIndex;
    private int PAGE_SIZE = 12;

    private int mGameLiveTotalCount;

    private ResultCallback<LiveResultList> mLivesCallback;

    @Override
    public void onPullDownToRefresh() {
        super.onPullDownToRefresh();
        // Resetting before loading makes the callback treat the response as a fresh first page
        // that replaces the list.
        mGameLivePageIndex = 0;
        loadData();
    }

    @Override
    public void onPullUpToRefresh() {
        super.onPullUpToRefresh();
        // Advanced before the request is sent; a non-network failure steps it back, so after two
        // pull-ups (index 2) a failed load leaves index 1 and the next pull-up asks for page 2
        // again.
        mGameLivePageIndex++;
        loadData();
    }

    @Override
    protected void initView(View parent, YRecyclerView mYRecyclerList) {
        super.initView(parent, mYRecyclerList);

        mGamesLivingAdapter = new GamesLivingRecyclerAdapter(getActivity());
        mYRecyclerList.setAdapter(mGamesLivingAdapter);
        // The callback must exist before any pull handler calls loadData, because loadData passes
        // this field as it stands.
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
                // Only the indicator of the action that issued the request is stopped, chosen by
                // the page index at response time.
                if (mGameLivePageIndex == 0) {
                    mYRecyclerList.refreshComplete();
                } else {
                    mYRecyclerList.loadMoreComplete();
                }

                if (result.isSuccess()) {
                    mGameLiveTotalCount = result.getTotalCount();

                    ArrayList<LiveInfo> mList = result.getList();
                    
                    // An empty first page shows the no-data state and leaves the adapter
                    // unchanged; a later page is appended as returned.
                    if (mGameLivePageIndex == 0) {
                        if (result.isEmpty()) {
                            noData(null);
                        } else {
                            mGamesLivingAdapter.changeData(mList);
                        }
                    } else {
                        mGamesLivingAdapter.addData(mList);
                    }
                    mYRecyclerList.refreshTotalItemCount();
                } else {
                    if (result.isNetworkErr()) {
                        networkErr();
                    } else {
                        // roll back the page of a failed load-more
                        if (mGameLivePageIndex > 0) {
                            mGameLivePageIndex--;
                        }
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }

                }
            }
        };
    }

    private void loadData() {
        mOkHttpRequest.loadLiveList( mGameLivePageIndex, 3, PAGE_SIZE, mLivesCallback);
    }


}

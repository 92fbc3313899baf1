/*
 * Shows a two-column grid of live anchors from a paged list request whose response wraps the
 * entries in a result_data object. Pull-down resets the shared page index to 0, and pull-up
 * advances it before loadData sends it. The callback built in initView reads that same index to
 * stop the matching indicator and to replace or append the adapter's data.
 */
package com.ixsatro.live.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.CatLiveResult;
import com.ixsatro.common.model.CatGame;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.live.adapter.GamesLivingRecyclerAdapter;

import java.util.ArrayList;

public class GamesOtherFragment extends RecyclerViewFragment {
    private GamesLivingRecyclerAdapter mGamesLivingAdapter;

    /**
     * Zero-based page for the next request; the callback reads it again to tell a refresh from a
     * load-more.
     */
    private int mPageIndex;
    private int PAGE_SIZE = 12;

    private ResultCallback<CatLiveResult> mLivesCallback;

    @Override
    public void onPullDownToRefresh() {
        super.onPullDownToRefresh();
        mPageIndex = 0;
        loadData();
    }

    @Override
    public void onPullUpToRefresh() {
        super.onPullUpToRefresh();
        // Advanced before sending; a non-network failure steps it back, so from index 3 a failed
        // load returns to 2 and the next pull-up retries page 3.
        mPageIndex++;
        loadData();
    }

    @Override
    protected void initView(View parent, YRecyclerView mYRecyclerList) {
        super.initView(parent, mYRecyclerList);

        mGamesLivingAdapter = new GamesLivingRecyclerAdapter(getActivity());
        mYRecyclerList.setAdapter(mGamesLivingAdapter);
        // The callback must exist before any pull handler calls loadData, which passes this field
        // as it stands.
        initResultCallBack();
        mYRecyclerList.openHeader();
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }

    private void initResultCallBack() {
        mLivesCallback = new ResultCallback<CatLiveResult>() {
            @Override
            public void onCallback(CatLiveResult result) {
                if (mPageIndex == 0) {
                    mYRecyclerList.refreshComplete();
                } else {
                    mYRecyclerList.loadMoreComplete();
                }

                if (result.isSuccess()) {
                    // A successful response without result_data leaves the list untouched; only
                    // the indicator already stopped above changes.
                    if (null != result.getResult_data()) {

                        ArrayList<LiveInfo> mList = result.getResult_data().getAnchor_list();
                        if (mPageIndex == 0) {
                            // Emptiness is checked on the outer result and only for the first
                            // page; later pages are appended as returned.
                            if (result.isEmpty()) {
                                noData(null);
                            } else {
                                mGamesLivingAdapter.changeData(mList);
                            }
                        } else {
                            mGamesLivingAdapter.addData(mList);
                        }
                        mYRecyclerList.refreshTotalItemCount();
                    }
                } else {
                    if (result.isNetworkErr()) {
                        networkErr();
                    } else {
                        // roll back the page of a failed load-more
                        if (mPageIndex > 0) {
                            mPageIndex--;
                        }
                        ToastUtil.showToast(getActivity().getBaseContext(), result.getMsg(getActivity().getBaseContext()), Toast.LENGTH_LONG);
                    }
                }
            }
        };
    }

    private void loadData() {
        // Sends the page index and page size; the response arrives in mLivesCallback.
        mRequest.loadAnchorOtherList( mPageIndex, PAGE_SIZE, mLivesCallback);
    }
}

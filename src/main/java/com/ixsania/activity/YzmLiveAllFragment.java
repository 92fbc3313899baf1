/*
 * Shows a paged two-column list of all live streams on top of YzmRecyclerViewFragment, overriding
 * its refresh hooks. Pull down resets pageIndex to 0 and pull up advances it; both call
 * getLiveList, which requests 20 streams per page. The callback drops stale responses, then
 * replaces or extends allList, which the adapter renders directly.
 */
package com.ixsania.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsania.view.YzmLiveVideoView;

import java.util.ArrayList;
import java.util.List;

public class YzmLiveAllFragment extends YzmRecyclerViewFragment {
    private static final String TAG = YzmLiveAllFragment.class.getSimpleName();
    private RecyclerViewAdapter mHomeVideoAdapter;
    private int pageIndex = 0;
    private List<LiveInfo> allList = new ArrayList<LiveInfo>();

    @Override
    protected void initView(View view, YRecyclerView list) {
        mHomeVideoAdapter = new RecyclerViewAdapter();
        mYRecyclerList.setAdapter(mHomeVideoAdapter);
        // openHeader is called right after the adapter is attached, so the list starts in its
        // refreshing state.
        openHeader();

    }

    @Override
    public void onPullDownToRefresh() {
        pageIndex = 0;
        getLiveList();
    }

    @Override
    public void onPullUpToRefresh() {
        pageIndex++;
        getLiveList();
    }

    private void getLiveList() {
        // The page is captured at request time so the callback can tell whether pageIndex has
        // moved on since.
        final int requestPage = pageIndex;
        mOkHttpRequest.loadLiveList(pageIndex, 3, 20, new ResultCallback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList result) {
                // Ignores a stale response: if a pull down resets pageIndex to 0 while page 3 is
                // in flight, page 3's results are not appended to the fresh list.
                if (requestPage != pageIndex) {
                    return;
                }
                mYRecyclerList.loadMoreComplete();
                // A failed later page rolls back pageIndex so the next pull up requests the same
                // page again.
                if (!result.isSuccess() && pageIndex > 0) {
                    pageIndex--;
                }
                if (result.isSuccess()) {
                    ArrayList<LiveInfo> list = result.getList();
                    // A null or empty page 0 clears the rows and marks no more loading. An empty
                    // later page keeps the rows and disables load more.
                    if (list == null || list.isEmpty()) {
                        if (pageIndex == 0) {
                            allList.clear();
                            mYRecyclerList.noMoreLoading();
                        } else {
                            mYRecyclerList.setLoadingMoreEnabled(false);
                        }
                    } else {
                        if (pageIndex == 0) {
                            allList.clear();
                            allList.addAll(list);
                        } else {
                            allList.addAll(list);
                        }
                        // Any non-empty page, even a short one, re-enables load more. The
                        // following empty page then turns it off.
                        mYRecyclerList.setLoadingMoreEnabled(true);
                    }
                } else if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    LogUtils.e("get live Video failed");
                }
                // The adapter is refreshed for every non-stale response, including failures.
                mHomeVideoAdapter.notifyDataSetChanged();
            }
        });
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(new YzmLiveVideoView(mContext));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            final LiveInfo info = allList.get(position);
            holder.live_video1.bindValue(info);
            // Even positions are the left column: vLeft is hidden and vRight shown. Odd positions
            // get the reverse.
            if (position % 2 == 0) {
                holder.live_video1.vLeft.setVisibility(View.GONE);
                holder.live_video1.vRight.setVisibility(View.VISIBLE);
            } else {
                holder.live_video1.vLeft.setVisibility(View.VISIBLE);
                holder.live_video1.vRight.setVisibility(View.GONE);
            }
            holder.live_video1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (info != null) {
                        LiveVideoActivity.active(mContext, info);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return allList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            YzmLiveVideoView live_video1;

            public MyViewHolder(View view) {
                super(view);
                // The cast holds because onCreateViewHolder always passes a YzmLiveVideoView.
                live_video1 = (YzmLiveVideoView) view;
            }
        }

    }
}

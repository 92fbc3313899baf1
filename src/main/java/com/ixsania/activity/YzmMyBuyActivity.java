/*
 * Shows the current user's bought lives in a two-column grid and opens a live's video page when an
 * item is tapped. onCreate inflates the layout, and initContentView wires the back button, the
 * grid and its adapter, then initData registers the refresh listener and opens the list header.
 * Every load goes through loadData, which asks the inherited request object for the user's bought
 * lives and, in its callback, fills allList and notifies the adapter. allList is the state shared
 * between the callback and the adapter. pageIndex is set by the refresh listener before each load
 * and tells the callback whether to replace the list or append to it.
 */
package com.ixsania.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.Controller;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.talmeria.ksl.R;
import com.ixsania.view.YzmLiveVideoView;

import java.util.ArrayList;
import java.util.List;

import net.erenxing.pullrefresh.OnRefreshListener;

/**
 * Shows the logged-in user's bought lives in a two-column grid, refreshed by pulling down.
 */
public class YzmMyBuyActivity extends BaseActivity {

    private YRecyclerView mListView;
    private RecyclerViewAdapter mHomeVideoAdapter;
    /**
     * 0 means the next answer replaces allList, and any higher value means it is appended; only
     * the refresh listener changes it, and it is never sent with the request.
     */
    private int pageIndex = 0;
    /**
     * Backing list read directly by the adapter; only the load callback changes it, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<LiveInfo> allList = new ArrayList<>();

    /**
     * Starts this screen with a plain intent carrying no extras, since the list is found from the
     * logged-in user.
     */
    public static void active(Context context) {
        Intent intent = new Intent(context, YzmMyBuyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yzm_catelive_activity);
        initContentView();
    }

    private void initContentView() {
        TextView tv_header_left = (TextView) findViewById(R.id.tv_header_left);
        tv_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (YRecyclerView) findViewById(R.id.fragment_home_live_listview);
        // Loading more stays off: the request has no page, so one answer holds the whole list.
        mListView.setLoadingMoreEnabled(false);
        // Two columns here match the even/odd position check in onBindViewHolder, which assumes
        // position 0 is the left column.
        mListView.setLayoutManager(new GridLayoutManager(this, 2));
        mHomeVideoAdapter = new RecyclerViewAdapter();
        mListView.setAdapter(mHomeVideoAdapter);
        initData();
    }

    /**
     * The refresh listener must be set before openHeader, so that whatever refresh the header
     * starts already has a listener to call.
     */
    private void initData() {
        mListView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                // A pull-down always restarts at 0, so the answer that follows replaces the
                // current items instead of piling onto them.
                pageIndex = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                pageIndex++;
                loadData();
            }
        });
        mListView.openHeader();
    }

    /**
     * Needs a logged-in user; with none it returns before any request, so the list and the refresh
     * state are left as they were.
     */
    private void loadData() {
        User user = Controller.getInstance(this).getUser();
        if (user == null) {
            return;
        }
        mRequest.getBuyLiveList(user.getUid(),new ResultCallback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList mList) {
                // Called first so the loading state ends on success and failure alike.
                mListView.loadMoreComplete();
                if (mList.isSuccess()) {
                    ArrayList<LiveInfo> reList = mList.getList();
                    if (reList != null && !reList.isEmpty()) {
                        // Example: with 8 items shown, a pull-down (pageIndex 0) that gets 5
                        // leaves 5, while a pull-up (pageIndex 1) that gets those 5 leaves 13.
                        if (pageIndex == 0) {
                            allList.clear();
                            allList.addAll(reList);
                        } else {
                            allList.addAll(reList);
                        }
                        mListView.setLoadingMoreEnabled(false);
                    } else {
                        // An empty answer never clears allList, so items from an earlier load stay
                        // on screen.
                        if (pageIndex == 0) {
                            mListView.noMoreLoading();
                        } else {
                            mListView.setLoadingMoreEnabled(false);
                        }
                    }
                } else {
                    // A network error shows the list's error state and a toast; any other failure
                    // is only logged.
                    if (mList.isNetworkErr()) {
                        networkErr();
                    } else {
                        LogUtils.e("get live Video failed");
                    }
                }
                // Runs on every branch, including failures, so the grid always shows what allList
                // holds at this point.
                mHomeVideoAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 网络错误处理
     */
    public void networkErr() {
        // The check covers a call made before initContentView has found the list.
        if (mListView != null) {
            mListView.networkErr();
        }
        ToastUtil.showToast(this, R.string.not_active_network, Toast.LENGTH_SHORT);
    }
    /**
     * Binds allList by position, so its size and order must match what was last notified.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets a new YzmLiveVideoView built from the activity's context, which
            // MyViewHolder then casts back.
            MyViewHolder holder = new MyViewHolder(new YzmLiveVideoView(mContext));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final LiveInfo info = allList.get(position);
            holder.live_video1.bindValue(info);
            // Even positions sit in the left column and odd ones in the right; for example
            // position 4 is left, so vLeft is hidden and vRight shown.
            if (position % 2 == 0) {
                holder.live_video1.vLeft.setVisibility(View.GONE);
                holder.live_video1.vRight.setVisibility(View.VISIBLE);
            } else {
                holder.live_video1.vLeft.setVisibility(View.VISIBLE);
                holder.live_video1.vRight.setVisibility(View.GONE);
            }
            // The listener is set again on every bind, so a recycled view opens the info of its
            // current position and not an earlier one.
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
                // The cast relies on onCreateViewHolder, the only code shown that builds holders,
                // always passing a YzmLiveVideoView.
                live_video1 = (YzmLiveVideoView) view;
            }
        }
    }
}

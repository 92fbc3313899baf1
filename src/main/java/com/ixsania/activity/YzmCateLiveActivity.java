/*
 * Shows the live rooms of one category as a two-column grid with a header giving the total count.
 * active passes the category id and title. Pulling down reloads page 0; pulling up requests the
 * next page. loadData replaces or extends allList and then refreshes RecyclerViewAdapter, which
 * reads allList directly. Tapping a room opens LiveVideoActivity with that room's LiveInfo.
 */
package com.ixsania.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.talmeria.ksl.R;
import com.ixsania.view.YzmLiveVideoView;

import java.util.ArrayList;
import java.util.List;

import net.erenxing.pullrefresh.OnRefreshListener;

public class YzmCateLiveActivity extends BaseActivity {

    private YRecyclerView mListView;
    /**
     * Zero-based page number sent to loadLiveListByGameId. It is raised before each pull-up
     * request and lowered again if that request fails.
     */
    private int pageIndex = 0;
    private long gameId;
    /**
     * Rooms shown in the grid. Page 0 replaces the contents and later pages are appended, so
     * positions map straight into this list.
     */
    private List<LiveInfo> allList = new ArrayList<LiveInfo>();
    private RecyclerViewAdapter mHomeVideoAdapter;
    private TextView tvHeader;

    /**
     * cateId must be a decimal number: Long.parseLong throws before the screen starts otherwise.
     * cateName becomes the header title.
     */
    public static void active(Context context, String cateId, String cateName) {
        Intent intent = new Intent(context, YzmCateLiveActivity.class);
        intent.putExtra("gameId", Long.parseLong(cateId));
        intent.putExtra("gameName", cateName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yzm_catelive_activity);
        initContentView();
    }


    private void initContentView() {
        // If the extra is missing, gameId defaults to 0.
        gameId = getIntent().getLongExtra("gameId", 0);
        String gameName = getIntent().getStringExtra("gameName");
        TextView tv_header_mid_title = (TextView) findViewById(R.id.tv_header_mid_title);
        tv_header_mid_title.setText(gameName);
        final TextView tv_header_left = (TextView) findViewById(R.id.tv_header_left);

        tv_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        mListView = (YRecyclerView) findViewById(R.id.fragment_home_live_listview);
        // Loading more stays off until a response returns a non-empty page.
        mListView.setLoadingMoreEnabled(false);
        // Two columns, matching the even/odd handling in onBindViewHolder.
        mListView.setLayoutManager(new GridLayoutManager(this, 2));
        View inflate = LayoutInflater.from(this).inflate(R.layout.yzm_catelive_view_header, null);
        tvHeader = (TextView) inflate.findViewById(R.id.tvHeader);
        // The header's TextView is kept in tvHeader so that each response can update the room
        // count.
        mListView.addHeaderView(inflate);
        mHomeVideoAdapter = new RecyclerViewAdapter();

        mListView.setAdapter(mHomeVideoAdapter);
        initData();
    }

    private void initData() {
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                pageIndex = 0;
                loadData();

            }

            @Override
            public void onPullUpToRefresh() {
                ++pageIndex;
                loadData();
            }
        });

        // No other code in this class calls loadData, so every request goes through the refresh
        // listener set above.
        mListView.openHeader();
    }

    private void loadData() {
        // Each request asks for 20 rooms of this category at the current pageIndex.
        mRequest.loadLiveListByGameId(pageIndex, gameId, 20, new ResultCallback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList result) {
                // This runs on every response, success or failure, so the loading footer always
                // stops.
                mListView.loadMoreComplete();
                if (result.isSuccess()) {
                    ArrayList<LiveInfo> list = result.getList();
                    if(result.getResult_data()!=null){
                        // The count comes from result_data rather than from the page size. For
                        // example, a first page of 20 rooms may still report 57.
                        tvHeader.setText("共"+result.getResult_data().getCount()+"个直播间");
                    }
                    // An empty first page marks the list as having no more items. An empty later
                    // page switches off loading more and leaves pageIndex at the empty page.
                    if (list == null || list.isEmpty()) {
                        if (pageIndex == 0) {
                            mListView.noMoreLoading();
                        } else {
                            mListView.setLoadingMoreEnabled(false);
                        }
                    } else {
                        // Page 0 replaces the list and later pages append to it. For example,
                        // after pages 0 and 1 of 20 rooms each, allList holds 40; a pull-down then
                        // reloads page 0 and leaves 20.
                        if (pageIndex == 0) {
                            allList.clear();
                            allList.addAll(list);
                        } else {
                            allList.addAll(list);
                        }
                        mListView.setLoadingMoreEnabled(true);
                    }
                } else {
                    // A failed pull-up undoes its increment. For example, a failure on page 2
                    // resets pageIndex to 1, so the next pull-up asks for page 2 again.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    if (result.isNetworkErr()) {
                        networkErr();
                    } else {
                        LogUtils.e("get live Video failed");
                    }
                }
                // Notified in every branch, so the grid always reflects allList after a response.
                mHomeVideoAdapter.notifyDataSetChanged();

            }
        });
    }

    public void networkErr() {
        // Only forwards the error to the list if it has been created, then always shows the
        // network toast.
        if (mListView != null) {
            mListView.networkErr();
        }
        ToastUtil.showToast(this, R.string.not_active_network, Toast.LENGTH_SHORT);
    }


    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Each cell is a YzmLiveVideoView created in code and used directly as the holder's
            // root view.
            MyViewHolder holder = new MyViewHolder(new YzmLiveVideoView(mContext));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The position indexes allList directly; the info is final so the click listener can
            // use it.
            final LiveInfo info = allList.get(position);
            holder.live_video1.bindValue(info);

            // Even positions hide vLeft and show vRight, and odd positions do the reverse. Both
            // are set every time because cells are recycled between positions.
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
                    // LiveVideoActivity is opened only when the bound LiveInfo is not null.
                    if (info != null) {
                        LiveVideoActivity.active(mContext, info);
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            // The item count is the size of allList, so every change to the list needs the notify
            // in loadData.
            return allList.size();
        }


        class MyViewHolder extends RecyclerView.ViewHolder {

            /**
             * The cell view cast from the holder's root, kept so onBindViewHolder can reach its
             * views without a lookup.
             */
            YzmLiveVideoView live_video1;


            public MyViewHolder(View view) {
                super(view);
                live_video1 = (YzmLiveVideoView) view;

            }
        }
    }
}

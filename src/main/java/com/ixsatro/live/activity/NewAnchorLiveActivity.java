/*
 * Shows new anchors' live rooms in a two-column grid with page-based loading. Pull-down sets
 * mPageIndex to 0 and pull-up increments it, and both then call loadNewAnchorList with PAGE_SIZE.
 * The callback replaces the adapter data for page 0, appends it for later pages, and turns
 * load-more off when a page comes back empty or short. A failed request on a page after 0 steps
 * mPageIndex back.
 */
package com.ixsatro.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.live.adapter.GamesLivingRecyclerAdapter;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

import net.erenxing.pullrefresh.OnRefreshListener;

public class NewAnchorLiveActivity extends BaseActivity {

    private YRecyclerView mListView;
    private GamesLivingRecyclerAdapter mGamesLivingAdapter;
    private int userId;
    //直播列表
    private int mPageIndex = -1;
    /**
     * Page length sent with each request; a page of exactly this many items is read as a sign that
     * more may follow.
     */
    private int PAGE_SIZE = 12;
    private TextView mHeadTitle;
    private TextView mIvBack;

    public static void active(Context context) {
        Intent intent = new Intent(context, NewAnchorLiveActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_anchor);
        setLeftTitleOnClick();
        mListView = (YRecyclerView) findViewById(R.id.yv_list);
        // Span count 2 lays the live rooms out two per row.
        mListView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        mGamesLivingAdapter = new GamesLivingRecyclerAdapter(this);
        initView();
    }

    private void initView() {
        mHeadTitle = (TextView) findViewById(R.id.tv_header_mid_title);
        mHeadTitle.setText(R.string.new_anchor_live);
        mListView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                // Resetting to page 0 makes the callback replace the adapter data instead of
                // appending to it.
                mPageIndex = 0;
                loadNewAnchorList();
            }

            @Override
            public void onPullUpToRefresh() {
                // Incremented before the request and rolled back on failure, so the next
                // pull-up asks for the same page again.
                mPageIndex++;
                loadNewAnchorList();
            }

        });
        mListView.setAdapter(mGamesLivingAdapter);
        mListView.openHeader();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadNewAnchorList() {
        mRequest.loadNewAnchorList(mPageIndex, PAGE_SIZE, new ResultCallback<LiveResultList>() {

            @Override
            public void onCallback(LiveResultList result) {
                mListView.loadMoreComplete();
                // Page 0 is never rolled back, so a failed refresh leaves the index at 0.
                if (!result.isSuccess() && mPageIndex > 0) {
                    mPageIndex--;
                }
                if (result.isSuccess()) {
                    ArrayList<LiveInfo> list = result.getList();
                    if (result.isEmpty()) {
                        // An empty first page shows the no-data state; an empty later page only
                        // stops further pull-ups.
                        if (mPageIndex == 0) {
                            mListView.noData(null);
                        } else {
                            mListView.setLoadingMoreEnabled(false);
                        }
                    } else {
                        if (mPageIndex == 0) {
                            mGamesLivingAdapter.changeData(list);
                        } else {
                            mGamesLivingAdapter.addData(list);
                        }
                        // For example, 12 items keep load-more on and 7 items turn it off; an
                        // exact multiple of 12 costs one more request that comes back empty.
                        mListView.setLoadingMoreEnabled(list.size() == PAGE_SIZE);
                    }
                } else if (result.isNetworkErr()) {
                    mListView.networkErr();
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * A null list counts as size 0, so it returns true only for a non-null list of exactly
     * PAGE_SIZE items.
     */
    private boolean hasMoreData(List<?> list) {
        int size = list == null ? 0 : list.size();
        return size == PAGE_SIZE;
    }
}

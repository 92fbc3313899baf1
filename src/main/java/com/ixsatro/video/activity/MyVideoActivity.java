/*
 * Paged list of one user's uploaded videos, with pull-down to reload from page 0 and pull-up to
 * fetch the next page. loadData fetches mPageIndex for mUid and either replaces the adapter data
 * (page 0) or appends it. A failed fetch rolls the page index back, and tapping a row opens that
 * video's detail screen.
 */
package com.ixsatro.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.video.adapter.VideoAdapter;
import com.talmeria.ksl.R;

import net.erenxing.pullrefresh.OnRefreshListener;
import net.erenxing.pullrefresh.RefreshableListView;

/**
 * 用户的作品（上传的视频）列表，按最新排序分页加载
 */
public class MyVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String EXTRA_UID = "uid";
    private static final String EXTRA_IS_MINE = "is_mine";

    private RefreshableListView mListView;
    private VideoAdapter mAdapter;
    private int mUid;
    /**
     * Zero-based page of the most recent request; pull-down resets it and pull-up advances it
     * before loadData reads it.
     */
    private int mPageIndex = 0;

    public static void active(Context context, int uid, boolean isMine) {
        Intent intent = new Intent(context, MyVideoActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_IS_MINE, isMine);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_common);
        // A missing uid extra falls back to 0.
        mUid = getIntent().getIntExtra(EXTRA_UID, 0);
        setLeftTitleOnClick();
        setBarTitle(getString(getIntent().getBooleanExtra(EXTRA_IS_MINE, false) ? R.string.my_video_title : R.string.user_video_title));
        mAdapter = new VideoAdapter(mContext, mRequest);
        mListView = new RefreshableListView(this);
        ((FrameLayout) findViewById(R.id.fl_content)).addView(mListView);
        mListView.setListViewDivider();
        mListView.setOnItemClickListener(this);
        mListView.setup();
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                mPageIndex = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                mPageIndex++;
                loadData();
            }
        });
        mListView.setAdapter(mAdapter);
        // Opening the header appears to start the first pull-down load, since nothing else calls
        // loadData here.
        mListView.openHeader();
    }

    private void loadData() {
        // Results arrive asynchronously and are matched to the request through mPageIndex, so a
        // second pull before the first returns can mix up pages.
        mRequest.getCloudVideo(mUid, 2, mPageIndex, new ResultCallback<VideoResultList>() {
            @Override
            public void onCallback(VideoResultList result) {
                mListView.loadFinished();
                if (result.isSuccess()) {
                    // Pages are taken as 10 items: with 25 videos, page 1 gives 25 > 20 (more to
                    // load) and page 2 gives 25 > 30 (no more).
                    mListView.setHasMoreData(result.getTotalCount() > (mPageIndex + 1) * 10);
                    // Later pages append even when empty; only an empty first page shows the
                    // no-data view.
                    if (mPageIndex > 0) {
                        mAdapter.addData(result.getList());
                    } else if (result.isEmpty()) {
                        mListView.noData();
                    } else {
                        mAdapter.changeData(result.getList());
                    }
                } else {
                    // Stepping the index back makes the next pull-up request the same page again.
                    if (mPageIndex > 0) mPageIndex--;
                    // The full-screen network error appears only when nothing is listed yet;
                    // otherwise a toast keeps the loaded rows visible.
                    if (result.isNetworkErr() && mListView.isEmpty()) {
                        mListView.networkErr();
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id comes from the adapter's getItemId and is narrowed to int for the detail
        // screen.
        VideoInforActivity.active(mContext, (int) id);
    }
}

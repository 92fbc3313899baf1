/*
 * Shows the logged-in user's games in a pull-to-refresh list, fetched page by page through
 * mRequest.loadDataByUid. Pulling down resets pageIndex to 0 and replaces the adapter contents.
 * Pulling up moves to the next page only while hasMoreData finds that the server's total exceeds
 * the rows already paged, and appends that page. A failed page request rolls pageIndex back, so
 * the next pull asks for the same page again. A receiver registered in onCreate and unregistered
 * in onDestroy redraws the rows whenever a DownloadManager download completes, and with no user
 * initData opens LoginActivity and closes this screen.
 */
package com.ixsatro.dashen.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.adapter.MyGamesAdapter;
import com.ixsatro.dashen.config.Constants;
import com.talmeria.ksl.R;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;
import net.erenxing.pullrefresh.RefreshableListView;

/**
 * 我的课程 Activity
 */
public class MyGamesActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Zero-based index of the page last requested; it is changed before a request is sent and
     * stepped back if that request fails.
     */
    private int pageIndex;
    /**
     * Total row count reported by the last successful response; hasMoreData compares it against
     * the rows paged so far.
     */
    protected int totalCount;
    private int userId;
    private RefreshableListView mListView;
    private MyGamesAdapter mAdapter;
    private ArrayList<Game> mList;

    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) { //下载完成
                // Only redraws the rows already in the adapter; no data is requested again.
                mAdapter.notifyDataSetChanged();
            }
        }
    };
    private Controller mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_games);
        mController = Controller.getInstance(getApplicationContext());
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Paired with unregisterReceiver in onDestroy, so the receiver does not outlive the
        // Activity.
        registerReceiver(mDownloadReceiver, filter);
        initView();
    }

    private void initView() {
        setBarTitle("我的课程");
        setLeftTitleOnClick();
        mListView = (RefreshableListView) findViewById(R.id.listview);
        mAdapter = new MyGamesAdapter(mContext, mRequest);
        mListView.setListViewDivider(R.color.list_divider_line, AndroidUtils.dip2px(this, 0.5f));

        mListView.setOnItemClickListener(this);
        // Refresh handling and the load triggered by openHeader are wired up only when checkLogin
        // returns true.
        if (checkLogin()) {
            mListView.setup();
            final ListView listView = mListView.getRefreshableView();
            listView.setDivider(getResources().getDrawable(R.color.f0f0f0));
            listView.setDividerHeight(AndroidUtils.dip2px(mContext, 1));
            mListView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onPullDownToRefresh() {
                    pageIndex = 0;
                    initData();
                }

                @Override
                public void onPullUpToRefresh() {
                    boolean hasMoreData = hasMoreData();
                    if (hasMoreData) {
                        pageIndex++;
                        initData();
                    } else {
                        // No request is sent on this branch, so the refresh indicator has to be
                        // stopped here.
                        loadFinished();
                        ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                    }
                }
            });

            GPreferencesUtils.removeDownloadInfo(this);
            mListView.openHeader();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the game at the tapped row.
        GamesRecyclerActivity.active(mContext, mAdapter.getItem(position));
    }

    private void initData() {
        User user = mController.getUser();
        if (user == null) {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        } else {
            userId = user.getUid();
            // The callback reads pageIndex when the response arrives, so the page counter at that
            // moment decides whether rows are replaced or appended.
            mRequest.loadDataByUid(userId,userId, Constants.GAME_TYPE, pageIndex, -1,
                    new ResultCallback<GameResultList>() {
                        @Override
                        public void onCallback(GameResultList result) {
                            // Stops the refresh indicator on success and on every failure alike.
                            loadFinished();
                            if (result.isSuccess()) {
                                totalCount = result.getTotalCount();
                                // Evaluated after totalCount is updated, so the list's more-data
                                // flag reflects this response.
                                mListView.setHasMoreData(hasMoreData());
                                mList = result.getList();
                                // Page 0 replaces the adapter contents, or shows the no-data view
                                // when the result is empty; later pages append.
                                if (pageIndex == 0) {
                                    if (result.isEmpty()) {
                                        mListView.noData();
                                    } else {
                                        // The adapter is attached only once a first non-empty page
                                        // arrives.
                                        mListView.setAdapter(mAdapter);
                                        mAdapter.changeData(mList);
                                    }
                                } else {
                                    mAdapter.addData(mList);
                                }
                            } else {
                                if (result.isNetworkErr()) {
                                    networkErr();
                                } else {
                                    // Stepping back keeps pageIndex on the last page that loaded,
                                    // so the next pull-up retries the failed page.
                                    if (pageIndex > 0) {
                                        pageIndex--;

                                    }
                                    ToastUtil.showToast(getApplicationContext(), result.getMsg(MyGamesActivity.this), Toast.LENGTH_LONG);
                                }
                            }
                        }
                    });
        }
    }

    private boolean hasMoreData() {
        // Worked example: with a page size of 10, totalCount 25 and pageIndex 1, 25 > 20 is true,
        // so page 2 can still be fetched. At pageIndex 2, 25 > 30 is false.
        return totalCount > (pageIndex + 1) * Constants.PAGE_SIZE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mDownloadReceiver);
    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    private void networkErr() {
        // On a later page, pageIndex is rolled back and a toast is shown. On page 0 with an empty
        // list, the list's own network-error view is shown. Otherwise a toast is shown and the
        // current rows stay.
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else if (mListView.isEmpty()) {
            mListView.networkErr();
        } else {
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onLoginRefresh(boolean isSuccess) {
        if (isSuccess) {
            // A successful login reloads with the current pageIndex; a failed login closes the
            // screen.
            initData();
        } else {
            finish();
        }
    }

}

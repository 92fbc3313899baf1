/*
 * Shows two lists that share one RefreshableListView: users the signed-in user follows and the
 * user's fans. Each tab has its own adapter, page index and total count. mCurrentClickView records
 * the selected tab, and every paging helper chooses its counters by that view's id. A tab click
 * swaps the adapter and opens the header when the list is empty. loadData sends the request for
 * the selected tab, and its callback fills that tab's adapter and updates the count shown on the
 * tab. With no signed-in user, loadData opens the login screen and finishes. onLoginRefresh
 * reloads after a successful login and otherwise finishes.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.UserResultList;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.SyncNavigationBar;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.adapter.MyPlayerAdapter;
import com.ixsatro.dashen.config.Constants;
import com.talmeria.ksl.R;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;
import net.erenxing.pullrefresh.RefreshableListView;

public class MyFriendsActivity extends BaseActivity implements View.OnClickListener {
    public static final int SHOW_MY_FOCUS = 1;
    public static final int SHOW_MY_FANS = 2;

    private RefreshableListView mListView;

    /**
     * Taken from the "type" extra set by active(). It decides only which tab is checked first.
     */
    private int mShowType = SHOW_MY_FOCUS;

    private int uid;

    /**
     * Each tab keeps its own page index and total, so switching tabs does not reset the other
     * tab's paging.
     */
    private int myFousPageIndex;
    private int myFansPageIndex;

    private int myFousTotalCount;
    private int myFansTotalCount;

    private Controller mController;

    private LinearLayout mNavigationBar;
    private MyPlayerAdapter mWithFousAdapter;
    private MyPlayerAdapter mFansAdapter;
    private TextView mTvBtnFans;
    private TextView mTvBtnFollow;

    /**
     * The selected tab's bar view. While it is null, loadData does nothing and the page-index
     * helpers leave every counter unchanged.
     */
    private View mCurrentClickView = null;
    private LinearLayout rootView = null;

    /**
     * These arrays run in parallel: index 0 belongs to the follow tab and index 1 to the fans tab.
     * The same index picks a tab's label string, its bar id and its text view id.
     */
    private final int[] buttonTexts = {R.string.my_with_fous, R.string.my_fans};
    private final int[] ids = {R.id.navigation_bar_1, R.id.navigation_bar_2};
    private final int[] textIds = {R.id.navigation_text_1, R.id.navigation_text_2};

    /**
     * @param type    {@link #SHOW_MY_FOCUS}
     *                {@link #SHOW_MY_FANS}
     */
    public static void active(Context context, int type) {
        Intent intent = new Intent(context, MyFriendsActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_friends);
        mController = Controller.getInstance(getApplicationContext());
        mShowType = getIntent().getIntExtra("type", SHOW_MY_FOCUS);
        initView();
        mListView.openHeader();
    }

    private void initView() {
        setBarTitle("我的好友");
        setLeftTitleOnClick();

        rootView = (LinearLayout) findViewById(com.ds.luyoutools.R.id.content);
        // 清除原有的内容，把新的内容添加进去
        rootView.removeAllViews();
        SyncNavigationBar syncBar = new SyncNavigationBar(mContext, buttonTexts, ids, true, textIds);
        syncBar.setOnClickListener(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mNavigationBar = syncBar.getNavigationLayoutBar();
        rootView.addView(mNavigationBar, params);
        mListView = (RefreshableListView) findViewById(R.id.listview);

        mListView.setListViewDivider();
        // Refreshing, the adapters and the first tab check are set up only when checkLogin passes.
        // Otherwise the list stays without a listener or adapter.
        if(checkLogin()) {
            mListView.setup();
            mListView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onPullDownToRefresh() {
                    resetPageIndex();
                    loadData();
                }

                @Override
                public void onPullUpToRefresh() {
                    pageIndexIncrease();
                    loadData();
                }
            });

            mWithFousAdapter = new MyPlayerAdapter(mContext, mRequest);
            mFansAdapter = new MyPlayerAdapter(mContext, mRequest);

            if (mShowType == SHOW_MY_FOCUS) {
                syncBar.check(R.id.navigation_bar_1);
            } else if (mShowType == SHOW_MY_FANS) {
                syncBar.check(R.id.navigation_bar_2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected is ignored, so that tab is not reset or
        // reloaded.
        if (mCurrentClickView == null || mCurrentClickView != v) {
            mCurrentClickView = v;
            int viewId = v.getId();
            onNavigationBarClick(viewId);
        }
    }

    private void onNavigationBarClick(int viewId) {
        setAdapter(viewId);
        // A tab whose list is still empty opens the header to start loading. A tab that already
        // has rows only gets its adapter put back.
        if (mListView.isEmpty()) {
            mListView.openHeader();
        }
    }

    private void setAdapter(int viewId) {
        if (ids[0] == viewId) {
            mListView.setAdapter(mWithFousAdapter);
            LinearLayout view = (LinearLayout) mNavigationBar.findViewById(viewId);
            // The count is added to the tab label only once the total is positive. The text view
            // is kept in a field so later responses can refresh the label. Until then, those
            // responses skip the label update.
            if (view != null && myFousTotalCount > 0) {
                mTvBtnFollow = (TextView) view.findViewById(textIds[0]);
                mTvBtnFollow.setText(getString(buttonTexts[0]) + "(" +
                        StringUtils.getShortString(super.getBaseContext(), myFousTotalCount) + ")");
            }
        } else if (ids[1] == viewId) {
            mListView.setAdapter(mFansAdapter);
            LinearLayout view = (LinearLayout) mNavigationBar.findViewById(viewId);
            if (view != null && myFansTotalCount > 0) {
                mTvBtnFans = (TextView) view.findViewById(textIds[1]);
                mTvBtnFans.setText(getString(buttonTexts[1]) + "(" +
                        StringUtils.getShortString(super.getBaseContext(), myFansTotalCount) + ")");
            }
        }
    }

    private void loadData() {
        // Without a selected tab it is not known which list to request, so nothing is loaded.
        if (mCurrentClickView == null) return;
        User user = mController.getUser();
        if (user == null) {
            startActivity(new Intent(mContext, LoginActivity.class));
            this.finish();
            return;
        }
        uid = user.getUid();
        int viewId = mCurrentClickView.getId();
        if (ids[0] == viewId) {
            mRequest.loadDataByUid(uid, uid, Constants.USER_TYPE, myFousPageIndex, -1, new ResultCallback<UserResultList>() {
                @Override
                public void onCallback(UserResultList result) {

                    loadFinished();
                    if (result.isSuccess()) {
                        myFousTotalCount = result.getTotalCount();
                        mListView.setHasMoreData(hasMoreData());
                        ArrayList<User> mList = result.getList();
                        if (myFousPageIndex == 0) {
                            if (result.isEmpty()) {
                                // Before changing the shared list view, the callback checks that
                                // the selected tab is still the one this request was for. If the
                                // user switched tabs while the request was in flight, only this
                                // tab's adapter data is updated.
                                if (mCurrentClickView.getId() == ids[0]) mListView.noData();
                            } else {
                                if (mCurrentClickView.getId() == ids[0]) setAdapter(ids[0]);
                                mWithFousAdapter.changeData(mList);
                            }
                        } else {
                            mWithFousAdapter.addData(mList);
                        }
                        if(mTvBtnFollow != null){
                            mTvBtnFollow.setText(getString(buttonTexts[0]) + "(" +
                                    StringUtils.getShortString(mContext, myFousTotalCount) + ")");
                        }
                    } else if (result.isNetworkErr()) {
                        networkErr();
                    } else {
                        // A failed later page rolls back the index, so the next pull-up asks for
                        // the same page again.
                        if (getPageIndex() > 0) {
                            pageIndexDiscrease();
                        }
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            });
        } else {
            mRequest.loadDataByUid(uid, uid, Constants.FANS_TYPE, myFansPageIndex, -1, new ResultCallback<UserResultList>() {
                @Override
                public void onCallback(UserResultList result) {
                    loadFinished();
                    if (result.isSuccess()) {
                        myFansTotalCount = result.getTotalCount();
                        mListView.setHasMoreData(hasMoreData());
                        ArrayList<User> mList = result.getList();
                        if (myFansPageIndex == 0) {
                            if (result.isEmpty()) {
                                if (mCurrentClickView.getId() == ids[1]) mListView.noData();
                            } else {
                                if (mCurrentClickView.getId() == ids[1]) setAdapter(ids[1]);
                                mFansAdapter.changeData(mList);
                            }
                        } else {
                            mFansAdapter.addData(mList);
                        }
                        if(mTvBtnFans != null){
                            mTvBtnFans.setText(getString(buttonTexts[1]) + "(" +
                                    StringUtils.getShortString(mContext, myFansTotalCount) + ")");
                        }
                    } else if (result.isNetworkErr()) {
                        networkErr();
                    } else {
                        if (getPageIndex() > 0) {
                            pageIndexDiscrease();
                        }
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    private int getPageIndex() {
        int pageIndex = 0;
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                pageIndex = myFousPageIndex;
            } else {
                // Any id other than the follow tab's, the fans tab's included, reads the fans
                // index.
                pageIndex = myFansPageIndex;
            }
        }
        return pageIndex;
    }

    private void resetPageIndex() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                myFousPageIndex = 0;
            } else if (id == ids[1]) {
                myFansPageIndex = 0;
            }
        }
    }

    private void pageIndexDiscrease() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            // The guards keep both indices from going below zero.
            if (id == ids[0] && myFousPageIndex > 0) {
                --myFousPageIndex;
            } else if (id == ids[1] && myFansPageIndex > 0) {
                --myFansPageIndex;
            }
        }
    }

    private void pageIndexIncrease() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                ++myFousPageIndex;
            } else if (id == ids[1]) {
                ++myFansPageIndex;
            }
        }
    }

    private void networkErr() {
        // A network failure on a later page rolls back the index and shows a toast. On the first
        // page, the list's network-error view is shown only when the list is empty. Otherwise rows
        // already loaded stay visible and a toast is shown.
        if (getPageIndex() > 0) {
            pageIndexDiscrease();
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else if (mListView.isEmpty()) {
            mListView.networkErr();
        } else {
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    private boolean hasMoreData() {
        boolean hasMore = true;
        int pageIndex = 0;
        int totalCount = 0;
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                pageIndex = myFousPageIndex;
                totalCount = myFousTotalCount;
            } else if (id == ids[1]) {
                pageIndex = myFansPageIndex;
                totalCount = myFansTotalCount;
            }
        }
        // pages hold 10 entries each
        if (totalCount <= (pageIndex + 1) * Constants.PAGE_SIZE) {
            hasMore = false;
        }
        return hasMore;
    }

    @Override
    public void onLoginRefresh(boolean isSuccess) {
        LogUtils.i("tag" , "isSuccess===================>>>>"+isSuccess);
        // After a successful login the selected tab is fetched. A failed or cancelled login closes
        // the screen.
        if(isSuccess) {
            loadData();
        }else{
            finish();
        }
    }
}

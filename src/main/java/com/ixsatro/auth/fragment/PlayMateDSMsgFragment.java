/*
 * Shows a pull-to-refresh list. For a logged-in user it pages through the friends' video feed;
 * otherwise, or when that feed's first page is empty, it pages through the weekly hot videos.
 * Pull-down resets pageIndex to 0 and picks the source from the login state, while pull-up keeps
 * using the source recorded in mCurrentType by the last loader. Both loaders share pageIndex and
 * totalCount: a first page replaces the adapter content, later pages append, and a failed later
 * page steps pageIndex back. onResume starts a new refresh when the logged-in user differs from
 * the one last loaded.
 */
package com.ixsatro.auth.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixsatro.common.adapter.PlaymateAdapter;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.config.Constants;
import com.ixsatro.gameshow.ui.ForwordInfoActivity;
import com.ixsatro.video.activity.VideoInforActivity;
import com.ixsatro.video.adapter.VideoForMateAdapter;
import com.ixsatro.video.view.VideoItemView;
import com.talmeria.ksl.R;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;
import net.erenxing.pullrefresh.RefreshableListView;

/**
 * Function:好友动态
 */
public class PlayMateDSMsgFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = PlayMateDSMsgFragment.class.getSimpleName();
    /**
     * Adapter for the friends' feed; it is put on the list only after loadPlayMate gets a
     * non-empty first page.
     */
    private PlaymateAdapter mAdapter;
    /**
     * Adapter for the hot-video list, also used as the fallback when the friends' feed is empty.
     */
    private VideoForMateAdapter vAdapter;
    private RefreshableListView mListView;
    /**
     * Zero-based page being requested; both loaders read it and roll it back when a page beyond
     * the first fails.
     */
    private int pageIndex = 0;
    /**
     * Uid the friends' feed was last requested for; it stays 0 until a logged-in load, and
     * onResume compares it with the current user.
     */
    private int userId;
    private Controller mController;
    private View mRootView;
    /**
     * Read once in initView and handed to mAdapter, so it must be assigned before onCreateView
     * runs.
     */
    public VideoItemView.CallBack mCallBack;
    /**
     * Total item count reported by the last successful response; hasMoreData compares against it.
     */
    private int totalCount = 0;
    /**
     * Source of the data on screen: 1 for hot videos, 2 for the friends' feed; pull-up uses it to
     * choose what to load next.
     */
    private int mCurrentType;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list view itself is the root view, so initView can cast mRootView back to
        // RefreshableListView.
        mRootView = new RefreshableListView(getContext());
        mController = Controller.getInstance(getContext());
        initView();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        User user = mController.getUser();
        // Refresh when a user was loaded before and no valid user is logged in now, or when a
        // different user is logged in.
        if (userId > 0 && (user == null || user.getUid() <= 0)) {//退出登录
            refreshData();
        } else if (user != null && userId != user.getUid()) {
            refreshData();
        }
    }

    public void refreshData() {
        if (mListView != null) {
            mListView.openHeader();//刷新界面
        }
    }


    @Override
    public void onDestroy() {
        if (mListView != null) {
            mListView.loadFinished();
        }
        super.onDestroy();
    }

    /**
     * Function:初始化界面
     */
    private void initView() {
        mAdapter = new PlaymateAdapter(mContext, Request.getInstance(mContext),
                false);
        mAdapter.isPlaymate(true);
        mAdapter.setCallBack(mCallBack);
        vAdapter = new VideoForMateAdapter(mContext, Request.getInstance(mContext));
        mListView = (RefreshableListView) mRootView;
        mListView.setListViewDivider();
        mListView.setOnItemClickListener(this);
        mListView.setup();
        // Pull-down always restarts from page 0; pull-up pages further only while hasMoreData
        // reports items beyond the loaded pages.
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                pageIndex = 0;
                initData();

            }

            @Override
            public void onPullUpToRefresh() {
                final boolean hasMoreData = hasMoreData();
                if (hasMoreData) {// 是否还有更多数据
                    pageIndex++;

                    // Continues whichever source filled the list, so after a fallback to hot
                    // videos it keeps paging hot videos even when logged in.
                    if (mCurrentType == 1) {
                        loadWeekHotVideo(pageIndex, 0, false);
                    } else {
                        initData();
                    }

                } else {
                    // Ends the loading state here because no request will be sent to end it.
                    loadFinished();
                    ToastUtil.showToast(getContext(), R.string.no_more_data,
                            Toast.LENGTH_SHORT);
                }
            }
        });
        setBarTitle("好友动态");
        // Only sets mCurrentType from the login state; the adapter is attached later, in the
        // loaders' callbacks.
        setAdapter();
        mListView.doPullRefreshing(true, 200);
    }

    /**
     * Function:获取数据
     */
    private void initData() {
        // Logged in: friends' feed for this uid; not logged in: hot videos with userId 0 and no
        // leading entry.
        User user = mController.getUser();
        if (user != null) {
            userId = user.getUid();
            loadPlayMate(userId, userId, pageIndex);
        } else {
            //本周热门界面
            loadWeekHotVideo(pageIndex, 0, false);
        }
    }

    /**
     * Function:好友动态请求
     *
     * @param limit 分页
     */
    public void loadPlayMate(int uid, int oid, final int limit) {
        mCurrentType = 2;
        // The request is built from the userId and pageIndex fields.
        Request.getInstance(mContext).loadPlayMate(userId, pageIndex,
                new ResultCallback<VideoResultList>() {
                    @Override
                    public void onCallback(VideoResultList result) {
                        // Ends the loading state first, so it clears on success, network error and
                        // server error alike.
                        loadFinished();
                        if (result.isSuccess()) {
                            totalCount = result.getTotalCount();
                            mListView.setHasMoreData(hasMoreData());
                            ArrayList<Video> mlist = result.getList();
                            if (pageIndex == 0) {

                                // An empty first page switches to hot videos with this uid and
                                // flag true, which turns on tips and adds a leading empty Video.
                                if (result.isEmpty()) {
                                    pageIndex = 0;
                                    loadWeekHotVideo(pageIndex, userId, true);
                                } else {
                                    mListView.setAdapter(mAdapter);
                                    mAdapter.changeData(mlist);
                                }
                            } else {
                                mAdapter.addData(mlist);
                            }
                        } else if (result.isNetworkErr()) {
                            networkErr();
                        } else {
                            // Steps back so the next pull-up asks for the same page again; page 0
                            // has nothing to step back to.
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            ToastUtil.showToast(getContext(),
                                    result.getMsg(mContext),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
    }


    /**
     * Function:本周热门
     */
    public void loadWeekHotVideo(int limit, final int userId, final boolean flag) {
        // Set before the request so that pull-up keeps paging hot videos.
        mCurrentType = 1;
        int day = 0;
        // Pages by the pageIndex field, with day fixed at 0.
        Request.getInstance(mContext).loadHotVideo(pageIndex, day,
                new ResultCallback<VideoResultList>() {
                    @Override
                    public void onCallback(VideoResultList result) {
                        loadFinished();
                        if (result.isSuccess()) {
                            totalCount = result.getTotalCount();
                            mListView.setHasMoreData(hasMoreData());
                            ArrayList<Video> vList = result.getList();
                            if (pageIndex == 0) {
                                if (result.isEmpty()) {
                                    // On an empty first page the list shows its no-data state and
                                    // no adapter is set.
                                    mListView.noData();
                                } else {
                                    // A nonzero userId means this load is the fallback for a
                                    // logged-in user whose friends' feed was empty.
                                    if (userId != 0) {
                                        vAdapter.isShowTips(true);
                                    } else {
                                        vAdapter.isShowTips(false);
                                    }
                                    if (flag) {
                                        // Inserted at index 0 of the first page only, so later
                                        // pages append after it.
                                        vList.add(0, new Video());
                                    }
                                    mListView.setAdapter(vAdapter);
                                    vAdapter.changeData(vList);
                                }
                            } else {

                                vAdapter.addData(vList);
                            }
                        } else if (result.isNetworkErr()) {
                            networkErr();
                        } else {
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            ToastUtil.showToast(getContext(),
                                    result.getMsg(mContext),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Function:判断请求的数据是否已经全部加载
     *
     * @return true还有更多数据, false已经全部加载
     */
    private boolean hasMoreData() {
        // True while items remain beyond the pages loaded so far. For example, with a page size of
        // 10 and totalCount 25: at pageIndex 1, 25 > 20, so more remain; at pageIndex 2, 25 > 30
        // is false.
        return totalCount > (pageIndex + 1) * Constants.PAGE_SIZE;
    }

    /**
     * ListView加载完成
     */
    private void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * 无网络处理
     */
    private void networkErr() {
        if (mContext != null) {
            // A failed later page is rolled back and a toast is shown; on the first page an empty
            // list shows its network-error state, while a filled list keeps its data and shows a
            // toast.
            if (pageIndex > 0) {
                pageIndex--;
                ToastUtil.showToast(getContext(),
                        R.string.not_active_network, Toast.LENGTH_SHORT);
            } else {
                if (mListView.isEmpty()) {
                    mListView.networkErr();
                } else {// 有数据
                    ToastUtil.showToast(getContext(),
                            R.string.not_active_network, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    //适配器
    private void setAdapter() {

        User user = mController.getUser();//获取登录信息
        if (user != null) {

            //登陆后的好友动态
            mCurrentType = 2;
        } else {

            mCurrentType = 1;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When the row's tag holds a Video, a positive rid opens the forward detail screen;
        // otherwise the video detail opens by vid.
        Video video = (Video) view.getTag();
        if (video != null) {
            if (video.getRid() > 0) {
                //如果有返录ID执行该方法
                ForwordInfoActivity.active(mContext, video);

            } else {
                VideoInforActivity.active(mContext, video.getVid());
            }
        } else {
            // Without a tag, the row id is used as the vid, and ids of 0 or below open nothing.
            int vid = (int) id;
            if (vid > 0) {
                VideoInforActivity.active(mContext, vid);
            }
        }
    }
}

/*
 * Lists the newest community topics for one game in a YRecyclerView, loading pages on pull-down
 * and pull-up. The game id comes from the fragment arguments through setWanbaGameId and is sent as
 * a one-element list with each topic list request. Replies reach MyHandler, which passes list
 * results to handleCommunityTopicList. That method adds topics to the adapter, with feed-block ads
 * on pull-down only, keeps the paging cursors for the next pull-up, and toggles load-more, the
 * no-data view and the network-error view.
 */
package com.ixsatro.community.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.data.AdInfoMananger;
import com.seldaro.yxgllib.ui.adapter.CommunityTopicListAdapter;
import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.community.adapter.CommunityTopicRecyclerAdpater;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class WanbaCommunityFragment extends RecyclerViewFragment {
    private static final String TAG = WanbaCommunityFragment.class.getSimpleName();
    private CommunityTopicRecyclerAdpater mCommunityTopicListAdapter;
    private MyHandler mHandler;
    //wanba游戏id
    private int mWanbaGameId;
    //游戏圈topic分页
    private CSProto.PagingParam mCommunityTop;
    /**
     * These cursors stay null until the first non-empty reply and are sent only with pull-up
     * requests.
     */
    private CSProto.PagingParam mCommunityBottom;

    public static WanbaCommunityFragment newInstance(int wbGameId) {
        WanbaCommunityFragment newFragment = new WanbaCommunityFragment();
        Bundle bundle = new Bundle();
        // Stored under the key that initView reads back through setWanbaGameId.
        bundle.putInt("wbGameId", wbGameId);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    // 设置wanba游戏id
    public void setWanbaGameId(int wanbaGameId) {

        LogUtils.d(TAG, "setWanbaGameId");
        // Later requests use the new id, while the saved paging cursors are left as they are.
        mWanbaGameId = wanbaGameId;
    }

    @Override
    protected void initView(View view, YRecyclerView yRecyclerView) {
        super.initView(view, yRecyclerView);
        // The handler is created before any pull callback can call loadCommunityTopicList, which
        // passes it as the reply target.
        mHandler = new MyHandler();

        initView();
        setWanbaGameId(getArguments().getInt("wbGameId"));
        yRecyclerView.setOffsetListener(mOffsetListener);

        CommunityTopicListAdapter communityTopicListAdapter = new CommunityTopicListAdapter(getContext(), true);
        // The recycler adapter wraps a CommunityTopicListAdapter built with the same context.
        mCommunityTopicListAdapter = new CommunityTopicRecyclerAdpater(getActivity(),communityTopicListAdapter);
        yRecyclerView.setAdapter(mCommunityTopicListAdapter);
        openHeader();
    }

    private void initView() {

    }

    @Override
    public void onPullUpToRefresh() {
        super.onPullUpToRefresh();
        loadCommunityTopicList(CSProto.eSlide.SLIDE_UP);
    }

    @Override
    public void onPullDownToRefresh() {
        super.onPullDownToRefresh();
        loadCommunityTopicList(CSProto.eSlide.SLIDE_DOWN);
    }

    /**
     * 获取游戏圈列表
     */
    private void loadCommunityTopicList(CSProto.eSlide slide) {
        LogUtils.d(TAG, "loadCommunityTopicList");
        //wanba游戏id
        List<Integer> gameIds = new ArrayList<Integer>();
        // The request takes a list of game ids; this fragment always sends exactly one.
        gameIds.add(mWanbaGameId);
        if (slide == CSProto.eSlide.SLIDE_DOWN) {
            HttpHelper.getTopicTieList(mHandler, slide, CSProto.eScreeningMode.SCREENING_MODE_NEWEST, gameIds, null, null);
        } else {
            HttpHelper.getTopicTieList(mHandler, slide, CSProto.eScreeningMode.SCREENING_MODE_NEWEST, gameIds, this.mCommunityTop, this.mCommunityBottom);
        }
    }

    private void handleCommunityTopicList(CSProto.CommunityGetTopicListSC sc) {
        LogUtils.d(TAG, "handleCommunityTopicList ");
        if (sc != null && sc.getRet().getNumber() == 1) {
            List<CSProto.TopicItem> list = sc.getItemsList();
            if (list != null) {
                int size = list.size();
                if (size > 0) {
                    // Feed_Block ads are attached only to pull-down pages. The second argument is
                    // therefore true in this branch and false in the other.
                    if (sc.getSlide() == CSProto.eSlide.SLIDE_DOWN) {
                        mCommunityTopicListAdapter.addDataList(list, sc.getSlide() == CSProto.eSlide.SLIDE_DOWN,
                                AdInfoMananger.getInstance().getFeedAdInfoList(CSProto.eAdPlace.Feed_Block));
                    } else {
                        mCommunityTopicListAdapter.addDataList(list, sc.getSlide() == CSProto.eSlide.SLIDE_DOWN, null);
                    }
                    // Cursors change only when items arrive, so an empty page keeps the previous
                    // cursors.
                    mCommunityTop = sc.getTop();
                    mCommunityBottom = sc.getBottom();
                    mYRecyclerList.setLoadingMoreEnabled(true);
                } else {
                    mYRecyclerList.setLoadingMoreEnabled(false);
                }
            } else {
                mYRecyclerList.setLoadingMoreEnabled(false);
            }
            // On success, an empty adapter shows the no-data view. On failure, the network error
            // view appears only when nothing is listed yet, so earlier items stay visible.
            if (mCommunityTopicListAdapter.getItemCount() <= 0) {
                noData(null);
            }
        } else {
            if (mCommunityTopicListAdapter.getItemCount() <= 0) {
                networkErr();
            }
        }
        // Every list reply, successful or not, ends the loading state here.
        loadFinished();
    }


    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(TAG, "handleMessage msg = " + msg);
            if (msg.what == 1) {
                // 1007: community topic list
                if (msg.arg1 == 1007) {
                    LogUtils.d(TAG, "handleMessage CMD_ID_COMMUNITY_GET_TOPIC_LIST_VALUE");
                    CSProto.CommunityGetTopicListSC sc = (CSProto.CommunityGetTopicListSC) msg.obj;
                    handleCommunityTopicList(sc);
                } else {

                    // Any other delivered command only ends the loading state.
                    loadFinished();
                }
            } else {
                if (msg.obj != null) {
                    int cmd = (int) msg.obj;
                    // A failed topic list request ends loading and shows a toast; failures of
                    // other commands, or with a null obj, are ignored.
                    if (cmd == 1007) {
                        loadFinished();
                        ToastUtil.showToast(getContext(), R.string.network_erro, Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }
}

/*
 * Shows one user's community topics on their profile page in a YRecyclerView, paging through them
 * by pull-down and pull-up. The user id comes from the arguments set by newInstance and goes with
 * every list request. Replies arrive at MyHandler, which passes topic lists to
 * handleCommunityTopicList and delete results to handleDeleteTopic. Each topic's more button opens
 * a bottom menu to like or reply; for the signed-in user's own topics it also offers a confirmed
 * delete. The list handler keeps the paging cursors used by later pull-up requests and switches
 * load-more and the empty and network-error views.
 */
package com.ixsatro.community.fragment;

import CSProtocol.CSProto;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.ui.adapter.PlayerPageCommunityAdapter;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.seldaro.yxgllib.ui.widget.LoadingDialog;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页的[社区]Fragment
 */
public class PlayerPageCommunityFragment extends RecyclerViewFragment {


    private YRecyclerView mCommunityList;
    private PlayerPageCommunityAdapter mCommunityTopicListAdapter;

    /**
     * Read from the fragment arguments in initView and sent as the only user id in each list
     * request.
     */
    private int mWanbaCheckUserId;

    private MyHandler mCommunityHandler;
    /**
     * These cursors stay null until the first non-empty page arrives; pull-down requests never
     * send them.
     */
    private CSProto.PagingParam mOrginalTopPageParam;
    private CSProto.PagingParam mOrginalBottomPageParam;

    /**
     * Only one loading dialog is shown at a time; showProgressDialog dismisses any earlier one
     * before creating a new one.
     */
    protected LoadingDialog mLoadingDialog = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The adapter built in initCommunityView takes mContext, which is set here from the
        // attaching activity.
        mContext = activity;
    }

    public static PlayerPageCommunityFragment newInstance(int wanbaCheckUserId) {
        PlayerPageCommunityFragment newFragment = new PlayerPageCommunityFragment();
        Bundle bundle = new Bundle();
        // Stored under the key that initView reads back.
        bundle.putInt("wanbaCheckUserId", wanbaCheckUserId);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onPullDownToRefresh() {
        super.onPullDownToRefresh();
        loadOrginalContent(CSProto.eSlide.SLIDE_DOWN);
    }

    @Override
    public void onPullUpToRefresh() {
        super.onPullUpToRefresh();
        loadOrginalContent(CSProto.eSlide.SLIDE_UP);
    }

    @Override
    protected void initView(View view, YRecyclerView yRecyclerView) {
        super.initView(view, yRecyclerView);
        mCommunityList = yRecyclerView;
        // Requires the fragment to have been created through newInstance; without arguments,
        // getArguments() returns null and this line throws.
        mWanbaCheckUserId = getArguments().getInt("wanbaCheckUserId");
        // Builds the handler and the adapter, which must exist before the adapter is set on the
        // list.
        initCommunityView();
        mCommunityList.setAdapter(mCommunityTopicListAdapter);
        openHeader();
    }

    private void initCommunityView() {
        mCommunityHandler = new MyHandler();

        mCommunityTopicListAdapter = new PlayerPageCommunityAdapter(mContext);

        mCommunityTopicListAdapter.setOnMoreClickLintener(new PlayerPageCommunityAdapter.OnMoreClickListener() {
            @Override
            public void onMoreViewClick(View anthorView, final CSProto.TopicItem feed) {
                String[] optionStrs;

                // A topic whose author id equals the signed-in user's id gets a third Delete
                // option. The menu index matches these array positions, so index 2 can occur only
                // for the user's own topics.
                if (feed.getUserInfo().getUserId() == AppEngine.getInstance().getSettings().getUserId()) {
                    optionStrs = new String[3];
                    // The first entry shows whether the topic is already liked; tapping it when
                    // already liked does nothing.
                    optionStrs[0] = feed.getStatusSet().getLiked() ? getString(R.string.showmore_already_zan) : getString(R.string.showmore_zan);
                    optionStrs[1] = getString(R.string.showmore_reply);
                    optionStrs[2] = getString(R.string.msg_center_del);
                } else {
                    optionStrs = new String[2];
                    optionStrs[0] = feed.getStatusSet().getLiked() ? getString(R.string.showmore_already_zan) : getString(R.string.showmore_zan);
                    optionStrs[1] = getString(R.string.showmore_reply);
                }

                BottomListDialog bottomListDialog = new BottomListDialog(getActivity());
                bottomListDialog.setData(optionStrs);
                bottomListDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {
                    @Override
                    public void onContentItemClick(int index) {
                        if (index == 0) {
                            // A like is sent only when the topic is not yet liked, the network is
                            // connected and checkLogin passes. The adapter's like state is updated
                            // right after sending, before the server replies.
                            if (!feed.getStatusSet().getLiked()) {
                                if (Utils.isNetworkConnected(getActivity())) {
                                    if (checkLogin()) {
                                        HttpHelper.sendCommunityLike(mCommunityHandler, feed.getTid());
                                        mCommunityTopicListAdapter.updateLikeStatus(feed.getTid());
                                    }
                                } else {
                                    ToastUtil.showToast(getActivity(), getString(R.string.no_connection), Toast.LENGTH_SHORT);
                                }
                            }
                        } else if (index == 1) {
                            // Reply opens the topic's community detail page, and only after
                            // checkLogin passes.
                            if (checkLogin()) {
                                IntentForwardUtils.gotoCommunityDetailActivity(getActivity(), feed.getTid(), feed.getBrief(), false);
                            }
                        } else if (index == 2) {
                            DialogUtils.show2BtnDialog(getActivity(), getString(R.string.sure_for_delete), getString(R.string.sure_to_delete),
                                    getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The progress dialog stays up until handleDeleteTopic
                                            // removes it when the delete reply arrives. The
                                            // request names the topic id, its game id and the
                                            // community body type.
                                            showProgressDialog(R.string.loading);
                                            HttpHelper.deleteContent(mCommunityHandler, CSProto.eDataLayer.DATA_LAYER_1, feed.getTid(),
                                                    feed.getGameInfo().getGameId(), CSProto.eBodyType.BODY_TYPE_COMMUNITY);
                                            dialog.dismiss();
                                        }
                                    }, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }
                            );
                        }
                    }
                });
                bottomListDialog.show();
            }

            @Override
            public void onTabClick(CSProto.TagItem tagItem, String gameName) {
                IntentForwardUtils.gotoBrowseTagActivity(getActivity(), tagItem, gameName);
            }
        });
    }

    /**
     * 获取原创内容
     */
    private void loadOrginalContent(CSProto.eSlide slide) {
        // The request filter is a single-element list holding the profile's user id, with the user
        // screening mode.
        List<Integer> checkUserId = new ArrayList<>();
        checkUserId.add(new Integer(mWanbaCheckUserId));
        LogUtils.d(TAG, "loadOrginalContent mWanbaCheckUserId = " + mWanbaCheckUserId);

        // Pull-down fetches the newest page without cursors; pull-up sends the cursors saved by
        // the last non-empty reply.
        if (slide == CSProto.eSlide.SLIDE_DOWN) {
            HttpHelper.getUserCenterTopicTieList(mCommunityHandler, slide, CSProto.eScreeningMode.SCREENING_MODE_USER, checkUserId, null, null);
        } else {
            HttpHelper.getUserCenterTopicTieList(mCommunityHandler, slide, CSProto.eScreeningMode.SCREENING_MODE_USER, checkUserId, this.mOrginalTopPageParam, this.mOrginalBottomPageParam);
        }
    }

    private void handleDeleteTopic(CSProto.DeleteObjectSC sc) {
        // The dialog is removed before the result is checked, so it closes on failure too.
        removeProgressDialog();
        if (sc != null && sc.getRet().getNumber() == 1) {
            // The id to remove is taken from the response, not from the request that was sent.
            int tid = sc.getId();
            mCommunityTopicListAdapter.deleteTopicItem(tid);
            sendDeleteTopicTieEvent(tid);
        } else {
            ToastUtil.showToast(getActivity(), getString(R.string.sys_error), Toast.LENGTH_LONG);
        }
    }

    private void sendDeleteTopicTieEvent(int tid) {
        // 1039: topic deleted event
        Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1039);
        AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
    }

    /**
     * On success with items, the adapter is updated (the second argument is true for pull-down),
     * the cursors are saved and load-more is enabled. An empty or null list disables load-more. On
     * failure, the network error view appears only if nothing is listed yet.
     */
    private void handleCommunityTopicList(CSProto.CommunityGetTopicListSC sc) {
        if (sc != null && sc.getRet().getNumber() == 1) {
            List<CSProto.TopicItem> list = sc.getItemsList();
            if (list != null) {
                int size = list.size();
                if (size > 0) {
                    this.mCommunityTopicListAdapter.addDataList(list, sc.getSlide() == CSProto.eSlide.SLIDE_DOWN);
                    this.mOrginalTopPageParam = sc.getTop();
                    this.mOrginalBottomPageParam = sc.getBottom();
                    mCommunityList.setLoadingMoreEnabled(true);
                } else {
                    mCommunityList.setLoadingMoreEnabled(false);
                }
            } else {
                mCommunityList.setLoadingMoreEnabled(false);
            }
        } else {
            if (mCommunityTopicListAdapter.getItemCount() <= 0) {
                networkErr();
            }
        }
        // This runs after either branch, so an empty adapter always ends with the no-data view,
        // even after networkErr has been called.
        if (mCommunityTopicListAdapter.getItemCount() <= 0) {
            noData(null);
        }
    }

    public void showProgressDialog(int messageId) {
        removeProgressDialog();
        mLoadingDialog = new LoadingDialog(getActivity(), messageId);
        mLoadingDialog.show();
    }

    public void removeProgressDialog() {
        // The dialog is dismissed but the field keeps its reference; a later showProgressDialog
        // replaces it.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Routes replies by arg1 alone; what is not checked.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // 1007: topic list, 1808: topic delete
            if (msg.arg1 == 1007) {
                // Loading is marked finished before the reply is examined, so the pull indicator
                // stops even when the response is null or failed.
                loadFinished();
                CSProto.CommunityGetTopicListSC sc = (CSProto.CommunityGetTopicListSC) msg.obj;
                handleCommunityTopicList(sc);
            }else if (msg.arg1 == 1808) {
                CSProto.DeleteObjectSC sc = (CSProto.DeleteObjectSC) msg.obj;
                handleDeleteTopic(sc);
            }
        }
    }
}

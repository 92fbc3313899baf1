/*
 * Shows a pull-to-refresh, load-more list of community topics in a MessagePage, with a top-topic
 * header and a game/sort selector above it. onCreateView registers UI events and init wires the
 * views, then starts the first load. loadData builds the request from the selected games
 * (mSelectIds) and the sort mode, and handleHttpResponse routes replies by command number into the
 * adapter, the header or a toast. Each topic-list reply stores paging cursors that the next
 * load-more request sends back. When isDingZhiBanVersion is true, a single configured game id
 * replaces the user's selection and a scroll listener shows or hides the tag bar.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.data.AdInfoMananger;
import com.seldaro.yxgllib.data.TagMananger;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.manager.UpdateBadgeManager;
import com.seldaro.yxgllib.ui.adapter.CommunityTopicListAdapter;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.seldaro.yxgllib.ui.widget.CommunityTagView;
import com.seldaro.yxgllib.ui.widget.CommunityTopTieView;
import com.seldaro.yxgllib.ui.widget.SelectGameAndTagView;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.community.WanbaFocusManager;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunityTopicListFragment extends BaseFragment implements MessagePage.MessagePageDataSource, UIEventListener {
    private static final String TAG = CommunityTopicListFragment.class.getSimpleName();
    /**
     * Compared with eSlide.getNumber(), so they must match the protocol numbers for SLIDE_UP and
     * SLIDE_DOWN.
     */
    private static final int SLIDE_UP = 1;//上拉加载更多
    private static final int SLIDE_DOWN = 2;//下拉刷新

    private CommunityTopicListAdapter mAdapter;
    /**
     * Paging cursors from the latest successful topic-list reply. They stay null until the first
     * reply arrives and are sent back unchanged on each SLIDE_UP request.
     */
    private CSProto.PagingParam mTopPageParm;
    private CSProto.PagingParam mBottomPageParm;
    private MessagePage mMessagePage;
    private View mMask;
    private SelectGameAndTagView mSelectGameAndTagView;

    /**
     * Game ids the non-DingZhiBan requests filter by. Several methods clear and refill it in place
     * rather than replacing the list object. An empty list stops a refresh before any request is
     * sent.
     */
    private List<Integer> mSelectIds = new ArrayList<>();
    private CommunityTopTieView mTopTieView;

    private List<CSProto.StForumUser> mRecomentUserList = new ArrayList<>();

    private boolean mScrollFlag = false;
    /**
     * First visible list position seen by the last scroll callback that changed the layout.
     * onScroll compares against it to tell scrolling up from scrolling down.
     */
    private int mLastVisibleItemPosition = 0;
    private RelativeLayout mRlMessage;

    /**
     * Not reassigned in this class, so the DingZhiBan requests in loadData always send
     * SCREENING_MODE_NEWEST whatever mode the selector shows.
     */
    private CSProto.eScreeningMode mSortType = CSProto.eScreeningMode.SCREENING_MODE_NEWEST;
    private CommunityTagView mTagView;
    private RelativeLayout mContentArea;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before the view exists, and removed again in onDestroyView, so the listener's
        // lifetime follows the view rather than the fragment.
        registerEvent();

        mRoot = inflater.inflate(R.layout.orignal_page, container, false);
        init();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterEvent();
    }

    @Override
    public void handleHttpResponse(Message msg) {
        // Runs first for every reply, success or failure, so a progress dialog shown by delete is
        // always closed.
        removeProgressDialog();
        // On success arg1 carries the command number and obj the typed response. On failure obj,
        // when present, is an Integer holding the command number instead.
        if (checkNetworkMsg(msg)) {
            if (msg.arg1 == 300) { //data
                CSProto.GetRecommendDataSC sc = (CSProto.GetRecommendDataSC) msg.obj;
                // For these response types a ret number of 1 is the success check; the top-topics
                // reply (1014) uses eResultCode instead.
                if (sc != null && sc.getRet().getNumber() == 1) {
                    handleRecommentData(sc);
                }
            } else if (msg.arg1 == 1007) { //列表
                CSProto.CommunityGetTopicListSC sc = (CSProto.CommunityGetTopicListSC) msg.obj;
                handleCommunityTopiList(sc);
            } else if (msg.arg1 == 1808) { //删除
                CSProto.DeleteObjectSC sc = (CSProto.DeleteObjectSC) msg.obj;
                handleDeleteTopic(sc);
            } else if (msg.arg1 == 1006) { //点赞
                CSProto.CommunityLikeSC sc = (CSProto.CommunityLikeSC) msg.obj;
                if (sc != null && sc.getRet().getNumber() == 1) {
                    ToastUtil.showToast(getContext(), getString(R.string.article_support_suc), Toast.LENGTH_SHORT);
                }else{
                    ToastUtil.showToast(getContext(), getString(R.string.article_support_fail), Toast.LENGTH_SHORT);
                }
            }else if(msg.arg1 == 1014){
                CSProto.CommunityGetTopTopicsSC sc = (CSProto.CommunityGetTopTopicsSC)msg.obj;
                if(sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC){
                    List<CSProto.TopicItem> topicItemList = sc.getItemsList();
                    // Fills the header view added in init; this reply follows the
                    // getCommunityTopTie call that loadData makes on each SLIDE_DOWN.
                    mTopTieView.setDataList(topicItemList);
                }
            }
        } else {
            if (msg.obj != null) {
                int cmd = (Integer) msg.obj;
                if (cmd == 1007) {
                    ToastUtil.showToast(getContext(), R.string.network_erro, Toast.LENGTH_SHORT);
                    // Ends the pull or load-more spinner the same way as the error branch of
                    // handleCommunityTopiList, so the list does not stay stuck in its loading
                    // state.
                    mMessagePage.completeRefresh(true, false);
                } else if (cmd == 1808) {
                    ToastUtil.showToast(getContext(), R.string.network_erro, Toast.LENGTH_SHORT);

                } else if (cmd == 300) {
                    ToastUtil.showToast(getContext(), R.string.network_erro, Toast.LENGTH_SHORT);
                } else if (cmd == 1006) {
                    ToastUtil.showToast(getContext(), R.string.network_erro, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    private void handleDeleteTopic(CSProto.DeleteObjectSC sc) {
        if (sc != null && sc.getRet().getNumber() == 1) {
            // The id is taken from the response, not from the dialog's item, so the removed row is
            // whatever the server confirms.
            int tid = sc.getId();
            mAdapter.deleteTopicItem(tid);
        } else {
            ToastUtil.showToast(getContext(), getString(R.string.sys_error), Toast.LENGTH_LONG);
        }
    }

    private void handleCommunityTopiList(CSProto.CommunityGetTopicListSC sc) {

        if (sc != null && sc.getRet().getNumber() == 1) {
            CSProto.eSlide slide = sc.getSlide();

            List<CSProto.TopicItem> topicItemList = sc.getItemsList();

            // Cursors are overwritten by every successful reply, whether it came from a refresh or
            // from a load-more.
            mTopPageParm = sc.getTop();
            mBottomPageParm = sc.getBottom();

            if(AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()){
                // Feed ads from AdInfoMananger are merged only into SLIDE_DOWN pages, so they
                // appear at most once per refresh and never in appended pages.
                if(sc.getSlide() == CSProto.eSlide.SLIDE_DOWN){
                // The boolean is true when the reply's slide number is 2 (SLIDE_DOWN), telling the
                // adapter this page comes from a refresh rather than an append.
                mAdapter.addDataList(topicItemList, slide.getNumber() == SLIDE_DOWN, AdInfoMananger.getInstance().getFeedAdInfoList(CSProto.eAdPlace.Feed_Block));
                }else{
                mAdapter.addDataList(topicItemList, slide.getNumber() == SLIDE_DOWN,null);
                }
            }else {
                mAdapter.addDataList(topicItemList, slide.getNumber() == SLIDE_DOWN,null);
            }

            // The first argument is true only when the page held at least one item. An empty page,
            // for example a load-more past the last topic, passes false.
            mMessagePage.completeRefresh((topicItemList.size() > 0), true);
        } else {
            ToastUtil.showToast(getContext(), getString(R.string.sys_error), Toast.LENGTH_LONG);
            mMessagePage.completeRefresh(true, false);
        }
    }

    private void handleRecommentData(CSProto.GetRecommendDataSC sc) {
    }


    /**
     * Rebuilds mRecomentUserList from the items whose action type number is 1, keeping only users
     * whose relation number is 4, 2 or 0. It returns the first kept user, or null when none
     * qualifies. Example: relations 1, 2, 0 keep the second and third users and return the second.
     */
    private CSProto.StForumUser getRecommentUserInfo(List<CSProto.RecommendStruct> list) {
        mRecomentUserList.clear();
        for (CSProto.RecommendStruct item : list) {
            int type = item.getActionType().getNumber();
            switch (type) {
                case 1:
                    CSProto.StForumUser user = item.getUserInfo();
                    if (user.getRelations().getNumber() == 4 ||
                            user.getRelations().getNumber() == 2 ||
                            user.getRelations().getNumber() == 0) {
                        mRecomentUserList.add(user);
                    }
                    break;
            }
        }
        return mRecomentUserList.size() > 0 ? mRecomentUserList.get(0) : null;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    private void sendVideoUserAction(int tid, int gameid) {
        // Action number 2 is taken through eVideoUserAction.valueOf, so it must be a defined value
        // of that enum.
        HttpHelper.sendVideoUserAction(mHandler, tid, CSProto.eVideoUserAction.valueOf(2), gameid);
    }

    /**
     * Rereads the followed and unfollowed game lists from WanbaFocusManager and replaces
     * mSelectIds with the followed ids in their original order. It then pushes both lists to the
     * selector when that view exists. Because init calls this before its first load, an empty
     * followed list blocks the first non-DingZhiBan load.
     */
    private void setSelectGameData() {
        LogUtils.i(TAG,"setSelectGameData ");
        List<Integer> followGameIds = new ArrayList<>();
        List<CSProto.GameMiniInfo> follwedList = WanbaFocusManager.getFollowWanbaGame();
        List<CSProto.GameMiniInfo> unFollowedList = WanbaFocusManager.getUnFollowWanbaGame();
        unFollowedList = toRepea(unFollowedList);
        for (CSProto.GameMiniInfo fs : follwedList) {
            followGameIds.add(fs.getGameId());
        }
        mSelectIds.clear();
        mSelectIds.addAll(followGameIds);
        LogUtils.i(TAG,"setSelectGameData mSelectIds = " + mSelectIds);
        if (mSelectGameAndTagView != null) {
            LogUtils.i(TAG,"setSelectGameData setData");
            mSelectGameAndTagView.setData(follwedList, unFollowedList, false);
        }
    }

    /**
     * Removes duplicate game ids; for a repeated id the entry seen last wins. The result follows
     * HashMap iteration order, not the input order, so callers must not rely on the list's
     * position order. A null list is returned as null.
     */
    private List<CSProto.GameMiniInfo> toRepea(List<CSProto.GameMiniInfo> list) {
        if (list == null)
            return list;
        HashMap<Integer, CSProto.GameMiniInfo> hashMap = new HashMap<Integer, CSProto.GameMiniInfo>();
        List<CSProto.GameMiniInfo> resultList = null;
        for (CSProto.GameMiniInfo info : list) {
            hashMap.put(info.getGameId(), info);
        }
        resultList = new ArrayList<CSProto.GameMiniInfo>(hashMap.values());
        return resultList;
    }

    private void initSelectGameAndTagView() {
        LogUtils.i(TAG,"initSelectGameAndTagView");
        // getString needs the fragment attached to an activity, hence the isAdded guard; the rest
        // of the setup runs either way.
        if (isAdded()) {
            LogUtils.i(TAG,"initSelectGameAndTagView setSelectGameName");
            mSelectGameAndTagView.setSelectGameName(getString(R.string.home_all));
        }
        setSelectGameData();
        // The mask only shows while the game selector is open, so a tap on it anywhere closes the
        // selector.
        mMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectGameAndTagView.closeSelectGame();
            }
        });
        mSelectGameAndTagView.setOnSelectGameListener(new SelectGameAndTagView.OnSelectGameListener() {
            @Override
            public void onSelectGameOpenStateChanged(boolean isOpen) {
                if (isOpen) {
                    mMask.setVisibility(View.VISIBLE);
                } else {
                    mMask.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemClick(CSProto.GameMiniInfo fs, boolean isAllFollowed) {
                // Replaces the selection and restarts the list; see resetAndRefresh.
                resetAndRefresh(fs, isAllFollowed);
            }

            @Override
            public void onSelectModeChanged(int selectMode) {
                // Clears the old rows first so topics sorted by the previous mode do not stay
                // visible while the new mode loads.
                mAdapter.clear();
                setRefreshing();
            }
        });

        LogUtils.e(TAG,"initSelectGameAndTagView mSelectGameAndTagView.getHeight() = "+mSelectGameAndTagView.getHeight()+"  mSelectGameAndTagView.getWidth() = "+mSelectGameAndTagView.getWidth());
    }

    private void init() {
        LogUtils.i(TAG,"init");
        mMessagePage = (MessagePage) mRoot.findViewById(R.id.messagepage);
        mSelectGameAndTagView = (SelectGameAndTagView) mRoot.findViewById(R.id.sortindicator);
        mContentArea = (RelativeLayout) mRoot.findViewById(R.id.contentArea);
        mTagView = (CommunityTagView) mRoot.findViewById(R.id.tagView);
        // Added as a list header, so adapter positions are shifted by getHeaderViewsCount in the
        // item click handler.
        mTopTieView = new CommunityTopTieView(getContext());
        mMessagePage.addHeaderView(mTopTieView);
        mRlMessage = (RelativeLayout) mRoot.findViewById(R.id.rlMessage);
        mSelectGameAndTagView.setVisibility(View.VISIBLE);
        mTagView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Pushes the message area 43 dp down from the top of its parent, leaving the selector bar
        // uncovered.
        lp.setMargins(0, AndroidUtils.dip2px(getContext(),43), 0, 0);
        mRlMessage.setLayoutParams(lp);


        mMask = mRoot.findViewById(R.id.mask);
        mAdapter = new CommunityTopicListAdapter(getContext(),true);
        mMessagePage.setAdapter(mAdapter);
        // Makes this fragment receive the doRefresh and doLoadMore callbacks that drive loadData.
        mMessagePage.setDataSource(this);

        // Must run before the first loadData below, because it fills mSelectIds, which the
        // non-DingZhiBan branch checks.
        initSelectGameAndTagView();

        mAdapter.setOnMoreClickLintener(new CommunityTopicListAdapter.OnMoreClickListener() {


            @Override
            public void onMoreViewClick(View anthorView, final CSProto.TopicItem feed) {
                LogUtils.i(TAG,"onMoreViewClick anthorView = "+anthorView);
                String[] optionItems;
                // Only the topic's author gets a third option, delete. The dialog positions map 0
                // to like, 1 to reply and 2 to delete, so position 2 can only be tapped by the
                // author.
                if(feed.getUserInfo().getUserId()==AppEngine.getInstance().getSettings().getUserId()){
                    optionItems = new String[3];
                    optionItems[0] = feed.getStatusSet().getLiked() ? getString(R.string.showmore_already_zan) : getString(R.string.showmore_zan);
                    optionItems[1] = getString(R.string.showmore_reply);
                    optionItems[2] =  getString(R.string.msg_center_del);
                }else{
                    optionItems = new String[2];
                    optionItems[0] = feed.getStatusSet().getLiked() ? getString(R.string.showmore_already_zan) : getString(R.string.showmore_zan);
                    optionItems[1] = getString(R.string.showmore_reply);
                }

                BottomListDialog bottomListDialog = new BottomListDialog(getContext());
                bottomListDialog.setData(optionItems);
                bottomListDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {
                    @Override
                    public void onContentItemClick(int position) {
                        if(position==0){
                            support(feed);
                        }else if(position==1){
                            reply(feed);
                        }else if(position==2){
                            delete(feed);
                        }
                    }
                });
                bottomListDialog.show();
            }

            @Override
            public void onTabClick(CSProto.TagItem tagItem, String gameName) {
                LogUtils.i(TAG,"onTabClick gameName = "+gameName);
                IntentForwardUtils.gotoBrowseTagActivity(getContext(),tagItem,gameName);
            }
        });

        mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
            @Override
            public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i(TAG,"onListViewItemClick position = "+position);
                // List positions count header rows. With the one top-topic header, a tap at
                // position 1 reads adapter item 0.
                CSProto.FeedItem item = mAdapter.getItem(position - mMessagePage.getHeaderViewsCount());
                if(item.getType() == CSProto.eBodyType.BODY_TYPE_AD){
                    IntentForwardUtils.gotoAdLink(getContext(),item.getAdInfo().getClickUrl());
                }else if(item.getType() == CSProto.eBodyType.BODY_TYPE_COMMUNITY){
                    // A non-empty jump URL wins over the topic id. Items with neither, or with a
                    // tid of 0 or below, do nothing on tap.
                    if(!TextUtils.isEmpty(item.getTopic().getJumpUrl())){
                        IntentForwardUtils.gotoWebActivity(getContext(),item.getTopic().getJumpUrl());
                    }else if(item.getTopic().getTid()>0){
                        IntentForwardUtils.gotoCommunityDetailActivity(getContext(), item.getTopic().getTid(), item.getTopic().getBrief(), false);
                        // Marked as read before notifyDataSetChanged so the adapter can redraw the
                        // row in its read state.
                        AppEngine.getInstance().getDynamicReadDataManager().addHaveRead(item.getTopic().getTid());
                        mAdapter.notifyDataSetChanged();
                    }

                }


            }
        });

        if(AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()){
            // The scroll-driven tag bar exists only in the DingZhiBan version; other builds keep
            // the tag view hidden, as set above.
            setUpAndDownListener();
        }

        if(AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()){
            loadData(CSProto.eSlide.SLIDE_DOWN);
        }else{
            LogUtils.i(TAG,"init mSelectIds = "+mSelectIds);
            // Without any followed game there is nothing to filter by, so the list waits for a
            // later refresh, such as after the selection changes.
            if (mSelectIds != null && mSelectIds.size() != 0) {
                loadData(CSProto.eSlide.SLIDE_DOWN);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
    }

    /**
     * Installs a scroll listener that reacts to the first change in the first visible position,
     * then detaches itself. It re-arms after 500 ms through mHandler, so a single fling cannot
     * toggle the tag bar back and forth many times.
     */
    private void setUpAndDownListener() {
        mMessagePage.setOnSrcollListener(new MessagePage.MessagePageOnScrollListener() {


            @Override
            public void onScroll(int firstVisible, int visibleCount, int total) {
                // Example: stored position 1, new firstVisible 3 means the content moved up. The
                // margin is cleared and the tag bar hidden, then 3 is stored.
                if (firstVisible > mLastVisibleItemPosition) {
                    //向上滚动
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.setMargins(0, 0, 0, 0);
                    mMessagePage.setLayoutParams(lp);
                    mTagView.setVisibility(View.GONE);
                    mMessagePage.setOnSrcollListener(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setUpAndDownListener();
                        }
                    }, 500);
                } else if (firstVisible < mLastVisibleItemPosition) {
                    //向下滚动
                    if (firstVisible != 0) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        lp.setMargins(0, 0, 0, 0);
                        mMessagePage.setLayoutParams(lp);
                    }else{
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        lp.setMargins(0, mTagView.getHeight(), 0, 0);
                        mMessagePage.setLayoutParams(lp);
                    }
                    mTagView.setVisibility(View.VISIBLE);
                    mMessagePage.setOnSrcollListener(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setUpAndDownListener();
                        }
                    }, 500);

                } else {
                    // Equal positions mean no row boundary was crossed, so the stored position and
                    // the listener stay unchanged.
                    return;
                }
                mLastVisibleItemPosition = firstVisible;
            }

            @Override
            public void onScrollStateChanged(int scrollState) {
                // Sets mScrollFlag only while the user's finger drives the scroll; idle and fling
                // both reset it.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://滚动停止
                        mScrollFlag = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://触摸滚动
                        mScrollFlag = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING://惯性滚动
                        mScrollFlag = false;
                        break;
                    default:

                        break;
                }
            }
        });
    }

    private void delete(final CSProto.TopicItem feed) {
        DialogUtils.show2BtnDialog(getContext(), getString(R.string.sure_for_delete), getString(R.string.sure_to_delete),
                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed by handleHttpResponse when the delete reply or its
                        // failure arrives; a successful reply removes the row through
                        // handleDeleteTopic.
                        showProgressDialog();
                        HttpHelper.deleteContent(mHandler, CSProto.eDataLayer.DATA_LAYER_1, feed
                                        .getTid(),   feed
                                        .getGameInfo().getGameId(),
                                CSProto.eBodyType.BODY_TYPE_COMMUNITY);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private void reply(CSProto.TopicItem feed) {
        // Opens the same detail screen as a tap on a row, with the last flag set to true, where a
        // row tap passes false.
        IntentForwardUtils.gotoCommunityDetailActivity(getContext(), feed.getTid(), feed.getBrief(), true);
    }

    private void support(final CSProto.TopicItem feed) {
        if (!feed.getStatusSet().getLiked()) {
            if (Utils.isNetworkConnected(getContext())) {
                // The adapter marks the topic as liked as soon as the request is sent. The later
                // reply (1006) only shows a toast and does not change the row.
                HttpHelper.sendCommunityLike(mHandler, feed.getTid());
                mAdapter.updateLikeStatus(feed.getTid());
            } else {
                ToastUtil.showToast(getContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtil.showToast(getContext(), getString(R.string.already_support), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns the first selected game id, or 0 when nothing is selected; loadData only calls it
     * after checking the selection is not empty.
     */
    private int getRandomGameId() {
        int gameid = 0;

        List<Integer> ids = mSelectIds;

        if (ids.size() > 0) {
            gameid = mSelectIds.get(0);
        }

        return gameid;
    }

    @Override
    public boolean doLoadMore() {
        loadData(CSProto.eSlide.SLIDE_UP);
        return true;
    }

    @Override
    public boolean doRefresh() {
        // A refresh also clears the community badge count, but only when it is positive.
        if (UpdateBadgeManager.getInstance().getNewCommunityCount() > 0) {
            UpdateBadgeManager.getInstance().onCommunityRead();
        }
        loadData(CSProto.eSlide.SLIDE_DOWN);
        return true;
    }

    /**
     * Maps the selector mode to a sort type, with any mode other than new or hot treated as elite.
     * It then sends the topic-list request and, on a refresh, a top-topics request too. DingZhiBan
     * builds filter by the single configured game id; other builds filter by mSelectIds.
     */
    private void loadData(CSProto.eSlide slide) {
        LogUtils.i(TAG,"loadData slide = "+ slide);
        int selectMode = mSelectGameAndTagView.getSelectedMode();

        LogUtils.i(TAG,"loadData selectMode = "+ selectMode);

        CSProto.eScreeningMode sortType = CSProto.eScreeningMode.SCREENING_MODE_NEWEST;

        if (selectMode == SelectGameAndTagView.SELECT_MODE_NEW) {
            sortType = CSProto.eScreeningMode.SCREENING_MODE_NEWEST; //最新
        } else if (selectMode == SelectGameAndTagView.SELECT_MODE_HOT) {
            sortType = CSProto.eScreeningMode.SCREENING_MODE_HOT; //最热
        } else {
            sortType = CSProto.eScreeningMode.SCREENING_MODE_ELITE; //只看精华
        }

        if(slide.getNumber() == SLIDE_DOWN){
            if(AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()){
                List<Integer> ids = new ArrayList<>();
                ids.add(AppEngine.getInstance().getAppConfig().getGameID());
                HttpHelper.getCommunityTopTie(mHandler, AppEngine.getInstance().getAppConfig().getGameID());
                HttpHelper.getTopicTieList(mHandler, slide, mSortType, ids, null, null);
            }else{
                // With no selected game the refresh ends at once through completeRefresh and no
                // request is sent, so the list keeps whatever it showed before.
                if (mSelectIds == null || mSelectIds.size() == 0) {
                    removeProgressDialog();
                    mMessagePage.completeRefresh(false, false);
                    return;
                }else{
                    HttpHelper.getCommunityTopTie(mHandler, getRandomGameId());
                    HttpHelper.getTopicTieList(mHandler, slide, sortType, mSelectIds, null, null);
                }
            }
        }else{
            if(AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()){
                List<Integer> ids = new ArrayList<>();
                ids.add(AppEngine.getInstance().getAppConfig().getGameID());
                // Load-more sends both stored cursors. If no list reply has arrived yet they are
                // still null, the same as a refresh request.
                HttpHelper.getTopicTieList(mHandler, slide, mSortType, ids, mTopPageParm, mBottomPageParm);
            }else {
                HttpHelper.getTopicTieList(mHandler, slide, sortType, mSelectIds, mTopPageParm, mBottomPageParm);
            }
        }

        for (int i = 0; i < mSelectIds.size(); i++) {
            WLog.d("** selectId : " + String.valueOf(mSelectIds.get(i)));
            LogUtils.i(TAG,"loadData selectId : " + String.valueOf(mSelectIds.get(i)));
        }
    }

    public void setRefreshing() {
        if(mMessagePage!=null){
            mMessagePage.setRefreshing();
        }
    }

    @Override
    public void handleBroadcast(Message msg) {
        switch (msg.what) {
            // Resets the selection to the followed game ids before refreshing, dropping any single
            // game the user had picked in the selector.
            case BaseActivity.BROADCAST_REFRESH_HOME:
                if (mMessagePage != null) {
                    mSelectIds.clear();
                    mSelectIds.addAll(WanbaFocusManager.getFollowWanbaGameId());
                    mMessagePage.setRefreshing();
                }
                break;
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        // Only these event ids are handled. The other ids registered in registerEvent also arrive
        // here and are ignored by the switch.
        switch (msg.what) {
            case 1016:
            case 1023:
                // Reloads the followed and unfollowed lists into the selector, then refreshes,
                // since the selection they feed may have changed.
                setSelectGameData();
                setRefreshing();
                break;
            case 1033:
                setRefreshing();
                break;
            case 1039:
                int tid = msg.arg1;
                if (mAdapter != null) {
                    // Removes a topic deleted elsewhere, keyed by the id in arg1. The null check
                    // covers events that arrive before init has built the adapter.
                    mAdapter.deleteTopicItem(tid);
                }
                break;
            case 1081:
                if (AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
                    // Tags are looked up for the configured game id. When none are cached, the tag
                    // view keeps its current content.
                    if(mTagView != null && TagMananger.getInstance().getTagItemsByGameId(AppEngine.getInstance().getAppConfig().getGameID()) != null){
                        mTagView.addDataList(TagMananger.getInstance().getTagItemsByGameId(AppEngine.getInstance().getAppConfig().getGameID()));
                    }
                }
                break;
        }
    }

    /**
     * Collects the followed game ids in the order WanbaFocusManager returns them, the same way
     * setSelectGameData does.
     */
    private List<Integer> getFollowedGameIds() {
        List<Integer> ids = new ArrayList<>();

        List<CSProto.GameMiniInfo> follwedList = WanbaFocusManager.getFollowWanbaGame();

        for (CSProto.GameMiniInfo fs : follwedList) {
            ids.add(fs.getGameId());
        }

        return ids;
    }

    /**
     * With isAllFollowed the selection becomes every followed game id and fs is not read;
     * otherwise it becomes fs's id alone. The adapter is cleared before the refresh so rows from
     * the old selection disappear at once.
     */
    private void resetAndRefresh(CSProto.GameMiniInfo fs, boolean isAllFollowed) {
        mSelectIds.clear();
        if (isAllFollowed) {
            List<Integer> allFollowedIdList = new ArrayList<>();
            List<CSProto.GameMiniInfo> follwedList = WanbaFocusManager.getFollowWanbaGame();
            for (CSProto.GameMiniInfo familyStruct : follwedList) {
                allFollowedIdList.add(familyStruct.getGameId());
            }
            mSelectIds.addAll(allFollowedIdList);
        } else {
            mSelectIds.add(fs.getGameId());
        }
        mAdapter.clear();
        setRefreshing();
    }

    /**
     * The ids here must match those in unRegisterEvent one for one, so each listener added when
     * the view is created is removed when the view is destroyed.
     */
    private void registerEvent() {
        AppEngine.getInstance().getEventController().addUIEventListener(1015, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1016, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1023, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1033, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1039, this); //删除成功事件
        AppEngine.getInstance().getEventController().addUIEventListener(1037, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1041, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1055, this);
        AppEngine.getInstance().getEventController().addUIEventListener(1081, this);
    }

    private void unRegisterEvent() {
        AppEngine.getInstance().getEventController().removeUIEventListener(1015, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1016, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1023, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1033, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1039, this);  //删除成功事件
        AppEngine.getInstance().getEventController().removeUIEventListener(1037, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1041, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1055, this);
        AppEngine.getInstance().getEventController().removeUIEventListener(1081, this);
    }


}

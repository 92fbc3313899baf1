/*
 * Shows a paged feed of friend dynamics in a MessagePage list, first filled from cached feeds and
 * then refreshed from the network. MessagePage's pull-down and load-more callbacks both go through
 * sendDataRequest, which requests the friend circle list with mHandler as the reply target.
 * WanbaHandler adds the returned items to FeedListAdapter, ends the MessagePage refresh and stores
 * the top and bottom paging cursors that later load-more requests send back. Item clicks open a
 * web page, article detail, community detail or ad link, chosen from the feed item's type and
 * fields.
 */
package com.ixsatro.community.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.FeedsDataManager;
import com.seldaro.yxgllib.data.AdInfoMananger;
import com.seldaro.yxgllib.ui.adapter.FeedListAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import java.util.List;

/**
 * 陪玩资讯下的动态fragment
 */
public class PlayMateWbMsgFragment extends BaseFragment implements View.OnClickListener,
        MessagePage.MessagePageDataSource {
    private static final String TAG = PlayMateWbMsgFragment.class.getSimpleName();
    private View mRootView;
    private MessagePage mMessagePage;
    private FeedListAdapter mAdapter;
    private WanbaHandler mHandler;
    // 分页
    private CSProto.PagingParam mTop;
    /**
     * mTop and mBottom stay null until the first non-empty response, so a load-more before that
     * sends null cursors.
     */
    private CSProto.PagingParam mBottom;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_wanba_jinxuan, null);
        // The handler must exist before any doRefresh or doLoadMore call, because sendDataRequest
        // passes it as the reply target.
        mHandler = new WanbaHandler();
        initView();

        return mRootView;
    }

    private void initView() {
        mMessagePage = (MessagePage) mRootView.findViewById(R.id.fragment_jingxuan_messagepage);
        mMessagePage.setEmptyIcon(R.drawable.list_empty);
        mMessagePage.setEmptyViewEnable(false);
        mAdapter = new FeedListAdapter(getContext(), false);
        mMessagePage.setAdapter(mAdapter);
        mMessagePage.setDataSource(this);
        mMessagePage.setLoadingViewEnable(false);
        mMessagePage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
            @Override
            public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter != null) {
                    // List positions include header rows, so the header count is subtracted to get
                    // the adapter index; with one header, tapping list position 3 reads adapter
                    // item 2.
                    int pos = position - mMessagePage.getHeaderViewsCount();
                    CSProto.FeedItem item = mAdapter.getItem(pos);
                    if (item != null) {
                        if (item.getType() == CSProto.eBodyType.BODY_TYPE_COMMUNITY) {
                            // A non-empty jump URL on the topic takes precedence and opens a web
                            // page; otherwise the body dimension picks article detail for game
                            // content, or community detail with the topic brief.
                            if (!TextUtils.isEmpty(item.getTopic().getJumpUrl())) {
                                IntentForwardUtils.gotoWebActivity(getContext(), item.getTopic().getJumpUrl());
                            } else {
                                if (item.getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
                                    IntentForwardUtils.gotoArticleDetailActivity(getContext(), item.getTopic().getTid(), false);
                                } else {
                                    IntentForwardUtils.gotoCommunityDetailActivity(getContext(), item.getTopic().getTid(),
                                            item.getTopic().getBrief(), false);
                                }
                            }
                        } else if (item.getType() == CSProto.eBodyType.BODY_TYPE_QUORA) {

                        } else if (item.getType() == CSProto.eBodyType.BODY_TYPE_VIDEO) {// 视频

                        } else if (item.getType() == CSProto.eBodyType.BODY_TYPE_AD) {
                            // Ad items open their click URL.
                            IntentForwardUtils.gotoAdLink(getContext(), item.getAdInfo().getClickUrl());
                        }
                    }
                }
            }
        });
        // Cached feeds from FeedsDataManager.getFeeds(1) are shown at once, before any network
        // reply, and a pull refresh is then started.
        refreshFeedsList(FeedsDataManager.getFeeds(1), true);
        mMessagePage.setRefreshing();
    }

    private void refreshFeedsList(List<CSProto.FeedItem> list, boolean needClear) {
        // With nothing cached, the page is put into pull-from-start refresh mode and the adapter
        // is left unchanged.
        if (list == null || list.size() == 0) {
            mMessagePage.setRefreshMode(MessagePage.Mode.PULL_FROM_START);
            return;
        }
        // Cached items are added with the second argument true, the same value a pull-down
        // response passes, and with no ad list.
        mAdapter.addDataList(list, true, null);
        mMessagePage.setLoadingViewEnable(false);
    }

    @Override
    public boolean doLoadMore() {
        sendDataRequest(CSProto.eSlide.SLIDE_UP);
        // Returns true; the data arrives later through WanbaHandler.
        return true;
    }

    @Override
    public boolean doRefresh() {
        sendDataRequest(CSProto.eSlide.SLIDE_DOWN);
        return true;
    }

    private void sendDataRequest(CSProto.eSlide slide) {
        // A pull-down asks for the newest page with no cursors; a load-more sends the stored top
        // and bottom cursors so the server continues from the last page received.
        if (slide == CSProto.eSlide.SLIDE_DOWN) {
            HttpHelper.getFriendCircleList(mHandler, slide, null, null);
        } else {
            HttpHelper.getFriendCircleList(mHandler, slide, mTop, mBottom);
        }
    }

    /**
     * Created in onCreateView without an explicit Looper, so it handles replies on the thread that
     * created it. what 1 marks a delivered response, routed by the command id in arg1; any other
     * what is a failure whose obj holds the command id.
     */
    private class WanbaHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(TAG, 	"handleMessage msg = " + msg);
            if (msg.what == 1) {
                // 1812: friend dynamics list
                if (msg.arg1 == 1812) {
                    CSProto.GetFriendDynamicsSC sc = (CSProto.GetFriendDynamicsSC) msg.obj;
                    LogUtils.d(TAG, "handleMessage CMD_ID_GET_FRIEND_DYNAMICS_VALUE sc.getRet().getNumber() = "+(sc != null ? sc.getRet().getNumber() : null));
                    // Ret number 1 counts as success; a null or failed response ends the refresh
                    // with completeRefresh(true, false).
                    if (sc != null && sc.getRet().getNumber() == 1) {
                        List<CSProto.FeedItem> feedList = sc.getItemsList();
                        if (feedList != null && feedList.size() > 0) {
                            // The second argument is true only for pull-down responses, and the
                            // Feed_Game feed ad list is passed along with the items.
                            mAdapter.addDataList(feedList, sc.getSlide() == CSProto.eSlide.SLIDE_DOWN,
                                    AdInfoMananger.getInstance().getFeedAdInfoList(CSProto.eAdPlace.Feed_Game));
                            mMessagePage.completeRefresh(sc.getItemsList().size() > 0, true);
                            // Cursors change only when items arrive, so an empty page keeps the
                            // previous cursors for the next load-more.
                            mTop = sc.getTop();
                            mBottom = sc.getBottom();
                        } else {
                            mMessagePage.completeRefresh(false, true);
                        }
                    } else {
                        mMessagePage.completeRefresh(true, false);
                    }
                // 1006: community like
                } else if (msg.arg1 == 1006) {
                    CSProto.CommunityLikeSC sc = (CSProto.CommunityLikeSC) msg.obj;
                    if (sc != null && sc.getRet().getNumber() == 1) {
                        ToastUtil.showToast(getContext(), getString(R.string.article_support_suc), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(getContext(), getString(R.string.article_support_fail), Toast.LENGTH_SHORT);
                    }
                }
            } else {
                if (msg.obj != null) {
                    // obj holds the failed command id as an Integer and is unboxed here. Only a
                    // failed 1812 request also ends the refresh, but every failure that carries a
                    // command id shows the network error toast.
                    int cmd = (int) msg.obj;
                    if (cmd == 1812) {
                        mMessagePage.completeRefresh(true, false);
                    }
                    ToastUtil.showToast(getContext(), R.string.network_error, Toast.LENGTH_SHORT);
                }
            }
        }
    }
}

/*
 * Home screen that shows a pull-to-refresh feed list under a header holding a rotating banner, a
 * public-account entry and a pager. onCreateView registers for app UI events and returns the
 * inflated root at once. The header, adapter and first content are built 350 ms later by init,
 * which shows cached banners and feeds and then sends network requests. Feed requests go out from
 * a thread pool in loadData, and their answers come back through handleHttpResponse, which fills
 * the adapter, keeps the paging cursors for the next load-more and saves pull-down pages in the
 * background. UI events and broadcasts re-run the banner, pager or list refresh, and onDestroyView
 * removes the listeners that onCreateView added.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto.AdvancedUserItem;
import CSProtocol.CSProto.BannerInfo;
import CSProtocol.CSProto.CommunityLikeSC;
import CSProtocol.CSProto.FeedItem;
import CSProtocol.CSProto.GameMiniInfo;
import CSProtocol.CSProto.GetAdvancedUserListSC;
import CSProtocol.CSProto.GetBannersSC;
import CSProtocol.CSProto.GetFeedListSC;
import CSProtocol.CSProto.GetRecommendDataSC;
import CSProtocol.CSProto.PagingParam;
import CSProtocol.CSProto.RecommendStruct;
import CSProtocol.CSProto.TagItem;
import CSProtocol.CSProto.TopicItem;
import CSProtocol.CSProto.eAdPlace;
import CSProtocol.CSProto.eAdvancedGroup;
import CSProtocol.CSProto.eBodyDimen;
import CSProtocol.CSProto.eBodyType;
import CSProtocol.CSProto.eCommRet;
import CSProtocol.CSProto.eSlide;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.FeedsDataManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgl.protocol.SendMessageHelper;
import com.seldaro.yxgllib.data.AdInfoMananger;
import com.seldaro.yxgllib.data.PublicNumberAccountListManager;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.seldaro.yxgllib.ui.BaseActivity;
import com.seldaro.yxgllib.ui.adapter.FeedListAdapter;
import com.seldaro.yxgllib.ui.adapter.FeedListAdapter.OnMoreClickListener;
import com.seldaro.yxgllib.ui.widget.BannerWithIndicator;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.seldaro.yxgllib.ui.widget.HomeZqPager;
import com.seldaro.yxgllib.ui.widget.WanbaPublicNumberView;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage.MessagePageDataSource;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage.Mode;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage.OnListViewItemClickListener;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.community.WanbaFocusManager;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the MessagePage data source, so the list calls doRefresh and doLoadMore, and as a UI
 * event listener, so the event controller calls handleUIEvent for the ids subscribed in
 * registerEvent.
 */
public class HomeFragment extends BaseFragment implements OnClickListener,
        MessagePageDataSource, UIEventListener {

    private static final String TAG = HomeFragment.class.getSimpleName();

    public static final String ACTION_RECEIVE_LIMIT = "action_receive_limit";

    /**
     * Handled in onFragmentResult: updateFeedItem reads the post count from arg1 and the like
     * count from arg2.
     */
    public static final int MSG_ID_SYNC_FEEDS = 1001;

    /**
     * Handled in onFragmentResult by starting a pull-down reload of the newest feeds.
     */
    public static final int MSG_ID_REFRESH = 1002;

    private MessagePage mMessagePage;

    private FeedListAdapter mAdapter;

    private LayoutInflater mInflater;

    private LinearLayout mRecommArticle;

    private View viewRecommendArticleLine;

    private WanbaPublicNumberView mPublicNumberView;

    private List<RecommendStruct> mRecommList = new ArrayList<RecommendStruct>();
    private List<RecommendStruct> mRecommQAList = new ArrayList<RecommendStruct>();
    private List<RecommendStruct> mRecommArticleList = new ArrayList<RecommendStruct>();

    /**
     * Adapter index whose topic counters updateFeedItem rewrites; -1 means no item is pending, and
     * updateFeedItem resets it to -1 after one update.
     */
    private int mClickedPosition = -1;

    private BannerWithIndicator mBanner;

    /**
     * Paging cursor taken from the last successful feed response together with mBottomParam; only
     * SLIDE_UP requests send them, while pull-down requests send null to get the newest page.
     */
    private PagingParam mTopParam;

    private PagingParam mBottomParam;
    private HomeZqPager mHomeZqPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Listeners are added on each view creation and removed in onDestroyView, so the two calls
        // stay paired per view.
        registerEvent();
        // Kept because initHeader inflates the header later, outside this call.
        mInflater = inflater;
        mRoot = inflater.inflate(R.layout.fragment_ptb_home, container, false);
        // Returns before the list is built, so mMessagePage, mAdapter and mBanner stay null until
        // init runs.
        lazyInit();
        return mRoot;
    }

    /**
     * Subscribes to seven event ids; the removal list in unRegisterEvent must name the same ids,
     * or the controller keeps calling this fragment after its view is gone.
     */
    private void registerEvent() {
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1015, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1016, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1023, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1053, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1062, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1076, this);
        AppEngine.getInstance().getEventController()
                .addUIEventListener(1080, this);
    }

    private void unRegisterEvent() {
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1015, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1016, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1023, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1053, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1062, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1076, this);
        AppEngine.getInstance().getEventController()
                .removeUIEventListener(1080, this);
    }

    /**
     * Posts init on mHandler with a 350 ms delay. Every method that can run earlier, such as
     * startBanner, refresh or handleBroadcast, checks its views for null for this reason.
     */
    private void lazyInit() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, 350);
    }

    /**
     * Returning null supplies no custom animation for fragment transitions.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    /**
     * The order matters: the header is added before initFeedsList attaches the adapter, and
     * initFeedsList must run before refreshFeedsList, which writes into mAdapter. Cached banners
     * and the stored feed page appear first, and the network replies replace them later.
     */
    private void init() {
        LogUtils.d(TAG, "init");
        mPageName = "HomeFragment";
        mMessagePage = (MessagePage) mRoot.findViewById(R.id.messagepage);
        mMessagePage.addHeaderView(initHeader());
        initFeedsList();
        // Sends requests only when at least one followed game exists; otherwise the banner keeps
        // the in-memory list shown on the next line.
        getBannerInfo();
        refreshBanner(AppEngine.getInstance().getMyADDataManager()
                .getBannerListInMemoery());
        // Reads slot 0 of the feed store, the same slot that SyncDbRunnable overwrites after each
        // successful pull-down.
        refreshFeedsList(FeedsDataManager.getFeeds(0), true);
        startBanner();
        // The list leaves this refreshing state only through the completeRefresh calls in loadData
        // and handleHttpResponse.
        mMessagePage.setRefreshing();
        mMessagePage.setEmptyViewEnable(false);
        loadPublicNumberList();
    }

    /**
     * The recommend-data request and the banner request both carry the followed game ids; with a
     * null or empty list neither is sent.
     */
    private void getBannerInfo() {
        LogUtils.d(TAG, "getBannerInfo");
        List<Integer> ids = WanbaFocusManager.getFollowWanbaGameId();

        if (ids != null && ids.size() > 0) {
            HttpHelper.getRecommendData(mHandler, ids);
            HttpHelper.getBannerInfos(mHandler, SendMessageHelper.getVersion(), ids);
        }
    }

    /**
     * A non-empty list is added with the same true flag that pull-down responses use. An empty
     * list limits the list to pull-from-start refresh, so load-more stays off until a feed
     * response switches the mode to BOTH. The loading view is turned off in both cases.
     */
    private void refreshFeedsList(List<FeedItem> list, boolean isClear) {
        if (list != null && list.size() != 0) {
            mAdapter.addDataList(list, true, null);
        } else {
            mMessagePage.setRefreshMode(Mode.PULL_FROM_START);
        }
        mMessagePage.setLoadingViewEnable(false);
    }


    private void loadPublicNumberList() {
        List<GameMiniInfo> followList = WanbaFocusManager.getFollowWanbaGame();
        List<Integer> gameIds = new ArrayList<>();
        // Inserting at index i appends in order, because i always equals the current size of
        // gameIds.
        for (int i = 0; i < followList.size(); i++)
            gameIds.add(i, followList.get(i).getGameId());
        // The reply is sent to the shared CommonHandler on the main looper rather than to this
        // fragment's mHandler.
        HttpHelper.getPublicNumberAccountList(
                CommonHandler.getInstance(Looper.getMainLooper()), gameIds,
                eAdvancedGroup.ADVANCED_GROUP_V_USER, eSlide.SLIDE_DOWN, null, null);
    }

    /**
     * Runs on the thread pool and picks one followed game at random. For example, with ids [7, 12,
     * 30], nextInt(3) may return 1, so game 12 is sent along with the full id list. Pull-down
     * sends null cursors; SLIDE_UP sends the stored mTopParam and mBottomParam to continue from
     * the last page.
     */
    private void loadData(final eSlide slide) {
        AppThreadPoolService.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                List<Integer> ids = WanbaFocusManager.getFollowWanbaGameId();

                if (ids != null && ids.size() > 0) {
                    Random random = new Random();
                    int index = random.nextInt(ids.size());

                    int game_id = ids.get(index);
                    if (slide == eSlide.SLIDE_DOWN) {
                        HttpHelper.getJingXuanFeedList(mHandler, ids, slide, game_id, null, null);
                    } else {
                        HttpHelper.getJingXuanFeedList(mHandler, ids, slide, game_id, mTopParam,
                                mBottomParam);
                    }
                } else {
                    // With no followed games no request is made, so the refresh spinner is ended
                    // here; the call is posted to mHandler because MessagePage is a view and this
                    // code runs on a pool thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mMessagePage != null) {
                                mMessagePage.completeRefresh(false, true);
                            }
                        }
                    });
                }
            }

        });
    }

    /**
     * Writes a feed page to slot 0 of FeedsDataManager off the main thread. The flag is true only
     * for pull-down responses, so load-more pages never replace the stored first page that init
     * reads back.
     */
    private class SyncDbRunnable implements Runnable {
        private List<FeedItem> mFeedList;
        private boolean mNeedSysnDb;

        public SyncDbRunnable(List<FeedItem> feedlist, boolean refresh) {
            mFeedList = feedlist;
            mNeedSysnDb = refresh;
        }

        @Override
        public void run() {
            if (mNeedSysnDb) {
                FeedsDataManager.replaceFeedList(mFeedList, 0);
            }
        }

    }

    /**
     * Creates the adapter and makes this fragment the list's data source. It also wires the
     * more-button dialog, where option 0 sends a like and option 1 opens a reply, and the row
     * click routing.
     */
    private void initFeedsList() {
        LogUtils.d(TAG, "initFeedsList");
        mAdapter = new FeedListAdapter(getContext(), true);
        mMessagePage.setAdapter(mAdapter);
        mMessagePage.setDataSource(this);
        mMessagePage.setUseEmptyView(false);

        mAdapter.setOnMoreClickLintener(new OnMoreClickListener() {

            @Override
            public void onMoreViewClick(View anthorView, final FeedItem feedItem, final TopicItem tid) {
                // The order of these two strings fixes the positions tested in onContentItemClick:
                // 0 is like and 1 is reply.
                String[] optionItems = {getString(R.string.showmore_already_zan), getString(R.string.showmore_reply)};


                BottomListDialog bottomListDialog = new BottomListDialog(getContext());
                bottomListDialog.setData(optionItems);
                bottomListDialog
                        .setOnItemClick(new BottomListDialog.OnContentClickListener() {
                            @Override
                            public void onContentItemClick(int position) {
                                if (position == 0) {
                                    // 赞
                                    support(tid);
                                } else if (position == 1) {
                                    // 回复
                                    reply(feedItem);
                                }
                            }
                        });
                bottomListDialog.show();
            }

            @Override
            public void onTabClick(TagItem tagInfo, String gameName) {
                IntentForwardUtils.gotoBrowseTagActivity(getContext(), tagInfo, gameName);
            }


        });

        mMessagePage.setOnListViewItemClickListener(new OnListViewItemClickListener() {
            @Override
            public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter != null) {
                    // List positions count the header rows, so the header count is subtracted
                    // first. For example, with one header, a click at list position 3 reads
                    // adapter item 2.
                    position -= mMessagePage.getHeaderViewsCount();
                    FeedItem feedItem = mAdapter.getItem(position);
                    if (feedItem != null) {
                        // A community item with a jump URL opens a web page; otherwise a
                        // game-dimension item opens article detail and any other opens community
                        // detail. An ad item opens its click URL, and other body types do nothing.
                        if (feedItem.getType() == eBodyType.BODY_TYPE_COMMUNITY) {
                            if(!TextUtils.isEmpty(feedItem.getTopic().getJumpUrl()))
                                IntentForwardUtils.gotoWebActivity(getContext(), feedItem.getTopic().getJumpUrl());
                            else {
                                if (feedItem.getDimen() == eBodyDimen.BODY_DIMEN_GAME)
                                    IntentForwardUtils.gotoArticleDetailActivity(getContext(),
                                            feedItem.getTopic().getTid(), false);
                                else
                                    IntentForwardUtils.gotoCommunityDetailActivity(getContext(),
                                            feedItem.getTopic().getTid(), feedItem.getTopic().getBrief(), false);
                            }
                        } else if (feedItem.getType() == eBodyType.BODY_TYPE_AD) {
                            IntentForwardUtils.gotoAdLink(getContext(), feedItem.getAdInfo().getClickUrl());
                        }
                    }
                }
            }
        });

    }

    /**
     * Uses the same routing as a row click for items without a jump URL, but passes true as the
     * last argument where the row click passes false.
     */
    private void reply(FeedItem tid) {
        if (tid.getDimen() == eBodyDimen.BODY_DIMEN_GAME)
            IntentForwardUtils.gotoArticleDetailActivity(getContext(),
                    tid.getTopic().getTid(), true);
        else
            IntentForwardUtils.gotoCommunityDetailActivity(getContext(),
                    tid.getTopic().getTid(), tid.getTopic().getBrief(), true);
    }

    /**
     * An already-liked topic only shows a toast, and so does a missing network; otherwise a like
     * request is sent. Its result comes back as a CommunityLikeSC in handleHttpResponse. The local
     * liked flag is not changed here.
     */
    private void support(TopicItem feeditem) {
        if (feeditem.getStatusSet().getLiked() == false) {
            if (Utils.isNetworkConnected(getContext())) {
                HttpHelper.sendCommunityLike(mHandler, feeditem.getTid());
            } else {
                ToastUtil.showToast(getContext(),
                        getString(R.string.no_connection),
                        Toast.LENGTH_SHORT);
            }
        } else
            ToastUtil.showToast(getContext(),
                    getString(R.string.already_support),
                    Toast.LENGTH_SHORT);

    }


    /**
     * Inflates the header without a parent and keeps the views other methods update. The pager and
     * the public-account view are null-checked, but mBanner is used directly, so the layout must
     * contain home_banner.
     */
    private View initHeader() {
        LogUtils.d(TAG, "initHeader");
        View v = mInflater.inflate(R.layout.listheader_ptb_home, null, false);
        mRecommArticle = (LinearLayout) v.findViewById(R.id.recommendArticle);
        viewRecommendArticleLine = v
                .findViewById(R.id.viewRecommendArticleLine);
        mBanner = (BannerWithIndicator) v.findViewById(R.id.home_banner);
        mPublicNumberView = (WanbaPublicNumberView) v.findViewById(R.id.wanba_publicnumber);
        mHomeZqPager = ((HomeZqPager) v.findViewById(R.id.zq_pager));
        if(mHomeZqPager != null) {
            mHomeZqPager.setActivity(getBaseActivity());
            mHomeZqPager.refresh();
        }
        mBanner.setActivity(getBaseActivity());

        if (mPublicNumberView != null)
            mPublicNumberView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d(TAG, "onClick mPublicNumberView");
                    IntentForwardUtils.gotoPublicNumberAccountListActivity(getContext());
                    List<AdvancedUserItem> advanceduseritemLists = PublicNumberAccountListManager.getInstance().getAccountItems();

                    if (advanceduseritemLists != null && advanceduseritemLists.size() != 0) {
                        mPublicNumberView.setNewestArticleTitle(advanceduseritemLists.get(0).getTitle());
                    }
                    mPublicNumberView.setReadBadgeVisible(false);
                }
            });
        return v;
    }


    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        stopBanner();

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Does nothing if resume comes before the deferred init; init calls startBanner itself for
        // that case.
        startBanner();

    }

    /**
     * Both the wrapper and its inner banner may be null before init or before data arrives, so
     * switching is only toggled when both exist.
     */
    private void startBanner() {
        if (mBanner != null && mBanner.getBanner() != null)
            mBanner.getBanner().startSwitching();
    }

    private void stopBanner() {
        if (mBanner != null && mBanner.getBanner() != null)
            mBanner.getBanner().stopSwitching();
    }

    /**
     * Removes the listeners that onCreateView registered and releases the pager.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterEvent();
        if (mHomeZqPager != null) {
            mHomeZqPager.clean();
        }
    }

    /**
     * A null list is ignored. While AppEngine.bIsAdLimit is set, an empty list is shown so no
     * banners appear and no ads are added; otherwise the list is applied and then refreshBannerAd
     * sets the banner ads. It is called from init, from the banner response and from events 1016
     * and 1076.
     */
    public void refreshBanner(List<BannerInfo> bannerList) {
        LogUtils.d(TAG, "refreshBanner bannerList = " + bannerList);
        if (bannerList != null && mBanner != null) {
            if (AppEngine.bIsAdLimit) {
                List<BannerInfo> fakeList = new ArrayList<>();
                mBanner.setBannerInfoList(fakeList);
            } else {
                mBanner.setBannerInfoList(bannerList);
                refreshBannerAd();
            }

            WLog.d("good", "adList:" + bannerList.size());
        }

    }

    /**
     * BROADCAST_REFRESH_HOME reloads the newest feeds and the pager.
     */
    @Override
    public void handleBroadcast(Message msg) {
        // Only BROADCAST_REFRESH_HOME is handled; any other broadcast id is ignored.
        switch (msg.what) {
            case BaseActivity.BROADCAST_REFRESH_HOME:
                loadData(eSlide.SLIDE_DOWN);
                if (mHomeZqPager != null) {
                    mHomeZqPager.refresh();
                }
                break;
        }
    }

    @Override
    public void onFragmentResult(Message msg) {
        if (MSG_ID_SYNC_FEEDS == msg.what) {
            updateFeedItem(msg);
        } else if (MSG_ID_REFRESH == msg.what) {
            loadData(eSlide.SLIDE_DOWN);
        }
    }

    /**
     * checkNetworkMsg splits the two cases. On success, arg1 holds the command id and obj the
     * typed response; on failure, obj holds the command id as an Integer.
     */
    @Override
    public void handleHttpResponse(Message msg) {
        LogUtils.d(TAG, "handleHttpResponse msg = " + msg);

        if (checkNetworkMsg(msg)) {
            if (msg.arg1 == 300) {

                GetRecommendDataSC sc = (GetRecommendDataSC) msg.obj;
                LogUtils.d(
                        TAG,
                        "handleHttpResponse Cmd_GetRecommendData_VALUE sc.getRet().getNumber() = "
                                + sc.getRet().getNumber());
                // The result counts as success only when the return number is 1; the server
                // refresh time is then stored and the next splash is worked out from the flash
                // list.
                if (sc != null && sc.getRet().getNumber() == 1) {

                    HttpHelper.setRecommendRefreshTime(sc.getRefreshTime());
                    AppEngine.getInstance().getSplashImageManager()
                            .calculateNextSplash(sc.getFlashsList());
                }
            } else if (msg.arg1 == 1814) { // 获取banner
                GetBannersSC sc = (GetBannersSC) msg.obj;
                LogUtils.d(TAG,
                        "handleHttpResponse CMD_ID_GET_BANNERS_VALUE sc.getRet() = "
                                + sc.getRet());
                // New banner items go into the ad data manager, and the banner is redrawn from the
                // manager's whole list rather than from this response alone.
                if (sc != null && sc.getRet() == eCommRet.Succ) {
                    AppEngine
                            .getInstance()
                            .getMyADDataManager()
                            .addAdList(sc.getItemsList());
                    refreshBanner(AppEngine.getInstance()
                            .getMyADDataManager().getBannerList());
                }

            } else if (msg.arg1 == 1803) {
                GetFeedListSC sc = (GetFeedListSC) msg.obj;
                LogUtils.d(TAG,
                        "handleHttpResponse CMD_ID_GET_FEED_LIST_VALUE sc.getRet().getNumber() = "
                                + sc.getRet().getNumber());
                // Feed success requires return number 1. A failed return ends the refresh with
                // (true, false), and an empty item list ends it with (false, true).
                if (sc != null && sc.getRet().getNumber() == 1) {
                    List<FeedItem> list = sc.getItemsList();

                    if(list != null && list.size() > 0) {
                        // A pull-down page is added with flag true together with the home-page
                        // feed ads, while a load-more page is added with flag false and no ads.
                        if(sc.getSlide() == eSlide.SLIDE_DOWN)
                            mAdapter.addDataList(list,
                                    sc.getSlide() == eSlide.SLIDE_DOWN,AdInfoMananger
                                            .getInstance().getFeedAdInfoList(eAdPlace.Feed_HomePage));
                        else {
                            mAdapter.addDataList(list,
                                    sc.getSlide() == eSlide.SLIDE_DOWN,null);
                        }
                        // Switching to BOTH turns on load-more once data has arrived, reversing
                        // the PULL_FROM_START mode that an empty cache set in refreshFeedsList.
                        mMessagePage.setRefreshMode(Mode.BOTH);
                        mMessagePage.completeRefresh(
                                sc.getItemsList().size() > 0, true);
                        // Replacing both cursors makes the next SLIDE_UP request continue from
                        // this response.
                        mTopParam = sc.getTop();
                        mBottomParam = sc.getBottom();

                        AppThreadPoolService.getInstance().execute(
                                new SyncDbRunnable(list, sc.getSlide() == eSlide.SLIDE_DOWN));
                        mMessagePage.setEmptyViewEnable(false);
                        mMessagePage.completeRefresh(true, true);
                    } else
                        mMessagePage.completeRefresh(false, true);

                } else
                    mMessagePage.completeRefresh(true, false);
            } else if (msg.arg1 == 100008) {
                // this response is not handled here
            }  else if (msg.arg1 == 1802) {
                GetAdvancedUserListSC sc = (GetAdvancedUserListSC) msg.obj;
                LogUtils.d(TAG,
                        "handleHttpResponse CMD_ID_GET_ADVANCED_USER_LIST_VALUE sc.getRet().getNumber() = "
                                + sc.getRet().getNumber());
                // The first account fills the header entry. The whole list and its cursors are
                // kept in PublicNumberAccountListManager, which the header click handler and
                // events 1016 and 1062 read.
                if (sc != null && sc.getRet().getNumber() == 1) {

                    if (sc.getItemsList().size() != 0) {
                        mPublicNumberView.setPublicNumberContent(sc.getItemsList().get(0).getUserInfo(), sc.getItemsList().get(0).getTitle());
                    }
                    PublicNumberAccountListManager.getInstance().setPublicNumberList(sc.getItemsList());
                    WLog.d("good", "size:" + sc.getItemsList().size());
                    PublicNumberAccountListManager.getInstance().setTopAndBottom(sc.getTop(), sc.getBottom());
                }
            }else if(msg.arg1 == 1006) {
                CommunityLikeSC sc = (CommunityLikeSC) msg.obj;
                LogUtils.d(TAG,
                        "handleHttpResponse CMD_ID_COMMUNITY_LIKE_VALUE sc.getRet().getNumber() = "
                                + sc.getRet().getNumber());
                if (sc != null && sc.getRet().getNumber() == 1) {
                    ToastUtil.showToast(getContext(),
                            getString(R.string.article_support_suc),
                            Toast.LENGTH_SHORT);
                } else
                    ToastUtil.showToast(getContext(),
                            getString(R.string.article_support_fail),
                            Toast.LENGTH_SHORT);
            }
        } else {
            // Only some failed command ids get handling: 301 and 1803 end the refresh and show a
            // network error, 321 only shows the error, and 1802 shows it unless arg1 is 100008.
            // Any other id is passed over without a message.
            LogUtils.i(TAG, "handleHttpResponse error!!");
            if (msg.obj != null) {
                int cmd = (Integer) msg.obj;
                if (cmd == 301) {
                    mMessagePage.completeRefresh(true, false);
                    ToastUtil.showToast(getActivity(), R.string.network_error,
                            Toast.LENGTH_SHORT);
                } else if (cmd == 321) {
                    ToastUtil.showToast(getActivity(), R.string.network_error,
                            Toast.LENGTH_SHORT);
                } else if (cmd == 1803) {
                    mMessagePage.completeRefresh(true, false);
                    ToastUtil.showToast(getActivity(), R.string.network_error,
                            Toast.LENGTH_SHORT);
                } else if (msg.arg1 != 100008 && cmd == 1802) {
                    ToastUtil.showToast(getActivity(), R.string.network_error, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Protobuf messages are immutable, so the topic is copied through builders with the new post
     * count from arg1 and like count from arg2, and a new feed item is built from it. Resetting
     * the position keeps a repeated message from applying again.
     */
    private void updateFeedItem(Message msg) {

        if (mClickedPosition != -1) {
            FeedItem itemObj = mAdapter.getItem(mClickedPosition);
            if (itemObj != null) {
                TopicItem.Builder topicBuilder = itemObj.getTopic().toBuilder();
                topicBuilder.setPostNum(msg.arg1);
                topicBuilder.setLikeNum(msg.arg2);
                FeedItem item = itemObj.toBuilder().setTopic(topicBuilder).build();
                mClickedPosition = -1;
            }
        }
    }

    @Override
    public boolean doLoadMore() {
        LogUtils.d(TAG, "doLoadMore");
        // The SLIDE_UP request carries the cursors saved from the last feed response.
        loadData(eSlide.SLIDE_UP);

        return true; // true代表进入实际的loadmore动作。false, 直接隐藏footview
    }

    @Override
    public boolean doRefresh() {
        LogUtils.d(TAG, "doRefresh");

        // Fetches the newest feeds and also requests the anchor banner.
        loadData(eSlide.SLIDE_DOWN);
        getGameLiveBanner();
        return true; // true代表直接启动实际的refresh动作。false, 直接返回到refresh状态，PULL
    }

    private void getGameLiveBanner(){
        HttpHelper.getAnchorBanner(mHandler, getContext());
    }

    @Override
    public void handleUIEvent(Message msg) {
        // Login (1016) redraws the banner and the header account before refreshing the list. 1023
        // only refreshes, 1053 re-applies banner ads, 1076 redraws the banner, and 1080 reloads
        // the pager.
        switch (msg.what) {
            case 1016: // login succeeded
                refreshBanner(AppEngine.getInstance().getMyADDataManager().getBannerList());
                List<AdvancedUserItem> advancedUserItemList = PublicNumberAccountListManager.getInstance().getAccountItems();
                LogUtils.d(TAG, "EventDispatcherEnum.UI_EVENT_LOGIN_SUCC:  advancedUserItemList = " + advancedUserItemList);
                if (mPublicNumberView != null && advancedUserItemList != null && advancedUserItemList.size() != 0) {
                    mPublicNumberView.setPublicNumberContent(advancedUserItemList.get(0).getUserInfo(), advancedUserItemList.get(0).getTitle());
                }
                refresh();
                break;
            case 1023:
                refresh();
                break;
            case 1053:
                if (mBanner != null)
                    refreshBannerAd();
                break;
            case 1062: // public number list loaded
                LogUtils.d(TAG, "EventDispatcherEnum.UI_EVENT_GET_PUBLIC_NUMBER_LIST_SUC");

                // The header is filled only when the view exists and the manager holds at least
                // one account, because item 0 is read directly.
                if (mPublicNumberView != null && PublicNumberAccountListManager.getInstance().getAccountItems() != null
                        && PublicNumberAccountListManager.getInstance().getAccountItems().size() != 0) {
                    LogUtils.d(TAG, "EventDispatcherEnum.UI_EVENT_GET_PUBLIC_NUMBER_LIST_SUC setPublicNumberContent");
                    mPublicNumberView.setPublicNumberContent(
                            PublicNumberAccountListManager.getInstance().getAccountItems().get(0).getUserInfo(),
                            PublicNumberAccountListManager.getInstance().getAccountItems().get(0).getTitle());
                }
                break;
            case 1076:
                refreshBanner(AppEngine.getInstance().getMyADDataManager().getBannerList());
                break;
            case 1080:
                if(mHomeZqPager != null) {
                    mHomeZqPager.refresh();
                }
                break;
        }
    }


    /**
     * Does nothing under the ad limit or when no banner ads are stored, so any ads set earlier
     * stay in place.
     */
    private void refreshBannerAd() {
        if (!AppEngine.bIsAdLimit && mBanner != null && AdInfoMananger.getInstance().getBannerAdInfoList() != null && AdInfoMananger.getInstance().getBannerAdInfoList().size() != 0) {
            mBanner.setAdInfoList(AdInfoMananger.getInstance().getBannerAdInfoList());
        }
    }

    /**
     * Null checks are needed because events can arrive before the deferred init has created these
     * views.
     */
    private void refresh() {
        if(mHomeZqPager != null) {
            mHomeZqPager.refresh();
        }
        if(mMessagePage != null) {
            mMessagePage.setRefreshing();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}

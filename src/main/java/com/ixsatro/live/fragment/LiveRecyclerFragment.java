/*
 * Builds a live-streaming home screen: a pull-to-refresh list whose headers are a rotating banner,
 * a followed-anchors panel and a hot-live strip, followed by category sections that show anchors
 * two per row. onCreateView inflates and wires the view once, then reuses that same view tree on
 * later calls. Each pull-down refresh clears the adapter and sends three requests: one for
 * banners, one for the hot-live strip and one for the categories. The category callback sorts the
 * categories, fills the adapter and ends the refresh. Banner auto-scroll is started in onResume
 * and stopped in onPause and onDestroyView.
 */
package com.ixsatro.live.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.AnchorBannerResultList;
import com.ixsatro.common.http.rs.CatLiveResultList;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.CatGame;
import com.ixsatro.common.model.LiveBanner;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.RecommendAct;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Util;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.common.view.infiniteindicator.BaseSliderView;
import com.ixsatro.common.view.infiniteindicator.DefaultSliderView;
import com.ixsatro.common.view.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.activity.GameAreaActivity;
import com.ixsatro.dashen.activity.MyFousLiveUserActivity;
import com.ixsatro.dashen.activity.MyNewsActivity;
import com.ixsatro.dashen.activity.SearchActivity;
import com.ixsatro.dashen.view.HomeHotGameViewLayout;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.live.adapter.CatGameLiveAdapter;
import com.ixsatro.live.adapter.LiveListAdapter;
import com.ixsatro.live.view.LiveGameViewLayout;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.erenxing.pullrefresh.OnRefreshListener;

/**
 * Implements the adapter's LoginCallBack so that list rows can send the user to login through
 * toLogin.
 */
public class LiveRecyclerFragment extends BaseFragment implements LiveListAdapter.LoginCallBack {
    /**
     * Request code that toLogin passes to startActivityForResult; onActivityResult only hands the
     * result on to the superclass.
     */
    private static final int REQUEST_TO_LOGIN = 5;
    private int PAGE_SIZE = 12;


    /**
     * Kept across view recreations so that onCreateView can detach and return the same tree
     * instead of building it again.
     */
    private View mRootView;

    private YRecyclerView mListView;

    private InfiniteIndicatorLayout mBannerView;

    private LiveGameViewLayout mLiveHot;


    private ImageView mRecommendActImage;

    private RecommendAct mRecommendAct;

    /**
     * Set by setNewMessage; onClick uses it to choose which message tab to open.
     */
    private boolean mNewMessage;

    private CatGame mNewAnchorGame;

    private CatGame mOtherGame;

    private int screenWidth;

    private CatGameLiveAdapter mLiveListAdater;

    private Controller mController;


    /**
     * Categories from the last successful anchor-list response; reset to null at the start of each
     * load, so a failed response leaves operator with nothing to add.
     */
    private ArrayList<CatGame> mTop4CatGames;

    private int userId;

    private Boolean mTop4Seted = false;

    private Boolean mNewSeted = false;

    private ImageButton ibNewMessage;
    private TextView liveAreaIb;
    private ImageButton mSearchIb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ensureRequest();
        // A cached root that is still attached to an old parent is detached so that the new
        // container can add it. In every other case, including a cached root that has no parent,
        // the whole view is inflated and wired again.
        if (null != mRootView && null != mRootView.getParent()) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        } else {
            // Inflated with a null parent because the caller attaches the returned view itself.
            mRootView = inflater.inflate(R.layout.fragment_home_live, null);
            initCommonHeadView();
            initListView(inflater);
        }
        return mRootView;
    }

    private void initListView(LayoutInflater inflater) {
        mListView = (YRecyclerView) mRootView.findViewById(R.id.fragment_home_live_listview);
        //设置加载更多的状态
        mListView.setLoadingMoreEnabled(false);
        mListView.setLayoutManager(new LinearLayoutManager(mContext));

        // 设置图片自动轮换的控件
        mBannerView = new InfiniteIndicatorLayout(mContext);
        mListView.setViewPager(mBannerView.getViewPager());
        // Headers are added in this order: banner, followed-anchors panel, hot-live strip;
        // getLiveAllList may later remove and re-add the hot-live strip.
        mListView.addHeaderView(mBannerView);

        //获取屏幕信息
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // screenWidth must be set before initView runs, because initView sizes the banner from it.
        screenWidth = dm.widthPixels;
        HomeHotGameViewLayout hotGame = new HomeHotGameViewLayout(mContext);
        hotGame.setmMyFousLiveCallBack(mMyFousLiveCallBack);
        mListView.addHeaderView(hotGame);
        mLiveHot = new LiveGameViewLayout(mContext);
        mListView.addHeaderView(mLiveHot);

        // 设置显示的内容
        mLiveListAdater = new CatGameLiveAdapter(mContext);
        mListView.setAdapter(mLiveListAdater);

        //初始化数据
        initView();
    }


    private void initView() {
        //设置轮播图的大小
        int bannerHeight = (int) (screenWidth * 0.44f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, bannerHeight);
        mBannerView.setLayoutParams(layoutParams);

        // A placeholder slide is put in before any banner data arrives.
        initViewData();

        // A pull-down reloads the banners and both lists; pull-up does nothing, and loading more
        // was already disabled in initListView.
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                getAnchorBanner();

                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
            }
        });
        mListView.openHeader();
    }


    private void initViewData() {
        mBannerView.clearAll();
        // The single placeholder slide keeps the banner from being empty until getAnchorBanner
        // clears it and adds the real slides.
        DefaultSliderView textSliderView = new DefaultSliderView(mContext, "");
        textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
        mBannerView.addSlider(textSliderView);
    }

    private void setRecommendAct() {
        // The image is loaded only when an activity is present and it has an image URL.
        if (mRecommendAct != null && !TextUtils.isEmpty(mRecommendAct.getImage_url())) {
            ImageUtils.getImageLoader(mContext).displayImage(mRecommendAct.getImage_url(), mRecommendActImage);
        }
    }

    public void onPause() {
        super.onPause();
        // Auto-scroll runs only while the fragment is resumed.
        mBannerView.stopAutoScroll();
    }

    public void onResume() {
        super.onResume();
        mBannerView.startAutoScroll();
    }

    @Override
    public void onClick(View view) {
        if (view == mRecommendActImage) {
            if (mRecommendAct == null) {
                LogUtils.e("onClick mRecommendAct == null");
                return;
            }
            Util.mobclickAgent(mContext, "click_recommend_act");
            ForumActivity.active(getActivity(), mRecommendAct.getUrl(), "热门活动", "");
        } else if (view == ibNewMessage) {
            // The button opens tab 0 when the new-message flag is set and the unread count is
            // above zero. It opens tab 1 when the flag is set and only a system message is unread,
            // and tab 0 in every other case. Example: flag true, unread count 0, system message
            // unread gives tab 1.
            if (mNewMessage && mController.getUnReadMsgCount() > 0) {
                MyNewsActivity.active(mContext, 0);
            } else if (mNewMessage && mController.ismUnReadSystemMsg()) {
                MyNewsActivity.active(mContext, 1);
            } else {
                MyNewsActivity.active(mContext, 0);
            }
        } else if (view == mSearchIb) {
            SearchActivity.active(mContext, 0);
        } else if (view == liveAreaIb) {
            GameAreaActivity.active(mContext);
        }
        // The superclass handler runs after this handling for every clicked view.
        super.onClick(view);
    }

    public void onDestroyView() {
        if (mListView != null) {
        }
        super.onDestroyView();
        // Stops the banner's timer when the view is torn down, not only on pause.
        if (mBannerView != null) {
            mBannerView.stopAutoScroll();
        }
    }

    /**
     * Public entry point for opening the list header again; the null check covers calls made
     * before onCreateView has built the list.
     */
    public void refreshData() {
        if (mListView != null) {
            mListView.openHeader();
        }
    }

    private void loadData() {
        // The adapter is emptied before the requests go out, so the category callback rebuilds the
        // sections from scratch.
        mLiveListAdater.removeData();

        getLiveAllList();//首页

        //主页
        loadAnchorTopList();
    }


    private void getAnchorBanner() {
        mRequest.loadAnchorBanner(new ResultCallback<AnchorBannerResultList>() {
            @Override
            public void onCallback(AnchorBannerResultList result) {
                // A successful but empty result keeps whatever slides are already showing; a
                // failed one shows the server message in a long toast.
                if (result.isSuccess()) {
                    if (result.isEmpty()) {
                        return;
                    }
                    mBannerView.clearAll();
                    ArrayList<LiveBanner> mResultList = (ArrayList<LiveBanner>) result.getResult_data();
                    int count = mResultList.size();
                    // Looping is turned on only when there is more than one banner; a single
                    // banner does not wrap around.
                    mBannerView.setInfinite(count > 1);
                    for (int i = 0; i < count; i++) {
                        LiveBanner liveInfo = mResultList.get(i);
                        DefaultSliderView textSliderView = new DefaultSliderView(mContext, liveInfo.getImage_url());
                        textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                        // The LiveBanner is stored as the slide's tag so that onPagerClickListener
                        // can read it back on click.
                        textSliderView.setTag(liveInfo);
                        textSliderView.setIndex(i);
                        textSliderView.setOnSliderClickListener(onPagerClickListener);
                        mBannerView.addSlider(textSliderView);
                    }
                    mBannerView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }


    /**
     * 我的关注
     */
    private HomeHotGameViewLayout.MyFousLiveCallBack mMyFousLiveCallBack = new HomeHotGameViewLayout.MyFousLiveCallBack() {
        @Override
        public void open() {
            // The followed-anchors screen opens only when checkLogin passes.
            if(checkLogin()) {
                MyFousLiveUserActivity.active(mContext);
            }
        }
    };


    /**
     * 首页顶部轮播图点击
     */
    private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            LiveBanner liveBanner = (LiveBanner) slider.getTag();
            // Banner type 1 opens the live room of the attached LiveInfo, and type 2 opens the ad
            // URL in ForumActivity under the ad name. For other types nothing opens, but every
            // click is still reported through Util.mobclickAgent.
            if (liveBanner.getBanner_type() == 1) {
                LiveInfo liveInfo = liveBanner.getLiveInfo();
                LiveVideoActivity.active(mContext, liveInfo);
            } else if (liveBanner.getBanner_type() == 2) {
                ForumActivity.active(mContext, liveBanner.getAd_url(), liveBanner.getAd_name(), "");
            }
            Util.mobclickAgent(mContext, "click_living_banner");
        }
    };

    /**
     * 首页列表 最全直播 没有分类
     */
    private void getLiveAllList() {
        int from = 0;
        int channel = 3;
        mOkHttpRequest.loadLiveList(from, channel, 20, new ResultCallback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList result) {
                if (result.isSuccess()) {
                    ArrayList<LiveInfo> list = result.getList();
                    // A null list removes the hot-live strip from the headers. A non-null list
                    // puts the strip back if it is missing and gives it the data. A failed
                    // response leaves the strip as it was.
                    if (null == list) {
                        if (mListView.isContainsHeaderView(mLiveHot)) {
                            mListView.removeHeaderView(mLiveHot);
                        }
                        return;
                    }
                    if (!mListView.isContainsHeaderView(mLiveHot)) {
                        mListView.addHeaderView(mLiveHot);
                    }
                    mLiveHot.setData(list);
                }
            }
        });
    }

    /**
     * 首页看直播
     */
    private void loadAnchorTopList() {
        // Cleared before the request so that a failed response cannot redraw stale categories.
        mTop4CatGames = null;
        mRequest.loadAnchorList(new ResultCallback<CatLiveResultList>() {
            @Override
            public void onCallback(CatLiveResultList result) {
                if (result.isSuccess()) {
                    mTop4CatGames = (ArrayList<CatGame>) result.getResult_data();
                    notifyDataSetChanged();
                }
                // The refresh indicator is closed whether or not the request succeeded.
                mListView.refreshComplete();
            }
        });
    }

    /**
     * Sorts the categories in place by anchor count, fewest first. For each category that has
     * anchors it adds a title row, then rows that pair anchors two at a time. Example: 5 anchors
     * give the rows (0,1), (2,3) and (4,null).
     */
    private void operator(ArrayList<CatGame> list) {
        if (list == null) {
            return;
        }
        Collections.sort(list, new SortByCount());
        for (int i = 0; i < list.size(); i++) {
            CatGame catGame = list.get(i);
            ArrayList<LiveInfo> anchor_list = catGame.getAnchor_list();
            int size = anchor_list.size();
            if (size > 0) {
                mLiveListAdater.addTitle(catGame.getCat_name(), catGame.getCid());
                for (int j = 0; j < size; j += 2) {
                    LiveInfo liveInfo = anchor_list.get(j);
                    LiveInfo liveInfo2;
                    // On an odd-length list, reading the last pair's second index throws, so the
                    // second slot of that row is filled with null.
                    try {
                        liveInfo2 = anchor_list.get(j + 1);
                    } catch (Exception e) {
                        liveInfo2 = null;
                    }
                    mLiveListAdater.addLive(liveInfo, liveInfo2, 1);
                }
            }
        }
    }

    class SortByCount implements Comparator {

        /**
         * Orders categories by anchor count, fewest first; a missing anchor list counts as zero.
         */
        public int compare(Object cat1, Object cat2) {
            CatGame s1 = (CatGame) cat1;
            CatGame s2 = (CatGame) cat2;
            int n1 = s1.getAnchor_list() == null ? 0 : s1.getAnchor_list().size();
            int n2 = s2.getAnchor_list() == null ? 0 : s2.getAnchor_list().size();
            return n1 < n2 ? -1 : (n1 == n2 ? 0 : 1);
        }
    }

    /**
     * operator adds the rows to the adapter and the adapter is then told to redraw; loadData has
     * already emptied it.
     */
    private void notifyDataSetChanged() {
        operator(mTop4CatGames);
        mLiveListAdater.notifyDataSetChanged();

    }

    private void loadFinished2() {
        mListView.loadFinished();
    }

    @Override
    public void toLogin(LiveInfo liveInfo) {
        // The passed LiveInfo is not used; only the login screen is started, with the
        // REQUEST_TO_LOGIN code.
        Intent intent=new Intent(mContext, LoginActivity.class);
        startActivityForResult(intent,REQUEST_TO_LOGIN);

    }


    @Override
    public void onActivityResult( int requestCode,  int resultCode,  Intent data) {
        super.onActivityResult( requestCode,  resultCode,  data);
    }

    public void setCity() {
    }

    private void initCommonHeadView() {
        // The shared Controller is kept so that onClick can read the unread-message state.
        mController = Controller.getInstance(getContext());
        mSearchIb = (ImageButton) mRootView.findViewById(R.id.ib_search);
        mSearchIb.setOnClickListener(this);
        liveAreaIb = (TextView) mRootView.findViewById(R.id.ib_live_area);
        liveAreaIb.setOnClickListener(this);
        setCity();
        ibNewMessage = (ImageButton) mRootView.findViewById(R.id.ib_new_message);
        ibNewMessage.setOnClickListener(this);
    }

    private Drawable getDrawable1(int resourceId) {
        return getResources().getDrawable(resourceId);
    }


    /**
     * Stores the flag and switches the message icon to match. ibNewMessage is only set by
     * initCommonHeadView, so this must run after onCreateView.
     */
    public void setNewMessage(Boolean newMessage) {
        mNewMessage = newMessage;
        if (mNewMessage) {
            ibNewMessage.setImageResource(R.drawable.ic_msg_tip_new);
        } else {
            ibNewMessage.setImageResource(R.drawable.ic_msg_tip);
        }
    }
}

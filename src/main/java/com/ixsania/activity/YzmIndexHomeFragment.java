/*
 * Builds the home tab: a banner carousel header, an optional header of purchased streams, and a
 * list of recommended streams paired two per row. A pull down runs getAnchorBanner and loadData.
 * loadData clears mRecList and the adapter, then requests the purchased list and the index ads.
 * The ad callback records the ad anchor ids in adId, adds the ads to mRecList, and only then calls
 * getLiveAllList, which appends the streams whose anchors are not in adId and hands the rows to
 * the adapter. mRootView is kept across view recreation, and banner auto-scroll follows onResume
 * and onPause.
 */
package com.ixsania.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.ADLiveResult;
import com.ixsatro.common.http.rs.AnchorBannerResultList;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveBanner;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Util;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.common.view.infiniteindicator.BaseSliderView;
import com.ixsatro.common.view.infiniteindicator.DefaultSliderView;
import com.ixsatro.common.view.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.activity.MyNewsActivity;
import com.ixsatro.dashen.activity.SearchActivity;
import com.ixsatro.live.adapter.CatGameLiveAdapter;
import com.ixsatro.live.adapter.LiveListAdapter;
import com.ixsatro.live.view.LiveGameViewLayout;
import com.talmeria.ksl.R;
import com.ixsania.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

import net.erenxing.pullrefresh.OnRefreshListener;

public class YzmIndexHomeFragment extends BaseFragment implements LiveListAdapter.LoginCallBack {

    /**
     * Request code used by toLogin when opening LoginActivity; onActivityResult only forwards to
     * super.
     */
    private static final int REQUEST_TO_LOGIN = 5;
    private YRecyclerView mListView;

    private CatGameLiveAdapter mLiveListAdater;
    private boolean mNewMessage;
    private View mRootView;
    private LiveGameViewLayout mLiveBuy;
    /**
     * Holds the ads first and then the non-duplicate live streams; it is rebuilt on each loadData
     * and fed to operator.
     */
    private ArrayList<LiveInfo> mRecList = new ArrayList<>();
    private Controller mController;

    //当前定位城市;
    private TextView liveAreaIb;
    private ImageButton ibNewMessage;
    private ImageButton mSearchIb;
    private InfiniteIndicatorLayout mBannerView;
    private int screenWidth;
    /**
     * Anchor ids from the latest index-ad response, used to drop the same anchors from the general
     * live list.
     */
    private List<Integer> adId = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ensureRequest();
        // An existing view that is still attached is detached and returned again. Inflation and
        // setup run only when there is no view yet or the existing view has no parent.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        } else {
            mRootView = inflater.inflate(R.layout.fragment_home_live, null);
            initCommonHeadView();
            initListView(inflater);
        }
        return mRootView;
    }

    private void initListView(LayoutInflater inflater) {
        mListView = (YRecyclerView) mRootView.findViewById(R.id.fragment_home_live_listview);
        mListView.setLoadingMoreEnabled(false);
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        //广告显示
        mBannerView = new InfiniteIndicatorLayout(mContext);
        // The banner's ViewPager is handed to the list, and the banner becomes the first header.
        mListView.setViewPager(mBannerView.getViewPager());
        mListView.addHeaderView(mBannerView);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        mLiveBuy = new LiveGameViewLayout(mContext);
        mLiveListAdater = new CatGameLiveAdapter(mContext);
        mListView.setAdapter(mLiveListAdater);
        initView();
    }

    private void initView() {
        // The banner height is 44% of the screen width, truncated: a 1080px width gives 475px.
        int height = (int) (screenWidth * 0.44f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, height);
        mBannerView.setLayoutParams(lp);
        // Adds one placeholder slide with an empty image url until getAnchorBanner replaces the
        // slides.
        initViewData();
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // A pull down reloads both the banner and the list. Pull up does nothing, since
                // load more was disabled in initListView.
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
        DefaultSliderView textSliderView = new DefaultSliderView(mContext, "");
        textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
        mBannerView.addSlider(textSliderView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll is stopped while paused; onResume starts it again.
        mBannerView.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBannerView.startAutoScroll();
    }

    @Override
    public void onClick(View v) {
        if (v == ibNewMessage) {
            MyNewsActivity.active(mContext, 1);
        } else if (v == mSearchIb) {
            SearchActivity.active(mContext, 0);
        } else if (v == liveAreaIb) {
            SelectThreeCityActivity.active(getActivity());
        }
        // This fragment's own header buttons are handled first; super.onClick still runs for every
        // view.
        super.onClick(v);
    }

    @Override
    public void onDestroyView() {
        if (mListView != null) {
        }
        super.onDestroyView();
        if (mBannerView != null) {
            mBannerView.stopAutoScroll();
        }
    }

    public void refreshData() {
        if (mListView != null) {
            mListView.openHeader();
        }
    }

    private void loadData() {
        // Clears both the list and the adapter, because operator only appends; without this, rows
        // from the previous refresh would repeat.
        mRecList.clear();
        mLiveListAdater.removeData();
        getMyBuyList();
        // getADList chains into getLiveAllList, so the ads always come before the regular streams
        // in mRecList.
        getADList();
    }

    private void getAnchorBanner() {
        mOkHttpRequest.loadADList(0, new ResultCallback<AnchorBannerResultList>() {

            @Override
            public void onCallback(AnchorBannerResultList result) {
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        // Old slides, including the placeholder, are cleared only when a non-empty
                        // list arrives. An empty success keeps the current slides.
                        mBannerView.clearAll();
                        ArrayList<LiveBanner> list = (ArrayList<LiveBanner>) result.getResult_data();
                        int count = list.size();
                        // Infinite scrolling is used only when there is more than one slide.
                        mBannerView.setInfinite(count > 1 ? true : false);
                        for (int i = 0; i < count; i++) {
                            LiveBanner banner = list.get(i);
                            DefaultSliderView textSliderView = new DefaultSliderView(mContext, banner.getAd_image_url());
                            textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                            // The banner is stored as the slide's tag so that onPagerClickListener
                            // can read its ad url.
                            textSliderView.setTag(banner);
                            textSliderView.setIndex(i);
                            textSliderView.setOnSliderClickListener(onPagerClickListener);
                            mBannerView.addSlider(textSliderView);
                        }
                        mBannerView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
                    }
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void getMyBuyList() {
        User loginUser = Controller.getInstance(getContext()).getUser();
        if (loginUser != null) {
            mRequest.getBuyLiveList(loginUser.getUid(), new ResultCallback<LiveResultList>() {

                @Override
                public void onCallback(LiveResultList result) {
                    if (result.isSuccess()) {
                        ArrayList<LiveInfo> list = result.getList();
                        // A null list removes the purchased header. A non-null list, even an empty
                        // one, shows it. The contains checks keep the header from being added
                        // twice.
                        if (list == null) {
                            if (mListView.isContainsHeaderView(mLiveBuy)) {
                                mListView.removeHeaderView(mLiveBuy);
                            }
                        } else {
                            if (!mListView.isContainsHeaderView(mLiveBuy)) {
                                mListView.addHeaderView(mLiveBuy);
                            }
                            mLiveBuy.setData(list);
                        }
                    }

                }
            });
        } else {
            // With no logged-in user, the purchased header is removed and no request is made.
            if (mListView.isContainsHeaderView(mLiveBuy)) {
                mListView.removeHeaderView(mLiveBuy);
            }
        }
    }

    private void getADList() {
        mOkHttpRequest.getAPPIndexAd(new ResultCallback<ADLiveResult>() {
            @Override
            public void onCallback(ADLiveResult result) {
                // adId is cleared whether or not the request succeeds, so after a failed ad
                // request every live stream passes the filter. getLiveAllList is called in every
                // case.
                adId.clear();
                if (result.isSuccess()) {
                    List<LiveInfo> lives = result.getResult_data();
                    if (lives != null) {
                        setADId(lives);
                        mRecList.addAll(lives);
                    }
                }
                getLiveAllList();
            }
        });
    }

    private void setADId(List<LiveInfo> ads) {
        adId.clear();
        for (LiveInfo li : ads) {
            adId.add(li.getAnchor_id());
        }
    }

    private void getLiveAllList() {
        // Requests page 0 with 20 items, passing the same second argument, 3, that
        // YzmLiveAllFragment uses.
        mOkHttpRequest.loadLiveList(0, 3, 20, new ResultCallback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList result) {
                // The refresh indicator ends here, after the whole ad-then-list chain, even when
                // the request fails.
                mListView.refreshComplete();
                if (result.isSuccess()) {
                    ArrayList<LiveInfo> list = result.getList();
                    if (list != null) {
                        for (LiveInfo newLi : list) {
                            // Skips anchors already shown as ads: with ad anchors 7 and 9 and live
                            // anchors 5, 7 and 8, only 5 and 8 are appended.
                            if (!adId.contains(newLi.getAnchor_id())) {
                                mRecList.add(newLi);
                            }
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            LiveBanner banner = (LiveBanner) slider.getTag();
            if (!TextUtils.isEmpty(banner.getAd_url())) {
                if (!banner.getAd_url().startsWith("http")) {
                    banner.setAd_url("http://" + banner.getAd_url());
                }
                ForumActivity.active(mContext, banner.getAd_url(), "精彩推荐");
                Util.mobclickAgent(mContext, "click_living_banner");
            }
        }
    };

    private void notifyDataSetChanged() {
        operator(mRecList);
        // noMoreLoading is used when only the banner header is present and there are no
        // recommended rows.
        if (mListView.getHeaderViewSize() == 1 && mRecList.size() == 0) {
            mListView.noMoreLoading();
        }
        mLiveListAdater.notifyDataSetChanged();
    }

    private void operator(ArrayList<LiveInfo> list) {
        if (list.size() > 0) {
            // The title row is added only when there is at least one item.
            mLiveListAdater.addTitle("精彩推荐", "0");
        }
        // Items are paired two per row. With an odd count, the exception from the missing j + 1 is
        // caught and live2 stays null: 5 items give rows (0,1), (2,3) and (4,null).
        for (int j = 0; j < list.size(); j = j + 2) {
            LiveInfo live1 = list.get(j);
            LiveInfo live2 = null;
            try {
                live2 = list.get(j + 1);
            } catch (Exception e) {
            }
            mLiveListAdater.addLive(live1, live2, 1);
        }
    }

    @Override
    public void toLogin(LiveInfo info) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // Uses the fragment's own startActivityForResult, so the result returns to this fragment's
        // onActivityResult.
        startActivityForResult(intent, REQUEST_TO_LOGIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setCity() {
        if (liveAreaIb != null) {
            // Reads the shared static LocationUtils.selectLocationName. The null check covers
            // calls made before initCommonHeadView.
            liveAreaIb.setText(LocationUtils.selectLocationName);
        }
    }


    private void initCommonHeadView() {
        // Each header button uses this fragment as its listener, and onClick tells them apart by
        // identity.
        mController = Controller.getInstance(getContext());
        mSearchIb = (ImageButton) mRootView.findViewById(R.id.ib_search);
        mSearchIb.setOnClickListener(this);
        liveAreaIb = (TextView) mRootView.findViewById(R.id.ib_live_area);
        liveAreaIb.setOnClickListener(this);
        setCity();
        ibNewMessage = (ImageButton) mRootView.findViewById(R.id.ib_new_message);
        ibNewMessage.setOnClickListener(this);
    }

    public void setNewMessage(Boolean newMessage) {
        mNewMessage = newMessage;
        // ibNewMessage is dereferenced, so this must run after initCommonHeadView.
        if (mNewMessage) {
            ibNewMessage.setImageResource(R.drawable.ic_msg_tip_new);
        } else {
            ibNewMessage.setImageResource(R.drawable.ic_msg_tip);
        }
    }

}

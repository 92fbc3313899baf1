/*
 * Builds a standalone home video list on BaseFragment. The YRecyclerView is created once in
 * onCreateView and reused on later view creations by detaching it from its old parent. It carries
 * four headers: an image banner, an empty-state placeholder, original comments and hot commentary.
 * Pull-down resets pageIndex and fetches the paged list plus all three header sources. Pull-up
 * fetches the next page. Each header init method that shows data increments mOtherDataCount, which
 * is reset when a page-0 result arrives and which hasMoreData adds to totalCount. Page start and
 * end events are sent to MobclickAgent on resume and pause.
 */
package com.ixsatro.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.CommentaryListResult;
import com.ixsatro.common.http.rs.IndexRecommendVideoResult;
import com.ixsatro.common.http.rs.OriginalCommentListResult;
import com.ixsatro.common.http.rs.RecommendVideoResult;
import com.ixsatro.common.model.Commentray;
import com.ixsatro.common.model.IndexRecommendVideo;
import com.ixsatro.common.model.OriginalComment;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Util;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.common.view.infiniteindicator.BaseSliderView;
import com.ixsatro.common.view.infiniteindicator.DefaultSliderView;
import com.ixsatro.common.view.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.common.view.wheel.HomeOriginalCommentViewLayout;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.view.HomeHotCommentaryViewLayout;
import com.ixsatro.video.activity.VideoInforActivity;
import com.ixsatro.video.adapter.HomeVideoRecyclerAdapter;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

import net.erenxing.pullrefresh.OnRefreshListener;

public class VideoRecyclerFragment extends BaseFragment implements Handler.Callback {

    /**
     * Value of a stored module switch that means open.
     */
    public static final int MODULE_SWITCH_OPEN = 1;
    /**
     * Page name reported to MobclickAgent on resume and pause.
     */
    private final String mPageName = "VideoFragment";

    /**
     * Zero-based page of the index video list; page 0 replaces the adapter contents.
     */
    private int pageIndex = 0;
    /**
     * Starts at 0 and is read only by hasMoreData.
     */
    private int totalCount = 0;
    /**
     * Items per page assumed by hasMoreData.
     */
    private int PAGE_SIZE = 3;


    private GameShowApp mApp;

    /**
     * Built once and kept for the fragment's lifetime, so every onCreateView returns the same
     * instance with its loaded data.
     */
    private YRecyclerView mRootView;


    private HomeVideoRecyclerAdapter mHomeVideoAdapter;


    /**
     * Placeholder header shown until the banner loads; closeEmpty collapses it.
     */
    private View mEmpty;

    private List<Video> mRecommendVideos;
    private List<Commentray> mHotCommentrays;
    private List<OriginalComment> mOriginalComments;
    private InfiniteIndicatorLayout mBannerView;
    private HomeOriginalCommentViewLayout mOriginalComment;
    private HomeHotCommentaryViewLayout mHotCommentary;


    /**
     * Counts header sections filled since the last page-0 result. Each init call that shows data
     * adds one, so repeated calls add one each time.
     */
    private int mOtherDataCount;
    //热门游戏模块开关
    private boolean mHotGameSwitchOpened;
    //活动模块开关
    private boolean mActSwitchOpened;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A view can have only one parent, so a reused mRootView is removed from its previous
     * container before it is returned to be attached again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ensureRequest();
        if (mRootView != null) {
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        } else {
            // Both switches default to 1, so a missing preference counts as open.
            int hotGameModuleSwitch = GPreferencesUtils.getInt(mContext, "hot_game_module_switch", 1);
            mHotGameSwitchOpened = hotGameModuleSwitch == MODULE_SWITCH_OPEN;
            mActSwitchOpened = GPreferencesUtils.getInt(mContext, "module_switch_2", 1) == MODULE_SWITCH_OPEN;

            mRootView = new YRecyclerView(mContext);
            mRootView.setLayoutManager(new LinearLayoutManager(mContext));


            mBannerView = new InfiniteIndicatorLayout(mContext);
            int width = getResources().getDisplayMetrics().widthPixels;
            // The banner is a third of the screen width, e.g. 720 px wide gives (int) 237.6 = 237
            // px tall.
            int height = (int) (width * 0.33f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            mBannerView.setLayoutParams(lp);

            mRootView.addHeaderView(mBannerView);


            mEmpty = inflater.inflate(R.layout.refreshable_empty, null);
            mRootView.addHeaderView(mEmpty);

            mOriginalComment = new HomeOriginalCommentViewLayout(mContext);
            final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mOriginalComment.setLayoutParams(params);
            mRootView.addHeaderView(mOriginalComment);
            // Both comment headers start hidden and are shown only when their init methods get
            // data.
            mOriginalComment.setVisibility(View.GONE);
            mHotCommentary = new HomeHotCommentaryViewLayout(mContext);
            mHotCommentary.setLayoutParams(params);
            mRootView.addHeaderView(mHotCommentary);
            mHotCommentary.setVisibility(View.GONE);

            mHomeVideoAdapter = new HomeVideoRecyclerAdapter(mContext);
            mRootView.setAdapter(mHomeVideoAdapter);

            mRootView.setBackgroundColor(getResources().getColor(R.color.color_e9e9e9));
            mRootView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onPullDownToRefresh() {
                    // pageIndex is reset before the list load so its callback replaces rather than
                    // appends; the header fetches follow independently.
                    pageIndex = 0;
                    loadIndexRecommendVideo();
                    getOriginalComment();
                    getRecommendCommentray();
                    getRecommendVideo();
                }

                @Override
                public void onPullUpToRefresh() {
                    // Incremented before the request; networkErr steps it back when a later page
                    // fails on the network.
                    pageIndex++;
                    loadIndexRecommendVideo();
                }
            });
            mRootView.openHeader();
        }
        return mRootView;
    }


    /**
     * e.g. totalCount 5, mOtherDataCount 2, pageIndex 1, PAGE_SIZE 3: 7 > 6, so more data is
     * reported; at pageIndex 2 it would be 7 > 9, false.
     */
    private boolean hasMoreData() {
        return (totalCount + mOtherDataCount) > (pageIndex + 1) * PAGE_SIZE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Finishes any pending load state and stops banner auto-scroll before the view is
        // released, while mRootView itself is kept for reuse.
        if (mRootView != null) {
            mRootView.loadFinished();
        }
        if (mBannerView != null) {
            mBannerView.stopAutoScroll();
        }
        super.onDestroyView();
    }

    private void loadFinished() {
        mRootView.loadFinished();
    }

    /**
     * Searches inside the recycler view and its headers, not the fragment's container.
     */
    private View findViewById(int resId) {
        return mRootView.findViewById(resId);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        Activity activity = getMainActivity();
        if (activity == null) {
        }
    }

    /**
     * Rebuilds the slides from scratch and counts the banner as one filled section on every call
     * that has data. Each slide carries its Video as the tag and a zero-based index for the click
     * listener.
     */
    private void initBannerVideo() {
        if (mRecommendVideos == null || mRecommendVideos.isEmpty()) {
            return;
        }
        mBannerView.clearAll();
        int index = 0;
        mOtherDataCount++;
        for (Video mRecommendVideo : mRecommendVideos) {
            DefaultSliderView textSliderView = new DefaultSliderView(mContext, mRecommendVideo.getImage_url());
            textSliderView.setTag(mRecommendVideo);
            textSliderView.setIndex(index++);
            textSliderView.setOnSliderClickListener(onPagerClickListener);
            mBannerView.addSlider(textSliderView);
        }
        mBannerView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
    }

    private void initOriginalComment() {
        if (mOriginalComments == null || mOriginalComments.isEmpty()) {
            mOriginalComment.setVisibility(View.GONE);
            return;
        }
        mOtherDataCount++;
        mOriginalComment.setData(mOriginalComments);
        mOriginalComment.setVisibility(View.VISIBLE);
    }

    /**
     * After the real items, an extra Commentray from getmCommentrayAll is appended, so the view
     * gets one more entry than the cache holds.
     */
    private void initHotCommentary() {
        if (mHotCommentrays == null || mHotCommentrays.isEmpty()) {
            mHotCommentary.setVisibility(View.GONE);
        } else {
            List<Commentray> hotCommentrays = new ArrayList<>();
            hotCommentrays.addAll(mHotCommentrays);
            mOtherDataCount++;
            hotCommentrays.add(getmCommentrayAll());
            mHotCommentary.setData(hotCommentrays);
            mHotCommentary.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Acts only while the placeholder is visible, so repeated calls do nothing. Besides hiding it,
     * the height is forced to 0, and params are created if the view has none.
     */
    private void closeEmpty() {
        if (mEmpty.getVisibility() == View.VISIBLE) {
            mEmpty.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mEmpty.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.height = 0;
            mEmpty.setLayoutParams(layoutParams);
        }

    }

    /**
     * Extra entry marked only by anchor id "-1"; no other fields are set.
     */
    private Commentray getmCommentrayAll() {
        Commentray commentray = new Commentray();
        commentray.setAnchor_id("-1");
        return commentray;
    }


    /**
     * Unlike the captured page in VideoRecomFragment, this callback reads pageIndex when the
     * response arrives, so a pull-down or pull-up in between changes which branch runs.
     */
    private void loadIndexRecommendVideo() {
        Activity activity = getMainActivity();
        if (activity == null) {
            return;
        }
        mRequest.loadIndexRecommendVideo(pageIndex, new ResultCallback<IndexRecommendVideoResult>() {

            @Override
            public void onCallback(IndexRecommendVideoResult result) {
                // A first-page result ends the pull-down refresh and any later page ends
                // load-more.
                if (pageIndex == 0) {
                    mRootView.refreshComplete();
                } else {
                    mRootView.loadMoreComplete();
                }
                if (result.isSuccess()) {
                    ArrayList<IndexRecommendVideo> list = result.getList();
                    // The empty-data message is shown, but processing continues, so an empty page
                    // 0 still clears the adapter before the add.
                    if (list == null || list.isEmpty()) {
                        mRootView.noData("暂无数据！！！");
                    }
                    if (pageIndex == 0) {
                        // The counter restarts here; header init calls that run after this count
                        // again from 0.
                        mOtherDataCount = 0;
                        mHomeVideoAdapter.removeData();
                        mHomeVideoAdapter.addData(list);
                    } else {
                        mHomeVideoAdapter.addData(list);
                    }

                } else {
                    if (result.isNetworkErr()) {
                        networkErr();
                    } else {
                        LogUtils.e("get Recommend Video failed");
                    }

                }
            }
        });
    }


    /**
     * Does nothing when there is no context or the fragment is detached. On a later page,
     * pageIndex is stepped back and a toast is shown. On page 0, the list's full error state is
     * used if it is empty; otherwise a toast is shown.
     */
    private void networkErr() {
        if (mContext != null && !isDetached()) {
            if (pageIndex > 0) {
                pageIndex--;
                ToastUtil.showToast(mContext.getApplicationContext(), mContext.getString(R.string.not_active_network), Toast.LENGTH_SHORT);
            } else {
                if (mRootView.isEmpty()) {
                    mRootView.networkErr();
                } else {
                    ToastUtil.showToast(mContext.getApplicationContext(), mContext.getString(R.string.not_active_network), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Returns the host activity, which is null when the fragment is not attached.
     */
    public Activity getMainActivity() {
        return getActivity();
    }

    /**
     * Returning false marks the message as not handled by this callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }








    /**
     * Chooses a screen by Video.getType(): 2 opens the video detail screen with vid, and 3 opens
     * ForumActivity with the activity URL, title and image. For any other type only the click
     * event is recorded.
     */
    private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            Object object = slider.getTag();
            if (object == null || !(object instanceof Video) || getMainActivity() == null) {
                return;
            }
            slider.getIndex();

            Util.mobclickAgent(mContext, "click_video_banner");

            Video video = (Video) object;

            int vid = video.getVid();
            int type = video.getType();

            switch (type) {
                case 2:
                    VideoInforActivity.active(getMainActivity(), vid);
                    break;
                case 3:
                    ForumActivity.active(getMainActivity(), video.getActivity_url(), video.getTitle(),
                            video.getImage_url());
                    break;
            }

        }
    };


    /**
     * On a non-empty success, the banner is rebuilt and the placeholder collapsed; failures and
     * empty results leave both as they were.
     */
    public void getRecommendVideo() {
        mRequest.loadRecommentVideo(new ResultCallback<RecommendVideoResult>() {
            @Override
            public void onCallback(RecommendVideoResult result) {
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        mRecommendVideos = result.getResult_data();
                        initBannerVideo();
                        closeEmpty();
                    }
                } else {
                    LogUtils.e("getRecommendVideo（Slide） failed.");
                }
            }
        });
    }


    /**
     * Once cached, this returns without rebuilding the header, so later pull-downs leave the hot
     * commentary view and mOtherDataCount unchanged.
     */
    public void getRecommendCommentray() {
        if (mHotCommentrays != null) {
            return;
        }
        mRequest.loadCommentrayList(1, 2, new ResultCallback<CommentaryListResult>() {
            @Override
            public void onCallback(CommentaryListResult result) {
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        mHotCommentrays = result.getResult_data();
                        initHotCommentary();
                    }
                } else {
                    LogUtils.e("get Recommend Commentray failed");
                }
            }
        });
    }

    /**
     * The cache is set on any success, even an empty list, after which later calls return at once;
     * a null result leaves it null, so the next pull-down asks again.
     */
    public void getOriginalComment() {
        if (mOriginalComments != null) {
            return;
        }
        mRequest.loadOriginalComment(new ResultCallback<OriginalCommentListResult>() {
            @Override
            public void onCallback(OriginalCommentListResult result) {
                if (result.isSuccess()) {
                    mOriginalComments = result.getResult_data();
                    initOriginalComment();
                } else {
                    if (result.isNetworkErr()) {
                        networkErr();
                    } else {
                        LogUtils.e("get getOriginalComment failed");
                    }
                }
            }
        });
    }

}

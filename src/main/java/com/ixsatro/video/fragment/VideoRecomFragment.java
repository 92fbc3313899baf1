/*
 * Drives the home video tab on top of RecyclerViewFragment. initView stacks three header views
 * above a list backed by HomeVideoRecyclerAdapter: an image banner, a hot commentary block and an
 * original comment block. Pull-down resets pageIndex to 0, reloads the paged list and refetches
 * the three header sources through initData. Pull-up increments pageIndex and fetches only the
 * next page. Each request callback stores its result in a field and calls a matching init method
 * that fills or hides its header view. Hot commentary and original comments are cached after the
 * first fetch and reused on later refreshes, while the banner is refetched on every pull-down.
 */
package com.ixsatro.video.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.KuPlays.common.utils.LogUtils;
import com.ds.luyoutools.R;
import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.CommentaryListResult;
import com.ixsatro.common.http.rs.IndexRecommendVideoResult;
import com.ixsatro.common.http.rs.OriginalCommentListResult;
import com.ixsatro.common.http.rs.RecommendVideoResult;
import com.ixsatro.common.model.Commentray;
import com.ixsatro.common.model.IndexRecommendVideo;
import com.ixsatro.common.model.OriginalComment;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.Util;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.common.view.infiniteindicator.BaseSliderView;
import com.ixsatro.common.view.infiniteindicator.DefaultSliderView;
import com.ixsatro.common.view.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.common.view.wheel.HomeOriginalCommentViewLayout;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.view.HomeHotCommentaryViewLayout;
import com.ixsatro.video.activity.VideoInforActivity;
import com.ixsatro.video.adapter.HomeVideoRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页Video
 * 
 */
public class VideoRecomFragment extends RecyclerViewFragment {

    private static final String TAG = VideoRecomFragment.class.getSimpleName();

    /**
     * Zero-based page of the index video list; page 0 replaces the adapter contents and any higher
     * page appends.
     */
    private int pageIndex = 0;

    private HomeVideoRecyclerAdapter mHomeVideoAdapter;

    /**
     * Latest banner list; it changes only on a successful non-empty response, so a failed or empty
     * fetch keeps the current slides.
     */
    private List<Video> mRecommendVideos;
    /**
     * Null until the first non-empty commentary fetch; once set, getRecommendCommentray rebuilds
     * the header from it without a request.
     */
    private List<Commentray> mHotCommentrays;
    /**
     * Cached like mHotCommentrays, but it is set on any successful response, including an empty
     * list.
     */
    private List<OriginalComment> mOriginalComments;
    private InfiniteIndicatorLayout mBannerView;
    private HomeOriginalCommentViewLayout mOriginalComment;
    private HomeHotCommentaryViewLayout mHotCommentary;

    /**
     * The order of the addHeaderView calls sets the vertical order: banner, hot commentary,
     * original comments. The banner is a third of the screen width, e.g. 1080 px wide gives (int)
     * 356.4 = 356 px tall.
     */
    @Override
    protected void initView(final View view, final YRecyclerView list) {
        LogUtils.d(TAG, "initView");
        mBannerView = new InfiniteIndicatorLayout(mContext);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = (int) (width * 0.33f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        mBannerView.setLayoutParams(lp);
        mYRecyclerList.setViewPager(mBannerView.getViewPager());
        mYRecyclerList.addHeaderView(mBannerView);

        // One params object is shared by both comment headers: full width, with height taken from
        // content.
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mHotCommentary = new HomeHotCommentaryViewLayout(mContext);
        mHotCommentary.setLayoutParams(params);
        mHotCommentary.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        mYRecyclerList.addHeaderView(mHotCommentary);

        mOriginalComment = new HomeOriginalCommentViewLayout(mContext);
        mOriginalComment.setLayoutParams(params);

        mYRecyclerList.addHeaderView(mOriginalComment);

        mHomeVideoAdapter = new HomeVideoRecyclerAdapter(mContext);
        mYRecyclerList.setAdapter(mHomeVideoAdapter);

        openHeader();
    }

    @Override
    public void onPullDownToRefresh() {
        // Resetting before the load makes the callback treat the result as the first page and
        // replace the list.
        pageIndex = 0;
        loadIndexRecommendVideo();
        initData();
    }

    @Override
    public void onPullUpToRefresh() {
        // Incremented before the request; the callback steps it back if that page fails.
        pageIndex++;
        loadIndexRecommendVideo();
    }

    /**
     * The three header requests run independently, and each callback touches only its own view, so
     * their completion order does not matter.
     */
    private void initData() {
        getRecommendVideo();
        getOriginalComment();
        getRecommendCommentray();
    }

    public void getRecommendVideo() {
        LogUtils.d(TAG, "getRecommendVideo");
        mRequest.loadRecommentVideo(new ResultCallback<RecommendVideoResult>() {
            @Override
            public void onCallback(RecommendVideoResult result) {
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        mRecommendVideos = result.getResult_data();
                        initBannerVideo();
                    }
                } else {
                    LogUtils.e("getRecommendVideo（Slide） failed.");
                }
            }
        });
    }

    /**
     * clearAll runs first so a repeated refresh does not add the slides twice. Each slide carries
     * its Video as the tag and a zero-based index, which the click listener reads.
     */
    private void initBannerVideo() {
        if (mRecommendVideos == null || mRecommendVideos.isEmpty()) {
            return;
        }
        mBannerView.clearAll();
        int index = 0;
        for (Video mRecommendVideo : mRecommendVideos) {
            DefaultSliderView textSliderView = new DefaultSliderView(mContext, mRecommendVideo.getImage_url());
            textSliderView.setTag(mRecommendVideo);
            textSliderView.setIndex(index++);
            textSliderView.setOnSliderClickListener(onPagerClickListener);
            mBannerView.addSlider(textSliderView);
        }
        mBannerView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
    }

    /**
     * Chooses a screen by Video.getType(): 2 opens the video detail screen with vid, and 3 opens
     * ForumActivity with the activity URL, title and image. For any other type only the click
     * event is recorded. It returns early when the tag is not a Video or the fragment has no
     * activity.
     */
    private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            Object object = slider.getTag();
            if (object == null || !(object instanceof Video) || getActivity() == null) {
                return;
            }
            slider.getIndex();

            Util.mobclickAgent(mContext, "click_video_banner");

            Video video = (Video) object;

            int vid = video.getVid();
            int type = video.getType();

            switch (type) {
            case 2:
                VideoInforActivity.active(getActivity(), vid);
                break;
            case 3:
                ForumActivity.active(getActivity(), video.getActivity_url(), video.getTitle(), video.getImage_url());
                break;
            }

        }
    };

    /**
     * The commentary request is skipped whenever a cached list exists, so only the first
     * successful non-empty fetch reaches the network.
     */
    public void getRecommendCommentray() {
        LogUtils.d(TAG, "getRecommendCommentray mHotCommentrays = " + mHotCommentrays);
        if (mHotCommentrays != null) {
            initHotCommentary();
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

    private void initHotCommentary() {
        if (mHotCommentrays != null && !mHotCommentrays.isEmpty()) {
            // The view is given a new list rather than the cached one.
            List<Commentray> hotCommentrays = new ArrayList<>();
            hotCommentrays.addAll(mHotCommentrays);
            mHotCommentary.setData(hotCommentrays);
            mHotCommentary.setVisibility(View.VISIBLE);
        } else {
            mHotCommentary.setVisibility(View.GONE);
        }
    }

    private void loadIndexRecommendVideo() {
        LogUtils.d(TAG, "loadIndexRecommendVideo");
        if (getActivity() == null) {
            return;
        }

        // The callback uses the page index captured when the request was sent, to choose
        // between replacing and appending.
        final int requestPage = pageIndex;
        mRequest.loadIndexRecommendVideo(requestPage, new ResultCallback<IndexRecommendVideoResult>() {

            @Override
            public void onCallback(IndexRecommendVideoResult result) {

                // The load-more indicator is ended on every response, successful or not.
                mYRecyclerList.loadMoreComplete();
                if (result.isSuccess()) {
                    ArrayList<IndexRecommendVideo> list = result.getList();
                    // An empty first page marks the list as having no more data; an empty later
                    // page only disables load-more. In both cases the adapter keeps what it had.
                    if (list == null || list.isEmpty()) {
                        if (requestPage == 0) {
                            mYRecyclerList.noMoreLoading();// 没有更多数据
                        } else {
                            mYRecyclerList.setLoadingMoreEnabled(false);
                        }
                    } else {
                        // e.g. requestPage 0 clears the adapter before adding, while requestPage 2
                        // appends after the earlier pages.
                        if (requestPage == 0) {
                            mHomeVideoAdapter.removeData();
                            mHomeVideoAdapter.addData(list);
                        } else {
                            mHomeVideoAdapter.addData(list);
                        }
                        // Any non-empty page turns load-more back on, undoing a previous
                        // empty-page disable.
                        mYRecyclerList.setLoadingMoreEnabled(true);
                    }

                } else {
                    // The rollback happens only if no newer request moved pageIndex. e.g. a
                    // pull-up sets it to 1 and the request fails while it is still 1, so it
                    // returns to 0. If a pull-down reset it to 0 in between, it is left alone.
                    if (requestPage > 0 && pageIndex == requestPage) {
                        pageIndex--;
                    }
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
     * The cache is set after the first success even when the list is empty, and
     * initOriginalComment then hides the view. If the result data is null, the cache stays null
     * and the next refresh asks again.
     */
    public void getOriginalComment() {
        if (mOriginalComments != null) {
            initOriginalComment();
            return;
        }
        mRequest.loadOriginalComment(new ResultCallback<OriginalCommentListResult>() {
            @Override
            public void onCallback(OriginalCommentListResult result) {
                if (result.isSuccess()) {
                    mOriginalComments = result.getResult_data();
                    LogUtils.d(TAG, "loadOriginalComment onCallback mOriginalComments = " + mOriginalComments);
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

    /**
     * The view is hidden for null or empty data and shown otherwise.
     */
    private void initOriginalComment() {
        if (mOriginalComments == null || mOriginalComments.isEmpty()) {
            mOriginalComment.setVisibility(View.GONE);
            return;
        }
        mOriginalComment.setData(mOriginalComments);
        mOriginalComment.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBannerView != null) {
            // Stops the banner's automatic paging when the view is torn down; the null check
            // covers a view that never went through initView.
            mBannerView.stopAutoScroll();
        }
    }
}

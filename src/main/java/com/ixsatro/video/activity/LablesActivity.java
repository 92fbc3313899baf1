/*
 * Shows the videos for one tag in three tabs, each with its own adapter, zero-based page index and
 * request callback. onCreate reads the tag id, builds the list with a banner header, a scrolling
 * tab bar and a pinned copy of that bar, then requests the tag details for the title and banner.
 * The selected tab view, mCurrentClickView, decides which page index and adapter the paging
 * helpers and loadData use, so a tab must be selected before anything loads. Pull-down resets that
 * tab to page 0 and reloads, pull-up moves one page on, and each callback replaces or appends rows
 * and steps the index back on failure.
 */
package com.ixsatro.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.TagResult;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.Tag;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.UiUtil;
import com.ixsatro.common.view.FixedHeaderListView;
import com.ixsatro.common.widget.RatioFrameLayout;
import com.ixsatro.common.widget.SyncNavigationBlackBar;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.gameshow.ui.ForwordInfoActivity;
import com.ixsatro.video.adapter.VideoAdapter;
import com.talmeria.ksl.R;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;

public class LablesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Intent extra key for the tag id; onCreate reads it with -1 as the default.
     */
    private static final String EXTRA_LABLE_ID = "lableId";

    private final int[] drawables = new int[]{R.drawable.icon_hot_video, R.drawable.icon_new_video, R.drawable.icon_good_comment};
    private final int[] shapes = new int[]{R.drawable.ll_line_bg_orange_dark_shape, R.drawable.ll_line_bg_blue_shape, R.drawable.ll_line_bg_green_shape};
    private int[] resources = new int[]{R.string.str_hot_video, R.string.str_new_video, R.string.str_good_comment};
    private final int[] textIds = new int[]{R.id.navigation_text_1, R.id.navigation_text_2, R.id.navigation_text_3};
    /**
     * Tab view ids; positions 0, 1 and 2 stand for the hot, new and comment tabs in every id
     * comparison below, so reordering this array changes which adapter, page index and callback a
     * tab uses.
     */
    private final int[] ids = new int[]{R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3};
    private RatioFrameLayout mHeaderView;
    private LinearLayout mNavigationBar;
    private LinearLayout mFixedHeader;
    /**
     * The tab view last clicked; null until the first click, and while null getPageIndex returns 0
     * and the other paging helpers and loadData do nothing.
     */
    private View mCurrentClickView;
    private FixedHeaderListView mListView;
    private VideoAdapter mHotVideoAdapter;
    private VideoAdapter mNewVideoAdapter;
    private VideoAdapter mCommentAdapter;
    /**
     * Zero-based page per tab; at 0 the next response replaces the adapter's rows, above 0 it
     * appends to them.
     */
    private int mHotVideoPageIndex;
    private int mNewVideoPageIndex;
    private int mCommentPageIndex;
    private int mHotVideoTotalCount;
    private int mNewVideoTotalCount;
    private int mCommentTotalCount;

    private Controller mController;
    private int mUid;
    private int mLableId;

    /**
     * Starts this screen for one tag; an id of 0 or less makes onCreate finish straight away.
     */
    public static void active(Context context, int lableId){
        Intent intent = new Intent(context, LablesActivity.class);
        intent.putExtra(EXTRA_LABLE_ID, lableId);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With -1 as the default, a missing extra and any id of 0 or less both close the screen
        // before any view is built or request sent.
        mLableId = getIntent().getIntExtra(EXTRA_LABLE_ID, -1);
        if (mLableId <= 0){
            finish();
            return;
        }
        // Adapters exist before initView, which ends by selecting the first tab and may hand one
        // of them to the list.
        mHotVideoAdapter = new VideoAdapter(mContext, mRequest);
        mNewVideoAdapter = new VideoAdapter(mContext, mRequest);
        mCommentAdapter = new VideoAdapter(mContext, mRequest);
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_info_common);
        mController = Controller.getInstance(getApplicationContext());
        FrameLayout rootView = (FrameLayout) findViewById(R.id.fl_content);
        mListView = new FixedHeaderListView(this);
        mListView.setOnItemClickListener(this);
        mListView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        rootView.removeAllViews();
        rootView.addView(mListView);
        // Full-width, wrap-height params for the pinned tab bar, layered over the list in the same
        // FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        SyncNavigationBlackBar sortBar = new SyncNavigationBlackBar(this, resources, ids, true, textIds);
        sortBar.setOnClickListener(this);
        mFixedHeader = sortBar.getFixedLinearHeader();
        rootView.addView(mFixedHeader, params);
        mNavigationBar = sortBar.getNavigationLayoutBar();
        mHeaderView = new RatioFrameLayout(this);
        float viewRatio = 0.44f;
        mHeaderView.setRatio(viewRatio);
        mListView.getRefreshableView().setDivider(null);
        mListView.addHeaderView(mHeaderView);
        // Header order: the banner first, then the scrolling tab bar; mFixedHeader is the pinned
        // copy shown over the list once the bar scrolls away.
        mListView.addHeaderView(mNavigationBar);
        mListView.addFixedHeaderView(mFixedHeader);
        mListView.setup();
        mListView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                // A pull-down always restarts the selected tab at page 0, so its callback replaces
                // the rows instead of appending.
                resetPageIndex();
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                // hasMoreData returns true, so a pull-up steps the selected tab's page and loads
                // it; the list learns it has reached the end through setHasMoreData(false) in the
                // callbacks.
                boolean hasMoreData = hasMoreData();
                if (hasMoreData) {
                    pageIndexIncrease();
                    loadData();
                } else {
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });
        setLeftTitleOnClick();
        // Selects the first (hot video) tab once the list, headers and refresh listener are in
        // place.
        sortBar.check(R.id.navigation_bar_1);
    }

    private void initData(){
        User user = mController.getUser();
        // A missing user maps to uid 0; loadData computes it again before every page, so a login
        // after the screen opened is used.
        mUid = user == null ? 0 : user.getUid();
        mRequest.getTagDetail(mLableId, mDetailCallback);
    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    private boolean hasMoreData() {
        return true;
    }

    /**
     * Returns the selected tab's page, or 0 when no tab is selected or the view id matches none of
     * ids.
     */
    private int getPageIndex() {
        int pageIndex = 0;
        if (mCurrentClickView == null) {
            return pageIndex;
        }
        int id = mCurrentClickView.getId();
        if (id == ids[0]) {
            pageIndex = mHotVideoPageIndex;
        } else if (id == ids[1]) {
            pageIndex = mNewVideoPageIndex;
        } else if (id == ids[2]) {
            pageIndex = mCommentPageIndex;
        }
        return pageIndex;
    }

    private void resetPageIndex() {
        if (mCurrentClickView == null)
            return;

        int id = mCurrentClickView.getId();
        if (id == ids[0]) {
            mHotVideoPageIndex = 0;
        } else if (id == ids[1]) {
            mNewVideoPageIndex = 0;
        } else if (id == ids[2]) {
            mCommentPageIndex = 0;
        }
    }

    /**
     * Steps the selected tab back one page after a failed load, never below 0, so the next pull-up
     * asks for the same page again.
     */
    private void pageIndexDiscrease() {
        if (mCurrentClickView == null)
            return;

        int id = mCurrentClickView.getId();
        if (id == ids[0] && mHotVideoPageIndex > 0) {
            mHotVideoPageIndex--;
        } else if (id == ids[1] && mNewVideoPageIndex > 0) {
            mNewVideoPageIndex--;
        } else if (id == ids[2] && mCommentPageIndex > 0) {
            mCommentPageIndex--;
        }
    }

    private void pageIndexIncrease() {
        if (mCurrentClickView == null)
            return;

        int id = mCurrentClickView.getId();
        if (id == ids[0]) {
            mHotVideoPageIndex++;
        } else if (id == ids[1]) {
            mNewVideoPageIndex++;
        } else if (id == ids[2]) {
            mCommentPageIndex++;
        }
    }

    /**
     * Past page 0 the failed page is undone and a toast shown, keeping the rows already loaded; on
     * page 0 an empty list switches to the list's network error state, while a filled one keeps
     * its rows and only toasts.
     */
    private void networkErr() {
        if (getPageIndex() > 0) {
            pageIndexDiscrease();
            ToastUtil.showToast(getApplicationContext(),
                    R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            if (mListView.isEmpty()) {
                mListView.networkErr();
            } else {
                ToastUtil.showToast(getApplicationContext(),
                        R.string.not_active_network, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only a click on a view other than the selected one does anything, so tapping the current
        // tab again is ignored; a view not in ids still becomes mCurrentClickView but switches no
        // adapter.
        if (mCurrentClickView == null || mCurrentClickView != v) {
            mCurrentClickView = v;
            for (int i = 0; i < ids.length; i++) {
                if (viewId == ids[i]) {
                    onNavigationBarClick(viewId);
                    break;
                }
            }
        }
    }

    private void onNavigationBarClick(int viewId) {
        setAdapter(viewId);
        // Switching adapters resets the list's no-more-data flag; no request is sent here, since
        // loadData is only reached through the refresh listener, and openHeader is called only
        // when the chosen tab has no rows yet.
        mListView.setHasMoreData(true);
        if (mListView.isEmpty()) {
            mListView.openHeader();
        }
    }

    private void setAdapter(int viewId) {
        if (ids[0] == viewId) {
            mListView.setAdapter(mHotVideoAdapter);
        } else if (ids[1] == viewId) {
            mListView.setAdapter(mNewVideoAdapter);
        } else if (ids[2] == viewId) {
            mListView.setAdapter(mCommentAdapter);
        }
    }

    private void loadData() {
        if (mCurrentClickView == null) {
            return;
        }
        User user = mController.getUser();
        mUid = user == null ? 0 : user.getUid();
        int viewId = mCurrentClickView.getId();
        // Each tab passes its own page index, sort code and callback, so a reply updates the
        // adapter and counters of the tab that asked, even if the user has switched tabs since.
        if (ids[0] == viewId) {
            mRequest.getTagVideos(mLableId, mUid, mHotVideoPageIndex, 1, mHotGameCallback);
        } else if (ids[1] == viewId) {
            mRequest.getTagVideos(mLableId, mUid, mNewVideoPageIndex, 2, mNewGameCallback);
        } else if (ids[2] == viewId) {
            mRequest.getTagVideos(mLableId, mUid, mCommentPageIndex, 3, mCommentsCallback);
        }

    }

    private ResultCallback<TagResult> mDetailCallback = new ResultCallback<TagResult>() {
        @Override
        public void onCallback(TagResult result) {
            // A failed detail response is ignored, leaving the title and banner as they are.
            if (result.isSuccess()){
                Tag tag = result.getResult_data();
                setBarTitle(tag.getName());
                ImageLoader imageLoader = ImageUtils.getImageLoader(LablesActivity.this);
                // With no image URL the default banner is set and then the banner header is taken
                // out of the list, so only the tab bar heads it.
                if (TextUtils.isEmpty(tag.getImage_url())){
                    mHeaderView.setBackgroundResource(R.drawable.default_tag_banner);
                    mListView.getRefreshableView().removeHeaderView(mHeaderView);
                }else {
                    imageLoader.loadImage(tag.getImage_url(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // Only a completed load changes the banner; failed or cancelled loads
                            // leave it as it was.
                            mHeaderView.setBackgroundDrawable(
                                    new BitmapDrawable(bitmap));
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
            }
        }
    };

    private ResultCallback<VideoResultList> mHotGameCallback = new ResultCallback<VideoResultList>() {

        @Override
        public void onCallback(VideoResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mHotVideoTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());
                ArrayList<Video> mList = result.getList();
                // Page 0 replaces the rows: an empty first page shows the no-data state, otherwise
                // the hot adapter is attached only if the hot tab is still selected, so a late
                // reply does not pull the list away from another tab.
                if (mHotVideoPageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.setHasMoreData(false);
                        mListView.noData();
                    } else {
                        if (mCurrentClickView != null && mCurrentClickView.getId() == ids[0]) {
                            mListView.setAdapter(mHotVideoAdapter);
                        }
                        mHotVideoAdapter.changeData(mList);
                    }
                } else {
                    // Later pages append, and an empty page marks the end so the list stops
                    // offering more.
                    mHotVideoAdapter.addData(mList);
                    if (result.isEmpty()) {
                        mListView.setHasMoreData(false);
                    }
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    // A server-side failure undoes the page step. Example: a pull-up moves page 2
                    // to 3, the request fails, the index goes back to 2 and the next pull-up asks
                    // for page 3 again.
                    if (mHotVideoPageIndex > 0) {
                        mHotVideoPageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(),
                            result.getMsg(LablesActivity.this),
                            Toast.LENGTH_LONG);
                }
            }
        }

    };

    /**
     * Same flow as mHotGameCallback for the new-video tab, using mNewVideoPageIndex,
     * mNewVideoAdapter and ids[1].
     */
    private ResultCallback<VideoResultList> mNewGameCallback = new ResultCallback<VideoResultList>() {

        @Override
        public void onCallback(VideoResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mNewVideoTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());
                ArrayList<Video> mList = result.getList();
                if (mNewVideoPageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.noData();
                        mListView.setHasMoreData(false);
                    } else {
                        if (mCurrentClickView != null && mCurrentClickView.getId() == ids[1]) {
                            mListView.setAdapter(mNewVideoAdapter);
                        }
                        mNewVideoAdapter.changeData(mList);
                    }
                } else {
                    mNewVideoAdapter.addData(mList);
                    if (result.isEmpty()) {
                        mListView.setHasMoreData(false);
                    }
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (mNewVideoPageIndex > 0) {
                        mNewVideoPageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(),
                            result.getMsg(LablesActivity.this),
                            Toast.LENGTH_LONG);
                }
            }
        }

    };

    /**
     * Same flow as mHotGameCallback for the comment tab, using mCommentPageIndex, mCommentAdapter
     * and ids[2].
     */
    private ResultCallback<VideoResultList> mCommentsCallback = new ResultCallback<VideoResultList>() {

        @Override
        public void onCallback(VideoResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mCommentTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());
                ArrayList<Video> mList = result.getList();
                if (mCommentPageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.setHasMoreData(false);
                        mListView.noData();
                    } else {
                        if (mCurrentClickView != null && mCurrentClickView.getId() == ids[2]) {
                            mListView.setAdapter(mCommentAdapter);
                        }
                        mCommentAdapter.changeData(mList);
                    }
                } else {
                    mCommentAdapter.addData(mList);
                    if (result.isEmpty()) {
                        mListView.setHasMoreData(false);
                    }
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (mCommentPageIndex > 0) {
                        mCommentPageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(),
                            result.getMsg(LablesActivity.this),
                            Toast.LENGTH_LONG);
                }
            }
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row views carry their kind and model object as view tags under fixed_tag_type and
        // fixed_tag_data; the data is cast according to the kind, so the two tags must agree.
        int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
        Object tagData = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
        // type 1: video item, type 2: user item
        if (1 == type) {
            Video video = (Video) tagData;
            // Videos with an rid above 0 open ForwordInfoActivity, all others VideoInforActivity.
            if ((video.getRid()) > 0) {
                ForwordInfoActivity.active(mContext, video);
            } else
                VideoInforActivity.active(mContext, video);
        } else if (2 == type) {
            User user = (User) tagData;
            // User rows open the player page with the user's anchor id and uid.
            int anchor_id = user.getAnchor_id();
            PlayerPageActivity.active(mContext,
                    anchor_id, user.getUid());

        }
    }
}

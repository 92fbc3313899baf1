/*
 * Shows a live anchor's profile header above a paged list of that anchor's cloud videos, with a
 * checkbox for live-start notifications. onCreateView builds the list, and initRecycleView
 * inflates and binds the header before filling it through refreshData with whatever LiveInfo
 * setLiveInfo stored. Pull-down resets the page index to 0 and replaces the list; pull-up advances
 * it and appends. The header and every request read the shared mLiveInfo, so setLiveInfo or
 * refreshData must supply it before any data appears. Checkbox changes reach the server only when
 * the user pressed the box, so code that sets its state does not trigger a request.
 */
package com.ixsatro.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.KuPlays.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.Controller;
import com.ixsatro.video.adapter.LiveAnchorVideoRecyclerAdapter;
import com.talmeria.ksl.R;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;

/**
 * Fragment whose root view is the recycler itself; the header layout is attached as a header view,
 * not as the fragment's layout.
 */
public class LiveAnchorInfoFragment extends BaseFragment {
    private static final String TAG = LiveAnchorInfoFragment.class.getSimpleName();
    private YRecyclerView mYRvAnchorVideo;
    private LiveAnchorVideoRecyclerAdapter mAnchorVideoAdapter;
    private TextView mNickNameTv;
    private ImageView mSexImg;
    private ImageView headerImg;
    private TextView mCatNameTv;
    private TextView mContentTv;
    private DisplayImageOptions mImageOptions;
    private TextView mTvAnchorVideos;
    private LinearLayout mLiveNotifyLayout;
    private CheckBox mLiveNotifyCheckbox;


    /**
     * Despite the name, this holds the zero-based page index sent to the video request, not a page
     * size.
     */
    private int mAnchorVideoPageSize;
    /**
     * Shared by refreshData, both server requests and isUserFocusAnchor; null means nothing has
     * been set yet.
     */
    private LiveInfo mLiveInfo;


    private TextView mTvAnchorHouseId;
    private RelativeLayout mRlUSerItem;
    private TextView mTvEmpty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        mYRvAnchorVideo = new YRecyclerView(getContext());
        // Header avatar options built from 25dp converted to pixels for the current screen
        // density.
        mImageOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 25));
        initRecycleView();
        LogUtils.d(TAG, "onCreateView end");
        return mYRvAnchorVideo;
    }

    /**
     * Only stores the value; views are filled later by initRecycleView's call to refreshData, so
     * call this before the view is created.
     */
    public void setLiveInfo(LiveInfo livInfo) {
        mLiveInfo = livInfo;
    }


    /**
     * Does nothing for null; otherwise replaces mLiveInfo and rewrites every header view, so it
     * must run after initRecycleView has bound them.
     */
    public void refreshData(LiveInfo detail) {
        LogUtils.i(TAG, "refreshData detail = " + detail);
        if (detail != null) {
            mLiveInfo = detail;
            initLiveNotifyCheckbox();
            mNickNameTv.setText(chatName(detail.getNick()));
            String room = getString(R.string.anchor_house_id);
            String roomId = "" + detail.getAnchor_house_id();
            SpannableStringBuilder spanString = new SpannableStringBuilder();
            spanString.append(room).append(roomId);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_dashen));
            // The span starts at the label's length, so only the appended id is coloured; with a
            // 4-character label and id 123 it covers indexes 4 to 7.
            spanString.setSpan(span, room.length(), spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mTvAnchorHouseId.setText(spanString);
            String gameName = detail.getCat_name();
            // A missing category still shows the prefix, followed by an empty name.
            mCatNameTv.setText("正在直播:" + (TextUtils.isEmpty(gameName) ? "" : gameName));
            mContentTv.setText(detail.getManifesto());
            // The video count is parsed to a long and then shortened for display before being
            // placed in the format string.
            mTvAnchorVideos.setText(getString(R.string.num_of_videos, StringUtils.getShortString(mContext, StringUtils.toLong(mLiveInfo.getV_count()))));
            ImageUtils.getImageLoader().displayImage(detail.getHead_image_url(), headerImg, mImageOptions);
            // The sex value is used directly as the image level, so the drawable shown depends on
            // the levels the image resource defines.
            mSexImg.setImageLevel(detail.getSex());
        }
    }

    /**
     * Hides and disables the notify row for a guest or a non-follower; for a follower it asks the
     * server for the current switch state.
     */
    private void initLiveNotifyCheckbox() {
        LogUtils.d("liveVideo", "initLiveNotifyCheckbox!!");
        final User loginUser = Controller.getInstance(getContext()).getUser();
        if (loginUser == null) {
            LogUtils.d("liveVideo", "loginUser == null");
            mLiveNotifyLayout.setVisibility(View.GONE);
            mLiveNotifyCheckbox.setClickable(false);
            mLiveNotifyCheckbox.setChecked(false);
        } else {
            if (!isUserFocusAnchor()) {
                LogUtils.d("liveVideo", "isUserFocusAnchor = true");
                mLiveNotifyLayout.setVisibility(View.GONE);
                mLiveNotifyCheckbox.setClickable(false);
                mLiveNotifyCheckbox.setChecked(false);
            } else {
                LogUtils.d("liveVideo", "isUserFocusAnchor = false");
                // The row becomes visible only after a successful reply, so a failed request
                // leaves it in its previous state.
                mRequest.getPushSwitchByAnchorId(loginUser.getUid(), mLiveInfo.getAnchor_id(), new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        LogUtils.e("liveVideo", "getPushSwitchByAnchorId result = " + result);
                        if (result.isSuccess()) {
                            // A result string of "0" is treated as notifications on; any other
                            // value leaves the box unchecked.
                            boolean isCheck = result.getResult_data().equals("0") ? true : false;
                            LogUtils.e("liveVideo", "getPushSwitchByAnchorId isCheck = " + isCheck);
                            mLiveNotifyLayout.setVisibility(View.VISIBLE);
                            mLiveNotifyCheckbox.setClickable(true);
                            mLiveNotifyCheckbox.setChecked(isCheck);
                        }

                    }
                });
            }
        }
    }


    /**
     * Sets up the layout manager, header, adapter and refresh listener, then binds every header
     * view before refreshData needs them.
     */
    private void initRecycleView() {
        LogUtils.d(TAG, "initRecycleView");
        mYRvAnchorVideo.setLayoutManager(new LinearLayoutManager(mContext));
        // Inflated with no parent because the recycler adds it through addHeaderView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_anchor_video_layout, null);
        LogUtils.d(TAG, "initRecycleView 1");
        mYRvAnchorVideo.addHeaderView(view);
        LogUtils.d(TAG, "initRecycleView 2");
        mAnchorVideoAdapter = new LiveAnchorVideoRecyclerAdapter(mContext);
        mYRvAnchorVideo.setAdapter(mAnchorVideoAdapter);
        LogUtils.d(TAG, "initRecycleView 3");
        mYRvAnchorVideo.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                LogUtils.d(TAG, "onPullDownToRefresh");
                if (mTvEmpty != null && mTvEmpty.getVisibility() != View.GONE) {
                    mTvEmpty.setVisibility(View.GONE);
                }
                // Pull-down restarts from page 0; the callback uses that 0 to decide between
                // refreshComplete and replacing the data.
                mAnchorVideoPageSize = 0;
                loadAnchorVideo();

            }

            @Override
            public void onPullUpToRefresh() {
                LogUtils.d(TAG, "onPullUpToRefresh");
                // Advanced before the request; loadAnchorVideo's callback steps it back if this
                // page fails.
                mAnchorVideoPageSize++;
                loadAnchorVideo();
            }
        });
        LogUtils.d(TAG, "initRecycleView 4");
        mNickNameTv = (TextView) view.findViewById(R.id.nickNameTv);
        mNickNameTv.setTextColor(getResources().getColor(R.color.black));
        LogUtils.d(TAG, "initRecycleView 5");
        mCatNameTv = (TextView) view.findViewById(R.id.tv_cat_name);
        LogUtils.d(TAG, "initRecycleView 6");
        mContentTv = (TextView) view.findViewById(R.id.tv_content);
        LogUtils.d(TAG, "initRecycleView 7");
        headerImg = (ImageView) view.findViewById(R.id.headImg);
        LogUtils.d(TAG, "initRecycleView 8");
        mSexImg = (ImageView) view.findViewById(R.id.sex_img);
        LogUtils.d(TAG, "initRecycleView 9");
        mTvAnchorHouseId = (TextView) view.findViewById(R.id.tv_anchor_id);
        mRlUSerItem = (RelativeLayout) view.findViewById(R.id.user_item);
        LogUtils.d(TAG, "initRecycleView 10");
        // The fragment itself handles clicks on the user row, via its own click listener.
        mRlUSerItem.setOnClickListener(this);
        LogUtils.d(TAG, "initRecycleView 11");
        mTvAnchorVideos = (TextView) view.findViewById(R.id.tv_anchor_videos);
        LogUtils.d(TAG, "initRecycleView 12");
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        LogUtils.d(TAG, "initRecycleView 13");
        mTvEmpty.setVisibility(View.GONE);
        LogUtils.d(TAG, "initRecycleView 14");
        mLiveNotifyLayout = (LinearLayout) view.findViewById(R.id.live_notify_layout);
        LogUtils.d(TAG, "initRecycleView 15");
        mLiveNotifyCheckbox = (CheckBox) view.findViewById(R.id.live_notify_anchor_checkbox);
        LogUtils.d(TAG, "initRecycleView 16");
        mLiveNotifyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.d(TAG, "onCheckedChanged");
                // Only user presses pass; setChecked calls made by the request callbacks also fire
                // this listener but are ignored here.
                if (buttonView.isPressed()) {
                    liveNotifyCheckboxChange(isChecked);
                }
            }
        });
        LogUtils.d(TAG, "initRecycleView end");
        // Fills the header from any LiveInfo stored by setLiveInfo before the view existed.
        refreshData(mLiveInfo);
    }

    /**
     * 查询云录视频列表
     */
    private void loadAnchorVideo() {
        LogUtils.d(TAG, "loadAnchorVideo");
        // Without LiveInfo there is no uid to query, so the load indicator is closed and nothing
        // is requested.
        if (mLiveInfo == null) {
            mYRvAnchorVideo.loadFinished();
            return;
        }
        // The uid string is parsed to an int and the current page index is passed along with the
        // literal 1.
        mRequest.getCloudVideo(StringUtils.toInt(mLiveInfo.getUid()), 1, mAnchorVideoPageSize, new ResultCallback<VideoResultList>() {
            @Override
            public void onCallback(VideoResultList result) {
                // Page 0 came from a pull-down, so the refresh indicator is closed; any later page
                // closes the load-more indicator.
                if (mAnchorVideoPageSize == 0) {
                    mYRvAnchorVideo.refreshComplete();
                } else {
                    mYRvAnchorVideo.loadFinished();
                }
                if (result.isSuccess()) {
                    ArrayList<Video> list = result.getList();
                    if (mAnchorVideoPageSize == 0) {
                        // The empty hint appears only for an empty first page; pull-down hides it
                        // again before reloading.
                        if (list == null || list.size() == 0) {
                            //显示文本提示
                            mTvEmpty.setVisibility(View.VISIBLE);
                        }
                        // Page 0 replaces the adapter's data; later pages are appended below.
                        mAnchorVideoAdapter.changeData(list);
                    } else {
                        mAnchorVideoAdapter.addData(list);
                    }
                    mYRvAnchorVideo.refreshTotalItemCount();
                } else if (mAnchorVideoPageSize == 0) {
                    if (result.isNetworkErr()) {
                    }
                } else {
                    // Undoes the increment from pull-up so the next pull-up retries the same page;
                    // after page 2 fails the index returns to 1 and the next pull-up asks for 2
                    // again.
                    mAnchorVideoPageSize--;
                }
            }
        });
    }

    /**
     * Sends the new switch value for a follower; a non-follower gets the row hidden instead.
     */
    private void liveNotifyCheckboxChange(final boolean isChecked) {
        LogUtils.d("liveVideo", "liveNotifyCheckboxChange isChecked = " + isChecked);
        final User loginUser = Controller.getInstance(getContext()).getUser();
        if (loginUser == null) {
            LogUtils.d("liveVideo", "liveNotifyCheckboxChange loginUser == null ");
        } else {
            if (isUserFocusAnchor()) {
                // The box stays disabled until the server answers, so only one change request is
                // in flight at a time.
                mLiveNotifyCheckbox.setClickable(false);
                mRequest.setPushSwitchByAnchorId(isChecked, loginUser.getUid(), mLiveInfo.getAnchor_id(), new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        LogUtils.d("liveVideo", "setPushSwitchByAnchorId onCallback  result = " + result);
                        if (!result.isSuccess()) {
                            // On failure the box is set back to its previous value; that
                            // setChecked is not a press, so no new request starts.
                            mLiveNotifyCheckbox.setChecked(!isChecked);
                        }
                        mLiveNotifyCheckbox.setClickable(true);
                    }
                });
            } else {
                LogUtils.e("liveVideo", "liveNotifyCheckboxChange isUserFocusAnchor == false ");
                mLiveNotifyLayout.setVisibility(View.GONE);
                mLiveNotifyCheckbox.setClickable(false);
                // Puts the box back to the value it had before the press, since a non-follower
                // cannot change the switch.
                mLiveNotifyCheckbox.setChecked(isChecked ? false : true);
            }
        }
    }

    /**
     * Follow states 1 and 4 both count as following; mLiveInfo must be non-null here.
     */
    private boolean isUserFocusAnchor() {
        int focusState = mLiveInfo.getFocus_user_state();
        return focusState == 1 || focusState == 4;
    }


    /**
     * Names longer than 8 characters keep their first and last four, so "abcdefghij" becomes
     * "abcd...ghij"; null, empty and shorter names are returned unchanged.
     */
    private String chatName(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (name.length() > 8) {
                return name.substring(0, 4) + "..." + name.substring(name.length() - 4);
            }
        }
        return name;
    }
}

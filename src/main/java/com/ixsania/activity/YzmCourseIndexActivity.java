/*
 * Shows one course: a video player area on top and three tabbed fragments below, all filled from a
 * single course-info request keyed by the anchor house id. active() puts either a whole LiveInfo
 * or just an id into the intent, processIntentData turns either form into mLiveInfo and
 * anchorHouseId, initView builds the pager, and getData fetches the course and hands it to
 * setData. setData pushes the result into the fragments and then either starts the video or shows
 * the cover. The shared mCourseInfo is later read by sharing, following and the cover.
 * Orientation, the landscape lock flag and link playback together decide which overlays
 * showControls displays.
 */
package com.ixsania.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixsatro.common.activity.BasePlayerActivity;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.CourseInfoResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Util;
import com.ixsatro.common.widget.RatioFrameLayout;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.view.WithFousButton;
import com.talmeria.ksl.R;
import com.talmeria.ksl.wxapi.WXPayEntryActivity;
import com.ixsania.model.CourseInfo;

/**
 * Uses mStreamingPlayer, mControlPannel, mMax, mRequest and isLinkPlaying from the player base
 * class, and registers itself as the click listener for most buttons, which onClick then routes by
 * comparing the view.
 */
public class YzmCourseIndexActivity extends BasePlayerActivity {
    private static final String TAG = YzmCourseIndexActivity.class.getSimpleName();
    /**
     * Set only by the lock button branch of onClick; showControls and onBackPressed read it to
     * decide what landscape allows.
     */
    private boolean isHorLockScreen;
    private ImageView mVideoHeaderLeftImg;
    private ImageButton mIbtnLockScreen;
    private ImageView mVideoHeaderRightImg;
    private ImageButton mShareBtn;
    private ImageButton mVideoCollect;
    private Controller mController;
    private LinearLayout mVideoHeaderLayout, mOperateBarLayout;
    private RatioFrameLayout mVideoFrameLayout;
    private View mLlWithFous;
    private TextView mFousCountTv;
    private WithFousButton mWithFousButton;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Stays empty until setData copies the course video URL; the replay button plays whatever is
     * stored here.
     */
    private String mVideoUrl = "";// 视频url
    private String imgUrl;
    /**
     * Its length of 3 is the pager's page count, and its order must match positions 0 to 2 in
     * getItem and instantiateItem.
     */
    private final String[] buttonTexts = new String[]{"课程信息", "课程介绍", "良师介绍"};

    private ImageView ivCover;//封面
    private ImageView ivRePlay;//重播
    private ImageButton ibCoverClose;//封面关闭
    private ImageButton ibCoverShare;//封面更多
    private static final String EXTRA_ANCHOR_HOUSE_ID = "anchor_house_id";
    /**
     * Used both as the intent extra key and as the argument key for CourseInfoFragment.
     */
    private static final String EXTRA_LIVE = "live";

    /**
     * These three are assigned by the pager adapter, not here; setData calls into all of them.
     */
    private CourseInfoFragment courseInfoFragment;
    private CourseIntroduceFragment courseIntroduceFragment;
    private CourseTeacherFragment courseTeacherFragment;
    /**
     * 0 when nobody is logged in; it is sent with the course request and compared in share().
     */
    private int mUid;
    private CourseInfo mCourseInfo;


    private int anchorHouseId;// 房间id
    private LiveInfo mLiveInfo;// 要回放主播信息

    /**
     * Passes the whole LiveInfo; reIntoActivit reopens the page through this variant.
     */
    public static void active(Context context, LiveInfo info) {
        Intent intent = new Intent(context, YzmCourseIndexActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_LIVE, info);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Only the id travels; processIntentData builds a LiveInfo whose anchor id and house id both
     * equal it.
     */
    public static void active(Context context, int anchor_house_id) {
        Intent intent = new Intent(context, YzmCourseIndexActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_ANCHOR_HOUSE_ID, anchor_house_id);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: mController is needed for mUid, mLiveInfo must exist before the
        // adapter hands it to the first fragment, and the fragments must be wired before getData's
        // callback reaches setData.
        super.onCreate(savedInstanceState);

        // Passes false to the base class's setIsLive, for a recorded video rather than a live
        // stream.
        setIsLive(false);

        mController = Controller.getInstance(mContext);
        // The page always starts in portrait; landscape is entered only through onMax.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        processIntentData();
        mUid = mController.getUser() != null ? mController.getUser().getUid() : 0;

        initView();

        getData();
    }


    @Override
    protected int getMainLayout() {
        return R.layout.yzm_activity_course_index;
    }

    /**
     * With no LiveInfo extra, the id falls back to 0 when absent. Example: active(ctx, 57) yields
     * anchorHouseId 57 and a new LiveInfo with anchor id 57 and house id 57.
     */
    private void processIntentData() {
        mLiveInfo = (LiveInfo) getIntent().getSerializableExtra(EXTRA_LIVE);
        if (mLiveInfo == null) {
            anchorHouseId = getIntent().getIntExtra(EXTRA_ANCHOR_HOUSE_ID, 0);
            mLiveInfo = new LiveInfo();
            mLiveInfo.setAnchor_id(anchorHouseId);
            mLiveInfo.setAnchor_house_id(anchorHouseId);
        } else {
            anchorHouseId = mLiveInfo.getAnchor_house_id();
        }
    }

    private void initView() {
        mVideoCollect = (ImageButton) findViewById(R.id.ib_collect);
        mVideoCollect.setVisibility(View.GONE);
        mVideoHeaderLeftImg = (ImageView) findViewById(R.id.video_header_left_img);
        mVideoHeaderLeftImg.setOnClickListener(this);
        mVideoFrameLayout = (RatioFrameLayout) findViewById(R.id.video_frame_layout);
        // Taps on the video go to this class's no-argument showControls, which toggles the
        // controls.
        mVideoFrameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showControls();
            }
        });

        // 锁定屏幕按钮
        mIbtnLockScreen = (ImageButton) findViewById(R.id.ibtn_hor_lock_screen);
        mIbtnLockScreen.setOnClickListener(this);

        mVideoHeaderLayout = (LinearLayout) findViewById(R.id.video_header_layout);
        mOperateBarLayout = (LinearLayout) findViewById(R.id.ll_operate_bar);

        mVideoHeaderRightImg = (ImageView) findViewById(R.id.video_header_right_img);
        mVideoHeaderRightImg.setVisibility(View.GONE);
        mShareBtn = (ImageButton) findViewById(R.id.ib_share);
        mShareBtn.setOnClickListener(this);

        // 关注
        mLlWithFous = findViewById(R.id.ll_with_fous);
        mLlWithFous.setOnClickListener(this);
        mFousCountTv = (TextView) findViewById(R.id.tv_fous_count);
        mWithFousButton = (WithFousButton) findViewById(R.id.with_fous_bt);

        ivCover = (ImageView) findViewById(R.id.ivCover);
        ivRePlay = (ImageView) findViewById(R.id.ivRePlay);
        ibCoverClose = (ImageButton) findViewById(R.id.ibCoverClose);
        ibCoverShare = (ImageButton) findViewById(R.id.ibCoverShare);


        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // getItem creates each fragment, while instantiateItem records whichever instance the
        // pager actually attaches.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Stays null for positions outside 0 to 2, which getCount of 3 keeps out.
                BaseFragment fragment = null;
                switch (position){
                    case 0:
                        courseInfoFragment = new CourseInfoFragment();
                        Bundle bundle = new Bundle();
                        // Only the info tab gets the LiveInfo as an argument; the other two
                        // receive content later through refreshData.
                        bundle.putSerializable(EXTRA_LIVE, mLiveInfo);
                        courseInfoFragment.setArguments(bundle);
                        fragment = courseInfoFragment;
                        break;
                    case 1:
                        courseIntroduceFragment = new CourseIntroduceFragment();
                        fragment = courseIntroduceFragment;
                        break;
                    case 2:
                        courseTeacherFragment = new CourseTeacherFragment();
                        fragment = courseTeacherFragment;
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return buttonTexts.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return buttonTexts[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // When the fragment manager already holds a fragment for this position, the
                // superclass returns it without calling getItem, so reassigning the field here
                // keeps it pointing at the attached instance.
                Object item = super.instantiateItem(container, position);
                switch (position) {
                    case 0:
                        courseInfoFragment = (CourseInfoFragment) item;
                        break;
                    case 1:
                        courseIntroduceFragment = (CourseIntroduceFragment) item;
                        break;
                    case 2:
                        courseTeacherFragment = (CourseTeacherFragment) item;
                        break;
                }
                return item;
            }
        });
        // A limit of 3 covers both neighbours of any of the three pages, so every fragment is
        // created and kept even when its tab is not shown.
        mViewPager.setOffscreenPageLimit(3);
        // Give the TabLayout the ViewPager
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the Umeng share SDK gets the outcome of the apps it launched for
        // sharing.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The wait dialog is hidden first in the callback whatever the outcome. A network error shows
     * a short toast from a string resource, any other failure shows the server message as a long
     * toast, and a successful but null result, or one arriving while finishing, changes nothing.
     */
    private void getData() {
        showWaitDialog();
        mRequest.getCourseInfo(anchorHouseId,mUid, new ResultCallback<CourseInfoResult>() {

            @Override
            public void onCallback(CourseInfoResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    mCourseInfo = result.getResult_data();
                    if (mCourseInfo != null && !isFinishing()) {
                        setData();
                    }
                } else {
                    if(result.isNetworkErr()) {
                        ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            }
        });

    }


    /**
     * Fills the three tabs, then either plays the video or shows the cover, then sets the follower
     * count and follow state.
     */
    private void setData() {
        courseInfoFragment.refreshData(mCourseInfo);
        courseIntroduceFragment.refreshData(mCourseInfo.getCourse_description());
        courseTeacherFragment.refreshData(mCourseInfo.getAnchor_description());

        mVideoUrl = mCourseInfo.getVideo_url();
        if (!TextUtils.isEmpty(mVideoUrl)) {
            ivCover.setVisibility(View.GONE);
            playVideo(mVideoUrl);
            // Calls the base version directly, so the toggle in this class's override cannot hide
            // the controls right after playback starts.
            super.showControls();//开启视频后在显示控制器
        } else
            showCover(true,false);

        // The count string is parsed as a double and shortened by StringUtils.getShortString;
        // focus later writes the plain number instead.
        mFousCountTv.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(mCourseInfo.getF_count())));
        int state = Integer.parseInt(mCourseInfo.getFocus_user_state());
        mWithFousButton.changeState(state);
        // 1 and 4 are the followed states
        if (state == 1 || state == 4) {
            // The follow area is unselected when already followed and selected otherwise, the
            // opposite of the follow state.
            mLlWithFous.setSelected(false);
        } else {
            mLlWithFous.setSelected(true);
        }
    }

    /**
     * Both branches refresh imgUrl. Showing sets the cover, close and share buttons visible and
     * their listeners, adds replay only when asked, loads the image only for a non-empty URL, and
     * hides the controls; hiding removes all four views and shows the controls.
     */
    private void showCover(boolean isShow, boolean showRePlayBtn) {
        if (isShow) {
            imgUrl = mCourseInfo.getImage_url();
            ivCover.setVisibility(View.VISIBLE);
            ibCoverClose.setVisibility(View.VISIBLE);
            ibCoverShare.setVisibility(View.VISIBLE);
            ibCoverClose.setOnClickListener(this);
            ibCoverShare.setOnClickListener(this);
            if (showRePlayBtn) {
                ivRePlay.setVisibility(View.VISIBLE);
                ivRePlay.setOnClickListener(this);
            }
            if (!TextUtils.isEmpty(imgUrl))
                ImageUtils.getImageLoader().displayImage(imgUrl, ivCover, ImageUtils.getCourseImgOptions());
            //显示封面，同时媒体控制器销毁
            showControls(false);
        } else {
            imgUrl = mCourseInfo.getImage_url();
            ivCover.setVisibility(View.GONE);
            ibCoverClose.setVisibility(View.GONE);
            ibCoverShare.setVisibility(View.GONE);
            ivRePlay.setVisibility(View.GONE);
            //取消封面，同时媒体控制器可点击
            showControls(true);
        }
    }

    /**
     * 视频网络连接后缓冲后视频播放完毕
     */
    @Override
    public void onStoppedByEOF() {
        // View changes are posted with runOnUiThread; after playback ends the tips are cleared and
        // the cover returns with the replay button.
        super.onStoppedByEOF();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPlayerTips("", false);
                showCover(true, true);
            }
        });
    }

    /**
     * 播放视频
     */
    private void playVideo(String url) {
        // Nothing happens when the player is null. An empty URL gives a toast and closes the page
        // 2000 ms later.
        if (mStreamingPlayer != null) {
            if (TextUtils.isEmpty(url)) {
                ToastUtil.showToast(getApplicationContext(), "该视频不存在", Toast.LENGTH_SHORT);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            } else {
                mStreamingPlayer.play(url, false, mPlayerLogPath);
            }
        }
    }


    @Override
    protected void showControls() {
        if (mControlPannel.getVisibility() == View.VISIBLE) {
            showControls(false);
            return;
        }
        super.showControls();
    }

    @Override
    public void showControls(boolean show) {
        // Portrait: header and bar follow show, lock hidden. Unlocked landscape: header, bar and
        // lock all follow show. Locked landscape: base controls, header and bar are always hidden,
        // and show is ignored.
        int state = show ? View.VISIBLE : View.GONE;
        if (isScreenChange()) {// 横屏
            if (isHorLockScreen) {// 如果横屏锁定
                super.showControls(false);
                // Only the lock button changes: it stays or becomes visible when header and lock
                // are both visible or both gone, and is hidden otherwise. With the header already
                // gone, repeated calls therefore alternate the lock between visible and hidden.
                if (mVideoHeaderLayout.getVisibility() == View.VISIBLE && mIbtnLockScreen.getVisibility() == View.VISIBLE) {
                    mVideoHeaderLayout.setVisibility(View.GONE);
                    mOperateBarLayout.setVisibility(View.GONE);
                    mIbtnLockScreen.setVisibility(View.VISIBLE);
                } else if (mVideoHeaderLayout.getVisibility() == View.GONE && mIbtnLockScreen.getVisibility() == View.GONE) {
                    mVideoHeaderLayout.setVisibility(View.GONE);
                    mOperateBarLayout.setVisibility(View.GONE);
                    mIbtnLockScreen.setVisibility(View.VISIBLE);
                } else {
                    mVideoHeaderLayout.setVisibility(View.GONE);
                    mOperateBarLayout.setVisibility(View.GONE);
                    mIbtnLockScreen.setVisibility(View.GONE);
                }
            } else {// 不锁定
                super.showControls(show);
                mVideoHeaderLayout.setVisibility(state);
                mOperateBarLayout.setVisibility(state);
                mIbtnLockScreen.setVisibility(state);
            }

            // 横屏时如果显示了联机播放的控制器
            if (isLinkPlaying) {
                mIbtnLockScreen.setVisibility(View.GONE); // 隐藏锁头
            }
        } else {// 竖屏
            super.showControls(show);
            mVideoHeaderLayout.setVisibility(state);
            mOperateBarLayout.setVisibility(state);
            mIbtnLockScreen.setVisibility(View.GONE);
        }

        // Raises the header above its sibling views, such as the cover, so it is not drawn
        // underneath them.
        mVideoHeaderLayout.bringToFront();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // In landscape, back and close only rotate to portrait; a second press in portrait closes
        // the page.
        if (v == mVideoHeaderLeftImg || v == ibCoverClose) {
            if (isScreenChange()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            }
            finish();
        } else if (v == mIbtnLockScreen) {
            // Flips the button's selected state, stores it as the lock flag, then refreshes
            // through the toggle so the new lock rules apply at once.
            boolean isLockScreen = mIbtnLockScreen.isSelected();
            isHorLockScreen = !isLockScreen;
            mIbtnLockScreen.setSelected(isHorLockScreen);
            showControls();
        } else if (v == mShareBtn || v == ibCoverShare) {
            // Sharing needs the loaded course; before getData succeeds only a toast is shown.
            if (mCourseInfo != null) {
                share(mCourseInfo);
                delayShowControls();
            } else {
                ToastUtil.showToast(getApplicationContext(), "请等待视频数据返回", Toast.LENGTH_SHORT);
            }
        } else if (v == mLlWithFous) {
            focus(mWithFousButton);
        } else if (v == ivRePlay) {
            // Playback restarts from the stored URL, and hiding the cover makes the controls
            // visible again.
            playVideo(mVideoUrl);
            showCover(false, false);
        }
    }

    /**
     * The boolean passed is true only when the user is logged in and the course uid string equals
     * that uid; with mUid 0 it is false even if the course uid is "0".
     */
    public void share(CourseInfo mCourseInfo) {
        ShareUtils.shareCourse(this, 0, mCourseInfo.getNick(), splitTitle(mCourseInfo), mCourseInfo.getImage_url()
                , mCourseInfo.getShare_url(), mCourseInfo.getCategory_one(), mCourseInfo.getUid().equals("" + mUid) && mUid != 0, mShareListener);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape makes the window fullscreen, sets the video frame to the display height and
        // shows the lock unless link playing; portrait clears fullscreen, sets height -2
        // (WRAP_CONTENT) and hides the lock. The mMax icon is swapped to match.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVideoFrameLayout.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int height = wm.getDefaultDisplay().getHeight();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mMax.setImageResource(R.drawable.video_zoom_icon);
            if (!isLinkPlaying) {
                mIbtnLockScreen.setVisibility(View.VISIBLE);
            }

            lp.height = height;
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            lp.height = -2;
            mIbtnLockScreen.setVisibility(View.GONE);
            mMax.setImageResource(R.drawable.video_old_full_screen);
        }
        mVideoFrameLayout.setLayoutParams(lp);
    }

    @Override
    protected void onMax() {
        if (!isScreenChange()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    public void onBackPressed() {
        // Locked landscape refuses with a toast, unlocked landscape clicks the header back image,
        // which rotates to portrait, and only portrait uses the default back handling.
        if (isScreenChange()) {
            if (isHorLockScreen) {
                ToastUtil.showToast(getApplicationContext(), "请先解除屏幕锁定", Toast.LENGTH_SHORT);
            } else {
                mVideoHeaderLeftImg.performClick();
            }
        } else {
            super.onBackPressed();
        }
    }

    // 分享结果回调
    private UMShareListener mShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            ToastUtil.showToast(getApplicationContext(), "开始分享", Toast.LENGTH_SHORT);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            int uid = 0;
            if (mController.getUser() != null) {
                uid = mController.getUser().getUid();
            }
            if (uid > 0) {
            }
            ToastUtil.showToast(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT);
            Util.mobclickAgent(mContext, "click_video_share");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            if (throwable != null) {
                String errorMSg = throwable.getMessage();
                LogUtils.e("throw", "throw:" + errorMSg);

                // A message containing "2008" gets the toast asking to install the app; any other
                // message, or a null throwable, gets the generic failure toast.
                if (errorMSg != null && errorMSg.contains("2008")) {
                    ToastUtil.showToast(mContext, "未安装该应用，请安装后重试", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(mContext, "分享失败啦", Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtil.showToast(mContext, "分享失败啦", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(getApplicationContext(), "分享取消了", Toast.LENGTH_SHORT);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is reset before it is checked, so one payment result is handled only
        // once; a COURSE_PAY_CODE of 0 reopens the page.
        if(WXPayEntryActivity.IS_COURSE_PAY){
            WXPayEntryActivity.IS_COURSE_PAY = false;
            if(WXPayEntryActivity.COURSE_PAY_CODE == 0){
                reIntoActivit();
            }
        }
    }

    /**
     * Starts a fresh instance with the same LiveInfo and closes this one, so the course is fetched
     * again through getData.
     */
    public void reIntoActivit(){
        active(this,mLiveInfo);
        finish();
    }

    /**
     * 关注
     */
    private void focus(final WithFousButton v) {
        // checkUserLogin decides whether to go on; with no user nothing else runs.
        final User mLoginUser = checkUserLogin();
        if (mLoginUser != null) {
            final ResultCallback<SimpleResult> focusCallback =  new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult t) {
                    // nextState comes from the button. Followed states add 1 to the count and
                    // unselect the area; others subtract 1 and select it. Example: count "12" and
                    // nextState 1 give "13".
                    if (t.isSuccess()) {
                        int nextState = v.getNextState();
                        mCourseInfo.setFocus_user_state(nextState + "");
                        if(nextState == 1||nextState == 4){
                            mCourseInfo.setF_count(String.valueOf(StringUtils.toLong(mCourseInfo.getF_count()) + 1l));
                            mLlWithFous.setSelected(false);
                            // Records the user and anchor pair once, only when it is not already
                            // recorded.
                            if(!GameShowApp.getIsShowedFousAnchor(mLoginUser.getUid(), StringUtils.toInt(mCourseInfo.getUid()))){
                                GameShowApp.setShowedFousAnchor(mLoginUser.getUid(), StringUtils.toInt(mCourseInfo.getUid()));
                            }
                        }else{
                            mCourseInfo.setF_count(String.valueOf( StringUtils.toLong(mCourseInfo.getF_count()) - 1l));
                            mLlWithFous.setSelected(true);
                        }
                        v.changeState(nextState);
                        // Writes the raw number, not the shortened form used in setData.
                        mFousCountTv.setText(String.valueOf(mCourseInfo.getF_count()));
                    }
                }
            };
            // The callback above is only built here; it never runs before this check, because no
            // request has been sent yet.
            if (mCourseInfo == null) {
                ToastUtil.showToast(getApplicationContext(), "请等待视频数据返回", Toast.LENGTH_SHORT);
                return;
            }
            int status = Integer.parseInt(mCourseInfo.getFocus_user_state());
            // Unfollowing asks for confirmation in a dialog first, while following sends the
            // request straight away.
            if (status == 1 || status == 4) {
                YSXDialogFragment create = new YSXDialogFragment.Builder(mContext).setCancelable(true)
                        .setTitle("提示").setContent("确定要取消关注么？")
                        .setConfirmListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                mRequest.cancelFocusUser(mLoginUser.getUid(), StringUtils.toInt(mCourseInfo.getUid()),
                                        focusCallback);
                            }
                        }).create();
                Dialog mConfirmDialog = create.createDialog(mContext, v, false);
                mConfirmDialog.show();
            } else {
                mRequest.withFocusUser(mLoginUser.getUid(),StringUtils.toInt(mCourseInfo.getUid()),focusCallback);
            }

        }
    }


    /**
     * True only for landscape; portrait and any other orientation value give false.
     */
    public boolean isScreenChange() {
        Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    /**
     * Uses the name, falling back to the description and then to a fixed default. When the text
     * contains "***", it keeps what follows the first marker up to the next one: "A***Intro***B"
     * becomes "Intro" and "A***Intro" becomes "Intro".
     */
    private String splitTitle(CourseInfo videoDetail) {
        String title = videoDetail.getName();
        if (TextUtils.isEmpty(title)) {
            title = videoDetail.getDescription();
        }
        if (TextUtils.isEmpty(title)) {
            title = "考上了";
        } else {
            int indexOf = title.indexOf("***");
            if (indexOf != -1) {
                title = title.substring(indexOf + 3);
                int indexOf2 = title.indexOf("***");
                if (indexOf2 != -1) {
                    title = title.substring(0, indexOf2);
                }
            }
        }
        return title;
    }
}

/*
 * Shows one video's detail screen: it plays the video, drives the header and landscape controls,
 * and hosts three tab fragments fed with the loaded detail. One of the static active methods
 * builds the intent. onCreate, or onNewIntent for a reused instance, reads the id or md5 from it
 * and calls loadData. The detail callback then starts playback, runs refreshData to fill the views
 * and fragments, and requests game info for the tab. When the player reports a duration,
 * durationChanged looks up or creates a watch-history record for this user and video, and
 * onDestroy saves the exit position into it. Most actions check the shared mVideoDetail field and
 * do nothing or show a toast until a detail has arrived.
 */
package com.ixsatro.video.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixsatro.common.activity.BasePlayerActivity;
import com.ixsatro.common.adapter.CommentAdapter;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.GameResult;
import com.ixsatro.common.http.rs.IntegralNodeResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.VideoDetailResult;
import com.ixsatro.common.model.Comment;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.MyHistoryVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.model.VideoDetail;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.UiUtil;
import com.ixsatro.common.utils.Util;
import com.ixsatro.common.view.AutoScrollTextView;
import com.ixsatro.common.widget.RatioFrameLayout;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.dashen.activity.RepeatActivity;
import com.ixsatro.dashen.activity.ReportActivity;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.dashen.view.WithFousButton;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.video.fragment.VideoInAuthorFragment;
import com.ixsatro.video.fragment.VideoInGameFragment;
import com.ixsatro.video.fragment.VideoInteractionFragment;
import com.talmeria.ksl.R;

import java.util.List;

public class VideoInforActivity extends BasePlayerActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent extra keys read back by processIntentData; the md5 key is used only when no positive
     * id is present.
     */
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_MD5 = "md5";
    private static final String EXTRA_IS_COMMENT = "is_comment";
    /**
     * Last comment picked from the comment list by onItemClick, with its video id set to the
     * current video.
     */
    protected Comment comment;
    private RatioFrameLayout mVideoFrameLayout;
    private LinearLayout mVideoHeaderLayout;
    private TextView mTxtHistory;
    private ImageView mVideoHeaderLeftImg;
    private ImageView mVideoHeaderRightImg;
    private ImageView mVideoHeaderRightOtherImg;
    private ImageButton mShareBtn;
    private ImageButton mVideoCollect;
    private ImageView praise_img;
    private Controller mController;

    private LinearLayout mOperateBarLayout;
    private ImageButton mIbtnLockScreen;
    private ImageButton mIbtnHorFocus;

    private String md5Key;

    private int mVideoId;
    /**
     * Starts as an empty string rather than null, so the equals check in the detail callback never
     * sees null and any first URL counts as new.
     */
    private String mVideoUrl = "";
    /**
     * Mirrors the server's collected flag and is flipped by the collect callbacks; it chooses
     * between the collect and remove requests.
     */
    private boolean mIsCollect;
    private int mGameId;
    private LinearLayout up_layout;
    private TextView up_tv;
    private LinearLayout mlhistory;
    private ImageButton mhistoryclose;
    private TextView mTxcontinue;
    private MyHistoryVideo myHistoryVideo;
    /**
     * Set when the user taps continue on the history bar, so durationChanged seeks to the saved
     * position even if the tap came before the duration was known.
     */
    private boolean mskip = false;
    private boolean mFromComment;
    private Game mGame;
    private VideoDetail mVideoDetail;
    public static final String IS_NOT_NETWORK = "is_not_network";
    /**
     * True once durationChanged has run the history logic for the current playback; the detail
     * callback resets it to false whenever it starts a new URL.
     */
    private boolean mIsPlayd = false;
    private VideoInteractionFragment mVideoInteractionFragment;
    private AutoScrollTextView videoTv;
    /**
     * Uploader id taken from the detail and passed to the author tab.
     */
    private int userId;
    /**
     * Landscape lock state toggled by the lock button; while true, showControls keeps the player
     * controls hidden and onBackPressed refuses to leave.
     */
    private boolean isHorLockScreen;
    /**
     * Menu built lazily by showDialog; set back to null whenever the detail changes so the owner
     * or non-owner items are rebuilt.
     */
    private BottomListDialog mBottomListDialog;
    /**
     * The detail callback ignores results while this is false; onPause clears it only when no
     * player exists and onResume sets it again.
     */
    private boolean isInited = true;
    /**
     * Logged-in user id captured once in onCreate, or 0 for a guest; it is used for the game-info
     * request and the share ownership check.
     */
    private int mUid;

    private VideoInGameFragment mVideoInGameFragment;
    private VideoInAuthorFragment mVideoInAuthorFragment;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Tab titles by page position; its three entries match getCount, so getPageTitle indexes it
     * directly.
     */
    private final int[] buttonTexts = {R.string.comment_str, R.string.game_str, R.string.ta_str};

    /**
     * Opens the screen for a numeric video id. When the caller is a player activity that is
     * currently link playing, it shows a toast and opens nothing.
     */
    public static void active(Context context, int videoId) {
        if (context instanceof BasePlayerActivity) {
            BasePlayerActivity activity = (BasePlayerActivity) context;
            if (activity.isLinkPlaying) {
                ToastUtil.showToast(context, "你需先退出当前投屏", Toast.LENGTH_SHORT);
                return;
            }
        }
        Intent intent = new Intent(context, VideoInforActivity.class);
        // A live screen's player is stopped before the new screen opens.
        if (context instanceof LiveVideoActivity) {
            ((LiveVideoActivity) context).stopPlayer();

        }
        intent.putExtra(EXTRA_ID, videoId);
        intent.putExtra("firstDelay", true);
        // SINGLE_TOP with REORDER_TO_FRONT brings an existing instance forward, and the new intent
        // then arrives in onNewIntent instead of a second instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Opens the screen by video md5. processIntentData leaves the id at 0 here, so loadData takes
     * the md5 request path.
     */
    public static void active(Context context, String videoMD5) {
        if (context instanceof LiveVideoActivity) {
            ((LiveVideoActivity) context).stopPlayer();
        }
        Intent intent = new Intent(context, VideoInforActivity.class);
        intent.putExtra(EXTRA_MD5, videoMD5);
        intent.putExtra("firstDelay", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Same as the id overload but takes the id from the Video; a null video would throw at getVid.
     */
    public static void active(Context context, Video video) {
        if (context instanceof BasePlayerActivity) {
            BasePlayerActivity activity = (BasePlayerActivity) context;
            if (activity.isLinkPlaying) {
                ToastUtil.showToast(context, "你需先退出当前投屏", Toast.LENGTH_SHORT);
                return;
            }
        }
        if (context instanceof LiveVideoActivity) {
            ((LiveVideoActivity) context).stopPlayer();
        }
        Intent intent = new Intent(context, VideoInforActivity.class);
        intent.putExtra(EXTRA_ID, video.getVid());
        intent.putExtra("firstDelay", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Adds the is_comment flag that processIntentData stores in mFromComment.
     */
    public static void active(Context context, Video video, boolean isComment) {
        if (context instanceof BasePlayerActivity) {
            BasePlayerActivity activity = (BasePlayerActivity) context;
            if (activity.isLinkPlaying) {
                ToastUtil.showToast(context, "你需先退出当前投屏", Toast.LENGTH_SHORT);
                return;
            }
        }
        if (context instanceof LiveVideoActivity) {
            ((LiveVideoActivity) context).stopPlayer();
        }
        Intent intent = new Intent(context, VideoInforActivity.class);
        intent.putExtra(EXTRA_ID, video.getVid());
        intent.putExtra(EXTRA_IS_COMMENT, isComment);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Orientation is fixed to portrait at start; landscape is entered only through onMax.
     * processIntentData must run before initView, because initView ends with loadData, which needs
     * the id or md5.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("cmm", "--------onCreate-------");
        setIsLive(false);
        mController = Controller.getInstance(getApplicationContext());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        processIntentData(intent);

        // A guest gets 0 here, which share uses to rule out ownership.
        mUid = mController.getUser() == null ? 0 : mController.getUser().getUid();
        initView();
    }

    /**
     * Reads the id, the comment flag and the md5 from the intent; a null intent leaves all fields
     * unchanged.
     */
    private void processIntentData(Intent intent) {
        LogUtils.d("VideoInforActivity", "processIntentData intent = " + intent);
        if (intent != null) {
            mFromComment = intent.getBooleanExtra(EXTRA_IS_COMMENT, false);
            mVideoId = intent.getIntExtra(EXTRA_ID, 0);
            LogUtils.d("VideoInforActivity", "processIntentData before mVideoId = " + mVideoId);
            // With no positive int extra, a string extra named videoId is tried. For example "123"
            // gives 123, while a non-numeric or unparsable string leaves the id at 0.
            if (mVideoId <= 0) {
                String id = intent.getStringExtra("videoId");
                if (id != null && StringUtils.isNummber(id)) {
                    try {
                        mVideoId = StringUtils.toInt(id);
                    } catch (Exception e) {
                        mVideoId = 0;
                    }
                }
            }
            LogUtils.d("VideoInforActivity", "processIntentData after mVideoId = " + mVideoId);
            md5Key = intent.getStringExtra(EXTRA_MD5);
        }
    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_video_info;
    }

    /**
     * Reuses this instance for a new video. clearAll must run before loadData, because loadData
     * skips the request while mVideoDetail is set. Clearing mVideoUrl also makes the callback
     * start playback even when the new video has the same URL.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d("VideoInforActivity", "onNewIntent intent = " + intent);
        setIntent(intent);
        GPreferencesUtils.removeDownloadInfo(this);
        clearAll();
        processIntentData(intent);
        loadData();
    }

    /**
     * Looks up the views and wires their listeners, then shows the player controls and starts the
     * first load. It resets the history text to zero seconds until watchHistory fills in a real
     * time.
     */
    private void initView() {
        mlhistory = (LinearLayout) findViewById(R.id.ll_history);
        mhistoryclose = (ImageButton) findViewById(R.id.hs_close);
        mhistoryclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mlhistory.setVisibility(View.GONE);
            }
        });
        mTxtHistory = (TextView) findViewById(R.id.tx_history);
        mTxtHistory.setText(mContext.getString(R.string.video_history_time,
                com.ixsatro.common.utils.AndroidUtils.secToString(0.0F)));
        mTxcontinue = (TextView) findViewById(R.id.tx_continue);
        mTxcontinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mskip = true;
                mlhistory.setVisibility(View.GONE);
                // Before the duration is known mIsPlayd is false and no seek is sent here;
                // durationChanged does the seek later because mskip is now true.
                if (mIsPlayd) {
                    // seek to the position where the video was left last time
                    Message msg = mPlayerHandler.obtainMessage(1);
                    // The exit time is stored in seconds and the message carries milliseconds, so
                    // 42.5 seconds becomes 42500.
                    int progress = (int) (myHistoryVideo.getExit_time() * 1000);
                    msg.arg1 = progress;
                    mPlayerHandler.sendMessageDelayed(msg, 100);
                }
            }
        });
        initViewPager();

        up_layout = (LinearLayout) findViewById(R.id.ll_up);
        up_tv = (TextView) findViewById(R.id.up_tv);

        praise_img = (ImageView) findViewById(R.id.praise_img);
        up_layout.setOnClickListener(upLayoutClickLitener);
        mVideoFrameLayout = (RatioFrameLayout) findViewById(R.id.video_frame_layout);
        mOperateBarLayout = (LinearLayout) findViewById(R.id.ll_operate_bar);
        mIbtnLockScreen = (ImageButton) findViewById(R.id.ibtn_hor_lock_screen);
        mShareBtn = (ImageButton) findViewById(R.id.ib_share);
        mVideoCollect = (ImageButton) findViewById(R.id.ib_collect);
        mVideoHeaderLeftImg = (ImageView) findViewById(R.id.video_header_left_img);
        videoTv = (AutoScrollTextView) findViewById(R.id.video_header_mid_title_tv);
        mVideoHeaderRightImg = (ImageView) findViewById(R.id.video_header_right_img);
        mIbtnHorFocus = (ImageButton) findViewById(R.id.ibtn_hor_focus);
        mVideoHeaderRightOtherImg = (ImageView) findViewById(R.id.video_header_other_right_img);
        mVideoHeaderLayout = (LinearLayout) findViewById(R.id.video_header_layout);

        // The same download-info removal runs again on every new intent in onNewIntent.
        GPreferencesUtils.removeDownloadInfo(this);

        mIbtnLockScreen.setOnClickListener(videoListener);
        mVideoCollect.setOnClickListener(videoListener);
        mShareBtn.setOnClickListener(videoListener);
        mVideoHeaderLeftImg.setOnClickListener(videoListener);
        mVideoHeaderRightImg.setOnClickListener(videoListener);
        mIbtnHorFocus.setOnClickListener(videoListener);
        mVideoHeaderRightOtherImg.setOnClickListener(videoListener);

        // A tap on the video area goes to the override below, which toggles the controls rather
        // than only showing them.
        mVideoFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showControls();
                LogUtils.d("player_debug","showControls");
            }
        });
        // Calls the base version directly so the first display always shows the controls instead
        // of toggling them.
        super.showControls();
        loadData();
    }

    private void initViewPager() {
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    /**
     * Called from refreshData on every detail, so a fresh adapter is set each time. The adapter
     * calls getItem only when it needs to create a fragment, so the three fragment fields can
     * still be null right after this returns.
     */
    private void setupViewPager() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                LogUtils.d("VideoInforActivity", "getItem position = " + position);
                Fragment fragment;
                // Each case stores the new fragment in its field so later callbacks can push the
                // detail, game and user ids into it.
                switch (position) {
                    case 0:
                        mVideoInteractionFragment = new VideoInteractionFragment();
                        fragment = mVideoInteractionFragment;
                        break;
                    case 1:
                        mVideoInGameFragment = new VideoInGameFragment();
                        fragment = mVideoInGameFragment;
                        break;
                    case 2:
                        mVideoInAuthorFragment = new VideoInAuthorFragment();
                        fragment = mVideoInAuthorFragment;
                        break;
                    default:
                        fragment = null;
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(buttonTexts[position]);
            }
        });
        // A limit of 3 is more than the two other pages, so all three fragments stay alive and
        // keep their fields usable while the user switches tabs.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Hides the resume bar 8000 ms after watchHistory shows it. The Runnable is posted on a
     * Handler for the calling thread's looper.
     */
    private void historyDelay() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mlhistory.setVisibility(View.GONE);
            }
        }, 8000);
    }

    private void loadData() {
        LogUtils.d("VideoInforActivity", "loadData mVideoId = " + mVideoId + " mVideoDetail = " + mVideoDetail);
        // A guest loads with owner id 0.
        int owerId;
        User loginUser = mController.getUser();
        if (loginUser == null) {
            owerId = 0;
        } else {
            owerId = loginUser.getUid();
        }
        // A positive id loads only while mVideoDetail is null, so a repeat call for the same id
        // sends no request. The md5 path has no such guard and
        // requests every time. With no positive id, md5Key may be null here.
        if (mVideoId > 0) {
            if (mVideoDetail == null)
                mRequest.loadVideoDetail(mVideoId, owerId, mVideoDetailCallback);
        } else {
            mRequest.loadVideoDetail(md5Key, owerId, mVideoDetailCallback);
        }
    }

    /**
     * Handles the detail response. On success it notifies about points, restarts playback only if
     * the URL changed, fills in a missing id, refreshes the views and asks for the game info. On
     * failure two result codes close the screen after a toast, and any other code only shows the
     * server message.
     */
    private ResultCallback<VideoDetailResult> mVideoDetailCallback = new ResultCallback<VideoDetailResult>() {

        @Override
        public void onCallback(VideoDetailResult result) {
            LogUtils.d("VideoInforActivity", "onCallback result = " + result);
            if (result.isSuccess()) {
                LogUtils.d("VideoInforActivity", "onCallback isInited = " + isInited);
                // Drops the result if the activity was paused without a player or is being
                // destroyed, so no views or player are touched.
                if (!isInited || isActDestroy())
                    return;
                VideoDetail videoDetail = result.getVideoDetail();
                Integral integral = videoDetail.getIntegral();
                // A non-null integral means points were involved, so the user info is refreshed
                // and the reward and promotion texts are shown; the promotion text shows only when
                // is_promote is 1.
                if (integral != null) {
                    GameShowService.refreshUserInfo(mContext);
                    if (!TextUtils.isEmpty(integral.getReward_info())) {
                        ToastUtil.showToast(getApplicationContext(), integral.getReward_info(), Toast.LENGTH_LONG);
                    }
                    String promote_tip = integral.getPromote_tip();
                    if (integral.getIs_promote() == 1 && !TextUtils.isEmpty(promote_tip)) {
                        ToastUtil.showToast(getApplicationContext(), promote_tip, Toast.LENGTH_LONG);
                    }
                }
                txtcurTime.setText("0:00");
                txtAllTime.setText("0:00");
                // Playback starts only when the URL differs from the last one. On a mobile network
                // it plays only when the 3gcanplayvideo preference is true; otherwise a tip is
                // shown and mVideoUrl still records the new URL.
                if (!mVideoUrl.equals(videoDetail.getVideo_url())) {
                    mVideoUrl = videoDetail.getVideo_url();
                    if (AndroidUtils.isMobileNetwork(mContext)) {
                        boolean isPlayVideoBy3G = GPreferencesUtils.getBoolean(VideoInforActivity.this, "3gcanplayvideo");
                        if (isPlayVideoBy3G) {
                            setPlayerTips("正在拼命加载中...", true);
                            playVideo(videoDetail.getVideo_url());
                            mIsPlayd = false;
                        } else {
                            setPlayerTips("当前为2G/3G/4G网络,可以到设置页里开启允许哦!", true);
                        }
                    } else {
                        setPlayerTips("正在拼命加载中...", true);
                        playVideo(videoDetail.getVideo_url());
                        mIsPlayd = false;
                    }
                    LogUtils.d("player_debug","mVideoUrl="+mVideoUrl);
                    initSeekBarDura();
                }

                // An md5-opened screen learns its numeric id here, so later reports, shares and
                // comments use a real id.
                if (mVideoId <= 0) {
                    mVideoId = videoDetail.getVid();
                    if (mVideoId <= 0 || TextUtils.isEmpty(md5Key)) {
                        LogUtils.d("videoId is null");
                    }
                }
                refreshData(videoDetail);

                // The game info for the detail's cid feeds mGame, the game tab and the game click
                // listener.
                int cid = videoDetail.getCid();
                mRequest.loadGameInfo(cid, mUid, mGameInfoCallback);
            } else {
                if (result.getResult_code() == 1081) {
                    ToastUtil.showToast(getApplicationContext(), "该视频已被删除", Toast.LENGTH_SHORT);
                    finish();
                } else if (result.getResult_code() == 1171) {
                    ToastUtil.showToast(getApplicationContext(), "该视频正在审核", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(VideoInforActivity.this),
                            Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * Opens the uploader's page. A positive numeric anchor_id selects the overload that also takes
     * the anchor id; otherwise only the uid is passed.
     */
    private View.OnClickListener mUserLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mVideoDetail != null) {
                String anchor_id = mVideoDetail.getAnchor_id();
                if (!TextUtils.isEmpty(anchor_id) && StringUtils.toInt(anchor_id) > 0) {
                    PlayerPageActivity.active(mContext, StringUtils.toInt(anchor_id), mVideoDetail.getUid());
                } else {
                    PlayerPageActivity.active(mContext, mVideoDetail.getUid());
                }
            }
        }
    };

    private View.OnClickListener mGameLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mGame != null) {
                GamesRecyclerActivity.active(mContext, mGame);
            }
        }
    };

    /**
     * Stores the game and passes it to the game tab if that fragment exists yet; a failure only
     * shows the server message.
     */
    private ResultCallback<GameResult> mGameInfoCallback = new ResultCallback<GameResult>() {
        @Override
        public void onCallback(GameResult result) {
            if (result.isSuccess()) {
                mGame = result.getGame();
                if (mVideoInGameFragment != null) {
                    mVideoInGameFragment.setmGame(mGame);
                }
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(VideoInforActivity.this), Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Does nothing without a player. An empty URL shows a toast and finishes the screen after 2
     * seconds instead of trying to play.
     */
    private void playVideo(String Url) {
        if (mStreamingPlayer != null) {
            if (TextUtils.isEmpty(Url)) {
                ToastUtil.showToast(getApplicationContext(), "该视频不存在", Toast.LENGTH_SHORT);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2 * 1000);
            } else {
                mStreamingPlayer.play(Url, false, mPlayerLogPath);
            }
        }
    }

    /**
     * Copies the detail into the header, collect and praise buttons and the tabs, and stores it in
     * mVideoDetail. Clearing mBottomListDialog makes the next menu open rebuild its
     * owner-dependent items.
     */
    private void refreshData(VideoDetail detail) {
        LogUtils.d("VideoInforActivity", "refreshData detail = " + detail);
        if (detail != null) {
            videoTv.setText(detail.getSub_title());
            if (detail.getCollected() > 0) {
                mIsCollect = true;
                mVideoCollect.setImageResource(R.drawable.btn_collected);
            } else {
                mIsCollect = false;
                mVideoCollect.setImageResource(R.drawable.btn_nor_collect);
            }
            mVideoDetail = detail;
            mBottomListDialog = null;
            up_tv.setText(StringUtils.getShortString(mContext, mVideoDetail.getUp_count()));
            mGameId = mVideoDetail.getCid();
            userId = mVideoDetail.getUid();
            // The praise layout is selected only while the video is not yet praised, so selection
            // marks that a tap will send a praise.
            if (detail.getPraised() > 0) {
                praise_img.setBackgroundResource(R.drawable.uped);
                up_layout.setSelected(false);
            } else {
                praise_img.setBackgroundResource(R.drawable.nor_up);
                up_layout.setSelected(true);
            }

            int state = detail.getFocus_user_state();
            // States 1 and 4 are shown as followed; every other state leaves the landscape follow
            // button unselected. focus and the follow callback use the same two values.
            if (state == 1 || state == 4) {
                mIbtnHorFocus.setSelected(true);
            } else {
                mIbtnHorFocus.setSelected(false);
            }
            // The adapter is rebuilt before the pushes below, so the pushes reach only fragment
            // fields that already exist.
            setupViewPager();
            if (mVideoInteractionFragment != null) {
                mVideoInteractionFragment.setmVideoDetail(mVideoDetail);
            }
            if(mVideoInGameFragment != null) {
                mVideoInGameFragment.changeGameId(mGameId);
            }
            if (mVideoInAuthorFragment != null) {
                mVideoInAuthorFragment.changeUserId(userId);
            }
        }
    }

    /**
     * Loads the saved history row for this video and user. If the exit time is at least 20 seconds
     * it shows the resume bar with that time and hides it 8 seconds later. With no row, or no
     * detail, the bar stays hidden and myHistoryVideo is left as it was.
     */
    private void watchHistory(int myId) {
        if (mVideoDetail == null) {
            mlhistory.setVisibility(View.GONE);
        } else {
            List<MyHistoryVideo> exists = MyHistoryVideo.find(MyHistoryVideo.class, "VIDEOID = ? and USERID = ?",
                    String.valueOf(mVideoDetail.getVid()), String.valueOf(myId));

            int size = exists.size();
            if (size > 0) {
                // With several matching rows the loop keeps the last one; for three rows,
                // myHistoryVideo ends as exists.get(2).
                for (int i = 0; i < size; i++) {
                    myHistoryVideo = exists.get(i);
                }
                float time = myHistoryVideo.getExit_time();
                if (time >= 20) {
                    mlhistory.setVisibility(View.VISIBLE);
                    mTxtHistory.setText(mContext.getString(R.string.video_history_time,
                            com.ixsatro.common.utils.AndroidUtils.secToString(time)));
                    historyDelay();
                }
            } else {
                mlhistory.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs the history logic once per playback, guarded by mIsPlayd. It finds or creates the
     * record that onDestroy saves. Guests use id -100, so their history is kept under that value.
     */
    @Override
    protected void durationChanged(String duration) {
        if (mVideoDetail != null && !mIsPlayd) {
            mIsPlayd = true;
            int myId = -100;
            User user = mController.getUser();
            if (user != null) {
                myId = user.getUid();
            }
            watchHistory(myId);
            // Only a user with no record for this video has the list trimmed, before a new record
            // is made.
            if (myHistoryVideo == null) {

                // keep the history list of this user at most 29 entries
                List<MyHistoryVideo> myList = MyHistoryVideo.find(MyHistoryVideo.class, "USERID = ?",
                        String.valueOf(myId));
                int myLists = myList.size();
                // Deletes indices 29 and above. With 35 rows, j runs from 34 down to 29 and
                // removes six, leaving 29.
                if (myLists > 29) {
                    for (int j = myLists - 1; j > 28; j--) {
                        MyHistoryVideo.delete(myList.get(j));
                    }
                }

            }

            // A new record starts with exit time 0 and is not saved here; onDestroy saves it once
            // a current time above 0.1 seconds exists.
            if (myHistoryVideo == null) {
                myHistoryVideo = new MyHistoryVideo(myId, mVideoDetail.getUid(), mVideoDetail.getVid(),
                        2, System.currentTimeMillis(), mVideoDetail.getHead_image_url(),
                        mVideoDetail.getNick(), mVideoDetail.getSex(), mVideoDetail.getImage_url(),
                        mVideoDetail.getTitle(), duration, mVideoDetail.getClick_num(), 0f);
            } else {
                myHistoryVideo.setLook_time(System.currentTimeMillis());
                // The continue tap came before the duration was known, so the seek to the saved
                // position is sent now.
                if (mskip) {
                    Message msg = mPlayerHandler.obtainMessage(1);
                    int progress = (int) (myHistoryVideo.getExit_time() * 1000);
                    msg.arg1 = progress;
                    mPlayerHandler.sendMessageDelayed(msg, 100);
                }

            }
        }
    }

    /**
     * Builds the share title from the sub title, or the title when the sub title is empty, or a
     * fixed fallback when both are empty. When the text contains "***" it keeps what follows the
     * first marker, cut at the next marker: "a***Name***b" gives "Name", "a***Name" gives "Name",
     * and text without a marker is kept whole.
     */
    private String splitTitle(VideoDetail videoDetail) {
        String title = videoDetail.getSub_title();
        if (TextUtils.isEmpty(title)) {
            title = videoDetail.getTitle();
        }
        if (TextUtils.isEmpty(title)) {
            title = "考上了";
        } else {
            int indexOf = title.indexOf("***");
            if (indexOf != -1) {
                title = title.substring(indexOf + 3);
                indexOf = title.indexOf("***");
                if (indexOf != -1) {
                    title = title.substring(0, indexOf);
                }
            }
        }
        return title;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d("tag","onItemClick");
        int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
        Object tagData = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
        if (1 == type) {
            LogUtils.d("tag","onItemClick");
            Video video = (Video) tagData;
            if (mStreamingPlayer != null)
                mStreamingPlayer.stop();
            active(this, video.getVid());
        } else if (4 == type) {
            CommentAdapter.Data<Comment> data = (CommentAdapter.Data<Comment>) tagData;
            if (data.isComment()) {
                comment = data.data;
                comment.setVid(mVideoId);
            }
        }
    }

    /**
     * Dispatches the header, collect, share, lock and follow buttons. Most branches then call
     * delayShowControls.
     */
    private View.OnClickListener videoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mVideoCollect) {
                if (mVideoDetail != null) {

                    collectVideo(mVideoDetail);
                    delayShowControls();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "请等待视频数据返回", Toast.LENGTH_SHORT);
                }
            } else if (v == mShareBtn) {
                if (mVideoDetail != null) {
                    share(mVideoDetail);
                    delayShowControls();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "请等待视频数据返回", Toast.LENGTH_SHORT);
                }
            } else if (v == mVideoHeaderLeftImg) {
                // In landscape the back arrow returns to portrait; only in portrait does it close
                // the screen.
                if (isScreenChange()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
            } else if (v == mVideoHeaderRightImg) {
                showDialog(mVideoHeaderRightImg);
                delayShowControls();
            } else if (v == mVideoHeaderRightOtherImg) {
                showLinkPlayDialog(isScreenChange(), mVideoUrl);
                delayShowControls();
            } else if (v == mIbtnLockScreen) {
                // The lock flips its own selected state, and showControls then applies the new
                // lock rule at once.
                final boolean isLockScreen = mIbtnLockScreen.isSelected();
                isHorLockScreen =  !isLockScreen;
                mIbtnLockScreen.setSelected(isHorLockScreen);
                showControls();
            } else if (v == mIbtnHorFocus) {
                if (mVideoInteractionFragment != null) {
                    mVideoInteractionFragment.focusPerformClick();
                }
                delayShowControls();
            }
        }
    };

    /**
     * Sends a praise. It does nothing when no user is logged in, no detail is loaded, or the video
     * is already praised. On success the count is raised locally by one instead of reloading the
     * detail.
     */
    private View.OnClickListener upLayoutClickLitener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            User loginUser = checkUserLogin();
            if (loginUser == null || mVideoDetail == null || mVideoDetail.getPraised() > 0)
                return;
            ResultCallback<IntegralResult> callback = new ResultCallback<IntegralResult>() {
                @Override
                public void onCallback(IntegralResult result) {
                    if (result.isSuccess()) {
                        IntegralNodeResult<Integral> result_data = result.getResult_data();
                        if (result_data != null) {
                            GameShowService.refreshUserInfo(mContext);
                            Integral integral = result_data.getIntegral();
                            String reward_info = integral.getReward_info();
                            if (!TextUtils.isEmpty(reward_info)) {
                                ToastUtil.showToast(getApplicationContext(), reward_info, Toast.LENGTH_LONG);
                            }
                            String promote_tip = integral.getPromote_tip();
                            if (integral.getIs_promote() == 1 && !TextUtils.isEmpty(promote_tip)) {
                                ToastUtil.showToast(getApplicationContext(), promote_tip, Toast.LENGTH_LONG);
                            }
                        }


                        if (mVideoDetail != null) {

                            mVideoDetail.setPraised(1);
                            mVideoDetail.setUp_count(mVideoDetail.getUp_count() + 1);
                            up_tv.setText(StringUtils.getShortString(mContext, mVideoDetail.getUp_count()));
                            if (mVideoDetail.getPraised() > 0) {
                                praise_img.setBackgroundResource(R.drawable.uped);
                                up_layout.setSelected(false);
                                Util.mobclickAgent(mContext, "click_chat_aLike");
                            } else {
                                praise_img.setBackgroundResource(R.drawable.nor_up);
                                up_layout.setSelected(true);
                            }
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            };
            mRequest.praise(2, loginUser.getUid(), mVideoDetail.getVid(), callback);
        }
    };

    /**
     * True in landscape. Many methods use it to choose between the landscape and portrait control
     * rules.
     */
    public boolean isScreenChange() {
        Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        return ori == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The ownership flag passed to the share helper is true only for a logged-in user whose uid
     * equals the uploader's uid, since a guest has mUid 0.
     */
    public void share(VideoDetail videoDetail) {
        if (videoDetail != null) {
            ShareUtils.shareVideo(this, videoDetail.getVid(), videoDetail.getNick(), splitTitle(videoDetail), videoDetail.getImage_url(), videoDetail.getShare_url(), videoDetail.getCat_name(), videoDetail.getUid() == mUid && mUid != 0, mShareListener);
        }
    }

    private UMShareListener mShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ToastUtil.showToast(getApplicationContext(), "开始分享", Toast.LENGTH_SHORT);
        }

        // A share is reported to the server only for a logged-in user with a positive uid; guests
        // see the same success toast.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            int uid;
            if (mController.getUser() == null) {
                uid = 0;
            } else {
                uid = mController.getUser().getUid();
            }
            if (uid > 0) {
                mRequest.addShareInfo(2, uid, platform, mVideoId, mAddShareCallback);
            }
            ToastUtil.showToast(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT);
            Util.mobclickAgent(mContext, "click_video_share");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            if (throwable != null) {
                String errorMSg = throwable.getMessage();
                LogUtils.e("throw", "throw:" + errorMSg);
                // A message containing 2008 gets a separate toast; every other error, including a
                // null throwable or message, shows the generic failure toast.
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
    /**
     * Handles the share report response the same way as the praise response: refreshes the user
     * info and shows the reward and promotion texts, or shows the server message on failure.
     */
    private ResultCallback<IntegralResult> mAddShareCallback = new ResultCallback<IntegralResult>() {
        @Override
        public void onCallback(IntegralResult result) {
            if (result.isSuccess()) {
                IntegralNodeResult<Integral> result_data = result.getResult_data();
                if (result_data != null) {
                    GameShowService.refreshUserInfo(mContext);
                    Integral integral = result_data.getIntegral();
                    String reward_info = integral.getReward_info();
                    if (!TextUtils.isEmpty(reward_info)) {
                        ToastUtil.showToast(getApplicationContext(), reward_info, Toast.LENGTH_LONG);
                    }
                    String promote_tip = integral.getPromote_tip();
                    if (integral.getIs_promote() == 1 && !TextUtils.isEmpty(promote_tip)) {
                        ToastUtil.showToast(getApplicationContext(), promote_tip, Toast.LENGTH_LONG);
                    }
                }
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Follows the uploader, or unfollows when the current state is 1 or 4. On success the button
     * supplies the next state, which is written into the detail and mirrored on the landscape
     * follow button. It needs mVideoDetail to be set.
     */
    private void focus(final WithFousButton v) {
        final User loginUser = checkUserLogin();
        if (loginUser == null) {
            return;
        }

        ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult response) {
                SimpleResult result = response;
                if (result.isSuccess()) {
                    int nextState = v.getNextState();
                    mVideoDetail.setFocus_user_state(nextState);
                    v.changeState(nextState);
                    if (nextState == 1 || nextState == 4) {
                        mIbtnHorFocus.setSelected(true);
                    } else {
                        mIbtnHorFocus.setSelected(false);
                    }
                }
            }
        };
        int status = mVideoDetail.getFocus_user_state();
        if (status == 1 || status == 4) {
            mRequest.cancelFocusUser(loginUser.getUid(), mVideoDetail.getUid(), focusCallback);
        } else {
            mRequest.withFocusUser(loginUser.getUid(), mVideoDetail.getUid(), focusCallback);
        }
    }

    /**
     * After a login the detail is cleared so loadData's guard lets a new request through, and that
     * request carries the new user id.
     */
    @Override
    public void onLoginRefresh(boolean isSuccess) {
        if (isSuccess) {
            mVideoDetail = null;
            loadData();
        }
    }

    /**
     * Toggles collection after checking the login, a positive uid and a detail. The wait dialog is
     * shown here and hidden in both request callbacks.
     */
    public void collectVideo(VideoDetail videoDetail) {
        if (!checkLogin()) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.str_hint_login), Toast.LENGTH_SHORT);
        } else {
            User loginUser = mController.getUser();
            int uid = 0;
            if (loginUser != null) {
                uid = loginUser.getUid();
            }
            if (uid <= 0) {
                return;
            }
            if (videoDetail == null) {
                return;
            }
            showWaitDialog();
            if (!mIsCollect) {
                collectVideo(videoDetail, loginUser);
            } else {
                removeCollectVideo(videoDetail, loginUser);
            }
        }

    }

    private void removeCollectVideo(VideoDetail videoDetail, User loginUser) {
        mRequest.removeCollectVideo(loginUser.getUid(), videoDetail.getVid(), 2, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    mIsCollect = false;
                    mVideoCollect.setImageResource(R.drawable.btn_nor_collect);
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.str_cancel_collect_success), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void collectVideo(VideoDetail videoDetail, User loginUser) {
        mRequest.collectVideo(loginUser.getUid(), videoDetail.getVid(), 2, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    mIsCollect = true;
                    mVideoCollect.setImageResource(R.drawable.btn_collected);
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.str_collect_success), Toast.LENGTH_SHORT);
                    Util.mobclickAgent(mContext, "click_video_collection");
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Item 0 always returns to the main screen, and item 2 falls through to the final branch. Item
     * 3 exists only in the owner's four-item list.
     */
    private void showDialog(final View v) {
        // The dialog is built on open and reused until the detail changes. Its items, and whether
        // item 1 deletes or reports, depend on the login and detail state when it is built.
        if (mBottomListDialog == null) {
            final String[] optionItems;
            boolean temp = false;
            User user = mController.getUser();
            final boolean mine;
            if (user != null && mVideoDetail != null && user.getUid() == mVideoDetail.getUid()) {
                temp = true;
                optionItems = new String[]{getString(R.string.str_return_home), getString(R.string.delete_video), getString(R.string.repeat), getString(R.string.video_re_edit)};
            } else {
                temp = false;
                optionItems = new String[]{getString(R.string.str_return_home), getString(R.string.report), getString(R.string.repeat)};

            }

            mine = temp;
            mBottomListDialog = new BottomListDialog(mContext);
            mBottomListDialog.setData(optionItems);
            mBottomListDialog.setCanceledOnTouchOutside(true);
            mBottomListDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {

                @Override
                public void onContentItemClick(int position) {
                    // CLEAR_TOP with SINGLE_TOP reuses an existing main activity and removes the
                    // activities above it.
                    if (position == 0) {
                        finish();
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }else if (position == 1) {
                        if (mine) {
                            deleteVideo(v);
                        } else {
                            if (mVideoDetail != null)
                                ReportActivity.active(VideoInforActivity.this, mVideoId, 0);
                        }
                    } else if (position == 3) {
                        ReEditVideoActivity.active(VideoInforActivity.this, mVideoDetail);
                    } else if (mVideoDetail != null) {
                        RepeatActivity.active(VideoInforActivity.this, mVideoDetail);
                    }
                }
            });
        }
        mBottomListDialog.show();
    }

    /**
     * Asks for confirmation first; the delete request is sent only from mConfirmListener.
     */
    private void deleteVideo(View v) {
        YSXDialogFragment create = new YSXDialogFragment.Builder(mContext).
                setTitle("提示").
                setContent("确定删除该视频？").
                setConfirmListener(mConfirmListener).
                create();

        Dialog mConfirmDialog = create.createDialog(mContext,v,false);
        mConfirmDialog.show();
    }
    /**
     * Sends the delete with the logged-in uid and the current video id, then closes the screen on
     * success. It expects a logged-in user and a loaded detail.
     */
    private View.OnClickListener mConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showWaitDialog();
            User loginUser = mController.getUser();
            mRequest.deleteVideo(loginUser.getUid(), mVideoDetail.getVid(), new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult response) {
                    hideWaitDialog();
                    SimpleResult result = response;
                    if (result.isSuccess()) {
                        ToastUtil.showToast(mContext.getApplicationContext(), "视频删除成功", Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext),
                                Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    };

    private View.OnClickListener mReplyCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Toggles the controls: if the control panel is visible it hides everything through
     * showControls(false); otherwise the base class shows them.
     */
    @Override
    protected void showControls() {
        if (mControlPannel.getVisibility() == View.VISIBLE) {
            showControls(false);
        } else {
            super.showControls();
        }
    }

    /**
     * Applies visibility to the base controls, the header, the operate bar and the lock button.
     * Portrait always hides the lock button, and landscape without the lock makes all of them
     * follow show.
     */
    @Override
    public void showControls(boolean show) {
        int state = show ? View.VISIBLE : View.GONE;
        if (isScreenChange()) {
            // While locked the base controls stay hidden whatever show is, and each call flips
            // only the lock button. With the header gone and the lock visible the last branch
            // hides the lock; with both gone the second branch shows it again.
            if (isHorLockScreen) {
                super.showControls(false);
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
            } else {
                super.showControls(show);
                mVideoHeaderLayout.setVisibility(state);
                mOperateBarLayout.setVisibility(state);
                mIbtnLockScreen.setVisibility(state);
            }
            // The lock button is hidden during link play in landscape whatever the branch above
            // chose.
            if (isLinkPlaying)
                mIbtnLockScreen.setVisibility(View.GONE);
        } else {
            super.showControls(show);
            mVideoHeaderLayout.setVisibility(state);
            mOperateBarLayout.setVisibility(state);
            mIbtnLockScreen.setVisibility(View.GONE);
        }
        // Keeps the header drawn above the video frame after visibility changes.
        mVideoHeaderLayout.bringToFront();
    }

    /**
     * Landscape with the lock on stays put with a toast; landscape without it reuses the back
     * arrow's click to return to portrait; portrait uses the default back handling.
     */
    @Override
    public void onBackPressed() {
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

    /**
     * The zoom button switches to the other orientation, which then arrives in
     * onConfigurationChanged.
     */
    @Override
    protected void onMax() {
        if (!isScreenChange()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Landscape sets the full-screen flag and stretches the video frame to the display height, and
     * shows follow and lock unless link playing. Portrait undoes all of that and sizes the frame
     * to its content.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVideoFrameLayout.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int height = wm.getDefaultDisplay().getHeight();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mMax.setImageResource(R.drawable.video_zoom_icon);
            if (!isLinkPlaying) {
                mIbtnHorFocus.setVisibility(View.VISIBLE);
                mIbtnLockScreen.setVisibility(View.VISIBLE);
            }
            lp.height = height;
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mIbtnLockScreen.setVisibility(View.GONE);
            mIbtnHorFocus.setVisibility(View.GONE);
            mMax.setImageResource(R.drawable.video_old_full_screen);
        }
        mVideoFrameLayout.setLayoutParams(lp);
    }

    /**
     * A stopped local player is restarted from the detail's URL; link play and a running player go
     * to the base toggle. When the current time label equals the total, playback had reached the
     * end, so the label is reset to 0:00 first.
     */
    @Override
    protected void onPlayPause() {
        LogUtils.d("onPlayPause son. isPlayerStoped =" + isPlayerStoped());
        if (isLinkPlaying) {
            super.onPlayPause();
        } else if (isPlayerStoped()) {
            if (mVideoDetail != null) {
                if (txtcurTime.getText().equals(txtAllTime.getText())) {
                    txtcurTime.setText("0:00");
                }
                mVideoUrl = mVideoDetail.getVideo_url();
                if (mStreamingPlayer != null) {
                    mStreamingPlayer.play(mVideoUrl, false, mPlayerLogPath);
                }
                initSeekBarDura();
            }
        } else {
            super.onPlayPause();
        }
    }

    @Override
    public void onConnecting() {
        super.onConnecting();
    }

    /**
     * After connecting, the player seeks to the base class's resume time when that time is
     * positive.
     */
    @Override
    public void onConnected() {
        super.onConnected();
        float resumeTime = this.getResumeTime();
        LogUtils.d("test", "time == " + resumeTime + " ," + mStreamingPlayer.isPlaying());
        if (mStreamingPlayer != null && resumeTime > 0) {
            mStreamingPlayer.seek(resumeTime);
        }
    }

    @Override
    public void onStoppedByError() {
        super.onStoppedByError();
    }

    @Override
    public void onPlayTimeChanged(float currentTime) {
        super.onPlayTimeChanged(currentTime);
    }

    @Override
    protected void setPlayerTips(String msg, boolean isShow) {
        super.setPlayerTips(msg, isShow);
    }

    @Override
    public void onStoppedByEOF() {
        super.onStoppedByEOF();
    }

    /**
     * Resets the state kept for the previous video so the next detail is loaded, played and
     * tracked afresh; the empty URL makes the callback treat any new URL as changed.
     */
    private void clearAll() {

        LogUtils.d("VideoInforActivity", "clearAll");
        mVideoUrl = "";
        mVideoDetail = null;
        mBottomListDialog = null;
        myHistoryVideo = null;
        mskip = false;
        mlhistory.setVisibility(View.GONE);
        setPlayerTips("正在拼命加载中...", true);
    }

    /**
     * Once the base class allows play, onPlayPause starts the stopped player from the detail URL,
     * or hands a running one to the base toggle.
     */
    @Override
    public void allowPlay() {
        super.allowPlay();

        onPlayPause();
    }

    @Override
    protected void onResume() {
        if (!isInited)
            isInited = true;
        super.onResume();
    }


    @Override
    protected void onPause() {
        // Only with no player is isInited cleared, so a detail arriving while paused is dropped;
        // onResume sets it again.
        if (mStreamingPlayer == null)
            isInited = false;
        super.onPause();
    }


    /**
     * The exit position is written before the base teardown runs. Times of 0.1 seconds or less are
     * not saved, so a record created in durationChanged but never played past that point is never
     * stored.
     */
    @Override
    protected void onDestroy() {
        if (myHistoryVideo != null) {
            float currentTime = getCurrentTime();
            if (currentTime > 0.1f) {
                myHistoryVideo.setExit_time(currentTime);
                myHistoryVideo.save();
            }
        }

        super.onDestroy();
    }

    /**
     * During link play the follow, menu and collect buttons are hidden and the link icon shows its
     * active form. Afterwards they return, with follow shown only in landscape.
     */
    @Override
    protected void setLinkPlayState(boolean isLinkPlaying) {
        super.setLinkPlayState(isLinkPlaying);
        if (isLinkPlaying) {
            mVideoHeaderRightOtherImg.setImageResource(R.drawable.icon_hor_link_playing);
            mIbtnHorFocus.setVisibility(View.GONE);
            mVideoHeaderRightImg.setVisibility(View.GONE);
            mVideoCollect.setVisibility(View.GONE);
        } else {
            mVideoHeaderRightOtherImg.setImageResource(R.drawable.icon_hor_link_play);
            if (isScreenChange())
                mIbtnHorFocus.setVisibility(View.VISIBLE);
            mVideoHeaderRightImg.setVisibility(View.VISIBLE);
            mVideoCollect.setVisibility(View.VISIBLE);
        }
    }
}

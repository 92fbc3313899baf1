/*
 * Shows a profile page for one user, switching to a richer anchor layout when the account has an
 * anchor ID. onCreate reads the uid, anchor ID and optional community user ID from the intent and
 * binds the header views. It then asks the server for either user info or anchor info, and the
 * user response can itself reveal an anchor ID and chain into the anchor request. Only after a
 * successful response is the header filled and the tab pager built, so the tabs receive the
 * resolved IDs and profile objects. The follow button, enter-room button and overflow dialog act
 * on the fields those callbacks fill, and mVerticalOffset is shared with the tab fragments through
 * mOnOffsetListener.
 */
package com.ixsatro.dashen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.Constants;
import com.KuPlays.common.utils.LogUtils;
import com.umeng.socialize.UMShareAPI;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.adapter.BaseFragmentPagerAdapter;
import com.ixsatro.common.fragment.WebViewFragment;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.AnchorInfoResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.listener.AppBarOffsetChangedListener;
import com.ixsatro.common.model.AnchorInfo;
import com.ixsatro.common.model.AnchorTag;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.Blur;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.AnchorBottomDialog;
import com.ixsatro.common.view.IntegralLevelView;
import com.ixsatro.common.view.TextViewStretch;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.community.fragment.PlayerPageCommunityFragment;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.fragment.PlayerHomePageFragment;
import com.ixsatro.dashen.view.ShowBigAvatarDialog;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.talmeria.ksl.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PlayerPageActivity extends BaseActivity implements View.OnClickListener, AnchorBottomDialog.OnPhotoCallBack {

    /**
     * Intent extra keys read back in initData; the anchor and community IDs default to 0 when
     * absent.
     */
    private static final String EXTRA_UID = "uid";
    private static final String EXTRA_WANBA_UID = "wanba_uid";
    /**
     * Passed unchanged to ReportActivity.active together with the anchor ID in reportAnchor.
     */
    private static final int REPORT_ID = 6;
    /**
     * Request code for the login screen opened when a logged-out viewer taps follow;
     * onActivityResult matches it to refresh mLoginUserId.
     */
    private static final int ANCHOR_FOLLOW = 4;
    private static final String EXTRA_ANCHOR_ID = "anchor_id";

    private static final int TAB_CHOOSE_TYPE_MYINFO = 0;
    private static final int TAB_CHOOSE_TYPE_COMMUNITY = 1;
    private static final int TAB_CHOOSE_TYPE_GIFI = 2;

    private TextView mTvUserXd;// 用户鲜蛋数量

    private TextView mTvAnchorName;

    private TextViewStretch mTvsAnchorSignature;
    private TextView mTvUserYb; // 用户云币数量
    private ImageView mIvUserIconBlur;
    private ImageView mCvAnchorIcon;

    private TextView mTvFirstTag;
    private TextView mTvSecondTag;
    private IntegralLevelView mLevelView;
    private Toolbar mToolbar;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AppBarLayout mAppBarLayout;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ImageView mBtnFollow;
    private ImageView mBtnEnterRoom;
    /**
     * Filled only by a successful getAnchorInfo response; null means the page shows a plain user
     * or nothing has loaded yet.
     */
    private AnchorInfo mAnchorInfo;
    /**
     * Set by getUserInfo; stays null when the page was opened straight with an anchor ID, since
     * that path skips the user request.
     */
    private User mPlayer;

    private AnchorBottomDialog mBottomDialog;

    /**
     * Server follow state; 1 and 4 count as followed for the button icon and the unfollow confirm,
     * and getNextState maps it after each successful toggle.
     */
    private int mFocusStatus;
    /**
     * Profile owner's uid; the active methods only start the activity when it is above 0.
     */
    private int mUid;
    /**
     * Above 0 selects anchor mode: getAnchorInfo, the honors tab and the visible more menu item.
     * getUserInfo may overwrite it with the user's anchor_id.
     */
    private int mAnchorId;
    /**
     * 0 means nobody is logged in; compared with mUid to decide whether the viewer is looking at
     * their own page.
     */
    private int mLoginUserId = 0;

    private TextView mTvFollowerCount;

    private Controller mController;

    /**
     * Community user ID for the second tab; taken from the intent when positive, otherwise from
     * the user or anchor response before setupViewPager runs.
     */
    private int mWanbaCheckUserId;

    /**
     * Does nothing for a uid of 0 or below, so callers with an unknown user get no page.
     */
    public static void active(Context context, int anchorId, int uid) {
        if (uid > 0) {
            Intent intent = new Intent(context, PlayerPageActivity.class);
            intent.putExtra(EXTRA_ANCHOR_ID, anchorId);
            intent.putExtra(EXTRA_UID, uid);
            context.startActivity(intent);
        }
    }

    /**
     * Passes anchor ID -1, so getPlayerInfo starts with the user request and learns any anchor ID
     * from its response.
     */
    public static void active(Context context, int uid) {
        active(context, -1, uid);
    }

    /**
     * Also carries a known community user ID; when it is positive, neither response overwrites
     * mWanbaCheckUserId.
     */
    public static void active(Context context, int anchorId, int uid, int wanba_uid) {
        if (uid > 0) {
            Intent intent = new Intent(context, PlayerPageActivity.class);
            intent.putExtra(EXTRA_ANCHOR_ID, anchorId);
            intent.putExtra(EXTRA_UID, uid);
            intent.putExtra(EXTRA_WANBA_UID, wanba_uid);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_page_header1);

        // getPlayerInfo depends on the IDs set by initData and on the views bound by initView,
        // because its callbacks write straight into those views.
        initData();

        initView();

        getPlayerInfo();
    }

    private void initData() {
        Intent intent = getIntent();
        mAnchorId = intent.getIntExtra(EXTRA_ANCHOR_ID, 0);
        mUid = intent.getIntExtra(EXTRA_UID, 0);

        mWanbaCheckUserId = getIntent().getIntExtra(EXTRA_WANBA_UID, 0);

        LogUtils.d("PlayerPageActivity", "initData mUid=" + mUid + " mAnchorId = " + mAnchorId + " mWanbaCheckUserId = " + mWanbaCheckUserId);
        // The logged-in user is read once here; a later login is picked up only in
        // onActivityResult.
        mController = Controller.getInstance(mContext);
        User user = mController.getUser();
        if (user != null)
            mLoginUserId = user.getUid();
    }

    private void getPlayerInfo() {
        // An anchor ID of 0 or -1 means the caller did not know it, so the user request goes first
        // and may chain into getAnchorInfo.
        if (mAnchorId <= 0) getUserInfo();
        else getAnchorInfo();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);

        mIvUserIconBlur = (ImageView) findViewById(R.id.iv_user_icon_blur);
        mBtnFollow = (ImageView) findViewById(R.id.iv_follow);
        mBtnEnterRoom = (ImageView) findViewById(R.id.not_living);

        mLevelView = (IntegralLevelView) findViewById(R.id.view_integral_level);
        mTvUserXd = (TextView) findViewById(R.id.tv_xd);
        mTvUserYb = (TextView) findViewById(R.id.tv_yb);
        mCvAnchorIcon = (ImageView) findViewById(R.id.iv_user_icon);
        mCvAnchorIcon.setOnClickListener(this);
        mTvAnchorName = (TextView) findViewById(R.id.tv_anchor_name);
        mTvsAnchorSignature = (TextViewStretch) findViewById(R.id.tv_anchor_signature);
        mTvsAnchorSignature.setTextGravity(true);
        mTvsAnchorSignature.setTextColor(getResources().getColor(R.color.white_text_color));

        mBtnFollow.setOnClickListener(this);
        mBtnEnterRoom.setOnClickListener(this);
        initDsView();
        mTvFollowerCount = (TextView) findViewById(R.id.tv_num_of_follow);
        mTvFollowerCount.setOnClickListener(this);
        mTvFirstTag = (TextView) findViewById(R.id.tv_anchor_first_attr);
        mTvSecondTag = (TextView) findViewById(R.id.tv_anchor_last_attr);
    }

    private void initDsView() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView titleTv = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(R.drawable.ds_game_home_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // verticalOffset runs from 0 when the app bar is fully expanded down to minus its total
        // scroll range when fully collapsed.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // 20 converted by AndroidUtils.dip2px and computed once per listener; the toolbar
            // title appears within this distance of full collapse.
            private final int offset = AndroidUtils.dip2px(PlayerPageActivity.this, 20);

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Stored for mOnOffsetListener, which hands the latest value to the tab fragments
                // on demand.
                mVerticalOffset = verticalOffset;

                // Example: with a total scroll range of 600 px and an offset of 60 px, the name
                // shows once the absolute offset reaches 540 and clears below that. The text is
                // copied from the header name view, so it reflects whatever the last response
                // wrote there.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - offset) {
                    titleTv.setText(mTvAnchorName.getText());
                } else {
                    titleTv.setText("");
                }
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    private int mVerticalOffset;

    /**
     * Shared with the home page and honors fragments; each call returns the last value stored by
     * the app bar listener, 0 before that listener has run.
     */
    private AppBarOffsetChangedListener mOnOffsetListener = new AppBarOffsetChangedListener() {
        @Override
        public int getTopAndBottomOffset() {
            return mVerticalOffset;
        }
    };

    /**
     * Called from a successful user or anchor callback, after mAnchorInfo, mPlayer, mAnchorId and
     * mWanbaCheckUserId hold their resolved values, because the fragments are handed those values
     * at creation.
     */
    private void setupViewPager() {
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        // Own page only when someone is logged in and the login uid equals mUid; a login ID of 0
        // never matches.
        boolean isSelf = mLoginUserId != 0 && mLoginUserId == mUid;
        updateVisible(isSelf);

        PlayerHomePageFragment mPlayerHomePageFragment = PlayerHomePageFragment.newInstance(isSelf, mUid);
        mPlayerHomePageFragment.setRequest(mRequest);
        mPlayerHomePageFragment.setmAnchorInfo(mAnchorInfo);
        mPlayerHomePageFragment.setCommonUser(mPlayer);
        mPlayerHomePageFragment.setmAnchorId(mAnchorId);
        mPlayerHomePageFragment.setOffsetListener(mOnOffsetListener);
        adapter.addFragment(mPlayerHomePageFragment, getString(R.string.anchor_home_page));
        // The community tab is built with whatever mWanbaCheckUserId holds now, which is why both
        // callbacks fill it before calling this method.
        adapter.addFragment(PlayerPageCommunityFragment.newInstance(mWanbaCheckUserId), getString(R.string.main_buttom_item_social));

        // The honors tab exists only for anchors, so the pager has two tabs for plain users and
        // three for anchors.
        if (mAnchorId > 0) {
            // Example: anchor ID 35 yields WAP_HOST followed by "/mobile/honors?anchor_id=35".
            String url = Constants.WAP_HOST + "/mobile/honors?anchor_id=" + mAnchorId;
            WebViewFragment mPlayerPageGiftFragment = WebViewFragment.newInstance(url).setOffsetListener(mOnOffsetListener);
            adapter.addFragment(mPlayerPageGiftFragment, getString(R.string.anchor_gift));
        }

        mViewPager.setAdapter(adapter);

        mTabLayout.setupWithViewPager(mViewPager);


    }

    /**
     * The balances and the two action buttons are mutually exclusive: on one's own page the counts
     * show and follow and enter-room are gone; on anyone else's page it is the reverse.
     */
    private void updateVisible(boolean isSelf) {
        int xdYbVisible = isSelf ? View.VISIBLE : View.GONE;
        int followVisible = isSelf ? View.GONE : View.VISIBLE;
        mTvUserYb.setVisibility(xdYbVisible);
        mTvUserXd.setVisibility(xdYbVisible);
        mBtnFollow.setVisibility(followVisible);
        mBtnEnterRoom.setVisibility(followVisible);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The large avatar prefers the anchor image; with neither profile loaded the tap does
        // nothing.
        if (v == mCvAnchorIcon) {
            if (mAnchorInfo != null) new ShowBigAvatarDialog(this).showDialog(mAnchorInfo.getHead_image_url());
            else if (mPlayer != null) new ShowBigAvatarDialog(this).showDialog(mPlayer.getHead_image_url());
        } else if (v == mBtnFollow) {
            // When logged out, login opens for a result instead of a follow; onActivityResult only
            // refreshes the login ID, so the viewer has to tap again to follow.
            if (mLoginUserId == 0) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivityForResult(intent, ANCHOR_FOLLOW);
            } else {
                // Unfollowing an already followed user goes through a confirm dialog, while
                // following fires the request at once; both paths report to focusCallback.
                if (mFocusStatus == 1 || mFocusStatus == 4) {
                    YSXDialogFragment create = new YSXDialogFragment.Builder(mContext).setCancelable(true).setTitle("提示")
                            .setContent("确定要取消关注么？").setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mRequest.cancelFocusUser(mLoginUserId, mUid, focusCallback);
                                }
                            }).create();
                    Dialog mConfirmDialog = create.createDialog(mContext, v, false);
                    mConfirmDialog.show();
                } else mRequest.withFocusUser(mLoginUserId, mUid, focusCallback);

            }
        } else if (v == mTvFollowerCount) {
            // Opens the follower list of the profile owner, not of the viewer.
            FansActivity.active(mContext, mUid);
        } else if (v == mBtnEnterRoom) {
            // Live anchors open their stream. Otherwise the tap falls back to share, which needs
            // mPlayer; when the page was opened straight with an anchor ID, mPlayer is null and a
            // tap on a non-live anchor does nothing.
            if (mAnchorInfo != null && mAnchorInfo.getLive() == 1) { // 直播状态
                LiveInfo info = createLiveInfo();
                LiveVideoActivity.active(mContext, info);
            } else if (mPlayer != null) {
                share();
            }
        }
    }

    /**
     * Builds just enough for LiveVideoActivity: both the room and anchor IDs are mAnchorId, and
     * the nick fills both name fields.
     */
    private LiveInfo createLiveInfo() {
        LiveInfo info = new LiveInfo();
        info.setAnchor_house_id(mAnchorId);
        info.setAnchor_id(mAnchorId);
        if (mAnchorInfo != null) {
            info.setHead_image_url(mAnchorInfo.getHead_image_url());
            info.setNick(mAnchorInfo.getNick());
            info.setName(mAnchorInfo.getNick());

        }
        return info;
    }

    /**
     * isHide and isHideShare drop the delete and share buttons; report is also dropped on one's
     * own page, using the same self test as setupViewPager.
     */
    private void showBottomDialog(boolean isToZhuBo, boolean isHide, boolean isHideShare) {
        mBottomDialog = new AnchorBottomDialog(mContext, isToZhuBo);
        mBottomDialog.setCallback(this);
        if (isHide) mBottomDialog.setHideBtnDelete();
        if (isHideShare) mBottomDialog.setHideBtnShare();
        if (mLoginUserId != 0 && mLoginUserId == mUid) mBottomDialog.setHideReportBtn();
        mBottomDialog.show();
    }

    /**
     * Does nothing when no dialog was created or it is already closed, so share and reportAnchor
     * can call it on any path.
     */
    private void hideBottomDialog() {
        if (mBottomDialog != null && mBottomDialog.isShowing()) {
            mBottomDialog.dismiss();
        }
    }

    /**
     * On success this either finishes the page as a plain user or, if the user has an anchor ID,
     * hands off to getAnchorInfo, which then builds the pager instead.
     */
    private void getUserInfo() {
        mRequest.loadUserInfo(mUid, mLoginUserId, new ResultCallback<UserResult>() {

            @Override
            public void onCallback(UserResult callbackResult) {
                if (callbackResult.isSuccess()) {
                    mPlayer = callbackResult.getUser();
                    // A positive ID from the intent wins over the server's value.
                    if (mWanbaCheckUserId <= 0)
                        mWanbaCheckUserId = mPlayer.getWb_user_id();
                    mAnchorId = mPlayer.getAnchor_id();
                    // Only this branch marks the page as a plain user: share icon on the enter
                    // button and a menu rebuild.
                    if (mAnchorId <= 0) {
                        commonUser();
                        setPlayerInfo(mPlayer);
                        setupViewPager();
                    } else {
                        getAnchorInfo();
                    }
                } else if (callbackResult.getResult_code() == 1029) { // 用户不存在
                    // The header shows the not-found text and no tabs are built.
                    setPlayerInfo(null);
                } else
                    ToastUtil.showToast(getApplicationContext(), callbackResult.getMsg(mContext), Toast.LENGTH_SHORT);

            }
        });
    }

    /**
     * Fills the header from anchor data and builds the pager; a failed or empty response only
     * logs, leaving the header unfilled and no tabs built.
     */
    private void getAnchorInfo() { // 获取主播信息
        User user = mController.getUser();
        // Reads the login again rather than using mLoginUserId; 0 when logged out.
        int uid = user == null ? 0 : user.getUid();
        mRequest.getAnchorInfo(uid, mAnchorId, new ResultCallback<AnchorInfoResult>() {

            @Override
            public void onCallback(AnchorInfoResult callbackResult) {
                if (callbackResult.isSuccess()) {
                    AnchorInfo info = callbackResult.getResult_data();
                    if (info != null) {
                        mAnchorInfo = info;
                        if (mWanbaCheckUserId <= 0)
                            mWanbaCheckUserId = mAnchorInfo.getWb_user_id();
                        mTvAnchorName.setText(info.getNick());
                        mTvsAnchorSignature.setText(info.getSignature());
                        // The raw count is shown here, while setPlayerInfo shortens it through
                        // getShortString.
                        mTvFollowerCount.setText(info.getF_count() + "");

                        int sex = info.getSex();
                        // Any sex value other than 0 gets the boy icon.
                        if (sex == 0) {
                            mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.my_girl_icon), null);
                        } else {
                            mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.my_boy_icon), null);
                        }
                        // Both balances are formatted even for other people's pages; updateVisible
                        // decides their visibility later, in setupViewPager.
                        mTvUserXd.setText(StringUtils.getShortString(mContext,StringUtils.toDouble(info.getXd())));
                        mTvUserYb.setText(StringUtils.getShortString(mContext,StringUtils.toDouble(info.getYb())));
                        int anchor = mAnchorInfo.getAnchor(); // 是否为认证主播
                        // The badge is only ever shown here, never hidden, so non-anchors rely on
                        // its layout default.
                        if (anchor == 1) {
                            findViewById(R.id.iv_anchor).setVisibility(View.VISIBLE);
                        }
                        mLevelView.setData(info.getUser_level(), info.getName_color(), info.getStyle(), true, info.getXd());
                        final String imageUrl = info.getHead_image_url();
                        ImageUtils.getImageLoader().displayImage(imageUrl, mCvAnchorIcon, ImageUtils.getHeaderImgOptions(com.KuPlays.common.utils.AndroidUtils.dip2px(mContext, 30)));

                        // The header background is downloaded on a worker thread because
                        // setHeaderBackground opens a network connection, which Android forbids on
                        // the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(imageUrl))
                                    setHeaderBackground(imageUrl);
                                else setDefaultBackground();
                            }
                        }).start();

                        // Sets the follow icon and seeds mFocusStatus for the next follow tap.
                        setFocusStatus(info.getFocus_user_state());

                        AnchorTag tag_one = info.getTag_one();
                        AnchorTag tag_two = info.getTag_two();
                        // Missing tags become empty strings so the tag views clear instead of
                        // keeping old text.
                        String name_one = tag_one == null ? "" : tag_one.getName();
                        String name_two = tag_two == null ? "" : tag_two.getName();
                        setDataForTag(name_one, name_two);

                        setEnterRoomEnable(info.getLive()); // 是否直播
                        setupViewPager();
                    } else {
                        LogUtils.w("the info of get_anchor_info is null");
                    }
                } else {
                    LogUtils.e("the result is failed for get anchor info!");
                }
            }
        });
    }

    /**
     * Only 0 counts as not living here, while onClick opens the stream only for exactly 1.
     */
    private void setEnterRoomEnable(int living) {
        if (living == 0) mBtnEnterRoom.setImageResource(R.drawable.player_not_living);
        else mBtnEnterRoom.setImageResource(R.drawable.player_living);
    }

    /**
     * On success the new state comes from getNextState, so the icon flips without refetching; on
     * failure the server message is toasted and mFocusStatus is kept.
     */
    private ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>() {
        @Override
        public void onCallback(SimpleResult result) {
            if (result.isSuccess()) {
                int nextState = getNextState();
                setFocusStatus(nextState);
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * null means the user does not exist: only the name changes and the rest of the header keeps
     * its layout defaults.
     */
    private void setPlayerInfo(User user) {
        if (user == null) {
            mTvAnchorName.setText(R.string.user_not_exsit);
        } else {
            mTvAnchorName.setText(user.getNick());
            mTvsAnchorSignature.setText(user.getSignature());
            mTvFollowerCount.setText(StringUtils.getShortString(mContext,user.getF_count()));

            int sex = user.getSex();
            if (sex == 0) {
                mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.my_girl_icon), null);
            } else {
                mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.my_boy_icon), null);
            }
            mTvUserXd.setText(StringUtils.getShortString(mContext,StringUtils.toDouble(user.getXd())));
            mTvUserYb.setText(StringUtils.getShortString(mContext,StringUtils.toDouble(user.getYb())));
            AnchorTag tag_one = user.getTag_one();
            AnchorTag tag_two = user.getTag_two();
            String name_one = tag_one == null ? "" : tag_one.getName();
            String name_two = tag_two == null ? "" : tag_two.getName();
            setDataForTag(name_one, name_two);
            int anchor = user.getAnchor(); // 是否为认证主播
            if (anchor == 1) {
                this.findViewById(R.id.iv_anchor).setVisibility(View.VISIBLE);
            }
            mLevelView.setData(user.getUser_level(), user.getName_color(), user.getStyle(), true, user.getXd());
            final String imageUrl = user.getHead_image_url();
            ImageUtils.getImageLoader().displayImage(imageUrl, mCvAnchorIcon, ImageUtils.getHeaderImgOptions(com.KuPlays.common.utils.AndroidUtils.dip2px(mContext, 30)));

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(imageUrl))
                        setHeaderBackground(imageUrl);
                    else setDefaultBackground();
                }
            }).start();

            setFocusStatus(user.getFocus_user_state());
        }
    }

    /**
     * Runs off the main thread: downloads the avatar, crops a band from it and posts a blurred
     * copy into the header image view; a malformed URL returns without any change.
     */
    private void setHeaderBackground(String url) {
        if (!TextUtils.isEmpty(url)) {
            Bitmap mBitmap;
            URL mUrl = null;
            try {
                mUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            }
            InputStream is = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                try {
                    mBitmap = BitmapFactory.decodeStream(is);
                } catch (Exception e) {
                    // Reached only if the first decode throws; decoding is tried again with
                    // inSampleSize 2, which asks for half the width and half the height.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    mBitmap = BitmapFactory.decodeStream(is, null, options);
                }
                // A stream that is not a decodable image gives null.
                if (mBitmap == null) {
                    setDefaultBackground();
                    return;
                }
                int width = mBitmap.getWidth();
                int height = mBitmap.getHeight();
                if (width == 0 || height == 0) {
                    setDefaultBackground();
                    return;
                }
                // 截取头像的一部分，模糊后作为头部背景
                int w = width / 3;
                int h = height / 2;
                // Example: a 1920x1080 avatar gives w 640 capped to 480 and h 540 capped to 270,
                // cropped from x 640, y 270.
                w = w > 480 ? 480 : w;
                h = h > 270 ? 270 : h;
                // The rectangle starts at a third of the width and a quarter of the height, with w
                // at most width/3 and h at most height/2, so it ends by two thirds across and
                // three quarters down, inside the source.
                final Bitmap newBitmap = Bitmap.createBitmap(mBitmap, width / 3, height / 4, w, h);
                // The crop is smaller than the source, so createBitmap returned a new bitmap and
                // the source can be recycled here.
                mBitmap.recycle();
                // Posting to the view moves the blur and setImageBitmap onto the UI thread, since
                // views may only be touched there.
                mIvUserIconBlur.post(new Runnable() {
                    @Override
                    public void run() {
                        mIvUserIconBlur.setImageBitmap(Blur.fastblur(mContext, newBitmap, 25));
                    }
                });
            } catch (IOException e) {
                LogUtils.e("returnBitMap e == " + e.toString());
                setDefaultBackground();
            } finally {
                // Once opened, the stream is closed on every path, including the early returns for
                // a null or zero-sized bitmap.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        LogUtils.e(LogUtils.getStackTraceString(e));
                    }
                }
            }
        }
    }

    private void setDefaultBackground() {
    }

    /**
     * Called only for a plain user after mPlayer is set; invalidateOptionsMenu re-runs
     * onCreateOptionsMenu, which now hides the more item.
     */
    private void commonUser() { // 普通用户
        mBtnEnterRoom.setImageResource(R.drawable.player_share);
        invalidateOptionsMenu();
    }

    private void setDataForTag(String anchortag, String anchortag2) {
        mTvFirstTag.setText(TextUtils.isEmpty(anchortag) ? "" : anchortag);
        mTvSecondTag.setText(TextUtils.isEmpty(anchortag2) ? "" : anchortag2);
    }

    /**
     * Stores the state and picks the icon; any state other than 1 or 4 shows as not followed.
     */
    private void setFocusStatus(int state) {
        mFocusStatus = state;
        if (state == 1 || state == 4) { // 已关注
            mBtnFollow.setImageResource(R.drawable.player_followed);
        } else {
            mBtnFollow.setImageResource(R.drawable.player_follow);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to UMShareAPI, which needs it to finish share flows
        // launched from share().
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A successful login only refreshes mLoginUserId; the self test and button visibility set
        // in setupViewPager are not recomputed.
        if (resultCode == Activity.RESULT_OK && requestCode == ANCHOR_FOLLOW) {
            User user = mController.getUser(); // 登录信息是否存在
            if (user != null) mLoginUserId = user.getUid();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // This first runs before any response arrives, when mPlayer is null, so the more item
        // starts visible and stays so for anchors.
        getMenuInflater().inflate(R.menu.ds_menu_user_center_actions, menu);
        // A plain user's page (commonUser) has no more action.
        menu.findItem(R.id.action_more).setVisible(mPlayer == null || mAnchorId > 0);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) { // 底部弹出对话框
        if (item.getItemId() == R.id.action_more) {
            // The share button is hidden while no anchor info has loaded; the delete button is
            // kept.
            showBottomDialog(false, false, mAnchorInfo == null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void share() {
        // Closes the overflow dialog first, since share is reached from that dialog as well as
        // from the enter-room button.
        hideBottomDialog();
        if (mAnchorInfo != null) {
            User user = Controller.getInstance(PlayerPageActivity.this).getUser();
            // The anchor uid is a string, so the login uid is converted before comparing; the
            // plain user's uid below is compared as an int.
            boolean isMine = user != null && mAnchorInfo.getUid().equals(String.valueOf(user.getUid()));
            ShareUtils.shareHomepage(PlayerPageActivity.this, mAnchorInfo.getNick(), mAnchorInfo.getHead_image_url(), mAnchorInfo.getShare_url(), isMine);
        } else if (mPlayer != null) {
            User user = Controller.getInstance(PlayerPageActivity.this).getUser();
            boolean isMine = user != null && mPlayer.getUid() == user.getUid();
            ShareUtils.shareHomepage(PlayerPageActivity.this, mPlayer.getNick(), mPlayer.getHead_image_url(), mPlayer.getShare_url(), isMine);
        }
    }

    @Override
    public void getPhotoFromCarema() {
    }

    @Override
    public void deletePhoto() {

    }

    // 关注/取消关注成功后的下一个关注状态
    public int getNextState() {
        // Pairs 1 with 3 and 2 with 4, so each toggle crosses the followed set of 1 and 4: from 2
        // a follow gives 4, from 4 an unfollow gives 2, from 1 an unfollow gives 3. Any other
        // state becomes 5, which shows as not followed.
        if (mFocusStatus == 1) {
            return 3;
        } else if (mFocusStatus == 3) {
            return 1;
        } else if (mFocusStatus == 2) {
            return 4;
        } else if (mFocusStatus == 4) {
            return 2;
        }
        return 5;
    }

    @Override
    public void getPhotoFromAlbum() {
    }

    /**
     * Reached from the overflow dialog's report button, which showBottomDialog hides on one's own
     * page.
     */
    @Override
    public void reportAnchor() {
        ReportActivity.active(this, mAnchorId, REPORT_ID);
        hideBottomDialog();
    }
}

/*
 * Builds and refreshes the logged-in user's profile screen and routes each tap on it to another
 * screen. onCreateView reuses one cached root view, and only a fresh inflate runs initView, which
 * binds every widget to onClick. initData renders either the stored user or a logged-out state,
 * and onResume repeats it each time the screen returns. Callers can push two kinds of data at any
 * time: a new-friend count through haveFocusUser and a system message through setmSystemMessage. A
 * RESULT_OK from the edit screen makes updateUser reload the user from the server and render it
 * again.
 */
package com.ixsatro.auth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.Constants;
import com.KuPlays.common.utils.AndroidUtils;
import com.ixsatro.auth.activity.EditMyInfoAcitivity;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.DefaultUserResult;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.SystemMessage;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Util;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.activity.MyCollectActivity;
import com.ixsatro.dashen.activity.MyFriendsActivity;
import com.ixsatro.dashen.activity.MyGamesActivity;
import com.ixsatro.dashen.activity.OpenJoyActivity;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.dashen.activity.PlaymateActivity;
import com.ixsatro.dashen.activity.SettingActivity;
import com.ixsatro.dashen.activity.TaskWapActivity;
import com.ixsatro.dashen.view.ExpProgressBar;
import com.ixsatro.dashen.view.ShowBigAvatarDialog;
import com.ixsatro.live.activity.LiveNoticeActivity2;
import com.ixsatro.tools.streaming.activity.LiveInfoActivity;
import com.ixsatro.tools.streaming.activity.MyInComeActivity;
import com.ixsatro.video.activity.MyVideoActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.wxapi.WXPayEntryActivity;
import com.ixsania.activity.YzmLookHistoryActivity;
import com.ixsania.activity.YzmMyBuyActivity;

public class MyInfoFragment extends BaseFragment implements
        View.OnClickListener {
    private RelativeLayout mRlAnchorInfo;
    private ExpProgressBar mExpProgressBar;
    private TextView mTvUserXd;
    private TextView mTvUserYb;
    private ImageView mCvAnchorIcon;
    private TextView mTvAnchorName;
    private TextView mTvLogin;
    private TextView mTvMyInfo;
    private TextView mRlFriendDynamics;
    private TextView mTvMyXD;

    private RelativeLayout mTvRechargeYB;

    private TextView mRlUploadVideo;

    private TextView mRlMyCollection;

    private TextView mRlMyIncome;

    private GridView mGridView;

    /**
     * Root view kept across onCreateView calls so a recreated fragment reuses the same widgets
     * instead of inflating again.
     */
    private View mView;

    private TextView mRlMyGames;

    private TextView mRlViewingHistory;

    private RelativeLayout mRlEmpty;

    private LinearLayout mRlOneKuaiQiang;

    private Button btnOpenPublish;

    private Controller mController;
    private User mUser;

    private ImageView mIvNewFriends;

    /**
     * Count delivered by haveFocusUser before the views existed; initView applies it once
     * mIvNewFriends is bound.
     */
    private int mFocusUserCount = 0;

    private ImageButton mIbSetting;

    private ImageView mIvTaskReward;

    /**
     * Message behind the one-kuaiqiang entry; null means onClick opens that screen without a
     * target URL or id.
     */
    private SystemMessage mSystemMessage;
    private TextView mTvOneKuaiQiang;

    private TextView mMyVideosTv;
    private TextView mMyFansTv;
    private TextView mMyFocusTv;
    private RelativeLayout mMyFansLayout;
    private LinearLayout mMyVideoLayout;
    private LinearLayout mMyFocusLayout;
    private TextView mCommonProblemTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs on every onCreateView, before the reuse check, so it also runs when the cached view
        // is returned.
        ensureRequest();
        // A cached view still attached to an old parent must be detached before it is returned, or
        // adding it to the new container fails because a view can have only one parent. In every
        // other case, including a cached view with no parent, the layout is inflated and bound
        // again.
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        } else {
            mView = inflater.inflate(R.layout.fragment_myinfo, null);
            initView(mView);
        }
        return mView;
    }

    private void initView(View view) {
        btnOpenPublish = (Button) view.findViewById(R.id.btnOpenPublish);
        btnOpenPublish.setOnClickListener(this);

        mRlAnchorInfo = (RelativeLayout) view
                .findViewById(R.id.rl_anchor_info);
        mExpProgressBar = (ExpProgressBar) view.findViewById(R.id.bar_expProgress);
        mTvUserXd = (TextView) view.findViewById(R.id.tv_xd);
        mTvUserYb = (TextView) view.findViewById(R.id.tv_yb);
        mCvAnchorIcon = (ImageView) view.findViewById(R.id.iv_user_icon);
        mCvAnchorIcon.setOnClickListener(this);
        mTvAnchorName = (TextView) view.findViewById(R.id.tv_anchor_name);
        mTvLogin = (TextView) view.findViewById(R.id.tv_login);
        mTvRechargeYB = (RelativeLayout) view.findViewById(R.id.rl_yb_recharge);
        mTvMyInfo = (TextView) view.findViewById(R.id.tv_my_info);
        mRlFriendDynamics = (TextView) view.findViewById(R.id.tv_friend_dynamics);
        mTvMyXD = (TextView) view.findViewById(R.id.tv_my_xd);
        mRlMyIncome = (TextView) view.findViewById(R.id.tv_my_income);
        mRlViewingHistory = (TextView) view.findViewById(R.id.tv_viewing_history);
        mRlMyCollection = (TextView) view.findViewById(R.id.tv_my_collection);
        mRlOneKuaiQiang = (LinearLayout) view.findViewById(R.id.ll_one_kuaiqiang);
        mRlMyGames = (TextView) view.findViewById(R.id.tv_my_games);
        mRlUploadVideo = (TextView) view.findViewById(R.id.tv_upload_video);
        mIvTaskReward = (ImageView) view.findViewById(R.id.iv_task_reward);
        mIvNewFriends = (ImageView) view.findViewById(R.id.iv_new_friends);
        mTvOneKuaiQiang = (TextView) view.findViewById(R.id.tv_tip_one_kuaiqiang);
        mIbSetting = (ImageButton) view.findViewById(R.id.ib_setting);
        mMyVideosTv = (TextView) view.findViewById(R.id.tv_my_works);
        mMyFansTv = (TextView) view.findViewById(R.id.tv_my_fans);
        mMyFocusTv = (TextView) view.findViewById(R.id.tv_my_follows);
        mCommonProblemTv = (TextView) view.findViewById(R.id.tv_common_problem);

        mMyVideoLayout = (LinearLayout) view.findViewById(R.id.my_video_layout);
        mMyFansLayout = (RelativeLayout) view.findViewById(R.id.my_fans_layout);
        mMyFocusLayout = (LinearLayout) view.findViewById(R.id.my_focus_layout);
        mMyVideoLayout.setOnClickListener(this);
        mMyFansLayout.setOnClickListener(this);
        mMyFocusLayout.setOnClickListener(this);


        mTvMyInfo.setOnClickListener(this);
        mRlFriendDynamics.setOnClickListener(this);
        mTvMyXD.setOnClickListener(this);
        mRlMyIncome.setOnClickListener(this);
        mTvRechargeYB.setOnClickListener(this);
        mRlAnchorInfo.setOnClickListener(this);
        mCvAnchorIcon.setOnClickListener(this);
        mRlViewingHistory.setOnClickListener(this);
        mRlMyCollection.setOnClickListener(this);
        mRlOneKuaiQiang.setOnClickListener(this);
        mRlMyGames.setOnClickListener(this);
        mRlUploadVideo.setOnClickListener(this);
        mIbSetting.setOnClickListener(this);
        mCommonProblemTv.setOnClickListener(this);

        // These three steps come after all findViewById calls, because each touches the widgets
        // bound above.
        setWidthHeight();

        initData();

        // Applies a count that haveFocusUser stored before this view existed; with none stored the
        // value is 0 and the indicator stays hidden.
        updateFocusUserCount(mFocusUserCount);
    }


    private void setWidthHeight() {
        // Deferred with post because getMeasuredWidth is 0 until the header has been laid out.
        mRlAnchorInfo.post(new Runnable() {
            public void run() {
                ViewGroup.LayoutParams lp = mRlAnchorInfo.getLayoutParams();
                // Keeps the header at a 720:374 width-to-height ratio; multiplying before dividing
                // keeps integer precision, e.g. width 1080 gives 1080*374 = 403920, then /720 =
                // 561.
                lp.height = mRlAnchorInfo.getMeasuredWidth() * 374 / 720;
                mRlAnchorInfo.setLayoutParams(lp);
            }
        });
    }

    private void initData() {
        // The user is re-read from the Controller on every call, so a login or logout elsewhere
        // shows up on the next resume.
        mController = Controller.getInstance(mContext.getApplicationContext());
        mUser = mController.getUser();
        if (mUser != null) {
            setPlayerInfo(mUser);
            mTvUserYb.setVisibility(View.VISIBLE);
            mTvUserXd.setVisibility(View.VISIBLE);
            mExpProgressBar.setVisibility(View.VISIBLE);
            mTvLogin.setText("");
            mTvAnchorName.setVisibility(View.VISIBLE);
        } else {
            mTvUserYb.setVisibility(View.GONE);
            mTvUserXd.setVisibility(View.GONE);
            mExpProgressBar.setVisibility(View.GONE);
            mTvLogin.setText(R.string.login_immediately);
            mTvAnchorName.setVisibility(View.GONE);
            ImageUtils.getImageLoader().displayImage(
                    null,
                    mCvAnchorIcon,
                    ImageUtils
                            .getHeaderImgOptions(AndroidUtils.dip2px(
                                    mContext, 30.0F)));
            mIvTaskReward.setVisibility(View.GONE);

            mMyVideosTv.setText("0");
            mMyFansTv.setText("0");
            mMyFocusTv.setText("0");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-renders on every return to this screen, not only on first creation.
        refreshData();
    }


    public void refreshData() {
        initData();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The live button skips the login check below because canLive sends logged-out users to
        // the login screen itself.
        if (v == btnOpenPublish) {
            Util.mobclickAgent(mContext, "click_living_button");
            canLive();
            return;
        }

        // Settings and the FAQ open without login; every other target needs checkLogin to return
        // true, and when it does not, the tap is dropped here.
        if (v != mIbSetting && v != mCommonProblemTv && !checkLogin()) {
            return;
        }
        if (v == mRlAnchorInfo) {
            Intent intent = new Intent(mContext,
                    EditMyInfoAcitivity.class);
            // Request code 1 is not checked in onActivityResult; only the result code decides
            // whether updateUser runs.
            startActivityForResult(intent, 1);
            Util.mobclickAgent(mContext, "click_myInfo_information");
        } else if (v == mCvAnchorIcon) {
            // The big-avatar dialog opens even with no user, and is passed a null URL in that
            // case.
            if (mUser == null) {
                new ShowBigAvatarDialog(mContext).showDialog(null);
            } else {
                new ShowBigAvatarDialog(mContext)
                        .showDialog(mUser.getHead_image_url());
            }

        } else if (v == mTvMyInfo) {
            PlayerPageActivity.active(mContext, mUser.getAnchor_id(), mUser.getUid(), mUser.getWb_user_id());
        } else if (v == mTvMyXD) {
            Util.mobclickAgent(mContext, "click_myInfo_xdTask");
            // Opens the task page under the shared web host, titled with the xd_task string.
            TaskWapActivity.active(mContext, Constants.WAP_HOST + "/task", getString(R.string.xd_task));
        } else if (v == mTvRechargeYB) {
            WXPayEntryActivity.active(getActivity(), 5);
        } else if (v == mRlFriendDynamics) {
            Util.mobclickAgent(mContext, "click_myInfo_friendsDynamics");
            PlaymateActivity.active(mContext);
        } else if (v == mRlViewingHistory) {
            Util.mobclickAgent(mContext, "click_myInfo_viewingHistory");
            YzmLookHistoryActivity.active(mContext);
        } else if (v == mRlMyCollection) {
            Util.mobclickAgent(mContext, "click_myInfo_collection");
            MyStartActivity(MyCollectActivity.class);
        } else if (v == mRlMyGames) {
            Util.mobclickAgent(mContext, "click_myInfo_myGames");
            MyStartActivity(MyGamesActivity.class);
        } else if (v == mRlUploadVideo) {
            YzmMyBuyActivity.active(mContext);
        } else if (v == mIbSetting) {
            SettingActivity.active(mContext);
        } else if (v == mRlMyIncome) {
            Util.mobclickAgent(mContext, "click_myInfo_income");
            MyInComeActivity.active(mContext);
        } else if (v == mRlOneKuaiQiang) {
            Util.mobclickAgent(mContext, "click_one_kuaiqiang");
            // Without a system message the screen opens plainly; with one, its target URL and id
            // are passed on.
            if (mSystemMessage == null) {
                OpenJoyActivity.active(mContext);
                return;
            }
            OpenJoyActivity.active(mContext, mSystemMessage.getTarget_url(), mSystemMessage.getId());
        } else if (v == mMyVideoLayout) {
            Util.mobclickAgent(mContext, "click_myInfo_myDynamics");
            MyStartActivity(MyVideoActivity.class);
        } else if (v == mMyFansLayout) {
            MyFriendsActivity.active(mContext, MyFriendsActivity.SHOW_MY_FANS);
        } else if (v == mMyFocusLayout) {
            MyFriendsActivity.active(mContext, MyFriendsActivity.SHOW_MY_FOCUS);
        } else if (v == mCommonProblemTv) {
            // The FAQ page is the web host plus /faq, and its title is the fixed string shown.
            ForumActivity.active(mContext, Constants.WAP_HOST + "/faq", "录制常见问题", ForumActivity.ONE_STEP_BACK);
        }
    }

    /**
     * 是否开启开播
     */
    private void canLive() {
        // Offline, a toast is shown and nothing else happens, not even the transition below.
        if (!com.ixsatro.common.utils.AndroidUtils.isConnect(mContext)) {
            ToastUtil.showToast(getActivity(), getString(R.string.network_not_connect), Toast.LENGTH_SHORT);
            return;
        }

        // Reads the user again instead of using mUser, which holds only what the last initData
        // saw.
        User user = mController.getUser();
        if (user == null) {
            LoginActivity.active(mContext);
        } else {
            // A user who passes checkIsLivingUser goes to LiveInfoActivity; every other logged-in
            // user goes to LiveNoticeActivity2.
            if (mController.checkIsLivingUser()) {
                LiveInfoActivity.active(mContext);
            } else {
                LiveNoticeActivity2.active(mContext);
            }
        }
        // Applies the fade to each of the three launches above, since each branch falls through to
        // this line.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Swaps only the avatar image, with the same 35dp header options that setPlayerInfo uses,
     * leaving the rest of the profile as it is.
     */
    public void setUserHeader(String url) {
        ImageUtils.getImageLoader().displayImage(
                url,
                mCvAnchorIcon,
                ImageUtils
                        .getHeaderImgOptions(AndroidUtils.dip2px(
                                mContext, 35.0F)));
    }

    private void startFeedbackActivity() {

    }

    /**
     * mIvNewFriends is still null until initView has run, so in that case the count is only stored
     * for later; otherwise the indicator is updated at once.
     */
    public void haveFocusUser(int focusUserCount) {

        if (mIvNewFriends == null) {
            mFocusUserCount = focusUserCount;
        } else {
            updateFocusUserCount(focusUserCount);
        }
    }


    private void updateFocusUserCount(int focusUserCount) {

        // Only a positive count shows the indicator; zero or a negative count hides it.
        if (focusUserCount > 0) {

            mIvNewFriends.setVisibility(View.VISIBLE);
        } else {
            mIvNewFriends.setVisibility(View.GONE);
        }
    }


    /**
     * MyVideoActivity is started through its own active method with the current uid, 0 when no
     * user is stored, and the flag true. Every other class gets a plain Intent.
     */
    private void MyStartActivity(Class<?> clazz) {
        if (clazz == MyVideoActivity.class) {// 跳转我的作品
            User user = mController.getUser();

            int uid = user == null ? 0 : user.getUid();
            MyVideoActivity.active(mContext, uid, true);
        } else {
            Intent intent = new Intent(mContext, clazz);
            startActivity(intent);
        }


    }


    public void setPlayerInfo(User palyerInfo) {
        // A null user shows only the not-exist text; every other widget keeps what it showed
        // before.
        if (palyerInfo == null) {
            mTvAnchorName.setText(R.string.user_not_exsit);
        } else {
            mTvAnchorName.setText(palyerInfo.getNick());
            // getResources and getString need the fragment to be attached, so a detached fragment
            // gets only the nickname set above.
            if (getActivity() != null) {
                // Sex 0 selects the girl icon; any other value, not only 1, selects the boy icon.
                if (palyerInfo.getSex() == 0) {
                    mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.my_girl_icon), null);
                } else {
                    mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.my_boy_icon), null);
                }
                // The xd and yb values are parsed to doubles and shortened by StringUtils before
                // being placed into the formatted strings.
                mTvUserXd.setText(getString(R.string.i_have_xd,
                        StringUtils.getShortString(mContext,
                                StringUtils.toDouble(palyerInfo.getXd()))));
                mTvUserYb.setText(getString(R.string.i_have_yb,
                        StringUtils.getShortString(mContext,
                                StringUtils.toDouble(palyerInfo.getYb()))));

                setIntegralData(palyerInfo);

                String icon = palyerInfo.getHead_image_url();
                ImageUtils.getImageLoader().displayImage(
                        icon,
                        mCvAnchorIcon,
                        ImageUtils
                                .getHeaderImgOptions(AndroidUtils
                                        .dip2px(mContext, 35.0F)));

                // The task-reward badge shows only when the flag is exactly 1.
                mIvTaskReward.setVisibility(palyerInfo.getTask_reward() == 1 ? View.VISIBLE : View.GONE);

                mMyVideosTv.setText(StringUtils.getShortString(mContext, palyerInfo.getV_count()));
                mMyFansTv.setText(StringUtils.getShortString(mContext, palyerInfo.getF_count()));
                mMyFocusTv.setText(StringUtils.getShortString(mContext, palyerInfo.getFocus_user_count()));
            }

        }
    }

    public void setIntegralData(User palyerInfo) {
        // Level data comes from the nested Integral object when present; otherwise the flat fields
        // on User are used instead.
        Integral integral = palyerInfo.getIntegral();
        int experience;
        int max_experience;
        String user_level;
        String style;
        if (integral != null) {
            experience = integral.getNew_experience();
            max_experience = integral.getMax_experience();
            user_level = integral.getNew_user_level_name();
            style = integral.getStyle();
        } else {
            experience = palyerInfo.getExperience();
            max_experience = palyerInfo.getMax_experience();
            user_level = palyerInfo.getUser_level();
            style = palyerInfo.getStyle();
        }
        // One call hands experience, cap, level name and style to the bar, which draws itself from
        // them.
        mExpProgressBar.setExp(experience, max_experience, user_level, style);
    }

    public void scrollToTop() {
        if (mView != null) {
            // Scrolls the cached root itself; before onCreateView has run there is no view, and
            // the call does nothing.
            mView.scrollTo(0, 0);
        }
    }

    /**
     * Stores the message for the next tap on the one-kuaiqiang entry and updates the tip text to
     * match; null clears both.
     */
    public void setmSystemMessage(SystemMessage systemMessage) {
        this.mSystemMessage = systemMessage;

        if (systemMessage != null) {
            winning(true);
        } else {
            winning(false);
        }

    }

    public void winning(boolean isWin) {

        // Shows the winning-message string when true and clears the tip text when false.
        if (isWin) {
            mTvOneKuaiQiang.setText(R.string.have_winning_message);
        } else {
            mTvOneKuaiQiang.setText("");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload, for any request code; cancelled or other results leave
        // the screen as it is.
        switch (resultCode) {
            case Activity.RESULT_OK:
                updateUser();
                break;
            default:

                break;
        }
    }


    private void updateUser() {
        User loginUser = mController.getUser();
        // Without a stored user, or with a uid of 0 or below, no request is made.
        int uid = loginUser == null ? 0 : loginUser.getUid();
        if (uid > 0) {
            mRequest.loadDefaultUserInfo(uid, new ResultCallback<DefaultUserResult>() {
                @Override
                public void onCallback(DefaultUserResult result) {
                    // A failed result changes nothing. On success the fresh data is first merged
                    // into the stored user, so later reads from the Controller see it, and then
                    // the user from the response is rendered.
                    if (result.isSuccess()) {
                        User user = result.getResult_data().getUser_info();
                        loginUser.update(user);

                        setPlayerInfo(user);
                    }
                }
            });
        }
    }


}

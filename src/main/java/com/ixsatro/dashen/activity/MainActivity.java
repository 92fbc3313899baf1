/*
 * Switches home tabs through a RadioGroup. The checked button's position selects one of nine
 * fragment slots, and each fragment is created on first visit, then hidden or shown rather than
 * removed. Each fragment is tagged with its slot so it can be found again after the activity is
 * recreated. Login and city-picker results are passed to whichever fragments exist. An intent
 * flagged as an invalid user clears the local login and shows a notice.
 */
package com.ixsatro.dashen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.KuPlays.common.utils.PreferencesUtils;
import com.ixsania.activity.YzmCateFragment;
import com.ixsania.activity.YzmFollowFragment;
import com.ixsania.activity.YzmIndexHomeFragment;
import com.ixsania.activity.YzmLiveHomeFragment;
import com.ixsania.utils.TimeUtil;
import com.ixsatro.auth.fragment.MyInfoFragment;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.model.FollowGame;
import com.ixsatro.common.model.User;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.community.fragment.HomeCommunityFragment;
import com.ixsatro.community.fragment.WanbaNewsCenterFragment;
import com.ixsatro.dashen.Controller;
import com.ixsatro.live.fragment.LiveRecyclerFragment;
import com.ixsatro.video.fragment.VideoHomeFragment;
import com.seldaro.yxgllib.data.StewardAddJingOrSilenceNumManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.talmeria.ksl.R;

/**
 * 主界面：底部标签切换各个首页（首页、直播、分类、关注、视频、社区、消息、我的）
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Boolean extra set by activeInvalidUser and checked in both onCreate and onNewIntent.
     */
    private static final String EXTRA_INVALID_USER = "invalid_user";
    /** 关注、社区页从本界面发起的登录 */
    private static final int LOGIN_REQUEST_CODE = 100;
    /** SelectThreeCityActivity 选择城市 */
    private static final int CITY_REQUEST_CODE = 11;
    private static final String FRAGMENT_TAG = "main_tab_";

    private RadioGroup mTabs;
    /**
     * Indexed by the checked button's position in the RadioGroup. newFragment covers 0 to 7, and
     * any higher index gets MyInfoFragment.
     */
    private final Fragment[] mFragments = new Fragment[9];
    /**
     * -1 means no tab has been shown yet, so the first switch has nothing to hide.
     */
    private int mCurrent = -1;

    public static void active(Context context) {
        context.startActivity(getIntent(context));
    }

    /**
     * 服务器返回1288（登录失效）时回到主界面并强制退出登录
     */
    public static void activeInvalidUser(Context context) {
        context.startActivity(getIntent(context).putExtra(EXTRA_INVALID_USER, true));
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running MainActivity, closing activities above it and
     * delivering the intent to onNewIntent. NEW_TASK is added only for non-activity contexts,
     * which need it to start an activity.
     */
    private static Intent getIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mTabs = (RadioGroup) findViewById(R.id.main_tabs);
        mTabs.setOnCheckedChangeListener(this);
        // After recreation the FragmentManager has restored the tab fragments itself. They are
        // looked up by tag and all hidden so the array matches them, and so the first tab shown
        // below does not overlap restored tabs or get added twice.
        if (savedInstanceState != null) {
            FragmentTransaction restoreFt = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < mFragments.length; i++) {
                mFragments[i] = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG + i);
                if (mFragments[i] != null) {
                    restoreFt.hide(mFragments[i]);
                }
            }
            restoreFt.commitAllowingStateLoss();
        }
        // Checking the first button fires onCheckedChanged, which shows tab 0.
        mTabs.check(mTabs.getChildAt(0).getId());
        checkInvalidUser(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras.
        setIntent(intent);
        checkInvalidUser(intent);
    }

    private void checkInvalidUser(Intent intent) {
        if (intent.getBooleanExtra(EXTRA_INVALID_USER, false)) {
            ForceToExitLogin();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The index comes from the button's position, not its id, so button order in the layout
        // must match newFragment. For example, the third button gives index 2, which is
        // YzmLiveHomeFragment.
        int index = group.indexOfChild(group.findViewById(checkedId));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCurrent >= 0) {
            ft.hide(mFragments[mCurrent]);
        }
        // On a first visit the fragment is created and added with its slot tag; later visits only
        // show it.
        if (mFragments[index] == null) {
            mFragments[index] = newFragment(index);
            ft.add(R.id.main_content, mFragments[index], FRAGMENT_TAG + index);
        } else {
            ft.show(mFragments[index]);
        }
        // Allowing state loss keeps a tab switch from throwing if it happens after the activity
        // state has been saved.
        ft.commitAllowingStateLoss();
        mFragments[index].setUserVisibleHint(true);
        mCurrent = index;
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return new YzmIndexHomeFragment();
            case 1:
                return new LiveRecyclerFragment();
            case 2:
                return new YzmLiveHomeFragment();
            case 3:
                return new YzmCateFragment();
            case 4:
                return new YzmFollowFragment();
            case 5:
                return new VideoHomeFragment();
            case 6:
                return new HomeCommunityFragment();
            case 7:
                return new WanbaNewsCenterFragment();
            default:
                return new MyInfoFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST_CODE) {
            onLoginRefresh(resultCode == RESULT_OK);
        } else if (requestCode == CITY_REQUEST_CODE) {
            // Slots never visited are null and fail every instanceof test, so only created tabs
            // are updated. The video tab gets setCity without a refreshData call.
            for (Fragment f : mFragments) {
                if (f instanceof YzmIndexHomeFragment) {
                    ((YzmIndexHomeFragment) f).setCity();
                    ((YzmIndexHomeFragment) f).refreshData();
                } else if (f instanceof LiveRecyclerFragment) {
                    ((LiveRecyclerFragment) f).setCity();
                    ((LiveRecyclerFragment) f).refreshData();
                } else if (f instanceof YzmLiveHomeFragment) {
                    ((YzmLiveHomeFragment) f).setCity();
                    ((YzmLiveHomeFragment) f).refreshData();
                } else if (f instanceof VideoHomeFragment) {
                    ((VideoHomeFragment) f).setCity();
                }
            }
        }
    }

    /**
     * 登录（LOGIN_REQUEST_CODE）返回后刷新各页
     */
    @Override
    public void onLoginRefresh(boolean isSuccess) {
        // Every created BaseFragment gets the login result first, then the home, follow and
        // profile tabs get their own refresh calls.
        for (Fragment f : mFragments) {
            if (f instanceof BaseFragment) {
                ((BaseFragment) f).onLoginRefresh(isSuccess);
            }
            if (f instanceof YzmIndexHomeFragment) {
                ((YzmIndexHomeFragment) f).refreshData();
            } else if (f instanceof YzmFollowFragment) {
                ((YzmFollowFragment) f).changeLogin();
            } else if (f instanceof MyInfoFragment) {
                ((MyInfoFragment) f).refreshData();
            }
        }
    }

    /**
     * 账号在其他设备登录（1288）：清除本地登录信息并提示
     */
    public void ForceToExitLogin() {
        // Does nothing when the Controller reports no logged-in user.
        if (Controller.getInstance(this).getUser() == null) {
            return;
        }
        // Clears the stored user, followed games, saved password, game position and engine user
        // id, then refreshes every tab as logged out.
        User.deleteAll(User.class);
        FollowGame.deleteAll(FollowGame.class);
        PreferencesUtils.putString(this, "userpwd", "");
        StewardAddJingOrSilenceNumManager.getInstance().setGamePosition(null);
        AppEngine.getInstance().getSettings().setUserId(0);
        onLoginRefresh(false);
        String content = "你的账户于" + TimeUtil.getDateYZM() + "在其他设备上登录，如非本人操作，请修改密码！";
        // Not cancelable and with the cancel button hidden, so the notice only closes through its
        // confirm button.
        Dialog dialog = new YSXDialogFragment.Builder(this).setCancelVisible(false).setTitle("提示")
                .setContent(content).setCancelable(false).setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).create().createDialog(this, null, false);
        dialog.show();
    }
}

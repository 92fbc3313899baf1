/*
 * Hosts the screen where the user picks games to follow when entering the community. The caller
 * passes a flag through the launch intent. onCreate reads it, places a
 * RecommendFollowSpecialAreaFragment in the content container, and hides that fragment's
 * enter-community control when the screen was opened from the publish fragment.
 */
package com.ixsatro.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.KuPlays.common.utils.LogUtils;
import com.seldaro.yxgllib.ui.fragment.RecommendFollowSpecialAreaFragment;
import com.ixsatro.common.activity.BaseActivity;
import com.talmeria.ksl.R;

/**
 * 进入社区，选取关注的游戏
 */
public class FocusGameActivity extends BaseActivity {
    private static final String TAG = FocusGameActivity.class.getSimpleName();

    public static final String IS_FROM_PUBLISH_FRAGMENT = "is_from_publish_fragment";

    /**
     * Starts this activity from any context, storing the caller's origin under
     * IS_FROM_PUBLISH_FRAGMENT for onCreate to read.
     */
    public static void active(Context context, boolean isFromPublishFragment) {
        Intent intent = new Intent(context, FocusGameActivity.class);
        intent.putExtra(IS_FROM_PUBLISH_FRAGMENT, isFromPublishFragment);
        context.startActivity(intent);
    }

    private View mFragmentView;
    private RecommendFollowSpecialAreaFragment mRecommendFollowSpecialAreaFragment;
    public static final int REQUEST_ENTER_COMMUNITY = 10086;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        setContentView(R.layout.activity_focus_game);
        // A missing extra counts as false, so a plain launch keeps the enter-community control
        // visible.
        boolean isFromPublishFragment = getIntent().getBooleanExtra(IS_FROM_PUBLISH_FRAGMENT, false);
        mFragmentView = findViewById(R.id.focus_game_flcontent);
        mRecommendFollowSpecialAreaFragment = new RecommendFollowSpecialAreaFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.focus_game_flcontent, mRecommendFollowSpecialAreaFragment);
        transaction.commit();
        // The flag is inverted: opened from the publish fragment means the control is hidden,
        // otherwise it is shown.
        mRecommendFollowSpecialAreaFragment.setEnterCommunityVisibility(!isFromPublishFragment);
    }
}

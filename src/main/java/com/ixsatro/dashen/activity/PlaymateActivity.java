/*
 * Shows friends' activity as two swipeable pages, video posts and community posts, with a
 * TabLayout tied to the pager.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.ixsatro.auth.fragment.PlayMateDSMsgFragment;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.adapter.BaseFragmentPagerAdapter;
import com.ixsatro.community.fragment.PlayMateWbMsgFragment;
import com.talmeria.ksl.R;

/**
 * 好友动态：视频动态与社区动态两个标签
 */
public class PlaymateActivity extends BaseActivity {

    public static void active(Context context) {
        context.startActivity(new Intent(context, PlaymateActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playmate);
        setBarTitle("好友动态");
        setLeftTitleOnClick();
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Pages appear in the order they are added, so index 0 is the video feed and index 1 is
        // the community feed.
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PlayMateDSMsgFragment(), "视频动态");
        adapter.addFragment(new PlayMateWbMsgFragment(), "社区动态");
        // The adapter is set before the TabLayout is linked, because setupWithViewPager builds its
        // tabs from the pager's current adapter.
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}

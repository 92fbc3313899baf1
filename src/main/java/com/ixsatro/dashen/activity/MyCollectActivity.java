/*
 * Shows a saved-items screen with two pages, videos at position 0 and community posts at position
 * 1, inside a ViewPager whose selection is mirrored by a pair of radio buttons. The shared field
 * mType holds the page both widgets should agree on. A swipe checks the matching button, and a
 * button tap scrolls the pager. Each handler updates mType first and returns early when nothing
 * changed, so the change one widget makes in the other does not bounce back. initView must run
 * after setContentView, because it looks up views from that layout.
 */
package com.ixsatro.dashen.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ds.luyoutools.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.community.fragment.MyCollectCommunityFragment;
import com.ixsatro.video.fragment.MyCollectVideoFragment;
import com.talmeria.ksl.R;

public class MyCollectActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = MyCollectActivity.class.getSimpleName();

    /**
     * Index of the page currently shown, 0 for videos and 1 for community. It starts at 0 to match
     * the first page a ViewPager displays.
     */
    private int mType = 0;

    private ViewPager mViewPager;

    private MyCollectVideoFragment mMyCollectVideoFragment;
    private MyCollectCommunityFragment mMyCollectCommunityFragment;

    private RadioGroup mRadioGroup;
    private RadioButton mCommunityRb;
    private RadioButton mVideoRb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        setContentView(R.layout.activity_my_collect_new);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        setBarTitle("我的收藏");
        setLeftTitleOnClick();

        mRadioGroup = (RadioGroup) findViewById(R.id.my_collect_radiogroup);
        mCommunityRb = (RadioButton) findViewById(R.id.my_collect_community);
        mVideoRb = (RadioButton) findViewById(R.id.my_collect_video);
        mRadioGroup.setOnCheckedChangeListener(this);
        initViewPager();
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.activity_my_collect_viewpager);
        // The two fragments are created on first request and kept in fields, so each position
        // reuses one instance. Because getCount is 2, only positions 0 and 1 are asked for, and
        // the null default is never returned.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        if (mMyCollectVideoFragment == null) {
                            mMyCollectVideoFragment = new MyCollectVideoFragment();
                        }
                        fragment = mMyCollectVideoFragment;
                        break;
                    case 1:
                        if (mMyCollectCommunityFragment == null) {
                            mMyCollectCommunityFragment = new MyCollectCommunityFragment();
                        }
                        fragment = mMyCollectCommunityFragment;
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                com.KuPlays.common.utils.LogUtils.d(TAG, "onPageSelected position = " + position);
                // mType is set to the new position before the matching button is checked. The
                // onCheckedChanged fired by that check then finds mType equal to the button's type
                // and does not call setCurrentItem a second time.
                if (mType == position) return;
                buttonChecks(mType, false);
                mType = position;
                buttonChecks(mType, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void buttonChecks(int type, boolean check) {
        switch (type) {
            case 0:
                mVideoRb.setChecked(check);
                break;
            case 1:
                mCommunityRb.setChecked(check);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        com.KuPlays.common.utils.LogUtils.d(TAG, "onCheckedChanged ");
        // Any checked id other than the community button maps to page 0, including -1 when the
        // group has nothing checked. For example, tapping the community button gives vType 1 and
        // scrolls the pager to page 1 with animation.
        int vType = checkedId == mCommunityRb.getId() ? 1 : 0;
        LogUtils.d(TAG, "onCheckedChanged vType = " + vType + " mType = " + mType);
        if (mType != vType) {
            mType = vType;
            mViewPager.setCurrentItem(mType, true);
        }

    }
}

/*
 * Shows the community home as two tabs, the curated page and the community feed, with a TabLayout
 * driven by a ViewPager. When no user is logged in, the tabs and pager are hidden and a login
 * prompt is shown instead. The choice is made again on every onResume, so coming back from
 * LoginActivity switches the view. Both page fragments are created lazily and kept in fields.
 */
package com.ixsatro.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.KuPlays.common.utils.LogUtils;
import com.seldaro.yxgllib.ui.fragment.CommunityTopicListFragment;
import com.seldaro.yxgllib.ui.fragment.HomeFragment;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.Controller;
import com.talmeria.ksl.R;

public class HomeCommunityFragment extends BaseFragment {
    private static final String TAG = HomeCommunityFragment.class.getSimpleName();
    /**
     * The login screen is started through the host activity with this code, so its result goes to
     * the activity's onActivityResult.
     */
    public static final int REQUEST_CODE_COMMUNITY_LOGIN = 100;
    private View mNologinView;
    private View mRootView;
    private HomeFragment mJingXuanFragment;
    private CommunityTopicListFragment mCommunityFragment;
    private Button mLoginBtn;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        // With a null parent, layout parameters declared on the layout's root element are not
        // applied.
        mRootView = inflater.inflate(R.layout.fragment_home_community, null);
        initView();
        return mRootView;
    }

    private void initView() {
        mTabLayout = (TabLayout) mRootView.findViewById(R.id.fragment_community_tablayout);
        // The pager must have its adapter before setupWithViewPager runs, because the tabs are
        // built from the adapter's page count and titles.
        initViewPager();
        mTabLayout.setupWithViewPager(mViewPager);
        // This must run during view creation, because onResume calls showNoLoginView, which uses
        // mNologinView.
        initNologinView();
    }

    private void initViewPager() {
        mViewPager = (ViewPager) mRootView.findViewById(R.id.fragment_community_viewpager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public com.seldaro.yxgllib.ui.fragment.BaseFragment getItem(int position) {
                com.seldaro.yxgllib.ui.fragment.BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        if (mJingXuanFragment == null) {
                            mJingXuanFragment = new HomeFragment();
                            mJingXuanFragment.setFragmentTitle("原创精选");
                        }
                        fragment = mJingXuanFragment;
                        break;
                    case 1:
                        if (mCommunityFragment == null) {
                            mCommunityFragment = new CommunityTopicListFragment();
                            mCommunityFragment.setFragmentTitle("社区动态");
                        }
                        fragment = mCommunityFragment;
                        break;
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Tab titles come from the titles set on the fragments when they were created in
                // getItem.
                return getItem(position).getFragmentTitle();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
        // Show the login prompt exactly when isLogin is false.
        showNoLoginView(!isLogin());
    }

    private void initNologinView() {
        LogUtils.d(TAG, "initNologinView");
        mNologinView = mRootView.findViewById(R.id.no_login_view);
        mLoginBtn = (Button) mRootView.findViewById(R.id.community_login_btn);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started on the activity rather than the fragment, so
                // REQUEST_CODE_COMMUNITY_LOGIN comes back to the activity.
                getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_CODE_COMMUNITY_LOGIN);
            }
        });

    }

    /**
     * Both states are set explicitly, so the view is right no matter which state it was in before.
     */
    private void showNoLoginView(boolean isShow) {
        if (isShow) {
            mNologinView.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.GONE);
        } else {
            mNologinView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logged in means the Controller singleton currently holds a non-null user.
     */
    private boolean isLogin() {
        User loginUser = Controller.getInstance(getContext()).getUser();
        return !(loginUser == null);
    }
}

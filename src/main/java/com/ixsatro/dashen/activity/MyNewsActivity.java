package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.fragment.NewsMyVideoFragment;
import com.ixsatro.dashen.fragment.NewsSystemFragment;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心的消息模块;
 *
 * 系统消息
 */
public class MyNewsActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ArrayList<String> buttonTexts;

    private TextView mHeadLeftBack;
    private ImageView mIvNewSystemMessage;
    private ImageView mIvNewCommentMessage;
    private List<MyTabHolder> mTabHolderLists = new ArrayList<>();

    private Controller mController;
    private NewsMyVideoFragment mNewsMyVideoFragment;
    private NewsSystemFragment mNewsSystemFragment;

    /**
     * type goes into the extras under the key "type".
     */
    public static void active(Context context, int type) {
        Intent intent = new Intent(context, MyNewsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_news);
        // The order of this list fixes tab positions: 0 = my messages, 1 = system messages, as the
        // "type" extra of active() names them.
        buttonTexts = new ArrayList<>();
        buttonTexts.add("我的消息");
        buttonTexts.add("系统消息");
        initView();
        // Runs after initView so the selection listener enables the chosen tab's title.
        mTabLayout.getTabAt(getIntent().getIntExtra("type", 0)).select();
    }

    private void initView(){
        initViewPager();
        mHeadLeftBack = (TextView)findViewById(R.id.tv_header_left);
        mHeadLeftBack.setOnClickListener(this);
        // Must follow initViewPager, because newMessage uses the dot view that initTabView sets.
        newMessage();
    }

    private void initViewPager() {
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The fragment is created once and cached; its listener is attached only at
                // creation.
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        if (mNewsMyVideoFragment == null) {
                            mNewsMyVideoFragment = new NewsMyVideoFragment();
                        }
                        fragment = mNewsMyVideoFragment;
                        break;
                    case 1:
                        if (mNewsSystemFragment == null) {
                            mNewsSystemFragment = new NewsSystemFragment();
                            mNewsSystemFragment.setOnLoookedListener(onLoookedListener);
                        }
                        fragment = mNewsSystemFragment;
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return buttonTexts.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return buttonTexts.get(position);
            }
        });
        mViewPager.setOffscreenPageLimit(1);
        // This builds tabs from the adapter titles; initTabView then replaces them with custom
        // views.
        mTabLayout.setupWithViewPager(mViewPager);
        // This listener calls setCurrentItem itself, so tab taps move the pager whatever listener
        // setupWithViewPager installed.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                // Holders are indexed by tab position, so mTabHolderLists must match the tab
                // order.
                mTabHolderLists.get(tab.getPosition()).tabTitle.setEnabled(true);
                if (tab.getPosition() == 0) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                mTabHolderLists.get(tab.getPosition()).tabTitle.setEnabled(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        initTabView();
    }

    private void initTabView() {
        // Drops the tabs made by setupWithViewPager. mTabHolderLists is only appended to, so this
        // must run once to keep indexes aligned.
        mTabLayout.removeAllTabs();
        for (int i = 0; i < buttonTexts.size(); i++) {
            View parent = LayoutInflater.from(this).inflate(R.layout.my_news_tab_view, null);
            MyTabHolder myTabHolder = new MyTabHolder(parent, buttonTexts.get(i));
            mTabHolderLists.add(myTabHolder);
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(myTabHolder.parent));
        }
        // The unread dot belongs to the system messages tab.
        mIvNewSystemMessage = mTabHolderLists.get(1).tabTips;
    }

    private class MyTabHolder {
        private View parent;
        private TextView tabTitle;
        private ImageView tabTips;

        public MyTabHolder(View parent, String txt) {

            this.parent = parent;
            this.tabTitle = (TextView) parent.findViewById(R.id.tab_view_title);
            this.tabTips = (ImageView) parent.findViewById(R.id.tab_view_tips);
            this.tabTitle.setText(txt);
        }
    }

    private void newMessage() {
        mController = Controller.getInstance(mContext);
        mController.getUser();
        // The dot shows only while the controller reports unread system messages.
        if (mController.ismUnReadSystemMsg()) {
            mIvNewSystemMessage.setVisibility(View.VISIBLE);
        } else {
            mIvNewSystemMessage.setVisibility(View.GONE);
        }
    }


    @Override
    public void onLoginRefresh(boolean isSuccess) {
        // Forwards the login result to whichever fragments have been created.
        if (mNewsMyVideoFragment != null) {
            mNewsMyVideoFragment.onLoginRefresh(isSuccess);
        }
        if (mNewsSystemFragment != null) {
            mNewsSystemFragment.onLoginRefresh(isSuccess);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mHeadLeftBack) {
            finish();
        }
    }

    /**
     * 系统消息已查看后隐藏红点
     */
    private NewsSystemFragment.OnLoookedListener onLoookedListener = new NewsSystemFragment.OnLoookedListener() {
        @Override
        public void looked() {
            if (mIvNewSystemMessage != null) {
                mIvNewSystemMessage.setVisibility(View.GONE);
            }
        }
    };

}

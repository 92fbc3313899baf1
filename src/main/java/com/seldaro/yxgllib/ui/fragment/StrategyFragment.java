/*
 * Fetches a game's sub groups over HTTP and shows an article list for each one in a ViewPager with
 * a tab indicator, or a single page for the whole group. onCreate reads the title, game id and
 * group id from the launching intent, wires the views and listeners, shows a progress dialog and
 * sends the request. handleHttpResponse picks one of the two pager adapters from the size of the
 * returned list. The indicator and the pager stay in step through two listeners that map positions
 * to entries of mSubGroups, so pager positions must follow that list's order.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;
import CSProtocol.CSProto.GameGetSubGroupsSC;
import CSProtocol.CSProto.GroupStruct;
import CSProtocol.CSProto.SubGroupItem;
import CSProtocol.CSProto.eCommRet;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.widget.PageViewIndicator;
import com.seldaro.yxgllib.ui.widget.PageViewIndicator.OnGroupClickListener;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class StrategyFragment extends NewBaseActivity {

    /**
     * Keys for the intent extras read in initArugment.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_GAME_ID = "game_id";
    public static final String KEY_GROUP_ID = "group_id";

    private PageViewIndicator mIndicator;
    private View mLine;
    private ViewPager mPager;
    private StrategyFragmentPagerAdapter mAdapter;
    private boolean mIsSpelMode = false;
    private String mTitle = "";
    /**
     * Starts empty and is replaced by the server's list on the first successful reply; both
     * listeners and StrategyFragmentPagerAdapter index into it by pager position.
     */
    private List<SubGroupItem> mSubGroups = new ArrayList<SubGroupItem>();
    private boolean mIsSubGroupMode;
    private boolean mIsShowOne;
    private TextView tvRight;
    private int mGameId;
    private int mGroupId;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_viewpager);
        setConvertView(R.id.container);
        // Arguments must be read before init, because initTitleBar shows mTitle, and the views
        // must exist before the request, because the reply handler touches mIndicator, mLine and
        // mPager.
        initArugment();
        init();
        showProgressDialog();
        HttpHelper.getGameSubGroups(mHandler,mGameId,mGroupId);
    }

    private void initArugment() {
        if (getIntent() != null) {
            mTitle = getIntent().getStringExtra(KEY_TITLE);
            // Missing id extras fall back to 0 and are sent to the server as they are.
            mGameId = getIntent().getIntExtra(KEY_GAME_ID, 0);
            mGroupId = getIntent().getIntExtra(KEY_GROUP_ID, 0);

        }
    }

    private GroupStruct getGroupStruct(int gameID, int menuID) {
        return null;

    }

    protected void init() {
        mPageName = "StrategyFragment";
        mIndicator = (PageViewIndicator) findViewById(R.id.indicator);
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mLine = findViewById(R.id.devide);
        mPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                // A page swipe selects the matching tab by taking the sub group at the same
                // position.
                mIndicator.setCurrentItem(mSubGroups.get(index));

            }

        });
        initTitleBar();
        mIndicator.setOnGroupItemClickListener(new OnGroupClickListener() {

            @Override
            public void OnGroupClick(SubGroupItem groupItem) {
                // Finds the clicked item by reference, so a tab whose item is not in mSubGroups
                // leaves index at 0 and shows the first page.
                int index = 0;
                for (int i = 0; i < mSubGroups.size(); i++) {
                    if (groupItem == mSubGroups.get(i)) {
                        index = i;
                    }
                }
                mPager.setCurrentItem(index);

            }
        });
    }

    private void initTitleBar() {
        LinearLayout logoBtn = (LinearLayout) findViewById(R.id.llLogo);
        logoBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(com.ds.luyoutools.R.id.title);
        title.setText(mTitle);

        tvRight = (TextView) findViewById(R.id.tvRight);
        // init runs before the request is answered, so mSubGroups is still empty at this point.
        if (mSubGroups.size() > 1) {
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
        }
        // Whichever branch ran above, the button ends up hidden here.
        tvRight.setVisibility(View.GONE);
        tvRight.setText(R.string.good_articles);
        tvRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                changeGoodMode();
            }
        });
    }

    /**
     * Flips the current article list between good mode and all articles, and sets the button label
     * to the mode the user can switch to next; it does nothing when no current fragment is found.
     */
    private void changeGoodMode() {
        ArticleListFragment af = getCurrentArticleFragment();
        if (af != null) {
            af.setIsGoodMode(!af.isGoodMode());
            if (af.isGoodMode()) {
                tvRight.setText(R.string.all_articles);
            } else {
                tvRight.setText(R.string.good_articles);
            }
        }
    }

    private ArticleListFragment getCurrentArticleFragment() {
        return null;
    }

    /**
     * Used when the server returns at most one sub group: it always has one page, titled mTitle,
     * that lists the outer mGroupId group.
     */
    class StrategyFatherFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<SubGroupItem> mDataList;
        private  ArticleListFragment mFaterFragment;  

        public StrategyFatherFragmentPagerAdapter(FragmentManager fm,int groupId) {
            super(fm);
            // One fragment is created up front and returned for the single position, with fresh
            // arguments set each time getItem is called.
            mFaterFragment = new ArticleListFragment();
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // The list fragment receives its group under the keys groupType and groupId.
            bundle.putInt("groupType", 1);
            bundle.putInt("groupId", mGroupId);
            Fragment f = mFaterFragment;
            f.setArguments(bundle);
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle;
        }

        @Override
        public int getCount() {
            return 1;
        }

    }

    /**
     * Adapter with one page per sub group. The list is copied at construction and one
     * ArticleListFragment is created for each entry, so getCount follows the copy while getItem
     * and getPageTitle read the outer mSubGroups. The two agree because the copy is taken from
     * mSubGroups, which is not replaced once it is non-empty.
     */
    class StrategyFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<SubGroupItem> mDataList;
        private List<ArticleListFragment> mFragmentList;

        public StrategyFragmentPagerAdapter(FragmentManager fm,
                List<SubGroupItem> groupStructList) {
            super(fm);
            mDataList = new ArrayList<SubGroupItem>();
            mDataList.addAll(groupStructList);
            mFragmentList = new ArrayList<ArticleListFragment>();
            for(int i =0;i<mDataList.size();i++){
                ArticleListFragment f = new ArticleListFragment();
                mFragmentList.add(f);
            }
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("groupType", 1);
            // For sub groups [A with id 7, B with id 9], position 1 gets groupId 9.
            bundle.putInt("groupId", mSubGroups.get(position).getGroupId());
            Fragment f = mFragmentList.get(position) ;
            f.setArguments(bundle);
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mSubGroups.get(position).getGroupName();
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

    }

    @Override
    public void handleHttpResponse(Message msg) {
        // The dialog is dismissed first, whatever the outcome.
        removeProgressDialog();
        if (checkNetworkMsg(msg)) {
            // 1614: sub group list response
            if (msg.arg1 == 1614) {
                GameGetSubGroupsSC item = (CSProto.GameGetSubGroupsSC) msg.obj;
                if (item != null
                        && item.getRet() == eCommRet.Succ) {
                    // Only the first successful reply builds the pager; while mSubGroups holds
                    // items, later replies are ignored.
                    if (mSubGroups == null || mSubGroups.size() == 0) {
                        mSubGroups = item.getItemsList();
                        // Zero or one item hides the tabs and shows a single page for the whole
                        // group. Three items show three tabs, with the first one selected and page
                        // 0 open.
                        if (mSubGroups.size() <= 1) {
                            mIndicator.setVisibility(View.GONE);
                            mLine.setVisibility(View.VISIBLE);
                            StrategyFatherFragmentPagerAdapter adapter = new StrategyFatherFragmentPagerAdapter(
                                    getSupportFragmentManager(), mGroupId);
                            mPager.setAdapter(adapter);
                            mPager.setCurrentItem(0);
                        } else {
                            mIndicator.setVisibility(View.VISIBLE);
                            mLine.setVisibility(View.VISIBLE);
                            mAdapter = new StrategyFragmentPagerAdapter(
                                    getSupportFragmentManager(), mSubGroups);
                            mIndicator.setData(mSubGroups, mSubGroups.get(0));
                            mPager.setAdapter(mAdapter);
                            mPager.setCurrentItem(0);
                        }
                    }
                } else {
                    // A null body or a non-Succ result hides the tabs, leaves the pager without an
                    // adapter and shows a system error toast.
                    mIndicator.setVisibility(View.GONE);
                    ToastUtil.showToast(getContext(), R.string.sys_error, Toast.LENGTH_SHORT);
                }
            }
        } else {
            // When checkNetworkMsg rejects the message, msg.obj holds the command number rather
            // than a response body.
            if (msg.obj != null) {
                int cmd = (Integer) msg.obj;
                if (cmd == 1614) {
                    // A network failure for the sub group request hides the tabs and shows a
                    // network error toast.
                    mIndicator.setVisibility(View.GONE);
                    ToastUtil.showToast(getContext(), getString(R.string.network_erro), Toast.LENGTH_SHORT);
                }
            }
        }
    }

}

/*
 * Screen that lists a game's video catalogs as swipeable tabs, one grid page per catalog. onCreate
 * reads the game id from the launching intent, binds a ViewPager and TabLayout to an initially
 * empty catalog list, then requests the catalogs over HTTP. handleHttpResponse fills that list and
 * notifies the adapter, which builds a VideoGridFragment for each catalog id. The list is the only
 * state shared between the response handler and the adapter.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.utils.LogUtils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends NewBaseActivity{
    private int mGameId;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private View mEmptyView;
    /**
     * Backs both the page count and the tab titles. It starts empty and grows only in
     * handleHttpResponse, so the pager shows no pages until the catalog response arrives.
     */
    private List<CSProto.StVideoCatalog> mVideoCatalogList;
    private FragmentPagerAdapter mAdapter;

    /**
     * Intent extra holding the game id. When the extra is absent, getArugment leaves the id at 0
     * and that 0 is sent in the request.
     */
    public static String KEY_GAMEID = "key_gameid"; //取gameID

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("VideoFragment", "onCreate");
        setContentView(R.layout.fragment_video_viewpager_layout);
        setConvertView(R.id.container);
        // Order matters: the id must be read before getVideoCatalog sends it, and init must run
        // first because getVideoCatalog touches mEmptyView, which init assigns.
        getArugment();
        init();
        getVideoCatalog();
    }

    private void getArugment() {
        if (getIntent() != null)
            mGameId = getIntent().getIntExtra(KEY_GAMEID,0);
    }

    private void getVideoCatalog() {
        mEmptyView.setVisibility(View.GONE);
        // The progress dialog stays up until handleHttpResponse removes it, which it does first
        // for every response.
        showProgressDialog(R.string.loading_tip);
        HttpHelper.getVideoCatalog(mHandler, mGameId);
    }

    protected void init() {
        mPageName = "VideoFragment";
        MobclickAgent.onEvent(getContext(), "40");
        initTitleBar();

        mEmptyView = findViewById(R.id.list_empty);
        mVideoCatalogList = new ArrayList<>();
        mAdapter = new VideoFragmentPagerAdapter(getSupportFragmentManager());
        mTabLayout = (TabLayout) findViewById(R.id.wanba_view_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    class VideoFragmentPagerAdapter extends FragmentPagerAdapter {

        public VideoFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            Bundle bundle = new Bundle();
            // FragmentPagerAdapter asks for a page only when it has no fragment cached at that
            // position, so each catalog id is handed to a new grid fragment once, through its
            // arguments.
            bundle.putInt(VideoGridFragment.CATALOG_ID, mVideoCatalogList.get(index).getCatalogId());
            Fragment fragment = new VideoGridFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // setupWithViewPager reads these titles to label the tabs.
            return mVideoCatalogList.get(position).getCatalogName();
        }

        @Override
        public int getCount() {
            return mVideoCatalogList.size();
        }
    }

    private void initTitleBar() {
        LinearLayout logoBtn = (LinearLayout)findViewById(R.id.llLogo);
        logoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoFragment.this.finish();
            }
        });
        TextView title = (TextView) findViewById(com.ds.luyoutools.R.id.title);
        title.setText(R.string.video);

    }


    @Override
    public void handleHttpResponse(Message msg) {
        removeProgressDialog();
        if (checkNetworkMsg(msg)) {
            // Only responses with arg1 33 are read as a catalog reply; any other arg1 is dropped
            // once the dialog is gone.
            if (msg.arg1 == 33) {
                CSProto.GetVideoCatalogSC sc = (CSProto.GetVideoCatalogSC) msg.obj;
                // A ret number of 1 is taken as success. A null reply or any other code shows the
                // no-data toast and leaves the pager empty.
                if (sc != null && sc.getRet().getNumber() == 1) {
                    // Appends rather than replaces, so a second successful reply would add its
                    // catalogs after the existing tabs.
                    mVideoCatalogList.addAll(sc.getCatalogsList());
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getContext(), R.string.nodata_error,
                            Toast.LENGTH_SHORT);
                }
            }
        } else {
            // When the network check fails, the network-error toast appears only if the message
            // carries a command object.
            if(msg.obj != null) {
                int cmd = (int) msg.obj;
                ToastUtil.showToast(getContext(), R.string.network_error,
                        Toast.LENGTH_SHORT);
            }
        }
    }
}

/*
 * Builds a video home screen whose pager has a fixed "全部" first page followed by one page per
 * category fetched from the server, with a tab strip bound to the pager. When a category page is
 * selected, its child categories fill a grid of up to four chips and a popup that lists every
 * child, and picking either passes the child id to that page's fragment. The pager adapter keeps a
 * map from category id to the page fragment it created or restored, and the page listener reads
 * that map to find the fragment to update. Category data arrives asynchronously, so the pager is
 * set up only inside the request callback.
 */
package com.ixsatro.video.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.CateInfoResult;
import com.ixsatro.common.model.CateInfo;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.video.data.SelectGame;
import com.ixsatro.video.view.GameChoseTaBView;
import com.talmeria.ksl.R;
import com.ixsania.view.CatePopupWindow;
import com.ixsania.view.CommonAdapter;
import com.ixsania.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:录像的首页
 */
public class VideoHomeFragment extends BaseFragment {

    private static final String TAG = VideoHomeFragment.class.getSimpleName();

    private View mRootView;
    private ViewPager mViewPager;
    private GameChoseTaBView mTabView;
    private VideoHomeGameAdapter videoHomeGameAdapter;

    private View vLine;
    private ImageView ivCbRight;
    private CatePopupWindow cpw;
    private LinearLayout llCourseArea;

    /**
     * Top-level categories from the server; it stays null until the request returns and becomes an
     * empty list on failure.
     */
    private List<CateInfo> mCateList;
    /**
     * Child categories of the currently selected pager page, replaced on each page change; it is
     * null until a category page has been selected.
     */
    private List<CateInfo> twoCateList;
    /**
     * Holds at most the first four entries of twoCateList; the grid adapter keeps this same list
     * instance, so it is cleared and refilled rather than reassigned.
     */
    private List<CateInfo> top4Cate = new ArrayList<>();

    private GridView top4lvContent;
    private ListAdapter top4Adapter;

    /**
     * Fragment of the currently selected category page, looked up by category id; it stays null on
     * the first page or when the adapter has not registered that page yet.
     */
    private HomeVideoFragment nowfm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_home_video, container, false);
        // initView must run first because setViewPagerData, reached from the request callback,
        // uses the pager, tab view and grid adapter it sets up.
        initView();
        initData();
        return mRootView;
    }

    private void initView() {
        mViewPager = (ViewPager) mRootView.findViewById(R.id.fragment_home_video_viewpager);
        mTabView = (GameChoseTaBView) mRootView.findViewById(R.id.fragment_home_video_tablayout);
        vLine = mRootView.findViewById(R.id.vLine);

        llCourseArea = (LinearLayout) mRootView.findViewById(R.id.llCourseArea);
        // Hidden until a category page that has child categories is selected.
        llCourseArea.setVisibility(View.GONE);
        top4lvContent= (GridView) mRootView.findViewById(R.id.lvContent);
        top4Adapter = new ListAdapter(mContext,top4Cate,R.layout.yzm_item_popup_course);
        top4lvContent.setAdapter(top4Adapter);
        top4lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CateInfo cateInfo = (CateInfo) parent.getItemAtPosition(position);
                // Grid positions match twoCateList indexes because top4Cate is filled from its
                // head in order, so position 2 checks the third child and clears the rest.
                changeCheck(position);
                if(nowfm != null){
                    // Category ids arrive as strings and are parsed to long before being handed to
                    // the current page's fragment.
                    nowfm.setCateSelect(Long.parseLong(cateInfo.getId()));
                }
                // Redraws the chips so the new check state shows its background and text color.
                top4Adapter.notifyDataSetChanged();

            }
        });
        ivCbRight = (ImageView) mRootView.findViewById(R.id.ivCbRight);
        ivCbRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the category request returns there is nothing to show, so a short toast
                // (duration 0 is the short length) appears instead of the popup.
                if(mCateList==null){

                    Toast.makeText(mContext,"暂无分类",0).show();
                    return;
                }
                // A new popup is built on each tap from the children of the page selected last.
                cpw = new CatePopupWindow(getActivity(), twoCateList);
                cpw.setOnColumnsClickListener(new CatePopupWindow.OnColumnsClickListener() {

                    @Override
                    public void onColumnsClick(CateInfo info, int selectedPosition) {
                        if(nowfm != null){
                            nowfm.setCateSelect(Long.parseLong(info.getId()));
                        }
                        top4Adapter.notifyDataSetChanged();
                    }
                });
                // Anchored to the divider view so the popup drops down below it.
                cpw.showAsDropDown(vLine);
            }
        });
    }

    public void setCity(){
        // Guarded because the tab view exists only after onCreateView has run.
        if(mTabView!=null){
            mTabView.setCity();
        }
    }

    private void initTwoCate() {
        top4Cate.clear();
        // Copies at most four children: with six children only indexes 0 to 3 are shown, and with
        // three all of them are copied.
        if(twoCateList.size()>4) {
            top4Cate.add(twoCateList.get(0));
            top4Cate.add(twoCateList.get(1));
            top4Cate.add(twoCateList.get(2));
            top4Cate.add(twoCateList.get(3));
        }else{
            top4Cate.addAll(twoCateList);
        }
        top4Adapter.notifyDataSetChanged();
    }




    private void changeCheck(int position){

        // Resets every child, not only the visible four, so only one entry stays checked across
        // the source list and the grid.
        for(int i=0;i<twoCateList.size();i++) {
            CateInfo cateInfo = twoCateList.get(i);
            cateInfo.setCheck(false);
            if (position == i) {
                cateInfo.setCheck(true);
            }
        }
    }

    private class ListAdapter extends CommonAdapter<CateInfo> {

        public ListAdapter(Context context, List<CateInfo> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, CateInfo data) {
            TextView tvName = (TextView) holder.getView(R.id.tvItemCourse);
            tvName.setText(data.getCat_name());
            // Checked entries get the selected shape and accent color, and every other entry is
            // set back to the default ones, so a chip that was checked before reverts when it is
            // redrawn.
            if(data.isCheck()){
                tvName.setBackgroundResource(R.drawable.yzm_coursecircle_selected_shape);
                tvName.setTextColor(mContext.getResources().getColor(R.color.yzm_ff5215));
            }else{
                tvName.setBackgroundResource(R.drawable.yzm_coursecircle_default_shape);
                tvName.setTextColor(mContext.getResources().getColor(R.color.yzm_333333));
            }

        }
    }




    private void initData() {
        Request.getInstance(mContext).getCateList(new ResultCallback<CateInfoResult>() {
            @Override
            public void onCallback(CateInfoResult result) {
                if (result.isSuccess()) {
                    mCateList=result.getResult_data();
                }else{
                    // Network failures show a fixed message; other failures show the server's
                    // message for longer.
                    if(result.isNetworkErr()){
                        ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
                    }else{
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                    // Falls back to an empty list so the pager is still built with its first page
                    // and the code after it never sees null.
                    mCateList =new ArrayList<>();
                }
                setViewPagerData(mCateList);
            }
        });
    }

    private void setViewPagerData(List<CateInfo> clist) {
        // Page list for the pager and tabs: index 0 is the synthetic "全部" entry with id -1, and
        // index n holds mCateList entry n-1, so three categories give four pages.
        final List<SelectGame> gameList = new ArrayList<>();
        SelectGame fristSelectGame = new SelectGame();
        fristSelectGame.setGameName("全部");
        fristSelectGame.setGameId(-1);
        gameList.add(fristSelectGame);

        for(CateInfo game : clist){
            SelectGame selectGame = new SelectGame();
            selectGame.setGameName(game.getCat_name());
            selectGame.setGameId(StringUtils.toLong(game.getId()));
            gameList.add(selectGame);
        }
        // The adapter is created only here, once the category list is known.
        videoHomeGameAdapter  = new VideoHomeGameAdapter(getFragmentManager(),gameList);
        mViewPager.setAdapter(videoHomeGameAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The first page has no child categories, so the chip area is hidden.
                if(position==0){
                    llCourseArea.setVisibility(View.GONE);
                }else{
                    // The key is the same category id the adapter stored for this page; with pages
                    // 0 to 3, selecting page 2 reads the children of mCateList index 1.
                    nowfm = (HomeVideoFragment) videoHomeGameAdapter.getFragment((int)gameList.get(position).getGameId());
                    twoCateList = mCateList.get(position-1).getChild();

                    if(twoCateList!=null && twoCateList.size()>0){
                        llCourseArea.setVisibility(View.VISIBLE);

                        initTwoCate();
                    }else{
                        llCourseArea.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabView.setViewPager(mViewPager);
        mTabView.setDataList(gameList);
    }


    private class VideoHomeGameAdapter extends FragmentPagerAdapter {

        /**
         * The page listener reads ids from this same list by page index.
         */
        private List<SelectGame> mGameList;

        /**
         * Keys are category ids cast to int; page 0 never gets an entry.
         */
        private SparseArray<Fragment> fragments;//游戏ID 与fm对应

        public VideoHomeGameAdapter(FragmentManager fm,List<SelectGame> dataList) {
            super(fm);
            mGameList = dataList;
            fragments =new SparseArray<>();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Page 0 gets a VideoRecomFragment, which is not put in the id map.
            if(position == 0){
                fragment = new VideoRecomFragment();
            }else {
                fragment = HomeVideoFragment.newInstance(mGameList.get(position).getGameId());
                fragments.append((int)mGameList.get(position).getGameId(), fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mGameList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mGameList.get(position).getGameName();
        }

        public Fragment getFragment(int gameId){
            return fragments.get(gameId);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page the manager already holds (e.g. restored after a recreate) is reused without
            // getItem, so it is put in the map here as well.
            Object object = super.instantiateItem(container, position);
            // Page 0 is skipped, matching getItem.
            if (position > 0) {
                fragments.put((int) mGameList.get(position).getGameId(), (Fragment) object);
            }
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Besides the superclass detach, the fragment is removed from the manager, so the next
            // time this page is shown it is built again through getItem.
            if(object != null&&object instanceof Fragment) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove((Fragment) object);
                transaction.commit();
            }
            // The id entry is dropped for every page; for page 0 the id -1 has no entry, so
            // nothing changes.
            fragments.remove((int)mGameList.get(position).getGameId());
        }
    }

}

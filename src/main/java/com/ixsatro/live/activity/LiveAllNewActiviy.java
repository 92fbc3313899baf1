/*
 * Shows live lists per game as ViewPager pages with a matching tab bar. The first page covers all
 * games, the last covers other games, and each page between covers one top game. The game list
 * comes from the intent or, when that is absent, from loadAnchorList. gameCidsInit then builds
 * gameCids, an id list kept index for index with mTopGameLists. setViewPagerData hands the list to
 * the adapter and tab view and opens the page whose id equals the requested cid.
 */
package com.ixsatro.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.CatLiveResultList;
import com.ixsatro.common.model.CatGame;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.live.fragment.GamesLiveAllFragment;
import com.ixsatro.live.fragment.GamesLivingFragment;
import com.ixsatro.live.fragment.GamesOtherFragment;
import com.ixsatro.video.data.SelectGame;
import com.ixsatro.video.view.GameChoseTaBView;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class LiveAllNewActiviy extends BaseActivity {

    private static final String GAME_CID = "game_cid";

    private static final String TOP_GAME_LIST = "top_game_list";

    /**
     * Sentinel ids for the last and first tabs; callers can pass them as cid to open those pages.
     */
    public static final long OTHER_GAME = -2048;

    public static final long ALL_GAME = -1024;

    private static final String TAG = LiveAllNewActiviy.class.getSimpleName();

    private ViewPager mViewPager;

    private GameChoseTaBView mTabView;

    /**
     * Id of the page to open; it defaults to ALL_GAME, the first page.
     */
    private long mGameId;

    private ArrayList<SelectGame> mTopGameLists = null;

    /**
     * Ids in tab order, parallel to mTopGameLists, used only to find the starting page.
     */
    private ArrayList<Long> gameCids;

    /**
     * The overloads let callers omit the list or the cid: a missing list is fetched by initData,
     * and a missing cid falls back to ALL_GAME.
     */
    public static void active(Context content, ArrayList<SelectGame> topGameDatas, long cid) {
        Intent intent = new Intent(content, LiveAllNewActiviy.class);
        intent.putExtra(TOP_GAME_LIST, topGameDatas);
        intent.putExtra(GAME_CID, cid);
        content.startActivity(intent);
    }


    public static void active(Context content, long cid) {
        Intent intent = new Intent(content, LiveAllNewActiviy.class);
        intent.putExtra(GAME_CID, cid);
        content.startActivity(intent);
    }

    public static void active(Context content, ArrayList<SelectGame> topGameDatas) {
        Intent intent = new Intent(content, LiveAllNewActiviy.class);
        intent.putExtra(TOP_GAME_LIST, topGameDatas);
        content.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        setContentView(R.layout.activity_live_all_new);
        mTopGameLists = (ArrayList<SelectGame>) getIntent().getSerializableExtra(TOP_GAME_LIST);
        mGameId = getIntent().getLongExtra(GAME_CID, ALL_GAME);
        LogUtils.d(TAG, "onCreate mTopGameLists = " + mTopGameLists);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCity();
    }

    /**
     * Guarded because it runs from onResume, while the tab view is looked up in initView.
     */
    private void setCity() {
        if (mTabView != null)
            mTabView.setCity();
    }

    /**
     * Builds [ALL_GAME, game ids..., OTHER_GAME] and inserts matching named entries into
     * mTopGameLists at index 0 and at the end, keeping both lists aligned. With games 7 and 9, the
     * ids become [-1024, 7, 9, -2048] and the names [all, 7, 9, other]. It changes the list, so it
     * runs once per list, and mTopGameLists must be non-null, which initView ensures.
     */
    private void gameCidsInit() {
        gameCids = new ArrayList();

        gameCids.add(new Long(ALL_GAME));
        if (null != mTopGameLists) {
            for (SelectGame game : mTopGameLists) {
                gameCids.add(new Long(game.getGameId()));
            }
        }
        gameCids.add(new Long(OTHER_GAME));


        SelectGame fristSelectGame = new SelectGame();
        fristSelectGame.setGameId(ALL_GAME);
        fristSelectGame.setGameName(mContext.getResources().getString(R.string.live_all));
        mTopGameLists.add(0, fristSelectGame);

        SelectGame secondSelectGame = new SelectGame();
        secondSelectGame.setGameId(OTHER_GAME);
        secondSelectGame.setGameName(mContext.getResources().getString(R.string.other_live));
        mTopGameLists.add(secondSelectGame);
    }

    private void initView() {
        mTabView = (GameChoseTaBView) findViewById(R.id.activity_liveall_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.activity_liveall_viewpager);
        mTabView.showBackBtn(new GameChoseTaBView.BackListener() {
            @Override
            public void onBackPress() {
                finish();
            }
        });

        // A list from the intent is shown at once; otherwise an empty list is created for initData
        // to fill before the pager is built.
        if (null != mTopGameLists) {
            gameCidsInit();
            setViewPagerData();
        } else {
            mTopGameLists = new ArrayList<>();
            initData();
        }

    }

    private void setViewPagerData() {
        mViewPager.setAdapter(new LiveAllGameAdapter(getSupportFragmentManager(), mTopGameLists));
        mTabView.setViewPager(mViewPager);
        mTabView.setDataList(mTopGameLists);
        // Boxed so that indexOf matches by Long.equals; ALL_GAME maps to index 0, and an id not in
        // the list gives -1.
        mViewPager.setCurrentItem(gameCids.indexOf(new Long(mGameId)));
    }

    private void initData() {
        // Asynchronous fetch; on failure or a null or empty result nothing is set up, and the
        // pager stays without an adapter.
        mRequest.loadAnchorList(new ResultCallback<CatLiveResultList>() {
            @Override
            public void onCallback(CatLiveResultList result) {
                if (result.isSuccess()) {
                    ArrayList<CatGame> top4CatGames = (ArrayList<CatGame>) result.getResult_data();
                    if (top4CatGames == null || top4CatGames.size() <= 0) {
                        return;
                    }
                    for (CatGame catGame : top4CatGames) {
                        ArrayList<LiveInfo> lives = catGame.getAnchor_list();
                        // Only games with at least two anchors get a tab; a game with one live
                        // stream is skipped.
                        if (lives == null || lives.size() < 2) {
                            continue;
                        }
                        SelectGame topGame = new SelectGame();
                        Long gameId = new Long(catGame.getCid());
                        topGame.setGameId(gameId);
                        topGame.setGameName(catGame.getCat_name());
                        mTopGameLists.add(topGame);
                    }
                    // Runs after the loop, so the sentinel entries wrap the fetched games.
                    gameCidsInit();
                    setViewPagerData();
                }
            }
        });
    }

    /**
     * Pager adapter over the aligned game list; the page count equals the list size, including
     * both sentinel entries.
     */
    private class LiveAllGameAdapter extends FragmentPagerAdapter {

        private List<SelectGame> mGameList;

        public LiveAllGameAdapter(FragmentManager fm, List<SelectGame> dataList) {
            super(fm);
            mGameList = dataList;
        }

        @Override
        public Fragment getItem(int position) {
            // Relies on gameCidsInit placing ALL at index 0 and OTHER last; each middle page gets
            // a fragment built for its game id.
            return position == 0 ? new GamesLiveAllFragment() :
                    position == mGameList.size() - 1 ? new GamesOtherFragment() :
                            GamesLivingFragment.newInstance(mGameList.get(position).getGameId());
        }

        @Override
        public int getCount() {
            return mGameList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mGameList.get(position).getGameName();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Besides the detach done by the superclass, the fragment is removed in its own
            // transaction, so a page scrolled out of range is rebuilt through getItem when it
            // comes back.
            super.destroyItem(container, position, object);
            if (object != null && object instanceof Fragment) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove((Fragment) object);
                fragmentTransaction.commit();
            }
        }
    }

}

/*
 * Game home screen that shows one game's header, a collapsing toolbar, and a tabbed pager: live
 * and video tabs always, plus curated and community tabs when a wanba id exists. onCreate reads
 * the game id, the wanba id and an optional Game from the launching Intent, builds the views,
 * creates the result callback and only then requests the game info, so the callback exists before
 * the request receives it. The tabs, the wanba plugin views and the browsing-history record are
 * all built inside that callback, after the server's Game has replaced the Intent values. The
 * app-bar offset is kept in one field, and every fragment reads it through one shared listener.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.yxgllib.ui.widget.PluginView;
import com.seldaro.yxgllib.ui.widget.ZqInfoView;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.adapter.BaseFragmentPagerAdapter;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.GameResult;
import com.ixsatro.common.listener.AppBarOffsetChangedListener;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.HotGame;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.GameHeaderView;
import com.ixsatro.community.fragment.WanbaCommunityFragment;
import com.ixsatro.community.fragment.WanbaJingXuanFragment;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.view.GameHomeMoreView;
import com.ixsatro.live.fragment.GamesLivingFragment;
import com.ixsatro.video.fragment.GamesVideoFragment;
import com.talmeria.ksl.R;

import java.util.List;

/**
 * 玩霸 游戏首页
 */
public class GamesRecyclerActivity extends BaseActivity {

    private ViewPager mViewPager;

    /**
     * Intent extra keys written by both active overloads and read back in onCreate.
     */
    private static final String EXTRA_GAME_ID = "gameId";
    private static final String EXTRA_WB_GAME_ID = "wanbaGameId";
    private static final String EXTRA_GAME = "game";
    /**
     * Defaults to -1 when the Intent lacks the extra. It is passed unchanged to loadGameInfo, the
     * live and video fragments, and the history record.
     */
    private long mGameId;
    /**
     * Starts from the Intent (-1 when absent) but is overwritten with the loaded game's value
     * before the tabs and plugins are built. Only a value above 0 adds the wanba tabs and plugin
     * views.
     */
    private int mWbGameId;
    /**
     * Non-null from the start only when the activity is launched with a Game object; otherwise it
     * is set on a successful load. The options menu does nothing while it is null.
     */
    private Game mGame;
    private LinearLayout mHead;
    private GameHeaderView mHeaderView;
    /**
     * Null until the game info loads, so the toolbar title stays blank until then, even when the
     * bar is fully collapsed.
     */
    private CharSequence gameName;
    private Controller mController;
    private int mUid;
    private ResultCallback<GameResult> mGameInfoCallback;
    private GameHomeMoreView mGameHomeMoreView;
    /**
     * Latest AppBarLayout offset: 0 when expanded and negative as the bar collapses.
     * mOnOffsetListener hands it to the fragments on request.
     */
    private int mVerticalOffset;
    private AppBarOffsetChangedListener mOnOffsetListener = new AppBarOffsetChangedListener() {
        @Override
        public int getTopAndBottomOffset() {
            return mVerticalOffset;
        }
    };

    /**
     * Ignores a null game or an id of 0 or less. Besides both ids, the whole Game is passed as a
     * Serializable, so the description menu works before the network reply arrives.
     */
    public static void active(Context context, Game game) {
        if (game == null || game.getId() <= 0) return;
        Intent intent = new Intent(context, GamesRecyclerActivity.class);
        intent.putExtra(EXTRA_GAME_ID, game.getId());
        intent.putExtra(EXTRA_WB_GAME_ID, game.getWb_game_id());
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_GAME, game);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Launches with ids only, so mGame stays null until the game info loads. A cid of 0 or less is
     * ignored.
     */
    public static void active(Context context, long cid, int wanbaGameId) {
        if (cid <= 0) return;
        Intent intent = new Intent(context, GamesRecyclerActivity.class);
        intent.putExtra(EXTRA_GAME_ID, cid);
        intent.putExtra(EXTRA_WB_GAME_ID, wanbaGameId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = Controller.getInstance(getApplicationContext());
        mGameId = getIntent().getLongExtra(EXTRA_GAME_ID, -1);
        mWbGameId = getIntent().getIntExtra(EXTRA_WB_GAME_ID, -1);
        mGame = (Game) getIntent().getSerializableExtra(EXTRA_GAME);
        // initResultCallBack must run before initData, because initData passes mGameInfoCallback
        // to the request; in the other order the request would receive null.
        initView();
        initResultCallBack();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_games_recyler);
        mHead = (LinearLayout) findViewById(R.id.rl_head);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The header view is added to mHead first, so the plugin views appended later sit below
        // it.
        mHeaderView = new GameHeaderView(this, mRequest);
        mHead.addView(mHeaderView);
        mGameHomeMoreView = (GameHomeMoreView) findViewById(R.id.game_home_more_view);
        initDsView();
    }

    private void initDsView() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView titleTv = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");


        toolbar.setNavigationIcon(R.drawable.ds_game_home_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // gameName is still null here. It is only set when the game info arrives, so the
        // collapsing title starts empty.
        collapsingToolbar.setTitle(gameName);
        collapsingToolbar.setExpandedTitleColor(Color.TRANSPARENT);

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mVerticalOffset = verticalOffset;
                // The title shows only when the bar is fully collapsed: with a scroll range of 300
                // px, an offset of -300 shows gameName and -150 clears it.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    titleTv.setText(gameName);
                } else {
                    titleTv.setText("");
                }
            }
        });
    }

    /**
     * Runs after setupViewPager, once mWbGameId has been refreshed from the server. With a wanba
     * id it appends an info view, a 10 dp divider, a plugin view and another divider to mHead, in
     * that order.
     */
    private void setupWbPlugins() {
        if (mWbGameId > 0) {
            ZqInfoView zqInfoView = new ZqInfoView(this);
            zqInfoView.setBackgroundResource(R.color.background_secondary);
            zqInfoView.reFreshData(mWbGameId);
            mHead.addView(zqInfoView);

            int height = AndroidUtils.dip2px(this, 10);
            View line2 = new View(this);
            // Each divider is tagged "line" and handed to the view above it through setDriverView.
            line2.setTag("line");
            line2.setBackgroundResource(R.drawable.listview_driver);
            zqInfoView.setDriverView(line2);
            mHead.addView(line2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

            // wanba 插件
            PluginView pluginView = new PluginView(this);
            pluginView.setBackgroundResource(R.color.background_secondary);
            pluginView.reFreshData(mWbGameId, (int) mGameId, false, false);
            mHead.addView(pluginView);

            View line3 = new View(this);
            line3.setTag("line");
            line3.setBackgroundResource(R.drawable.listview_driver);
            pluginView.setDriverView(line3);
            mHead.addView(line3, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        // The 直播 and 视频 tabs are always present. The 精选 and 社区 tabs and the publish entry
        // appear only when a wanba id is known. Every fragment shares the same offset listener.
        adapter.addFragment(GamesLivingFragment.newInstance(mGameId).setOffsetListener(mOnOffsetListener), "直播");
        adapter.addFragment(GamesVideoFragment.newInstance(mGameId).setOffsetListener(mOnOffsetListener), "视频");
        if (mWbGameId > 0) {
            WanbaJingXuanFragment jxfragment = WanbaJingXuanFragment.newInstance(mWbGameId);
            jxfragment.setOffsetListener(mOnOffsetListener);
            adapter.addFragment(jxfragment, "精选");
            WanbaCommunityFragment cfragment = WanbaCommunityFragment.newInstance(mWbGameId);
            cfragment.setOffsetListener(mOnOffsetListener);
            adapter.addFragment(cfragment, "社区");
            mGameHomeMoreView.setIsShowPublish(true);
        } else {
            mGameHomeMoreView.setIsShowPublish(false);
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ds_menu_games_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action_more item acts, and only once mGame is known; it opens ForumActivity
        // with the game description under the title 介绍. super is called in every case.
        if (item.getItemId() == R.id.action_more && this.mGame != null) {
            ForumActivity.active(this, this.mGame.getDescription() , "介绍", ForumActivity.TITLE_NOT_CHANGE);
        }
        return super.onOptionsItemSelected(item);
    }

    private void initResultCallBack() {
        mGameInfoCallback = new ResultCallback<GameResult>() {
            @Override
            public void onCallback(GameResult result) {
                // On success the server's Game replaces mGame and mWbGameId, so the tab set and
                // plugins follow the server rather than the Intent. The steps below read those
                // fields, so they must be assigned first.
                if (result.isSuccess()) {
                    mGame = result.getGame();
                    mWbGameId = mGame.getWb_game_id();
                    gameName = mGame.getCat_name();
                    mHeaderView.setData(mGame);
                    setupViewPager(mViewPager);
                    TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
                    // setupWithViewPager reads the adapter that setupViewPager has just set, which
                    // is how the tabs get their page titles.
                    tabLayout.setupWithViewPager(mViewPager);
                    setupWbPlugins();
                    addGameHistory();//添加历史
                } else {
                    // On failure nothing is built (no tabs, no plugins, no history entry); only a
                    // long toast with the result's message is shown.
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(getApplication()), Toast.LENGTH_LONG);
                }
            }
        };
    }

    /**
     * 添加历史
     */
    private void addGameHistory(){
        // Games without a category name are not recorded, because records are matched by CATNAME.
        if (mGame == null || TextUtils.isEmpty(mGame.getCat_name())) {
            return;
        }
        HotGame hotGame = new HotGame(mGame,100,System.currentTimeMillis(),mGameId);
        List<HotGame> list = HotGame.find(HotGame.class,"CATNAME = ?",mGame.getCat_name());
        // An existing game gets its look time updated. Only the last matching row is saved, and
        // the new HotGame built above is dropped in this branch.
        if (list.size() > 0) {
            for (int i=0;i<list.size();i++){
                hotGame = list.get(i);
                hotGame.setLook_time(System.currentTimeMillis());
            }
            hotGame.save();
        } else {
            List<HotGame> myList = HotGame.listAll(HotGame.class,"LOOKTIME DESC");
            int size = myList.size();
            // Otherwise, old entries are pruned by look time, newest first, keeping indexes 0 to
            // 2. With 6 rows, indexes 5, 4 and 3 are deleted, and saving the new record leaves 4.
            if (size > 3) {
                for (int i = size - 1; i > 2; i--) {
                    HotGame.delete(myList.get(i));
                }
            }
            hotGame.save();
        }
    }

    private void initData() {
        User user = mController.getUser();
        // A logged-out user is sent as uid 0.
        mUid = user == null ? 0 : user.getUid();
        mRequest.loadGameInfo(mGameId, mUid, mGameInfoCallback);
    }
}

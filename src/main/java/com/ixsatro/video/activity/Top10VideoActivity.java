/*
 * Shows a two-column grid of a game's weekly top videos and fetches them again on each pull-down
 * refresh. The static active method starts the screen with the game id as an extra, and onCreate
 * reads it back. onCreate then builds the list with load-more disabled, and initView hooks
 * pull-down to getTopVideos before attaching the adapter and opening the header. A successful
 * response replaces the adapter's data with the returned list.
 */
package com.ixsatro.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.video.adapter.Top10VideoRecyclerAdapter;
import com.talmeria.ksl.R;

import java.util.ArrayList;

import net.erenxing.pullrefresh.OnRefreshListener;

public class Top10VideoActivity extends BaseActivity{

    /**
     * Intent extra key used by both active and onCreate, so the game id written at launch is read
     * back under the same name.
     */
    private static String GAME_ID="game_id";
    private long mGameId;

    private YRecyclerView mListView;

    private Top10VideoRecyclerAdapter mGamesVideoAdapter;

    public static void active(Context context, long gameId){
        Intent mIntent=new Intent(context,Top10VideoActivity.class);
        mIntent.putExtra(GAME_ID, gameId);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_anchor);
        setLeftTitleOnClick();
        setBarTitle(mContext.getResources().getString(R.string.every_week_wonder));
        // A launch without the extra falls back to game id 0, which is then sent unchanged to the
        // request.
        mGameId=getIntent().getLongExtra(GAME_ID,0);

        mListView=(YRecyclerView)findViewById(R.id.yv_list);
        mListView.setLoadingMoreEnabled(false);
        mListView.setLayoutManager(new GridLayoutManager(getApplicationContext(),2));
        mGamesVideoAdapter=new Top10VideoRecyclerAdapter(this);
        initView();
    }

    private void initView(){
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                getTopVideos();
            }

            // Pull-up does nothing; load-more is disabled in onCreate, so only pull-down fetches
            // data.
            @Override
            public void onPullUpToRefresh() {

            }
        });

        mListView.setAdapter(mGamesVideoAdapter);
        mListView.openHeader();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getTopVideos(){
        mRequest.loadTopVideos(mGameId, "week", new ResultCallback<VideoResultList>() {
            @Override
            public void onCallback(VideoResultList result) {
                // loadFinished runs on every response, but refreshComplete and the data swap
                // happen only on success, so a failed request keeps the grid's previous items.
                mListView.loadFinished();
                if(result.isSuccess()) {
                    mListView.refreshComplete();
                    ArrayList<Video> list = result.getList();
                    mGamesVideoAdapter.changeData(list);
                }
            }
        });
    }
}

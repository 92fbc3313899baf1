/*
 * Fragment that lets the user pick games to follow. It loads hot games from the server and keeps
 * only those with a positive wanba game id. It then splits them into games judged installed, shown
 * as tiles in a horizontal header row, and the rest, shown through the list adapter. Installed
 * games start preselected; if none are installed and the tile row is not visible, the first three
 * server games are. The selection lives in three parallel lists that selectGame keeps in step,
 * plus the adapter's own id list. Pressing done sends two follow requests on a background thread,
 * rewrites the stored follow records and, on success, closes the activity.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.luyoutools.utils.LogUtils;
import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.ui.adapter.RecommandFollowSpecialAreaAdapter;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.FollowGame;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.community.WanbaFocusManager;
import com.ixsatro.dashen.Controller;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendFollowSpecialAreaFragment extends BaseFragment implements View.OnClickListener{
    private  static final String TAG ="RecommendFollowSpecialAreaFragment";

    // 默认选中游戏的最大下标
    private static final int MAX_SELECT_ITEM = 2;

    /**
     * Built with this fragment; its getDataListSelected list is the one clickDoneView checks for
     * an empty selection.
     */
    private RecommandFollowSpecialAreaAdapter mAdapter;
    private ListView listView;
    private ImageView ivEmpty;
    private TextView ivDone;

    /**
     * 所有游戏列表
     */
    private ArrayList<Game> mDataList = new ArrayList<Game>();

    /**
     * Local game ids of the current selection; updateInstalledList reads it to pick each tile's
     * icon, and selectGame keeps it in step with the next two lists.
     */
    public List<Long> mSelected = new ArrayList<Long>();
    /**
     * Game objects sent to withFocusGames; focusDashenGames compares them by reference against
     * mDataList to find the games left unfollowed.
     */
    public List<Game> mSelectedGame=new ArrayList<Game>();
    /**
     * Wanba game ids handed to followUserOrGame when done is pressed.
     */
    public List<Integer> mSelectedWanbGameId = new ArrayList<Integer>();
    /**
     * Games from the current list whose category name matches an installed package;
     * processGameList replaces this list rather than appending to it.
     */
    private List<Game> installedList= new ArrayList<Game>();
    /**
     * Row inside the list header that holds one tile per installed game.
     */
    private LinearLayout mContentView;
    private View mTitleLayout;
    private HorizontalScrollView mScroller;

    private LayoutInflater mInflater;

    private ImageView mExitIv;

    /**
     * Read by init when the view is built, so a value set before onCreateView still decides the
     * done label.
     */
    private boolean mIsEnterCommunityVisibility = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept so updateInstalledList can inflate tiles later.
        mInflater = inflater;
        mRoot = inflater.inflate(R.layout.fragment_recommend_follow_specialarea, container, false);
        init();
        return mRoot;
    }

    /**
     * Stores the flag and, if the view already exists, relabels the done button at once: true
     * gives 进入社区, false gives 确定.
     */
    public void setEnterCommunityVisibility(boolean isVisibility){
        mIsEnterCommunityVisibility = isVisibility;
        if (ivDone != null){
            if(isVisibility)
                ivDone.setText("进入社区");
            else
                ivDone.setText("确定");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public void doLoadMore() {

    }

    /**
     * Refresh refetches the whole hot-game list; doLoadMore does nothing, so there is no paging.
     */
    public void doRefresh() {
        getHotGame();
    }

    /**
     * 从服务器获取游戏数据
     */
    private void getHotGame(){
        User user = Controller.getInstance(getContext().getApplicationContext()).getUser();
        // A missing user is sent as uid 0 instead of skipping the request; the reply arrives in
        // HotGameCallBack.
        int userId = user == null ? 0 : user.getUid();
        Request.getInstance(getContext().getApplicationContext()).loadHotGame(userId,0,new HotGameCallBack());

    }
    private class HotGameCallBack implements ResultCallback<GameResultList>{

        @Override
        public void onCallback(GameResultList result) {
            LogUtils.i(TAG, "getHotGame onCallBack result = " + result);
            // The dialog is dismissed before the attach check so it clears even after detaching;
            // toasts and list updates need the activity, hence the early return.
            removeProgressDialog();
            if (getActivity() == null) {
                return;
            }
            if (result.isSuccess()) {
                List<Game> mList = result.getList();
                processGameList(mList);
            } else if (result.isNetworkErr()) {
                ToastUtil.showToast(getActivity().getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showToast(getActivity().getApplicationContext(), result.getMsg(getActivity()), Toast.LENGTH_LONG);
            }
        }
    }
    private void init() {
        mPageName = "RecommendFollowSpecialAreaFragment";

        ivEmpty = (ImageView) mRoot.findViewById(R.id.ivEmpty);
        Utils.avoidDuplicateSubmit(ivEmpty);
        ivEmpty.setOnClickListener(this);

        ivDone = (TextView)mRoot.findViewById(R.id.ivDone);
        ivDone.setOnClickListener(this);
        if (mIsEnterCommunityVisibility)
            ivDone.setText("进入社区");
        else
            ivDone.setText("确定");

        listView = (ListView) mRoot.findViewById(R.id.listView);
        mExitIv = (ImageView)mRoot.findViewById(R.id.focus_game_quit);
        mExitIv.setOnClickListener(this);
        // The header carries the installed-game title, scroller and tile row, and is added before
        // setAdapter as ListView requires on older platform versions.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.recommend_header, null);
        listView.addHeaderView(headerView);

        mAdapter = new RecommandFollowSpecialAreaAdapter(this);
        listView.setAdapter(mAdapter);

        mContentView=(LinearLayout)headerView.findViewById(com.ds.luyoutools.R.id.content);
        mTitleLayout = headerView.findViewById(R.id.location);

        mScroller=(HorizontalScrollView)headerView.findViewById(R.id.scroller);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }


        });

        // Shows the dialog that HotGameCallBack removes when the first load finishes.
        showProgressDialog();
        doRefresh();
    }

    private void refreshLocalAppTitleLayout(List<Game> installList) {
        // Only hides the title and scroller; nothing in this class makes them visible again.
        if(installList.size()==0){
            mTitleLayout.setVisibility(View.GONE);
            mScroller.setVisibility(View.GONE);
        }
    }

    // 获取默认选中游戏的万吧游戏id列表
    private List<Integer> getSelectedWanBaGameIdList(List<Game> serverList,List<Game> installList){
        List<Integer> idsList = new ArrayList<Integer>();
        // Installed games, when any, are all preselected; otherwise the first MAX_SELECT_ITEM + 1
        // server games are, and only while the tile row is not visible.
        if(installList==null||installList.size()==0){
            if (mContentView.getVisibility()!=View.VISIBLE){
                for (int i = 0; i < serverList.size(); i++) {
                    Game game = serverList.get(i);
                    // The break fires at index 3, so a list of five games yields the ids at
                    // indexes 0, 1 and 2, while a list of two yields both.
                    if(i>MAX_SELECT_ITEM){
                        break;
                    }
                    idsList.add(game.getWb_game_id());
                }
            }
        }else{
            for(Game game:installList){
                idsList.add(game.getWb_game_id());
            }
        }
        return idsList;
    }

    // 获取默认选中游戏的id列表
    private List<Long> getSelectedAppIdList(List<Game> serverList,List<Game> installList){
        // Same choice as getSelectedWanBaGameIdList but yields local ids, and it appends each
        // chosen Game to mSelectedGame, so it must run once, after mSelectedGame is cleared.
        List<Long> idsList = new ArrayList<Long>();
        if(installList==null||installList.size()==0){
            if (mContentView.getVisibility()!=View.VISIBLE){
                for (int i = 0; i < serverList.size(); i++) {
                    Game game = serverList.get(i);
                    if(i>MAX_SELECT_ITEM){
                        break;
                    }
                    idsList.add(game.getId());
                    mSelectedGame.add(game);
                }
            }
        }else{
            for(Game game:installList){
                idsList.add(game.getId());
                mSelectedGame.add(game);
            }
        }
        return idsList;
    }

    /**
     * 服务器游戏列表中去掉本地已安装的游戏
     */
    private List<Game> getSortedByInstallAppList(List<Game> serverList,List<Game> installList){
        // Membership uses List.contains and so follows Game.equals; the remaining games keep their
        // server order.
        List<Game> newList = new ArrayList<Game>();
        for (Game game:serverList){
            if(!installList.contains(game)){
                newList.add(game);
            }
        }
        return newList;
    }

    /**
     * 本地已安装的游戏列表
     */
    private List<Game> getLocalInstallAppList(List<Game> list){
        List<Game> installList= new ArrayList<Game>();
        for(Game game :list){
            // A game counts as installed when a package name is found for its category name; an
            // empty or null result means not installed.
            String found = Utils.getPackageNameMatcheredByGameName(getContext().getApplicationContext(),game.getCat_name());
            if (!TextUtils.isEmpty(found)) {
                //已安装
                installList.add(game);
            }
        }
        return installList;
    }

    /**
     * 列表中已安装游戏
     */
    public void updateInstalledList(boolean isNeedRemove){
        // Passing false appends another tile for every installed game to whatever the row already
        // holds.
        if(isNeedRemove){
            mContentView.removeAllViews();
        }

        if(installedList!=null&&installedList.size()>0){
            for(int i=0;i<installedList.size();i++){
                final Game game=installedList.get(i);
                RelativeLayout localgame=(RelativeLayout)mInflater.inflate(R.layout.recommend_install_item, null);
                ImageView imageview=(ImageView)localgame.findViewById(R.id.imageview);
                TextView gamename=(TextView)localgame.findViewById(R.id.gamename);
                final ImageView gamefollow=(ImageView)localgame.findViewById(R.id.gamefollow);

                // The icon reflects mSelected when the tile is built; afterwards only this tile's
                // own click changes it.
                if(mSelected.contains(game.getId())){
                    gamefollow.setVisibility(View.VISIBLE);
                    gamefollow.setImageResource(R.drawable.btn_recommend_interestgame_isfollowed);
                }else{
                    gamefollow.setVisibility(View.VISIBLE);
                    gamefollow.setImageResource(R.drawable.btn_recommend_game_addlocalfollow);
                }
                localgame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        long select_ID =game.getId();
                        game.getWb_game_id();
                        // Toggles the game in the adapter's id list and in the three fragment
                        // lists, then refreshes the adapter so list rows agree with the tile;
                        // Long.valueOf makes remove take the object overload rather than an index.
                        if(mSelected.contains(select_ID)){
                            mAdapter.getDataListSelected().remove(Long.valueOf(select_ID));
                            selectGame(false,game);
                            gamefollow.setImageResource(R.drawable.btn_recommend_game_addlocalfollow);
                        }else{
                            gamefollow.setVisibility(View.VISIBLE);
                            mAdapter.getDataListSelected().add(Long.valueOf(select_ID));
                            selectGame(true,game);
                            gamefollow.setImageResource(R.drawable.btn_recommend_interestgame_isfollowed);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });

                // The label width comes from measuring measureStr with the label's paint, so every
                // tile label gets the same fixed width whatever the game name's length.
                String measureStr = String.valueOf(R.string.comment_qiangshafa);
                String catName = game.getCat_name();
                TextPaint paint = gamename.getPaint();
                float measureWidth = paint.measureText(measureStr);
                gamename.setWidth((int) measureWidth);
                gamename.setText(catName+" ");
                gamename.setGravity(Gravity.CENTER);

                // Each tile is laid out at 90 by 90 in the units returned by ViewUtils.getSpValue.
                int w= (int)ViewUtils.getSpValue(getContext(),90.0F);
                int h=(int)ViewUtils.getSpValue(getContext(),90.0F);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);

                ImageLoader.getInstance().displayImage(game.getCat_small_image(), imageview, ImageLoaderUtils.sRoundedCornersOption);
                mContentView.addView(localgame,param);
            }
        }
    }

    /**
     * 去除游戏列表中重复的游戏
     */
    private void removeSameZq(){
        if(installedList==null){
            return;
        }
        if(installedList.size()==0){
            return;
        }
        // Compares each entry with the later ones and removes those with the same id; reaching the
        // last index ends the method because nothing follows it.
        for(int i=0;i<installedList.size();i++){
            if(i==(installedList.size()-1)){
                return;
            }
            long gameID=installedList.get(i).getId();
            for(int k=i+1;k>i&&k<installedList.size();k++){
                if(installedList.get(k).getId().longValue()==gameID){
                    installedList.remove(installedList.get(k));
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press.
        return true;
    }

    @Override
    public void handleHttpResponse(Message msg) {
        LogUtils.i(TAG,"handleHttpResponse msg) = "+msg);
        // Only the reply whose arg1 is 2009 is handled, as a CSProto.UserFollowSC; it counts as
        // success when the result code is RESULT_CODE_SUCC and the dimension is BODY_DIMEN_GAME,
        // and anything else shows the failure toast.
        if(checkResult(msg)){
            switch (msg.arg1){
                case 2009: {
                    CSProto.UserFollowSC sc = (CSProto.UserFollowSC)msg.obj;
                    if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC
                            && sc.getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
                        LogUtils.i(TAG,"handleHttpResponse CMD_ID_USER_FOLLOW_VALUE BODY_DIMEN_GAME sc.getObjectIdsList() = "+sc.getObjectIdsList());
                    } else {
                        ToastUtil.showToast(getContext(),"关注课程失败!",Toast.LENGTH_SHORT);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public int getStatusBarColor() {
        return R.color.status_bar_recommend_color;
    }


    @Override
    public void onClick(View view) {
        // The empty image doubles as a retry: it hides itself, shows the dialog and refetches.
        if(view==ivEmpty){
            Utils.avoidDuplicateSubmit(ivEmpty);
            ivEmpty.setVisibility(View.GONE);
            showProgressDialog();
            doRefresh();
        }else if(view==ivDone){
            clickDoneView();
        }else if(view==mExitIv){
            getActivity().finish();
        }
    }

    /**
     * 点击完成 关注游戏
     */
    private void clickDoneView(){
        // The emptiness check uses the adapter's id list, while the requests below send
        // mSelectedGame and mSelectedWanbGameId, so both must be kept in step through selectGame.
        List<Long> ids = mAdapter.getDataListSelected();
        if (ids.size() == 0) {
            ToastUtil.showToast(getContext(), R.string.please_pay_attention_to_at_least_one_game_area, Toast.LENGTH_SHORT);
        } else {
            showProgressDialog();
            // Both requests start off the calling thread, and the dialog removal is posted through
            // mHandler once both calls have returned.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, " mSelectedWanbGameId = " + mSelectedWanbGameId);
                    LogUtils.d(TAG, " mSelected = " + mSelected);
                    LogUtils.d(TAG, "  AppEngine.getInstance().getSettings().getUserId() = " + AppEngine.getInstance().getSettings().getUserId());
                    focusDashenGames();
                    HttpHelper.followUserOrGame(mHandler, CSProto.eBodyDimen.BODY_DIMEN_GAME, mSelectedWanbGameId);

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            removeProgressDialog();
                        }
                    });
                }
            }).start();
        }
    }

    private void focusDashenGames(){
        LogUtils.d(TAG, "focusDashenGames");
        User user = Controller.getInstance(getContext().getApplicationContext()).getUser();
        // The uid falls back to 0 when no user is available.
        final int useId = user == null ? 0 : user.getUid();
        Request.getInstance(getContext().getApplicationContext()).withFocusGames(useId, mSelectedGame, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                LogUtils.i(TAG, "dashen focusGame result = " + result);
                // On failure the toast is shown and the method returns, leaving the activity open
                // and the stored follow records untouched.
                if (!result.isSuccess()) {
                    ToastUtil.showToast(getContext(), result.getMsg(getContext()), Toast.LENGTH_SHORT);
                    return;
                }
                // Unfollowed games are mDataList minus mSelectedGame, matched by reference: with
                // five loaded games and two selected, three end up here.
                List<Game> unFollowGameList = new ArrayList<Game>();
                unFollowGameList.addAll(mDataList);
                for ( int i = 0;i< mDataList.size();i++){
                    Game game = mDataList.get(i);
                    for ( int j = 0;j< mSelectedGame.size();j++){
                        if(game == mSelectedGame.get(j)){
                            unFollowGameList.remove(game);
                        }
                    }
                }

                // All stored FollowGame rows are deleted first, so the two saves below rebuild the
                // records from scratch: selected games as followed, the rest as not followed.
                FollowGame.deleteAll(FollowGame.class);
                LogUtils.d(TAG, "mSelectedGame.size() = " + mSelectedGame.size() + " mSelectedGame = " + mSelectedGame);
                LogUtils.d(TAG, "unFollowGameList.size() = " + unFollowGameList.size() + " unFollowGameList = " + unFollowGameList);
                WanbaFocusManager.saveFollowGame(useId, mSelectedGame, true);
                WanbaFocusManager.saveFollowGame(useId, unFollowGameList, false);
                WanbaFocusManager.sendWanBaAttionSucMessage();
                // The activity gets RESULT_OK and is closed only if the fragment is still
                // attached.
                if(getActivity() != null){
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        });
    }
    private void processGameList(List<Game> mList) {
        LogUtils.d(TAG,"processGameList");
        //remove no wanba game;
        List<Game> wanbaGameList = deleteNoWanIdGame(mList);
        // An empty filtered list leaves the current data, selection and tiles unchanged and only
        // logs.
        if(wanbaGameList!= null && wanbaGameList.size() > 0){

        LogUtils.d(TAG,"processGameList wanbaGameList = " + wanbaGameList);
        // All state is cleared before rebuilding; the order below matters because
        // getSelectedAppIdList appends to mSelectedGame, and the install list must be deduplicated
        // before selection and splitting.
        mDataList.clear();
        installedList.clear();
        mSelected.clear();
        mSelectedWanbGameId.clear();
        mSelectedGame.clear();

        mDataList.addAll(wanbaGameList);
        installedList=getLocalInstallAppList(wanbaGameList);
        removeSameZq();
        List<Long> selectedList = getSelectedAppIdList(wanbaGameList,installedList);
        List<Integer> selectedWanbaList = getSelectedWanBaGameIdList(wanbaGameList, installedList);//上传给服务器用
        LogUtils.d(TAG,"processGameList selectedList = " + selectedList );
        // The adapter receives only games not installed; the installed ones appear as header tiles
        // instead.
        List<Game> allAppList = getSortedByInstallAppList(wanbaGameList,installedList);

        mSelected.addAll(selectedList);
        mSelectedWanbGameId.addAll(selectedWanbaList);//上传给服务器用

        mAdapter.setDataList(allAppList, selectedList,true);

        refreshLocalAppTitleLayout(installedList);
        // Passing true clears the old tiles first, so a refresh does not duplicate them.
        updateInstalledList(true);

        }else{
            LogUtils.e(TAG,"no wanbaGame");
        }
    }

    /**
     * 过滤掉没有万吧游戏id的游戏
     */
    private List<Game> deleteNoWanIdGame(List<Game> mList){
        List<Game> wanbaGameList = new ArrayList<Game>();
        for(Game game : mList){
            // Zero and negative ids are dropped: for games with ids 5, 0 and 7, the result holds
            // the games with 5 and 7.
            if(game.getWb_game_id() > 0 ){
                wanbaGameList.add(game);
            }
        }
        return wanbaGameList;
    }

    /**
     * 选择游戏接口
     */
    public void selectGame(boolean isSelect,Game game){
        // The three lists change together, and nothing here stops the same game being added twice.
        if(isSelect){
            mSelected.add(game.getId());
            mSelectedWanbGameId.add(Integer.valueOf(game.getWb_game_id()));
            mSelectedGame.add(game);
        }else{
            // getId returns a boxed Long, so this removes by value.
            mSelected.remove(game.getId());
            // Integer.valueOf makes remove take the object overload; a bare int would remove by
            // index instead.
            mSelectedWanbGameId.remove(Integer.valueOf(game.getWb_game_id()));
            mSelectedGame.remove(game);
        }
    }
}

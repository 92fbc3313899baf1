/*
 * Loads a user's followed games at login and fills the local FollowGame table that
 * WanbaFocusManager reads. getWanbaUserDetail must be called first: it records the current user,
 * empties the table and the in-memory follow list, and asks for the user detail, whose reply
 * reaches WanbaLoginHandler. If the detail lists followed games, they are saved. Otherwise the
 * user's games on the other service are fetched page by page, sent as follow requests and saved.
 * Either way, initUnFollowGame then loads hot games, stores those not followed with flag 0, and
 * each of its outcomes sends the change event.
 */
package com.ixsatro.community;

import CSProtocol.CSProto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ds.luyoutools.utils.LogUtils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.data.StewardAddJingOrSilenceNumManager;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.model.FollowGame;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.config.Constants;
import com.ixsatro.tools.rec.SDCardFileObserver;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class WanbaLoginManager {
	private static final String TAG = WanbaLoginManager.class.getSimpleName();
	private Context mContext;
	private User mCurUser;
	/**
	 * Rows of followed games for the current login; cleared at the start of each login and later
	 * used to leave followed games out of the unfollowed rows.
	 */
	private List<FollowGame> mFollowGameList = new ArrayList<FollowGame>();
	private List<Game> mYSXGameList = new ArrayList<Game>();
	private int	pageIndex;
	private int totalCount; // 总数控制

	/**
	 * A Handler made with no Looper argument binds to the Looper of the thread that constructs the
	 * manager, so the user-detail reply is handled on that thread.
	 */
	private Handler mHandler = new WanbaLoginHandler();

	public WanbaLoginManager(Context context) {
		mContext = context.getApplicationContext();
		LogUtils.setPath(SDCardFileObserver.getVideoDefaultPath(context) + "/log", "", "log");
	}

	/**
	 * 记录当前用户，清空本地保存的关注游戏，再向社区服务器取用户资料
	 */
	public void getWanbaUserDetail(User user) {
		LogUtils.i(TAG, "getWanbaUserDetail wanbaUid = " + user.getWb_user_id());
		mCurUser = user;
		mFollowGameList.clear();
		// The table is emptied before the request, so it stays empty until the detail reply is
		// handled and saved.
		FollowGame.deleteAll(FollowGame.class);
		HttpHelper.getUserDetail(mHandler, user.getWb_user_id());
	}

	private void handlerWanbaUserFocusGame(CSProto.UserDetail userDetail) {
		LogUtils.d(TAG, "handlerWanbaUserFocusGame wanbaUid = " + userDetail.getUid());
		setStewardPower(userDetail);
		AppEngine.getInstance().getLoginInfoManager().setUserDetailInfo(userDetail);
		List<CSProto.GameMiniInfo> followedList = userDetail.getFollowedGamesList();
		if (null != followedList && followedList.size() != 0) {
			LogUtils.d(TAG, "handlerWanbaUserFocusGame followedList != null");
			long followTime = System.currentTimeMillis();
			for (CSProto.GameMiniInfo info : followedList) {
				LogUtils.i(TAG,
						"handlerWanbaUserFocusGame info = " + info.getName() +" info.getGameId() = "+info.getGameId()+ " info.getYsxGameId() = "
								+ info.getYsxGameId() +" info.getFollowedNum() = "+info.getFollowedNum());
				FollowGame followGame = WanbaFocusManager.getFollowGame(mCurUser.getUid(), info);
				followGame.setFollow_time(followTime);
				// Times fall by one per game, so entries saved at T, T-1 and T-2 keep the server's
				// order when the table is read newest first by FOLLOWTIME.
				followTime--;
				mFollowGameList.add(followGame);
			}
			LogUtils.i(TAG, " mFollowGameList.size() =" + mFollowGameList.size());
			WanbaFocusManager.saveFollowGame(mFollowGameList);
			initUnFollowGame();
		} else {
			LogUtils.d(TAG, "handlerWanbaUserFocusGame followedList == null!");
			// Paging restarts from page 0 with an empty accumulator, so games from an earlier
			// login are not carried over.
			pageIndex = 0;
			mYSXGameList.clear();
			handlerDaShenFocusGame();
		}
	}
	
	private void setStewardPower(CSProto.UserDetail userDetail){
		// The positions list is passed on only when it has entries; a missing detail or an empty
		// list resets it to null.
		if(userDetail!=null && userDetail.getPositionsList()!=null && userDetail.getPositionsList().size()!=0){
			StewardAddJingOrSilenceNumManager.getInstance().setGamePosition(userDetail.getPositionsList());
		}else{
			StewardAddJingOrSilenceNumManager.getInstance().setGamePosition(null);
		}
		
	}

	
	
	private boolean hasMoreData(){
		// True while pages beyond the current one remain: with a page size of 20 and a total of
		// 45, pages 0, 1 and 2 are loaded, since 45 > 20 and 45 > 40 but not 45 > 60.
		return totalCount > (pageIndex + 1) * Constants.PAGE_SIZE;
	}

	/**
	 * 获取大神关注的游戏
	 */
	private void handlerDaShenFocusGame() {
		LogUtils.d(TAG, "handlerDaShenFocusGame mCurUser.getUid() = " + mCurUser.getUid() + " pageIndex = " + pageIndex);
		Request.getInstance(mContext).loadDataByUid(mCurUser.getUid(),
				mCurUser.getUid(),
                Constants.GAME_TYPE,
				pageIndex,
				-1,
				new ResultCallback<GameResultList>() {

			@Override
			public void onCallback(GameResultList result) {
				LogUtils.e(TAG, "loadDataByUid result = " + result);
				if (result.isSuccess()) {
					totalCount = result.getTotalCount();
					ArrayList<Game> mList = result.getList();
					if(mList!=null){
						mYSXGameList.addAll(mList);
					}
					// Each further page is asked for from inside the callback, so pages load one
					// after another and focusWanBaGame runs once, after the last.
					if (hasMoreData()) {
						++pageIndex;
						handlerDaShenFocusGame();
					}else{
						LogUtils.e(TAG, "loadDataByUid mYSXGameList = " + String.valueOf(mYSXGameList));
						focusWanBaGame(mYSXGameList);
					}
				} else {//结束登录逻辑 
					LogUtils.e(TAG, "handlerDaShenFocusGame faile ");
					// A failed page still passes on whatever pages were gathered before it,
					// possibly none.
					focusWanBaGame(mYSXGameList);
				}
			}} );
	}

	/**
	 * 关注游戏
	 * 
	 * @param ysxGameList
	 */
	private void focusWanBaGame(List<Game> ysxGameList) {
		if (ysxGameList != null && ysxGameList.size() > 0) {
			List<Integer> wanbaGameIdList = new ArrayList<Integer>();
			for (Game game : ysxGameList) {
				// Games without a positive wanba id are left out of both the request and the saved
				// rows.
				if (game.getWb_game_id() > 0) {
					wanbaGameIdList.add(game.getWb_game_id());
					FollowGame followgame = new FollowGame();
					followgame.setGame_name(game.getCat_name());
					followgame.setIcon_url(game.getCat_small_image());
					followgame.setIs_follow(1);
					followgame.setUser_id(mCurUser.getUid());
					followgame.setWanba_gameid(game.getWb_game_id());
					followgame.setYxs_gameid(game.getId());
					// These rows go into mFollowGameList with no follow time, and
					// getUnfollowGameList later leaves their games out too.
					mFollowGameList.add(followgame);
				}
			}
			LogUtils.i(TAG, "focusWanBaGame wanbaGameIdList = " + wanbaGameIdList);
			// The follow request is sent only when at least one game had a wanba id, but the save
			// and the unfollowed-game load still run.
			if (wanbaGameIdList.size() > 0) {
				HttpHelper.followUserOrGame(CommonHandler.getInstance(Looper
						.getMainLooper()), CSProto.eBodyDimen.BODY_DIMEN_GAME,
						wanbaGameIdList);
			}
			WanbaFocusManager.saveFollowGame(mFollowGameList);
			initUnFollowGame();
		} else {//结束登录逻辑
			initUnFollowGame();
		}
	}

	private void initUnFollowGame() {
		Request.getInstance(mContext).loadHotGame(mCurUser.getUid(), 0,
                new ResultCallback<GameResultList>(){


                    @Override
                    public void onCallback(GameResultList result) {
                        // On failure no rows are saved, but the change event is still sent and a
                        // toast shows the network string for network errors and the result's own
                        // message otherwise.
                        if (result.isSuccess()) {
                            List<Game> mList = result.getList();
                            saveUnFollowGame(mList);
                        } else {//结束登录逻辑
                            if (result.isNetworkErr()) {
                                WanbaFocusManager.sendWanBaAttionSucMessage();
                                ToastUtil.showToast(
                                        mContext,
                                        R.string.not_active_network,
                                        Toast.LENGTH_SHORT);
                            } else {
                                WanbaFocusManager.sendWanBaAttionSucMessage();
                                ToastUtil.showToast(mContext, result.getMsg(mContext),
                                        Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
	}

	private void saveUnFollowGame(List<Game> mList) {
		List<Game> wanbaGameList = deleteNoWanIdGame(mList);
		// deleteNoWanIdGame always returns a list, so only the size check decides here; either
		// branch sends the change event.
		if(wanbaGameList!=null && wanbaGameList.size()>0){
			List<FollowGame> unFollowGameList = getUnfollowGameList(wanbaGameList,mFollowGameList);
			WanbaFocusManager.saveFollowGame(unFollowGameList);
			WanbaFocusManager.sendWanBaAttionSucMessage();
		} else {
			LogUtils.e(TAG , "no wanbaGame");
			WanbaFocusManager.sendWanBaAttionSucMessage();
		}
	}

	/**
	 * 组装成需要保存的FollowGame对象集合
	 * 从所有游戏中去掉已经关注过的
	 * 
	 * @param allGameList
	 * @param followGameList
	 */
	private List<FollowGame> getUnfollowGameList(List<Game> allGameList, List<FollowGame> followGameList) {
		List<FollowGame> unFollowGameList = new ArrayList<FollowGame>();
		List<Integer> followGameIdList = new ArrayList<Integer>();
		if(followGameList!=null && followGameList.size()>0){
			for(FollowGame followGame : followGameList){
				followGameIdList.add(followGame.getWanba_gameid());
			}
		}

		for (int i = 0; i < allGameList.size(); i++) {
			Game game = allGameList.get(i);
			int wanbaGameId = game.getWb_game_id();
			// The followed ids are held as Integers, so contains compares by value: with followed
			// ids 5 and 8 and hot games with ids 5, 9 and 0, only game 9 gets a row with flag 0.
			if(wanbaGameId>0 && !followGameIdList.contains(wanbaGameId)){
				FollowGame followgame = new FollowGame();
				followgame.setGame_name(game.getCat_name());// 游戏名字
				followgame.setIcon_url(game.getCat_small_image());
				followgame.setIs_follow(0);// 是否关注
				followgame.setUser_id(mCurUser.getUid());
				followgame.setWanba_gameid(wanbaGameId);
				followgame.setYxs_gameid(game.getId());
				unFollowGameList.add(followgame);
			}
		}
		return unFollowGameList;
	}

	private List<Game> deleteNoWanIdGame(List<Game> mList) {
		List<Game> wanbaGameList = new ArrayList<Game>();
		for (Game game : mList) {
			if (game.getWb_game_id() > 0) {
				wanbaGameList.add(game);
			}
		}
		return wanbaGameList;
	}

	// 只有 what == 1 视为成功
	public static boolean checkNetworkResult(Message msg) {
		return msg.what == 1;
	}

	/**
	 * An inner class, so each handler is tied to its manager and can call
	 * handlerWanbaUserFocusGame on it.
	 */
	public class WanbaLoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!checkNetworkResult(msg)) {
				LogUtils.e(TAG, "handleMessage network error!! ");
			} else {
				switch (msg.arg1) {
				case 2011: // CMD_ID_USER_GET_DETAIL_VALUE
					LogUtils.i(TAG, "CMD_ID_USER_GET_DETAIL_VALUE succ");
					CSProto.UserGetDetailSC sc = (CSProto.UserGetDetailSC) msg.obj;
					if (sc != null) {
						// Only a non-null reply with a success code goes on to
						// handlerWanbaUserFocusGame; any other reply ends the login flow here
						// without saving rows or sending the change event.
						if (sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
							handlerWanbaUserFocusGame(sc.getDetail());
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}
}

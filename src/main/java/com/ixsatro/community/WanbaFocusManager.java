/*
 * Keeps a local table of FollowGame rows, one per game keyed by its wanba game id, each with a
 * follow flag of 1 or 0 and a follow time. Every read method turns rows into CSProto.GameMiniInfo
 * through getWanGameInfo. The two single-game calls first send a follow or unfollow request
 * through HttpHelper for that one id. They then update or insert the matching row and call
 * sendWanBaAttionSucMessage so listeners can refresh. Batch saves go through saveInTx, and the
 * followed list is read newest first by FOLLOWTIME, which is why the save paths spread follow
 * times apart.
 */
package com.ixsatro.community;

import CSProtocol.CSProto;

import android.os.Looper;
import android.os.Message;

import com.KuPlays.common.utils.LogUtils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.ixsatro.common.model.FollowGame;
import com.ixsatro.common.model.Game;

import java.util.ArrayList;
import java.util.List;

public class WanbaFocusManager {

	private static final String TAG = WanbaFocusManager.class.getSimpleName();
	
	/**
	 * Only the first row matching the id is used; with no match the result is null rather than an
	 * empty object.
	 */
	public static CSProto.GameMiniInfo getWanbaGameByID(int gameId) {
		List<FollowGame> followGame = FollowGame.find(FollowGame.class, "WANBAGAMEID = ?",
				String.valueOf(gameId));
		CSProto.GameMiniInfo gameinfo = null;
		if (null != followGame && followGame.size() > 0) {
			FollowGame game = followGame.get(0);
			gameinfo = getWanGameInfo(game);
		}
		return gameinfo;
	}
	
	/**
	 * 获取关注的游戏对象
	 */
	public static List<CSProto.GameMiniInfo> getFollowWanbaGame() {
		List<CSProto.GameMiniInfo> followWanbaGameLists = new ArrayList<CSProto.GameMiniInfo>();
		// Sorting on FOLLOWTIME DESC puts the most recently followed game first, so callers get
		// the list in follow order, newest to oldest.
		List<FollowGame> followGameList = FollowGame.find(FollowGame.class, "ISFOLLOW = ?",
				new String[] { String.valueOf(1) }, null, "FOLLOWTIME DESC", null);
		LogUtils.d(TAG, "getFollowWanbaGame followGameList = " + followGameList);
		if (null != followGameList && followGameList.size() > 0) {
			for (FollowGame followGame : followGameList) {
				CSProto.GameMiniInfo gameinfo = getWanGameInfo(followGame);
				followWanbaGameLists.add(gameinfo);
			}
		}
		return followWanbaGameLists;

	}

	/**
	 * 获取取消关注的游戏对象
	 */
	public static List<CSProto.GameMiniInfo> getUnFollowWanbaGame() {
		List<CSProto.GameMiniInfo> unFollowWanbaGameLists = new ArrayList<CSProto.GameMiniInfo>();
		// No ordering is asked for here, so the order of unfollowed games is whatever the query
		// returns.
		List<FollowGame> unfollowGameList = FollowGame.find(FollowGame.class, "ISFOLLOW = ?",
				String.valueOf(0));
		LogUtils.d(TAG, "getUnFollowWanbaGame unfollowGameList = " + unfollowGameList);
		if (null != unfollowGameList && unfollowGameList.size() > 0) {
			for (FollowGame unfollowGame : unfollowGameList) {
				CSProto.GameMiniInfo gameinfo = getWanGameInfo(unfollowGame);
				unFollowWanbaGameLists.add(gameinfo);
			}
		}
		return unFollowWanbaGameLists;

	}
	
	/**
	 * 获取所有的游戏对象，没有时返回null
	 */
	public static List<CSProto.GameMiniInfo> getAllWanbaGame() {
		List<CSProto.GameMiniInfo> allWanbaGameLists = new ArrayList<CSProto.GameMiniInfo>();
		List<FollowGame> allFollowGameList = FollowGame.listAll(FollowGame.class);
		LogUtils.d(TAG, "getAllWanbaGame allFollowGameList = " + allFollowGameList);
		if (null != allFollowGameList && allFollowGameList.size() > 0) {
			for (FollowGame unfollowGame : allFollowGameList) {
				CSProto.GameMiniInfo gameinfo = getWanGameInfo(unfollowGame);
				allWanbaGameLists.add(gameinfo);
			}
		}else{
			// The followed and unfollowed lists come back empty when there are no rows, but an
			// empty table gives null here, so callers must check for null.
			allWanbaGameLists = null;
		}
		return allWanbaGameLists;

	}

	/**
	 * The ids keep the newest-first order of getFollowWanbaGame, and an empty table gives an empty
	 * list.
	 */
	public static List<Integer> getFollowWanbaGameId() {
		List<Integer> wanbaGameIdList = new ArrayList<Integer>();
		List<CSProto.GameMiniInfo> infoList = getFollowWanbaGame();
		for (CSProto.GameMiniInfo info : infoList) {
			wanbaGameIdList.add(info.getGameId());
		}

		return wanbaGameIdList;
	}

	private static List<Integer> getWanbaGameId(List<CSProto.GameMiniInfo> infoList) {
		List<Integer> wanbaGameIdList = new ArrayList<Integer>();
		for (CSProto.GameMiniInfo info : infoList) {
			wanbaGameIdList.add(info.getGameId());
		}
		return wanbaGameIdList;
	}

	/***
	 * 是否关注或者取消关注
	 * 
	 * @param userId
	 * @param gameList
	 * @param isFollow
	 */
	public static void saveFollowGame(int userId, List<Game> gameList, boolean isFollow) {
		LogUtils.d(TAG, "saveFollowDsGame isFollow = " + isFollow + " gameList = " + gameList);
		List<FollowGame> followGameList = new ArrayList<FollowGame>();
		long followTime = System.currentTimeMillis();
		for (Game game : gameList) {
			// A game without a positive wanba id returns from the whole method before the batch
			// save, so none of the list is stored, not even the games before it.
			if (game.getWb_game_id() <= 0) {
				return;
			}
			FollowGame followgame = new FollowGame();
			followgame.setGame_name(game.getCat_name());// 游戏名字
			followgame.setIcon_url(game.getCat_small_image());
			followgame.setIs_follow(isFollow ? 1 : 0);// 是否关注
			followgame.setUser_id(userId);
			followgame.setWanba_gameid(game.getWb_game_id());
			followgame.setYxs_gameid(game.getId());
			// Times rise by one per game: three games saved at time T get T, T+1 and T+2, so under
			// the FOLLOWTIME DESC read the last game of the list shows first.
			followgame.setFollow_time(followTime);
			followGameList.add(followgame);
			// 防止用时间比较时出现相同的值
			followTime++;
		}
		if (followGameList.size() > 0) {
			FollowGame.saveInTx(followGameList);
		}

	}
	
	
	public static void saveFollowGame(List<FollowGame> gameList) {
		LogUtils.d(TAG, "saveFollowDsGame isFollow = " + " gameList = " + gameList);
		// A null or empty list returns here before saveInTx is reached.
		if (gameList == null || gameList.size() <= 0) {
			return;
		}
		if (gameList.size() > 0) {
			FollowGame.saveInTx(gameList);
		}

	}
	
	
	/**
	 * The row is built but not saved, and no follow time is set; callers set it before saving.
	 */
	public static FollowGame getFollowGame(int userId, CSProto.GameMiniInfo gameInfo) {
		
		FollowGame followgame = new FollowGame();
		followgame.setGame_name(gameInfo.getName());
		followgame.setIcon_url(gameInfo.getIconUrl());
		followgame.setIs_follow(1);
		followgame.setUser_id(userId);
		followgame.setWanba_gameid(gameInfo.getGameId());
		followgame.setYxs_gameid(gameInfo.getYsxGameId());

		return followgame;
	}

	/**
	 * 获取该类的Game信息
	 * 
	 * @param game
	 */
	public static CSProto.GameMiniInfo getWanGameInfo(FollowGame game) {
		// Mirrors getFollowGame field by field, so a GameMiniInfo sent through getFollowGame and
		// back here keeps its game id, name, icon and second game id.
		CSProto.GameMiniInfo.Builder wanbaGameInfo = CSProto.GameMiniInfo.newBuilder();
		wanbaGameInfo.setGameId(game.getWanba_gameid());
		wanbaGameInfo.setName(game.getGame_name());
		wanbaGameInfo.setIconUrl(game.getIcon_url());
		wanbaGameInfo.setYsxGameId(game.getYxs_gameid());
		return wanbaGameInfo.build();
	}
	
	/**
	 * 关注游戏
	 */
	public static void followWanbaGames(int userId, Game game) {
		int wanbaGameId = game.getWb_game_id();
		// A non-positive id does nothing at all: no request, no row change and no change event.
		if (wanbaGameId > 0) {
			List<Integer> mWanbaGameIds = new ArrayList<Integer>();
			mWanbaGameIds.add(wanbaGameId);
			// 关注
			HttpHelper.followUserOrGame(CommonHandler.getInstance(Looper.getMainLooper()),
					CSProto.eBodyDimen.BODY_DIMEN_GAME, mWanbaGameIds);
			// 本地数据库修改
			List<FollowGame> followGameLists = FollowGame.find(FollowGame.class,
					"WANBAGAMEID = ?", String.valueOf(wanbaGameId));
			// The row is changed right after the request call, and nothing here waits for or
			// checks the server's answer before saving.
			LogUtils.d(TAG, "followWanbaGames followGameLists = " + followGameLists);
			if (null != followGameLists && followGameLists.size() > 0) {// 本地已有该游戏
				FollowGame followedGame = followGameLists.get(0);
				followedGame.setIs_follow(1);
				// A fresh follow time moves the game to the top of the newest-first followed list.
				followedGame.setFollow_time(System.currentTimeMillis());
				followedGame.save();
			} else {// 本地没有,那么这是一个新游戏
				FollowGame followgame = new FollowGame();
				followgame.setGame_name(game.getCat_name());
				followgame.setIcon_url(game.getCat_small_image());
				followgame.setIs_follow(1);
				followgame.setUser_id(userId);
				followgame.setWanba_gameid(game.getWb_game_id());
				followgame.setYxs_gameid(game.getId());
				followgame.setFollow_time(System.currentTimeMillis());
				followgame.save();
			}
			sendWanBaAttionSucMessage();
		}
	}
	
	/**
	 * 取消关注游戏
	 */
	public static void unFollowWanbaGames(int userId, Game game) {
		int wanbaGameId = game.getWb_game_id();
		if (wanbaGameId > 0) {
			List<Integer> mWanbaGameIds = new ArrayList<Integer>();
			mWanbaGameIds.add(wanbaGameId);
			// 取消关注
			HttpHelper.unfollowUserOrGame(CommonHandler.getInstance(Looper.getMainLooper()),
					CSProto.eBodyDimen.BODY_DIMEN_GAME, mWanbaGameIds);
			// 本地数据库修改
			List<FollowGame> followGameLists = FollowGame.find(FollowGame.class,
					"WANBAGAMEID = ?", String.valueOf(wanbaGameId));
			LogUtils.d(TAG, "unFollowWanbaGames followGameLists = " + followGameLists);
			if (null != followGameLists && followGameLists.size() > 0) {// 本地已有该游戏
				FollowGame followedGame = followGameLists.get(0);
				followedGame.setIs_follow(0);
				// Only the flag changes; the old follow time stays on the row.
				followedGame.save();
			} else {// 本地没有,那么这是一个新游戏
				FollowGame followgame = new FollowGame();
				followgame.setGame_name(game.getCat_name());
				followgame.setIcon_url(game.getCat_small_image());
				// A new row made on unfollow gets no follow time, unlike the follow path.
				followgame.setIs_follow(0);
				followgame.setUser_id(userId);
				followgame.setWanba_gameid(game.getWb_game_id());
				followgame.setYxs_gameid(game.getId());
				followgame.save();
			}
			sendWanBaAttionSucMessage();
		}
	}
	
	
	/**
	 * 通知关注改变
	 */
	public static void sendWanBaAttionSucMessage() {
		// The message takes what 1023 from the engine's event dispatcher and is handed straight
		// back to it; both follow methods end here when the id is positive, and the login flow in
		// WanbaLoginManager calls it as well.
		Message message = AppEngine.getInstance().getEventDispatcher()
				.obtainMessage(1023);
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);
	}

}

/*
 * Takes server replies on the Looper it was built with and applies each successful one to the
 * app's state. A reply is handled only when msg.what is 1; msg.arg1 then picks a branch, which
 * casts msg.obj to the matching CSProto reply and checks its return code. It then writes the data
 * into singleton managers, AppEngine settings or AppEngine static flags, and often dispatches a
 * numbered event through AppEngine's event dispatcher. A single instance is created on first
 * request. The class also offers a static helper that opens the system package installer for an
 * APK file.
 */
package com.seldaro.yxgllib.engine;

import CSProtocol.CSProto;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.AdSystemDataManager;
import com.seldaro.yxgl.data.OrderDataManager;
import com.seldaro.yxgl.data.StatisticsDataManager;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.data.AdInfoMananger;
import com.seldaro.yxgllib.data.PublicNumberAccountListManager;
import com.seldaro.yxgllib.data.StewardAddJingOrSilenceNumManager;
import com.seldaro.yxgllib.data.TagMananger;
import com.seldaro.yxgllib.manager.UpdateBadgeManager;
import com.seldaro.yxgllib.manager.UploadImageManager;
import com.seldaro.yxgllib.utils.WLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Only one instance exists: the constructor is private and getInstance creates it on first use.
 */
public class CommonHandler extends Handler {

	/**
	 * Shared singleton, filled lazily by getInstance under the class lock.
	 */
	private static CommonHandler mInstance;
	
	private CommonHandler(Looper looper) {
		super(looper);
	}

	/**
	 * Only the looper given on the first call is used; later calls return the existing instance
	 * and ignore their argument.
	 */
	public static CommonHandler getInstance(Looper looper) {
		if(mInstance == null) {
			synchronized(CommonHandler.class) {
				if(mInstance == null) {
					mInstance = new CommonHandler(looper);
				}
			}
		}
		
		return mInstance;
	}

	@Override
	public void handleMessage(Message msg) {
		// Replies whose msg.what is not 1 are dropped here, before any branch runs, so no branch
		// below sees a failed transport result.
		if(checkResult(msg)) {
			if(msg.arg1 == 37) {
				// Unlike the other branches, this one checks the object type before casting and
				// logs and returns on a mismatch.
				if (!(msg.obj instanceof CSProto.GetGameConfigSC)) {
					Utils.debug("obj is not GetGameConfigSC.");
					return;
				}
				
				CSProto.GetGameConfigSC ggcf = (CSProto.GetGameConfigSC)msg.obj;
				if(ggcf.getRet() == CSProto.eCommRet.Succ) {
					// Category 6 of the cache is cleared before the family list is added, so each
					// successful reply replaces the cached list rather than appending to it.
					AppEngine.getInstance().getCacheDataManager().clearData(6);
					AppEngine.getInstance().getCacheDataManager().addDataList(ggcf.getFamilyList(), 6);
					AppEngine.getInstance().getSplashImageManager().calculateNextSplash(ggcf.getFlashsList());
				}
			} else if(msg.arg1 == 5) {
				CSProto.UserActionSC sc = (CSProto.UserActionSC)msg.obj;
				// A null reply or a return code whose number is not 1 ends handling for this reply
				// type.
				if(sc == null || sc.getRet().getNumber() != 1) {
					return;
				}
			} else if(msg.arg1 == 35) {
				//点赞或者取消点赞
				CSProto.VideoUserActionSC sc = (CSProto.VideoUserActionSC)msg.obj;
				if(sc == null || sc.getRet().getNumber() != 1) {
					return;
				}
				
				if(sc.getAction().getNumber() == 3) {
				}
			} else if(msg.arg1 == 308) {
				CSProto.PlatClientTjSC sc = (CSProto.PlatClientTjSC)msg.obj;
				if(sc == null || sc.getRet().getNumber() != 1) {
					return;
				}
				
				// The click statistics are cleared only after the server reports ret 1, so a failed upload keeps
				// them for the next send.
				StatisticsDataManager.clearFeeds();
			} else if(msg.arg1 == 307) {
				CSProto.PlatSyncFollowSC sc = (CSProto.PlatSyncFollowSC)msg.obj;
				if(sc != null && sc.getRet().getNumber() == 1) {
				}
				
			} else if(msg.arg1 == 77) {
			
				CSProto.ChangeGoodsTradeStatusSC sc = (CSProto.ChangeGoodsTradeStatusSC)msg.obj;
				if(sc !=null && sc.getRet().getNumber() == 1) {
					// The local order record is deleted only after the server confirms the status
					// change, so unconfirmed orders stay stored.
					OrderDataManager.getInstance().deleteOrderInfo(sc.getOrderId());
				}
			} else if(msg.arg1 == 1403) {
				
				CSProto.AdditiveGetAdviceTagsSC sc = (CSProto.AdditiveGetAdviceTagsSC)msg.obj;					
	
				handleRecommendTags(sc);
			} else if(msg.arg1 == 1405){
				
				CSProto.AdditiveQiNiuAuthSC sc = (CSProto.AdditiveQiNiuAuthSC)msg.obj;				
				if(sc !=null && sc.getRet().getNumber() == 1) {
					
					// The key pair and token are saved both to settings and to the upload manager;
					// the image domain goes only to the upload manager.
					String qiniuAccessKey = sc.getAccessKey();
					String qiniuSecretKey = sc.getSecretKey();
					String qiniuUploadToken = sc.getUploadToken();
					String imageDomain = sc.getDomainName();
					AppEngine.getInstance().getSettings().setQiniuAccessKey(qiniuAccessKey);
					AppEngine.getInstance().getSettings().setQiniuSecretKey(qiniuSecretKey);
					AppEngine.getInstance().getSettings().setQiniuUploadToken(qiniuUploadToken);					
					UploadImageManager.getInstance().setQiniuUploadInfo(qiniuAccessKey, qiniuSecretKey, qiniuUploadToken, imageDomain);
				}
				
			}else if(msg.arg1 == 1602) {
				
				CSProto.GameGetTabsSC sc = (CSProto.GameGetTabsSC)msg.obj;
				if(sc !=null && sc.getRet().getNumber() == 1) {
					
					Message msgToMine = AppEngine.getInstance().getEventDispatcher().obtainMessage(1064);
					AppEngine.getInstance().getEventDispatcher().dispatchMessage(msgToMine);
				}			
			} else if(msg.arg1 == 1802){
				
				CSProto.GetAdvancedUserListSC sc = (CSProto.GetAdvancedUserListSC)msg.obj;
				if(sc != null && sc.getRet().getNumber() == 1) {
					
					// The list and its top and bottom values are stored before event 1062 is
					// dispatched, so handlers of that event read the new data.
					PublicNumberAccountListManager.getInstance().setPublicNumberList(sc.getItemsList());
					PublicNumberAccountListManager.getInstance().setTopAndBottom(sc.getTop(), sc.getBottom());
					
					Message msgToMine = AppEngine.getInstance().getEventDispatcher().obtainMessage(1062);
					AppEngine.getInstance().getEventDispatcher().dispatchMessage(msgToMine);
				}
			} else if(msg.arg1 == 1804){
				
				CSProto.GetUserWealthSC sc = (CSProto.GetUserWealthSC)msg.obj;
				if(sc != null && sc.getRet().getNumber() == 1) {
					
					sc.getWbd();
					int userYouBi = sc.getYoubi();
					
					AppEngine.getInstance().getLoginInfoManager().setUserYouBi(userYouBi);
					
				}
					
			} else if(msg.arg1 == 3001){
				
				CSProto.AdSystemGetListSC sc = (CSProto.AdSystemGetListSC)msg.obj;
				if(sc != null && sc.getRet().getNumber() == 1) {				
					// saveAdInfoList hands the list to a pool thread and returns at once;
					// loadAdInfo and the 1053 dispatch then run on this thread without waiting for
					// that task.
					AppEngine.getInstance().getSettings().setADVersion(sc.getLastupdate());
					saveAdInfoList(sc.getItemsList());	
					for(int i=0; i<sc.getItemsList().size(); i++) {
						WLog.d("good", "adScId:"+sc.getItemsList().get(i).getChannelId());
					}

					AdInfoMananger.getInstance().loadAdInfo();
					
					Message msgNew = AppEngine.getInstance().getEventDispatcher().obtainMessage(1053);
					AppEngine.getInstance().getEventDispatcher().dispatchMessage(msgNew);
					
				}
					
			} else if(msg.arg1 == 1813){
				
				CSProto.GetTradeGameListSC sc = (CSProto.GetTradeGameListSC)msg.obj;
				if(sc != null && sc.getRet().getNumber() == 1) {	
					
					if(sc.getItemsList() != null && sc.getItemsList().size()!= 0) {
						WLog.d("test", "shopSize :"+ sc.getItemsList().size());
						for(int i=0; i<sc.getItemsList().size(); i++) {
							WLog.d("test", "gameName: "+sc.getItemsList().get(i).getGameName());
						}
					}	
				}
					
			} else if(msg.arg1 == 1606){
				
				CSProto.GameGetAreaDataSC sc = (CSProto.GameGetAreaDataSC)msg.obj;
				if(sc != null && sc.getRet().getNumber() == 1) {	
					
					// replaceFamilies takes a list, so the single game info in the reply is
					// wrapped in a one-element list; true is passed as its second argument.
					List<CSProto.GameMiniInfo> miniInfoList = new ArrayList<CSProto.GameMiniInfo>();
					miniInfoList.add(sc.getGameMiniInfo());
					AppEngine.getInstance().getFamilyDataManager().replaceFamilies(miniInfoList, true);				
					if(AppEngine.getInstance().getAppConfig().getGameID() == sc.getGameMiniInfo().getGameId()) {
						
					}
					
					Message msgNew = AppEngine.getInstance().getEventDispatcher().obtainMessage(1074);
					AppEngine.getInstance().getEventDispatcher().dispatchMessage(msgNew);
				}
					
			} else if(msg.arg1 == 1613) {
				
				CSProto.GameGetExtraInfoSC sc = (CSProto.GameGetExtraInfoSC)msg.obj;
				if(sc !=null && sc.getRet().getNumber() == 1) {
										
				}
				
			} else if(msg.arg1 == 2008) {				
				CSProto.UserChangeTicketSC sc = (CSProto.UserChangeTicketSC)msg.obj;
				// This reply reports success through its result code rather than through a ret
				// field.
				if(sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC)
				{
					AppEngine.getInstance().getSettings().setUserId(sc.getUid());
					AppEngine.getInstance().getSettings().setUserSeesionId(sc.getSession().getSid());
					AppEngine.getInstance().getSettings().setUserSessionDeadLine(sc.getSession().getDeadline());
				}
			}		
			else if(msg.arg1 == 1815){
				
				CSProto.GetConfigDataSC sc = (CSProto.GetConfigDataSC)msg.obj;
				if(sc != null && sc.getRet()  == CSProto.eCommRet.Succ) {	
					
					// Each configuration section is applied only when its getter returns non-null.
					if(sc.getSwitches() != null) {
						setVideoAndLiveConfig(sc);
					}
					
					if(sc.getNums() != null) {
						setStewardNumList(sc);
					}
					
					if(sc.getFreeGameInfo() != null) {
						setFreeGameInfo(sc);
					}
					
					if(sc.getLimitInfo() != null) {
						setUploadLimit(sc);
					}
					
					// The success flag is set before event 1076 is sent, so listeners see true. On
					// failure the flag is cleared and no event is sent.
					AppEngine.bGetConfigSuc = true;
					
					sendGetConfigDataSucNotyfy();
					
				} else {		
					AppEngine.bGetConfigSuc = false;
				}
					
			}else if(msg.arg1 == 2009) {
		
				// 关注成功
				CSProto.UserFollowSC sc = (CSProto.UserFollowSC)msg.obj;
				if(sc != null) {
					// Follows in the game dimension are excluded. For other dimensions, the follow
					// count rises by the number of object ids, and the first id is passed as arg1
					// of event 1072.
					if(sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC && sc.getDimen() != CSProto.eBodyDimen.BODY_DIMEN_GAME) {
						AppEngine.getInstance().getLoginInfoManager().onUserAttionNumberChanged(true, sc.getObjectIdsList().size());
						
						Message msgToMine = AppEngine.getInstance().getEventDispatcher().obtainMessage(1072);
						msgToMine.arg1 = sc.getObjectIdsList().get(0);
						AppEngine.getInstance().getEventDispatcher().dispatchMessage(msgToMine);
					}
				}
			} else if(msg.arg1 == 2010) {
		
				CSProto.UserUnfollowSC sc = (CSProto.UserUnfollowSC)msg.obj;
				if(sc != null) {
					if(sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
						// Family records are removed only for the game dimension, but the follow
						// count is lowered by the number of ids for every dimension.
						if(sc.getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
							AppEngine.getInstance().getFamilyDataManager().unfollowFamilyIds(sc.getObjectIdsList());
						}
						AppEngine.getInstance().getLoginInfoManager().onUserAttionNumberChanged(false, sc.getObjectIdsList().size());
					}
				}
					
			} else if(msg.arg1 == 1614) {
				
				CSProto.GameGetSubGroupsSC sc = (CSProto.GameGetSubGroupsSC)msg.obj;
				if(sc != null && sc.getRet() ==  CSProto.eCommRet.Succ) {
					
					Message msgToMine = AppEngine.getInstance().getEventDispatcher().obtainMessage(1078);
					AppEngine.getInstance().getEventDispatcher().dispatchMessage(msgToMine);
				}		
				else{//失败回调
					// This failure event is reached only when msg.what was 1 but the reply was
					// null or its ret was not Succ.
					Message msgToMine = AppEngine.getInstance().getEventDispatcher().obtainMessage(1079);
					AppEngine.getInstance().getEventDispatcher().dispatchMessage(msgToMine);
				}
			}else if(msg.arg1 == 1816){
			    
				CSProto.GetDiscoveryHomepageSC sc = (CSProto.GetDiscoveryHomepageSC)msg.obj;
				
				if(sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
					
					CSProto.PluginInfo.Builder pluginInfo = CSProto.PluginInfo.newBuilder();	
					pluginInfo.setGameId(AppEngine.getInstance().getAppConfig().getGameID());	
					pluginInfo.setPluginName("discovery");
					pluginInfo.setPluginType(CSProto.ePluginType.E_Plugin_DiscoverHomepage);
					pluginInfo.setPluginUrl(sc.getDownloadUrl());
					pluginInfo.setPluginVerCode(sc.getVerNo());
						
					String otherPluginName = "discovery";
					// The settings key joins the plugin name and the game id; for game id 12 it is
					// "discovery12". The badge is raised and the stored version updated when the
					// server version is higher than the stored one or no plugin index is stored
					// under that key.
					String tag = otherPluginName+String.valueOf(AppEngine.getInstance().getAppConfig().getGameID());
					String strIndex = AppEngine.getInstance().getSettings().getPluginIndex(tag);
					if(sc.getVerNo() >AppEngine.getInstance().getSettings().getDiscoveryVersionCode() ||TextUtils.isEmpty(strIndex) ){
						//需要更新
						UpdateBadgeManager.getInstance().setHasNewDiscoveryVersion(true);
						AppEngine.getInstance().getSettings().setDiscoveryVerisonCode(sc.getVerNo());
					}					
				}
			}
			else if(msg.arg1 == 100038){
		
			}
			
		}
	}
	
	private void sendGetConfigDataSucNotyfy() {
		Message msgToMine = AppEngine.getInstance().getEventDispatcher().obtainMessage(1076);
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(msgToMine);
	}

	private void setUploadLimit(CSProto.GetConfigDataSC sc) {
		// The five limit fields of the reply map in order onto the ad, shop, guide, video and
		// community flags.
		AppEngine.bIsAdLimit = sc.getLimitInfo().getLimit1();
		AppEngine.bIsShopLimit = sc.getLimitInfo().getLimit2();
		AppEngine.bIsGonglueLimit = sc.getLimitInfo().getLimit3();
		AppEngine.bIsVideoLimit = sc.getLimitInfo().getLimit4();
		AppEngine.bIsCommunityLimit = sc.getLimitInfo().getLimit5();
	}
	
	private void setFreeGameInfo(CSProto.GetConfigDataSC sc) {
	}

	private void setStewardNumList(CSProto.GetConfigDataSC sc) {
		
		// Silence days, elite counts and level bases are copied into the steward manager as three
		// separate lists.
		StewardAddJingOrSilenceNumManager.getInstance().setSilenceDayList(sc.getNums().getSilencesList());
		StewardAddJingOrSilenceNumManager.getInstance().setJingNumList(sc.getNums().getElitesList());
		StewardAddJingOrSilenceNumManager.getInstance().setLevelBaseSet(sc.getLevelBases().getBaseValuesList());
	}
	
	private void setVideoAndLiveConfig(CSProto.GetConfigDataSC sc) {
	}
	
	private void saveAdInfoList(final List<CSProto.AdInfo> adInfosList) {
		
		// The manager's setAdInfoList runs on the app thread pool, off this handler's thread.
		AppThreadPoolService.getInstance().execute(new Runnable() {
			public void run() {
				AdSystemDataManager.getInstance().setAdInfoList(adInfosList);	
			}
		});	
	}
	
	private void handleRecommendTags(CSProto.AdditiveGetAdviceTagsSC sc) {
		if(sc != null && sc.getRet().getNumber() == 1) {
			TagMananger.getInstance().setRecommendTags(sc.getItemsList());
		}
	}
		
	/**
	 * Example: followed 15 and stored 12 give 3 new fans, and 15 is stored. A value at or below
	 * the stored count changes nothing, so the stored count never goes down here.
	 */
	private void setNewFans(int followed) {
		
		int localFollowedCount = AppEngine.getInstance().getSettings().getFollowedCount();
		int newFansCount = followed - localFollowedCount;
		if(newFansCount > 0) {
			
			AppEngine.getInstance().getSettings().setFollowedCount(followed);
			//通知粉丝变化
			UpdateBadgeManager.getInstance().setNewFanCount(newFansCount);
		}	
	}
	
	// 只有成功状态的结果才处理
	private boolean checkResult(Message msg) {
		boolean ret = false;
		
		// A what value of 1 marks a result worth handling; any other value returns false.
		if(msg.what == 1) {	
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * A null or empty path does nothing. FLAG_ACTIVITY_NEW_TASK lets the intent start from a
	 * context that is not an Activity. A missing installer activity is caught and its stack trace
	 * printed.
	 */
	public static void installApp(String apkPath) {
		if (!TextUtils.isEmpty(apkPath)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(
					Uri.fromFile(new File(apkPath)),
					"application/vnd.android.package-archive");
			try {
				AppEngine.getInstance().getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends a broadcast with action "bd_login_suc" and no extras through the given context.
	 */
	private static void broacastLoginSuc(Context mContext){
		Intent intent = new Intent();
		intent.setAction("bd_login_suc");
		mContext.sendBroadcast(intent);
	}
	
	private void sendOrderInfoToServerIfNeed() {
		
		// A null or empty order list sends nothing. Otherwise each stored order's id is sent, with
		// this handler passed to HttpHelper.
		List<CSProto.OrderStruct> orderList = OrderDataManager.getInstance().getAllOrderInfo();
		if(orderList != null && orderList.size() > 0) {
			// 通知服务器，客户端已经交易成功
			for(CSProto.OrderStruct o : orderList) {
				
				HttpHelper.sendGoodStatusToPaySuc(this, o.getOrderId());
			}
		}
	}
	
	/**
	 * Linear scan that returns the first plugin of the given type, or null when none matches.
	 */
	private CSProto.PluginInfo getPluginInfoByType(List<CSProto.PluginInfo> pluginInfoList, CSProto.ePluginType type) {
		
		CSProto.PluginInfo pluginInfo = null;
		Iterator<CSProto.PluginInfo> iterator = pluginInfoList.iterator();
		while (iterator.hasNext()) {
			pluginInfo = iterator.next();
			if(pluginInfo.getPluginType() == type) {
				return pluginInfo;
			}
		}
		
		return null;
	}
	
	private CSProto.FamilyStruct getFamilyById(List<CSProto.FamilyStruct> serverList, int gameId) {
		
		// A null list returns null, as does a list without a matching game id. Otherwise the first
		// family with that id is returned.
		if(serverList == null) {
			return null;
		}
		
		CSProto.FamilyStruct fs = null;
		Iterator<CSProto.FamilyStruct> iterator = serverList.iterator();
		while (iterator.hasNext()) {
			fs = iterator.next();
			if(fs.getGameId() == gameId) {
				return fs;
			}
		}
		
		return null;		
	}
}

/*
 * Persists app settings and one-time flags as static setter/getter pairs. Each pair shares one
 * string key and hands storage to the inherited put/get helpers along with a Context. Where a
 * reader passes its own default, the flag reads as that default until its setter is first called.
 * Download ids are handled differently: they live in a single JSON map from an int key to a
 * DownloadManager id, stored under one key. saveDownloadInfo rewrites that map on every save,
 * getDownloadID reads from it, and removeDownloadInfo prunes it by asking DownloadManager for each
 * id's status.
 */
package com.ixsatro.common.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.KuPlays.common.utils.LogUtils;
import com.KuPlays.common.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GPreferencesUtils extends PreferencesUtils {
	
	private static final String IS_FIRST_REGISTER = "is_first_register";    //是否第一次用客户端注册
	private static final String IS_FIRST_LOGIN = "is_first_login";   //是否第一次登录客户端
    private static final String FLOAT_VIEW_LOCATION = "float_view_location";     //记录悬浮窗的位置 true:location 左边界 false:location 右边
    /**
     * Holds a JSON object mapping int keys to download ids, for example {"3":42}; only
     * saveDownloadInfo, getDownloadID and removeDownloadInfo touch it.
     */
    private static final String DOWNLOAD_INFO = "download";    //记录下载信息
    
    private static final String SHOW_3G_TIPS = "show_3g_tips";     //是否显示3g网络提示
    
    private static final String LIVE_ROOM_TITLE = "live_room_title"; //直播间标题
    private static final String LIVE_CAT_NAME = "live_cat_name";    //分类名
    private static final String LIVE_CAT_ID = "live_cat_id";    //分类id
    private static final String ANCHOR_ID = "anchor_id";      //主播id
    private static final String IS_FIRST_SHOW_ANTHROITY_LAYER = "is_first_show_anthroity_layout";
    private static final String IS_FIRST_SHOW_FLOAT_LAYER = "is_first_show_float_layer";    //是否显示悬浮窗提示
    private static final String IS_FIRST_SHOW_NEW_PLAN_LAYER = "is_first_show_new_plan_layout"; //是否显示新计划提示
    private static final String IS_FIRST_SHOW_HOME_LAYER = "is_first_show_home_layer";   //是否显示 主页面的 推荐 按钮提示
    private static final String IS_FIRST_SET_RECORD_QUALITY_LAYER = "is_first_set_record_quality_layer"; //是否第一次进入录制质量设置页面
    private static final String IS_FIRST_SHOW_LIVE_DEFINITION_GUIDE = "is_first_show_live_definition_guide";  //是否显示清晰度引导
    private static final String IS_FIRST_SHOW_LIVE_MANAGER_GUIDE = "is_first_show_live_manager_guide";   //是否显示直播管理页面 引导
    private static final String IS_SUPPORT_HD_RECORD = "is_support_hd_record";  //是否支持高清录制 默认 -1: 未判断出 0 : 不支持  1 支持
    private static final String IS_USED_50_NEW_PLAN = "is_used_50_new_plan";  //是否使用 新计划
    private static final String IS_VR_TOUCH_FLOAT_LAYER = "is_vr_touch_float_layer";
    private static final String IS_LINK_START_FLOAT_LAYER = "is_link_start_float_layer";
    private static final String IS_LINK_MUTE_FLOAT_LAYER = "is_link_mute_float_layer";
    private static final String IS_FIRST_INCOM = "is_first_income";  //是否第一次进入收益页面
    private static final String IS_FIRST_UPLOAD_VIDEO = "is_first_upload_video";  //是否第一次上传视频
    
    private static final String NOT_WIFI_ALLOW_UPLOAD = "not_wifi_allow_upload" ;//非wifi是否允许上传
    private static final String AUTO_UPLOAD_UNFINISHED_FILE = "auto_upload_unfinished_file";//自动上传未完成文件

    public static void setSharePermission(Context mContext,boolean b){
        // The share flag uses a literal key with no constant; isSharePermission reads the same key
        // and treats an unset value as true.
        putBoolean(mContext, "share_protocol",b);
    }

    public static boolean isSharePermission(Context mContext){
        return getBoolean(mContext, "share_protocol",true);
    }
    /**
     * 用户名
     * @return
     */
	public static String getUsername() {
        // Returns a constant; no preference is read, unlike the surrounding getters.
        return "demo_user";
	}
	
	/**
	 * 用户密码
	 * @return
	 */
	public static String getPwd() {
		return "YOUR_PASSWORD";
	}
	
	/**
	 * 用户昵称
	 * @return
	 */
	public static String getUserNickName() {
        return "demo_user";
	}

    /**
     * 非wifi情况下是否可以上传视频
     * @param context
     * @return
     */
    public static boolean isNotWifiCanUpload(Context context){
        // Unset means false, so uploading on a non-Wi-Fi connection stays off until
        // setNotWifiCanUpload(context, true) is called.
        return getBoolean(context,NOT_WIFI_ALLOW_UPLOAD,false);
    }

    /**
     * 设置非wifi情况下是否可以上传视频
     * @param context
     */
    public static void setNotWifiCanUpload(Context context,boolean canUpload){
        putBoolean(context,NOT_WIFI_ALLOW_UPLOAD,canUpload);
    }

    /**
     * 应用打开时是否自动上传操作
     * @param context
     * @return
     */
    public static boolean isAutoUploadUnfinishedFile(Context context){
        // Unset means true, so resuming unfinished uploads is on until it is explicitly turned
        // off.
        return getBoolean(context,AUTO_UPLOAD_UNFINISHED_FILE,true);
    }

    /**
     * 设置应用是否自动上传未完成的上传操作
     * @param context
     * @param canAutoUpload
     */
    public static void setAutoUploadUnfinishedFile(Context context,boolean canAutoUpload){
        putBoolean(context,AUTO_UPLOAD_UNFINISHED_FILE,canAutoUpload);
    }
	
	/**
	 * 安装软件后第一次注册
	 * 
	 * @param context
	 */
	public static void firstRegister(Context context) {
		// Writing false, not true, is what records that registration happened: isFirstRegister
		// reads true only while the key is unset or still true.
		putBoolean(context, IS_FIRST_REGISTER, false);
	}

	public static boolean isFirstRegister(Context context) {
		return getBoolean(context, IS_FIRST_REGISTER, true);
	}
	
	/**
	 * 安装软件后第一次登录
	 * @param context
	 */
	public static void firstLogin(Context context){
		// Same scheme as firstRegister: false marks the first login as done, and isFirstLogin
		// defaults to true.
		putBoolean(context, IS_FIRST_LOGIN, false);
	}
	
	public static boolean isFirstLogin(Context context){
		return getBoolean(context, IS_FIRST_LOGIN, true);
	}
	
	/**
	 * 保存直播时悬浮窗的位置
	 * @param context
	 * @param isLeft
	 */
	public static void saveFloatViewLocation(Context context,boolean isLeft){
		putBoolean(context, FLOAT_VIEW_LOCATION, isLeft);
	}
	
	public static boolean getFloatViewLocation(Context context){
		// Unset reads as false, which under the key's rule means the right edge.
		return getBoolean(context, FLOAT_VIEW_LOCATION,false);
	}
	
	
	/**保存下载信息*/
	public static void saveDownloadInfo(Context context , long downId ,int cid){
		
		Gson gson = new Gson();
		// All ids share one preference value, so the whole map is loaded, changed in one entry and
		// written back.
		Map<Integer , Long> map = gson.fromJson(getString(context, DOWNLOAD_INFO) ,
				new TypeToken<Map<Integer , Long>>(){}.getType());
		// Gson returns null for a null or empty string, so the first save starts from a new map.
		if(map == null){
			map = new HashMap<Integer, Long>();
		}
		// An existing entry for the same cid is replaced: stored {"3":42} after
		// saveDownloadInfo(ctx, 7, 3) becomes {"3":7}.
		map.put(cid, downId);
		
		putString(context, DOWNLOAD_INFO, gson.toJson(map));
	}
	
	public static long getDownloadID(Context context , int cid){
		
		Gson gson = new Gson();
		Map<Integer , Long> map = gson.fromJson(getString(context, DOWNLOAD_INFO) ,
				new TypeToken<Map<Integer , Long>>(){}.getType());
		// Returns 0 when no map is stored or cid has no entry.
		if(map != null && map.containsKey(cid)){
			return map.get(cid);
		}
		
		return 0;
	}
	
	/***清除失效的下载信息*/
	public static void removeDownloadInfo(Context context){
		
		DownloadManager downloadManager = (DownloadManager)context.getSystemService(
				Context.DOWNLOAD_SERVICE);
		
		Gson gson = new Gson();
		Map<Integer , Long> map = gson.fromJson(getString(context, DOWNLOAD_INFO) ,
				new TypeToken<Map<Integer , Long>>(){}.getType());
		// Entries are copied into this new map instead of being removed from map during iteration;
		// only what is copied here is saved.
		Map<Integer , Long> tmpMap = new HashMap<Integer, Long>();
		if(map != null){
			Iterator<Integer> iterator = map.keySet().iterator();
			while(iterator.hasNext()){
				DownloadManager.Query query = new DownloadManager.Query();
				Integer cid = iterator.next();
				// One id is queried at a time, and each query's cursor is closed in finally before
				// the next id.
				query.setFilterById(map.get(cid));
				Cursor cursor = null;
				try {
					cursor = downloadManager.query(query);
					// The body runs at most once because both paths end in break. A cursor with no
					// rows, meaning DownloadManager no longer knows the id, skips it, so that
					// entry is dropped.
					while(cursor.getCount() > 0){
						cursor.moveToNext();
						int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
						// Finished downloads, failed or successful, are dropped, and only a
						// still-active id is kept. Example: {1:10 running, 2:11 successful, 3:12
						// unknown} is saved as {1:10}.
						if(status == DownloadManager.STATUS_FAILED
								|| status == DownloadManager.STATUS_SUCCESSFUL){
							break;
						}
						tmpMap.put(cid, map.get(cid));
						break;
					}
				} catch (Exception e) {
					// An exception drops the entry as well, since the put is never reached.
					LogUtils.e(LogUtils.getStackTraceString(e));
				}finally{
					if(cursor != null )cursor.close();
				}
			}
		}
		// This always writes, so with no stored map the key ends up holding an empty JSON object
		// {}.
		putString(context, DOWNLOAD_INFO, gson.toJson(tmpMap));
	}
	
	
	/**设置是否应该显示3G网络提示*/
	public static void setVisible3GTips(Context context , boolean isVisible){
		putBoolean(context, SHOW_3G_TIPS, isVisible);
	}
	
	/**是否显示3G网络提示*/
	public static boolean isVisible3GTips(Context context){
		// Unset reads as true, so the mobile-network tip shows until it is turned off.
		return getBoolean(context, SHOW_3G_TIPS, true);
	}
	
	
	/**
	* 设置/获取上次输入的 直播标题
	 * 
	 * @param context
	 * @param roomtitle
	 */
	public static void setLiveRoomTitle(Context context, String roomtitle) {
		putString(context, LIVE_ROOM_TITLE, roomtitle);
	}

	public static String getLiveRoomTitle(Context context) {
		return getString(context, LIVE_ROOM_TITLE);
	}

	/**
	* 设置/获取直播分类 名
	 * 
	 * @param context
	 * @param catName
	 */
	public static void setLiveCatName(Context context, String catName) {
		
		putString(context, LIVE_CAT_NAME, catName);
	}
	
	public static String getLiveCatName(Context context) {
		return getString(context , LIVE_CAT_NAME);
	}
	
	/**
	* 设置/获取 直播分类id
	 * 
	 * @param context
	 * @param cid
	 */
	public static void saveLiveCatId(Context context, long cid){
		
		putLong(context, LIVE_CAT_ID, cid);
	}
	
	public static long getLiveCatId(Context context){
		
		return getLong(context, LIVE_CAT_ID);
	}
	
	public static void saveAnchorId(Context context , int cid){
		putInt(context, ANCHOR_ID, cid);
	}
	
	public static int getAnchorId(Context context){
		return getInt(context, ANCHOR_ID);
	}
	
	
	/**设置是否第一次出现  主播认证时 的权限引导提示  */
	public static void setFirstAnthroityGuideLayer(Context context, boolean isShow){
		putBoolean(context, IS_FIRST_SHOW_ANTHROITY_LAYER, isShow);
	}
	
	/**是否显示 主播认证 引导*/
	public static boolean isFirstAnthroityGuideLayer(Context context){
		// Uses the two-argument getBoolean, so an unset flag reads as the inherited default rather
		// than one chosen here.
		return getBoolean(context, IS_FIRST_SHOW_ANTHROITY_LAYER);
	}
	
	/**设置是否显示 悬浮窗 提示*/
	public static void setFirstShowFloatLayer(Context context, boolean isShow){
		putBoolean(context, IS_FIRST_SHOW_FLOAT_LAYER, isShow);
	}
	
	/**是否显示 悬浮窗 提示*/
	public static boolean isFirstShowFloatLayer(Context context){
		return getBoolean(context, IS_FIRST_SHOW_FLOAT_LAYER);
	}
	
	/**设置是否显示 新计划 提示*/
	public static void setFirstShowNewPlanLayer(Context context, boolean isShow){
		putBoolean(context, IS_FIRST_SHOW_NEW_PLAN_LAYER, isShow);
	}
	
	/**是否显示 新计划 提示*/
	public static boolean isFirstShowNewPlanLayer(Context context){
		return getBoolean(context, IS_FIRST_SHOW_NEW_PLAN_LAYER);
	}
	
	/**设置是否显示 主页 推荐按钮 提示*/
	public static void setFirstHomeShowFlortLayer(Context context, boolean isShow){
		putBoolean(context, IS_FIRST_SHOW_HOME_LAYER, isShow);
	}
	
	/**是否显示 主页 推荐按钮 提示*/
	public static boolean isFirstHomeShowFlortLayer(Context context){
		return getBoolean(context, IS_FIRST_SHOW_HOME_LAYER);
	}
	
	/**设置是否第一次进入录制质量设置页面*/
	public static void setFirstSetRecordQualityLayer(Context context, boolean isShow){
		putBoolean(context, IS_FIRST_SET_RECORD_QUALITY_LAYER, isShow);
	}
	
	
	/**是否第一次进入录制质量设置页面*/
	public static boolean isFirstSetRecordQualityLayer(Context context){
		return getBoolean(context, IS_FIRST_SET_RECORD_QUALITY_LAYER);
	}
	
	/**是否显示清晰度直播引导*/
	public static void setFirstShowLiveDefinitionGuide(Context context, boolean isShow){
		putBoolean(context, IS_FIRST_SHOW_LIVE_DEFINITION_GUIDE, isShow);
	}
	
	/**是否显示清晰度直播引导*/
	public static boolean isFirstShowLiveDefinitionGuide(Context context){
		// Unset reads as true, so the guide shows until it is set to false.
		return getBoolean(context, IS_FIRST_SHOW_LIVE_DEFINITION_GUIDE, true);
	}
	
	
	/**是否显示直播管理页面 引导*/
	public static void setFirstShowLiveManagerGuide(Context context, boolean isShow){
		putBoolean(context, IS_FIRST_SHOW_LIVE_MANAGER_GUIDE, isShow);
	}
	
	/**是否显示直播管理页面 引导*/
	public static boolean isFirstShowLiveManagerGuide(Context context){
		return getBoolean(context, IS_FIRST_SHOW_LIVE_MANAGER_GUIDE, true);
	}
	
	/**设置是否支持高清录制*/
	public static void setSupportHdRecord(Context context, int isShow){
		putInt(context, IS_SUPPORT_HD_RECORD, isShow);
	}
	
	/**是否支持高清录制*/
	public static int isSupportHdRecord(Context context){
		// Unset yields -1, the undetermined state; only setSupportHdRecord changes it.
		return getInt(context, IS_SUPPORT_HD_RECORD, -1);
	}
	
	/**设置是否使用 5.0的新计划*/
	public static void setUsedNewPlan(Context context, boolean used){
		putBoolean(context, IS_USED_50_NEW_PLAN, used);
	}
	
	/**是否使用 5.0的新计划*/
	public static boolean isUsedNewPlan(Context context){
		// Unset reads as true.
		return getBoolean(context, IS_USED_50_NEW_PLAN, true);
	}
	
	/**设置是否显示 连接开始 提示*/
	public static void setLinkStartFloatLayer(Context context, boolean used){
		putBoolean(context, IS_LINK_START_FLOAT_LAYER, used);
	}
	
	/**是否显示 连接开始 提示*/
	public static boolean isLinkStartFloatLayer(Context context){
		// Both link tips read false when unset, the opposite of the guide flags above.
		return getBoolean(context, IS_LINK_START_FLOAT_LAYER, false);
	}
	
	/**设置是否显示 连接偶有卡顿 提示*/
	public static void setLinkMuteFloatLayer(Context context, boolean used){
		putBoolean(context, IS_LINK_MUTE_FLOAT_LAYER, used);
	}
	
	/**是否显示 连接偶有卡顿 提示*/
	public static boolean isLinkMuteFloatLayer(Context context){
		return getBoolean(context, IS_LINK_MUTE_FLOAT_LAYER, false);
	}
	
	
	/**设置是否第一次进入收益页面*/
	public static void setIsFirstIncome(Context context, boolean used){
		putBoolean(context, IS_FIRST_INCOM, used);
	}
	
	/**是否第一次进入收益页面*/
	public static boolean isIsFirstIncome(Context context){
		// Unset reads as false.
		return getBoolean(context, IS_FIRST_INCOM, false);
	}
	
	/**设置是否上传有过视频*/
	public static void setIsFirstUploadVideo(Context context, boolean isFirst){
		putBoolean(context, IS_FIRST_UPLOAD_VIDEO, isFirst);
	}
	
	/**是否上传有过视频*/
	public static boolean isFirstUploadVideo(Context context){
		// Unset reads as true until setIsFirstUploadVideo stores false.
		return getBoolean(context, IS_FIRST_UPLOAD_VIDEO, true);
	}
}

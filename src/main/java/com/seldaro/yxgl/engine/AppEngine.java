/*
 * Process-wide engine created once from the application context. It owns the shared DBHelper and
 * the data managers built on it, plus settings, app config, login info and the event controller.
 * The first getInstance(Context) call builds all of these, initializes the image loader and sends
 * three requests, for config, Qiniu auth and the ad list, whose replies go to the main-looper
 * CommonHandler. The singleton data managers reach the database through
 * getInstance().getDBHelper() on every call, so any of them can trigger this creation.
 */
package com.seldaro.yxgl.engine;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import com.ixsatro.dashen.GameShowApp;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.data.CacheDataManager;
import com.seldaro.yxgl.data.DBHelper;
import com.seldaro.yxgl.data.DynamicReadDataManager;
import com.seldaro.yxgl.data.FamilyDataManager;
import com.seldaro.yxgl.data.MyADDataManager;
import com.seldaro.yxgl.data.MyActionDataManager;
import com.seldaro.yxgl.data.MyLoveCopyDataManager;
import com.seldaro.yxgl.data.Settings;
import com.seldaro.yxgl.data.SplashImageManager;
import com.seldaro.yxgl.event.EventController;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;

/**
 * 社区引擎：持有设置、登录信息、事件总线和各个本地数据管理器。
 * 第一次创建时设好图片选项，并向社区服务器取配置（禁言/加精档位、限制开关）、七牛上传凭证和广告，回复交给 CommonHandler。
 */
public class AppEngine {
    /**
     * Process-wide flags. None is assigned in this class, so each is false until something sets
     * it.
     */
    public static boolean bGetConfigSuc;
    public static boolean bIsAdLimit;
    public static boolean bIsShopLimit;
    public static boolean bIsGonglueLimit;
    public static boolean bIsVideoLimit;
    public static boolean bIsCommunityLimit;

    private static AppEngine sInstance;

    private final Context mContext;
    private Settings mSettings;
    private final AppConfig mAppConfig = new AppConfig();
    private final LoginInfoManager mLoginInfoManager = new LoginInfoManager();
    private final EventController mEventController = new EventController();
    private final DBHelper mDBHelper;
    private final DynamicReadDataManager mDynamicReadDataManager;
    private final MyActionDataManager mMyActionDataManager;
    private final CacheDataManager mCacheDataManager;
    private final FamilyDataManager mFamilyDataManager;
    private final SplashImageManager mSplashImageManager;
    private final MyADDataManager mMyADDataManager;
    private final MyLoveCopyDataManager mMyLoveCopyDataManager;

    private AppEngine(Context context) {
        mContext = context;
        mSettings = new Settings(context, new Handler(Looper.getMainLooper()));
        // The database helper must exist before the managers below, because each of them keeps
        // this one instance.
        mDBHelper = new DBHelper(context);
        mDynamicReadDataManager = new DynamicReadDataManager(mDBHelper);
        mMyActionDataManager = new MyActionDataManager(mDBHelper);
        mCacheDataManager = new CacheDataManager(mDBHelper);
        mFamilyDataManager = new FamilyDataManager(mDBHelper);
        mSplashImageManager = new SplashImageManager(mDBHelper);
        mMyADDataManager = new MyADDataManager(mDBHelper);
        mMyLoveCopyDataManager = new MyLoveCopyDataManager(mDBHelper);
    }

    public static synchronized AppEngine getInstance(Context context) {
        if (sInstance == null) {
            // The application context is stored, not the caller's. sInstance is set before the
            // image loader and the requests run, so anything they reach that calls getInstance()
            // finds this engine instead of building a second one.
            sInstance = new AppEngine(context.getApplicationContext());
            ImageLoaderUtils.initImageLoader(sInstance.mContext);
            CommonHandler handler = CommonHandler.getInstance(Looper.getMainLooper());
            HttpHelper.getConfigData(handler);
            HttpHelper.getQiNiuAuth(handler);
            HttpHelper.getAdList(handler);
        }
        return sInstance;
    }

    public static AppEngine getInstance() {
        // Reads sInstance without locking and falls back to the synchronized path, with
        // GameShowApp.getInstance() as the context.
        return sInstance != null ? sInstance : getInstance(GameShowApp.getInstance());
    }

    public Context getContext() {
        return mContext;
    }

    public Settings getSettings() {
        return mSettings;
    }

    public void setSettings(Settings settings) {
        // mSettings is not final, so it can be swapped here, but callers that already hold the old
        // Settings keep using it.
        mSettings = settings;
    }

    public AppConfig getAppConfig() {
        return mAppConfig;
    }

    public LoginInfoManager getLoginInfoManager() {
        return mLoginInfoManager;
    }

    /** 派发和登记用的是同一条事件总线 */
    public EventController getEventDispatcher() {
        // Returns the same object as getEventController.
        return mEventController;
    }

    public EventController getEventController() {
        return mEventController;
    }

    public DBHelper getDBHelper() {
        return mDBHelper;
    }

    public DynamicReadDataManager getDynamicReadDataManager() {
        return mDynamicReadDataManager;
    }

    public MyActionDataManager getMyActionDataManager() {
        return mMyActionDataManager;
    }

    public CacheDataManager getCacheDataManager() {
        return mCacheDataManager;
    }

    public FamilyDataManager getFamilyDataManager() {
        return mFamilyDataManager;
    }

    public SplashImageManager getSplashImageManager() {
        return mSplashImageManager;
    }

    public MyADDataManager getMyADDataManager() {
        return mMyADDataManager;
    }

    public MyLoveCopyDataManager getMyLoveCopyDataManager() {
        return mMyLoveCopyDataManager;
    }

    public Typeface getCustomTypeface() {
        return Typeface.DEFAULT;
    }
}

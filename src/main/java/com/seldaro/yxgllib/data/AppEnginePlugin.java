/*
 * Eagerly created singleton owning the one PluginInfoDataManager, so download state and listeners
 * are shared across the app.
 */
package com.seldaro.yxgllib.data;

/**
 * 插件相关的管理器。
 */
public class AppEnginePlugin {
    private static final AppEnginePlugin sInstance = new AppEnginePlugin();
    private final PluginInfoDataManager mPluginInfoDataManager = new PluginInfoDataManager();

    public static AppEnginePlugin getInstance() {
        return sInstance;
    }

    public PluginInfoDataManager getPluginInfoDataManager() {
        return mPluginInfoDataManager;
    }
}

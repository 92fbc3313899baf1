/*
 * Per-plugin download state; status and progress are package-private fields written by
 * PluginInfoDataManager's download thread.
 */
package com.seldaro.yxgllib.data;

import CSProtocol.CSProto;

/**
 * 一个插件的下载状态：1 下载中，2 下载完成，3 下载失败。
 */
public class MyPluginInfo {
    private final CSProto.FamilyStruct mFamily;
    private final int mDownloadingGroupId;
    /**
     * Starts at 1, downloading.
     */
    int mStatus = 1;
    /**
     * Whole percent from 0 to 100, updated only when the content length is known.
     */
    int mProgress;

    MyPluginInfo(int gameId, int groupId) {
        mFamily = CSProto.FamilyStruct.newBuilder().setGameId(gameId).build();
        mDownloadingGroupId = groupId;
    }

    public CSProto.FamilyStruct getFamily() {
        return mFamily;
    }

    public int getDownloadingGroupId() {
        return mDownloadingGroupId;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getDownloadProgressInPercent() {
        return mProgress;
    }
}

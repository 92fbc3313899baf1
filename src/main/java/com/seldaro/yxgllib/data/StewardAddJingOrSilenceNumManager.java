/*
 * Process-wide store of the user's per-zone positions plus server-configured option lists for
 * silence durations, highlight levels and level bases.
 */
package com.seldaro.yxgllib.data;

import java.util.ArrayList;
import java.util.List;

import CSProtocol.CSProto;

/**
 * 当前用户在各专区的职位（区长、管家），以及服务器配置的禁言时长、加精档位和等级基数。
 */
public class StewardAddJingOrSilenceNumManager {
    private static final StewardAddJingOrSilenceNumManager sInstance = new StewardAddJingOrSilenceNumManager();
    private List<CSProto.GamePositionItem> mPositions = new ArrayList<>();
    private List<CSProto.NumItem> mSilenceDayList = new ArrayList<>();
    private List<CSProto.NumItem> mJingNumList = new ArrayList<>();
    private List<Integer> mLevelBaseSet = new ArrayList<>();

    public static StewardAddJingOrSilenceNumManager getInstance() {
        return sInstance;
    }

    /** 为 null 时清空（退出登录） */
    public void setGamePosition(List<CSProto.GamePositionItem> positions) {
        // The positions list is copied; the other setters store the caller's list as given.
        mPositions = positions == null ? new ArrayList<CSProto.GamePositionItem>() : new ArrayList<>(positions);
    }

    /** 在这个专区的职位，没有职位返回 null */
    public CSProto.GamePositionItem getGamePositionList(int gameId) {
        // If several items share a game id, the first in list order is returned.
        for (CSProto.GamePositionItem item : mPositions) {
            if (item.getGameId() == gameId)
                return item;
        }
        return null;
    }

    public List<CSProto.NumItem> getSilenceDayList() {
        return mSilenceDayList;
    }

    public void setSilenceDayList(List<CSProto.NumItem> list) {
        // Not copied, and a null argument is stored as null, so getSilenceDayList can then return
        // null.
        mSilenceDayList = list;
    }

    public void setJingNumList(List<CSProto.NumItem> list) {
        mJingNumList = list;
    }

    public void setLevelBaseSet(List<Integer> list) {
        mLevelBaseSet = list;
    }
}

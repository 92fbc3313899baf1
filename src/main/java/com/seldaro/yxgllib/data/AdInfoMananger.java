/*
 * Lazily created holder of the ad list from the ad system data manager, with lookups by ad place.
 * The list is loaded once when the instance is first created; calling loadAdInfo again picks up a
 * newer list.
 */
package com.seldaro.yxgllib.data;

import com.seldaro.yxgl.data.AdSystemDataManager;
import com.seldaro.yxgl.engine.AppEngine;

import java.util.ArrayList;
import java.util.List;

import CSProtocol.CSProto;

/**
 * 按广告位分好的广告（来自广告系统下发、存在本地的列表）。
 */
public class AdInfoMananger {
    private static AdInfoMananger sInstance;
    private List<CSProto.AdInfo> mAds = new ArrayList<>();

    /**
     * Synchronized so creation and the first load happen once even with concurrent callers.
     */
    public static synchronized AdInfoMananger getInstance() {
        if (sInstance == null) {
            sInstance = new AdInfoMananger();
            sInstance.loadAdInfo();
        }
        return sInstance;
    }

    public void loadAdInfo() {
        mAds = AdSystemDataManager.getInstance().getAdInfoList();
    }

    /**
     * Builds a new list on each call, keeping source order; a place with no ads gives an empty
     * list.
     */
    public List<CSProto.AdInfo> getFeedAdInfoList(CSProto.eAdPlace place) {
        List<CSProto.AdInfo> list = new ArrayList<>();
        for (CSProto.AdInfo ad : mAds) {
            if (ad.getPlace() == place)
                list.add(ad);
        }
        return list;
    }

    public List<CSProto.AdInfo> getBannerAdInfoList() {
        return getFeedAdInfoList(CSProto.eAdPlace.Banner);
    }

    /** 这个广告位上第一条没被关掉的广告，没有时为 null */
    public CSProto.AdInfo getAavailableAdInfo(CSProto.eAdPlace place) {
        // Ads whose channel id is marked read in the dynamic read data are skipped.
        for (CSProto.AdInfo ad : getFeedAdInfoList(place)) {
            if (!AppEngine.getInstance().getDynamicReadDataManager().isADHaveRead(String.valueOf(ad.getChannelId())))
                return ad;
        }
        return null;
    }
}

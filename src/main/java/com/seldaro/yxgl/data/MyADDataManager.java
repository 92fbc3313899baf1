/*
 * Keeps the banner list in memory and mirrors it to kind 7 under key "banners" as a GetBannersSC
 * record. getBannerList fills memory from the stored record only while the memory list is empty,
 * so after the first load or an addAdList call the stored copy is not parsed again.
 */
package com.seldaro.yxgl.data;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

import CSProtocol.CSProto;

/**
 * 首页横幅：内存里一份，本地库里一份（下次启动先显示）。
 */
public class MyADDataManager {
    private static final int KIND = 7;
    private final DBHelper mDb;
    private List<CSProto.BannerInfo> mBanners = new ArrayList<>();

    public MyADDataManager(DBHelper db) {
        mDb = db;
    }

    public List<CSProto.BannerInfo> getBannerListInMemoery() {
        // Returns the live list without touching the database. It stays empty until getBannerList
        // or addAdList fills it.
        return mBanners;
    }

    public List<CSProto.BannerInfo> getBannerList() {
        byte[] v = mDb.get(KIND, "banners");
        if (mBanners.isEmpty() && v != null) {
            try {
                mBanners = new ArrayList<>(CSProto.GetBannersSC.parseFrom(v).getItemsList());
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        return mBanners;
    }

    /** 服务器下发的是全部横幅，替换原有的 */
    public void addAdList(List<CSProto.BannerInfo> list) {
        mBanners = new ArrayList<>(list);
        mDb.put(KIND, "banners", CSProto.GetBannersSC.newBuilder().addAllItems(list).build().toByteArray());
    }
}

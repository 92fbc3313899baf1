/*
 * Stores the ad list from the ad system as one record, kind 16 under key "ads", by wrapping the
 * items in an AdSystemGetListSC message and keeping its bytes. setAdInfoList replaces the whole
 * list and getAdInfoList parses it back.
 */
package com.seldaro.yxgl.data;

import com.google.protobuf.InvalidProtocolBufferException;
import com.seldaro.yxgl.engine.AppEngine;

import java.util.ArrayList;
import java.util.List;

import CSProtocol.CSProto;

/**
 * 广告系统下发的全部广告。
 */
public class AdSystemDataManager {
    private static final int KIND = 16;
    private static final AdSystemDataManager sInstance = new AdSystemDataManager();

    public static AdSystemDataManager getInstance() {
        return sInstance;
    }

    public void setAdInfoList(List<CSProto.AdInfo> list) {
        AppEngine.getInstance().getDBHelper().put(KIND, "ads",
                CSProto.AdSystemGetListSC.newBuilder().addAllItems(list).build().toByteArray());
    }

    public List<CSProto.AdInfo> getAdInfoList() {
        byte[] v = AppEngine.getInstance().getDBHelper().get(KIND, "ads");
        try {
            if (v != null)
                return CSProto.AdSystemGetListSC.parseFrom(v).getItemsList();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // Reached when nothing is stored or the bytes fail to parse, so callers get an empty list
        // instead of null.
        return new ArrayList<>();
    }
}

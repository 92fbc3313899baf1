/*
 * Caches one feed list per page number in kind 9, wrapped in a GetFeedListSC message.
 * replaceFeedList overwrites that page's record. getFeeds parses it into a new ArrayList the
 * caller may modify, or returns an empty list when nothing is stored or parsing fails.
 */
package com.seldaro.yxgl.data;

import com.google.protobuf.InvalidProtocolBufferException;
import com.seldaro.yxgl.engine.AppEngine;

import java.util.ArrayList;
import java.util.List;

import CSProtocol.CSProto;

/**
 * 动态列表的本地缓存，按页（0 首页精选，1 陪玩动态）各存一份。
 */
public class FeedsDataManager {
    private static final int KIND = 9;

    public static List<CSProto.FeedItem> getFeeds(int page) {
        byte[] v = AppEngine.getInstance().getDBHelper().get(KIND, String.valueOf(page));
        try {
            if (v != null)
                return new ArrayList<>(CSProto.GetFeedListSC.parseFrom(v).getItemsList());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static void replaceFeedList(List<CSProto.FeedItem> list, int page) {
        AppEngine.getInstance().getDBHelper().put(KIND, String.valueOf(page),
                CSProto.GetFeedListSC.newBuilder().addAllItems(list).build().toByteArray());
    }
}

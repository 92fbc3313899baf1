/*
 * Keeps a tag history in kind 17 under key "history" as one AdditiveSearchTagSC record. addTagList
 * puts the new tags first, then appends the older entries whose id is not among them, and rewrites
 * the whole record. getTagHistoryList returns a mutable copy, or an empty list when nothing is
 * stored or parsing fails.
 */
package com.seldaro.yxgl.data;

import com.google.protobuf.InvalidProtocolBufferException;
import com.seldaro.yxgl.engine.AppEngine;

import java.util.ArrayList;
import java.util.List;

import CSProtocol.CSProto;

/**
 * 用过的标签，最近用的在前，同一标签只留一条。
 */
public class TagDataManager {
    private static final int KIND = 17;
    private static final TagDataManager sInstance = new TagDataManager();

    public static TagDataManager getInstance() {
        return sInstance;
    }

    public void addTagList(List<CSProto.TagItem> tags) {
        List<CSProto.TagItem> history = new ArrayList<>(tags);
        // With history A, B, C and new tags B, D, the result is B, D, A, C. Duplicates inside the
        // new list are kept, and the history has no length limit.
        for (CSProto.TagItem old : getTagHistoryList()) {
            boolean found = false;
            for (CSProto.TagItem t : tags)
                found |= t.getId() == old.getId();
            if (!found)
                history.add(old);
        }
        AppEngine.getInstance().getDBHelper().put(KIND, "history",
                CSProto.AdditiveSearchTagSC.newBuilder().addAllItems(history).build().toByteArray());
    }

    public List<CSProto.TagItem> getTagHistoryList() {
        byte[] v = AppEngine.getInstance().getDBHelper().get(KIND, "history");
        try {
            if (v != null)
                return new ArrayList<>(CSProto.AdditiveSearchTagSC.parseFrom(v).getItemsList());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}

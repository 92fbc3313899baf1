/*
 * Holds the latest tag search results and finds tags whose name matches a keyword exactly.
 */
package com.seldaro.yxgllib.data;

import java.util.ArrayList;
import java.util.List;

import CSProtocol.CSProto;

/**
 * 最近一次搜索标签的结果；按名字取出与关键字同名的标签，已有同名标签就不再新建。
 */
public class SecrchTagListManager {
    private static final SecrchTagListManager sInstance = new SecrchTagListManager();
    private List<CSProto.TagItem> mTagList = new ArrayList<>();

    public static SecrchTagListManager getInstance() {
        return sInstance;
    }

    public void setTagList(List<CSProto.TagItem> tags) {
        mTagList = new ArrayList<>(tags);
    }

    public List<CSProto.TagItem> getTagList(String name) {
        List<CSProto.TagItem> list = new ArrayList<>();
        for (CSProto.TagItem tag : mTagList) {
            // The match is exact and case-sensitive; an empty result means no tag of that name is
            // in the stored results.
            if (tag.getName().equals(name))
                list.add(tag);
        }
        return list;
    }
}

/*
 * Saves a copy of the tags chosen before the tag picker opened, so they can be restored if changes
 * are discarded.
 */
package com.seldaro.yxgllib.data;

import java.util.ArrayList;
import java.util.List;

import CSProtocol.CSProto;

/**
 * 进入选标签页之前已选的标签，放弃修改时用来还原。
 */
public class SelectedTagManager {
    private static final SelectedTagManager sInstance = new SelectedTagManager();
    private List<CSProto.TagItem> mBeforeTagList = new ArrayList<>();

    public static SelectedTagManager getInstance() {
        return sInstance;
    }

    public void setBeforeSectedManager(List<CSProto.TagItem> tags) {
        // Copied so edits to the live selection do not alter the saved one.
        mBeforeTagList = new ArrayList<>(tags);
    }

    public List<CSProto.TagItem> getBeforeTagList() {
        return mBeforeTagList;
    }
}

/*
 * Plain holder for a post or reply draft. DraftDataMananger serializes the whole object to JSON by
 * field name, so renaming a field means older stored drafts no longer fill it.
 */
package com.seldaro.yxgl.data;

import java.util.List;

/**
 * 草稿：类型 1 发帖，3 回帖；mObjectId 为回帖所在帖子的 id。
 */
public class DraftData {
    public int mType;
    public String mDraftTitle;
    public String mDraftContent;
    public List<String> mPicList;
    public int mSelectedGameId;
    public int mObjectId;

    public DraftData(int type, String title, String content, List<String> picList, int selectedGameId, int objectId) {
        mType = type;
        mDraftTitle = title;
        mDraftContent = content;
        mPicList = picList;
        mSelectedGameId = selectedGameId;
        mObjectId = objectId;
    }
}

/*
 * Keeps at most one comment draft per type and object id in kind 12, under the key "type_id", with
 * the content and extra fields saved as UTF-8 JSON through Gson.
 */
package com.seldaro.yxgl.data;

import com.google.gson.Gson;
import java.nio.charset.StandardCharsets;
import com.seldaro.yxgl.engine.AppEngine;

/**
 * 评论草稿，按（类型，对象 id）存：类型 1 文章，4 视频。
 */
public class CommentDraftManager {
    private static final int KIND = 12;
    private static final CommentDraftManager sInstance = new CommentDraftManager();

    public static CommentDraftManager getInstance() {
        return sInstance;
    }

    /**
     * Takes id before type, the reverse of saveDraft and delete, but builds the same type_id key,
     * so type 4 with id 25 gives "4_25". Returns null when no draft is stored.
     */
    public CommentDraftItem getCommentDraft(int id, int type) {
        byte[] v = AppEngine.getInstance().getDBHelper().get(KIND, type + "_" + id);
        return v == null ? null : new Gson().fromJson(new String(v, StandardCharsets.UTF_8), CommentDraftItem.class);
    }

    public void saveDraft(int type, int id, String content, String extra) {
        CommentDraftItem item = new CommentDraftItem();
        item.content = content;
        item.extra = extra;
        // Saving again under the same key replaces the earlier draft.
        AppEngine.getInstance().getDBHelper().put(KIND, type + "_" + id, new Gson().toJson(item).getBytes(StandardCharsets.UTF_8));
    }

    public void delete(int type, int id) {
        AppEngine.getInstance().getDBHelper().delete(KIND, type + "_" + id);
    }
}

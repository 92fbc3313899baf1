/*
 * Stores one draft per draft type in kind 11, keyed by the type number and saved as UTF-8 Gson
 * JSON of DraftData. getDraftDataByType returns null when none is stored.
 */
package com.seldaro.yxgl.data;

import com.google.gson.Gson;
import java.nio.charset.StandardCharsets;
import com.seldaro.yxgl.engine.AppEngine;

/**
 * 草稿，每种类型一份。
 */
public class DraftDataMananger {
    private static final int KIND = 11;
    private static final DraftDataMananger sInstance = new DraftDataMananger();

    public static DraftDataMananger getInstance() {
        return sInstance;
    }

    public DraftData getDraftDataByType(int type) {
        byte[] v = AppEngine.getInstance().getDBHelper().get(KIND, String.valueOf(type));
        return v == null ? null : new Gson().fromJson(new String(v, StandardCharsets.UTF_8), DraftData.class);
    }

    /** 先删掉这一类型原有的草稿，再存新的 */
    public void saveDraftBeforeDel(DraftData draft) {
        deleteDraftByType(draft.mType);
        // The key comes only from mType, so a new type 3 draft overwrites the previous one
        // whatever its mObjectId.
        AppEngine.getInstance().getDBHelper().put(KIND, String.valueOf(draft.mType), new Gson().toJson(draft).getBytes(StandardCharsets.UTF_8));
    }

    public void deleteDraftByType(int type) {
        AppEngine.getInstance().getDBHelper().delete(KIND, String.valueOf(type));
    }
}

/*
 * Writes each game's mini info under kind 5, keyed by game id, and removes entries by id.
 */
package com.seldaro.yxgl.data;

import java.util.List;

import CSProtocol.CSProto;

/**
 * 专区（家族）信息，按专区 id 存；save 为真时写入本地库。
 */
public class FamilyDataManager {
    private static final int KIND = 5;
    private final DBHelper mDb;

    public FamilyDataManager(DBHelper db) {
        mDb = db;
    }

    public void replaceFamilies(List<CSProto.GameMiniInfo> list, boolean save) {
        // With save false nothing is written. Rows for ids missing from the list are kept, so this
        // adds or overwrites entries rather than replacing the whole set.
        if (save) {
            for (CSProto.GameMiniInfo info : list)
                mDb.put(KIND, String.valueOf(info.getGameId()), info.toByteArray());
        }
    }

    public void unfollowFamilyIds(List<Integer> gameIds) {
        for (Integer id : gameIds)
            mDb.delete(KIND, String.valueOf(id));
    }
}

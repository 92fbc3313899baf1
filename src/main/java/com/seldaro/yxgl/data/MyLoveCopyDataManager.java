/*
 * Stores copied love accounts in kind 8, keyed by account id, and pages through them in rowid
 * order.
 */
package com.seldaro.yxgl.data;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

import CSProtocol.CSProto;

/**
 * 我复制过的恋爱帐号，按复制先后。
 */
public class MyLoveCopyDataManager {
    private static final int KIND = 8;
    private final DBHelper mDb;

    public MyLoveCopyDataManager(DBHelper db) {
        mDb = db;
    }

    public void addLoveCopy(CSProto.StLoveAccountDetail item) {
        // Copying the same id again replaces its row, which moves it to the end of the list.
        mDb.put(KIND, String.valueOf(item.getId()), item.toByteArray());
    }

    public List<CSProto.StLoveAccountDetail> getLoveCopyList(int page, int pageSize) {
        List<byte[]> all = mDb.list(KIND);
        List<CSProto.StLoveAccountDetail> list = new ArrayList<>();
        // Pages are zero-based: page 2 with size 10 reads indices 20 to 29 and stops early at the
        // end of the list. Records that fail to parse are skipped, so a page can come back short.
        for (int i = page * pageSize; i < all.size() && i < (page + 1) * pageSize; i++) {
            try {
                list.add(CSProto.StLoveAccountDetail.parseFrom(all.get(i)));
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}

/*
 * Opens the local SQLite database and keeps a small key-value store in table cache, where an
 * integer kind and a text key k identify each byte blob. put writes or replaces a row, get returns
 * one blob or null, list returns all blobs of a kind, and delete removes one key or a whole kind.
 * Every read goes through query, which orders rows by rowid.
 */
package com.seldaro.yxgl.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区的本地库。表 cache 按 (kind, k) 存各个数据管理器的记录（协议消息或文本的字节）。
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, "yxgl.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE newest_public_number_list (newest_public_number_article_id TEXT)");
        // The composite primary key lets put replace a row with the same kind and key instead of
        // adding a duplicate.
        db.execSQL("CREATE TABLE cache (kind INTEGER, k TEXT, v BLOB, PRIMARY KEY (kind, k))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDB() {
        return getWritableDatabase();
    }

    public void put(int kind, String k, byte[] v) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("k", k);
        values.put("v", v);
        // CONFLICT_REPLACE deletes the old row and inserts a new one, so a rewritten key sorts in
        // list as if it had just been written.
        getDB().insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public byte[] get(int kind, String k) {
        List<byte[]> list = query("kind=? AND k=?", String.valueOf(kind), k);
        return list.isEmpty() ? null : list.get(0);
    }

    /** 某类的全部记录，按写入先后 */
    public List<byte[]> list(int kind) {
        return query("kind=?", String.valueOf(kind));
    }

    /** k 为 null 时删掉这一类的全部记录 */
    public void delete(int kind, String k) {
        if (k == null)
            getDB().delete("cache", "kind=?", new String[]{String.valueOf(kind)});
        else
            getDB().delete("cache", "kind=? AND k=?", new String[]{String.valueOf(kind), k});
    }

    private List<byte[]> query(String where, String... args) {
        List<byte[]> list = new ArrayList<>();
        // Ordering by rowid gives insertion order, and only the v column is fetched.
        Cursor c = getDB().query("cache", new String[]{"v"}, where, args, null, null, "rowid");
        while (c.moveToNext())
            list.add(c.getBlob(0));
        c.close();
        return list;
    }
}

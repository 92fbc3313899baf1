/*
 * Process-wide singleton over a per-user SQLite file with one table of recorded videos keyed by
 * video_id. initVideoDB must run before any other method, since mHelper stays null until then.
 * Rows are added from the SD card with the UNKNOW state, changed field by field through update()
 * by video_id, and read back through query(). PREPARED rows are taken oldest first by
 * getNextPrepareUploadVideoInfo to drive uploading.
 */
package com.ixsatro.video.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixsatro.common.model.User;
import com.ixsatro.video.upload.UploadType;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地拍摄视频数据库，每个用户一个库
 */
public class DbManager {
    private static final String TABLE = "video";
    private static DbManager sInstance;
    private SQLiteOpenHelper mHelper;

    public static synchronized DbManager getInstance() {
        if (sInstance == null) sInstance = new DbManager();
        return sInstance;
    }

    /** 打开当前用户的视频库，未登录用 0 */
    public synchronized void initVideoDB(Context context, User user) {
        // One file per account, e.g. uid 42 uses "video_42.db"; a null user shares "video_0.db".
        String name = "video_" + (user == null ? 0 : user.getUid()) + ".db";
        // Calling again for the same user is a no-op; switching users closes the old helper before
        // opening the new file.
        if (mHelper != null && name.equals(mHelper.getDatabaseName())) return;
        if (mHelper != null) mHelper.close();
        // The application context keeps the helper from holding an Activity for the life of the
        // singleton.
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The table is created once per file, when the helper first opens it; with schema
                // version 1 and an empty onUpgrade, a later version bump would keep this schema
                // unchanged.
                db.execSQL("CREATE TABLE " + TABLE + " (video_id TEXT PRIMARY KEY, video_name TEXT, video_title TEXT,"
                        + " video_desc TEXT, video_url TEXT, video_icon_url TEXT, create_time INTEGER, duration INTEGER,"
                        + " size INTEGER, share_type INTEGER, upload_progress INTEGER, qn_key TEXT, qn_persistent_id TEXT,"
                        + " cid TEXT, tag TEXT, activity_id TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void addVideoFormSDCard(Video video) {
        ContentValues values = new ContentValues();
        values.put("video_id", video.getVideoId());
        values.put("video_name", video.getVideoName());
        values.put("video_url", video.getVideoUrl());
        values.put("video_icon_url", video.getVideoIconUrl());
        values.put("create_time", video.getVideoCreateTime());
        values.put("duration", video.getVideoDuration());
        values.put("size", video.getVideoSize());
        values.put("share_type", UploadType.UNKNOW.value());
        // REPLACE deletes any existing row with the same video_id and inserts this one, so title,
        // tags, progress and upload keys of an existing row come back null.
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Video> getVideoFromDb() {
        return query(null, null, "create_time DESC");
    }

    public Video getVideoInfo(String videoId) {
        List<Video> list = query("video_id = ?", new String[]{videoId}, null);
        // Returns null when no row has this id.
        return list.isEmpty() ? null : list.get(0);
    }

    /** 下一个等待上传的视频 */
    public Video getNextPrepareUploadVideoInfo() {
        // Ascending create_time, so the oldest queued video is returned first.
        List<Video> list = query("share_type = ?", new String[]{String.valueOf(UploadType.PREPARED.value())}, "create_time");
        return list.isEmpty() ? null : list.get(0);
    }

    public void updataVideoStatus(String videoId, int status) {
        ContentValues values = new ContentValues();
        values.put("share_type", status);
        update(videoId, values);
    }

    public void updataVideoProgress(String videoId, String progress) {
        ContentValues values = new ContentValues();
        // The progress text must be a decimal integer; anything else throws NumberFormatException
        // before the database is touched.
        values.put("upload_progress", Integer.parseInt(progress));
        update(videoId, values);
    }

    public void updataVideoThumbnailUrl(String videoId, String url) {
        ContentValues values = new ContentValues();
        values.put("video_icon_url", url);
        update(videoId, values);
    }

    public void updateDbWithUploadInfo(String videoId, String key, String persistentId) {
        ContentValues values = new ContentValues();
        values.put("qn_key", key);
        values.put("qn_persistent_id", persistentId);
        update(videoId, values);
    }

    public void updateDbTitleAndThumb(String videoId, String path, String title, String thumb, int status,
                                      String activityId, String desc) {
        ContentValues values = new ContentValues();
        values.put("video_url", path);
        values.put("video_title", title);
        values.put("video_icon_url", thumb);
        values.put("share_type", status);
        values.put("activity_id", activityId);
        values.put("video_desc", desc);
        update(videoId, values);
    }

    public void updateDbCidAndTag(String videoId, String cid, String tag) {
        ContentValues values = new ContentValues();
        values.put("cid", cid);
        values.put("tag", tag);
        update(videoId, values);
    }

    public void deleteAndUpdateDbByPath(String path) {
        // Deletes every row whose stored path equals this one, not just the first.
        mHelper.getWritableDatabase().delete(TABLE, "video_url = ?", new String[]{path});
    }

    private void update(String videoId, ContentValues values) {
        // Updates at most one row, since video_id is the primary key; an unknown id changes
        // nothing and reports no error.
        mHelper.getWritableDatabase().update(TABLE, values, "video_id = ?", new String[]{videoId});
    }

    private List<Video> query(String selection, String[] args, String orderBy) {
        List<Video> list = new ArrayList<Video>();
        // Passing null columns selects every column, so each getColumnIndex below finds its
        // column.
        Cursor c = mHelper.getReadableDatabase().query(TABLE, null, selection, args, null, null, orderBy);
        try {
            while (c.moveToNext()) {
                Video v = new Video();
                v.setVideoId(c.getString(c.getColumnIndex("video_id")));
                v.setVideoName(c.getString(c.getColumnIndex("video_name")));
                v.setVideoTitle(c.getString(c.getColumnIndex("video_title")));
                v.setVideoDesc(c.getString(c.getColumnIndex("video_desc")));
                v.setVideoUrl(c.getString(c.getColumnIndex("video_url")));
                v.setVideoIconUrl(c.getString(c.getColumnIndex("video_icon_url")));
                v.setVideoCreateTime(c.getLong(c.getColumnIndex("create_time")));
                v.setVideoDuration(c.getLong(c.getColumnIndex("duration")));
                v.setVideoSize(c.getLong(c.getColumnIndex("size")));
                v.setShareType(c.getInt(c.getColumnIndex("share_type")));
                v.setUploadProgress(c.getInt(c.getColumnIndex("upload_progress")));
                v.setQnKeyForVideo(c.getString(c.getColumnIndex("qn_key")));
                v.setQnPersistentID(c.getString(c.getColumnIndex("qn_persistent_id")));
                v.setCid(c.getString(c.getColumnIndex("cid")));
                v.setTag(c.getString(c.getColumnIndex("tag")));
                list.add(v);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            c.close();
        }
        return list;
    }
}

/*
 * Queues APK downloads and reads back their state by id. startDownloadApk enqueues a request and
 * returns its id. queryDownloadStatus and queryDownloadPath look that id up through one shared
 * cursor helper. registerReceiver and unRegisterReceiver add and remove a listener for the
 * download-complete broadcast. Each call builds a new DownloadManager wrapper, so the download id
 * is the only link between calls.
 */
package com.ixsatro.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.mozillaonline.providers.DownloadManager;

/**
 * APK downloads through the mozillaonline DownloadManager, into the public folder "ixsatro".
 */
public class DownloadUtils {

    /**
     * Immutable input for startDownloadApk; its package-private fields are read directly by the
     * enclosing class.
     */
    public static class DownloadInfo {
        final String title;
        final String description;
        final String url;

        public DownloadInfo(String title, String description, String url) {
            this.title = title;
            this.description = description;
            this.url = url;
        }
    }

    private static DownloadManager getManager(Context context) {
        return new DownloadManager(context.getContentResolver(), context.getPackageName());
    }

    /** 返回下载 id */
    public static long startDownloadApk(Context context, DownloadInfo info) {
        Uri uri = Uri.parse(info.url);
        // The saved file name is the URL's last path segment; for example, a URL ending in
        // /app-release.apk is stored as app-release.apk in the public ixsatro folder.
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(info.title)
                .setDescription(info.description)
                .setMimeType("application/vnd.android.package-archive")
                .setDestinationInExternalPublicDir("ixsatro", uri.getLastPathSegment());
        return getManager(context).enqueue(request);
    }

    private static String query(Context context, long id, String column) {
        // try-with-resources closes the cursor even if the read throws. An id with no row yields
        // null instead of a value.
        try (Cursor cursor = getManager(context).query(new DownloadManager.Query().setFilterById(id))) {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column)) : null;
        }
    }

    /** DownloadManager.STATUS_*，没有该下载时为 0 */
    public static int queryDownloadStatus(Context context, long id) {
        String status = query(context, id, DownloadManager.COLUMN_STATUS);
        // The status column is read as text and parsed back to an int.
        return status == null ? 0 : Integer.parseInt(status);
    }

    /** 下载完成的本地文件路径，未完成时为 null */
    public static String queryDownloadPath(Context context, long id) {
        String localUri = query(context, id, DownloadManager.COLUMN_LOCAL_URI);
        return localUri == null ? null : Uri.parse(localUri).getPath();
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        // Filters on the platform DownloadManager completion action. The receiver stays registered
        // until unRegisterReceiver is called with the same context and receiver.
        context.registerReceiver(receiver, new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public static void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
        // Throws IllegalArgumentException if the receiver was not registered on this context.
        context.unregisterReceiver(receiver);
    }
}

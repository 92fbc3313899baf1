// Stand-in for the mozillaonline download manager (com.mozillaonline.providers.DownloadManager):
// enqueue() downloads the URL over HTTP on a background thread, started after the caller's turn on the
// main thread, into the requested folder (public Downloads by default); query() answers a cursor with the
// download's status and byte counts, and every change is announced on Downloads.CONTENT_URI/<id>. The table
// lives in this process.
package com.mozillaonline.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.mozillaonline.providers.downloads.Downloads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadManager {
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_MEDIA_TYPE = "media_type";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_TOTAL_SIZE_BYTES = "total_size";
    public static final String COLUMN_BYTES_DOWNLOADED_SO_FAR = "bytes_so_far";
    public static final String COLUMN_LOCAL_URI = "local_uri";
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;
    private static final String[] COLUMNS = {COLUMN_ID, COLUMN_TITLE, COLUMN_DESCRIPTION, COLUMN_URI,
            COLUMN_MEDIA_TYPE, COLUMN_STATUS, COLUMN_TOTAL_SIZE_BYTES, COLUMN_BYTES_DOWNLOADED_SO_FAR, COLUMN_LOCAL_URI};
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Map<Long, Request> DOWNLOADS = new ConcurrentHashMap<>();
    private final ContentResolver mResolver;

    public static class Request {
        private final Uri mUri;
        private File mFile;
        private String mTitle;
        private String mDescription;
        private String mMimeType;
        private volatile int mStatus = STATUS_PENDING;
        private volatile long mTotal = -1;
        private volatile long mSoFar;

        public Request(Uri uri) {
            mUri = uri;
        }

        public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            mFile = new File(Environment.getExternalStoragePublicDirectory(dirType), subPath);
            return this;
        }

        public Request setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Request setDescription(String description) {
            mDescription = description;
            return this;
        }

        public Request setMimeType(String mimeType) {
            mMimeType = mimeType;
            return this;
        }
    }

    public static class Query {
        private long[] mIds;

        public Query setFilterById(long... ids) {
            mIds = ids;
            return this;
        }
    }

    public DownloadManager(ContentResolver resolver, String packageName) {
        mResolver = resolver;
    }

    public long enqueue(final Request request) {
        final long id = NEXT_ID.getAndIncrement();
        if (request.mFile == null) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, request.mUri.getLastPathSegment());
        }
        DOWNLOADS.put(id, request);
        final Uri uri = ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
        // as the library's download service does, the download starts once the caller's turn on the main thread is over
        new Handler(Looper.getMainLooper()).post(() -> new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(request.mUri.toString()).openConnection();
                if (conn.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                request.mTotal = conn.getContentLengthLong();
                request.mStatus = STATUS_RUNNING;
                mResolver.notifyChange(uri, null);
                request.mFile.getParentFile().mkdirs();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(request.mFile)) {
                    byte[] buffer = new byte[64 * 1024];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        request.mSoFar += n;
                        mResolver.notifyChange(uri, null);
                    }
                }
                request.mTotal = request.mSoFar;
                request.mStatus = STATUS_SUCCESSFUL;
            } catch (IOException e) {
                // Here any IOException fails the download at once, while the library's download
                // service puts a download that hit a network error on hold and retries it later.
                request.mStatus = STATUS_FAILED;
            }
            mResolver.notifyChange(uri, null);
        }, "download-" + id).start());
        return id;
    }

    public Cursor query(Query query) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        List<Long> ids = new ArrayList<>();
        if (query.mIds == null) {
            ids.addAll(DOWNLOADS.keySet());
        } else {
            for (long id : query.mIds) {
                ids.add(id);
            }
        }
        for (long id : ids) {
            Request r = DOWNLOADS.get(id);
            if (r != null) {
                cursor.addRow(new Object[]{id, r.mTitle, r.mDescription, r.mUri.toString(), r.mMimeType, r.mStatus,
                        r.mTotal, r.mSoFar, r.mStatus == STATUS_SUCCESSFUL ? Uri.fromFile(r.mFile).toString() : null});
            }
        }
        return cursor;
    }
}

/*
 * A single app-wide FileObserver on the recording directory that reacts to file creation and
 * close-after-write. For .mp4 names, a create sets the saving flag. A close-after-write stores the
 * file as a LocalVideo row unless that path is already recorded, clears the flag, and notifies
 * every registered listener. getInstance builds the observer once, keeping the application
 * context.
 */
package com.ixsatro.tools.rec;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.KuPlays.common.utils.MD5Utils;
import com.ixsatro.common.model.LocalVideo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听录屏视频目录：录屏文件生成中标记为正在保存，写完后记入本地视频表并通知监听者
 */
public class SDCardFileObserver extends FileObserver {
    private static final String TAG = "SDCardFileObserver";
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static SDCardFileObserver sInstance;

    public interface VideoSaveListener {
        void onSaved();
    }

    private final Context mContext;
    private final String mPath;
    /**
     * Copy-on-write, so onEvent, which FileObserver calls on its own thread, can iterate while
     * listeners are added or removed elsewhere.
     */
    private final List<VideoSaveListener> mListeners = new CopyOnWriteArrayList<VideoSaveListener>();
    /**
     * volatile because onEvent writes it on the observer thread while isVideoSaving reads it from
     * other threads.
     */
    private volatile boolean mVideoSaving;

    private SDCardFileObserver(Context context, String path) {
        super(path, FileObserver.CREATE | FileObserver.CLOSE_WRITE);
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
        mPath = path;
    }

    /**
     * The context matters only on the first call; later calls return the existing instance.
     */
    public static synchronized SDCardFileObserver getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SDCardFileObserver(context, getVideoDefaultPath(context));
        }
        return sInstance;
    }

    /** 录屏视频目录 */
    public static String getVideoDefaultPath(Context context) {
        // Creates the directory and any parents under external storage if it is missing, and
        // returns its absolute path.
        File dir = new File(Environment.getExternalStorageDirectory(), "talmeria/video");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** 播放器日志目录 */
    public static String getPlayerLogDir(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), "talmeria/playerlog");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public boolean isVideoSaving() {
        return mVideoSaving;
    }

    public void registertListener(VideoSaveListener listener) {
        // Null and already registered listeners are ignored.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegistertListener(VideoSaveListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onEvent(int event, String name) {
        // Events with no name, and files not ending in .mp4, are skipped.
        if (name == null || !name.endsWith(".mp4")) {
            return;
        }
        // The event is tested by bit mask, with CREATE checked before CLOSE_WRITE.
        if ((event & FileObserver.CREATE) != 0) {
            mVideoSaving = true;
        } else if ((event & FileObserver.CLOSE_WRITE) != 0) {
            LogUtils.d(TAG, "video saved: " + name);
            addLocalVideo(new File(mPath, name));
            // The flag is cleared only after the row has been written, and listeners are told
            // after that.
            mVideoSaving = false;
            for (VideoSaveListener listener : mListeners) {
                listener.onSaved();
            }
        }
    }

    private void addLocalVideo(File file) {
        String path = file.getAbsolutePath();
        // Returns early if the file is gone or a row with the same path already exists, so
        // repeated close events on one file add it only once.
        if (!file.exists() || !LocalVideo.find(LocalVideo.class, "VIDEOPATH = ?", path).isEmpty()) {
            return;
        }
        LocalVideo video = new LocalVideo();
        video.setVideo_id(MD5Utils.getFileMd5(file));
        video.setVideo_path(path);
        // Drops the extension, so "rec_01.mp4" becomes "rec_01"; a dot is always present because
        // the name ends in .mp4.
        video.setVideo_name(file.getName().substring(0, file.getName().lastIndexOf(".")));
        video.setVideo_create_time(file.lastModified());
        video.setVideo_size(file.length());
        video.setVideo_duration(AndroidUtils.getMediaDurationTime(path));
        video.setVideo_icon_url(AndroidUtils.getVideoThumbnail(mContext, path));
        video.setVideo_status(1);
        video.save();
    }
}

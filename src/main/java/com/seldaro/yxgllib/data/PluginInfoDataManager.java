/*
 * Downloads plugin APKs into the external cache directory on a pooled thread and installs each
 * once complete. Per-plugin state lives in a map keyed by plugin name; each progress step and the
 * final outcome notify listeners with a snapshot of that map. Listeners are called on the download
 * thread, not the main thread.
 */
package com.seldaro.yxgllib.data;

import android.content.Context;

import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.engine.CommonHandler;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import CSProtocol.CSProto;

/**
 * 下载专区插件（APK）：进度和结果通知给监听者，下载完就安装。
 */
public class PluginInfoDataManager {
    /**
     * Copy-on-write lets listeners register or unregister while a notify is iterating.
     */
    private final List<PluginStatusListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by its own monitor; entries are never removed, so finished and failed downloads stay
     * visible.
     */
    private final Map<String, MyPluginInfo> mPlugins = new HashMap<>();

    public interface PluginStatusListener {
        void onChange(Map<String, MyPluginInfo> plugins);
    }

    public void registerPluginStatusListener(PluginStatusListener listener) {
        mListeners.add(listener);
    }

    public void unregisterPluginStatusListener(PluginStatusListener listener) {
        mListeners.remove(listener);
    }

    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The map is copied under the lock, but the MyPluginInfo values are shared and can still
     * change after listeners get them.
     */
    private void notifyChanged() {
        Map<String, MyPluginInfo> copy;
        synchronized (mPlugins) {
            copy = new HashMap<>(mPlugins);
        }
        for (PluginStatusListener l : mListeners)
            l.onChange(copy);
    }

    public void download(Context context, final CSProto.PluginInfo plugin, int groupId) {
        final MyPluginInfo info = new MyPluginInfo(plugin.getGameId(), groupId);
        synchronized (mPlugins) {
            // Only an entry still downloading blocks a new request; a finished or failed entry is
            // replaced and fetched again.
            if (mPlugins.containsKey(plugin.getPluginName()) && mPlugins.get(plugin.getPluginName()).mStatus == 1)
                return;
            mPlugins.put(plugin.getPluginName(), info);
        }
        final File file = new File(context.getExternalCacheDir(), plugin.getPluginName() + ".apk");
        AppThreadPoolService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    conn = (HttpURLConnection) new URL(plugin.getPluginUrl()).openConnection();
                    int total = conn.getContentLength();
                    in = conn.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    int n, done = 0;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        // Notifies only when the whole percent changes, at most about a hundred
                        // times per file; the long multiply avoids int overflow. With no content
                        // length, reported as -1, progress stays 0.
                        if (total > 0 && done * 100L / total != info.mProgress) {
                            info.mProgress = (int) (done * 100L / total);
                            notifyChanged();
                        }
                    }
                    // Closed before install so the file is complete on disk.
                    out.close();
                    in.close();
                    info.mStatus = 2;
                    CommonHandler.installApp(file.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                    info.mStatus = 3;
                } finally {
                    closeQuietly(out);
                    closeQuietly(in);
                    if (conn != null)
                        conn.disconnect();
                }
                // Reached after success or failure, so listeners always get the final status.
                notifyChanged();
            }
        });
    }
}

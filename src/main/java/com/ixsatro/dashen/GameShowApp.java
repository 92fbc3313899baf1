/*
 * Sets up the app once per process. Every process records the singleton, but only the main process
 * initialises the libraries and may launch the dex installer. The launch is gated by a version
 * number in a multi-process preference file, which installFinish writes after installation. The
 * logged-in user lives in Sugar's User table: setUser replaces it inside a transaction and
 * getUser_2 reads it back. Chat events leave as local broadcasts that carry their payload under
 * the "value" extra.
 */
package com.ixsatro.dashen;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;

import com.KuPlays.common.utils.PreferencesUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.wordFilter.FileRead;
import com.ixsatro.common.utils.wordFilter.SensitiveWordFilter;
import com.ixsatro.dashen.activity.dex.LoadResActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orm.SugarContext;
import com.orm.SugarTransactionHelper;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * The application: sets up image loading (Universal Image Loader, Fresco), Sugar and the
 * Controller, keeps the logged-in user as the Sugar User row, and broadcasts chat events to the
 * live screens. On the first run of a version it starts LoadResActivity (which installs the
 * secondary dex files in its own process and reports back through installFinish).
 */
public class GameShowApp extends Application {
    private static final String DEX_PREFS = "dex_install";
    private static final String DEX_VERSION = "installed_version";

    private static GameShowApp sInstance;
    private boolean mRoot;
    private SensitiveWordFilter mSensitiveWordFilter;

    public static GameShowApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the process check so getInstance and the static preference helpers work in
        // every process, not just the main one.
        sInstance = this;
        // Secondary processes, such as the one LoadResActivity runs in, skip all library and
        // Controller setup.
        if (!isMainProcess()) {
            return;
        }
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCacheFileNameGenerator(new ImageLoaderUtils.MixFileNameGenerator()).build());
        ImageLoaderUtils.initImageLoader(this);
        SugarContext.init(this);
        Fresco.initialize(this);
        Controller.getInstance(this).initialize();
        // The stored version defaults to 0, so a fresh install or any version change differs from
        // the current version code and starts the installer. NEW_TASK is required because the
        // activity is started from an Application context.
        if (getSharedPreferences(DEX_PREFS, MODE_MULTI_PROCESS).getInt(DEX_VERSION, 0) != AndroidUtils.getAppVersionCode(this)) {
            startActivity(new Intent(this, LoadResActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Finds this process's entry by pid and compares its name with the package name. If the list
     * is null or has no matching pid, it falls back to treating the process as main.
     */
    private boolean isMainProcess() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    /** LoadResActivity 装好 dex 后调用：记下本版本已安装 */
    public void installFinish(Application app) {
        // MODE_MULTI_PROCESS lets the main process read the value written here from another
        // process. commit writes synchronously, so the version is stored before the method
        // returns.
        SharedPreferences sp = app.getSharedPreferences(DEX_PREFS, MODE_MULTI_PROCESS);
        sp.edit().putInt(DEX_VERSION, AndroidUtils.getAppVersionCode(app)).commit();
    }

    /** 当前登录用户（Sugar 中保存的 User），未登录为 null */
    public User getUser_2() {
        // Reads the newest User row. Because setUser clears the table first, that is the only row
        // after any setUser call.
        return User.last(User.class);
    }

    /** 保存登录用户，替换之前的 */
    public void setUser(final User user) {
        // Delete and save run in one transaction, so the table is never left empty between the two
        // steps.
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                User.deleteAll(User.class);
                user.save();
            }
        });
    }

    public boolean isRoot() {
        return mRoot;
    }

    public void setRoot(boolean root) {
        mRoot = root;
    }

    public void notifyChatMessage(ChatItem item) {
        // These broadcasts go through LocalBroadcastManager, so only receivers registered with it
        // in the same process get them.
        sendChatBroadcast(new Intent("com.talmeria.ksl.chat.message.update").putExtra("value", item));
    }

    public void notifyUserComeMessage(ChatItem item) {
        sendChatBroadcast(new Intent("com.talmeria.ksl.chat.come.message.update").putExtra("value", item));
    }

    public void notifyPermissionChange(Affiliation affiliation, String chatId) {
        // The affiliation travels as its enum name string, together with the room id under
        // "chatId".
        sendChatBroadcast(new Intent("com.talmeria.ksl.chat.permission.update")
                .putExtra("value", affiliation.name()).putExtra("chatId", chatId));
    }

    private void sendChatBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Built lazily on first use, with the word list read through FileRead only once. synchronized
     * keeps concurrent first calls from building two filters.
     */
    public synchronized SensitiveWordFilter getSensitiveWordFilter() {
        if (mSensitiveWordFilter == null) {
            mSensitiveWordFilter = new SensitiveWordFilter();
            mSensitiveWordFilter.regSensitiveWords(FileRead.read(this));
        }
        return mSensitiveWordFilter;
    }

    /** 是否已提示过该用户关注此主播 */
    public static boolean getIsShowedFousAnchor(int uid, int anchorUid) {
        // One flag per user and anchor pair: uid 5 with anchor 9 uses the key
        // "showed_fous_anchor_5_9". Uses sInstance, so it needs onCreate to have run.
        return PreferencesUtils.getBoolean(sInstance, "showed_fous_anchor_" + uid + "_" + anchorUid);
    }

    public static void setShowedFousAnchor(int uid, int anchorUid) {
        PreferencesUtils.putBoolean(sInstance, "showed_fous_anchor_" + uid + "_" + anchorUid, true);
    }
}

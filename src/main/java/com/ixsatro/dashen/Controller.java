/*
 * A single process-wide object holds session state: the user captured when it is created,
 * unread-message and new-follower counters, version-dialog and upgrade flags, and the current
 * activity. getInstance() creates it on first use, and later calls get the same object.
 * initialize() resolves the storage folder and opens the video database on the shared DbManager,
 * which addVideoToDb() then writes to. Login and anchor status come from the last stored User on
 * every call, not from the user captured at creation.
 */
package com.ixsatro.dashen;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.KuPlays.common.utils.MD5Utils;
import com.KuPlays.common.utils.PreferencesUtils;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FileUtil;
import com.ixsatro.video.db.DbManager;
import com.ixsatro.video.db.Video;

import java.io.File;

public class Controller {
    /**
     * Evaluated once at class load; it is public and not final, so a value assigned before
     * initialize() is the one that method uses.
     */
    public static String DEFAULT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/talmeria/";
    static final String TAG = "Controller";

    private static Controller sInstance;

    private static DbManager dbManager;

    private User mUser;
    /**
     * 包名
     */
    private static String PACKAGE_NAME;
    /**
     * 视频默认目录
     */

    private static String VIDEO_FOLDER;
    final Context mContext;

    private Activity mActivity;

    private boolean isShowVersionDialog = true;
    private static final String IS_SHOW_DOWNLOAD_BTN = "isShowDownloadBtn";
    private int anchorId;
    private int mUnReadMsgCount;
    private int mNewFocusUserCount;

    private boolean mUnReadSystemMsg;
    private String baseDir;
    private boolean isUpgrade = false;

    /**
     * mUser stays null when the app has no user at creation time, and the constructor never
     * refreshes it.
     */
    private Controller(Context _context) {
        this.mContext = _context;
        User user = GameShowApp.getInstance().getUser_2();
        if (user != null) {
            mUser = user;

        }
    }

    /**
     * The null check has no locking, and only the first caller's context is kept; the context
     * passed on later calls is ignored.
     */
    public static Controller getInstance(Context _context) {
        if (sInstance == null) {
            sInstance = new Controller(_context);
        }
        return sInstance;
    }

    /**
     * Refreshes anchorId from the stored user before returning it, so a logout gives 0.
     */
    public int getAnchorId() {
        checkIsLivingUser();
        return this.anchorId;
    }


    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setShowVersionDialog(boolean isShowVersionDialog) {
        this.isShowVersionDialog = isShowVersionDialog;
    }

    public boolean isShowVersionDialog() {
        return isShowVersionDialog;
    }


    /**
     * Returns true only when the stored preference is exactly 1; any other value, such as 0 or 2,
     * gives false.
     */
    public boolean isShowDownloadBtn() {
        int isShow = PreferencesUtils.getInt(mContext, "module_switch_3");
        return isShow == 1 ? true : false;
    }

    public int getUnReadMsgCount() {
        return mUnReadMsgCount;
    }

    public int getNewFocusUserCount() {
        return mNewFocusUserCount;
    }

    public void setNewFocusUserCount(int newFocusUserCount) {
        this.mNewFocusUserCount = newFocusUserCount;
    }

    public void setUnReadMsgCount(int count) {
        mUnReadMsgCount = count;
    }

    public boolean ismUnReadSystemMsg() {
        return mUnReadSystemMsg;
    }

    public void setmUnReadSystemMsg(boolean mUnReadSystemMsg) {
        this.mUnReadSystemMsg = mUnReadSystemMsg;
    }

    public boolean hasNewMsg() {
        return mUnReadMsgCount > 0;
    }

    public boolean hasNewFoucusUser() {
        return mNewFocusUserCount > 0;
    }


    /**
     * Prefers the activity set through setActivity(); otherwise the constructor context is used if
     * it is an Activity, else null.
     */
    public Activity getActivity() {
        return this.mActivity != null ? mActivity
                : (mContext instanceof Activity ? (Activity) mContext : null);
    }

    private void getCallback() {
    }

    /**
     * With no stored user, anchorId is reset to 0, so the result turns false.
     */
    public Boolean checkIsLivingUser() {
        User user = getUser();
        if (user != null) {
            anchorId = user.getAnchor_id();
        } else {
            anchorId = 0;
        }
        // An anchor_id of 0 or less counts as not living, so 5 gives true and 0 or -1 gives false.
        return anchorId <= 0 ? false : true;
    }

    public boolean isLogin() {
        return getUser() != null;
    }

    /**
     * Reads the last User record on each call, so it follows logins and logouts made after this
     * object was built.
     */
    public User getUser() {
        return User.last(User.class);
    }

    public boolean isUpgrade() {
        return isUpgrade;
    }

    public void setUpgrade(boolean isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    /**
     * Must run before addVideoToDb(). The video database is in the app's own storage, so it is
     * opened even when the directory cannot be created.
     */
    public void initialize() {
        PACKAGE_NAME = mContext.getPackageName();
        baseDir = DEFAULT_PATH;

        // Only a reassigned DEFAULT_PATH can start with "/sdcard/", because its default is built
        // from the external storage directory; "/sdcard/talmeria/" becomes the real storage root
        // plus "talmeria/".
        if (baseDir.startsWith("/sdcard/")) {
            baseDir = baseDir.replaceFirst("/sdcard/", Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator);
            LogUtils.i("change /sdcard/ to real external storage directory. baseDir = " + baseDir);
        }
        VIDEO_FOLDER = baseDir;

        // A failure is only logged, and initialization continues.
        if (!FileUtil.createDir(baseDir)) {
            LogUtils.e("The directory[" + baseDir
                    + "] is invalid.");
        }
        dbManager = DbManager.getInstance();
        // Gets the user captured in the constructor, which may be null.
        dbManager.initVideoDB(mContext, mUser);

    }


    /**
     * The id is the MD5 of the file's contents, so two copies of the same video get the same id.
     * dbManager is set only in initialize(), so calling this method earlier fails.
     */
    public Video addVideoToDb(File file) {
        LogUtils.d("addVideoToDb");
        Video video = new Video();
        String filePath = file.getAbsolutePath();
        String videoId = MD5Utils.getFileMd5(file);
        video.setVideoId(videoId);
        video.setVideoCreateTime(file.lastModified());
        video.setVideoDuration(AndroidUtils.getMediaDurationTime(filePath));
        video.setVideoIconUrl(AndroidUtils.getVideoThumbnail(mContext, filePath));
        video.setVideoUrl(filePath);
        // Strip the extension when there is one
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf(".");
        // "clip.mp4" gives "clip", "a.tar.gz" gives "a.tar", "clip" stays "clip", and ".hidden"
        // gives an empty name because the dot is at index 0.
        video.setVideoName(dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName);
        video.setVideoSize(file.length());
        dbManager.addVideoFormSDCard(video);
        return video;
    }

}

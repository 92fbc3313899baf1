/*
 * A background Android service that restores the saved login at startup, watches the SD card, and
 * runs numbered commands sent to it as Intents. onStartCommand puts each Intent on a blocking
 * queue, and one worker thread (LoopThead) takes them in arrival order. It routes an Intent
 * carrying an int array under COMMANDS to switchCammands, and any other Intent to switchCammand
 * using the single int under COMMAND. The handlers start network requests whose callbacks store
 * results in preferences or local tables, or post to mainHandler so toasts are shown on the main
 * thread. onDestroy ends the worker by interrupting it and releases the download receiver, pending
 * requests and the file observer.
 */
package com.ixsatro.dashen.services;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.KuPlays.common.utils.FileUtils;
import com.KuPlays.common.utils.LogUtils;
import com.KuPlays.common.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.CommentaryListResult;
import com.ixsatro.common.http.rs.ConfigResult;
import com.ixsatro.common.http.rs.DefaultUserResult;
import com.ixsatro.common.http.rs.HotGameRecommendResult;
import com.ixsatro.common.http.rs.OriginalCommentListResult;
import com.ixsatro.common.http.rs.RecommendActResult;
import com.ixsatro.common.http.rs.RecommendVideoResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.SwitchResultList;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.http.rs.WelcomeInfoResult;
import com.ixsatro.common.model.Commentray;
import com.ixsatro.common.model.Config;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.MainData;
import com.ixsatro.common.model.ModuleSwitch;
import com.ixsatro.common.model.OriginalComment;
import com.ixsatro.common.model.RecommendAct;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.model.WelcomeInfo;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.DateUtil;
import com.ixsatro.common.utils.DownloadUtils;
import com.ixsatro.common.utils.FileUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.activity.ReportActivity;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.tools.rec.SDCardFileObserver;
import com.talmeria.ksl.R;
import com.ixsania.okhttp.OkHttpRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * <Des>
 * 启动时的服务，主要做一些系统配置的参数的获取，比如登录信息的恢复，首页数据的获取 <Des/>
 */
public class GameShowService extends Service {

    /**
     * Handler message code for a toast whose text is carried in msg.obj. getRecmmondGame sends it
     * when loading fails.
     */
    public static final int MESSAGE = 0;

    /**
     * Command code for switchCammand that starts reportNetwork. The static reportNetwork(Context,
     * String, int) builds the matching Intent.
     */
    public static final int FEEDBACK_NETWORK = 400;

    private static final String ANCHOR_ID = "ANCHOR_ID";
    private static final String NODE_IP = "NODE_IP";
    private static final String EXTRA_ANCHOR_HOUSE_ID = "anchorHouseId";

    private static final String EXTRA_OWER_ID = "owerId";
    private static final String EXTRA_DEVICE_ID = "deviceId";

    private static final String LIVE_STREAM = "LIVE_STREAM";

    /**
     * Used both as a command code (upload the error logs) and as the mainHandler message code sent
     * after a successful upload.
     */
    public static final int SAVE_USER_ERROR_FILE_LOG = 207;

    /**
     * Keys saved into MainData by the recommendation loaders, one per home-page section, to record
     * that the section has been fetched. RECOMMEND_VIDEO is also the command code that starts all
     * five of those loads.
     */
    public static final int MAINPAGE_ACT = 102;
    public static final int MAINPAGE_BANNER = 100;
    public static final int MAINPAGE_GAME = 104;
    public static final int MAINPAGE_COMMENTARY = 101;
    public static final int RECOMMEND_VIDEO = 103;
    public static final int ORIGINAL_COMMENT = 106;

    /**
     * Handler message code sent by getModuleSwitch when the request fails; msg.obj holds the error
     * text to show.
     */
    public static final int GET_ALL_SWITCH = 221;

    /**
     * Command codes. GET_CONFIG is only handled in the COMMANDS array path. LOAD_USER_INFO is
     * handled in both paths.
     */
    public static final int GET_CONFIG = 222;
    public static final int LOAD_USER_INFO = 223;

    /**
     * Preference keys under which getConfig stores the contact values returned by the config
     * request.
     */
    public static final String QQ_KEY = "qq";
    public static final String ANCHOR_TEL_KEY = "anchor_tel";
    public static final int LIVE_ROOM_GIFT = 105;
    public static final int LEAVE_HOUSE = 239;

    /**
     * Fixed SD card paths. The error-log folder is zipped into an archive under IXSATRO_PATH and
     * deleted after each upload attempt.
     */
    public static final String ERR_PATH = "/sdcard/ixsatro/.error/";
    public static final String IXSATRO_PATH = "/sdcard/ixsatro/";
    // 文件后缀
    public static final String ZIP_FILE_ENDS = "_error.zip";
    /**
     * Intent extra names. COMMANDS holds an int array of codes run in sequence; COMMAND holds a
     * single int code.
     */
    public static final String COMMANDS = "commands";
    public static final String COMMAND = "command";

    /**
     * Worker thread that drains IntentQueue. It is created and started in onCreate and interrupted
     * in onDestroy.
     */
    private LoopThead loopThread;

    /**
     * FIFO of pending command Intents. onStartCommand adds to it and LoopThead blocks on take()
     * until an Intent arrives.
     */
    private LinkedBlockingQueue<Intent> IntentQueue;

    // 启动图片
    public static final int GET_RUN_IMAGE = 114;

    /**
     * Both request helpers are fetched once in onCreate and shared by every command handler.
     */
    private Request mRequest;

    private OkHttpRequest mOkHttpRequest;

    public GameShowService() {

    }

    /**
     * This service is started only, never bound, so it returns no binder.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Sets up the request helpers and starts the queue worker before any onStartCommand can add to
     * the queue. It also registers the download-complete receiver, tries to log the saved user in
     * again, and starts the SD card observer.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mRequest = Request.getInstance(getApplicationContext());
        mOkHttpRequest = OkHttpRequest.getInstance(getApplicationContext());
        IntentQueue = new LinkedBlockingQueue<Intent>();
        loopThread = new LoopThead();
        loopThread.setName("GameShowService-->loopThread");
        loopThread.start();
        DownloadUtils.registerReceiver(this, mDownloadReceiver);

        // Chooses how to log in again from the user kept by the application. If an openid is
        // present, it logs in by openid with an empty username and password and the saved type.
        // Otherwise it logs in with the stored user, but only if a uid above 0 shows a previous
        // login.
        User mUser = ((GameShowApp) this.getApplication()).getUser_2();
        String openId = mUser != null ? mUser.getOpenid() : null;
        if (!TextUtils.isEmpty(openId)) {// App登录自动登录
            User user = new User();
            user.setUsername("");
            user.setUserpwd("");
            user.setType(mUser.getType());
            user.setOpenid(openId);
            mRequest.login(user, userLoginCallback);
        } else {// 正常登录
            if (mUser != null && mUser.getUid() > 0) {// 查询之前是否已经登录过
                mRequest.login(mUser, userLoginCallback);
            }
        }

        // Paired with stopWatchingSdCardFile in onDestroy.
        watchingSdCardFile();

    }

    /**
     * 启动sd文件监听目录
     */
    private void watchingSdCardFile() {
        SDCardFileObserver.getInstance(getApplicationContext())
                .startWatching();
    }

    /**
     * 停止监听sd文件夹
     */
    private void stopWatchingSdCardFile() {
        SDCardFileObserver.getInstance(getApplicationContext()).stopWatching();
    }

    /**
     * Handles the result of the startup login. Code 1 is success and is only logged. Any other
     * code that is not a network error clears every stored User row, so the next start does not
     * retry the same credentials.
     */
    private ResultCallback<UserResult> userLoginCallback = new ResultCallback<UserResult>() {

        public void onCallback(UserResult result) {
            int result_code = result.getResult_code();
            if (result_code == 1) {
                LogUtils.w("GameShowService", "*************登录成功***************");
            } else {
                // A network failure keeps the stored user, so the next service start can try
                // again.
                if (!result.isNetworkErr()) {
                    User.deleteAll(User.class);
                    // Code 1102 gets its own string resource; every other failure code shows the
                    // generic wrong-credentials message.
                    if (result_code == 1102) {
                        ToastUtil.showToast(getApplicationContext(), R.string.code_1102, Toast.LENGTH_LONG);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "账号或密码错误，请重新登录", Toast.LENGTH_LONG);
                    }
                    LogUtils.i("GameShowService", "自动登录错误;错误码:" + result_code);
                }
            }
        }

    };

    /**
     * Only queues the Intent so that the work runs on LoopThead. A null Intent is dropped.
     * START_NOT_STICKY means the system does not recreate the service with a null Intent after
     * killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (IntentQueue != null && intent != null) {
            IntentQueue.offer(intent);
        }
        return Service.START_NOT_STICKY;
    }

    /**
     * Clearing the queue first drops any commands not yet started. Interrupting the worker then
     * makes its blocking take() throw, which ends the loop. mRequest.cancel(this) drops pending
     * requests made through mRequest that are tied to this service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDownloadReceiver != null) {
            DownloadUtils.unRegisterReceiver(this, mDownloadReceiver);
        }
        if (IntentQueue != null)
            IntentQueue.clear();
        if (loopThread != null)
            loopThread.interrupt();
        mRequest.cancel(this);
        stopWatchingSdCardFile();
    }

    /**
     * Processes queued Intents one at a time, so commands run in the order they were started. Each
     * handler mostly just starts an asynchronous request, so the requests themselves may finish in
     * any order.
     */
    class LoopThead extends Thread {
        public void run() {
            while (true) {
                Intent intent = null;
                try {
                    // Blocks until an Intent is available. The only exit from the loop is an
                    // InterruptedException here, which onDestroy triggers.
                    intent = IntentQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtils.e(LogUtils.getStackTraceString(e));
                    break;
                }
                if (intent != null) {
                    // The presence of the COMMANDS extra decides the route. Such an Intent runs
                    // its array path, and any COMMAND value it also carries is ignored.
                    if (intent.hasExtra(COMMANDS)) {
                        switchCammands(intent);
                    } else {
                        switchCammand(intent);
                    }
                } else {
                    LogUtils.w("intent is null!");
                }
            }
        }
    }

    /**
     * Runs one command from the COMMAND extra. A missing extra reads as 0, which matches no case
     * and does nothing. LIVE_ROOM_GIFT, RECOMMEND_VIDEO and GET_CONFIG are not handled here.
     */
    public void switchCammand(Intent intent) {
        if (intent != null) {
            int concrete_what = intent.getIntExtra(COMMAND, 0);
            switch (concrete_what) {
                case GET_RUN_IMAGE:
                    loadWelcomeImage();
                    break;
                case SAVE_USER_ERROR_FILE_LOG:
                    uploadErrorFile();
                    break;
                case FEEDBACK_NETWORK:
                    reportNetwork(intent);
                    break;
                case LEAVE_HOUSE:
                    leaveHouse(intent);
                    break;
                case LOAD_USER_INFO:
                    loadUserInfo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs each code in the COMMANDS array in order, ignoring unknown codes. For example,
     * {GET_CONFIG, RECOMMEND_VIDEO} fetches the config and then starts five home-page loads.
     * FEEDBACK_NETWORK, LEAVE_HOUSE and SAVE_USER_ERROR_FILE_LOG are not handled in this path.
     */
    public void switchCammands(Intent intent) {
        if (intent != null) {
            int[] commands = intent.getIntArrayExtra(COMMANDS);
            for (int i = 0; i < commands.length; i++) {
                switch (commands[i]) {
                    case GET_RUN_IMAGE:
                        loadWelcomeImage();
                        break;
                    case LIVE_ROOM_GIFT:
                        GiftManager.loadGiftData(mOkHttpRequest);
                        break;
                    // RECOMMEND_VIDEO fans out into five independent requests. Each request stores
                    // its own table and its own MainData flag.
                    case RECOMMEND_VIDEO:
                        getRecommendVideo();
                        getRecommendCommentray();
                        getRecommendAct();
                        getRecmmondGame();
                        getOriginalComment();
                        break;
                    case GET_CONFIG:
                        getConfig();
                        break;
                    case LOAD_USER_INFO:
                        loadUserInfo();
                        break;
                }
            }
        }
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // Reads the most recently stored User row. A non-zero local id means a row exists. The
        // user's uid is then used to fetch the server copy of the user.
        User user = User.last(User.class);
        if (user != null && user.getId() != 0) {
            mRequest.loadDefaultUserInfo(user.getUid(), new ResultCallback<DefaultUserResult>() {
                @Override
                public void onCallback(DefaultUserResult result) {
                    // Copies the fetched user info into the application's logged-in user object.
                    // Nothing happens if no one is logged in or the request fails.
                    if (result.isSuccess()) {
                        User loginUser = ((GameShowApp) getApplication()).getUser_2();
                        User user = result.getDefaultUser().getUser_info();
                        if (loginUser != null) {
                            loginUser.update(user);
                        }
                    }
                }
            });
        }
    }

    /**
     * 上传错误文件
     */
    public void uploadErrorFile() {
        // Builds the list of paths to zip. The error folder is added only when error files are
        // found. The two log directories are always added. The two extra log files in the external
        // storage root are added only if they exist.
        List<File> files = new ArrayList<File>();
        // 与错误文件有关的文件夹
        if (FileUtils.checkErrorFiles()) {
            FileUtils.filterErrorFiles(0);
            File file = new File(ERR_PATH);
            files.add(file);
        }
        // The video log directory and the player log directory are added without checking that
        // they exist. FileUtil.zipFile receives them as they are.
        File logFile = new File(SDCardFileObserver.getVideoDefaultPath(getApplicationContext()) + "/log/");
        File playerLogFile = new File(SDCardFileObserver.getPlayerLogDir(getApplicationContext()));
        // The archive name is the current time formatted as yyyy-MM-dd_HHmmss followed by
        // ZIP_FILE_ENDS, so uploads made in different seconds do not overwrite each other.
        String zipFileName = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd_HHmmss") + ZIP_FILE_ENDS;
        files.add(logFile);
        files.add(playerLogFile);
        File luyouLogFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/youshixiuluyou.log");
        if (luyouLogFile.exists()) {
            files.add(luyouLogFile);
        } else {
            LogUtils.d("luyouLog is not existed!");
        }

        File luyoucapLogFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/youshixiuluyoucap.log");
        if (luyoucapLogFile.exists()) {
            files.add(luyoucapLogFile);
        } else {
            LogUtils.d("luyoucapLog is not existed!");
        }
        LogUtils.d("test","files? = " + files.size());
        // The upload is attempted only if zipFile returned an archive that exists on disk.
        final File zipFile = FileUtil.zipFile(IXSATRO_PATH + zipFileName, files);
        if (zipFile != null && zipFile.exists()) {
            User user = GameShowApp.getInstance().getUser_2();
            // Sends the archive together with the current application user, which may be null.
            mRequest.sendErrorLogs(user, zipFile, new ResultCallback<SimpleResult>() {

                @Override
                public void onCallback(SimpleResult result) {
                    if (result.isSuccess()) {
                        mainHandler.sendEmptyMessage(SAVE_USER_ERROR_FILE_LOG);
                    }
                    // The archive and the error folder are deleted whether or not the upload
                    // succeeded. A failed upload is therefore not retried with the same files.
                    if (zipFile != null && zipFile.exists()) {
                        zipFile.delete();
                    }
                    FileUtils.removeFile(ERR_PATH);
                }
            });

        }
    }

    /**
     * Fetches the launch screen data. It stores the link under the "welcome_url" preference and
     * downloads the run image into the app files directory under the name "welcome".
     */
    public void loadWelcomeImage() {
        mOkHttpRequest.loadWelcomeImage(new ResultCallback<WelcomeInfoResult>() {
            @Override
            public void onCallback(WelcomeInfoResult t) {
                if (t.isSuccess()) {
                    WelcomeInfo welcomeImg = t.getResult_data();
                    // Only proceeds when a run image address is present. If it is missing, the
                    // previously stored link and image stay as they are.
                    if (welcomeImg != null && welcomeImg.getRun_img() != null) {
                        PreferencesUtils.putString(getApplicationContext(), "welcome_url", welcomeImg.getUrl());
                        ImageLoader loader = ImageUtils.getImageLoader(getApplicationContext());
                        loader.loadImage(welcomeImg.getRun_img(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                try {
                                    // Saving can throw; the error is logged and the old image file
                                    // is used as before.
                                    ImageUtils.saveBitmap(getFilesDir(), "welcome", loadedImage);
                                } catch (Exception e) {
                                    LogUtils.e(e.getMessage());
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });

                    }
                }
            }
        });
    }

    /**
     * Stores each module's on value under "module_switch_" plus its module number. For example,
     * module 3 with on = 1 is saved as module_switch_3 = 1. Module 1 is also copied to
     * "hot_game_module_switch". A failure shows the server message through mainHandler.
     */
    public void getModuleSwitch() {
        mOkHttpRequest.getModuleSwitch(new ResultCallback<SwitchResultList>() {

            @Override
            public void onCallback(SwitchResultList result) {
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        List<ModuleSwitch> switches = result.getResult_data();
                        for (ModuleSwitch s : switches) {
                            PreferencesUtils.putInt(GameShowService.this, "module_switch_" + s.getModule(), s.getOn());
                            if (s.getModule() == 1) {
                                PreferencesUtils.putInt(GameShowService.this, "hot_game_module_switch", s.getOn());
                            }
                        }
                    }
                } else {
                    Message message = new Message();
                    message.what = GET_ALL_SWITCH;
                    message.obj = result.getMsg(GameShowService.this);
                    mainHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * On success it overwrites both contact preferences with the returned values. On failure the
     * old values stay and the error is only logged.
     */
    public void getConfig() {
        mOkHttpRequest.getConfig(1, new ResultCallback<ConfigResult>() {

            @Override
            public void onCallback(ConfigResult result) {
                if (result.isSuccess()) {
                    Config configs = result.getResult_data();
                    PreferencesUtils.putString(GameShowService.this, ANCHOR_TEL_KEY, configs.getAnchor_tel());
                    PreferencesUtils.putString(GameShowService.this, QQ_KEY, configs.getQq());
                } else {
                    LogUtils.e("get Config failed");
                }
            }
        });
    }

    /**
     * Reloads the banner videos into the local Video table. The MainData flag is saved before the
     * result is checked, so it is set even if the request fails.
     */
    public void getRecommendVideo() {
        mRequest.loadRecommentVideo(new ResultCallback<RecommendVideoResult>() {

            @Override
            public void onCallback(RecommendVideoResult result) {
                MainData.save(new MainData(MAINPAGE_BANNER, true));
                if (result.isSuccess()) {
                    // Old rows are cleared only after a successful response. A failure keeps the
                    // cached list, while a successful empty response leaves the table empty.
                    Video.deleteAll(Video.class);
                    if (!result.isEmpty()) {
                        ArrayList<Video> videos = (ArrayList<Video>) result.getResult_data();
                        // Stores each video's position in the response so that readers can restore
                        // the server order. For example, the third video gets order_index 2.
                        for (int i = 0; i < videos.size(); i++) {
                            videos.get(i).setOrder_index(i);
                        }
                        Video.saveInTx(videos);
                    }
                } else {
                    LogUtils.e("getRecommendVideo（Slide） failed.");
                }
            }
        });
    }

    /**
     * Same flow as getRecommendVideo, applied to the Commentray table and keyed by
     * MAINPAGE_COMMENTARY.
     */
    public void getRecommendCommentray() {
        mRequest.loadCommentrayList(1, 2, new ResultCallback<CommentaryListResult>() {
            @Override
            public void onCallback(CommentaryListResult result) {
                MainData.save(new MainData(MAINPAGE_COMMENTARY, true));
                if (result.isSuccess()) {
                    Commentray.deleteAll(Commentray.class);
                    if (!result.isEmpty()) {
                        ArrayList<Commentray> commentrys = (ArrayList<Commentray>) result.getResult_data();
                        for (int i = 0; i < commentrys.size(); i++) {
                            commentrys.get(i).setOrder_index(i);
                        }
                        Commentray.saveInTx(commentrys);
                    }
                } else {
                    LogUtils.e("get Recommend Commentray failed");
                }
            }
        });
    }

    public void getRecommendAct() {
        mRequest.getRecommendAct(new ResultCallback<RecommendActResult>() {

            @Override
            public void onCallback(RecommendActResult result) {
                // A single RecommendAct record replaces the stored one. A successful null result
                // leaves no row.
                MainData.save(new MainData(MAINPAGE_ACT, true));
                if (result.isSuccess()) {
                    RecommendAct.deleteAll(RecommendAct.class);
                    RecommendAct recommendAct = result.getResult_data();
                    if (recommendAct != null)
                        recommendAct.save();
                } else {
                    LogUtils.e("get Recommend Act failed");
                }
            }
        });
    }

    /**
     * Same flow as getRecommendVideo, applied to the Game table. In addition, a failure posts the
     * server message through mainHandler as a MESSAGE toast.
     */
    public void getRecmmondGame() {
        mRequest.loadRecommentGame(new ResultCallback<HotGameRecommendResult>() {

            @Override
            public void onCallback(HotGameRecommendResult result) {
                MainData.save(new MainData(MAINPAGE_GAME, true));
                if (result.isSuccess()) {
                    Game.deleteAll(Game.class);
                    if (!result.isEmpty()) {
                        ArrayList<Game> games = (ArrayList<Game>) result.getResult_data();
                        for (int i = 0; i < games.size(); i++) {
                            games.get(i).setOrder_index(i);
                        }
                        Game.saveInTx(games);
                    }
                } else {
                    LogUtils.e("get Recommend Game failed");
                    Message message = new Message();
                    message.what = MESSAGE;
                    message.obj = result.getMsg(GameShowService.this);
                    mainHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Replaces the OriginalComment table on success. Unlike the other loaders, it stores no
     * order_index.
     */
    public void getOriginalComment() {
        mRequest.loadOriginalComment(new ResultCallback<OriginalCommentListResult>() {

            @Override
            public void onCallback(OriginalCommentListResult result) {
                MainData.save(new MainData(ORIGINAL_COMMENT, true));
                if (result.isSuccess()) {
                    OriginalComment.deleteAll(OriginalComment.class);
                    if (!result.isEmpty()) {
                        Collection<OriginalComment> originalComments = (Collection<OriginalComment>) result.getResult_data();
                        OriginalComment.saveInTx(originalComments);
                    }
                } else {
                    LogUtils.e("get getOriginalComment failed");
                }
            }
        });
    }

    /**
     * Runs on the main looper so that toasts requested from request callbacks and the worker
     * thread are shown on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE: {
                    String message = (String) msg.obj;
                    ToastUtil.showToast(getApplicationContext(), message, Toast.LENGTH_LONG);
                    break;
                }
                case SAVE_USER_ERROR_FILE_LOG:
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.str_upload_err_file), Toast.LENGTH_SHORT);
                    break;
                case GET_ALL_SWITCH:
                    ToastUtil.showToast(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Registered in onCreate through DownloadUtils. On a completed download it looks up the status
     * by download id, shows a toast, and on success installs the downloaded APK from its local
     * path.
     */
    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the download-complete broadcast is handled; other actions are ignored.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // A missing id reads as 0. The status for that id then comes from
                // DownloadUtils.queryDownloadStatus.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                int status = DownloadUtils.queryDownloadStatus(GameShowService.this, downloadId);
                LogUtils.d("Download", "onReceive-->downloadId=" + downloadId + ",status=" + status);
                switch (status) {
                    case DownloadManager.STATUS_PENDING:
                        ToastUtil.showToast(getApplicationContext(), "正在下载", Toast.LENGTH_LONG);
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        LogUtils.d("Download", "download success");
                        ToastUtil.showToast(getApplicationContext(), "下载完成", Toast.LENGTH_LONG);
                        // Installation runs only when the path lookup gives a non-empty path;
                        // otherwise the event is only logged.
                        String path = DownloadUtils.queryDownloadPath(GameShowService.this, downloadId);
                        if (!TextUtils.isEmpty(path)) {
                            LogUtils.d("Download", "path = " + path);
                            AndroidUtils.installApk(GameShowService.this, path);
                        } else {
                            LogUtils.d("Download", "download path is error");
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        ToastUtil.showToast(getApplicationContext(), "下载失败", Toast.LENGTH_LONG);
                        break;
                }

            }

        }
    };

    /**
     * 反馈网络
     */
    private void reportNetwork(Intent intent) {
        // Extras are read before the task starts, so the values are fixed in final locals for the
        // background callbacks.
        final String nodeIp = intent.getStringExtra(NODE_IP);
        final int anchorId = intent.getIntExtra(ANCHOR_ID, 0);
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                URL infoUrl = null;
                InputStream inStream = null;
                InputStreamReader input = null;
                BufferedReader reader = null;
                try {
                    // Fetches the client IP page from the IP query host. Any non-OK status or I/O
                    // error gives an empty string, so onPostExecute still sends a report.
                    infoUrl = new URL(com.KuPlays.common.Constants.IP_QUERY_HOST + "/ic.asp");
                    URLConnection connection = infoUrl.openConnection();
                    HttpURLConnection httpConnection = (HttpURLConnection) connection;
                    int responseCode = httpConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        inStream = httpConnection.getInputStream();
                        // The response is decoded as gb2312, and lines are joined with a newline
                        // after each one.
                        input = new InputStreamReader(inStream, "gb2312");
                        reader = new BufferedReader(input);
                        String line = "";
                        StringBuilder strber = new StringBuilder();
                        while ((line = reader.readLine()) != null) {
                            strber.append(line + "\n");
                        }
                        return strber.toString();
                    }
                    return "";
                } catch (MalformedURLException e) {
                    return "";
                } catch (IOException e) {
                    return "";
                } finally {
                    // Readers are closed from the outermost inward, and each close failure is
                    // ignored.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                        }
                    }
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

            // Runs on the main thread after the fetch. It builds a JSON report from the local DNS
            // servers, the node IP, the user id and nick (0 and empty when logged out), and the
            // client IP text. It then sends the report as an anchor report for anchorId.
            @Override
            protected void onPostExecute(String result) {
                User user = ((GameShowApp) getApplication()).getUser_2();
                int uid = user == null ? 0 : user.getUid();
                // Tries the reflection lookup of the device DNS servers first and falls back to
                // the command lookup only when that returns null.
                InetAddress[] addresses = AndroidDnsServer.getByReflection();
                if (addresses == null) {
                    addresses = AndroidDnsServer.getByCommand();
                }
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("LOCAL_DNS", addresses);
                map.put(NODE_IP, nodeIp);
                map.put("USER_ID", uid);
                map.put("USER_NICK", user == null ? "" : user.getNick());
                // Html.fromHtml strips the page markup, so only its text content is reported as
                // CLIENT_IP.
                map.put("CLIENT_IP", result != null ? Html.fromHtml(result).toString() : result);
                Gson gson = new Gson();
                String content = "网络反馈：" + gson.toJson(map);
                mRequest.addReport(uid, ReportActivity.ANCHOR_TYPE, anchorId, 7, content, new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        ToastUtil.showToast(getApplicationContext(), result.isSuccess() ? "反馈成功！" : "反馈失败！", Toast.LENGTH_SHORT);
                    }
                });
            }
        }.execute();
    }

    private void leaveHouse(Intent intent) {
        if (intent != null) {
            // The default of -1 means an Intent without a house id is skipped; 0 and higher are
            // sent. The request result is ignored.
            int anchor_house_id = intent.getIntExtra(EXTRA_ANCHOR_HOUSE_ID, -1);
            if (anchor_house_id >= 0) {
                int owerId = intent.getIntExtra(EXTRA_OWER_ID, 0);
                String deviceId = intent.getStringExtra(EXTRA_DEVICE_ID);
                mRequest.leave_anchor_house(anchor_house_id, owerId, deviceId, new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {

                    }
                });
            }
        }
    }

    /**
     * Builds an Intent carrying the house, owner and device extras with COMMAND set to
     * LEAVE_HOUSE, and queues it on this service.
     */
    public static void levaeHouse(Context context, int anchorHouseId, int owerId, String deviceId) {
        Intent intent = new Intent(context, GameShowService.class);
        intent.putExtra(EXTRA_ANCHOR_HOUSE_ID, anchorHouseId);
        intent.putExtra(EXTRA_OWER_ID, owerId);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(GameShowService.COMMAND, GameShowService.LEAVE_HOUSE);
        context.startService(intent);
    }

    /**
     * Queues a LOAD_USER_INFO command, which refreshes the logged-in user from the server copy of
     * the last stored user.
     */
    public static void refreshUserInfo(Context context) {
        Intent intent = new Intent(context, GameShowService.class);
        intent.putExtra(GameShowService.COMMAND, GameShowService.LOAD_USER_INFO);
        context.startService(intent);
    }

    /**
     * Queues a FEEDBACK_NETWORK command. nodeIp and anchorId are copied into the report that is
     * sent to the server.
     */
    public static void reportNetwork(Context context, String nodeIp, int anchorId) {
        Intent intent = new Intent(context, GameShowService.class);
        intent.putExtra(NODE_IP, nodeIp);
        intent.putExtra(ANCHOR_ID, anchorId);
        intent.putExtra(GameShowService.COMMAND, GameShowService.FEEDBACK_NETWORK);
        context.startService(intent);
    }
}

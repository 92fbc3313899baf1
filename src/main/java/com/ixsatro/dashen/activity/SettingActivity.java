/*
 * Runs the settings screen. The activity is its own click, check-change and version-check
 * callback, so onClick dispatches every tap by comparing the view. Switching user and quitting
 * share one guard chain: refuse while a live recording runs, block with a dialog while the user
 * has uploads, and otherwise unbind the record service if its type is live but it is not
 * recording. Quitting then clears the stored users, followed games, saved password, selected game
 * position and engine user id. Other entries clear caches, check for updates, start feedback and
 * toggle playback over 3G, and onResume shows the logged-in section only for a user whose uid is
 * positive.
 */
package com.ixsatro.dashen.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.KuPlays.common.Constants;
import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.FileUtils;
import com.KuPlays.common.utils.LogUtils;
import com.KuPlays.common.utils.PreferencesUtils;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.data.StewardAddJingOrSilenceNumManager;
import com.dordero.core.RecordModeManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.VersionResult;
import com.ixsatro.common.model.FollowGame;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.VersionInfo;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.LogCatUtils;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.fragment.VersionUpdateDialogFragment;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.tools.rec.SDCardFileObserver;
import com.ixsatro.tools.rec.activity.RecSettingActivity;
import com.ixsatro.tools.rec.activity.UploadManagerActivity;
import com.talmeria.ksl.R;

import java.io.File;

public class SettingActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, ResultCallback<VersionResult> {

    private GameShowApp mGameShowApp;

    private TextView back;
    private View mCheckUpdate;

    private View mRecSetting;
    private View mNewMessage;

    private View mAboutUs;
    private View mInviteFirends;

    private View mSwitchUser;
    private View mUserFeedback;

    private View mClearCache;
    private TextView versionNameTv;
    private TextView newVersionTv;

    private CheckBox mCanPlayVideoBy3G;

    /**
     * Recording state is queried from this manager before any account change is allowed.
     */
    private RecordModeManager mRecordApi;

    /**
     * Feedback dialog built on the first feedback tap and reused on later taps.
     */
    private YSXDialogFragment ysxDialogFragment;

    public static void active(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mGameShowApp = (GameShowApp) getApplication();
        mRecordApi = RecordModeManager.getInstance(this.getApplicationContext());
        initUI();
        // initData depends on initUI having found the checkbox and the unread badge view.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not just at creation, so coming back from login updates the
        // section's visibility.
        User user = application.getUser_2();
        if (user != null && user.getUid() > 0) {
            findViewById(R.id.ll_setting_logined).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_setting_logined).setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The listener is already attached, so restoring true fires onCheckedChanged, which writes
        // the same value back.
        mCanPlayVideoBy3G.setChecked(GPreferencesUtils.getBoolean(this, "3gcanplayvideo", false));
        // Initialised before unreadMessage() asks the feedback SDK for its unread count.
        FeedbackAPI.init(getApplication(), "YOUR_FEEDBACK_APP_KEY");
        unreadMessage();
    }

    private void initUI() {
        setBarTitle("设置");
        back = (TextView) findViewById(R.id.tv_header_left);
        back.setOnClickListener(this);
        mRecSetting = findViewById(R.id.rec_setting);
        mUserFeedback=findViewById(R.id.user_feedback);
        mNewMessage = findViewById(R.id.iv_new_message);
        mAboutUs = findViewById(R.id.about_us);
        mCheckUpdate = findViewById(R.id.check_update);
        mInviteFirends = findViewById(R.id.invite_friends);
        mClearCache = findViewById(R.id.tv_clear_cache);
        mSwitchUser = findViewById(R.id.switch_user);

        versionNameTv = (TextView) findViewById(R.id.tv_version_name);
        newVersionTv = (TextView) findViewById(R.id.tv_arrow);
        versionNameTv.setText("当前版本:" + getVersionName());

        mCanPlayVideoBy3G = (CheckBox) findViewById(R.id.can_play_by_3g);
        mUserFeedback.setOnClickListener(this);
        mRecSetting.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        mCheckUpdate.setOnClickListener(this);
        mInviteFirends.setOnClickListener(this);
        mSwitchUser.setOnClickListener(this);
        mClearCache.setOnClickListener(this);
        mCanPlayVideoBy3G.setOnCheckedChangeListener(this);
        // The "new" marker appears only when the controller reports an available upgrade.
        if (Controller.getInstance(getApplicationContext()).isUpgrade()) {
            newVersionTv.setText("new");
        } else {
            newVersionTv.setText("");
        }
        findViewById(R.id.btn_quit).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mCanPlayVideoBy3G) {
            GPreferencesUtils.putBoolean(this, "3gcanplayvideo", isChecked);
            // Turning 3G playback off sets the 3G tip to visible again; turning it on leaves the
            // tip flag alone.
            if (!isChecked) {
                GPreferencesUtils.setVisible3GTips(mContext, true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The result is forwarded to UMShareAPI before the normal handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
         if (v == mRecSetting) {
            startActivity(new Intent(this, RecSettingActivity.class));
        } else if (v == mAboutUs) {
            String url = Constants.WAP_HOST + "/mobile/about";
            ForumActivity.active(this, url, "联系我们");

        } else if (v == mCheckUpdate) {
            // The answer arrives asynchronously in onCallback below.
            mRequest.checkVersion(this);
        } else if (v == mInviteFirends) {
            ShareUtils.inviteFriends(this, "");
        } else if (v == mSwitchUser) {
            // record type 1 is a live broadcast
            if (mRecordApi.isRecording() && mRecordApi.getRecordType() == RecordModeManager.LIVE_TYPE) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.live_not_switch_user), Toast.LENGTH_SHORT);
            } else if (isUserUploading()) {
                isUploadingDialogShow(v);
            } else {
                // An idle recorder whose type is still live is unbound before the account changes.
                if (!mRecordApi.isRecording() && (mRecordApi.getRecordType() == RecordModeManager.LIVE_TYPE)) {
                    mRecordApi.unBindRecordService();
                }
                LoginActivity.active(mContext);
            }
        } else if (v == back) {
            setFinish();
        } else if (v.getId() == R.id.btn_quit) {
            if (mRecordApi.isRecording() && mRecordApi.getRecordType() == RecordModeManager.LIVE_TYPE) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.live_not_quit_user), Toast.LENGTH_SHORT);
            } else if (isUserUploading()) {
                isUploadingDialogShow(v);
            } else {
                if (!mRecordApi.isRecording() && (mRecordApi.getRecordType() == RecordModeManager.LIVE_TYPE)) {
                    mRecordApi.unBindRecordService();
                }
                // Local account data is wiped here and the screen closes without opening login.
                User.deleteAll(User.class);
                FollowGame.deleteAll(FollowGame.class);
                PreferencesUtils.putString(this, "userpwd", "");
                StewardAddJingOrSilenceNumManager.getInstance().setGamePosition(null);
                AppEngine.getInstance().getSettings().setUserId(0);
                finish();
            }
        } else if (v == mUserFeedback) {
            MobclickAgent.onEvent(mContext, "click_feed_back");
            // Logcat is collected before the dialog, so the upload choice has fresh logs to send.
            LogCatUtils.collectLogCat(null);
            feedbackShowDialog();
        } else if (v == mClearCache) {
            // On confirm this wipes the image loader's disk and memory caches, all log files,
            // error files and the player log directory; cancelling deletes nothing.
            YSXDialogFragment create = new YSXDialogFragment.Builder(mContext).setCancelable(true).setTitle("提示").setContent("确定要清除缓存么？").setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ImageLoader imageLoader = ImageUtils.getImageLoader();
                    imageLoader.clearDiskCache();
                    imageLoader.clearMemoryCache();
                    LogUtils.cleanAllLogFiles();
                    FileUtils.cleanAllErrorFile();
                    File playerLogDir = new File(SDCardFileObserver.getPlayerLogDir(getApplicationContext()));
                    FileUtils.cleanAllFiles(playerLogDir);
                }
            }).create();
            Dialog mConfirmDialog = create.createDialog(mContext, v, false);
            mConfirmDialog.show();
        }
    }

    /**
     * Returns null when the package lookup throws.
     */
    private String getVersionName() {
        PackageManager pm = getPackageManager();
        String versionName = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through setFinish() so the caller receives RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setFinish() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCallback(VersionResult t) {

        // A failed or empty response shows the same "up to date" toast as a reply whose isUpload()
        // is false.
        if (t.isSuccess() && !t.isEmpty()) {
            VersionInfo info = t.getResult_data();
            if (info.isUpload()) {
                VersionUpdateDialogFragment updateDialog = VersionUpdateDialogFragment.newInstance(mContext, info);
                updateDialog.show(getFragmentManager(), "tipDialog");
            } else {
                ToastUtil.showToast(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtil.showToast(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT);
        }

    }

    private void feedbackShowDialog() {
        // Built only once; the isAdded check below stops the same fragment from being shown twice.
        if (ysxDialogFragment == null) {
            YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(this);
            ysxDialogFragment = builder.create();
            builder.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startFeedbackActivity();
                }
            });
            builder.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uploadErrorFile();
                    startFeedbackActivity();
                }
            });
            builder.setCancelStr(getString(R.string.str_direct_feedback));
            builder.setConfirmStr(getString(R.string.str_upload));
            builder.setContent(getString(R.string.str_feedback_txt));
            builder.setCancelable(false);
        }
        if (ysxDialogFragment != null) {
            if (!ysxDialogFragment.isAdded()) {
                ysxDialogFragment.show(getFragmentManager(), "tipsDialog");
            }
        } else {
            // Reached only if create() returned null, and then feedback opens directly with no
            // dialog.
            startFeedbackActivity();
        }
    }

    @Override
    protected boolean hasFileUploaded() {
        // Always returns true to BaseActivity.
        return true;
    }

    private void startFeedbackActivity() {
        FeedbackAPI.openFeedbackActivity();
    }

    public void uploadErrorFile() {
        // Offline, only a no-connection toast is shown and no upload starts.
        if (!AndroidUtils.isConnect(this)) {
            ToastUtil.noConnectToast(getApplicationContext());
        } else {
            // The upload itself runs in GameShowService, which is selected by the command extra.
            Intent intent = new Intent(this, GameShowService.class);
            // command 207 asks the service to upload the collected logcat
            intent.putExtra(GameShowService.COMMAND, GameShowService.SAVE_USER_ERROR_FILE_LOG);
            startService(intent);
        }
    }

    /**
     * True only for a logged-in user who has upload videos in LocalVideo.
     */
    private boolean isUserUploading() {
        User user = checkUserLogin();
        if (user != null && LocalVideo.isUserHaveUploadVideo(user.getUid())) {
            return true;
        }
        return false;
    }

    private void isUploadingDialogShow(View v) {
        // Confirm only opens the upload manager; the user must finish or cancel the uploads and
        // then log out again.
        YSXDialogFragment create = new YSXDialogFragment.Builder(mContext).setCancelable(true).setTitle("提示").setConfirmStr("查看").setContent("当前有视频上传任务，请上传完毕或取消上传后退出登录").setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UploadManagerActivity.class);
                startActivity(intent);
            }
        }).create();

        Dialog mConfirmDialog = create.createDialog(mContext, v, false);
        mConfirmDialog.show();

    }

    private void unreadMessage() {
          // The badge shows only when the count is positive, and errors leave its visibility
          // unchanged.
          FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(int unreadCount) {
                if (unreadCount > 0) {
                    mNewMessage.setVisibility(View.VISIBLE);
                } else {
                    mNewMessage.setVisibility(View.GONE);
                }
            }
            @Override
            public void onError(int i, String s) {

            }
        });
    }

}

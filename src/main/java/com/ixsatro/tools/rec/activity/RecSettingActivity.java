/*
 * Screen-recording settings screen: onCreate binds the views, and every onResume reloads
 * RecordConfig, copies it into the switches and labels, and shows the saved bit rate and quality.
 * User toggles are written back through onCheckedChanged, which ignores changes not made by a
 * press, so the setChecked calls in initData never save anything. Most settings go to
 * RecordConfig.saveConfig, some also to GPreferencesUtils keys, and the touch-indicator switch
 * writes the system "show_touches" setting. Row clicks open the bit-rate or quality screens or
 * send a launcher shortcut request. initUI must run before initData and refreshData, because both
 * read the bound view fields.
 */
package com.ixsatro.tools.rec.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.luyoutools.RecordConfig;
import com.dordero.core.RecordModeManager;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.tools.rec.SDCardFileObserver;
import com.talmeria.ksl.R;

public class RecSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    public static final String DEFAULT_OPEN_CARMERA = "default";
    public static final String FRONT_CAMERA = "isFront";
    /**
     * Config values matched case-insensitively against videoQuality and liveQuality; index i pairs
     * with QUALITY_RES_IDS[i] for the label text.
     */
    private static final String[] QUALITY_DATA = {"fd","sd","hd","uhd"};
    /**
     * String forms of RecordConfig.bitRate, paired by index with BIT_RATE_RES_IDS; e.g. a bitRate
     * of 800000 becomes "800000", matches index 2 and shows R.string.rec_bit_800.
     */
    private static final String[] BIT_RATE_DATA = {"0","500000","800000","1000000","3000000","5000000"};
    private static final int[] QUALITY_RES_IDS = {R.string.rec_fd,
            R.string.rec_sd,
            R.string.rec_hd,
            R.string.rec_uhd
    };

    private static final int[] BIT_RATE_RES_IDS = {R.string.rec_bit_default,
            R.string.rec_bit_500,
            R.string.rec_bit_800,
            R.string.rec_bit_1m,
            R.string.rec_bit_3m,
            R.string.rec_bit_5m,
    };
    private CheckBox mAudioSwitch;
    private CheckBox mColorRepair;
    private CheckBox mHardwareSwitch;
    private CheckBox mNotWifiUoloadSwitch;
    private CheckBox mDisplayTouchPosition;
    private CheckBox mRecordPlanSwitch;
    private View mQuality;
    private View mBitRate;
    private View mShortcutLayout;
    private TextView tvVideoPath;
    private Controller controller;
    /**
     * Last known value of the system "show_touches" setting; used to skip a write when nothing
     * changed and to restore the checkbox when a write fails.
     */
    private int mShowTouches;
    /**
     * Loaded in onResume; onCheckedChanged loads it itself if a press arrives while it is still
     * null.
     */
    private RecordConfig mRecordConfig;
    private RelativeLayout mLuyouV2Layout;
    private RelativeLayout mHardWareRecLayout;

    /**
     * Opens this screen from the given context.
     */
    public static void active(Context mContext) {
        Intent intent = new Intent(mContext, RecSettingActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec_setting);
        controller = Controller.getInstance(getApplicationContext());
        initUI();
    }

    /**
     * Needs mRecordConfig loaded and the views bound; a recMethodLow21 other than "gpu", null
     * included, leaves the hardware switch unchecked.
     */
    private void initData() {
        mColorRepair.setChecked(mRecordConfig.colorInverse);
        mHardwareSwitch.setChecked("gpu".equals(mRecordConfig.recMethodLow21));
        mAudioSwitch.setChecked(mRecordConfig.audioEnable);
        mNotWifiUoloadSwitch.setChecked(GPreferencesUtils.isNotWifiCanUpload(this));
        // On API 21 and above the new record-plan row is shown and the hardware row is hidden,
        // with its switch made unclickable; below that, the reverse.
        if(Build.VERSION.SDK_INT > 20){
            mLuyouV2Layout.setVisibility(View.VISIBLE);
            mRecordPlanSwitch.setChecked(mRecordConfig.isNewRecordPlan);
            mHardWareRecLayout.setVisibility(View.GONE);
            mHardwareSwitch.setClickable(false);
        }else{
            mLuyouV2Layout.setVisibility(View.GONE);
            mHardWareRecLayout.setVisibility(View.VISIBLE);
            mHardwareSwitch.setClickable(true);
        }
    }

    private void initUI() {
        setBarTitle(getResources().getString(R.string.rec_title));
        setLeftTitleOnClick();
        tvVideoPath = (TextView) findViewById(R.id.tv_video_path);
        mAudioSwitch = (CheckBox) findViewById(R.id.audio_switch);
        mNotWifiUoloadSwitch = (CheckBox) findViewById(R.id.not_wifi_allow_upload);
        mDisplayTouchPosition = (CheckBox) findViewById(R.id.display_touch_position);
        mColorRepair = (CheckBox) findViewById(R.id.color_repair);
        mHardwareSwitch = (CheckBox) findViewById(R.id.hardware_rec);
        mHardWareRecLayout = (RelativeLayout) findViewById(R.id.hardware_rec_layout);
        mRecordPlanSwitch = (CheckBox) findViewById(R.id.record_plan);
        mLuyouV2Layout = (RelativeLayout) findViewById(R.id.luyou_v2_plan_layout);
        mQuality = findViewById(R.id.quality);
        mBitRate = findViewById(R.id.bit_rate);
        mShortcutLayout = findViewById(R.id.relative_layout_shortcut);
        // onClick below tells these three rows apart by comparing the clicked view with each
        // field.
        mQuality.setOnClickListener(this);
        mBitRate.setOnClickListener(this);
        mShortcutLayout.setOnClickListener(this);

        // All six switches share onCheckedChanged, which picks the setting by comparing buttonView
        // with each field.
        mHardwareSwitch.setOnCheckedChangeListener(this);
        mRecordPlanSwitch.setOnCheckedChangeListener(this);
        mColorRepair.setOnCheckedChangeListener(this);
        mAudioSwitch.setOnCheckedChangeListener(this);
        mNotWifiUoloadSwitch.setOnCheckedChangeListener(this);
        mDisplayTouchPosition.setOnCheckedChangeListener(this);

        tvVideoPath.setText("视频保存位置:\n" + SDCardFileObserver.getVideoDefaultPath(getApplicationContext()));

        // If "show_touches" has never been set, getInt throws; mShowTouches then stays 0 and the
        // box keeps its layout state.
        try {
            mShowTouches = Settings.System.getInt(getContentResolver(),
                    "show_touches");
            mDisplayTouchPosition.setChecked(mShowTouches==1);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so values changed in the bit-rate and quality screens show when
        // the user comes back; initData runs before refreshData.
        mRecordConfig = RecordConfig.getConfig(this);
        initData();
        refreshData();
    }

    /**
     * On API 21 and above, a one-time step runs while the isFirstSetRecordQualityLayer flag is
     * false: it sets liveQuality to QUALITY_DATA[0], saves it, then sets the flag to true so later
     * resumes skip it. Each label is then found by a table lookup, and a value not in the table
     * leaves that label as it is.
     */
    protected void refreshData() {
        if (Build.VERSION.SDK_INT > 20) {
            boolean isFistSetRecordInfo = GPreferencesUtils.isFirstSetRecordQualityLayer(mContext);
            if (!isFistSetRecordInfo) {
                mRecordConfig = RecordConfig.getConfig(this);
                mRecordConfig.liveQuality = QUALITY_DATA[0];
                mRecordConfig.saveConfig(this);
                GPreferencesUtils.setFirstSetRecordQualityLayer(mContext, !isFistSetRecordInfo);
            }
        }
        String value = String.valueOf(mRecordConfig.bitRate);
        if (!TextUtils.isEmpty(value)) {
            // The first match wins, and the label at the same index is shown.
            for (int i = 0; i < BIT_RATE_DATA.length; i++) {
                if (BIT_RATE_DATA[i].equalsIgnoreCase(value)) {
                    TextView tv = (TextView) findViewById(R.id.bit_rate_arrow);
                    tv.setText(BIT_RATE_RES_IDS[i]);
                    break;
                }
            }
        }
        String videoValue = mRecordConfig.videoQuality;
        if (!TextUtils.isEmpty(videoValue)) {
            for (int i = 0; i < QUALITY_DATA.length; i++) {
                if (QUALITY_DATA[i].equalsIgnoreCase(videoValue)) {
                    TextView tv = (TextView) findViewById(R.id.quality_arrow_value);
                    tv.setText(QUALITY_RES_IDS[i]);
                    break;
                }
            }
        }

        // Same lookup as for video quality, but it fills the live-quality label.
        String live_value = mRecordConfig.liveQuality;
        if (!TextUtils.isEmpty(live_value)) {
            for (int i = 0; i < QUALITY_DATA.length; i++) {
                if (QUALITY_DATA[i].equalsIgnoreCase(live_value)) {
                    TextView tv = (TextView) findViewById(R.id.live_quality_arrow_value);
                    tv.setText(QUALITY_RES_IDS[i]);
                    break;
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBitRate) {
            Intent intent = new Intent(this, RecBitRateSettingActivity.class);
            startActivity(intent);
        } else if (v == mQuality) {
            Intent intent = new Intent(this, RecQualitySettingActivity.class);
            startActivity(intent);
        }else if(v == mShortcutLayout){
            // Sends the launcher install-shortcut broadcast; "duplicate" false asks the launcher
            // not to add a second copy.
            Intent launcherintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            launcherintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.luyou_str));
            launcherintent.putExtra("duplicate", false);

            // The shortcut launches RecActivity in this package by explicit component with its own
            // action; NEW_TASK with TASK_ON_HOME starts it in a fresh task that returns to home on
            // back.
            ComponentName component = new ComponentName(mContext.getPackageName(), "com.ixsatro.tools.rec.activity.RecActivity");
            Intent shortcutIntent = new Intent("com.talmeria.ksl.REC");
            shortcutIntent.setComponent(component);
            shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            launcherintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

            //设置快捷方式的图标
            Intent.ShortcutIconResource icon2 = Intent.ShortcutIconResource
                    .fromContext(RecSettingActivity.this, R.drawable.rec_shortcut_icon);
            launcherintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon2);

            sendBroadcast(launcherintent);
            // The toast is shown right after the broadcast is sent; no reply from the launcher is
            // awaited.
            ToastUtil.showToast(getApplicationContext(), "已创建桌面快捷方式", Toast.LENGTH_LONG);
        }
    }



    /**
     * Queries the launcher favorites provider for a row whose title equals the given title and
     * returns true if there is at least one. A null cursor yields false. The provider authority is
     * picked by comparing the parsed SDK level with 8.
     */
    public boolean hasShortcut(Activity activity, String title){
        boolean result=false;
        String uriStr;
        if (StringUtils.toInt(android.os.Build.VERSION.SDK)< 8) {
          uriStr= "content://com.android.launcher.settings/favorites?notify=true";
         } else{
              uriStr= "content://com.android.launcher2.settings/favorites?notify=true";
         }
        final Uri CONTENT_URI = Uri.parse(uriStr);
        final ContentResolver resolver=activity.getContentResolver();
        Cursor cursor = resolver.query(CONTENT_URI, null,
               "title=?",
                new String[] { title }, null);
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                result =true;
            }
            cursor.close();
        }
         return result;
     }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Acts only when buttonView is pressed, so state set from code, such as in initData, is not
     * saved.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int showTouch = 1;
        if (buttonView.isPressed()) {
            if(mRecordConfig == null){
                mRecordConfig = RecordConfig.getConfig(this);
            }
            if (buttonView == mHardwareSwitch) {
                // Stores "gpu" or "mem" both in the record config and in the "rec_method"
                // preference.
                mRecordConfig.recMethodLow21 = isChecked ? "gpu" : "mem";
                mRecordConfig.saveConfig(this);
                GPreferencesUtils.putString(this, "rec_method",
                        isChecked ? "gpu" : "mem");
            } else if (buttonView == mColorRepair) {
                mRecordConfig.colorInverse = isChecked;
                mRecordConfig.saveConfig(this);
                GPreferencesUtils.putBoolean(this, "color_repair", isChecked);
            } else if (buttonView == mAudioSwitch) {
                mRecordConfig.audioEnable = isChecked;
                mRecordConfig.saveConfig(this);
                GPreferencesUtils.putBoolean(this, "audio_switch", isChecked);
            } else if (buttonView == mNotWifiUoloadSwitch) {
                GPreferencesUtils.setNotWifiCanUpload(this, isChecked);
            } else if (buttonView == mDisplayTouchPosition) {
                // showTouch starts at 1 and drops to 0 when the box is unchecked; the setting is
                // written only when this differs from mShowTouches.
                if(!mDisplayTouchPosition.isChecked()){
                    showTouch = 0;
                }
                if(showTouch != mShowTouches){
                    try {
                        Settings.System.putInt(getContentResolver(), "show_touches", showTouch);
                        mShowTouches = showTouch;
                    } catch (SecurityException e) {
                        mDisplayTouchPosition.setChecked(mShowTouches == 1);
                    } catch (IllegalArgumentException e) {
                        mDisplayTouchPosition.setChecked(mShowTouches == 1);
                    }
                }
            } else if (buttonView == mRecordPlanSwitch) {
                RecordModeManager recordModeManager = RecordModeManager.getInstance(getApplicationContext());
                // The plan cannot change while recording or while any record type other than -1 is
                // active; a toast is shown and the box is flipped back.
                if (recordModeManager.isRecording() || recordModeManager.getRecordType() != -1) {
                    ToastUtil.showToast(getApplicationContext(), "请退出直播/录屏或关闭直播/录屏悬浮窗",
                            Toast.LENGTH_LONG);
                    mRecordPlanSwitch.setChecked(!mRecordPlanSwitch.isChecked());
                }else{
                    if(Build.VERSION.SDK_INT > 20){
                        // Saves the new plan and passes the checked state to
                        // RecordModeManager.setPlanChanged.
                        mRecordConfig.isNewRecordPlan = mRecordPlanSwitch.isChecked();
                        mRecordConfig.saveConfig(this);
                        recordModeManager.setPlanChanged(isChecked);
                    }
                }
            }

        }
    }
}

/*
 * Lets the user choose a video quality among fd, sd, hd and uhd, preselecting
 * RecordConfig.videoQuality. Whether uhd is offered depends on an HD support code from
 * preferences. If that code is -1, the record service is queried and the radio group is set up
 * only when the answer arrives. A pick is saved to RecordConfig and to the rec_video_quality
 * preference, and then the screen closes.
 */
package com.ixsatro.tools.rec.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.KuPlays.common.utils.LogUtils;
import com.ds.luyoutools.RecordConfig;
import com.dordero.core.RecordApi;
import com.dordero.core.RecordModeManager;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.talmeria.ksl.R;

import java.util.Arrays;
import java.util.List;

public class RecQualitySettingActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener {
    /**
     * Parallel to ids: data[i] is the quality string stored for radio button ids[i].
     */
    private String[] data = {"fd", "sd", "hd", "uhd"};
    private int[] ids = {R.id.rec_fd, R.id.rec_sd, R.id.rec_hd, R.id.rec_uhd};
    private RecordConfig mRecordConfig;
    private RadioGroup mGroup;
    /**
     * HD support code: -1 while unknown, and only 1 keeps the uhd button visible.
     */
    private int mIsSupportHd = -1;
    private String mQuality;
    /**
     * Set only when the support code must be queried, so onDestroy unbinds the service only in
     * that case.
     */
    private RecordModeManager mRecordApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecordConfig = RecordConfig.getConfig(this);
        setContentView(R.layout.activity_quality_setting);
        setBarTitle(getResources().getString(R.string.rec_quality_title));
        setLeftTitleOnClick();
        mGroup = (RadioGroup) findViewById(R.id.quality_group);

        mIsSupportHd = GPreferencesUtils.isSupportHdRecord(getApplicationContext());
        LogUtils.d("RecQualitySettingActivity", "onCreate mIsSupportHd = " + mIsSupportHd);

        if (mIsSupportHd == -1) {
            mRecordApi = RecordModeManager.getInstance(getApplicationContext());
            // A record type of -1 is taken to mean no service is bound, so the service is bound
            // with mode 0 before the query.
            if (mRecordApi.getRecordType() == -1) {
                mRecordApi.bindRecordService(0, false);
            }
            mRecordApi.isHDSupport(new RecordApi.LuyouRecordDataListener() {

                @Override
                public void onHDSupportRespone(int supportCode) {
                    LogUtils.d("RecQualitySettingActivity", "onHDSupportRespone supportCode = "
                            + supportCode);
                    mIsSupportHd = supportCode;
                    // initData touches views, so the callback runs it through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d("RecQualitySettingActivity", "runOnUiThread run upDate UI");
                            initData();
                        }
                    });
                }
            });
        } else {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRecordApi != null) {
            mRecordApi.unBindRecordService();
        }
    }

    private void initData() {
        String quality = mRecordConfig.videoQuality;
        List<String> list = Arrays.asList(data);
        // videoQuality must be one of the data strings for the lookup to succeed. Example: "hd"
        // gives index 2 and checks rec_hd.
        mGroup.check(ids[list.indexOf(quality)]);

        // Any code other than 1, including -1 or 0, hides the uhd option.
        if (mIsSupportHd != 1) {
            mGroup.findViewById(R.id.rec_uhd).setVisibility(View.GONE);
        }

        // The listener is attached last, so the check() above does not trigger a save and finish.
        mGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Switches on checkedId. An id outside the four cases leaves videoQuality unchanged before
        // it is saved again.
        switch (checkedId) {
            case R.id.rec_fd:
                mRecordConfig.videoQuality = data[0];
                mQuality = data[0];
                break;
            case R.id.rec_sd:
                mRecordConfig.videoQuality = data[1];
                mQuality = data[1];
                break;
            case R.id.rec_hd:
                mRecordConfig.videoQuality = data[2];
                mQuality = data[2];
                break;
            case R.id.rec_uhd:
                mRecordConfig.videoQuality = data[3];
                mQuality = data[3];
                break;
        }
        Log.e("tag", mQuality);
        mRecordConfig.saveConfig(this);
        GPreferencesUtils.putString(this, "rec_video_quality", mRecordConfig.videoQuality);
        finish();
    }
}

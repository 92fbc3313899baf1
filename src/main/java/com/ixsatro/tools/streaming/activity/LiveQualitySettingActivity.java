/*
 * Lets the user pick a live video quality from a radio group. ids and data are parallel arrays, so
 * a button at index i stands for the string at index i. The current RecordConfig quality selects
 * the starting button. Picking any button stores its string in the config and in preferences, then
 * closes the screen.
 */
package com.ixsatro.tools.streaming.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.KuPlays.common.utils.LogUtils;
import com.ds.luyoutools.RecordConfig;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.talmeria.ksl.R;

import java.util.Arrays;

public class LiveQualitySettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * The order must match data: index 0 pairs rec_fd with "fd", and so on up to rec_uhd with
     * "uhd".
     */
    private int[] ids = new int[]{R.id.rec_fd, R.id.rec_sd, R.id.rec_hd, R.id.rec_uhd};
    private String[] data = new String[]{"fd", "sd", "hd", "uhd"};
    private RadioGroup mGroup;
    private RecordConfig mRecordConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecordConfig = RecordConfig.getConfig(this);
        setContentView(R.layout.activity_quality_setting);
        setBarTitle(getResources().getString(R.string.live_quality_title));
        setLeftTitleOnClick();
        mGroup = (RadioGroup) findViewById(R.id.quality_group);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("LiveQualitySettingActivity", "onDestroy ");
    }

    private void initData() {
        String live_quality = mRecordConfig.liveQuality;
        // liveQuality must be one of the four strings in data for this index to point into ids.
        int idx = Arrays.asList(data).indexOf(live_quality);
        mGroup.check(ids[idx]);
        // The uhd choice is hidden and hd is shown, so only three options can be picked.
        mGroup.findViewById(R.id.rec_uhd).setVisibility(View.GONE);
        mGroup.findViewById(R.id.rec_hd).setVisibility(View.VISIBLE);
        // The listener is attached after check(), so selecting the saved quality does not trigger
        // a save and finish.
        mGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LogUtils.d("LiveQualitySettingActivity", "onCheckedChanged checkedId = " + checkedId);
        // Any id not listed leaves liveQuality unchanged, but the value is still saved below.
        switch (checkedId) {
            case R.id.rec_fd:
                mRecordConfig.liveQuality = data[0];
                break;
            case R.id.rec_sd:
                mRecordConfig.liveQuality = data[1];
                break;
            case R.id.rec_hd:
                mRecordConfig.liveQuality = data[2];
                break;
            case R.id.rec_uhd:
                mRecordConfig.liveQuality = data[3];
                break;
        }
        mRecordConfig.saveConfig(this);
        // The same value is also written to preferences under "live_video_quality", apart from the
        // config's own save.
        GPreferencesUtils.putString(this, "live_video_quality", mRecordConfig.liveQuality);
        finish();
    }
}

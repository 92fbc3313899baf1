/*
 * Lets the user choose the recording bit rate from a fixed set of radio buttons. The current
 * RecordConfig.bitRate is preselected on open. A new pick is written to RecordConfig and to
 * preferences before the screen closes.
 */
package com.ixsatro.tools.rec.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.ds.luyoutools.RecordConfig;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.talmeria.ksl.R;

import java.util.Arrays;
import java.util.List;

public class RecBitRateSettingActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener {
    /**
     * Parallel to ids: data[i] is the string form of the bit rate for radio button ids[i], and
     * "adaptive" stands for a bitRate of 0.
     */
    private String[] data = {"adaptive", "500000", "800000", "1000000",
            "3000000", "5000000"};
    private int[] ids = {R.id.rec_rate_default, R.id.rec_rate_500,
            R.id.rec_rate_800, R.id.rec_rate_1m, R.id.rec_rate_3m,
            R.id.rec_rate_5m};
    private RecordConfig mRecordConfig;
    private RadioGroup mGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecordConfig = RecordConfig.getConfig(this);
        setContentView(R.layout.activity_bitrate_setting);
        setBarTitle(getResources().getString(R.string.rec_bit_rate_title));
        mGroup = (RadioGroup) findViewById(R.id.bitrate_group);
        initData();
        // The listener is attached after initData, so the initial check() does not save the
        // setting and finish.
        mGroup.setOnCheckedChangeListener(this);
    }

    private void initData() {
        setLeftTitleOnClick();
        String bitrate = String.valueOf(mRecordConfig.bitRate);
        // Example: bitRate 800000 gives "800000", index 2, rec_rate_800, while bitRate 0 maps to
        // "adaptive" and index 0. The stored rate must be one of the listed values for indexOf to
        // find it.
        if (bitrate.equals("0")) {
            bitrate = data[0];
        }
        List<String> list = Arrays.asList(data);
        mGroup.check(ids[list.indexOf(bitrate)]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any pick saves RecordConfig, copies bitRate into the "bitrate" preference and closes the
        // screen.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rec_rate_default:
                mRecordConfig.bitRate = 0;
                break;
            case R.id.rec_rate_500:
                mRecordConfig.bitRate = 500000;
                break;
            case R.id.rec_rate_800:
                mRecordConfig.bitRate = 800000;
                break;
            case R.id.rec_rate_1m:
                mRecordConfig.bitRate = 1000000;
                break;
            case R.id.rec_rate_3m:
                mRecordConfig.bitRate = 3000000;
                break;
            case R.id.rec_rate_5m:
                mRecordConfig.bitRate = 5000000;
                break;
        }
        mRecordConfig.saveConfig(this);
        GPreferencesUtils.putInt(this, "bitrate",
                mRecordConfig.bitRate);
        finish();
    }
}
